/*
 * Pairs an int position with a ListasEnvelope target; setCode writes the position and setLists
 * writes the target.
 */
package app.telriza;

import app.lists.ListasEnvelope;

public class ListSelection {

    private int position;
    private ListasEnvelope target;

    public int getPosition() {
        return position;
    }

    public ListasEnvelope getTarget() {
        return target;
    }

    /**
     * Stores into position, which getPosition returns.
     */
    public void setCode(int position) {
        this.position = position;
    }

    public void setLists(ListasEnvelope target) {
        this.target = target;
    }
}
