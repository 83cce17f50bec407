/*
 * Mutable set of values (owner, category, parent, unit and group ids, a label, a status and a
 * mode), each with its own getter and setter and no logic between them.
 */
package app.model;

public class Criteria {
    private Long ownerId;
    private String label;
    private Long categoryId;
    /**
     * Starts at 1 rather than null, so getStatus returns 1 until setStatus replaces it;
     * setStatus(null) makes it null again.
     */
    private Integer status = 1;
    private Long parentId;
    private Long unitId;
    /**
     * Defaults to 1 like status; the other six fields have no initializer and read null until set.
     */
    private Integer mode = 1;
    private Long groupId;

    public String getLabel() {
        return label;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Integer getMode() {
        return mode;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
