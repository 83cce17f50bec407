/*
 * Checked exception that carries only a message, for sync failures.
 */
package app.sync;

public class SyncException extends Exception {
    public SyncException(String m) {
        super(m);
    }
}
