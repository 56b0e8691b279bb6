/*
 * Wraps one reflective Field with its name, type and a FieldType descriptor, plus the same details
 * for the component type when the field is an array. The get and set methods go through the field
 * with access checks off, and set turns null into the primitive's zero default. Array component
 * metadata is fetched lazily and cached.
 */
package tiny.lib.sorm;

import java.lang.reflect.Field;

public final class FieldInfo {
    public final Field field;
    public final String name;
    public final Class type;
    public final FieldType typeInfo;
    public final boolean isEntity;
    public final String typeName;

    public final Class componentType;
    public final FieldType componentTypeInfo;
    public final String componentTypeName;
    private EntityMetadata componentMetadata;
    public final boolean componentPersistent;

    public FieldInfo(Field field) {
        (this.field = field).setAccessible(true);
        name = field.getName();
        type = field.getType();
        typeName = type.getName();
        typeInfo = new FieldType(type);
        isEntity = typeInfo.isEntity;

        // getComponentType is null for non-array types, so the component fields stay null and
        // componentPersistent is false.
        componentType = type.getComponentType();
        if (componentType == null) {
            componentTypeInfo = null;
            componentTypeName = null;
            componentPersistent = false;
        } else {
            componentTypeInfo = new FieldType(componentType);
            componentTypeName = componentType.getName();
            componentPersistent = componentTypeInfo.isEntity;
        }
    }

    public final Object get(Object in) throws IllegalAccessException {
        return field.get(in);
    }

    public final void set(Object in, Object value) throws IllegalAccessException {
        // A null read for an int field stores 0, and for a boolean field stores false.
        if (value == null && typeInfo.isPrimitive)
            field.set(in, DbEntity.primitivesDefaultValues.get(type));
        else
            field.set(in, value);
    }

    /**
     * Synchronized so the lazy lookup and caching happen under this object's lock.
     */
    public final synchronized EntityMetadata getComponentMetadata() {
        if (null == componentMetadata)
            componentMetadata = DbEntity.metadataFor(componentType);
        return componentMetadata;
    }
}
