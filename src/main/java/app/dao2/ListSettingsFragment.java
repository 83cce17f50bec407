/*
 * A dialog that shows and saves whether one list displays images. initFields reads the list id,
 * bindViews seeds the switch, and putResult writes the switch back as 1 or 0 and returns 1.
 */
package app.dao2;

import app.lists.ListRepository;
import app.lists.ListaRow;
import app.ui2.AppPreferences;
import app.dialog.BaseDialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import br.com.brarilia.shoppinglist.R;

public class ListSettingsFragment extends BaseDialogFragment {

    private Switch showImagesSwitch;

    private long listId;

    @Override
    protected void initFields() {
        this.setLayoutId(R.layout.dialog_list_settings);
        Bundle args = getArguments();
        // The fragment must be created with arguments, and a missing LIST_ID key reads as 0.
        listId = args.getLong("LIST_ID");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void bindViews(View view) {
        ListRepository listRep = new ListRepository(getActivity());
        showImagesSwitch = view.findViewById(R.id.chkShowImages);

        ListaRow lista = listRep.getListInfo(listId);
        int showImagesFlag;
        // the list's own setting wins over the global preference
        if (lista.getOrder() != null) {
            showImagesFlag = lista.getOrder();
        } else {
            showImagesFlag = AppPreferences.getIntOr(getActivity(), "SHOW_IMAGES", 1);
        }
        // Only a value of 1 turns the switch on.
        showImagesSwitch.setChecked(showImagesFlag == 1);
    }

    @Override
    protected int putResult(Intent data) {
        ListRepository listRep = new ListRepository(getActivity());
        // Relies on bindViews having run first, since the switch is assigned there.
        int showImagesFlag = showImagesSwitch.isChecked() ? 1: 0;
        listRep.setShowImages(listId, showImagesFlag);
        return 1;
    }
}
