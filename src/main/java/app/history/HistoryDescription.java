/*
 * Serializable holder of one history description, which also serves as its Labeled label, so both
 * are null until set.
 */
package app.history;

import java.io.Serializable;

import app.token.Labeled;

public class HistoryDescription implements Serializable, Labeled {
    private String description;

    @Override
    public String getLabel() {
        return getDescription();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
