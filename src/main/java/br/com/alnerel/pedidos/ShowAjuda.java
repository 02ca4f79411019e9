/*
 * Shows either the help text or the About text in one screen, chosen by the "origem" extra, with
 * its own title and text colour. The About text has the app version formatted into its string
 * resource.
 */
package br.com.alnerel.pedidos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ShowAjuda extends AppCompatActivity {

    /**
     * Defaults to SOBRE, so without extras the About text is shown. Only AJUDA shows the help text.
     */
    private int origem = Constantes.SOBRE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajuda);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            origem = extras.getInt("origem");
        }
        TextView textAjuda = findViewById(R.id.textAjuda);
        // Only AJUDA picks the help text; any other value shows About.
        if (origem == Constantes.AJUDA) {
            setTitle(getString(R.string.c16_ajuda_app));
            textAjuda.setText(getString(R.string.texto_ajuda_app));
            int textcor = Color.parseColor("#006400");
            textAjuda.setTextColor(textcor);
        } else {
            setTitle(getString(R.string.c16_sobre_app));
            // The About resource is a format string taking the version as its argument.
            textAjuda.setText(String.format(getString(R.string.texto_sobre_app),VersaoAplicativo.Versao(this)));
            int textcor = Color.parseColor("#0303ff");
            textAjuda.setTextColor(textcor);
        }
    }
    @Override
    public void onBackPressed() {
        finish(); //permite sair pelo botão Voltar
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
