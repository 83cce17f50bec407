/*
 * Creates a ModifierLocalProducer around the given default-value factory.
 */
package modifierlocal;

public abstract class ModifierLocalFactory {
    public static final ModifierLocalProducer create(M5.a_2 defaultFactory) {
        return new ModifierLocalProducer(defaultFactory);
    }
}
