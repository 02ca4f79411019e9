/*
 * Robolectric tests of ManutencaoPedido, the screen that opens one order given its id and origin.
 * Each test inserts an order through Teste, opens the screen with those extras, presses buttons
 * and checks the time fields, the button states and what btnSalvar writes back to pedidos. The
 * MainActivity flags that change the button rules are static, so prepara resets them before each
 * test.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManutencaoPedidoTest {
    private ManutencaoPedido tela;

    @Before
    public void prepara() throws Exception {
        Teste.preparaBanco();
        // Static values persist between tests in the same JVM, and some tests set these to true.
        MainActivity.desativarbtnent = false;
        MainActivity.ativar_so_btn_ent = false;
        MainActivity.renovardados = false;
    }

    private void abre(int id, int origem) {
        // The extras match the ones MainActivity sends when a row is tapped: id and origem.
        tela = Robolectric.buildActivity(ManutencaoPedido.class,
                new Intent().putExtra("id", id).putExtra("origem", origem)).setup().get();
    }

    private String texto(int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private void clica(int id) {
        tela.findViewById(id).performClick();
    }

    @Test
    public void botoesSeguemAsRegrasESalvarGravaHorariosEFlags() {
        Teste.incluiPedido(1);
        abre(1, Constantes.ORIGEM_ACT_MAIN);
        // The date and product are the values incluiPedido stores by default.
        assertEquals("17/12/2026 12:01:00", texto(R.id.txtDataHora));
        assertEquals("Pizza", texto(R.id.txtProduto));

        clica(R.id.btn_FimProd); // fim sem início: nada
        assertEquals("", texto(R.id.edit_HoraFimProd));
        clica(R.id.btn_IniProd);
        String inicio = texto(R.id.edit_HoraIniProd);
        // The start time is shown as HH:mm:ss, and once it is set the button changes to its reset
        // label.
        assertTrue(inicio.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(tela.getString(R.string.btn_ini_prod_zerar), texto(R.id.btn_IniProd));
        clica(R.id.btn_FimProd);
        clica(R.id.btn_IniProd); // com fim marcado, o início não é desmarcado
        assertEquals(inicio, texto(R.id.edit_HoraIniProd));
        clica(R.id.btn_Entregue);
        assertFalse(texto(R.id.edit_HoraEntProd).isEmpty());
        clica(R.id.btnSalvar);

        // Saving stores the marked start time, sets iniciado, finalizado, entregue and alterado to
        // 1, and sets MainActivity.renovardados so the main list reloads on resume.
        String[] gravado = Teste.pedido("id = 1", "horainicio", "iniciado", "finalizado", "entregue", "alterado");
        assertArrayEquals(new String[]{inicio, "1", "1", "1", "1"}, gravado);
        assertTrue(MainActivity.renovardados);
    }

    @Test
    public void horariosNulosNoBancoSalvamOHorarioMarcado() {
        // The times are stored as null in the database; marking a start and saving must still
        // store the marked time.
        Teste.incluiPedido(1, "horainicio", null, "horafim", null, "horaentrega", null);
        abre(1, Constantes.ORIGEM_ACT_MAIN);
        clica(R.id.btn_IniProd);
        clica(R.id.btnSalvar);
        assertArrayEquals(new String[]{texto(R.id.edit_HoraIniProd), "1", "1"},
                Teste.pedido("id = 1", "horainicio", "iniciado", "alterado"));
    }

    @Test
    public void somenteBotaoEntregueMarcaOsTresHorarios() {
        // With ativar_so_btn_ent set, only Entregue is enabled, and one press fills all three
        // times with the same value.
        MainActivity.ativar_so_btn_ent = true;
        Teste.incluiPedido(1);
        abre(1, Constantes.ORIGEM_ACT_MAIN);
        assertFalse(tela.findViewById(R.id.btn_IniProd).isEnabled());
        assertFalse(tela.findViewById(R.id.btn_FimProd).isEnabled());
        clica(R.id.btn_Entregue);
        String hora = texto(R.id.edit_HoraEntProd);
        assertEquals(hora, texto(R.id.edit_HoraIniProd));
        assertEquals(hora, texto(R.id.edit_HoraFimProd));
    }

    @Test
    public void desativarBotaoEntregueNosPedidosAFazer() {
        // desativarbtnent disables only Entregue when the screen is opened from the main list.
        MainActivity.desativarbtnent = true;
        Teste.incluiPedido(1);
        abre(1, Constantes.ORIGEM_ACT_MAIN);
        assertFalse(tela.findViewById(R.id.btn_Entregue).isEnabled());
        assertTrue(tela.findViewById(R.id.btn_IniProd).isEnabled());
    }

    @Test
    public void pedidoCanceladoSalvaComoEntregue() {
        // For a cancelled order the screen asks the user to save, and saving marks the order
        // delivered while alterado stays 0.
        Teste.incluiPedido(1, "cancelado", "1");
        abre(1, Constantes.ORIGEM_ACT_MAIN);
        assertTrue(texto(R.id.txtObsPedido).startsWith("Pedido Cancelado. Salve"));
        clica(R.id.btnSalvar);
        assertArrayEquals(new String[]{"1", "0"}, Teste.pedido("id = 1", "entregue", "alterado"));
    }

    @Test
    public void pedidoEntregueAbreSomenteParaLeitura() {
        Teste.incluiPedido(1, "entregue", "1", "horainicio", "12:00:00", "horafim", "12:10:00", "horaentrega", "12:15:00");
        // Opened from the delivered list with entregue 1, the screen disables the buttons, makes
        // the fields non-focusable and shows the stored times.
        abre(1, Constantes.ORIGEM_ACT_PED_ENT);
        assertTrue(texto(R.id.textTitulo1).endsWith(" Entregue"));
        for (int id : new int[]{R.id.btn_IniProd, R.id.btn_FimProd, R.id.btn_Entregue})
            assertFalse(((Button) tela.findViewById(id)).isEnabled());
        assertFalse(((EditText) tela.findViewById(R.id.edit_HoraIniProd)).isFocusable());
        assertEquals("12:15:00", texto(R.id.edit_HoraEntProd));
    }
}
