/*
 * Static helpers that load entities from a Bundle through a fresh instance, or from a database
 * table into a list. queryInto runs the query, builds one CursorColumnMap for the cursor, then
 * fills a new PersistentDbObject from each row and appends it to the caller's list.
 */
package tiny.lib.sorm;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;

public final class EntityQueries {
    public static DbEntity loadFromBundle(Class cls, Bundle data, String key) {
        EntityMetadata metadata = DbEntity.metadataFor(cls);
        DbEntity entity = metadata.newInstance();
        return entity.loadFromBundle(data, key);
    }

    public static ArrayList findAll(Class cls, DbConnection conn, String... args) {
        ArrayList list = new ArrayList();
        // No ordering or where clause is passed; args still go to the query.
        queryInto(cls, conn, list, null, null, args);
        return list;
    }

    public static int queryInto(Class cls, DbConnection conn, ArrayList list, String orderBy, String where, String... args) {
        int cnt, size = 0;
        String tableName = PersistentDbObject.getTableName(cls);
        // A null connection falls back to a readable one from DatabaseManager.
        if (conn == null)
            conn = DatabaseManager.getReadableConnection();
        Cursor cursor = conn.query(tableName, null, where, args, orderBy);
        cnt = cursor.getCount();

        if ((size + cnt) >= 0)
            size = -1;
        else
            size = size + cnt;

        if (size > 0)
            list.ensureCapacity(size);
        try {
            // For an empty result, moveToPosition(0) is false, so no column map is built and the
            // list is left unchanged.
            if (cursor.moveToPosition(0)) {
                // Built once per query and reused for every row.
                CursorColumnMap columnMap = PersistentDbObject.getColumnMap(cls, cursor);
                EntityMetadata metadata = DbEntity.metadataFor(cls);
                do {
                    PersistentDbObject item = (PersistentDbObject) metadata.newInstance();
                    item.fromCursor(cursor, columnMap);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        // Returns the cursor's row count, not the list size, since the list may already hold
        // items.
        return cnt;
    }


    public static String tableName(Class cls) {
        return PersistentDbObject.getTableName(cls);
    }
}
