/*
 * Holds one row of a received shopping list: name, unit, note, price data, tax data and a bitmap
 * image, plus a kind that picks header or item layout. ShoppingItemAdapter reads these fields to
 * fill a row and to work out the total price. The int flags taxable and fractional count as true
 * only when equal to 1.
 */
package app.telriza;

import android.graphics.Bitmap;

public class ShoppingItem {
    private long id;
    /**
     * Transient, so Java serialization and serializers that honour the modifier leave the bitmap
     * out.
     */
    private transient Bitmap image;
    private String name;
    private String unit;
    private String category;
    private String note;
    /**
     * When non-null the adapter converts the price from unit into this value; when null it uses
     * status to judge the unit instead.
     */
    private String currency;
    private long sortOrder;
    private int count;
    private double price;
    private double discount;
    /**
     * 0 selects the header layout and 1 the item row in ShoppingItemAdapter.
     */
    private int kind;
    /**
     * Passed as the amount to the price calculation, with the unit price as the other factor.
     */
    private double weight;
    /**
     * Read as a flag by the adapter: 1 means true, any other value false.
     */
    private int fractional;
    private int taxable;
    private double taxRate;
    private int taxType;
    /**
     * Used as the unit-validity flag when currency is null: 1 counts as a valid unit.
     */
    private int status;
    private int quantity;

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public int getTaxType() {
        return taxType;
    }

    public int getFractional() {
        return fractional;
    }

    public int getTaxable() {
        return taxable;
    }

    /**
     * Boxes the primitive id, so this never returns null.
     */
    public Long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getNote() {
        return note;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount() {
        return discount;
    }

    public int getKind() {
        return kind;
    }

    public double getWeight() {
        return weight;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public void setFractional(int fractional) {
        this.fractional = fractional;
    }

    public void setTaxable(int taxable) {
        this.taxable = taxable;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
