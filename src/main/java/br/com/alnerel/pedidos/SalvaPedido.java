/*
 * Writes one order received from the socket into the pedidos table, either updating an existing
 * row or inserting a new one. SalvaDados expects at least 11 fields: field 10 equal to "a" selects
 * the update path, which finds the local id by id_pedido (field 0); any other value inserts at an
 * id supplied by GetFreeIdTable. Both paths end in one salvaRegistro call keyed by "id = N".
 */
package br.com.alnerel.pedidos;

import android.content.Context;
import android.database.sqlite.SQLiteException;

// SalvaPedido - salva informações do socket na tabela pedidos
public class SalvaPedido {
    private final Context context;

    public SalvaPedido(Context context){
        this.context = context;	
    }
  
 
    public void SalvaDados(String[] data) throws RuntimeException {

         int idReg;
         String[] columns;
         String[] values;
            // Update path: field 11 is the cancel flag, with null or "" read as "0".
            if(data[10].equals("a")){
                idReg = BuscaRegistro("pedidos", "id", "id_pedido", data[0]);
                String cancelado = data[11];
                if (cancelado == null || cancelado.isEmpty()) cancelado = "0";
                // Only a non-cancelled order with this setting also copies the delivery flag and
                // time from fields 12 and 13.
                if (cancelado.equals("0") && MainActivity.desativarbtnent){ //parametro que ativa botão entregue
                    String entregue = data[12];
                    String HoraEntProd = data[13];
                    columns = new String[]{"cancelado", "entregue", "horaentrega"};
                    values = new String[]{cancelado, entregue, HoraEntProd};
                } else{
                    columns = new String[]{"cancelado"};
                    values = new String[]{cancelado};
                    // Cancelling sets the alert flag on MainActivity.
                    MainActivity.se_emite_alerta = true;
                }

        }else {
                idReg = BuscaIdIncluir("pedidos");
                columns = new String[]{"id_pedido", "data", "numero", "conta", "garcom","produto",
                        "quantidade", "unidade", "preco", "obspedido", "ctrreg","iniciado","finalizado","entregue","cancelado",
                        "alterado", "horainicio","horafim","horaentrega"};
                // Fields 0 to 9 come from the message; the new row starts active, with every
                // status flag "0" and empty times.
                values = new String[]{ data[0], data[1], data[2], data[3], data[4], data[5], data[6],data[7], data[8], data[9],
                                                                "1", "0","0","0","0","0" , "", "", ""};
                MainActivity.se_emite_alerta = true;
            } 
            String where = "id = " + idReg;
        LerTabela mLer = new LerTabela(context);
            mLer.salvaRegistro(values, "pedidos", columns, where, null);
           
    }
	
    private int BuscaRegistro(String tabela, String campoSel, String campoBusca, String valor) throws  SQLiteException {
        // Names are formatted into the SQL and the value is bound as a parameter, e.g. "SELECT id
        // FROM pedidos WHERE id_pedido = ?".
        String sqlSelect = "SELECT %1$s FROM %2$s WHERE %3$s = ?";
        sqlSelect = String.format(sqlSelect, campoSel ,tabela, campoBusca);
        String[] args = {valor};
        LerTabela mLer = new LerTabela(context);
        return mLer.getColumn(sqlSelect, args);
    }
    
    private int BuscaIdIncluir(String tabela) throws SQLiteException {
    		// qt is passed to QuantRegistrosIncluir before asking for a free id in the id column.
    		int qt = 100;  //quantos registros incluir
    	GetFreeIdTable getFreeIdTable = new GetFreeIdTable(context);
    	    getFreeIdTable.QuantRegistrosIncluir(qt);
    	return getFreeIdTable.getRegLivre(tabela, "id");
    }
    
}
