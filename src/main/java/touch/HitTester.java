/*
 * Static helpers for pointer hit testing against a node's laid-out bounds and for delivering enter
 * and move callbacks to a TouchHandler.
 */
package touch;

import ui.geometry.PackedOffset;
import ui.layout.Coordinates;
import ui.layout.LayoutPositions;
import ui.node.NodeLookup;
import ui.unit.PackedSize;

public abstract class HitTester {
    public static final boolean isPointInside(HitTestable hitTestable, long position) {
        return containsPosition(hitTestable, position);
    }

    public static final void dispatchEnterExit(TouchHandler touchHandler, HistoryDescription historyDescription) {
        enterAndMove(touchHandler, historyDescription);
    }

    // Checks the position against the node's bounds in root coordinates.
    private static final boolean containsPosition(HitTestable hitTestable, long position) {
        // Detached nodes or detached coordinates never count as hit.
        if (!hitTestable.getNode().isAttached()) {
            return false;
        }
        Coordinates coordinates = NodeLookup.layoutNodeOf(hitTestable).getCoordinates();
        if (!coordinates.isAttached()) {
            return false;
        }
        long size = coordinates.getSize();
        int width = PackedSize.width(size);
        int height = PackedSize.height(size);
        long positionInRoot = LayoutPositions.positionInRoot(coordinates);
        float left = PackedOffset.getX(positionInRoot);
        float top = PackedOffset.getY(positionInRoot);
        float bottom = height + top;
        float x = PackedOffset.unpackX(position);
        // Bounds are inclusive on every edge and in root coordinates: a node at (10, 20) sized 100
        // by 50 contains (110, 70) but not (111, 70).
        if (left <= x && x <= width + left) {
            float y = PackedOffset.unpackY(position);
            if (top <= y && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    private static final void enterAndMove(TouchHandler touchHandler, HistoryDescription historyDescription) {
        // Enter is delivered before move for the same history description.
        touchHandler.onEnter(historyDescription);
        touchHandler.onMove(historyDescription);
    }
}
