/*
 * Plain mutable record in which each field has its own getter and setter, and none of them checks,
 * converts or ties one value to another. Defaults come in two steps, field initializers first and
 * then the no-arg constructor, so a value set in both places ends with the constructor's. After
 * construction checked, quantity, tax, coupon, haveTax, haveCoupon, couponType, position, type,
 * note and sync are non-null. Being Serializable, an Invoice carries all these fields, including
 * the photo bytes, under Java's default serialization.
 */
package app.model;

import java.io.Serializable;

/**
 * Invoice record: one ITENS_LISTA row. quantity, price, tax and coupon are Double. The ids and
 * sequence are Long and start null until set.
 */
public class Invoice implements Serializable {
    private Long categoryId;
    private Integer checked = 0;
    /**
     * Declared without an initializer; it is non-null only because the constructor sets 0.0, so
     * dropping that constructor line would leave coupon null on a new Invoice.
     */
    private Double coupon;
    /**
     * Defaulted only here. The constructor leaves quantity at 1.0, while coupon and tax
     * start at 0.0.
     */
    private Double quantity = 1.0;
    /**
     * price has no default and stays null until setPrice is called.
     */
    private Double price;
    private Integer couponType;
    private byte[] alternativePhoto;
    private Integer haveCoupon;
    private Integer haveTax;
    /**
     * id and the other Long ids are independent of each other; no setter here checks or links
     * them, so each stays null until its own setter runs.
     */
    private Long id;
    private Long priceUnitId;
    private Long globalId;
    private Long listId;
    /**
     * Empty string, not null, on a new Invoice; setNote(null) still stores null, so readers of
     * getNote cannot assume a non-null value.
     */
    private String note = "";
    private Integer position;
    private Long productId;
    private Long sequence;
    private Integer sync = 1;
    private Double tax = 0.0;
    private Integer type = 0;
    private Long unitId;
    private Long userId;

    /**
     * Runs after the field initializers. checked, type, note, sync and tax repeat
     * their initializer values. position, haveTax, haveCoupon, coupon and couponType get their
     * only defaults here: 1, 0, 0, 0.0 and 1.
     */
    public Invoice() {
        super();
        checked = 0;
        // Every new Invoice starts at position 1, so instances that never call setPosition share
        // that value.
        position = 1;
        type = 0;
        note = "";
        sync = 1;
        haveTax = 0;
        tax = 0.0;
        haveCoupon = 0;
        coupon = 0.0;
        couponType = 1;
    }

    /**
     * Keeps the caller's array itself, and getAlternativePhoto returns that same array.
     */
    public void setAlternativePhoto(byte[] alternativePhoto) {
        this.alternativePhoto = alternativePhoto;
    }

    public void setHaveCoupon(Integer haveCoupon) {
        this.haveCoupon = haveCoupon;
    }

    public void setHaveTax(Integer haveTax) {
        this.haveTax = haveTax;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setGlobalId(Long globalId) {
        this.globalId = globalId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceUnitId(Long priceUnitId) {
        this.priceUnitId = priceUnitId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setSync(Integer sync) {
        this.sync = sync;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setChecked(Integer checked) {
        this.checked = checked;
    }

    public void setCoupon(Double coupon) {
        this.coupon = coupon;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Integer getChecked() {
        return checked;
    }

    public Double getCoupon() {
        return coupon;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public byte[] getAlternativePhoto() {
        return alternativePhoto;
    }

    public Integer getHaveCoupon() {
        return haveCoupon;
    }

    public Integer getHaveTax() {
        return haveTax;
    }

    public Long getId() {
        return id;
    }

    public Long getGlobalId() {
        return globalId;
    }

    public Long getListId() {
        return listId;
    }

    public String getNote() {
        return note;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * Returns null until setPrice runs, so unboxing it to a double on a fresh Invoice throws
     * NullPointerException.
     */
    public Double getPrice() {
        return price;
    }

    public Long getPriceUnitId() {
        return priceUnitId;
    }

    public Long getProductId() {
        return productId;
    }

    /**
     * Returns 1.0 on a new Invoice from the field initializer; only an explicit setQuantity
     * changes it, null included.
     */
    public Double getQuantity() {
        return quantity;
    }

    public Long getSequence() {
        return sequence;
    }

    public Integer getSync() {
        return sync;
    }

    /**
     * Returns 0.0 on a new Invoice while getPrice returns null, so a sum of price and tax on a
     * fresh instance needs a null check on price only.
     */
    public Double getTax() {
        return tax;
    }

    public Integer getType() {
        return type;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Long getUserId() {
        return userId;
    }
}
