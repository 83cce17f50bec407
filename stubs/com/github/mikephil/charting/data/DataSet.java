// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart 3.1.0, not served by any registry):
// only the members the app calls, drawing plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        // Null or empty keeps the old colours here; MPAndroidChart takes the list as given.
        this.colors = colors == null || colors.isEmpty() ? this.colors : colors;
    }
}
