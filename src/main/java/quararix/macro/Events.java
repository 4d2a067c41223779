/*
 * Annotation kept at runtime for types and methods, whose value lists HostEvent implementation
 * classes readable through reflection.
 */
package quararix.macro;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Annotation Events.
 * @see quararix.macro.HostEvent
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Events {
	Class<? extends HostEvent>[] value();
}
