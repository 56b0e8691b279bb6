package tiny.lib.sorm;

import android.util.SparseArray;

import tiny.lib.misc.utils.SizedValues;
import tiny.lib.misc.utils.SparseValueList;

import unnamed.TinyLog;

/**
 * Keeps items by integer id. Loading runs once, on the first getReader call, not on
 * getItem.
 */
public abstract class ItemCache {

    protected SparseArray items = new SparseArray();

    boolean initialized = false;
    private final Object initLock = new Object();

    protected final Object putItem(int id, Object item) {
        // Ids of zero or below only trigger a debug assert; the item is still stored under that
        // id.
        if (id <= 0) {
            TinyLog.debugAssert("Can't put item with invalid id=%d item=%s", id, item);
        }
        items.put(id, item);
        return item;
    }

    public final Object getItem() {
        DbConnection con = DatabaseManager.getWritableConnection();
        return fetch(con);
    }

    public final SizedValues getReader() {
        return initReader();
    }

    private SizedValues initReader() {
        // The lock makes concurrent first readers run loadItems at most once.
        synchronized (initLock) {
            if (!initialized) {
                DbConnection con = DatabaseManager.getReadableConnection();
                loadItems(con);
                initialized = true;
            }
        }
        // Each call wraps the current items in a new SparseValueList.
        return new SparseValueList(items);
    }

    protected abstract void loadItems(DbConnection con);

    public abstract Object fetch(DbConnection con);
}
