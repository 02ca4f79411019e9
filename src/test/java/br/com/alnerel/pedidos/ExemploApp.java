package br.com.alnerel.pedidos;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Exemplo, não é teste (o mvn test não o roda): inicia o app sob o Robolectric, que faz a parte do
 * aparelho (ANDROID_ID, rede conectada, o relógio avançado até o temporizador disparar), contra o
 * servidor do registro 1 de 'parametros' (127.0.0.1:7070), e mostra a lista principal depois de uma
 * sincronização. Veja o README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploApp {

    @Test
    public void iniciaApp() throws Exception {
        MainActivity activity = Teste.iniciaMain();
        ListView lista = activity.findViewById(R.id.listView1);
        ListAdapter inicial = lista.getAdapter();
        Teste.disparaTemporizador();
        Teste.espera(() -> lista.getAdapter() != inicial || ShadowToast.shownToastCount() > 0);
        System.out.println("== Pedidos (" + MainActivity.ip + ":" + MainActivity.porta + ")");
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            System.out.println(String.valueOf(lista.getAdapter().getItem(i)).replace("|", "\n    "));
        if (ShadowToast.shownToastCount() > 0)
            System.out.println("== Mensagem: " + ShadowToast.getTextOfLatestToast());
    }
}
