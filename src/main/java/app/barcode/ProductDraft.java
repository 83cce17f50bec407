package app.barcode;

import app.products.ProductDetail;

import java.io.Serializable;

/**
 * The result of a scan: the code read (kept as the name), the product it leads to, and whether
 * the product was already added (active).
 */
public class ProductDraft implements Serializable {

    private String name;
    private ProductDetail product;
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductDetail getProduct() {
        return product;
    }

    public void setProduct(ProductDetail product) {
        this.product = product;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
