/*
 * A token container that shows its unselect icon only while selected and removes it from the
 * layout otherwise.
 */
package br.com.brarilia.shoppinglist.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.brarilia.shoppinglist.R;

public class TokenLayout extends LinearLayout {

    public TokenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Looked up on each call; the layout must contain a child with id unselect, since
        // findViewById returns null otherwise.
        ImageView unselect = (ImageView) findViewById(R.id.unselect);
        if (selected) {
            unselect.setVisibility(View.VISIBLE);
        } else
            unselect.setVisibility(View.GONE);
    }
}
