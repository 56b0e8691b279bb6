/*
 * Caches a class's ComponentInfo annotation and its public addPreferencesFromResource(int) method.
 * The method stays null without the annotation, and an annotated class that lacks the method fails
 * at construction.
 */
package unnamed;

import java.lang.reflect.Method;

final class PreferencesInfo {
	final Class clazz;
	final ComponentInfo preferenceResource;
	final Method addPreferencesMethod;

	PreferencesInfo(Class cls) {
		clazz = cls;
		preferenceResource = (ComponentInfo) cls.getAnnotation(ComponentInfo.class);
		Method mtd = null;
		if (preferenceResource != null) {
			try {
				mtd = cls.getMethod("addPreferencesFromResource", int.class);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(
						"Can't find addPreferencesFromResource form " + cls.getName());
			}
			mtd.setAccessible(true);
		}
		addPreferencesMethod = mtd;
	}
}
