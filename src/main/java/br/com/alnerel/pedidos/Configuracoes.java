/*
 * Edits the general settings in row 1 of the parametros table: a location id and description, two
 * time values and three option flags. onCreate loads the row into the fields, reading each flag as
 * '1' or '0'. It also wires two check boxes so they cannot both stay checked. Saving first runs
 * AjustaDados, which normalises and clamps the numeric fields, writes them back on screen and
 * copies every value into MainActivity's statics. Only if that succeeds are the seven values
 * written back in COLUMNS order.
 */
package br.com.alnerel.pedidos;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class Configuracoes extends AppCompatActivity {
    private EditText editIdLocal;
    private EditText editDescrLocal;
    private EditText editTemporizador;
    private EditText editTempoLimite;
    private CheckBox checkDesativarBtn;
    private CheckBox checkEmitirAlerta;
    private CheckBox checkSomenteBtnEnt;
    /**
     * These are the indexes of each value in the arrays read and written for COLUMNS; they must
     * stay in step with the order of COLUMNS.
     */
    final static int xIdLocal = 0;// Registro da tabela 'parametros'
    final static int xDescrLocal = 1;
    final static int xTemporizador = 2;
    final static int xTempolimite = 3;
    final static int xDesativarBtn = 4;
    final static int xEmitirAlerta = 5;
    final static int xSomenteBtnEnt = 6;
    final static String TABELA = "parametros";
    final static String WHERE = "Id = 1";
    final static String[] COLUMNS = {"id_local", "descr_local", "temporizador",
            "tempo_limite", "desativar_btn_ent", "emitir_alerta", "opcaob1"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        editIdLocal = findViewById(R.id.edit_IdLocal);
        editDescrLocal = findViewById(R.id.edit_DescrLocal);
        editTemporizador = findViewById(R.id.edit_Temporizador);
        editTempoLimite = findViewById(R.id.edit_TempoLimite);
        checkDesativarBtn = findViewById(R.id.checkBox1);
        checkEmitirAlerta = findViewById(R.id.checkBox2);
        checkSomenteBtnEnt = findViewById(R.id.checkBox3);
        try {
            LerTabela lerTabela = new LerTabela(this);
            String resultado[] = lerTabela.LerRegistro(TABELA, COLUMNS, WHERE, null);
            if (resultado != null) {
                editIdLocal.setText(resultado[xIdLocal]);
                editDescrLocal.setText(resultado[xDescrLocal]);
                editTemporizador.setText(resultado[xTemporizador]);
                editTempoLimite.setText(resultado[xTempolimite]);
                checkDesativarBtn.setChecked(StringToBoolean(resultado[xDesativarBtn]));
                checkEmitirAlerta.setChecked(StringToBoolean(resultado[xEmitirAlerta]));
                checkSomenteBtnEnt.setChecked(StringToBoolean(resultado[xSomenteBtnEnt]));
            }
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }
        // Checking either of these two boxes clears the other; unchecking a box changes nothing
        // else.
        checkDesativarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compensaCheckBox(1);
            }
        });
        checkSomenteBtnEnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compensaCheckBox(3);
            }
        });
    }

    public void salvar_Click(View view) {
        salvaDados();
    }

    public void cancelar_Click(View view) {
        finish();
    }

    private void salvaDados() {
        try {
           // AjustaDados shows its own errors; a field it cannot read stops the save.
           if (!AjustaDados()) return;
            String[] args = new String[]{editIdLocal.getText().toString().trim(),
                    editDescrLocal.getText().toString().trim(),
                    editTemporizador.getText().toString().trim(),
                    editTempoLimite.getText().toString().trim(),
                    BooleanToString(checkDesativarBtn.isChecked()),
                    BooleanToString(checkEmitirAlerta.isChecked()),
                    BooleanToString(checkSomenteBtnEnt.isChecked())
            };
            LerTabela lerTabela = new LerTabela(this);
            lerTabela.salvaRegistro(args, TABELA, COLUMNS, WHERE, null);
            mensagem(getString(R.string.gg_salvo_alteracao));
        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }
    }

    private boolean AjustaDados() {
        try {
            // Prefixing '0' makes an empty field parse as 0. Any other non-numeric text throws,
            // and AjustaDados then returns false.
            int x = Integer.parseInt("0" + editIdLocal.getText().toString());
            if (x < 0) x = 0;
            editIdLocal.setText(String.valueOf(x));
            // MainActivity's statics are set here, before salvaDados calls salvaRegistro.
            MainActivity.id_local = x;
            // Id 0 takes its description from the lbl_todoslocais string, replacing whatever was
            // typed.
            if (x == 0)
                editDescrLocal.setText(getString(R.string.lbl_todoslocais));
            x = Integer.parseInt("0" + editTemporizador.getText().toString());
            // Clamped to 4..180: an empty field gives 0 and becomes 4, 250 becomes 180, and 60
            // stays 60.
            x = (x < 4) ? 4 : (x > 180) ? 180 : x;
            editTemporizador.setText(String.valueOf(x));
            MainActivity.intervalo = x;
            x = Integer.parseInt("0" + editTempoLimite.getText().toString());
            // Clamped to 15..180: 10 becomes 15 and 200 becomes 180.
            x = (x < 15) ? 15 : (x > 180) ? 180 : x;
            // Applies the exclusivity rule once more before the flags are copied. If both boxes
            // are checked, checkSomenteBtnEnt stays checked and checkDesativarBtn is cleared.
            compensaCheckBox(3);
            editTempoLimite.setText(String.valueOf(x));
            MainActivity.tempo_limite = x;
            MainActivity.desativarbtnent = checkDesativarBtn.isChecked();
            MainActivity.emitir_alerta = checkEmitirAlerta.isChecked();
            MainActivity.ativar_so_btn_ent = checkSomenteBtnEnt.isChecked();
            return true;
        } catch (RuntimeException e) {
            mensagem(e.getMessage());
            return false;
        }
    }

    /**
     * não permitir selecionar as duas opções.
     * @param opcao (1 ou 3)
     */
    private void compensaCheckBox(int opcao) {
        if (opcao == 1) {
            if (checkDesativarBtn.isChecked()) {
                checkSomenteBtnEnt.setChecked(false);
            }
        } else if (opcao == 3) {
            if (checkSomenteBtnEnt.isChecked()) {
                checkDesativarBtn.setChecked(false);
            }
        }
    }

    /**
     * A null or empty value counts as '0' and reads as unchecked. Any text other than '0', not
     * only '1', reads as checked.
     */
    private boolean StringToBoolean(String reg) {
        if (reg == null || reg.isEmpty()) {
            reg = Constantes.ZERO;
        }
        return !reg.equals(Constantes.ZERO);
    }

    private String BooleanToString(boolean reg) {
        if (reg) {
            return Constantes.HUM;
        } else {
            return Constantes.ZERO;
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
