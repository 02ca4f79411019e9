/*
 * Thin wrappers that each open a fresh DataBaseHelper in the needed mode, do one read or write,
 * and close it through try-with-resources. Reads use read-only mode and writes use read-write
 * mode, and no connection is kept between calls.
 */
package br.com.alnerel.pedidos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

// LerTabela - lê e grava registros das tabelas através do DataBaseHelper
public class LerTabela {
    private final Context context;

    public LerTabela(Context context) {
        this.context = context;
    }

    /**
     * Returns a helper that is already open; the caller owns it and must close it, as every method
     * here does with try-with-resources.
     */
    private DataBaseHelper abreBanco(int modo) throws SQLiteException {
        DataBaseHelper myDbHelper = new DataBaseHelper(context);
        myDbHelper.openDataBase(modo);
        return myDbHelper;
    }

    /**
     * @return valores do primeiro registro encontrado, na ordem de columns; null = não tem registro
     */
    public String[] LerRegistro(String tabela, String[] columns, String where, String[] whereArgs)
            throws SQLiteException {
        String[] rc = null;
        try (DataBaseHelper myDbHelper = abreBanco(SQLiteDatabase.OPEN_READONLY)) {
            Cursor cursor = myDbHelper.getCursor(tabela, columns, where, whereArgs, null, null, null);
            // Only the first matching row is read, and any others are ignored. getString(col)
            // relies on the cursor's columns following the order of columns, so rc[i] holds the
            // value of columns[i].
            if (cursor.moveToFirst()) {
                rc = new String[columns.length];
                for (int col = 0; col < columns.length; col++)
                    rc[col] = cursor.getString(col);
            }
            cursor.close();
        }
        return rc;
    }

    /**
     * Grava values[i] na coluna columns[i] dos registros selecionados por where.
     */
    public void salvaRegistro(String[] values, String tabela, String[] columns, String where, String[] whereArgs)
            throws SQLiteException {
        ContentValues valores = new ContentValues();
        // values and columns are paired by index, so values needs at least as many entries as
        // columns or an ArrayIndexOutOfBoundsException is thrown. Every value is stored as a
        // string.
        for (int col = 0; col < columns.length; col++)
            valores.put(columns[col], values[col]);
        try (DataBaseHelper myDbHelper = abreBanco(SQLiteDatabase.OPEN_READWRITE)) {
            myDbHelper.update(tabela, valores, where, whereArgs);
        }
    }

    /**
     * @return valor da primeira coluna do primeiro registro; -1 = Não tem registro
     */
    public int getColumn(String sql, String[] args) throws SQLiteException {
        try (DataBaseHelper myDbHelper = abreBanco(SQLiteDatabase.OPEN_READONLY)) {
            // The helper takes its arguments in the order args, then sql, which is the reverse of
            // this method's order.
            return myDbHelper.getColumn(args, sql);
        }
    }

    public void executaSql(String sql) throws SQLiteException {
        try (DataBaseHelper myDbHelper = abreBanco(SQLiteDatabase.OPEN_READWRITE)) {
            myDbHelper.executaSql(sql);
        }
    }
}
