/*
 * Record that names its table "list_filter" and keeps its id in filterId through the overridden
 * getId and setId. It answers CountProvider's getCount with sortOrder, which setSortOrder writes.
 */
package app.model;

import base.BaseRecord;
import br.com.brarilia.framework.register_and_list.CountProvider;

public class ListFilter extends BaseRecord implements CountProvider {
    private Long filterId;
    private String label;
    private Integer sortOrder;
    private byte[] content;
    private Long ownerId;

    @Override
    public Integer getCount() {
        // Returns sortOrder, which has no initializer, so the count is null until setSortOrder is
        // called.
        return sortOrder;
    }

    @Override
    public Long getId() {
        return filterId;
    }

    @Override
    public String getTableName() {
        return "list_filter";
    }

    @Override
    public void setId(Long id) {
        filterId = id;
    }

    public byte[] getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
