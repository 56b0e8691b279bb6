package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
public @interface FieldSetting {
	// The key identifies the field's stored setting.
	String key(); 
	// When true, the activity becomes the view's click listener.
	boolean clickable() default false;
}
