package app.marker;

import javax.measure.Quantity;

/**
 * Declares no members; it only adds a subtype of Quantity.
 */
public interface LowerMarkerN extends Quantity {
}
