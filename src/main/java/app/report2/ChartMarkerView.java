/*
 * Marker drawn over a highlighted chart entry. It shows a label chosen by the entry's x index and
 * the entry's y value, formatted by the given formatter and prefixed with the activity's currency
 * symbol. The context must be a HistoryStatisticsActivity, since refreshContent casts it.
 */
package app.report2;

import android.content.Context;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.history_statistics.HistoryStatisticsActivity;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class ChartMarkerView extends MarkerView {

    private final TextView valueText;
    private final TextView labelText;
    private final ValueFormatter valueFormatter;
    private ArrayList labels;
    private Context context;

    public ChartMarkerView(Context context, ValueFormatter valueFormatter, ArrayList labels) {
        super(context, R.layout.marker_view);
        this.valueFormatter = valueFormatter;
        this.labels = labels;
        this.valueText = findViewById(R.id.lblValue);
        this.labelText = findViewById(R.id.lblLabel);
        this.context = context;
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally and puts its bottom on the point: a 100 by 40 marker
        // gets the offset (-50, -40).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        String currencySymbol = ((HistoryStatisticsActivity) context).getViewModel().getCurrencySymbol();
        // When x falls beyond the label list, both texts keep their previous content instead of
        // throwing.
        if ((int) entry.getX() < labels.size()) {
            labelText.setText((CharSequence) labels.get((int) entry.getX()));
            valueText.setText(currencySymbol + " " + valueFormatter.getFormattedValue(entry.getY()));
        }
        super.refreshContent(entry, highlight);
    }
}
