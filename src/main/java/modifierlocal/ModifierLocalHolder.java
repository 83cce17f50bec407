/*
 * Keeps an owner reference and four G.d_2 lists, each built from a fresh 16-element array and
 * zero, typed for h0.c_2 providers, ModifierLocal consumers, H_2 nodes and pending ModifierLocal
 * keys.
 */
package modifierlocal;

import h0.H_2;
import h0.h0_2;

public final class ModifierLocalHolder {
    private final h0_2 owner;
    private final G.d_2 _providersList = new G.d_2(new h0.c_2[16], 0);
    private final G.d_2 _consumersList = new G.d_2(new ModifierLocal[16], 0);
    private final G.d_2 nodesList = new G.d_2(new H_2[16], 0);
    private final G.d_2 pendingList = new G.d_2(new ModifierLocal[16], 0);

    public ModifierLocalHolder(h0_2 owner) {
        this.owner = owner;
    }
}
