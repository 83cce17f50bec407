/*
 * A clearable auto-complete field used as a search box. Each text change is sent as a query to an
 * attached list view and an attached list fragment, either of which may be absent. When the parent
 * class sets up its clear button, this class also puts a search icon at the start of the field,
 * padded by 16dp.
 */
package br.com.brarilia.framework.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import br.com.brarilia.framework.register_and_list.AbstractListFragment;

import br.com.brarilia.shoppinglist.R;

import app.device.BitmapUtils;

import picker.ClearableAutoCompleteTextView;

public class SearchAutoCompleteTextView extends ClearableAutoCompleteTextView {
    private RecyclerView recyclerView;
    private AbstractListFragment listFragmentBase;
    private boolean suppressSearch = false;
    private Drawable searchIcon;

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null target is skipped. When both targets are set, the list reloads page 1 with no filter
     * and the fragment also receives the text.
     */
    private void notifySearchChanged(String text) {
        if (getRecyclerView() != null)
            getRecyclerView().search(text);

        if (getListFragmentBase() != null)
            getListFragmentBase().applyQuery(text);
    }

    @Override
    protected void setupClearButton() {
        super.setupClearButton();
        searchIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_items_search, null);
        // The drawables are relative, so the icon sits at the start side: on the left in
        // left-to-right layouts and on the right in right-to-left ones.
        setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
        setCompoundDrawablePadding(BitmapUtils.dpToPx(getContext(), 16));
    }

    public AbstractListFragment getListFragmentBase() {
        return listFragmentBase;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (!suppressSearch)
            notifySearchChanged(s.toString());
    }

    public void setListFragmentBase(AbstractListFragment listFragmentBase) {
        this.listFragmentBase = listFragmentBase;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
