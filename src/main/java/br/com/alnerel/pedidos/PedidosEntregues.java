/*
 * Lists delivered, active orders (ctrreg = 1 and entregue not 0) sorted by date and number, one
 * line per order. Tapping a line reads the order id from the row view's tag and opens
 * ManutencaoPedido with origin ORIGEM_ACT_PED_ENT. onResume reloads the list when
 * MainActivity.renovardados is set, which ManutencaoPedido sets after saving a changed time.
 */
package br.com.alnerel.pedidos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class PedidosEntregues extends AppCompatActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_entregues);

        listView = findViewById(R.id.listView1);
        // Position is taken from values held on MainActivity.
        listView.setTop(MainActivity.listviewTop);
        listView.setLeft(MainActivity.listviewLeft);

        lerDadosPedidos();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
            public void  onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tag holds the id at that position in ListId, placed on the view by the
                // adapter.
                int idReg = (int) v.getTag();
                ManutencaoPedido(idReg);
            }
        });
    }



    private void ManutencaoPedido(int idReg) {
        // Id 0 marks the "no orders" placeholder line, so tapping it opens nothing.
        if (idReg > 0) {
            Intent intP = new Intent(PedidosEntregues.this, ManutencaoPedido.class);
            Bundle extras = new Bundle();
            extras.putInt("id", idReg);
            extras.putInt("origem", Constantes.ORIGEM_ACT_PED_ENT);
            intP.putExtras(extras);
            startActivity(intP);
        }
    }

    private void lerDadosPedidos() {
        LerPedidos mLerPedidos = new LerPedidos(this);
        String sql = "SELECT id, conta, produto, quantidade, unidade, iniciado, finalizado, entregue, cancelado " +
                "FROM pedidos  WHERE (ctrreg = 1 AND entregue != 0) ORDER BY data, numero";
        // Each line holds the selected columns of one row; null means no row matched.
        String[] linhas = mLerPedidos.LerDados(sql, null);
        // ListId runs parallel to linhas, with one id per line.
        int[] ListId = null;
        if (linhas != null) {
            ListId = mLerPedidos.ListaId();
        } else {
            linhas = new String[1];
            // The two messages are joined with "|", the separator the multi-line adapter splits
            // on.
            linhas[0] = getString(R.string.msg_sem_pedidos) + "|" + getString(R.string.msg_sem_ped_entregue);
            ListId = new int[1];
            ListId[0] = 0; //id=0: item de aviso, sem pedido
        }


        ArrayAdapter<String> adapter = new ArrayAdapterMultiLines(this, linhas, ListId, MainActivity.txtviewHeight ,MainActivity.txtviewSize );
        listView.setAdapter(adapter);
        // Scrolls to the last line, the newest order in the date and number ordering.
        listView.setSelection(adapter.getCount()-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainActivity.renovardados) {
            lerDadosPedidos();
        }
    }
}
