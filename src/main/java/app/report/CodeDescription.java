package app.report;

import java.io.Serializable;

import app.chart.ChartValue;

/**
 * A price-comparison row: product (description) and unit (code), the store it was bought in, the
 * average price (value) and the percentage above the cheapest store.
 */
public class CodeDescription extends ChartValue implements Serializable {

    private String unit;
    private String store;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCode() {
        return unit;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public Double getVariation() {
        return getPercent();
    }

    public String getQuantity() {
        return unit;
    }
}
