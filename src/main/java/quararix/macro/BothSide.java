/*
 * Marker annotation with no members, kept at runtime and allowed on types and methods, so
 * reflection can detect it.
 */
package quararix.macro;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BothSide {
}
