/*
 * Runs schema work when SQLiteOpenHelper creates or upgrades the database, whose version is the
 * number of configured migrations. A new database gets every entity table; an upgrade first adds
 * missing tables, columns and indexes, then runs each migration above the old version in order.
 * Both paths set the shared schemaReady flag, so DatabaseManager skips its own schema update.
 */
package tiny.lib.sorm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

    final DatabaseManager owner;

    public DatabaseHelper(DatabaseManager owner, Context context) {
        super(context, owner.config.getDatabaseName(), null, owner.migrations.size());
        this.owner = owner;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        TableSchema migration = owner.getCurrentMigration();
        DbConnection db = new DbConnection(owner, database, true);
        TableSchema.createSchema(db, owner.config);
        DatabaseManager.schemaReady = true;
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbConnection con = new DbConnection(owner, db, true);
        TableSchema migration = owner.getCurrentMigration();
        TableSchema.updateSchema(con, owner.config);
        DatabaseManager.schemaReady = true;
        // --- execute steps since upgrade
        int step = oldVersion + 1;
        // Old version 2 and new version 4 run steps 3 and 4, in that order.
        while (step <= newVersion) {
            migration = owner.getMigration(step);
            migration.migrate(con, owner.config);
            step++;
        }
    }
}
