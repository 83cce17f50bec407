/*
 * Plain serializable bean holding one product's columns. getLabel returns the name, so the object
 * can serve as a Labeled token. getId and getProductId read the same field, while itemId is a
 * separate value with its own setter.
 */
package app.itemlist;

import java.io.Serializable;

import app.token.Labeled;

/**
 * A catalog product row (PRODUTOS), also used as a product token in the report filters, where
 * only the name is set.
 */
public class Product implements Serializable, Labeled {
    private long id;
    private String name;
    private long categoryId;
    private long unitId;
    private double price;
    /**
     * Independent of id; nothing here links the two, so callers must set it themselves.
     */
    private long itemId;
    /**
     * Raw image bytes, stored and returned by reference and serialized with the object.
     */
    private byte[] image;

    @Override
    public String getLabel() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The product's own id (PRODUTOS._id). */
    public long getProductId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
