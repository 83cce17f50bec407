/*
 * Mutable carrier for one purchase entry's values: description, amount, count, price, discount,
 * quantity, tax, time zone id, sort order, position and row id. It holds no logic, so nothing is
 * checked on set or derived from another field.
 */
package app.history;

public class PurchaseEntry {
    /**
     * Every field is a boxed type that starts as null, so a getter returns null for any value
     * never set, and unboxing that result into a primitive throws NullPointerException.
     */
    private Long rowId;
    private String description;
    private Double amount;
    private Integer count;
    private Double price;
    private Double discount;
    private Integer quantity;
    private String timezone;
    private Integer sortOrder;
    private Double tax;
    private Integer position;

    public Double getTax() {
        return tax;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getDescription() {
        return description;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getTimezone() {
        return timezone;
    }

    public Double getPrice() {
        return price;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
