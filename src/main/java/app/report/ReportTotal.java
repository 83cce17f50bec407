package app.report;

import java.io.Serializable;

import app.ui3.ChartValue;

/**
 * All fields are boxed, so each getter returns null until its setter runs. Callers that unbox
 * total or average must check for null first.
 */
public class ReportTotal extends ChartValue implements Serializable {

    private Long id;
    private String category;
    private Double total;
    private String unit;
    private Double average;

    public Long getId() {
        return id;
    }

    public Double getTotal() {
        return total;
    }

    public String getUnit() {
        return unit;
    }

    public Double getAverage() {
        return average;
    }

    public String getCategory() {
        return category;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
