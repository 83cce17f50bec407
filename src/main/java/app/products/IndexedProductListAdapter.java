/*
 * Adds section indexing for fast scrolling to the product list adapter. swapCursor builds an
 * AlphabetIndexer over the incoming cursor's NOME column, using the alphabet string that AppUtils
 * returns for this context, and the three SectionIndexer methods delegate to that indexer. Until
 * an indexer has been built, or while the adapter holds no cursor, positions and sections come
 * back as 0 and the section array as null.
 */
package app.products;

import android.content.Context;
import android.database.Cursor;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

import app.ui2.AppUtils;

public class IndexedProductListAdapter extends ProductListAdapter implements SectionIndexer {

    /**
     * Null until swapCursor receives a non-null cursor while the alphabet string is non-empty;
     * each such swap replaces it with an indexer bound to the new cursor.
     */
    AlphabetIndexer indexer;

    public IndexedProductListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public int getPositionForSection(int section) {
        int result = 0;
        if (getCursor() != null) {
            if (this.indexer != null)
                result = this.indexer.getPositionForSection(section);
        }
        return result;
    }

    @Override
    public int getSectionForPosition(int position) {
        int result = 0;
        if (getCursor() != null) {
            if (this.indexer != null)
                result = this.indexer.getSectionForPosition(position);
        }
        return result;
    }

    @Override
    public Object[] getSections() {
        Object[] result = null;
        if (getCursor() != null) {
            if (this.indexer != null)
                result = this.indexer.getSections();
        }
        return result;
    }

    // swaps in the new cursor and rebuilds the alphabet index over its names
    @Override
    public Cursor swapCursor(Cursor cursor) {
        String ordering = AppUtils.getFallbackString(this.context);
        // With an empty alphabet string or a null cursor no indexer is built, and whatever indexer
        // an earlier swap created stays in place.
        if (!ordering.equalsIgnoreCase("") && cursor != null) {
            this.indexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("NOME"), ordering);
            this.indexer.setCursor(cursor);
        }
        return super.swapCursor(cursor);
    }
}
