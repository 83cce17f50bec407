/*
 * Fills each history row, inflated from lista_historico, from the current cursor row: currency
 * symbol, description, date, total and a cloud icon. The DATA milliseconds and TIMEZONE_ID go
 * through AppUtils.formatDate together, and TOTAL is printed with digit grouping and two decimals.
 */
package app.history;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;
import androidx.cursoradapter.widget.CursorAdapter;
import app.ui2.AppUtils;

public class HistoryCursorAdapter extends CursorAdapter {
    Context context;

    public HistoryCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView desc = view.findViewById(R.id.DescricaoHist);
        TextView date = view.findViewById(R.id.DataHist);
        TextView total = view.findViewById(R.id.TotalHist);
        TextView tvSimbolo = view.findViewById(R.id.tvSimbolo);
        ImageView imageCloudHist = view.findViewById(R.id.imageCloudHist);

        // Every column read here must be in the cursor; getColumnIndex gives -1 for a missing name
        // and the read at that index then fails.
        tvSimbolo.setText(cursor.getString(cursor.getColumnIndex("SIMBOLO_MOEDA")));
        desc.setText(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
        long millisec = cursor.getLong(cursor.getColumnIndex("DATA"));
        String timezone = cursor.getString(cursor.getColumnIndex("TIMEZONE_ID"));
        double val = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
        date.setText(AppUtils.formatDate(context, millisec, timezone));
        // Width 6 only pads short values and trim removes the padding, e.g. 5.0 becomes "  5.00"
        // then "5.00", while 1234.5 becomes "1,234.50" with the default locale's separators.
        total.setText(String.format("%,6.2f", val).trim());
        // The cloud icon is shown only for entries with an empty time zone id
        var synced = timezone.equalsIgnoreCase("");
        if (!synced) {
            imageCloudHist.setVisibility(View.GONE);
        } else {
            imageCloudHist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        var v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_historico, parent, false);
        return v;
    }
}
