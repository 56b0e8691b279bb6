/*
 * Creates or extends the tables of every entity listed in DbConfig and gives each migration step a
 * hook. createSchema builds each table and its indexes from scratch. updateSchema only adds what
 * is missing, whether tables, columns or named indexes, and never alters or drops anything already
 * present. Subclasses override onMigrate to do the work of one database version, which
 * DatabaseHelper calls through migrate in version order.
 */
package tiny.lib.sorm;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import unnamed.ContentLayout;

public abstract class TableSchema {

    /**
     * Empty by default, so a version that only adds tables, columns or indexes needs no override.
     */
    protected void onMigrate(DbConnection db, DbConfig config) {
    }

    private static void createTable(DbConnection con, Class entityClass) {
        EntityMetadata m = DbEntity.metadataFor(entityClass);

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE '").append(PersistentDbObject.getTableName(entityClass)).append("' (");
        boolean first = true;
        FieldInfo[] all = m.allFields();
        // Columns follow allFields order, scalars first, then arrays, then entity fields, each
        // written through appendColumnDef.
        for (FieldInfo field : all) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }

            SqlBuilder.appendColumnDef(sb, field);
        }
        sb.append(")");

        con.execSql(sb.toString());

        // Indexes are created only after the table exists.
        ContentLayout[] indexes = SqlBuilder.getIndexes(entityClass);
        for (ContentLayout index : indexes) {
            con.execSql(SqlBuilder.createIndexSql(entityClass, index).toString());
        }
    }

    public static void createSchema(DbConnection con, DbConfig conf) {
        List<Class> entities = conf.getEntities();
        for (Class entityClass : entities) {
            createTable(con, entityClass);
        }
    }

    public final void migrate(DbConnection con, DbConfig config) {
        onMigrate( con, config );
    }

    public static void updateSchema(DbConnection con, DbConfig conf) {
        SqlBuilder sql = new SqlBuilder(con.database);
        List<Class> entities = conf.getEntities();
        for (Class entityClass : entities) {
            String tableName = PersistentDbObject.getTableName(entityClass);
            Cursor result = sql.database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "'", null);
            boolean tableDefined = result.moveToFirst();
            result.close();
            // A table absent from sqlite_master is created whole with its indexes, and the column
            // and index checks are skipped.
            if (!tableDefined) {
                createTable(con, entityClass);
                continue;
            }

            // adding missing columns
            String[] columns = sql.getColumnNames( tableName );
            List<String> colList = Arrays.asList( columns );
            FieldInfo[] allFields = DbEntity.metadataFor(entityClass).allFields();
            for (FieldInfo column : allFields) {
                // Columns are matched by exact name; an existing column whose type or options
                // changed is left as it is.
                if (!colList.contains(column.name)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("ALTER TABLE '").append( PersistentDbObject.getTableName(entityClass)).append("' ADD COLUMN ");
                    SqlBuilder.appendColumnDef( sb, column );
                    con.execSql( sb.toString() );
                }
            }

            // creating new indexes
            ContentLayout[] indices = SqlBuilder.getIndexes(entityClass);
            for (ContentLayout index : indices) {
                String name = index.name();
                // Indexes are matched only by name, so a changed layout under an existing name is
                // not rebuilt.
                result = sql.database.rawQuery("SELECT name FROM sqlite_master WHERE type='index' AND name='" + name + "'", null);
                boolean indexDefined = result.moveToFirst();
                result.close();
                if (!indexDefined) {
                    con.execSql(SqlBuilder.createIndexSql(entityClass, index).toString());
                }
            }
        }
    }

}
