/*
 * Packs the event's x and y into one long local position via Offsets.
 */
package touch;

import ui.geometry.Offsets;

public abstract class PointerPacker {
    public static final long getLocalPosition(HistoryDescription whose) {
        return Offsets.pack(whose.getEvent().getX(), whose.getEvent().getY());
    }
}
