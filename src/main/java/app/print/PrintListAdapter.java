/*
 * Base for printable list adapters; by default no view gets a second measuring pass.
 */
package app.print;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class PrintListAdapter extends BaseAdapter implements PrintPageSource
{
    protected boolean needsRemeasure(View v)
    {
	return false;
    }
}
