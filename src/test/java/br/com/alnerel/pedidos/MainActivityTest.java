/*
 * Robolectric tests of MainActivity through Teste.iniciaMain. They cover a first start with no
 * orders, the listing of pending orders with navigation on tap, and the options menu opening each
 * screen. tocaLinha builds the row view through the adapter and clicks it, so the row's tag
 * reaches the item click listener as in a real tap.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void tocaLinha(ListView lista, int posicao) {
        // getView with a null convertView creates a new row view, and performItemClick hands that
        // view to the listener.
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, 0);
    }

    @Test
    public void primeiroInicioCopiaBancoLeParametrosEMostraAviso() {
        MainActivity activity = Teste.iniciaMain();

        // Without a preparaBanco call, this checks that startup itself creates pedidos.db and
        // reads its parameters row into the static fields.
        assertTrue(activity.getDatabasePath("pedidos.db").exists());
        assertEquals("127.0.0.1", MainActivity.ip);
        assertEquals(7070, MainActivity.porta);
        assertEquals(10, MainActivity.intervalo);
        assertEquals(30, MainActivity.tempo_limite);
        assertEquals(18, MainActivity.txtviewSize);
        // id_device must equal the first 8 characters of the faked ANDROID_ID.
        assertEquals(Teste.ANDROID_ID.substring(0, 8), MainActivity.id_device);
        ListView lista = activity.findViewById(R.id.listView1);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(activity.getString(R.string.msg_sem_pedidos) + "|" + activity.getString(R.string.msg_sem_ped_fazer),
                lista.getAdapter().getItem(0));
        // The notice row has id 0, so tapping it starts no activity.
        tocaLinha(lista, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listaPedidosAFazerEToqueAbreManutencao() throws Exception {
        Teste.preparaBanco();
        // Of the three orders only order 3 is listed: order 4 is delivered and order 5 has ctrreg
        // 0, and the query excludes both.
        Teste.incluiPedido(3, "iniciado", "1");
        Teste.incluiPedido(4, "entregue", "1");
        Teste.incluiPedido(5, "ctrreg", "0");
        MainActivity activity = Teste.iniciaMain();

        ListView lista = activity.findViewById(R.id.listView1);
        ListAdapter adapter = lista.getAdapter();
        assertEquals(1, adapter.getCount());
        // The expected text follows "Conta <conta> - <situacao>|<quantidade> <unidade> <produto>",
        // with the remaining values being incluiPedido's defaults.
        assertEquals("Conta 13 - Em produção|2 UN Pizza", adapter.getItem(0));
        tocaLinha(lista, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManutencaoPedido.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", -1));
        assertEquals(Constantes.ORIGEM_ACT_MAIN, intent.getIntExtra("origem", -1));
    }

    @Test
    public void menuAbreCadaTela() {
        MainActivity activity = Teste.iniciaMain();
        int[] itens = {R.id.menu_configuracoes, R.id.menu_comunicacao, R.id.menu_tela, R.id.menu_entregues,
                R.id.menu_ajuda, R.id.menu_sobre};
        Class<?>[] telas = {Configuracoes.class, Config_Comunicacao.class, Configuracao_Tela.class,
                PedidosEntregues.class, ShowAjuda.class, ShowAjuda.class};
        for (int i = 0; i < itens.length; i++) {
            // clickMenuItem reports the handler's result. getNextStartedActivity removes the
            // intent it returns, so each pass of the loop sees only its own.
            assertTrue(shadowOf(activity).clickMenuItem(itens[i]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(telas[i].getName(), intent.getComponent().getClassName());
        }
        // Ajuda and Sobre open the same class, so only the origem extra tells them apart.
        shadowOf(activity).clickMenuItem(R.id.menu_ajuda);
        assertEquals(Constantes.AJUDA, shadowOf(activity).getNextStartedActivity().getIntExtra("origem", -1));
        shadowOf(activity).clickMenuItem(R.id.menu_sobre);
        assertEquals(Constantes.SOBRE, shadowOf(activity).getNextStartedActivity().getIntExtra("origem", -1));
    }
}
