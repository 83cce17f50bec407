/*
 * Mutable description of one record change, passed to ItemSyncHelper.applyChange. The group picks
 * the bucket, and the id and record say what changed; kind and label are carried along.
 */
package br.com.brarilia.framework.register_and_list;

import base.BaseRecord;

public class ChangeEvent {

    private int group;
    private int kind;
    private BaseRecord item;
    private Long id;
    private String label;
    private int flag;

    {
        // Every instance starts with flag 1 before any setter runs.
        flag = 1;
    }

    public int getGroup() {
        return group;
    }

    public int getKind() {
        return kind;
    }

    public BaseRecord getItem() {
        return item;
    }

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }


    public void setGroup(int group) {
        this.group = group;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setItem(BaseRecord item) {
        this.item = item;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
