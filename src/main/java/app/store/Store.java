/*
 * Serializable holder for one store row: id, name and normalized name, linked products list, sort
 * order, flags and a pending-item count. Several accessors share one field. isOrderEnabled,
 * setOrderEnabled and getUseStoreOrder all read or write customizedCategorySortOrder.
 * setRememberPrices and hasSeparatePrices share rememberPricesFromThisStore. Setting either field
 * under one name changes what the other names return. Until set, fields hold Java defaults: 0,
 * null or false.
 */
package app.store;

import java.io.Serializable;

/**
 * One row of the STORE table as the store screens and StoreDao2 use it.
 */
public class Store implements Serializable {
    private long id;
    private String name;
    private String normalizedName;
    /**
     * Id of the linked products list; 0 while unset.
     */
    private long productsListId;
    /**
     * Sort position of the store; 0 while unset.
     */
    private int order;
    private boolean required;
    private boolean customizedCategorySortOrder;
    private boolean rememberPricesFromThisStore;
    private int pendingItems;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNormalizedName() {
        return normalizedName;
    }

    public void setNormalizedName(String normalizedName) {
        this.normalizedName = normalizedName;
    }

    public long getProductsListId() {
        return productsListId;
    }

    public void setProductsListId(long productsListId) {
        this.productsListId = productsListId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * CUSTOMIZED_CATEGORY_SORT_ORDER: the store sorts the categories in its own order.
     */
    public boolean getCustomizedCategorySortOrder() {
        return customizedCategorySortOrder;
    }

    public void setCustomizedCategorySortOrder(boolean customizedCategorySortOrder) {
        this.customizedCategorySortOrder = customizedCategorySortOrder;
    }

    /**
     * Same field as getCustomizedCategorySortOrder, under another name.
     */
    public boolean isOrderEnabled() {
        return customizedCategorySortOrder;
    }

    /**
     * Writes the same field as setCustomizedCategorySortOrder.
     */
    public void setOrderEnabled(boolean orderEnabled) {
        this.customizedCategorySortOrder = orderEnabled;
    }

    /**
     * Autoboxed from a primitive, so the Boolean returned is never null.
     */
    public Boolean getUseStoreOrder() {
        return customizedCategorySortOrder;
    }

    /**
     * REMEMBER_PRICES_FROM_THIS_STORE: prices are kept per store instead of per product.
     */
    public boolean getRememberPricesFromThisStore() {
        return rememberPricesFromThisStore;
    }

    public void setRememberPricesFromThisStore(boolean rememberPricesFromThisStore) {
        this.rememberPricesFromThisStore = rememberPricesFromThisStore;
    }

    /**
     * Writes the same field as setRememberPricesFromThisStore.
     */
    public void setRememberPrices(boolean rememberPrices) {
        this.rememberPricesFromThisStore = rememberPrices;
    }

    /**
     * Same field as getRememberPricesFromThisStore.
     */
    public boolean hasSeparatePrices() {
        return rememberPricesFromThisStore;
    }

    /**
     * Number of unchecked items in the store's lists, as the store list shows it.
     */
    public int getPendingItems() {
        return pendingItems;
    }

    public void setPendingItems(int pendingItems) {
        this.pendingItems = pendingItems;
    }
}
