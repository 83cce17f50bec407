/*
 * Holds one list row: the chart value, the color that buildChartItems picks for it and the caption
 * text; ReportListAdapter reads all three when it binds the row.
 */
package app.report2;

import app.chart.ChartValue;

public class ChartItem {

    private Integer color;
    private ChartValue entry;
    private String caption;

    public Integer getColor() {
        return color;
    }

    public String getCaption() {
        return caption;
    }

    public ChartValue getEntry() {
        return entry;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setEntry(ChartValue entry) {
        this.entry = entry;
    }
}
