/*
 * Base class for reflectively serialized entities. metadataFor caches one EntityMetadata per
 * class, and writeToParcel and readFromParcel walk its four field groups (plain, array, entity,
 * entity-array) in the same fixed order, so the reader consumes exactly what the writer produced.
 * saveToBundle and loadFromBundle store that parcel as a byte array under a key. The hooks
 * beforeWrite and afterRead run around the process, and dump renders a debug string.
 */
package tiny.lib.sorm;

import android.os.Bundle;
import android.os.Parcel;

import java.lang.reflect.Array;
import java.util.HashMap;

import tiny.lib.misc.utils.StringUtils;

import unnamed.AppException;

public class DbEntity {
    /**
     * Keyed by both primitive and boxed integral classes; each maps to the boxed type's static
     * valueOf(String).
     */
    static HashMap valueOfMethods = new HashMap();
    /**
     * Zero or false values that FieldInfo.set uses when a null is assigned to a primitive field,
     * since Field.set rejects null for primitives.
     */
    static HashMap primitivesDefaultValues;

    static {
        try {
            valueOfMethods.put(byte.class, Byte.class.getMethod("valueOf", String.class));
            valueOfMethods.put(short.class, Short.class.getMethod("valueOf", String.class));
            valueOfMethods.put(int.class, Integer.class.getMethod("valueOf", String.class));
            valueOfMethods.put(long.class, Long.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Byte.class, Byte.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Short.class, Short.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Integer.class, Integer.class.getMethod("valueOf", String.class));
            valueOfMethods.put(Long.class, Long.class.getMethod("valueOf", String.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        primitivesDefaultValues = new HashMap();
        primitivesDefaultValues.put(byte.class, Byte.valueOf((byte) 0));
        primitivesDefaultValues.put(short.class, Short.valueOf((short) 0));
        primitivesDefaultValues.put(int.class, Integer.valueOf(0));
        primitivesDefaultValues.put(long.class, Long.valueOf(0l));
        primitivesDefaultValues.put(boolean.class, Boolean.valueOf(false));
        primitivesDefaultValues.put(double.class, Double.valueOf(0.0));
        primitivesDefaultValues.put(float.class, Float.valueOf(0));
    }


    /**
     * Strips the package from non-primitive names: "a.b.Outer$Inner" becomes "Outer$Inner", while
     * "int" is returned unchanged.
     */
    static String simpleName(Class cls) {
        String name = cls.getName();
        if (!cls.isPrimitive()) {
            int nameStart = name.lastIndexOf('.');
            if (nameStart >= 0) {
                nameStart++;
                name = name.substring(nameStart);
            }
        }
        return name;
    }

    /**
     * The table name of an entity whose ClassOptions give none: its simple class name.
     */
    static String defaultTableName(Class cls) {
        return simpleName(cls);
    }


    /**
     * Both maps are filled together in metadataFor and guarded by its class lock.
     */
    private static HashMap metadataByClass, metadataByClassName;
    static {
        metadataByClass = new HashMap();
        metadataByClassName = new HashMap();
    }

    /**
     * Passed to Parcel.readValue to resolve class names of values written with writeValue.
     */
    private static ClassLoader classLoader = ClassLoader.getSystemClassLoader();

    protected DbEntity() {}

    /**
     * Synchronized on the class, so concurrent first calls still yield a single cached instance
     * per class.
     */
    public static synchronized EntityMetadata metadataFor(Class cls) {
        EntityMetadata metadata = (EntityMetadata) metadataByClass.get(cls);
        if (null == metadata) {
            metadata = new EntityMetadata(cls);
            metadataByClass.put(cls, metadata);
            metadataByClassName.put(cls.getName(), metadata);
        }
        return metadata;
    }

    protected void beforeWrite() {}

    protected void afterRead() {}

    
    /**
     * Writes the entity name, then plain and array values with writeValue, then each nested entity
     * as a 1/0 presence flag followed by its own recursive data. An entity array is written as its
     * length, or -1 when null, then a flag per element; a two-element array whose second slot is
     * null gives 2, 1, entity data, 0.
     */
    public final Parcel writeToParcel(Parcel out) {
        // Runs outside the try, so an exception from the hook is not wrapped.
        beforeWrite();

        try {
            EntityMetadata metadata = metadataFor(getClass());
            out.writeString(metadata.entityName);
            for (FieldInfo field : metadata.fields) {
                out.writeValue(field.get(this));
            }

            for (FieldInfo field : metadata.arrayFields) {
                out.writeValue(field.get(this));
            }

            for (FieldInfo field : metadata.entityFields) {
                DbEntity entity = (DbEntity)field.get(this);
                out.writeInt(entity == null ? 0 : 1);
                if (entity != null)
                    entity.writeToParcel(out);
            }

            for (FieldInfo field : metadata.entityArrayFields) {
                Object array = field.get(this);
                if (array == null)
                    out.writeInt(-1);
                else {
                    int cnt = Array.getLength(array);
                    out.writeInt(cnt);
                    for (int i=0; i<cnt; i++) {
                        DbEntity entity = (DbEntity)Array.get(array, i);
                        out.writeInt(entity == null ? 0 : 1);
                        if (entity != null)
                            entity.writeToParcel(out);
                    }
                }
            }

        } catch (Exception e) {
            // Any reflective or parcel failure is rewrapped with the class name.
            throw new AppException("Error writing object "+getClass().getName()+" to parcel", e);
        }
        return out;
    }


    /**
     * Mirrors writeToParcel step by step; any change to the write order must be made here too.
     * Returns this on success.
     */
    public final DbEntity readFromParcel(Parcel in) {
        try {
            EntityMetadata metadata = metadataFor(getClass());
            String className = in.readString();
            // Rejects data written by a different entity type before any field is touched.
            if (!metadata.entityName.equals(className))
                throw new AppException("Restoring "+metadata.entityName+" but data is "+className);

            for (FieldInfo field : metadata.fields) {
                // A null read for a primitive field becomes its zero default inside FieldInfo.set.
                Object value = in.readValue(classLoader);
                field.set(this, value);
            }

            for (FieldInfo field : metadata.arrayFields) {
                Object value = in.readValue(classLoader);
                field.set(this, value);
            }

            for (FieldInfo field : metadata.entityFields) {
                DbEntity entity = null;
                if (in.readInt() != 0) {
                    // The instance is created from the field's declared type, and the recursive
                    // read runs its own name check against the nested data.
                    entity = metadataFor(field.type).newInstance();
                    entity.readFromParcel(in);
                }
                field.set(this, entity);
            }


            for (FieldInfo field : metadata.entityArrayFields) {
                Object array;
                int cnt = in.readInt();
                // -1 marks a null array; a count of 0 gives an empty array.
                if (cnt < 0)
                    field.set(this, null);
                else {
                    // Built with the component type so the array can be assigned to the typed
                    // field.
                    array = Array.newInstance(field.componentType, cnt);
                    for (int i=0; i<cnt; i++) {
                        DbEntity entity = null;
                        if (in.readInt() != 0) {
                            entity = field.getComponentMetadata().newInstance();
                            entity.readFromParcel(in);
                        }
                        Array.set(array, i, entity);
                    }
                    field.set(this, array);
                }
            }

        } catch (Exception e) {
            throw new AppException("Error reading object "+getClass().getName()+" from parcel", e);
        }

        // Runs only after every field is set; a failed read throws before reaching it.
        afterRead();

        return this;
    }

    /**
     * Saves this instance to a Bundle.
     */
    public final Bundle saveToBundle(Bundle bundle, String key) {
        // An empty key falls back to the class's simple name, the same fallback loadFromBundle
        // uses, so the two meet.
        if (StringUtils.isEmpty(key)) {
            EntityMetadata metadata = metadataFor(getClass());
            key = metadata.simpleName;
        }

        Parcel parcel = Parcel.obtain();

        writeToParcel(parcel);
        parcel.setDataPosition(0);
        // The marshalled bytes are taken before the parcel is recycled back to the pool.
        bundle.putByteArray(key, parcel.marshall());
        parcel.recycle();
        return bundle;
    }

    public final DbEntity loadFromBundle(Bundle data, String key) {
        if (StringUtils.isEmpty(key)) {
            EntityMetadata metadata = metadataFor(getClass());
            key = metadata.simpleName;
        }

        byte[] buffer = data.getByteArray(key);
        // A missing key returns null rather than this, so callers must check the result.
        if (buffer == null)
            return null;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(buffer, 0, buffer.length);
        // Rewinds after unmarshall so reading starts at the entity name.
        parcel.setDataPosition(0);
        try {
            return readFromParcel(parcel);
        } finally {
            // Recycles the parcel even when the read throws.
            parcel.recycle();
        }
    }

    /**
     * When listElements is false, array fields show only their component type and a null marker,
     * not their elements.
     */
    private String dump(boolean listElements) {
        StringBuilder sb = new StringBuilder();
        EntityMetadata metadata = metadataFor(getClass());
        // The header is "SimpleName@hash" in hex, followed by " {...}" only when the class has
        // fields.
        sb.append(metadata.simpleName).append("@").append(Integer.toHexString(hashCode()));
        boolean hasFields = metadata.fields.length > 0 || metadata.arrayFields.length > 0 || metadata.entityFields.length > 0 || metadata.entityArrayFields.length > 0;
        if (!hasFields)
            return sb.toString();
        else {
            sb.append(" {");
            try {
                for (FieldInfo field : metadata.fields) {
                    // Every entry ends with ", ", which is trimmed once at the end.
                    sb.append(String.format("%s:%s, ", field.name, field.get(this)));
                }

                for (FieldInfo field : metadata.arrayFields) {
                    Object value = field.get(this);
                    // A null int[] field named ids renders as "ids:[int (null)], ".
                    sb.append(String.format("%s:[%s", field.name, simpleName(field.componentType)));
                    if (value != null && listElements) {
                        sb.append('@').append(Integer.toHexString(value.hashCode()));
                        int cnt = Array.getLength(value);
                        sb.append(" cnt=").append(cnt).append(" ");
                        for(int i=0; i<cnt; i++) {
                            if (i > 0) sb.append(", ");
                            Object v = Array.get(value, i);
                            sb.append(v == null ? "(null)" : v.toString());
                        }
                        sb.append("], ");
                    } else  {
                        if (value == null) sb.append(" (null)");
                        sb.append("], ");
                    }
                }

                for (FieldInfo field : metadata.entityFields) {
                    DbEntity entity = (DbEntity)field.get(this);
                    sb.append(String.format("%s:%s, ", field.name, entity == null ? "(null)" : entity.dump(listElements)));
                }

                for (FieldInfo field : metadata.entityArrayFields) {
                    Object value = field.get(this);
                    sb.append(String.format("%s:[%s", field.name, simpleName(field.componentType)));
                    if (value != null && listElements) {
                        sb.append('@').append(Integer.toHexString(value.hashCode()));
                        int cnt = Array.getLength(value);
                        sb.append(" cnt=").append(cnt).append(" ");
                        for(int i=0; i<cnt; i++) {
                            if (i > 0) sb.append(", ");
                            DbEntity v = (DbEntity) Array.get(value, i);
                            sb.append(v == null ? "(null)" : v.dump(listElements));
                        }
                        sb.append("], ");
                    } else  {
                        if (value == null) sb.append(" (null)");
                        sb.append("], ");
                    }
                }

            } catch (Exception e) {
                // On failure the output stops at the failing field but is still closed with "}".
                e.printStackTrace();
            }

            // Drops the trailing ", " of the last entry.
            sb.delete(sb.length() - 2, sb.length());


            sb.append("}");
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        // Arrays are shown without their elements.
        return dump(false);
    }
}
