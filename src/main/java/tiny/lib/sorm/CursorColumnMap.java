/*
 * Builds a lookup from each cursor column index to the entity field stored under that column's
 * name, so rows can be read by position. Plain fields are bound first, then array fields. Array
 * fields are accepted only with integral component types, and any entity or entity-array field
 * makes construction fail.
 */
package tiny.lib.sorm;

import android.database.Cursor;

public final class CursorColumnMap {
    /**
     * Entries stay null for columns that no entity field names.
     */
    FieldInfo[] fields; // index by column index

    public CursorColumnMap(EntityMetadata metadata, Cursor cursor) {
        int colCount = cursor.getColumnCount();
        fields = new FieldInfo[colCount];

        for (int i = 0; i < colCount; i++) {
            fields[i] = null;
        }

        bindFields(metadata.fields, cursor);
        // Array fields are bound after plain ones, so if both name the same column the array field
        // ends up in that slot.
        bindFields(metadata.arrayFields, cursor);

        // This check runs after binding and looks at metadata, not at columns, so any entity field
        // rejects the map even when the cursor lacks that column.
        if (metadata.entityFields.length > 0 || metadata.entityArrayFields.length > 0) {
            throw new RuntimeException("DeSerializing fields of type PersistentObject does not supported");
        }
    }


    private void bindFields(FieldInfo[] fs, Cursor cursor) {
        for (FieldInfo field : fs) {
            // getColumnIndex gives -1 when the column is absent; such fields are skipped and their
            // component type is never checked.
            int idx = cursor.getColumnIndex(field.name);
            if (idx >= 0) {
                fields[idx] = field;

                if (field.typeInfo.isArray) {
                    if (field.componentTypeInfo.isIntegral())
                        ; // supported types
                    else
                        throw new RuntimeException("DeSerializing of "+field.componentTypeName+"[] does not supported");
                }
            }
        }
    }
}
