/*
 * An empty marker for classes that is readable at runtime; reflection also reports it on
 * subclasses of an annotated class.
 */
package database.observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InheritedMarker {
}
