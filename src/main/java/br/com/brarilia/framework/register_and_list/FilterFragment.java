package br.com.brarilia.framework.register_and_list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStoreOwner;

import app.dialog.BaseDialogFragment;
import model.FilterHost;
import model.FilterViewModel;
import res.BindingIds;
import res.StringIds;
import res.ViewIds;
import app.base.BaseToolbarActivity;
import app.device.BitmapUtils;

/**
 * Dialog for editing a filter. The filter view model comes from the host activity or the target
 * fragment.
 */
public class FilterFragment extends BaseDialogFragment {

    CheckBox optionCheckBox;
    Button applyButton;

    public FilterFragment() {
    }

    @Override
    protected void initFields() {
        setConfirmText(getString(StringIds.filterConfirm));
    }

    @Override
    protected void restoreState(Bundle state) {

        if(state == null){
            getViewModel().getFilter();
            throw null;
        }
        android.support.v4.media.session.b_2.a(BitmapUtils.deserialize(state.getByteArray("FILTER_OBJ")));

        getBinding().setVariable(BindingIds.filter, null);
        getBinding().E();
        onFilterLoaded(null);
    }

    @Override
    protected void bindViews(View view) {

        applyButton = view.findViewById(ViewIds.applyButton);
        optionCheckBox = view.findViewById(ViewIds.optionCheckBox);

        // The apply button and the option checkbox are optional in the layout, so each is checked
        // for null.
        if(applyButton != null){
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter work runs on a background thread. Binding updates happen
                    // afterwards on the main thread in onApplyDone.
                    new ApplyFilterTask().execute(new String[0]);
                }
            });
        }
    }

    protected void onApplyComplete() {}

    protected void onFilterLoaded(BaseFilter filter) {}

    @Override
    protected int putResult(Intent data) {

        // False when the layout has no checkbox.
        boolean excluir = optionCheckBox != null && optionCheckBox.isChecked();
        FilterViewModel viewModel = getViewModel();
        viewModel.applyFilter(null, excluir);
        return 1;
    }

    /**
     * A BaseToolbarActivity host supplies the view model, and otherwise the target fragment does.
     * Whichever is used must implement FilterHost, or the cast throws ClassCastException.
     */
    private FilterViewModel getViewModel() {
        Class filterClass;
        if(getParentActivity() instanceof BaseToolbarActivity) {
            filterClass = ((FilterHost) getParentActivity()).getFilterViewModelClass();
            return (FilterViewModel) new ViewModelProvider((ViewModelStoreOwner) getParentActivity()).get(filterClass);
        }
        else {
            filterClass = ((FilterHost) getTargetFragment()).getFilterViewModelClass();
            return (FilterViewModel) ViewModelProviders.of(getTargetFragment()).get(filterClass);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreState reads back.
        outState.putByteArray("FILTER_OBJ", BitmapUtils.serialize(null));
    }

    class ApplyFilterTask extends AsyncTask {
        protected String applyInBackground(String... strings) {
            FilterViewModel viewModel = getViewModel();
            viewModel.getFilter();
            return "";
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return applyInBackground((String[])objects);
        }

        protected void onApplyDone(String state){
            super.onPostExecute(state);
            getBinding().setVariable(BindingIds.filter, null);
            getBinding().E();
            onApplyComplete();
        }

        @Override
        protected void onPostExecute(Object obj) {
            onApplyDone((String) obj);
        }
    };


}
