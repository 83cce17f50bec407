/*
 * Extends the AppCompat spinner with two ways to fill it and one shared selection callback.
 * setupAdapter(ItemSource) builds an ArrayAdapter at once. setupAdapter(ListLoader) stores the
 * loader and runs LoadItemsTask, which calls the loader in the background, then swaps in a
 * SpinnerItemAdapter and restores a selection. The listener installed in the constructor tells
 * data binding when the position changes, reloads dependent spinners, then passes the event on to
 * every registered listener. reloadItems reruns the task and does nothing until some adapter has
 * been set.
 */
package br.com.brarilia.framework.custom_views;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.InverseBindingListener;

import app.spinner.ItemAdapter;
import app.spinner.ItemSource;
import app.spinner.ListLoader;
import app.spinner.SpinnerLoader;
import listbindings.SpinnerItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class Spinner extends AppCompatSpinner {

    private SpinnerLoader spinnerLoader;
    private InverseBindingListener inverseBindingListener;
    /**
     * Entries that are Spinner instances get reloadItems() after each selection in this spinner;
     * other objects in the list are skipped.
     */
    private List dependentSpinners = new ArrayList<Object>();
    private List itemSelectedListeners = new ArrayList<AdapterView.OnItemSelectedListener>();
    /**
     * Last position reported to data binding; because it starts at 0, an initial selection of row
     * 0 does not trigger onChange.
     */
    private int selectedPosition = 0;
    /**
     * One-shot ID to select after the next load; resolveSelectionId returns it once and resets it
     * to 0.
     */
    private long newSelectedItemId;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This is the view's own listener, so outside code must use addItemSelectedListener, since
        // calling setOnItemSelectedListener again would replace this one.
        this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (getInverseBindingListener() != null) {
                    // Dependent spinners are reloaded on every selection, but only when a binding
                    // listener is attached; onChange fires only for a new position, e.g. moving
                    // from 0 to 2 fires, selecting 2 again does not.
                    if (selectedPosition != i) {
                        selectedPosition = i;
                        getInverseBindingListener().onChange();
                    }
                    for (Object item : dependentSpinners) {
                        if (item instanceof Spinner) {
                            ((Spinner) item).reloadItems();
                        }
                    }
                }
                if (getItemSelectedListener().size() > 0) {
                    for (AdapterView.OnItemSelectedListener listener : getItemSelectedListener()) {
                        listener.onItemSelected(adapterView, view, i, l);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void addItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        itemSelectedListeners.add(listener);
    }

    public InverseBindingListener getInverseBindingListener() {
        return inverseBindingListener;
    }

    public List<AdapterView.OnItemSelectedListener> getItemSelectedListener() {
        return itemSelectedListeners;
    }

    public long getNewSelectedItemId() {
        return newSelectedItemId;
    }

    public String getSelectedItemUUID() {
        if (getAdapter().getCount() > 0) {
            Object item = getAdapter().getItem(getSelectedItemPosition());
            // The item type is not available in this build, so this always throws.
            throw null;
        } else {
            return "";
        }
    }

    public SpinnerLoader getSpinnerLoader() {
        return spinnerLoader;
    }

    public void reloadItems() {
        if (getAdapter() != null) {
            new LoadItemsTask().execute();
        }
    }

    public void setInverseBindingListener(InverseBindingListener inverseBindingListener) {
        this.inverseBindingListener = inverseBindingListener;
    }

    public void setNewSelectedItemId(long newSelectedItemId) {
        this.newSelectedItemId = newSelectedItemId;
    }

    public void setSpinnerLoader(SpinnerLoader loader) {
        this.spinnerLoader = loader;
    }

    /**
     * Stores the loader so later reloadItems calls reuse it; loading starts at once, and the
     * adapter appears only when the task finishes.
     */
    public void setupAdapter(ListLoader itemLoader) {
        setSpinnerLoader(itemLoader);
        new LoadItemsTask().execute();
    }

    public void setupAdapter(ItemSource source) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getContext(),
                android.R.layout.simple_spinner_item, source.getItems());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    class LoadItemsTask extends AsyncTask<String, Long, List> {

        @Override
        protected List doInBackground(String[] params) {
            return loadItems(params);
        }

        @Override
        protected void onPostExecute(List result) {
            updateAdapter(result);
        }

        /**
         * A pending ID from setNewSelectedItemId takes priority and is cleared, so later reloads
         * fall back to the loader's own selected ID when the loader is an ItemAdapter.
         */
        private long resolveSelectionId(List result) {
            if (getNewSelectedItemId() > 0) {
                long itemId = getNewSelectedItemId();
                setNewSelectedItemId(0L);
                return itemId;
            } else {
                if (spinnerLoader instanceof ItemAdapter) {
                    return ((ItemAdapter) spinnerLoader).getSelectedItemId();
                }
            }

            throw null;
        }

        /**
         * The params passed to execute are ignored; the loader is always called with null.
         */
        protected List loadItems(String[] params) {
            ListLoader listLoader = (ListLoader) spinnerLoader;
            return listLoader.load(null);
        }

        /**
         * Runs from onPostExecute on the main thread; the adapter is replaced before the selection
         * is resolved because indexOfItemId reads the new adapter.
         */
        protected void updateAdapter(List result) {
            super.onPostExecute(result);
            setAdapter(new SpinnerItemAdapter(getContext(), result));
            long selectionId = resolveSelectionId(result);
            if (selectionId > 0) {
                int position = ((SpinnerItemAdapter) getAdapter()).indexOfItemId(selectionId);
                // Only positions above 0 are applied.
                if (position > 0) {
                    setSelection(position);
                }
            }
        }
    }

}
