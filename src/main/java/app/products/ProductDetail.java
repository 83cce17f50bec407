/*
 * Serializable holder returned by the detail lookups. It groups a product Order with a Note kept
 * as the store and an Attachment kept as the price, each exposed through a plain getter and
 * setter.
 */
package app.products;

import app.model.Attachment;
import app.model.Note;
import app.model.Order;

import java.io.Serializable;

public class ProductDetail implements Serializable {

    private Order product;

    private Note store;

    private Attachment price;

    public Note getStore() {
        return store;
    }

    public Attachment getPrice() {
        return price;
    }

    public Order getProduct() {
        return product;
    }

    public void setStore(Note store) {
        this.store = store;
    }

    public void setPrice(Attachment price) {
        this.price = price;
    }

    public void setProduct(Order product) {
        this.product = product;
    }
}
