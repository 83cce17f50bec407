/*
 * Holds one chart category: the label listed in the spinner and the list of entries showChart
 * draws as bars.
 */
package app.chart;

import java.util.List;

public class ChartCategory {
    private String label;
    private List entries;

    public String getLabel() {
        return label;
    }

    public List getEntries() {
        return entries;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }
}
