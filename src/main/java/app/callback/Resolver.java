/*
 * Declares a resolver that turns a no-argument Supplier callback into a result object.
 */
package app.callback;

public interface Resolver {
    interface Supplier {
        Object get();
    }
    Object resolve(Supplier callback);
}
