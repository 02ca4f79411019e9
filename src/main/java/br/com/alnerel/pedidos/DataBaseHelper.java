package br.com.alnerel.pedidos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper implements AutoCloseable {
    /**
     * Static and filled in by the constructor with the folder of context.getDatabasePath.
     */
    private static String DB_PATH;
    private static final String DB_NAME = "pedidos.db";
    private SQLiteDatabase dbHandle;
    private final Context context;
    private static final int DB_VERSION = 3;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // The app's own databases folder, where SQLiteOpenHelper creates the file.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    public void ExcluiRegistros(String sql) {
        this.openDataBase(SQLiteDatabase.OPEN_READWRITE);
        try {
            this.executaSql(sql);
        } finally {
            this.close();
        }
    }

    /**
     * Cria uma base de dados vazia no sistema e reescreve aqui com o nosso
     * próprio banco de dados.
     */
    public boolean createDataBase() throws IOException, SQLiteException {
        // Returns true when the database already existed, and copies nothing then.
        boolean DbExist = checkDataBase(DB_PATH);
        if (!DbExist) {
            // Opening for write creates an empty file and its folder so the asset can be copied
            // over it.
            dbHandle = this.getWritableDatabase();
            dbHandle.setVersion(DB_VERSION);
            // The helper must be closed before the file is overwritten.
            this.close();
            this.copyDataBase();
        }
        return DbExist;
    }

    /**
     * Verifica se existe o banco de dados antes para não ocorrer a cópia toda
     * hora
     */
    private boolean checkDataBase(String path) {
        SQLiteDatabase checkDb = null;
        try {
            // An open failure is taken to mean the file is absent.
            checkDb = SQLiteDatabase.openDatabase(path + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // o banco não existe
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    /**
     * Como não podemos escrever no diretório de banco de dados assets, vamos
     * copiar o arquivo usando o fluxo de bytes.
     */
    private void copyDataBase() throws IOException {
        String caminhoArquivo = DB_PATH + DB_NAME;
        // Fecha os fluxos ao fim, também quando há erro
        try (InputStream ler = context.getAssets().open(DB_NAME, Context.MODE_PRIVATE);
             OutputStream salvar = new FileOutputStream(caminhoArquivo)) {
            // Copied in 1 KB chunks; read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            while (true) {
                int length = ler.read(buffer);
                if (length <= 0)
                    break;
                salvar.write(buffer, Constantes.Zero, length);
            }
            salvar.flush();
        }
    }

    /**
     * abre a conexão com o banco de dados.
     *
     * @param mode do banco de dados (Read Only, read write, etc)
     * @throws SQLiteException qualquer exceção
     */
    public void openDataBase(int mode) throws SQLiteException {
        // Replaces dbHandle; every query method below needs this to be called first.
        String path = DB_PATH + DB_NAME;
        dbHandle = SQLiteDatabase.openDatabase(path, null, mode);
    }

    /**
     * Fecha o banco de dados - precisa ser sobrescrito.
     */
    public synchronized void close() {
        // Closes both the handle from openDataBase and any the helper opened itself.
        if (dbHandle != null)
            dbHandle.close();
        super.close();
    }

    public Cursor getCursor(String table, String[] columns,
                            String selection, String[] selectionArgs,
                            String groupby, String having, String orderby)
            throws SQLiteException {
        return dbHandle.query(table, columns, selection, selectionArgs,
                groupby, having, orderby);
    }

    public Cursor getCursor(String sql, String[] selectionArgs)
            throws SQLiteException {
        return dbHandle.rawQuery(sql, selectionArgs);
    }

    /**
     * @return número de registros alterados (0 - nenhuma alteração salva)
     * @throws SQLiteException
     */
    public int update(String table, ContentValues values,
                      String whereClause, String[] whereArgs)
            throws SQLiteException {
        return dbHandle.update(table, values, whereClause, whereArgs);
    }

    /**
     * @return id do registro inserido, -1 em caso de erro
     * @throws SQLiteException
     */
    public long insert(String table, ContentValues values)
            throws SQLiteException {
        return dbHandle.insert(table, null, values);
    }

    /**
     * @return número de registros excluídos
     * @throws SQLiteException
     */
    public int delete(String table, String whereClause,
                      String[] whereArgs) throws SQLiteException {
        return dbHandle.delete(table, whereClause, whereArgs);
    }

    public void executaSql(String sql) throws SQLiteException {
        dbHandle.execSQL(sql);
    }

    /**
     * lê o valor da primeira coluna do primeiro registro do cursor.
     *
     * @throws SQLiteException
     * @param rawSql  rawSql
     * @return valor da coluna; -1 = Não tem registro
     */
    public int getColumn(String[] selectionArgs, String rawSql)
            throws SQLiteException {
        // Stays -1 when the query returns no rows.
        int rc = -1;
        Cursor cursor = dbHandle.rawQuery(rawSql, selectionArgs);
        if (cursor.getCount() > 0) {
            // Reads the first column of the first row, whatever its name.
            int index = cursor.getColumnIndex(cursor.getColumnName(Constantes.Zero));
            cursor.moveToFirst();
            rc = cursor.getInt(index);
        }
        cursor.close();
        return rc;
    }
    /**
     * função para recuperar o maior registro de uma tabela
     * @param tabela -> nome da tabela
     * @param campo --> nome da coluna
     * @return maior registro
     * @throws SQLiteException
     */
    public int getRegMax(String tabela, String campo) throws SQLiteException
    {
        int rc = 0;
        // Table and column are placed into the SQL text as given, so they must be valid
        // identifiers.
        campo = String.format("SELECT MAX(%1$s) maior FROM  %2$s",campo, tabela);
        Cursor cursor = dbHandle.rawQuery(campo, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The alias "maior" above is how the result column is found here.
            rc = cursor.getInt(cursor.getColumnIndex("maior"));
        }
        cursor.close();
        return rc;
    }

    /**
     * função para recuperar o menor registro de uma tabela
     * @param tabela -> nome da tabela
     * @param campo --> nome da coluna
     * @param where  condições, EXEMPLO --> ' WHERE id = 1'
     * @return menor registro
     * @throws SQLiteException
     */
    public int getRegMin(String tabela, String campo, String where) throws SQLiteException
    {
        int rc = 0;
        // where is appended as given, so it must start with WHERE or be empty.
        campo = String.format("SELECT MIN(%1$s) menor FROM %2$s %3$s",campo, tabela, where);
        Cursor cursor = dbHandle.rawQuery(campo, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            rc = cursor.getInt(cursor.getColumnIndex("menor"));
        }
        cursor.close();
        return rc;
    }

    public void ExcluiDataBase() throws SQLiteException {
        String caminhoArquivo = DB_PATH + DB_NAME;
        context.deleteDatabase(caminhoArquivo);
    }

    public void ExcluiTabela(String tabela) throws SQLiteException {
        String sql = "DROP TABLE IF EXISTS " + tabela + ";";
        dbHandle.execSQL(sql);
    }

    /**
     * The schema comes from the copied asset file, so nothing is created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Não faz nada - manter vazio
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Não faz nada - manter vazio
    }

    public void CompactDataBase() throws SQLiteException {
        // Recupera o espaço livre do banco de dados
        String sql = "vacuum";
        // SQLite cannot vacuum inside a transaction, so the step is skipped then.
        if (!dbHandle.inTransaction()) {
        dbHandle.execSQL(sql);
        }
    }
}
