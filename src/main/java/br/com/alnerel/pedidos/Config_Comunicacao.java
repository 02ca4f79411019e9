/*
 * Edits the server IP, port and timeout kept in row 1 of the parametros table, and offers two
 * connection test buttons. onCreate shows MainActivity.id_device and fills the fields from the
 * stored row, if one exists. Saving writes the fields back and only then copies them into
 * MainActivity's static ip, porta and timeout. The IP field carries an input filter that accepts
 * only text that can still grow into a dotted address with groups up to 255. Each test button
 * builds a TestaComunicacao, calls one test method on it and shows its Titulo and Mensagem in a
 * dialog.
 */
package br.com.alnerel.pedidos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Config_Comunicacao extends AppCompatActivity {
    private EditText editIp;
    private EditText editPorta;
    private EditText editTimeOut;
    private final static String TABELA = "parametros";
    private final static String[] COLUMNS = {"ip", "porta", "timeout"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_com);
        TextView textIdDevice = findViewById(R.id.txtIdDevice);
        textIdDevice.setTextSize(20);
        textIdDevice.setText(MainActivity.id_device);
        editIp = findViewById(R.id.editIp);
        editIp.requestFocus();
        editIp.setFilters(IpFilter());
        editPorta = findViewById(R.id.editPorta);
        editPorta.setRawInputType(Configuration.KEYBOARD_12KEY);
        editTimeOut = findViewById(R.id.editTimeOut);
        editTimeOut.setRawInputType(Configuration.KEYBOARD_12KEY);
        try {
            LerTabela lerTabela = new LerTabela(this);
            // Values come back in COLUMNS order: index 0 is ip, 1 is porta and 2 is timeout. A
            // null result leaves the fields empty.
            String[] resultado = lerTabela.LerRegistro(TABELA, COLUMNS, "id = 1", null);
            if (resultado != null) {
                editIp.setText(resultado[0]);
                editPorta.setText(resultado[1]);
                editTimeOut.setText(resultado[2]);
            }
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }

    }

    public void salvar_Click(View view) {
        salvaDados();
    }

    private void salvaDados() {
        try {
            // An empty or non-numeric timeout throws NumberFormatException here, and the catch
            // shows it as a toast, so nothing is saved. A value such as 500 is raised to 800 in
            // the field before the field is read again.
            if (Integer.parseInt(editTimeOut.getText().toString()) < 800) {
                editTimeOut.setText(String.valueOf(800));// não aceita timeout inferior a 800ms
            }
            // An empty or non-numeric port also throws before anything is saved.
            int porta = Integer.parseInt(editPorta.getText().toString());
            String[] args = new String[]{editIp.getText().toString(), editPorta.getText().toString(),
                    editTimeOut.getText().toString()};
            LerTabela lerTab = new LerTabela(this);
            lerTab.salvaRegistro(args, TABELA, COLUMNS, "id = 1", null);
            // The statics change only after salvaRegistro returns, so a failed write leaves the
            // running values as they were.
            MainActivity.ip = editIp.getText().toString().trim();
            MainActivity.porta = porta;
            // Reads the field again, so it picks up the 800 floor applied above.
            MainActivity.timeout =Integer.parseInt(editTimeOut.getText().toString());
            mensagem(getString(R.string.gg_salvo_alteracao));
        } catch (RuntimeException e) {
            mensagem(e.getMessage());
        }
    }

    private InputFilter[] IpFilter() {
        InputFilter[] filters = new InputFilter[1];
        filters[Constantes.Zero] = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions have end == start and skip this check, so they are always accepted;
                // only inserted or replaced text is tested.
                if (end > start) {
                    String destTxt = dest.toString();
                    // Builds the text the field would hold after the edit. For example, dest
                    // '192.16' with '8' inserted at 6 gives '192.168'.
                    String resultingTxt = destTxt.substring(Constantes.Zero, dstart)
                            + source.subSequence(start, end)
                            + destTxt.substring(dend);
                    // Matches one to four dot-separated groups of 1 to 3 digits, with a trailing
                    // dot allowed while typing. So '10.0.' passes, but '10..1' and '1234' do not.
                    if (!resultingTxt.matches("^\\d{1,3}(\\." +
                            "(\\d{1,3}(\\.(\\d{1,3}(\\." +
                            "(\\d{1,3})?)?)?)?)?)?")) {
                        // Returning the empty string discards the typed characters and keeps the
                        // old text.
                        return Constantes.EMPTY;
                    } else {
                        // split drops trailing empty strings, so '10.0.' yields only '10' and '0',
                        // and parseInt never sees an empty group.
                        String[] splits = resultingTxt.split("\\.");
                        for (String split : splits) {
                            if (Integer.parseInt(split) > 255) {
                                return Constantes.EMPTY;
                            }
                        }

                    }
                }
                // null lets the edit through unchanged.
                return null;
            }
        };
        return filters;
    }

    public void testarWiFi_Click(View view) {
        TestaComunicacao testaComunicacao = new TestaComunicacao(this);
        testaComunicacao.TestaWiFi();
        messagebox(testaComunicacao.Titulo(), testaComunicacao.Mensagem());
    }

    public void testarSocket_Click(View view) {
        TestaComunicacao testaComunicacao = new TestaComunicacao(this);
        testaComunicacao.TestaSocket();
        messagebox(testaComunicacao.Titulo(), testaComunicacao.Mensagem());
    }

   public void mensagem(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /***
     *
     * @param titulo titulo da mensagem
     * @param mensagem mensagem a ser mostrada
     */
    private void messagebox(String titulo, String mensagem) {
        //Cria o gerador do AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert = builder.create();
        alert.setTitle(titulo);
        alert.setMessage(mensagem);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //fecha o alerta
                dialog.dismiss();

            }
        });
        //mostra o alerta.
        alert.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
