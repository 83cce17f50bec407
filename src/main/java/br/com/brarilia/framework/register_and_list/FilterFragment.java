/*
 * Dialog that edits a BaseFilter shared with a host FilterViewModel and hands it back through that
 * model. On the first show the filter comes from the model; after recreation it comes from the
 * saved byte array. Either way it is bound to the layout's filter variable. The apply button
 * re-reads the model's filter on a background task and rebinds it. On confirm, putResult passes
 * the filter and the checkbox state to onSearchResult.
 */
package br.com.brarilia.framework.register_and_list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.dialog.BaseDialogFragment;
import adapter.FilterHost;
import model.FilterViewModel;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.BR;
import app.base.BaseToolbarActivity;
import app.device.BitmapUtils;

public class FilterFragment extends BaseDialogFragment {

    CheckBox optionCheckBox;
    Button applyButton;
    /**
     * Bound to the layout and serialized into the instance state, so any subclass of it must be
     * serializable.
     */
    BaseFilter filter;

    public FilterFragment() {
    }

    @Override
    protected void initFields() {
        setConfirmText(getString(R.string.filterConfirm));
    }

    @Override
    protected void restoreState(Bundle state) {

        // A null bundle means a first show, so the model's filter is used; otherwise the copy
        // saved by onSaveInstanceState under the same key is used.
        if(state == null){
            filter = getViewModel().getFilter();
        } else {
            filter = (BaseFilter) BitmapUtils.deserialize(state.getByteArray("FILTER_OBJ"));
        }

        getBinding().setVariable(BR.filter, filter);
        // Running pending bindings now makes the views show the filter before onFilterLoaded runs.
        getBinding().executePendingBindings();
        onFilterLoaded(filter);
    }

    @Override
    protected void bindViews(View view) {

        applyButton = view.findViewById(R.id.applyButton);
        optionCheckBox = view.findViewById(R.id.optionCheckBox);

        // A layout without an apply button simply gets no listener.
        if(applyButton != null){
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ApplyFilterTask().execute(new String[0]);
                }
            });
        }
    }

    /**
     * Hook for subclasses, called on the main thread after the apply task has rebound the filter.
     */
    protected void onApplyComplete() {}

    /**
     * Hook called after the filter is bound in restoreState, on every creation of the dialog.
     */
    protected void onFilterLoaded(BaseFilter filter) {}

    @Override
    protected int putResult(Intent data) {

        // A layout without the checkbox counts as unchecked.
        boolean excluir = optionCheckBox != null && optionCheckBox.isChecked();
        FilterViewModel viewModel = getViewModel();
        viewModel.onSearchResult(filter, excluir);
        return 1;
    }

    private FilterViewModel getViewModel() {
        Class filterClass;
        // A BaseToolbarActivity host must also implement FilterHost, since it is cast to one.
        // Otherwise the target fragment must be set and implement FilterHost. ViewModelProvider
        // returns the existing model for the same owner and class, so the dialog and its host
        // share one instance.
        if(getActivity() instanceof BaseToolbarActivity) {
            filterClass = ((FilterHost) getActivity()).getViewModelClass();
            return (FilterViewModel) new ViewModelProvider((ViewModelStoreOwner) getActivity()).get(filterClass);
        }
        else {
            filterClass = ((FilterHost) getTargetFragment()).getViewModelClass();
            return (FilterViewModel) new ViewModelProvider(getTargetFragment()).get(filterClass);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that restoreState reads, so the current filter survives recreation.
        outState.putByteArray("FILTER_OBJ", BitmapUtils.serialize(filter));
    }

    class ApplyFilterTask extends AsyncTask {
        protected String applyInBackground(String... strings) {
            FilterViewModel viewModel = getViewModel();
            // Only the field is replaced here; the binding is refreshed later, in onApplyDone on
            // the main thread.
            filter = viewModel.getFilter();
            return "";
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return applyInBackground((String[])objects);
        }

        protected void onApplyDone(String state){
            super.onPostExecute(state);
            getBinding().setVariable(BR.filter, filter);
            getBinding().executePendingBindings();
            onApplyComplete();
        }

        @Override
        protected void onPostExecute(Object obj) {
            onApplyDone((String) obj);
        }
    };


}
