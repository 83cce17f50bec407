/*
 * Token field built on TokenCompleteTextView that treats every token object as Labeled. Typed text
 * with no matching suggestion becomes a new TokenItem that carries that text as its label. Each
 * token is drawn by inflating token_item and showing the label in its token_text view.
 */
package br.com.brarilia.framework.custom_views.tokenautocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tokenautocomplete.TokenCompleteTextView;

import br.com.brarilia.shoppinglist.R;
import app.token.Labeled;
import app.token.TokenItem;

public class TokenAutoCompleteView extends TokenCompleteTextView {

    public TokenAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Object completionText) {
        return createTokenView((Labeled) completionText);
    }

    @Override
    protected Labeled defaultObject(String completionText) {

        TokenItem item = new TokenItem();
        item.setLabel(completionText);
        return item;

    }

    protected View createTokenView(Labeled item) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only to supply layout parameters; attachToRoot false leaves the
        // adding of the view to the token library.
        LinearLayout token = (LinearLayout) l.inflate(R.layout.token_item, (ViewGroup) getParent(), false);

        TextView tokenText = (TextView) token.findViewById(R.id.token_text);
        tokenText.setText(item.getLabel());

        return token;
    }
}
