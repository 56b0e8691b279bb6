/*
 * Marks a field for ViewInjector.injectPreferences. The key names a string resource, and that
 * string's text finds the preference. required makes absence fail, while clickable and changeable
 * attach the activity as listener.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PreferenceRef {
	String key();

	boolean clickable() default false;

	boolean required() default true;

	boolean changeable() default false;
}
