/*
 * Precomputes boolean flags describing one Java type, so serialization and column-type code can
 * branch without repeated class comparisons.
 */
package tiny.lib.sorm;

import java.lang.reflect.Method;

/**
* Caches type info
**/
public final class FieldType {

    public final boolean isPrimitive;
    public final boolean isByte, isShort;
    public final boolean isInteger;
    public final boolean isLong;
    public final boolean isFloat;
    public final boolean isDouble;
    public final boolean isBoolean;
    public final boolean isArray, isString, isEntity;
    public final Method valueOfMethod;

    public FieldType(Class javaType) {
        isPrimitive = javaType.isPrimitive();
        // Each numeric and boolean flag matches both the primitive and its boxed class, so int and
        // Integer behave alike.
        isByte = (javaType == Byte.TYPE) || (javaType == Byte.class);
        isShort = (javaType == Short.TYPE) || (javaType == Short.class);
        isInteger = (javaType == Integer.TYPE) || (javaType == Integer.class);
        isLong = (javaType == Long.TYPE) || (javaType == Long.class);
        isFloat = (javaType == Float.TYPE) || (javaType == Float.class);
        isDouble = (javaType == Double.TYPE) || (javaType == Double.class);
        isBoolean = (javaType == Boolean.TYPE) || (javaType == Boolean.class);
        isArray = javaType.isArray();
        isString = (javaType == String.class);
        isEntity = DbEntity.class.isAssignableFrom(javaType);
        // Looked up in DbEntity.valueOfMethods by exact class; fromCursor calls it to parse array
        // elements.
        valueOfMethod = (Method) DbEntity.valueOfMethods.get(javaType);
    }

    public final boolean isIntegral() {
        // Boolean, float and double are excluded, and only arrays of these four element types can
        // be written.
        return isInteger || isLong || isByte || isShort;
    }

}
