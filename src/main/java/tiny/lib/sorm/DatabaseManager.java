/*
 * Hands out DbConnection objects through one manager, created on first use. Writers share a single
 * helper, while readers rotate across three more helpers opened on the same database name. Schema
 * work runs inside the helper's create and upgrade callbacks, or on a writable connection while
 * schemaReady is false and auto-create is on. The static schemaReady flag records that this work
 * happened. Migration classes are looked up by one-based version number.
 */
package tiny.lib.sorm;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tiny.lib.misc.ExFactory;

public class DatabaseManager {

    /**
     * Set by the DatabaseHelper callbacks and by createWritableConnection, and reset by the
     * constructor.
     */
    static boolean schemaReady;

    protected Context appContext;
    protected DbConfig config;
    protected DatabaseHelper[] helpers;
    protected DatabaseHelper primaryHelper;
    protected List migrations;
    protected AtomicInteger roundRobin;

    private static DatabaseManager instance;

    public static synchronized DbConnection getReadableConnection() {
        if (instance == null) {
            instance = (DatabaseManager) ExFactory.getInstance(DatabaseManager.class);
        }
        DatabaseManager manager = instance;
        // round-robin over the reader helpers
        int index = manager.roundRobin.getAndIncrement() % manager.helpers.length;
        DbConnection con = new DbConnection(manager, manager.helpers[index].getReadableDatabase(), false);
        // Until the schema is marked ready, a writable connection is opened as well, so schema
        // work runs before the reader is returned.
        if (!schemaReady) {
            manager.createWritableConnection();
        }
        return con;
    }

    public static synchronized DbConnection getWritableConnection() {
        if (instance == null) {
            instance = (DatabaseManager) ExFactory.getInstance(DatabaseManager.class);
        }
        return instance.createWritableConnection();
    }

    public DatabaseManager(Context context) {
        appContext = context.getApplicationContext();
        config = (DbConfig) ExFactory.getInstance(DbConfig.class);
        migrations = config.getMigrations();
        config.isAutoCreate();
        schemaReady = false;
        primaryHelper = new DatabaseHelper(this, appContext);
        helpers = new DatabaseHelper[3];
        for (int i=0;i<helpers.length;i++) {
            helpers[i] = new DatabaseHelper(this, context);
        }
        roundRobin = new AtomicInteger(0);
    }

    protected final TableSchema getMigration(int version) {
        // Version 1 maps to the first migration class, so the list index is the version minus one.
        return (TableSchema) ExFactory.getInstance((Class) migrations.get(version-1));
    }

    protected final TableSchema getCurrentMigration() {
        return getMigration(migrations.size());
    }

    private DbConnection createWritableConnection() {
        DbConnection db = new DbConnection(this, primaryHelper.getWritableDatabase(), true);
        if (!schemaReady) {
            // A configuration without auto-create leaves the schema as it is.
            if (config.isAutoCreate()) {
                schemaReady = true;
                // --- Update schema at the very first access
                TableSchema migration = getCurrentMigration();
                TableSchema.updateSchema(db, config);
            }
        }
        return db;
    }


} // class DatabaseManager
