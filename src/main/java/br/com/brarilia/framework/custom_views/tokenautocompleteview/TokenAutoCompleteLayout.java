/*
 * Linear layout that shows its child with id tokenRemove only while selected and makes it GONE
 * otherwise, so the remove control appears only in the selected state.
 */
package br.com.brarilia.framework.custom_views.tokenautocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.brarilia.shoppinglist.R;

public class TokenAutoCompleteLayout extends LinearLayout {

    public TokenAutoCompleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The child must exist inside this layout, since findViewById searches only this view's
        // subtree.
        ImageView remove = (ImageView) findViewById(R.id.tokenRemove);
        if (selected) {
            remove.setVisibility(View.VISIBLE);
        } else {
            remove.setVisibility(View.GONE);
        }
    }
}
