/*
 * Serializable report row holding a label, a value and a percent, plus a row type, a stripe flag
 * and an optional extra text and value. Several alias accessors read or write the same fields:
 * name and description map to label, total and amount to value, percentage and percent change to
 * percent, and highlighted and even to the stripe flag.
 */
package app.chart;

import java.io.Serializable;

/**
 * One report row, the base of the row family (AmountRow, CodeDescription, ReportTotal). Rows are
 * serializable because the report screens hand them to their chart screens in the ITEMS extra.
 * Type: 1 = detail row, 2 = group header, 3 = group total, 4 = spacer.
 */
public class ChartValue implements Serializable {

    private String label;
    /**
     * Value and percent start at 0.0 and are set only through primitive setters, so getValue and
     * getPercent never return null.
     */
    private Double value = 0.0;
    private Double percent = 0.0;
    private int type = 1;
    private boolean striped;
    private String extraText;
    /**
     * Unlike value and percent, the extra value has no default and may be null.
     */
    private Double extraValue;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return label;
    }

    public void setName(String name) {
        this.label = name;
    }

    public String getDescription() {
        return label;
    }

    public void setDescription(String description) {
        this.label = description;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Double getTotal() {
        return value;
    }

    public Double getAmount() {
        return value;
    }

    public Double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setPercentChange(double percentChange) {
        this.percent = percentChange;
    }

    public Double getPercentage() {
        return percent;
    }

    public void setPercentage(double percentage) {
        this.percent = percentage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isStriped() {
        return striped;
    }

    public void setStriped(boolean striped) {
        this.striped = striped;
    }

    /**
     * Returns the stripe flag boxed; it is never null because the field is a primitive.
     */
    public Boolean getHighlighted() {
        return striped;
    }

    public void setEven(boolean even) {
        this.striped = even;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public Double getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(Double extraValue) {
        this.extraValue = extraValue;
    }
}
