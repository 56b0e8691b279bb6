/*
 * Turns entity field metadata and index annotations into SQLite DDL text, and reads the column
 * names of an existing table. TableSchema uses appendColumnDef for CREATE TABLE and ALTER TABLE
 * ADD COLUMN, and createIndexSql for each ContentLayout of an entity.
 */
package tiny.lib.sorm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tiny.lib.misc.utils.StringUtils;

import unnamed.ContentLayout;
import unnamed.ContentLayouts;
import unnamed.FieldOptions;
import unnamed.NamedOption;

public final class SqlBuilder {

    final SQLiteDatabase database;

    public SqlBuilder(SQLiteDatabase database) {
        this.database = database;
    }

    public final String[] getColumnNames(String tableName) {
        String[] result = null;
        try {
             // WHERE 0=1 returns no rows, yet the cursor still reports every column name of the
             // table.
             Cursor tableInfo = database.rawQuery("SELECT * FROM '" + tableName + "' WHERE 0=1", null);
            result = tableInfo.getColumnNames();
            tableInfo.close();
        } catch (Exception e) {
            // On any failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    public static ContentLayout[] getIndexes(Class entityClass) {
        ContentLayouts indexes = (ContentLayouts) entityClass.getAnnotation( ContentLayouts.class );
        // No ContentLayouts annotation gives an empty array, not null.
        if (indexes == null || indexes.value() == null) {
            return new ContentLayout[0];
        }
        return indexes.value();
    }

    public static StringBuilder appendColumnDef(StringBuilder sb, FieldInfo field) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append("'").append(field.name).append("' ");
        Class javaType = field.type;

        String dbType;
        FieldType fieldType = new FieldType(javaType);
        // Integral and boolean types map to INTEGER, float and double to REAL, and strings and
        // integral arrays to TEXT, the latter holding the bar-delimited form; any other type,
        // entities included, throws.
        if ( fieldType.isIntegral() || fieldType.isBoolean) {
            dbType = "INTEGER";
        } else if (fieldType.isFloat || fieldType.isDouble) {
            dbType = "REAL";
        } else if (fieldType.isString) {
            dbType = "TEXT";
        } else if (fieldType.isArray && new FieldType(javaType.getComponentType()).isIntegral()) {
            dbType = "TEXT";
        } else {
            throw new RuntimeException("Unsupported sqlite data type: " + javaType.getName());
        }
        sb.append(dbType);

        // options
        FieldOptions options = field.field.getAnnotation(FieldOptions.class);
        if (options != null) {
            if (options.hidden()) {
                // For the _id field this yields "'_id' INTEGER PRIMARY KEY AUTOINCREMENT".
                sb.append(" PRIMARY KEY AUTOINCREMENT");
            }
            if (!options.enabled()) {
                sb.append(" NOT NULL");
            }
            if (!StringUtils.isEmpty(options.defaultValue())) {
                // The default value is appended as raw SQL, so a text default must carry its own
                // quotes.
                sb.append(" DEFAULT ").append(options.defaultValue());
            }
        }
        return sb;
    }

    public static StringBuilder createIndexSql(Class entityClass, ContentLayout layout) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE ");
        if (layout.isUnique()) {
            sb.append("UNIQUE ");
        }
        // The table name comes from PersistentDbObject.getTableName, which throws for a class
        // without a ClassOptions name.
        sb.append("INDEX '").append(layout.name()).append("' ON '").append(PersistentDbObject.getTableName(entityClass)).append("' (");
        boolean first = true;
        NamedOption[] columns = layout.options();
        for (NamedOption column : columns) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }
            sb.append("'").append(column.name()).append("'");
            if (!StringUtils.isEmpty(column.collation())) {
                sb.append(" COLLATE ").append(column.collation());
            }
            // A hidden column option makes that column descending; for example, a unique layout
            // "idx" on a and hidden b gives CREATE UNIQUE INDEX 'idx' ON 'tbl' ('a', 'b' DESC).
            if (column.hidden()) {
                sb.append(" DESC");
            }
        }
        sb.append(")");
        return sb;
    }

}
