/*
 * Gathers by reflection what the persistence code needs about one entity class: its no-argument
 * constructor, a table name and its persistent fields split into four groups. Fields are read from
 * the class and its superclasses up to DbEntity, with superclass fields first. Scalar fields,
 * plain arrays, entity fields and arrays of persistent components each get their own array.
 * allFields joins them in that fixed order, which TableSchema uses for column order.
 */
package tiny.lib.sorm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Stack;

import tiny.lib.misc.utils.StringUtils;

import unnamed.AppException;
import unnamed.ClassOptions;
import unnamed.FieldOptions;
import unnamed.ViewField;

public final class EntityMetadata {

    public final Constructor constructor;
    public final String tableName;
    public final String entityName;
    public final String simpleName;
    public final FieldInfo[] fields;
    public final FieldInfo[] arrayFields;
    public final FieldInfo[] entityFields;
    public final FieldInfo[] entityArrayFields;

    public EntityMetadata(Class entityClass) {
        Constructor _constructor;
        try {
            // The declared no-argument constructor is tried first, then the public one; without
            // either the class cannot be described.
            _constructor = entityClass.getDeclaredConstructor();
        } catch (Exception ex) {
            try {
                _constructor = entityClass.getConstructor();
            } catch (Exception e2) {
                throw new AppException( "Can't find " + entityClass.getName() + "<init>()", e2 );
            }
        }
        constructor = _constructor;
        // setAccessible lets newInstance call a constructor that is not public.
        constructor.setAccessible(true);
        entityName = entityClass.getName();
        simpleName = DbEntity.simpleName(entityClass);
        ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();
        ArrayList<FieldInfo> arrayFields = new ArrayList<FieldInfo>();
        ArrayList<FieldInfo> entityFields = new ArrayList<FieldInfo>();
        ArrayList<FieldInfo> entityArrayFields = new ArrayList<FieldInfo>();
        ClassOptions table = (ClassOptions) entityClass.getAnnotation(ClassOptions.class);
        String tableName = table != null ? table.name() : null;
        // A ClassOptions name wins; a missing annotation or an empty name falls back to
        // DbEntity.defaultTableName.
        this.tableName = StringUtils.isEmpty( tableName ) ? DbEntity.defaultTableName(entityClass) : tableName;

        // preparing simple list of classes
        Stack<Class> classes = new Stack<Class>();
        for (Class _class =  entityClass;
            _class != null && _class != DbEntity.class && _class != Object.class;
            _class = _class.getSuperclass()) {
            // Classes are pushed from the subclass upward and popped later, so superclass fields
            // come first; DbEntity and Object contribute none.
            classes.push( _class );
        }

        while (!classes.empty()) {
            Class _class = classes.pop();
            table = (ClassOptions) _class.getAnnotation(ClassOptions.class);
            // Each class in the chain is checked on its own, so a cached subclass does not change
            // how its superclass fields are chosen.
            boolean isCached = table != null && table.cached();
            Field[] allFields = _class.getDeclaredFields();
            // In a cached class every field counts unless it is marked ViewField; otherwise only
            // FieldOptions fields count, and final or static fields never count.
            for (Field field : allFields) {
                if (isCached && field.isAnnotationPresent(ViewField.class)) {
                    continue; // not a persistent field
                }
                if (!isCached && !field.isAnnotationPresent(FieldOptions.class)) {
                    continue; // Not a persistent field
                }
                if (Modifier.isFinal(field.getModifiers())) {
                    continue; // Not a persistent field
                }
                if (Modifier.isStatic(field.getModifiers())) {
                    continue; // Not a persistent field
                }
                FieldInfo cf = new FieldInfo( field );
                // Each field lands in exactly one group, tested in this order.
                if (cf.isEntity) {
                    entityFields.add( cf );
                } else if (cf.type.isArray() && cf.componentPersistent) {
                    entityArrayFields.add( cf );
                } else if (cf.type.isArray()) {
                    arrayFields.add( cf );
                }
                else {
                    fields.add(cf);
                }
            }
        }
        this.fields = new FieldInfo[fields.size()];
        fields.toArray(this.fields);
        this.arrayFields = new FieldInfo[arrayFields.size()];
        arrayFields.toArray(this.arrayFields);
        this.entityFields = new FieldInfo[entityFields.size()];
        entityFields.toArray(this.entityFields);
        this.entityArrayFields = new FieldInfo[entityArrayFields.size()];
        entityArrayFields.toArray(this.entityArrayFields);
    }

    public final DbEntity newInstance() {
        try {
            return (DbEntity) constructor.newInstance();
        } catch (Exception e) {
            // Any reflection failure, including one thrown by the constructor itself, is rethrown
            // unchecked.
            throw new RuntimeException( "call to <init>() failed", e );
        }
    }

    public final FieldInfo[] allFields() {
        // Example: two scalars, one array and no entity fields give a length-3 array with the
        // array field last.
        FieldInfo[] all = new FieldInfo[fields.length + arrayFields.length + entityFields.length + entityArrayFields.length];
        int count = 0;
        System.arraycopy(fields, 0, all, count, fields.length);
        count += fields.length;
        System.arraycopy(arrayFields, 0, all, count, arrayFields.length);
        count += arrayFields.length;
        System.arraycopy(entityFields, 0, all, count, entityFields.length);
        count += entityFields.length;
        System.arraycopy(entityArrayFields, 0, all, count, entityArrayFields.length);
        return all;
    }

}
