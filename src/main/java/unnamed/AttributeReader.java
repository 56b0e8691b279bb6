/*
 * Looks up an attribute's resource id in the Android namespace, returning 0 when the set is null
 * or lacks it.
 */
package unnamed;

import android.util.AttributeSet;

public final class AttributeReader {
    public static int readResourceAttribute(AttributeSet attrs, String attributeName) {
    	
    	return attrs != null ? attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                attributeName, 0) : 0;
    }
}
