/*
 * A node holder that also receives touch callbacks, as HitTester expects.
 */
package touch;

import ui.node.NodeHolder;

public interface HitTestable extends NodeHolder, TouchHandler {
}
