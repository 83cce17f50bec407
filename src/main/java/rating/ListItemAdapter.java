/*
 * Shows a list of ListItem rows using five row layouts, chosen by each item's type code.
 * getItemViewType returns that code, so the list view hands getView only recycled views of the
 * same type. getView inflates the matching layout when nothing is recycled and then fills in
 * whichever of title, subtitle, checkbox and icon that layout has. Items are read straight from
 * the list passed to the constructor.
 */
package rating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class ListItemAdapter
        extends BaseAdapter {
    Context context;
    /**
     * The caller's list is held by reference, so edits to it appear after notifyDataSetChanged.
     */
    private List<ListItem> items;

    public ListItemAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void refresh() {
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id; items left at the constructor default all share id 0.
        return (this.items.get(position)).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return ((ListItem) getItem(position)).getType();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return values below this count. Types run 0 to 4, hence 5; a type
        // of 5 or more breaks that rule.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Taken from the parent's context rather than the stored one, so rows inflate with the
        // parent's theme.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        ListItem curItem = (ListItem) getItem(position);
        // A recycled view always matches this item's type, so it can be refilled without checking
        // its layout. A type outside 0..4 inflates nothing and leaves convertView null.
        if (convertView == null) {
            switch (curItem.getType()) {
                case 0:
                    convertView = mInflater.inflate(R.layout.settings_row_header, parent, false);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.settings_row_check, parent, false);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.settings_row_subtitle, parent, false);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.settings_row_check_alt, parent, false);
                    break;
                case 4:
                    convertView = mInflater.inflate(R.layout.settings_row_title, parent, false);
                    break;
            }
        }
        // Type 3 rows keep their layout's static content
        switch (curItem.getType()) {
            case 0:
                (
                        (TextView)
                                convertView.findViewById(
                                        R.id.settings_item_title))
                        .setText(curItem.getTitle());
                break;
            // Checkbox rows fill all four views. The checkbox only mirrors isChecked and gets no
            // listener here.
            case 1:
                TextView txtTitle = (TextView)
                        convertView.findViewById(
                                R.id.settings_item_title);
                TextView txt =
                        ((TextView)
                                convertView.findViewById(
                                        R.id.settings_item_subtitle));
                CheckBox check = (CheckBox)
                        convertView.findViewById(
                                R.id.settings_item_check);
                ImageView img = (ImageView)
                        convertView.findViewById(
                                R.id.settings_item_icon);
                txtTitle.setText(curItem.getTitle());
                txt.setText(curItem.getSubtitle());
                check.setChecked(curItem.isChecked());
                // With the default icon of 0, setImageResource clears the image.
                img.setImageResource(curItem.getIconRes());
                break;
            // Subtitle rows are checkbox rows without the checkbox.
            case 2:
                TextView txtTitle2 = (TextView)
                        convertView.findViewById(
                                R.id.settings_item_title);
                TextView txt1 =
                        ((TextView)
                                convertView.findViewById(
                                        R.id.settings_item_subtitle));
                ImageView img1 = (ImageView)
                        convertView.findViewById(
                                R.id.settings_item_icon);
                txtTitle2.setText(curItem.getTitle());
                txt1.setText(curItem.getSubtitle());
                img1.setImageResource(curItem.getIconRes());
                break;
            // Title rows fill only the title and icon.
            case 4:
                TextView txtTitle3 = (TextView)
                        convertView.findViewById(
                                R.id.settings_item_title);
                ImageView img2 = (ImageView)
                        convertView.findViewById(
                                R.id.settings_item_icon);
                txtTitle3.setText(curItem.getTitle());
                img2.setImageResource(curItem.getIconRes());
                break;
        }
        return convertView;
    }
}
