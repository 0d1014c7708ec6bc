package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member kept visible for tests.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ForTests {
}
