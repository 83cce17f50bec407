/*
 * Holder of a tag id and name, with version starting at 1; only name has a getter.
 */
package app.model;

public class Tag {
    private Long tagId;
    private String name;
    private Integer version = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }
}
