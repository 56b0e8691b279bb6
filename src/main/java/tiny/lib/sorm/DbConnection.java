/*
 * Pairs an SQLiteDatabase with the DatabaseManager that opened it and a flag telling whether it
 * came from the writable helper.
 */
package tiny.lib.sorm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DbConnection {

    public final SQLiteDatabase database;
    public final boolean writable;
    private final DatabaseManager manager;

    DbConnection(DatabaseManager manager, SQLiteDatabase database, boolean writable) {
        this.manager = manager;
        this.database = database;
        this.writable = writable;
    }

    public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // No GROUP BY or HAVING clause is passed, and a null column array selects every column.
        return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public final void execSql(String sql) {
        database.execSQL(sql);
    }
}
