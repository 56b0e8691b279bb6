/*
 * Annotation placed on other annotation types. It carries a name, an array of named options and a
 * uniqueness flag, all readable at runtime.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentLayout {
	String name();

	NamedOption[] options();

	boolean isUnique() default false;
}
