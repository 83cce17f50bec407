/*
 * Holds one shopping-list row as boxed values (names, ids, prices, tax and coupon data, image
 * bytes, a checked flag, a note and a position) with plain getters and setters and no logic.
 * ItemDiffCallback compares these values to decide which rows to rebind, and SwipeActionCallback
 * reads the checked flag to pick its swipe icon. A null field means unset, and the diff treats
 * null as different from any value, including false or 0.
 */
package app.dao2;

public class ItemData {

    private Double coupon;
    private Integer couponType;
    /**
     * Compared by content with Arrays.equals, so a fresh array with the same bytes counts as
     * unchanged; the getter hands back this same array, not a copy.
     */
    private byte[] image;
    /**
     * To the diff, null, false and true are three distinct states, so going from null to false
     * rebinds the row.
     */
    private Boolean haveCoupon;
    private Boolean haveTax;
    /**
     * Not compared by ItemDiffCallback: areItemsTheSame uses itemId, and areContentsTheSame
     * skips this field, so a change here alone does not redraw a row.
     */
    private Long productId;
    private Long listId;
    private Integer multiplyValue;
    private String categoryName;
    private String name;
    private String unitName;
    private String note;
    /**
     * Compared in areContentsTheSame, so rows whose only change is a new position are still
     * rebound.
     */
    private Integer position;
    private Long priceUnitId;
    private String priceUnitName;
    /**
     * Identity key: areItemsTheSame matches old and new rows by this value, so it has to be set on
     * every row of a new list.
     */
    private Long itemId;
    /**
     * Compared with Double.equals, so 0.0 and -0.0 differ while two NaN values match; a rounding
     * change such as 0.1+0.2 against 0.3 also counts as a change.
     */
    private Double quantity, tax, price, total;
    private Integer type;
    private Long categoryId;
    private Long unitId;
    /**
     * onChildDraw unboxes this in an if test, so it has to be non-null for any row the swipe
     * helper draws.
     */
    private Boolean checked;

    public void setCoupon(Double coupon) {
        this.coupon = coupon;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setHaveCoupon(Boolean haveCoupon) {
        this.haveCoupon = haveCoupon;
    }

    public void setHaveTax(Boolean haveTax) {
        this.haveTax = haveTax;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setMultiplyValue(Integer multiplyValue) {
        this.multiplyValue = multiplyValue;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setPriceUnitId(Long priceUnitId) {
        this.priceUnitId = priceUnitId;
    }

    public void setPriceUnitName(String priceUnitName) {
        this.priceUnitName = priceUnitName;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Boolean getChecked() {
        return checked;
    }

    public Double getCoupon() {
        return coupon;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public byte[] getImage() {
        return image;
    }

    public Boolean getHaveCoupon() {
        return haveCoupon;
    }

    public Boolean getHaveTax() {
        return haveTax;
    }

    public Long getProductId() {
        return productId;
    }

    public Long getListId() {
        return listId;
    }

    public Integer getMultiplyValue() {
        return multiplyValue;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return name;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getNote() {
        return note;
    }

    public Integer getPosition() {
        return position;
    }

    public Long getPriceUnitId() {
        return priceUnitId;
    }

    public String getPriceUnitName() {
        return priceUnitName;
    }

    public Long getItemId() {
        return itemId;
    }

    public Double getQuantity() {
        return quantity;
    }

    public Double getTax() {
        return tax;
    }

    public Integer getType() {
        return type;
    }

    public Double getTotal() {
        return total;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Double getPrice() {
        return price;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
