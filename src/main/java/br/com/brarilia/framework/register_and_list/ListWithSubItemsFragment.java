/*
 * Adds sub-item navigation to the base list fragment, with a summary line that shows the selected
 * parent items. loadAsync starts InitialSubItemsTask, whose completion starts SubItemsSummaryTask.
 * That task joins the entries of getSelectedItems with " / " in the background and posts the text
 * to the summary view after a delay. On back, when there is nothing to pop, the selected items are
 * cleared before the base class handles the event. Row binding hides the sub-item hint image when
 * the list is empty.
 */
package br.com.brarilia.framework.register_and_list;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import framework.R;
import model.ListItem;

public abstract class ListWithSubItemsFragment<T> extends ListFragmentBase<T> {

    private List getSelectedItems() {
        findSelectionState();
        throw null;
    }

    private ListItem findItem(Long id) {

        findSelectionState();
        throw null;
    }

    private void loadInitialSubItems() {
        new InitialSubItemsTask().execute();
    }

    private void showSubItemsSummary() {
        // A delay of 0 shows the summary as soon as the task's result is posted.
        showSubItemsSummaryDelayed(0);
    }

    private void showSubItemsSummaryDelayed(int delayInMilliseconds) {
        new SubItemsSummaryTask(delayInMilliseconds).execute();
    }

    @Override
    public void onBindItemView(ViewDataBinding binding) {
        super.onBindItemView(binding);

        LinearLayout clickableLayout = binding.getRoot().findViewById(R.id.subitem_clickable_layout);
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.support.v4.media.session.b_2.a(getItemFromBinding(binding));
                throw null;
            }
        });
    }

    private SubItemsSelectionState findSelectionState() {
        android.support.v4.media.session.b_2.a(getListState());
        return null;
    }

    @Override
    protected boolean onBackIntercepted(boolean intercepted) {

        // The count is read before the intercepted check, so getSelectedItems is called on every
        // back event.
        int selectedItemsCount = getSelectedItems().size();

        if (intercepted && selectedItemsCount > 0) {
            getSelectedItems().remove(getSelectedItems().size() - 1);

            selectedItemsCount = getSelectedItems().size();
            findSelectionState();

            if (selectedItemsCount > 0) {
                Long newSelectedParentItemId = (Long) getSelectedItems().get(getSelectedItems().size() - 1);
                throw null;
            }

            throw null;
        }

        // Reached when back was not intercepted or no parent is selected; clearing the selection
        // here means the base class sees no leftover sub-item state.
        getSelectedItems().clear();
        return super.onBackIntercepted(intercepted);
    }

    @Override
    protected void onPrepareEditor(Bundle arguments, int requestCode, Long id) {
        super.onPrepareEditor(arguments, requestCode, id);

        findSelectionState();
        throw null;
    }

    @Override
    public void onBindItemRow(ViewDataBinding binding, Object item) {
        super.onBindItemRow(binding, item);

        final LinearLayout clickableLayout = (LinearLayout) binding.getRoot().findViewById(R.id.subitem_clickable_layout);
        ImageView subItemHintImage = binding.getRoot().findViewById(R.id.subitem_hint_image);

        // GONE when the list is empty and VISIBLE otherwise, applied to the hint image at the end.
        int visibility;
        if (isListEmpty()) {
            visibility = View.GONE;
        } else {
            if (isSelectionMode()) {
                android.support.v4.media.session.b_2.a(item);
                throw null;
            }
            visibility = View.VISIBLE;
        }
        subItemHintImage.setVisibility(visibility);
    }

    @Override
    protected void loadAsync() {
        // Replaces the base loading with the sub-item sequence; super.loadAsync is not called.
        loadInitialSubItems();
    }

    private class InitialSubItemsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String summary = "";

            // The initial lookup runs only when nothing is selected yet and the selected id is
            // positive; a null or 0 id skips it and returns an empty summary.
            if (getSelectedItems().size() == 0 && getSelectedItemId() != null && getSelectedItemId() > 0L) {
                List parents = new ArrayList();
                ListItem parent = findItem(getSelectedItemId());
                throw null;
            }

            return summary;
        }

        @Override
        protected void onPostExecute(String parentsSummary) {
            super.onPostExecute(parentsSummary);

            // The summary returned by the background step is not displayed directly; a new summary
            // task with no delay rebuilds it.
            showSubItemsSummary();
        }
    }

    // Builds the " / "-separated summary of the selected parent items and shows it after a delay.
    private class SubItemsSummaryTask extends AsyncTask<String, Void, String> {

        /**
         * Passed to postDelayed, so the view updates this many milliseconds after the background
         * work ends.
         */
        private int delayMilliseconds;

        public SubItemsSummaryTask(int delayMilliseconds) {
            this.delayMilliseconds = delayMilliseconds;
        }

        @Override
        protected String doInBackground(String... params) {
            String summary = "";

            for (Long parentItemId : (List<Long>) getSelectedItems()) {
                // The separator is appended only when summary is already non-empty, so nothing is
                // added before the first entry.
                if (!summary.equalsIgnoreCase(""))
                    summary += " / ";

                findItem(parentItemId);
                getDisplayProperty();
            }

            return summary;
        }

        @Override
        protected void onPostExecute(String summary) {
            super.onPostExecute(summary);

            // onPostExecute runs on the main thread, and the view is looked up in the binding each
            // time the task finishes.
            TextView subItemsSummaryTextView = (TextView) getBinding().getRoot().findViewById(R.id.subitems_summary_textview);
            subItemsSummaryTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty summary hides the text view; otherwise the text is set and the view
                    // is made visible.
                    if (!summary.equalsIgnoreCase("")) {
                        subItemsSummaryTextView.setText(summary);
                        subItemsSummaryTextView.setVisibility(View.VISIBLE);
                    } else
                        subItemsSummaryTextView.setVisibility(View.GONE);
                }
            }, delayMilliseconds);
        }
    }
}
