/*
 * Field annotation kept at runtime for reflection. It holds a default-value string, an enabled
 * flag that defaults to true and a hidden flag that defaults to false.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention( RetentionPolicy.RUNTIME )
@Target( {
									ElementType.FIELD
} )
public @interface FieldOptions
{
	String defaultValue() default "";

	boolean enabled() default true;

	boolean hidden() default false;
}
