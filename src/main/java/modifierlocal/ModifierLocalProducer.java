/*
 * ModifierLocal built from a default-value factory, with null given as the second constructor
 * argument.
 */
package modifierlocal;

public final class ModifierLocalProducer extends ModifierLocal {
    public ModifierLocalProducer(M5.a_2 defaultFactory) {
        super(defaultFactory, null);
    }
}
