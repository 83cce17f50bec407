/*
 * Node type whose getLocalProvider map findModifierLocal searches for a key.
 */
package modifierlocal;

public interface ModifierLocalNode extends h0.j_2 {
    ModifierLocalMap getLocalProvider();
}
