/*
 * Feeds SearchResultItem thumbnails to an adapter view. Each row is inflated once and reused, and
 * Picasso loads the item's thumbnail link into it with a default image as placeholder and on
 * error. setItems swaps the backing list and tells the view to refresh.
 */
package br.com.brarilia.shoppinglist.imagens;

import imagedb.SearchResultItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import br.com.brarilia.shoppinglist.R;

import com.squareup.picasso.Picasso;

final class ProductImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * An untyped list whose elements are cast to SearchResultItem in getItem.
     */
    private List items;

    public ProductImageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SearchResultItem getItem(int position) {
        return (SearchResultItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when setItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A recycled row is reused as it is; only its image is reloaded below.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.product_image_item, parent, false);

        ImageView imageView = convertView.findViewById(R.id.imagem_item);
        String url = getItem(position).getThumbnailLink();
        // Loading into a reused ImageView makes Picasso cancel that view's earlier request, so a
        // recycled row does not show an older thumbnail.
        Picasso.with(context).load(url).placeholder(R.drawable.default_image).error(R.drawable.default_image).tag(context).into(imageView);

        return convertView;
    }
}
