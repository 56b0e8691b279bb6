package unnamed;

import java.lang.reflect.Method;

final class ContentViewInfo {
	final Class clazz;
	final Titled contentView;
	final Method setContentViewMethod;

	/**
	 * Caches the Titled annotation and the public setContentView(int). A missing method fails
	 * at construction; without the annotation the method stays null.
	 */
	ContentViewInfo(Class cls) {
		clazz = cls;
		contentView = (Titled) cls.getAnnotation(Titled.class);
		Method mtd = null;
		if (contentView != null) {
			try {
				mtd = cls.getMethod("setContentView", int.class);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(
						"Can't find setContentView from " + cls.getName());
			}
			mtd.setAccessible(true);
		}
		setContentViewMethod = mtd;
	}
}
