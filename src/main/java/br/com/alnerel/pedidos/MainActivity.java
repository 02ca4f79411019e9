/*
 * Main screen: on creation it copies the database if needed, loads the parameters row into the
 * static fields, lists the pending orders and starts a repeating timer. Each timer tick runs
 * SolicitaPedidos on a background thread. Back on the main thread, fimSolicitacao reloads the list
 * or beeps according to flags set elsewhere, shows errors and schedules the next tick. The static
 * fields are shared with the other screens: the configuration screens update them, and
 * renovardados and renovarlistview are flags that onResume and fimSolicitacao consume and clear.
 */
package br.com.alnerel.pedidos;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Tela principal: lista os pedidos a fazer (ctrreg = 1 e entregue = 0) e, a cada intervalo, solicita
 * ao servidor os pedidos novos. Os campos estáticos guardam os parâmetros lidos pelas outras telas.
 */
public class MainActivity extends AppCompatActivity {
    public static String id_device, ip;
    /**
     * intervalo is in seconds; it is multiplied by 1000L when ticks are scheduled.
     */
    public static int porta, timeout, id_local, intervalo, tempo_limite;
    public static int listviewTop, listviewLeft, txtviewHeight, txtviewSize;
    public static boolean desativarbtnent, emitir_alerta, ativar_so_btn_ent;
    public static boolean renovardados, renovarlistview, se_emite_alerta;

    // Registro id 1 da tabela 'parametros', nas colunas das telas de configuração
    final static String[] COLUMNS = {"ip", "porta", "timeout", "id_local", "temporizador", "tempo_limite",
            "desativar_btn_ent", "emitir_alerta", "opcaob1",
            "txtviewsize1", "txtviewsize2", "txtviewheight1", "txtviewheight2"};

    private ListView listView;
    /**
     * Bound to the main looper, so both the timer and the results posted back from the worker
     * thread run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable temporizador = new Runnable() {
        @Override
        public void run() {
            solicitaPedidos();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.listView1);
        try {
            new DataBaseHelper(this).createDataBase(); // copia o banco de dados na primeira vez
            // If copying or reading throws, the message is shown and the static fields keep their
            // earlier values (0 or null on a first start), so intervalo may be 0.
            lerParametros();
        } catch (IOException | SQLiteException e) {
            mensagem(e.getMessage());
        }
        // The device id is generated even when the database step failed.
        id_device = new geraId_Dispositivo().geraId(this, Constantes.TAMANHO_ID_DEVICE);
        lerDadosPedidos();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tag is cast to int, so every row view must carry an Integer tag; the notice
                // row's id is 0.
                ManutencaoPedido((int) v.getTag());
            }
        });
        // The first tick comes after intervalo seconds (10 gives 10000 ms). After that, only
        // fimSolicitacao schedules the Runnable again.
        handler.postDelayed(temporizador, intervalo * 1000L);
    }

    private void lerParametros() {
        String[] p = new LerTabela(this).LerRegistro("parametros", COLUMNS, "id = 1", null);
        // When there is no parameters row, every static field stays as it was.
        if (p == null) return;
        ip = p[0];
        // Each numeric column must hold digits, because Integer.parseInt throws
        // NumberFormatException on null or on other text.
        porta = Integer.parseInt(p[1]);
        timeout = Integer.parseInt(p[2]);
        id_local = Integer.parseInt(p[3]);
        intervalo = Integer.parseInt(p[4]);
        tempo_limite = Integer.parseInt(p[5]);
        // Each flag is true only when its column equals Constantes.HUM.
        desativarbtnent = Constantes.HUM.equals(p[6]);
        emitir_alerta = Constantes.HUM.equals(p[7]);
        ativar_so_btn_ent = Constantes.HUM.equals(p[8]);
        // Fields are assigned by position in COLUMNS, not by column name: index 9 (txtviewsize1)
        // becomes listviewTop and index 12 (txtviewheight2) becomes txtviewSize.
        listviewTop = Integer.parseInt(p[9]);
        listviewLeft = Integer.parseInt(p[10]);
        txtviewHeight = Integer.parseInt(p[11]);
        txtviewSize = Integer.parseInt(p[12]);
    }

    private void lerDadosPedidos() {
        // The margins from the parameters are applied again on every reload.
        listView.setTop(listviewTop);
        listView.setLeft(listviewLeft);
        LerPedidos mLerPedidos = new LerPedidos(this);
        String sql = "SELECT id, conta, produto, quantidade, unidade, iniciado, finalizado, entregue, cancelado " +
                "FROM pedidos WHERE (ctrreg = 1 AND entregue = 0) ORDER BY data, numero";
        String[] linhas = mLerPedidos.LerDados(sql, null);
        int[] ListId = mLerPedidos.ListaId();
        // LerDados returns null when there are no rows, and ListaId is then null too, so both are
        // replaced by a single notice line with id 0.
        if (linhas == null) {
            linhas = new String[]{getString(R.string.msg_sem_pedidos) + "|" + getString(R.string.msg_sem_ped_fazer)};
            ListId = new int[]{0}; //id=0: item de aviso, sem pedido
        }
        ArrayAdapter<String> adapter = new ArrayAdapterMultiLines(this, linhas, ListId, txtviewHeight, txtviewSize);
        listView.setAdapter(adapter);
    }

    private void ManutencaoPedido(int idReg) {
        // id 0 é a linha de aviso da lista vazia
        if (idReg > 0) {
            Intent intP = new Intent(this, ManutencaoPedido.class);
            intP.putExtra("id", idReg);
            intP.putExtra("origem", Constantes.ORIGEM_ACT_MAIN);
            startActivity(intP);
        }
    }

    /**
     * Solicita os pedidos fora da thread principal; o resultado volta para fimSolicitacao.
     */
    private void solicitaPedidos() {
        // A new SolicitaPedidos is built on each tick from the current ip and porta, so a saved
        // change takes effect on the next tick.
        final SolicitaPedidos solicitaPedidos = new SolicitaPedidos(this, ip, porta);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Solicita blocks this worker thread. handler.post then hands the same object to
                // the main thread, where views may be touched.
                solicitaPedidos.Solicita();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fimSolicitacao(solicitaPedidos);
                    }
                });
            }
        }).start();
    }

    private void fimSolicitacao(SolicitaPedidos solicitaPedidos) {
        // The activity can be destroyed while the worker runs. onDestroy removes only pending
        // timer callbacks, not this posted Runnable, so this check stops it from touching views or
        // rescheduling.
        if (isDestroyed()) return;
        if (renovardados) {
            // Each flag is cleared before it is acted on, so one request causes at most one reload
            // and one beep.
            renovardados = false;
            lerDadosPedidos();
        }
        if (se_emite_alerta) {
            // The request is cleared even when alerts are off, so it does not beep later after
            // alerts are turned on.
            se_emite_alerta = false;
            if (emitir_alerta)
                new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
                        .startTone(ToneGenerator.TONE_PROP_BEEP2, 1000);
        }
        // Código de resposta diferente de 0 ou erro de comunicação
        String resposta = solicitaPedidos.RespostaServidor();
        if (solicitaPedidos.RespostaErro() != 0 || resposta.startsWith("Error"))
            mensagem(resposta);
        // o intervalo é lido a cada vez, para valer a alteração salva em Configuracoes
        handler.postDelayed(temporizador, intervalo * 1000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each case only picks the target screen, and the single startActivity below runs once;
        // unknown items go to super without starting anything.
        switch (item.getItemId()) {
            case R.id.menu_configuracoes:
                intent = new Intent(this, Configuracoes.class);
                break;
            case R.id.menu_comunicacao:
                intent = new Intent(this, Config_Comunicacao.class);
                break;
            case R.id.menu_tela:
                intent = new Intent(this, Configuracao_Tela.class);
                break;
            case R.id.menu_entregues:
                intent = new Intent(this, PedidosEntregues.class);
                break;
            case R.id.menu_ajuda:
                intent = new Intent(this, ShowAjuda.class).putExtra("origem", Constantes.AJUDA);
                break;
            case R.id.menu_sobre:
                intent = new Intent(this, ShowAjuda.class).putExtra("origem", Constantes.SOBRE);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Configuracao_Tela e ManutencaoPedido pedem para refazer a lista
        if (renovarlistview || renovardados) {
            // Both flags are cleared together because one reload serves both.
            renovarlistview = false;
            renovardados = false;
            lerDadosPedidos();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks. A request that is already running still posts fimSolicitacao,
        // which the isDestroyed check handles.
        handler.removeCallbacks(temporizador);
        super.onDestroy();
    }

    private void mensagem(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
