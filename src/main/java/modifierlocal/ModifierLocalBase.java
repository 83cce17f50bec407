/*
 * Abstract ModifierLocalMap base that passes null to its superclass constructor.
 */
package modifierlocal;

public abstract class ModifierLocalBase extends ModifierLocalMap {
    protected ModifierLocalBase() {
        super(null);
    }
}
