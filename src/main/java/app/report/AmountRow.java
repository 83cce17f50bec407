package app.report;

import java.io.Serializable;

import app.chart.ChartValue;

/**
 * A total-expenses row that also carries the quantity bought and its unit (product modes).
 */
public class AmountRow extends ChartValue implements Serializable {

    private Double quantity = 0.0;
    private String unit;

    public Double getQuantity() {
        return quantity;
    }

    public void setAmount(double quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
