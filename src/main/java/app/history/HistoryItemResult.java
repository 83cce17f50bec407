/*
 * Serializable pair of a Report and its Tag category; the DAO's findById fills both from one
 * joined row, and either may be null.
 */
package app.history;

import app.model.Report;
import app.model.Tag;

import java.io.Serializable;

public class HistoryItemResult implements Serializable {
    private Report item;
    private Tag category;

    public Tag getCategory() {
        return category;
    }

    public Report getItem() {
        return item;
    }

    public void setCategory(Tag category) {
        this.category = category;
    }

    public void setItem(Report item) {
        this.item = item;
    }
}
