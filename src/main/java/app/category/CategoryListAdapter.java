/*
 * Backs an action-bar spinner with a raw list of Category objects from the item-list package.
 * getCount and getItem read the list directly, and getItemId returns the category's own id. Both
 * view methods inflate a fresh row and set the category's name on it. indexOfName maps a category
 * name back to a spinner position.
 */
package app.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.itemlist.Category;

import br.com.brarilia.shoppinglist.R;

/**
 * Spinner adapter over the given list. Every element must be a Category, or the casts throw
 * ClassCastException.
 */
public class CategoryListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Holds the caller's list reference as given, so later changes to that list show up on the
	 * next getCount.
	 */
	private List items;
	
	public CategoryListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		// convertView is not reused, so every call inflates a new row.
		View row = mInflater.inflate(R.layout.category_actionbarspinner_item, parent, false);

		TextView categoryName = row.findViewById(R.id.txtCategoryName);
		categoryName.setText(((Category)this.items.get(position)).getName());
		return row;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		Category category = (Category) this.items.get(position);
		View row = null;
			row = mInflater.inflate(R.layout.category_actionbarspinner_drop_down_item, parent, false);
		TextView categoryName = row.findViewById(R.id.txtCategoryName);
		categoryName.setText(category.getName());
		return row;
	}
	
	@Override
	public Object getItem(int position) {
		return (Category) this.items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Uses the category's own id rather than the position, so the spinner reports that id for
		// a selection.
		return ((Category) this.items.get(position)).getId();
	}

	/**
	 * Linear, case-insensitive search that returns the first matching index. For example, "fruit"
	 * matches "Fruit" stored at index 2 and returns 2. No match, or a null argument, returns -1.
	 */
	public int indexOfName(String category) {
		for(int i=0; i<this.items.size(); i++) {
			if(((Category)this.items.get(i)).getName().equalsIgnoreCase(category)) {
				return i;
			}
		}
		
		return -1;
	}

}
