/*
 * Edits four list-screen layout values, kept in row 1 of the parametros table: top margin, left
 * margin, text height and text size. The x constants give each value's index both in the array
 * returned by LerRegistro and in the array passed to salvaRegistro, pairing each field with the
 * column at that index of COLUMNS. Saving parses all four fields, writes them, then copies them
 * into MainActivity's statics and sets MainActivity.renovarlistview.
 */
package br.com.alnerel.pedidos;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Configuracao_Tela extends AppCompatActivity {
    private EditText margemSuperior;
    private EditText margemEsquerda;
    private EditText textHeight;
    private EditText textSize;
    final static String TABELA = "parametros";
    final static int xMargemSuperior = 0;
    final static int xMargemEsquerda = 1;
    final static int xTextHeight = 2;
    final static int xTextSize = 3;
    /**
     * Entry i is the column for the value at x-index i: the top margin is stored in the first
     * column and the text size in the last.
     */
    final static String[] COLUMNS = {"txtviewsize1", "txtviewsize2",
            "txtviewheight1", "txtviewheight2"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_tela);
        margemSuperior = findViewById(R.id.editMargemTop);
        margemEsquerda = findViewById(R.id.editMargemLeft);
        textHeight = findViewById(R.id.editTextHeight);
        textSize = findViewById(R.id.editTextSize);
        try {
            LerTabela lerTabela = new LerTabela(this);
            String resultado[] = lerTabela.LerRegistro(TABELA, COLUMNS, "id = 1", null);
            if (resultado != null) {
                margemSuperior.setText(resultado[xMargemSuperior]);
                margemEsquerda.setText(resultado[xMargemEsquerda]);
                textHeight.setText(resultado[xTextHeight]);
                textSize.setText(resultado[xTextSize]);
            }
        } catch (SQLiteException ex) {
            mensagem(ex.getMessage());
        }
    }

    /**
     * Salvar no evento Click
     * @param view view clicada
     */
    public void salvar_Click(View view) {
        salvaDados();
    }

    /**
     * Cancelamento da ação
     * @param view view clicada
     */
    public void cancelar_Click(View view) {
        finish();
    }

    private void salvaDados() {
        try {
            int topo, esquerda, altura, tamanho;
            // An empty or non-numeric field throws NumberFormatException before anything is
            // written, and the catch shows its message. There is no range check, so a typed
            // negative value is saved as is.
            topo = Integer.parseInt(margemSuperior.getText().toString());
            esquerda = Integer.parseInt(margemEsquerda.getText().toString());
            altura = Integer.parseInt(textHeight.getText().toString());
            tamanho = Integer.parseInt(textSize.getText().toString());
            String[] data = new String[4];
            // Converting the parsed ints back to strings normalises input such as '007' to '7'
            // before it is stored.
            data[xMargemSuperior] = String.valueOf(topo);
            data[xMargemEsquerda] = String.valueOf(esquerda);
            data[xTextHeight] = String.valueOf(altura);
            data[xTextSize] = String.valueOf(tamanho);
            LerTabela lerTabela = new LerTabela(this);
            lerTabela.salvaRegistro(data, TABELA, COLUMNS, "id = 1", null);
            mensagem(getString(R.string.msg_salvoalteracao));
            // The statics and the flag change only after salvaRegistro returns without throwing.
            MainActivity.listviewTop = topo;
            MainActivity.listviewLeft = esquerda;
            MainActivity.txtviewHeight = altura;
            MainActivity.txtviewSize = tamanho;
            MainActivity.renovarlistview = true;
        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }
    }

    private void mensagem(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
