/*
 * Robolectric tests for the PedidosEntregues screen. Each test rebuilds the database through
 * Teste, inserts orders, starts the activity and reads the rows of listView1, where every adapter
 * item is a "title|detail" string. The second test also taps a row and checks the intent the
 * screen starts.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PedidosEntreguesTest {

    @Test
    public void semPedidosEntreguesMostraAviso() throws Exception {
        Teste.preparaBanco();
        // Order 1 keeps the helper's defaults, so it is not delivered and is left out. The list
        // then holds one placeholder row made from the two notice strings.
        Teste.incluiPedido(1);
        PedidosEntregues tela = Robolectric.buildActivity(PedidosEntregues.class).setup().get();
        ListView lista = tela.findViewById(R.id.listView1);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(tela.getString(R.string.msg_sem_pedidos) + "|" + tela.getString(R.string.msg_sem_ped_entregue),
                lista.getAdapter().getItem(0));
    }

    @Test
    public void listaEntreguesECanceladosEToqueAbreParaLeitura() throws Exception {
        Teste.preparaBanco();
        Teste.incluiPedido(1);
        // The pairs override columns, so orders 2 and 3 are delivered, one finished and one
        // cancelled. They appear in id order with account 10 + id, giving 12 and 13.
        Teste.incluiPedido(2, "entregue", "1", "finalizado", "1");
        Teste.incluiPedido(3, "entregue", "1", "cancelado", "1");
        PedidosEntregues tela = Robolectric.buildActivity(PedidosEntregues.class).setup().get();
        ListView lista = tela.findViewById(R.id.listView1);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Conta 12 - Entregue|2 UN Pizza", lista.getAdapter().getItem(0));
        assertEquals("Conta 13 - CANCELADO|2 UN Pizza", lista.getAdapter().getItem(1));

        // Position 1 is order 3. The tap must start ManutencaoPedido with that order's id and the
        // delivered-orders origin.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 0);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(ManutencaoPedido.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", -1));
        assertEquals(Constantes.ORIGEM_ACT_PED_ENT, intent.getIntExtra("origem", -1));
    }
}
