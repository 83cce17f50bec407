package app.marker;

import base.Marker;

/**
 * Declares no members; it only adds a subtype of Marker.
 */
public interface LowerMarkerH extends Marker {
}
