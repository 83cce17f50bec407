/*
 * Mutable holder for one category row: group and category ids, name, position, a default flag and
 * a visibility flag. Every field is a reference type, so each reads as null until its setter runs.
 * The class has no constructor logic and no validation, and each getter returns the last value
 * set.
 */
package app.category;

public class Category {

	private Long groupId;

	private Long categoryId;
	private String name;
	private Integer position;
	private Boolean defaultFlag;
	private Boolean visible;

	public Long getGroupId() {
		return groupId;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public Integer getPosition() {
		return position;
	}

	public Boolean getDefaultFlag() {
		return defaultFlag;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public void setDefaultFlag(Boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

}
