/*
 * Empty interface with no methods, usable only as a type marker.
 */
package adapter;

public interface FilterCallback {
}
