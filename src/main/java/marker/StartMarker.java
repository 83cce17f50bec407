/*
 * An empty Marker subtype that adds no members and is told apart only by its type.
 */
package marker;

import common.Marker;

public interface StartMarker extends Marker{

}
