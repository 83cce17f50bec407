/*
 * Serializable bundle of five related records for one list item; only item and list can be read
 * back here, the other three only set.
 */
package app.dao2;

import java.io.Serializable;

import app.model.Invoice;
import app.model.Note;
import app.model.Order;
import app.model.Remark;

public class ListInfo implements Serializable {

    /**
     * Serializing this object also writes each non-null field, so their types must be serializable
     * too.
     */
    private Note options;
    private Invoice item;
    private Remark list, listCopy;
    private Order details;

    public Invoice getItem() {
        return item;
    }

    public Remark getList() {
        return list;
    }

    public void setOptions(Note options) {
        this.options = options;
    }

    public void setItem(Invoice item) {
        this.item = item;
    }

    public void setListCopy(Remark listCopy) {
        this.listCopy = listCopy;
    }

    public void setDetails(Order details) {
        this.details = details;
    }

    public void setList(Remark list) {
        this.list = list;
    }
}
