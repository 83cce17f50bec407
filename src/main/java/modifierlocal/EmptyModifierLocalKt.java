/*
 * Returns the single shared empty ModifierLocalMap instance.
 */
package modifierlocal;

public abstract class EmptyModifierLocalKt {
    public static final ModifierLocalMap getEmpty() {
        return EmptyModifierLocal.instance;
    }
}
