/*
 * Resolves a ModifierLocal value for a node by searching outward through its node chain and then
 * through successive layout nodes, returning the first provider's value for the key or, when none
 * has it, a value from the key's default factory. getDefaultProvider always hands back the shared
 * empty map, which contains no key.
 */
package modifierlocal;

import h0.H_2;
import h0.Z_2;
import h0.k_2;
import h0.l_2;

public abstract class ModifierLocalsKt {
    // Walks up the ancestor nodes looking for a provider of the key; falls back to the key's default value.
    public static Object findModifierLocal(ModifierLocalNode localNode, ModifierLocal key) {
        if (!localNode.getNode().Y0()) {
            throw new IllegalArgumentException("ModifierLocal accessed from an unattached node");
        }
        // Only nodes whose bits intersect this mask are searched, both the aggregate of a whole
        // layout node and each single node.
        int kindMask = Z_2.a(32);
        if (!localNode.getNode().Y0()) {
            throw new IllegalStateException("visitAncestors called on an unattached node");
        }
        androidx.compose.ui.e_2.c_2 ancestor = localNode.getNode().V0();
        H_2 layoutNode = k_2.i(localNode);
        while (layoutNode != null) {
            // A layout node whose aggregate bits miss the mask is skipped whole, without visiting
            // any of its nodes.
            if ((layoutNode.f0().k().O0() & kindMask) != 0) {
                for (; ancestor != null; ancestor = ancestor.V0()) {
                    if ((ancestor.T0() & kindMask) != 0) {
                        androidx.compose.ui.e_2.c_2 candidate = ancestor;
                        G.d_2 pending = null;
                        while (candidate != null) {
                            if (candidate instanceof ModifierLocalNode) {
                                ModifierLocalNode modifierLocalNode = (ModifierLocalNode) candidate;
                                // contains is checked before get, so a map such as the empty one,
                                // whose get throws, is not asked for a missing key.
                                if (modifierLocalNode.getLocalProvider().contains(key)) {
                                    return modifierLocalNode.getLocalProvider().get(key);
                                }
                            } else if ((candidate.T0() & kindMask) != 0 && candidate instanceof l_2) {
                                int matches = 0;
                                // Delegates with matching bits are collected: the first becomes
                                // the next candidate; from a second match on, both go to pending,
                                // so three matches d1, d2, d3 leave candidate null and pending
                                // holding d1, d2, d3.
                                for (androidx.compose.ui.e_2.c_2 delegate = ((l_2) candidate).r1(); delegate != null; delegate = delegate.P0()) {
                                    if ((delegate.T0() & kindMask) != 0) {
                                        matches++;
                                        if (matches == 1) {
                                            candidate = delegate;
                                        } else {
                                            if (pending == null) {
                                                pending = new G.d_2(new androidx.compose.ui.e_2.c_2[16], 0);
                                            }
                                            if (candidate != null) {
                                                pending.c(candidate);
                                                candidate = null;
                                            }
                                            pending.c(delegate);
                                        }
                                    }
                                }
                                // With exactly one match the walk descends into that delegate
                                // directly instead of consulting pending.
                                if (matches == 1) {
                                    continue;
                                }
                            }
                            // Otherwise the next candidate comes from k_2.b(pending), where
                            // pending is still null if no delegate matched.
                            candidate = k_2.b(pending);
                        }
                    }
                }
            }
            // After a layout node is done, the search moves to i0() and restarts from that layout
            // node's o() node, or stops when either is null.
            layoutNode = layoutNode.i0();
            if (layoutNode != null) {
                androidx.compose.ui.node.a_2 nodes = layoutNode.f0();
                if (nodes != null) {
                    ancestor = nodes.o();
                    continue;
                }
            }
            ancestor = null;
        }
        // No provider had the key, so the default factory is invoked anew on each such lookup.
        return key.getDefaultFactory().invoke();
    }

    public static ModifierLocalMap getDefaultProvider(ModifierLocalNode modifierLocalNode) {
        return EmptyModifierLocal.instance;
    }
}
