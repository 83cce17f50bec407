/*
 * Shared ModifierLocalMap holding no keys: contains always returns false and get always throws, so
 * callers must check contains first.
 */
package modifierlocal;

public final class EmptyModifierLocal extends ModifierLocalMap {
    public static final EmptyModifierLocal instance = new EmptyModifierLocal();

    private EmptyModifierLocal() {
        super(null);
    }

    @Override
    public boolean contains(ModifierLocal modifierLocal) {
        return false;
    }

    @Override
    public Object get(ModifierLocal modifierLocal) {
        throw new IllegalStateException("");
    }
}
