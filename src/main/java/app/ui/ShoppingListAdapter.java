/*
 * Item helper that records removed items with ExclusionRecorder before allowing their removal. It
 * also gives FilterRecord items a global id looked up by table name and record id before reporting
 * them eligible.
 */
package app.ui;

import android.content.Context;

import app.filter.FilterRecord;
import base.BaseRecord;
import app.sync.BaseWebService;
import app.sync.ExclusionRecorder;

import br.com.brarilia.framework.register_and_list.ItemSyncHelper;

import java.util.List;

public class ShoppingListAdapter extends ItemSyncHelper {
    public ShoppingListAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean canRemove(List items) {
        new ExclusionRecorder(this.getContext()).saveDeletions(items);
        return true;
    }

    @Override
    protected boolean isEligible(BaseRecord item) {
        // Only FilterRecord items are changed, and every item is reported eligible.
        if (item instanceof FilterRecord) {
            ((FilterRecord)item).setGlobalId(BaseWebService.findGlobalId(this.getContext(), item.getTableName(), item.getId()));
        }
        return true;
    }
}
