/*
 * Robolectric tests for the WiFi and socket test buttons of Config_Comunicacao. wifi fakes the
 * connection state and the SSID through shadows, abreTela prepares the database and starts the
 * screen, and clica presses a button and returns the latest alert dialog for the assertions. The
 * socket tests first save a port so the screen targets a local listener: a Teste.Servidor that
 * answers, a port with no listener, or a socket that accepts but never replies.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

// Botões "Testar WiFi" e "Testar comunicação" de Config_Comunicacao
@RunWith(RobolectricTestRunner.class)
public class ComunicacaoTest {
    /**
     * A fresh folder for each test holds the server's file and is removed afterwards.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private Config_Comunicacao tela;

    private void wifi(boolean conectado) {
        ConnectivityManager cm = (ConnectivityManager) Teste.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state and the final isConnected argument both follow conectado, so
        // NetworkInfo.isConnected reports the flag.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                conectado ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, conectado));
        // The SSID is set in both cases, so the disconnected case still reports a name.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cozinha");
        shadowOf((WifiManager) Teste.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private void abreTela() throws Exception {
        Teste.preparaBanco();
        tela = Robolectric.buildActivity(Config_Comunicacao.class).setup().get();
    }

    private ShadowAlertDialog clica(int botao) {
        tela.findViewById(botao).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void testeWiFiConectadoEDesconectado() throws Exception {
        abreTela();
        wifi(true);
        ShadowAlertDialog dialogo = clica(R.id.btnTestarWiFi);
        assertEquals("WiFi  \"Cozinha\"", dialogo.getTitle().toString());
        assertEquals(tela.getString(R.string.gg_wifi_conectado), dialogo.getMessage().toString());

        wifi(false);
        dialogo = clica(R.id.btnTestarWiFi);
        assertEquals(">> WiFi desconectado <<", dialogo.getMessage().toString());
    }

    /**
     * WiFi is faked before the screen opens, and the typed port is saved with btnSalvar before
     * btnTestarSocket is pressed.
     */
    private ShadowAlertDialog testaServidor(int porta) throws Exception {
        wifi(true);
        abreTela();
        ((EditText) tela.findViewById(R.id.editPorta)).setText(String.valueOf(porta));
        tela.findViewById(R.id.btnSalvar).performClick();
        return clica(R.id.btnTestarSocket);
    }

    @Test
    public void testeComunicacaoComServidor() throws Exception {
        // try-with-resources closes the server after the assertions, including when they fail.
        try (Teste.Servidor servidor = new Teste.Servidor(pasta.newFile("pedidos.txt"))) {
            ShadowAlertDialog dialogo = testaServidor(servidor.porta);
            assertEquals(tela.getString(R.string.c14_tit_comun_ok), dialogo.getTitle().toString());
        }
    }

    @Test
    public void testeComunicacaoSemServidorFalhaComOErro() throws Exception {
        ShadowAlertDialog dialogo = testaServidor(Teste.portaLivre());
        assertEquals(tela.getString(R.string.c14_tit_comun_falhou), dialogo.getTitle().toString());
        // The dialog text is passed as the assertion message, so a failure prints what the screen
        // actually showed.
        assertTrue(dialogo.getMessage().toString(), dialogo.getMessage().toString().contains("Erro: "));
    }

    @Test
    public void testeComunicacaoServidorQueNaoRespondeFalhaNoTimeout() throws Exception {
        // o sistema aceita a conexão e ninguém responde; o servidor fecha em 10 s se o app esperar até lá
        try (ServerSocket mudo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A daemon Timer does not keep the JVM alive. Closing the socket after 10000 ms keeps
            // the test from hanging if the app waits longer than that.
            new Timer(true).schedule(new TimerTask() {
                public void run() {
                    try { mudo.close(); } catch (IOException ignored) { }
                }
            }, 10000);
            ShadowAlertDialog dialogo = testaServidor(mudo.getLocalPort());
            assertEquals(tela.getString(R.string.c14_tit_comun_falhou), dialogo.getTitle().toString());
            // Java's SocketTimeoutException messages, such as "Read timed out", contain this text.
            assertTrue(dialogo.getMessage().toString(), dialogo.getMessage().toString().contains("timed out"));
        }
    }
}
