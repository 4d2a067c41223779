/*
 * Runtime-retained annotation for types or methods that carries an array of strings, readable by
 * reflection.
 */
package quararix.macro;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Tips {
	String[] value();
}
