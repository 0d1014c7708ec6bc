/*
 * A Property base whose identifying name is a String rather than any Object.
 */
package animation;

public abstract class NamedProperty extends Property {

    NamedProperty(String name) {
        super(name);
    }
}
