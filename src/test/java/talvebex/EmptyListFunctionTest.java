/*
 * Checks that EmptyListFunction, used as a computeIfAbsent mapping function, gives each Integer
 * key a new empty list rather than one shared list, and that apply throws ClassCastException for a
 * key of any other type.
 */
package talvebex;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyListFunctionTest {
    @Test
    public void givesEachIntegerKeyItsOwnEmptyListAndRefusesOtherKeys() {
        Map<Object, Object> map = new HashMap<>();
        Object first = map.computeIfAbsent(1, new EmptyListFunction());
        Object second = map.computeIfAbsent(2, new EmptyListFunction());
        assertTrue(((List) first).isEmpty());
        assertNotSame(first, second);
        try {
            new EmptyListFunction().apply("key");
            // AssertionError is not a ClassCastException, so it escapes the catch below and fails
            // the test.
            throw new AssertionError("a non-Integer key was accepted");
        } catch (ClassCastException expected) {
            // the key must be an Integer
        }
    }
}
