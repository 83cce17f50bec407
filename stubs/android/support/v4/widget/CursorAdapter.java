package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for the old support-v4 CursorAdapter (not served by Maven Central), which the
 * drag-sort-listview AAR's DragSortCursorAdapter extends. It is androidx's CursorAdapter, the same
 * class after the support library's move to androidx.
 */
public abstract class CursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {

    public CursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    public CursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public CursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }
}
