/*
 * End-to-end sync tests between MainActivity and a socket server. The first test uses the server
 * process from Teste.Servidor over three timer ticks: new orders arrive, a repeat brings nothing,
 * then a time set in ManutencaoPedido is reported while an appended line cancels order 502. The
 * second test runs a server thread that sends one reply in two chunks with a pause between them.
 * Both tests advance the clock with Teste.disparaTemporizador and poll with Teste.espera, because
 * the request runs on another thread.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

@RunWith(RobolectricTestRunner.class)
public class SincronizacaoTest {
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void pedidosDoServidorChegamSaoConfirmadosEAlteracoesVoltam() throws Exception {
        File arquivo = pasta.newFile("pedidos.txt");
        // The server rereads this file on each request. Field 10 "n" marks a new order, and each
        // line ends up in one free local record.
        Files.write(arquivo.toPath(), ("501|2026-12-17 12:00:00|1|12|Ana|Pizza|1|UN|45.00|sem cebola|n|0|0||\n"
                + "502|2026-12-17 12:01:00|2|7|Bruno|Suco|2|COPO|9.00||n|0|0||\n").getBytes(StandardCharsets.UTF_8));
        try (Teste.Servidor servidor = new Teste.Servidor(arquivo)) {
            Teste.preparaBanco();
            // "porta" points the app at the server, and "emitir_alerta" at "1" makes new orders
            // play a tone, counted below.
            Teste.salvaParametros(new String[]{"porta", "emitir_alerta"}, String.valueOf(servidor.porta), "1");
            MainActivity activity = Teste.iniciaMain();
            ListView lista = activity.findViewById(R.id.listView1);

            // 1ª sincronização: dois pedidos novos em registros livres, na lista, com alerta
            Teste.disparaTemporizador();
            Teste.espera(() -> lista.getAdapter().getCount() == 2);
            assertEquals("Conta 12 - Novo|1 UN Pizza", lista.getAdapter().getItem(0));
            assertEquals("1", Teste.pedido("id_pedido = 501", "id")[0]);
            assertEquals("2", Teste.pedido("id_pedido = 502", "id")[0]);
            // Two orders took two of the free ctrreg 0 records, so 98 free records means 100
            // before the sync.
            assertEquals("98", Teste.pedido("ctrreg = 0", "count(*)")[0]);
            assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

            // 2ª: nada novo (os pedidos foram confirmados): mostra o texto do código e não grava nada
            Teste.disparaTemporizador();
            // The first sync's confirmation made the server store both lines as confirmed. It now
            // answers status 2, the app shows c7_msg_02, and still exactly two records have ctrreg
            // 1.
            Teste.espera(() -> activity.getString(R.string.c7_msg_02).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("2", Teste.pedido("ctrreg = 1", "count(*)")[0]);

            // horário marcado em ManutencaoPedido vai ao servidor; o servidor cancela o pedido 502
            ManutencaoPedido manutencao = Robolectric.buildActivity(ManutencaoPedido.class,
                    new Intent().putExtra("id", 1).putExtra("origem", Constantes.ORIGEM_ACT_MAIN)).setup().get();
            // Start production then save stores horainicio and sets alterado to 1 on record 1, so
            // the next request carries order 501's times.
            manutencao.findViewById(R.id.btn_IniProd).performClick();
            manutencao.findViewById(R.id.btnSalvar).performClick();
            String inicio = Teste.pedido("id = 1", "horainicio")[0];
            assertEquals("1", Teste.pedido("id = 1", "alterado")[0]);
            // This line has "a" in field 10 and 1 in field 11 and differs from the confirmed 502
            // line, so the server sends it as a change to an order already sent.
            Files.write(arquivo.toPath(), "502|2026-12-17 12:01:00|2|7|Bruno|Suco|2|COPO|9.00||a|1|0||\n"
                    .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            Teste.disparaTemporizador();
            Teste.espera(() -> "Conta 7 - CANCELADO|2 COPO Suco".equals(lista.getAdapter().getItem(1)));
            // The server process prints each reported order. The expected line holds the device
            // id, id_pedido 501, the saved start time and empty end and delivery times. Afterwards
            // alterado returns to 0 and record 2 is cancelled.
            assertTrue(servidor.saida.toString(), servidor.saida.contains(
                    "Dispositivo " + MainActivity.id_device + ", pedido 501: início " + inicio + ", fim , entrega "));
            assertEquals("0", Teste.pedido("id = 1", "alterado")[0]);
            assertEquals("1", Teste.pedido("id = 2", "cancelado")[0]);
        }
    }

    @Test
    public void respostaEmPartesELidaInteiraSemSobrasDoBuffer() throws Exception {
        // alterações de pedidos já recebidos; o último registro não termina em '|', o primeiro termina em campo vazio
        byte[][] partes = {"101|2026-12-17 12:01:00|".getBytes(StandardCharsets.UTF_8),
                ("1|11|Ana|Pizza|2|UN|35.00||a|0|0|\u00b0102|2026-12-17 12:02:00|2|12|Ana|Pizza|2|UN|35.00||a|0|1|12:30:00")
                        .getBytes(StandardCharsets.UTF_8)};
        // Port 0 lets the system choose a free loopback port, which is handed to the app through
        // getLocalPort.
        try (ServerSocket servidor = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread loja = new Thread(() -> {
                try {
                    // Answers the order request with status byte 0, then part one, a flush, a 300
                    // ms pause and part two. Closing the socket ends the reply.
                    try (Socket s = servidor.accept()) { // pedidos: status 0 e os dados em dois pedaços
                        new DataInputStream(s.getInputStream()).readUTF();
                        OutputStream saida = s.getOutputStream();
                        saida.write(0);
                        saida.write(partes[0]);
                        saida.flush();
                        Thread.sleep(300);
                        saida.write(partes[1]);
                    }
                    // The second connection takes the confirmation message and answers status 0.
                    try (Socket s = servidor.accept()) { // confirmação
                        new DataInputStream(s.getInputStream()).readUTF();
                        s.getOutputStream().write(0);
                    }
                } catch (Exception ignored) {
                }
            });
            // As a daemon, a thread still blocked in accept does not keep the JVM running.
            loja.setDaemon(true);
            loja.start();
            Teste.preparaBanco();
            Teste.incluiPedido(1);
            Teste.incluiPedido(2);
            Teste.salvaParametros(new String[]{"porta", "desativar_btn_ent"}, String.valueOf(servidor.getLocalPort()), "1");
            Teste.iniciaMain();
            Teste.disparaTemporizador();
            // Stops on either outcome: the update arrives or a toast appears, and the next line
            // fails on any toast. Order 102 (record 2) gets field 12 "1" and field 13 "12:30:00",
            // which become entregue and horaentrega.
            Teste.espera(() -> "1".equals(Teste.pedido("id = 2", "entregue")[0]) || ShadowToast.shownToastCount() > 0);
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            assertArrayEquals(new String[]{"1", "12:30:00"}, Teste.pedido("id = 2", "entregue", "horaentrega"));
        }
    }
}
