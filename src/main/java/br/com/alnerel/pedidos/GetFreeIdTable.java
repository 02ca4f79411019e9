package br.com.alnerel.pedidos;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

// GetFreeIdTable - devolve um registro livre (ctrreg = 0) da tabela, incluindo registros livres quando não há
public class GetFreeIdTable {
    private final Context context;
    private int quantidade = 1; // quantos registros incluir quando não há registro livre

    public GetFreeIdTable(Context context) {
        this.context = context;
    }

    public void QuantRegistrosIncluir(int qt) {
        quantidade = qt;
    }

    /**
     * @return menor valor de campo num registro livre; o registro já existe para ser atualizado
     */
    public int getRegLivre(String tabela, String campo) throws SQLiteException {
        try (DataBaseHelper myDbHelper = new DataBaseHelper(context)) {
            myDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
            // MIN sem registros é NULL, lido como 0
            int livre = myDbHelper.getRegMin(tabela, campo, "WHERE ctrreg = 0");
            if (livre == 0) {
                int maior = myDbHelper.getRegMax(tabela, campo);
                ContentValues valores = new ContentValues();
                valores.put("ctrreg", 0);
                for (int i = 1; i <= quantidade; i++) {
                    valores.put(campo, maior + i);
                    myDbHelper.insert(tabela, valores);
                }
                livre = maior + 1;
            }
            return livre;
        }
    }
}
