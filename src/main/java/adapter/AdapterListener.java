/*
 * Empty interface with no methods, used only as a type.
 */
package adapter;

public interface AdapterListener {
}
