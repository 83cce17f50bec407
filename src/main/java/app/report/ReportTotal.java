package app.report;

import java.io.Serializable;

import app.chart.ChartValue;

/**
 * A price-change row. The unit goes into category and the store name into unit; the purchase time
 * (seconds plus the zone offset) is the id, the tax rate is the average, and the value (price
 * with tax) comes from ChartValue.
 */
public class ReportTotal extends ChartValue implements Serializable {

    private Long id;
    private String category;
    private Double price;
    private String unit;
    private Double average = 0.0;

    public Long getId() {
        return id;
    }

    public Double getPrice() {
        return price;
    }

    public String getStore() {
        return unit;
    }

    public Double getAverage() {
        return average;
    }

    public String getCategory() {
        return category;
    }

    public Double getSubtotal() {
        return getValue();
    }

    public Double getAdjustment() {
        return getPercent();
    }

    public void setTimestamp(long id) {
        this.id = id;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTax(double average) {
        this.average = average;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
