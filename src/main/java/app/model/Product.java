/*
 * Mutable product holder that serves NamedItem through getDisplayName, which returns name, and
 * IdentifiableItem through getId, which returns productId. Both interface answers read the same
 * fields that getName and setProductId use, so there is no separate display or id state. status
 * and sortOrder start at 1 and every other field at null.
 */
package app.model;

import item.IdentifiableItem;
import item.NamedItem;

public class Product implements NamedItem, IdentifiableItem {
    private Long productId;
    private String name;
    private Long brandId;
    private Integer status = 1;
    private Long categoryId;
    private Long taxId;
    private String description;
    private Long supplierId;
    private Integer sortOrder = 1;

    @Override
    public String getDisplayName() {
        // Same value as getName; a null name gives a null display name.
        return name;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getTaxId() {
        return taxId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    @Override
    public Long getId() {
        // Reads productId, so getId stays null until setProductId is called.
        return productId;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTaxId(Long taxId) {
        this.taxId = taxId;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }
}
