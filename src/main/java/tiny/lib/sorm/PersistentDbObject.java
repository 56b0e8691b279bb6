/*
 * Maps an entity object to one row of its table, keyed by the integer _id column. save inserts
 * when _id is negative and updates otherwise, load fills the fields from the row with the same
 * _id, and delete removes that row; the forms without a connection argument take one from
 * DatabaseManager. toContentValues writes the EntityMetadata field groups, and fromCursor reads
 * columns back through a CursorColumnMap, with integral arrays stored as bar-delimited text. Table
 * names come from the ClassOptions annotation and are cached in a static map guarded by the class
 * lock.
 */
package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.WeakHashMap;

import tiny.lib.misc.utils.StringUtils;

import unnamed.ChainedException;
import unnamed.ClassOptions;
import unnamed.FieldOptions;

public class PersistentDbObject extends DbEntity {

    /**
     * Column name of the row key; toContentValues skips the field with this name, so the key is
     * never written from the object.
     */
    public static final String ID = "_id";

    /**
     * Keyed weakly by cursor, so an entry goes once the cursor is no longer referenced; the map
     * built for a cursor's first caller is reused for later calls on that cursor.
     */
    private static WeakHashMap<Cursor,CursorColumnMap> cursorsMap = new WeakHashMap<Cursor,CursorColumnMap>();

    private static HashMap<Class,String> tableNames = new HashMap<Class,String>();

    protected static synchronized CursorColumnMap getColumnMap(Class entityClass, Cursor c) {
        CursorColumnMap cm = cursorsMap.get(c);
        if (cm == null) {
            EntityMetadata mt = metadataFor(entityClass);
            cm = new CursorColumnMap(mt, c);
            cursorsMap.put(c, cm);
        }
        return cm;
    }

    /**
     * The name comes only from the ClassOptions annotation and is cached per class. A missing or empty
     * name throws here, unlike EntityMetadata, which falls back to a default name.
     */
    public static synchronized String getTableName(Class entityClass) {
        String name = tableNames.get(entityClass);
        if (name == null) {
            ClassOptions table = (ClassOptions) entityClass.getAnnotation(ClassOptions.class);
            if (table != null) {
                name = table.name();
            }
            if (StringUtils.isEmpty(name)) {
                throw new RuntimeException(entityClass.getName() + " does not define TableName annotation");
            }
            tableNames.put(entityClass, name);
        }
        return name;
    }

    /**
     * hidden = true makes SqlBuilder.appendColumnDef declare this column INTEGER PRIMARY KEY
     * AUTOINCREMENT, so SQLite assigns the value on insert.
     */
    @FieldOptions(hidden = true)
    public int _id;

    public PersistentDbObject() {
        // -1 marks an object with no row: save inserts for any negative id, load skips ids of zero
        // or less, and isNew treats zero as new too.
        _id = -1;
    }

    /**
     * Columns are matched by position: cm.fields[j] is the field for cursor column j, or null.
     * Any failure is rethrown as RuntimeException, and afterRead runs only after every column was
     * set.
     */
    protected final DbEntity fromCursor(Cursor c, CursorColumnMap cm) {
        FieldInfo[] fields = cm.fields;
        int fieldsCount = fields.length;
        try {
            for (int j = 0; j < fieldsCount; j++) {
                FieldInfo field = fields[j];
                if (field == null) {
                    // column without a matching field
                    continue;
                }

                // Reading the column as a string first tells SQL NULL apart from a value before
                // the typed getter is used.
                String string = c.getString(j);
                if (string == null) {
                    field.set(this, null);
                    continue;
                }

                Object newValue;
                if (field.typeInfo.isArray) {
                    // values are stored as "|v1|v2|...|"
                    int valuesCount = 0;
                    // The first pass counts the bars after the leading one to size the array: in
                    // "|1|2|3|" the bars sit at 2, 4 and 6, giving 3 slots, while the empty-array
                    // form "|" gives 0.
                    int length = string.length();
                    int pos = 1;
                    while (pos < length) {
                        pos = string.indexOf('|', pos);
                        if (pos < 0) {
                            break;
                        }
                        valuesCount++;
                        pos++;
                    }
                    Object arrayValue = Array.newInstance(field.componentType, valuesCount);
                    pos = 1;
                    valuesCount = 0;
                    Method method = field.componentTypeInfo.valueOfMethod;
                    // setAccessible allows a valueOf method that is not public to be invoked.
                    method.setAccessible(true);
                    // Second pass parses each piece between bars with the component type's
                    // valueOf, so "|1|2|3|" yields "1", "2" and "3". An empty slot stays null.
                    while (pos < length) {
                        int pos2 = string.indexOf('|', pos);
                        if (pos2 < 0) {
                            break;
                        }
                        if (pos2 > pos) {
                            Object v = method.invoke(null, string.substring(pos, pos2));
                            Array.set(arrayValue, valuesCount, v);
                        }
                        pos = pos2 + 1;
                        valuesCount++;
                    }
                    newValue = arrayValue;
                    field.set(this, arrayValue);
                } else {
                    if (field.typeInfo.isInteger) {
                        newValue = c.getInt( j );
                    } else if (field.typeInfo.isBoolean) {
                        // Booleans are stored as integers, and any nonzero value reads as true.
                        newValue = c.getInt(j) != 0;
                    } else if (field.typeInfo.isDouble) {
                        newValue = c.getDouble( j );
                    } else if (field.typeInfo.isFloat) {
                        newValue = c.getFloat( j );
                    } else if (field.typeInfo.isString) {
                        newValue = string;
                    } else if (field.typeInfo.isLong) {
                        newValue = c.getLong( j );
                    } else if (field.typeInfo.isByte) {
                        // Cursor has no byte getter, so the value is read as a short and narrowed.
                        newValue = (byte) c.getShort( j );
                    } else if (field.typeInfo.isShort) {
                        newValue = c.getShort( j );
                    } else {
                        // Entity-typed and other unlisted types end here, and the catch below
                        // wraps this error again.
                        throw new RuntimeException("Unsupported type " + field.typeName + " of field " +
                                getClass().getName() + "." + field.name );
                    }
                    field.set( this, newValue );
                }
            }
        } catch (Exception e) {
            // The wrapper names the entity class and keeps the original error as its cause.
            throw new RuntimeException( "DeSerialization of " + getClass().getName() + " failed", e );
        }
        afterRead();
        return this;
    }

    /**
     * beforeWrite runs before any field is read, so its changes are stored. Scalar fields go first,
     * then arrays. Entity-typed fields make it throw after the rest was built.
     */
    private ContentValues toContentValues() {
        beforeWrite();
        ContentValues cv = new ContentValues();
        EntityMetadata meta = metadataFor(getClass());
        try {
            for (FieldInfo field : meta.fields) {
                if (ID.equals( field.name )) {
                    continue;
                }
                Object fieldValue = field.get(this);
                String columnName = field.name;
                if (fieldValue == null) {
                    cv.putNull( columnName );
                } else if (field.typeInfo.isInteger) {
                    cv.put( columnName, (Integer) fieldValue );
                } else if (field.typeInfo.isBoolean) {
                    cv.put(columnName, (Boolean) fieldValue);
                } else if (field.typeInfo.isDouble) {
                    cv.put(columnName, (Double) fieldValue);
                } else if (field.typeInfo.isFloat) {
                    cv.put(columnName, (Float) fieldValue);
                } else if (field.typeInfo.isString) {
                    cv.put(columnName, (String) fieldValue);
                } else if (field.typeInfo.isLong) {
                    cv.put(columnName, (Long) fieldValue);
                } else if (field.typeInfo.isByte) {
                    cv.put(columnName, (Byte) fieldValue);
                } else if (field.typeInfo.isShort) {
                    cv.put(columnName, (Short) fieldValue);
                } else {
                    throw new RuntimeException("Unsupported type " + field.typeName + " of field " +
                            getClass().getName() + "." + field.name );
                }
            }
            for (FieldInfo field : meta.arrayFields) {
                Object fieldValue = field.get(this);
                String columnName = field.name;
                if (fieldValue == null) {
                    cv.putNull(columnName);
                    continue;
                }
                // Only arrays of int, long, short or byte elements, primitive or boxed, can be
                // written; any other element type throws.
                if (!field.componentTypeInfo.isIntegral()) {
                    throw new RuntimeException("Serializing of " + field.componentTypeName + "[] does not supported");
                }
                StringBuilder sb = new StringBuilder();
                // Each element is preceded by a bar and a final bar closes the list: {1, 2, 3}
                // gives "|1|2|3|", an empty array gives "|", and a null element leaves an empty
                // slot, so {null, 2} gives "||2|".
                for (int i = 0, n = Array.getLength( fieldValue); i < n; i++) {
                    Object elem = Array.get( fieldValue, i);
                    sb.append('|');
                    if (elem != null) {
                        String elemStr = elem.toString();
                        sb.append(elemStr);
                    }
                }
                sb.append('|');
                cv.put(columnName, sb.toString());
            }
            if (meta.entityFields.length > 0 || meta.entityArrayFields.length > 0) {
                throw new RuntimeException("Serializing fields of type PersistentObject does not supported");
            }
            return cv;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Serializing problems", e);
        }
    }

    public final int save() {
        // Uses the shared writable connection from DatabaseManager; the overload below lets the
        // caller pass its own connection.
        return saveWithTable(DatabaseManager.getWritableConnection(), getTableName(getClass()));
    }

    public final int save(DbConnection con) {
        return saveWithTable(con, getTableName(getClass()));
    }

    private int saveWithTable(DbConnection con, String tableName) {
        try {
            // A negative id means no row exists yet; zero or a positive id is updated in place,
            // and _id is returned whether or not a row matched.
            if (_id < 0) {
                insert(con, tableName);
                return _id;
            } else {
                // beforeUpdate runs before toContentValues, so any field changes it makes are
                // written.
                beforeUpdate();
                ContentValues cv = toContentValues();
                con.database.update(tableName, cv, "_id = ?", new String[]{ Integer.toString(_id) });
                return _id;
            }
        } catch (Exception ex) {
            throw new ChainedException(ex);
        }
    }

    public final boolean load() {
        return loadById(DatabaseManager.getReadableConnection(), getTableName(getClass()));
    }

    private boolean loadById(DbConnection con, String tableName) {
        boolean success = false;
        // Ids of zero or less are never queried; they return false without touching the fields.
        if (_id > 0) {
            try {
                Cursor cursor = con.query(tableName, null, "_id = ?", new String[] {Integer.toString(_id)}, null);
                try {
                    // The result is true only when a matching row exists, and the fields are
                    // filled from its first row.
                    if ((success = cursor.moveToFirst())) {
                        CursorColumnMap cm = getColumnMap(getClass(), cursor);
                        fromCursor(cursor, cm);
                    }
                } finally {
                    cursor.close();
                }
            } catch (Exception ex) {
                throw new ChainedException(ex);
            }
        }
        return success;
    }

    public final boolean delete() {
        return deleteWithTable(DatabaseManager.getWritableConnection(), getTableName(getClass()));
    }

    private boolean deleteWithTable(DbConnection con, String tableName) {
        try {
            // True when at least one row was removed; _id keeps its value, so isNew stays false
            // afterwards.
            return (con.database.delete(tableName, "_id = ?", new String[]{Integer.toString(_id)}) > 0);
        } catch (Exception ex) {
            throw new ChainedException(ex);
        }
    }

    private int insert(DbConnection con, String tableName) {
        try {
            // beforeInsert runs before toContentValues, which then calls beforeWrite, so both
            // hooks see the object before its values are read.
            beforeInsert();
            // SQLiteDatabase.insert returns the new row id, or -1 on error, and the long is
            // narrowed to int.
            _id = (int) con.database.insert(tableName, null, toContentValues());
        } catch (Exception ex) {
            throw new ChainedException(ex);
        }
        // A negative id means the insert failed, so no id is returned.
        if (_id < 0) {
            throw new ChainedException();
        }
        return _id;
    }

    /**
     * Called by save before the values of a new row are read.
     */
    protected void beforeInsert() {}

    /**
     * Called by save before the values of an existing row are read.
     */
    protected void beforeUpdate() {}

    /**
     * True when no row with this _id is stored.
     */
    public final boolean isDeleted() {
        // Only the key column is fetched, since presence is all that matters.
        Cursor cursor = DatabaseManager.getReadableConnection().query(getTableName(getClass()), new String[] {ID}, "_id = ?", new String[] {Integer.toString(_id)}, null);
        boolean stored = cursor.moveToFirst();
        cursor.close();
        return !stored;
    }

    public final boolean isNew() {
        return _id <= 0;
    }

    public final void copyTo(PersistentDbObject target) {
        // The target's id is saved first and restored last, so copying data never changes which
        // row the target refers to.
        int savedId = target._id;
        // The classes must match exactly; a subclass or superclass target throws before anything
        // is copied.
        if (target.getClass() != getClass()) {
            throw new RuntimeException("Can't do copyTo() from " + getClass() + " to " + target.getClass());
        }
        Parcel parcel = Parcel.obtain();
        // Writing to a Parcel and reading it back from position 0 copies whatever writeToParcel
        // writes and readFromParcel reads.
        writeToParcel(parcel);
        parcel.setDataPosition(0);
        target.readFromParcel(parcel);
        parcel.recycle();
        target._id = savedId;
    }

}
