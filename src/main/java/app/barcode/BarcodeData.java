package app.barcode;

import java.io.Serializable;

/**
 * A barcode and what it names: the code (upc), the product description and its category.
 */
public class BarcodeData implements Serializable {

    private String upc;
    private String description;
    private String category;

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
