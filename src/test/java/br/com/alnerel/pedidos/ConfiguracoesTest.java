/*
 * Robolectric tests of the three configuration screens against a freshly prepared database. Each
 * test fills fields, presses btnSalvar, reads row id 1 of parametros back through LerTabela and
 * checks the MainActivity static fields that the screen updates. They also pin down the input
 * limits the screens enforce: numbers are moved into a range, an invalid IP octet is refused while
 * typing, and non-numeric text is rejected with a toast.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// As três telas de configuração: Configuracoes, Config_Comunicacao e Configuracao_Tela
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {
    private Activity tela;

    @Before
    public void prepara() throws Exception {
        // Runs before each test, so every test starts from the same parameters row.
        Teste.preparaBanco();
    }

    private EditText campo(int id) {
        return tela.findViewById(id);
    }

    /**
     * Values come back in the order the column names are given, or null if there is no row id 1.
     */
    private String[] parametros(String... colunas) {
        return new LerTabela(Teste.app()).LerRegistro("parametros", colunas, "id = 1", null);
    }

    @Test
    public void configuracoesMostraSalvaComLimitesEAtualizaMainActivity() {
        tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
        assertEquals("Todos os locais", campo(R.id.edit_DescrLocal).getText().toString());
        assertEquals("10", campo(R.id.edit_Temporizador).getText().toString());

        campo(R.id.edit_IdLocal).setText("3");
        campo(R.id.edit_DescrLocal).setText("Cozinha");
        campo(R.id.edit_Temporizador).setText("500");
        campo(R.id.edit_TempoLimite).setText("5");
        tela.findViewById(R.id.checkBox1).performClick();
        tela.findViewById(R.id.checkBox2).performClick();
        tela.findViewById(R.id.checkBox3).performClick(); // desmarca a opção 1
        tela.findViewById(R.id.btnSalvar).performClick();

        // The expected values follow Configuracoes.COLUMNS order. A timer of 500 is stored as 180
        // and a time limit of 5 as 15. The three clicks flip the checkboxes from 1, 0, 0 to 0, 1,
        // 1.
        assertArrayEquals(new String[]{"3", "Cozinha", "180", "15", "0", "1", "1"}, parametros(Configuracoes.COLUMNS));
        assertEquals(3, MainActivity.id_local);
        assertEquals(180, MainActivity.intervalo);
        assertEquals(15, MainActivity.tempo_limite);
        assertFalse(MainActivity.desativarbtnent);
        assertTrue(MainActivity.emitir_alerta);
        assertTrue(MainActivity.ativar_so_btn_ent);
    }

    @Test
    public void comunicacaoMostraFiltraIpESalvaTimeoutMinimo() {
        // The static field is set directly because MainActivity is not started in this test.
        MainActivity.id_device = "a1b2c3d4";
        tela = Robolectric.buildActivity(Config_Comunicacao.class).setup().get();
        assertEquals("a1b2c3d4", ((TextView) tela.findViewById(R.id.txtIdDevice)).getText().toString());
        assertEquals("127.0.0.1", campo(R.id.editIp).getText().toString());
        assertEquals("7070", campo(R.id.editPorta).getText().toString());

        campo(R.id.editIp).setText("192.168.0.25");
        // Appending "6" makes the last octet 256; the field refuses the edit and keeps its
        // previous text.
        campo(R.id.editIp).getText().append("6"); // 256: recusado
        assertEquals("192.168.0.25", campo(R.id.editIp).getText().toString());
        campo(R.id.editTimeOut).setText("100");
        tela.findViewById(R.id.btnSalvar).performClick();

        // A timeout typed as 100 is stored as 800, and the port keeps its default.
        assertArrayEquals(new String[]{"192.168.0.25", "7070", "800"}, parametros("ip", "porta", "timeout"));
        assertEquals("192.168.0.25", MainActivity.ip);
        assertEquals(800, MainActivity.timeout);
    }

    @Test
    public void telaSalvaNumerosOuMostraErro() {
        // Cleared first because the flag is static and may still be set from another test.
        MainActivity.renovarlistview = false;
        tela = Robolectric.buildActivity(Configuracao_Tela.class).setup().get();
        assertEquals("30", campo(R.id.editTextHeight).getText().toString());
        campo(R.id.editMargemTop).setText("5");
        // "007" is stored as "7", so the text is parsed as a number before it is saved.
        campo(R.id.editMargemLeft).setText("007");
        campo(R.id.editTextHeight).setText("40");
        campo(R.id.editTextSize).setText("22");
        tela.findViewById(R.id.btnSalvar).performClick();
        assertArrayEquals(new String[]{"5", "7", "40", "22"}, parametros(Configuracao_Tela.COLUMNS));
        assertEquals(40, MainActivity.txtviewHeight);
        assertTrue(MainActivity.renovarlistview);

        MainActivity.renovarlistview = false;
        // Non-numeric input is refused: the row keeps 22, the reload flag stays false and the
        // toast names the bad text.
        campo(R.id.editTextSize).setText("abc");
        tela.findViewById(R.id.btnSalvar).performClick();
        assertEquals("22", parametros("txtviewheight2")[0]);
        assertFalse(MainActivity.renovarlistview);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("abc"));
    }
}
