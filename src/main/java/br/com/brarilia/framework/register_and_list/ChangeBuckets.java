/*
 * Holds four growable lists that sort pending record changes into created, updated, removed and
 * selected buckets. The getters hand back the live lists, so callers change them in place.
 */
package br.com.brarilia.framework.register_and_list;

import java.util.ArrayList;
import java.util.List;

public class ChangeBuckets {

    private List created;
    private List updated;
    private List removed;
    private List selected;

    public ChangeBuckets() {
        created = new ArrayList();
        updated = new ArrayList();
        selected = new ArrayList();
        removed = new ArrayList();
    }

    public List getCreated() {
        return created;
    }

    public List getUpdated() {
        return updated;
    }

    public List getSelected() {
        return selected;
    }

    public List getRemoved() {
        return removed;
    }

}
