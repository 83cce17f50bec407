/*
 * Callbacks for pointer cancel, down, enter, hover, exit and move events; only onHover returns a
 * result.
 */
package touch;

public interface TouchHandler {
    void onCancel(HistoryDescription historyDescription);

    void onDown(HistoryDescription historyDescription);

    void onEnter(HistoryDescription historyDescription);

    boolean onHover(HistoryDescription historyDescription);

    void onExit(HistoryDescription historyDescription);

    void onMove(HistoryDescription historyDescription);
}
