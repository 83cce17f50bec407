/*
 * Base cursor adapter that builds each row by inflating one layout resource; subclasses supply the
 * data binding. The constructor gets the system LayoutInflater and sets both the row layout and
 * the drop-down layout to the same id, so drop-down entries look like normal rows.
 */
package cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class InflatingCursorAdapter
        extends CursorAdapter {
    private LayoutInflater inflater;
    private int layoutId;
    /**
     * Starts equal to layoutId; newDropDownView inflates whatever it holds.
     */
    private int dropDownLayoutId;

    public InflatingCursorAdapter(Context context, int layoutId,
                                  Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutId = layoutId;
        this.dropDownLayoutId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.layoutId, parent, false);
    }

    @Override
    public View newDropDownView(
            Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.dropDownLayoutId, parent, false);
    }
}
