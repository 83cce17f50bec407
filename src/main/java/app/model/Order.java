/*
 * Plain mutable record in which every field is read and written only through its own getter and
 * setter, with no checks, conversion or links between fields. Defaults come in two steps, field
 * initializers first and then the no-arg constructor, so a value assigned in both places ends with
 * the constructor's. Being Serializable, an Order carries all these fields, including the photo
 * bytes, under Java's default serialization.
 */
package app.model;

import java.io.Serializable;

/**
 * Order record: one PRODUTOS row. active, defaultPhoto, defaultCategory, position, system, sync and
 * notes get non-null defaults. The ids, names, photo, sequence and usedAt start null.
 */
public class Order implements Serializable {
    private Long id;
    private byte[] photo;
    private Long imageId;
    /**
     * Set to 1 both here and in the constructor; setActive(null) can still make getActive return
     * null.
     */
    private Integer active = 1;
    private String name;
    private Long categoryId;
    private Integer defaultCategory;
    /**
     * Kept apart from name: setName leaves it unchanged, so callers that rename an Order must set
     * both.
     */
    private String normalizedName;
    private Integer defaultPhoto = 0;
    private Long globalId;
    private String notes;
    private Integer position;
    /**
     * price is defaulted only by this initializer, and the constructor does not touch it.
     */
    private Double price = 0.0;
    private Long userId;
    private Integer sync = 1;
    private Long priceUnitId;
    private Long productsListId;
    /**
     * Like id and globalId, starts null and changes only through its own setter.
     */
    private Long sequence;
    private Integer system = 0;
    private Long unitId;
    /**
     * No default; getUsedAt returns null until setUsedAt is called, so unboxing it on a new Order
     * throws NullPointerException.
     */
    private Long usedAt;

    /**
     * Runs after the field initializers. active, defaultPhoto, system and sync repeat their
     * initializer values. defaultCategory (0), position (1) and notes ("") get their only defaults
     * here, so a new Order starts with them non-null.
     */
    public Order() {
        super();
        active = 1;
        defaultPhoto = 0;
        defaultCategory = 0;
        position = 1;
        system = 0;
        sync = 1;
        notes = "";
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Keeps the caller's array, and getPhoto returns that same reference, not a copy.
     */
    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalizedName(String normalizedName) {
        this.normalizedName = normalizedName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Stores any Integer, including null or values below 1, in place of the 1 set at construction.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceUnitId(Long priceUnitId) {
        this.priceUnitId = priceUnitId;
    }

    public void setProductsListId(Long productsListId) {
        this.productsListId = productsListId;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setSync(Integer sync) {
        this.sync = sync;
    }

    /**
     * Overwrites the 0 set at construction; no check limits the value stored.
     */
    public void setSystem(Integer system) {
        this.system = system;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public void setUsedAt(Long usedAt) {
        this.usedAt = usedAt;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getActive() {
        return active;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Integer getDefaultCategory() {
        return defaultCategory;
    }

    public Integer getDefaultPhoto() {
        return defaultPhoto;
    }

    public Long getGlobalId() {
        return globalId;
    }

    public Long getId() {
        return id;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public Long getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getNormalizedName() {
        return normalizedName;
    }

    public String getNotes() {
        return notes;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * Returns 0.0 on a new Order, not null, because of the field initializer; an explicit
     * setPrice(null) brings null back.
     */
    public Double getPrice() {
        return price;
    }

    public Long getPriceUnitId() {
        return priceUnitId;
    }

    public Long getProductsListId() {
        return productsListId;
    }

    public Long getSequence() {
        return sequence;
    }

    public Integer getSync() {
        return sync;
    }

    public Integer getSystem() {
        return system;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Long getUsedAt() {
        return usedAt;
    }

    public Long getUserId() {
        return userId;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDefaultCategory(Integer defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public void setDefaultPhoto(Integer defaultPhoto) {
        this.defaultPhoto = defaultPhoto;
    }

    public void setGlobalId(Long globalId) {
        this.globalId = globalId;
    }
}
