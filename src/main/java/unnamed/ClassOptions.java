/*
 * Documented annotation for types, kept at runtime so reflection can read it, holding a name
 * string and a cached flag that defaults to false.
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
									ElementType.TYPE
} )
public @interface ClassOptions
{
	String name() default "";

	boolean cached() default false;
}
