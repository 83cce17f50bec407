/*
 * Extends the base detector result with three values fixed at construction: whether the symbol is
 * compact, its data block count (read by c()) and its layer count (read by d()).
 */
package app.aztec;

import G4.p_2;

import N4.b_2;
import N4.g_2;

public final class AztecDetectorResult extends g_2 {

    private final boolean compact;
    private final int dataBlocks;
    private final int layers;

    public AztecDetectorResult(b_2 bits, p_2[] points, boolean compact, int nbDatablocks, int nbLayers) {
        super(bits, points);
        this.compact = compact;
        this.dataBlocks = nbDatablocks;
        this.layers = nbLayers;
    }

    public int d() {
        return layers;
    }

    public int c() {
        return dataBlocks;
    }

    public boolean isCompact() {
        return compact;
    }
}
