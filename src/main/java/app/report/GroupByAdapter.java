package app.report;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the group-by choices; the item id is the option id.
 */
public class GroupByAdapter extends ArrayAdapter<GroupByOption> {

    public GroupByAdapter(Context context, List<GroupByOption> options) {
        super(context, android.R.layout.simple_spinner_item, options);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** Position of the option with that id, or 0 when none has it. */
    public int findPositionById(int id) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }
}
