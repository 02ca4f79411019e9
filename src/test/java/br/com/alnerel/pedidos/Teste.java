/*
 * Helpers shared by the Robolectric tests. They rebuild the app database, write parameters and
 * orders, start MainActivity with a fixed device id and static flags, and drive the main looper.
 * The timer only fires when disparaTemporizador moves the clock, and espera keeps idling the
 * looper while work on another thread ends. Servidor starts the order server as its own Java
 * process on a free port and collects its printed lines for assertions.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

// Ajudantes dos testes: banco de dados, início do app e o servidor substituto de stubs/
class Teste {
    /**
     * Written to Settings.Secure before MainActivity starts, so the device id the app sends is the
     * same on every run.
     */
    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void preparaBanco() throws IOException {
        new DataBaseHelper(app()).createDataBase();
    }

    static void salvaParametros(String[] colunas, String... valores) {
        // Values are matched to columns by position and written to row id 1 of parametros.
        new LerTabela(app()).salvaRegistro(valores, "parametros", colunas, "id = 1", null);
    }

    /** Pedido a fazer (ctrreg 1); pares coluna, valor mudam o padrão. */
    static void incluiPedido(int id, String... pares) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        // Defaults come from id: for id 2 this gives id_pedido 102, account 12 and number 2.
        v.put("id_pedido", 100 + id);
        v.put("data", "2026-12-17 12:0" + id + ":00");
        v.put("numero", id);
        v.put("conta", 10 + id);
        v.put("garcom", "Ana");
        v.put("produto", "Pizza");
        v.put("quantidade", 2);
        v.put("unidade", "UN");
        v.put("preco", "35.00");
        v.put("obspedido", "sem cebola");
        v.put("ctrreg", 1);
        v.put("horainicio", "");
        v.put("horafim", "");
        v.put("horaentrega", "");
        // Reads the pairs two at a time as column and value, overriding or adding columns. An odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pares.length; i += 2) v.put(pares[i], pares[i + 1]);
        try (DataBaseHelper db = new DataBaseHelper(app())) {
            db.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            db.insert("pedidos", v);
        }
    }

    static String[] pedido(String where, String... colunas) {
        // Returns the requested columns of the row matching where, in the order asked, as strings
        // compared by the tests.
        return new LerTabela(app()).LerRegistro("pedidos", colunas, where, null);
    }

    static MainActivity iniciaMain() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Cleared before the activity is built so that it starts with these static fields false,
        // whatever an earlier test set.
        MainActivity.renovardados = false;
        MainActivity.renovarlistview = false;
        MainActivity.se_emite_alerta = false;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Avança o relógio um intervalo, para o temporizador de MainActivity disparar. */
    static void disparaTemporizador() {
        // Idles the main looper for MainActivity.intervalo seconds, so tasks posted with that
        // delay, such as the sync tick, run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(MainActivity.intervalo));
    }

    /** Roda a thread principal até a condição valer (a solicitação corre noutra thread). */
    static void espera(Callable<Boolean> condicao) throws Exception {
        // Up to 500 rounds with 20 ms sleeps, about ten seconds plus idle time, before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) return;
            Thread.sleep(20);
        }
        fail("condição não atendida");
    }

    static int portaLivre() throws IOException {
        // The port is free when this socket closes, but another process could take it before the
        // server binds.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** O servidor substituto (stubs/ServidorPedidos.java) num processo próprio. */
    static class Servidor implements AutoCloseable {
        final int porta;
        final List<String> saida = new CopyOnWriteArrayList<>();
        private final Process processo;

        Servidor(File pedidos) throws Exception {
            porta = portaLivre();
            // Runs the server source file with the current runtime's java and the compiled app
            // classes on the classpath. Merging stderr into stdout lets errors reach saida. The
            // relative paths need the project root as the working directory.
            processo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                    "stubs/ServidorPedidos.java", String.valueOf(porta), pedidos.getPath())
                    .redirectErrorStream(true).start();
            // Copies each output line into the thread-safe list until the process output ends.
            Thread leitor = new Thread(() -> {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(processo.getInputStream(), "UTF-8"))) {
                    for (String linha; (linha = r.readLine()) != null; ) saida.add(linha);
                } catch (IOException ignored) {
                }
            });
            leitor.setDaemon(true);
            leitor.start();
            // Waits up to 300 × 50 ms, 15 seconds, for the startup banner as the first line.
            // Otherwise it destroys the process and fails with whatever was printed.
            for (int i = 0; i < 300; i++) {
                if (!saida.isEmpty() && saida.get(0).startsWith("Servidor de pedidos")) return;
                Thread.sleep(50);
            }
            close();
            fail("servidor substituto não iniciou: " + saida);
        }

        @Override
        public void close() {
            processo.destroy();
        }
    }
}
