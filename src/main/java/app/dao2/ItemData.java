package app.dao2;

/**
 * Row model for the item list adapter. Every field is boxed, so any of them may be null.
 * ItemDiffCallback compares these fields, so a new field must be added there too, or changes to it
 * will not redraw the row.
 */
public class ItemData {

    private Double amount;
    private Integer count;
    /**
     * Compared by content with Arrays.equals, not by reference.
     */
    private byte[] image;
    private Boolean archived;
    private Boolean favorite;
    /**
     * Used as row identity by ItemDiffCallback.areItemsTheSame, which calls equals on the new
     * row's value. It must not be null there.
     */
    private Long productId;
    /**
     * Not part of the content comparison, so a change here alone does not redraw a row.
     */
    private Long listId;
    private Integer unitType;
    private String brand;
    private String name;
    private String category;
    private String note;
    private Integer priority;
    private Long ownerId;
    private String barcode;
    private Long itemId;
    private Double price, weight, estimatedPrice, discount;
    private Integer quantity;
    private Long groupId;
    private Long timestamp;
    /**
     * SwipeActionCallback unboxes this in an if, so a null value throws while a row is drawn.
     */
    private Boolean checked;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEstimatedPrice(Double estimatedPrice) {
        this.estimatedPrice = estimatedPrice;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Boolean getChecked() {
        return checked;
    }

    public Double getAmount() {
        return amount;
    }

    public Integer getCount() {
        return count;
    }

    public byte[] getImage() {
        return image;
    }

    public Boolean getArchived() {
        return archived;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getListId() {
        return listId;
    }

    public Integer getUnitType() {
        return unitType;
    }

    public String getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public Integer getPriority() {
        return priority;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getBarcode() {
        return barcode;
    }

    public Long getItemId() {
        return itemId;
    }

    public Double getPrice() {
        return price;
    }

    public Double getWeight() {
        return weight;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Double getDiscount() {
        return discount;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Double getEstimatedPrice() {
        return estimatedPrice;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
