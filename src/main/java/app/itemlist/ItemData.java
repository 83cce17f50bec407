/*
 * Mutable record for one list entry: timestamp, name, image bytes, item and parent ids, label,
 * group id, price, type, sort order, description and weight. The constructor sets type and item id
 * to 0, which are also their default values. Every other field keeps its default (0, 0.0 or null)
 * until a setter runs.
 */
package app.itemlist;

public class ItemData {
	
	private long timestamp;
	
	private String name;
	
	/**
	 * The setter stores the array reference it is given, and getImage returns that same array, so
	 * changes through either side are shared.
	 */
	private byte[] image;
	
	private long itemId;
	
	private long parentId;
	
	private String label;
	
	/**
	 * Boxed, unlike itemId and parentId, so it can be null.
	 */
	private Long groupId;
	
	private double price;
	
	private int type;
	
	private long sortOrder;
	
	private String description;
	
	private double weight;
	
	public ItemData() {
		setType(0);
		setItemId(0);		
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public String getName() {
		return name;
	}
	
	public byte[] getImage() {
		return image;
	}

	public long getItemId() {
		return itemId;
	}

	public long getParentId() {
		return parentId;
	}

	public String getLabel() {
		return label;
	}

	public Long getGroupId() {
		return groupId;
	}

	public double getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public long getSortOrder() {
		return sortOrder;
	}

	public String getDescription() {
		return description;
	}
	
	public double getWeight() {
		return weight;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSortOrder(long sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
