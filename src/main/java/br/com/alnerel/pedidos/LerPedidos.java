/*
 * Turns the rows of a caller-supplied query into display lines for the order list and keeps each
 * row's id alongside. LerDados opens the database read-only, reads the id of each row and builds a
 * two-part line split by "|". ListaId then returns the ids array filled by that same call, so it
 * must be called after LerDados and reflects only the most recent call.
 */
package br.com.alnerel.pedidos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

// LerPedidos - monta as linhas da lista de pedidos ("linha 1|linha 2") para o ArrayAdapterMultiLines
public class LerPedidos {
    private final Context context;
    /**
     * Index-aligned with the lines returned by the last LerDados; null before any call and after a
     * query that returned no rows.
     */
    private int[] ids = null;

    public LerPedidos(Context context) {
        this.context = context;
    }

    /**
     * @return uma linha por pedido: conta e situação | quantidade, unidade e produto; null = sem pedidos
     */
    public String[] LerDados(String sql, String[] args) throws SQLiteException {
        String[] linhas = null;
        // Reset first, so an empty result does not leave ids from an earlier call behind.
        ids = null;
        try (DataBaseHelper myDbHelper = new DataBaseHelper(context)) {
            myDbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = myDbHelper.getCursor(sql, args);
            if (cursor.getCount() > 0) {
                linhas = new String[cursor.getCount()];
                ids = new int[cursor.getCount()];
                // i follows the cursor position, which keeps linhas[i] and ids[i] on the same row;
                // both arrays are sized by getCount, which matches the number of rows visited.
                for (int i = 0; cursor.moveToNext(); i++) {
                    ids[i] = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    linhas[i] = "Conta " + valor(cursor, "conta") + " - " + situacao(cursor) + "|"
                            + valor(cursor, "quantidade") + " " + valor(cursor, "unidade") + " "
                            + valor(cursor, "produto");
                }
            }
            cursor.close();
        }
        return linhas;
    }

    /**
     * @return id de cada pedido do último LerDados, na mesma ordem das linhas
     */
    public int[] ListaId() {
        return ids;
    }

    /**
     * The query must select every column named here, since getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing one.
     */
    private String valor(Cursor cursor, String coluna) {
        return cursor.getString(cursor.getColumnIndexOrThrow(coluna));
    }

    /**
     * The flags are checked in priority order, so a cancelled order shows CANCELADO even when it
     * is also delivered, and iniciado=1 with finalizado=1 gives "Pronto".
     */
    private String situacao(Cursor cursor) {
        if (cursor.getInt(cursor.getColumnIndexOrThrow("cancelado")) != 0) return "CANCELADO";
        if (cursor.getInt(cursor.getColumnIndexOrThrow("entregue")) != 0) return "Entregue";
        if (cursor.getInt(cursor.getColumnIndexOrThrow("finalizado")) != 0) return "Pronto";
        if (cursor.getInt(cursor.getColumnIndexOrThrow("iniciado")) != 0) return "Em produção";
        return "Novo";
    }
}
