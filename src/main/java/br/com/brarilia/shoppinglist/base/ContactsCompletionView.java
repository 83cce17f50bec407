/*
 * A token text field whose tokens are LabelValue pairs. Text typed without choosing a suggestion
 * becomes a pair in defaultObject, and each token is drawn from the token_contato layout, showing
 * the pair's value.
 */
package br.com.brarilia.shoppinglist.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import app.ui.LabelValue;

import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView<LabelValue> {


    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Exemple d'implementation de la methode abstraite getViewForObject
     */
    @Override
    protected View getViewForObject(LabelValue symbole) {
        return createTokenView(symbole);
    }

    @Override
    protected LabelValue defaultObject(String completionText) {

		/*
         * Ici : completionText vaut par exemple une adresse e-mail ou
		 * simplement un nom
		 */
        int index = completionText.indexOf('@');
        if (index == -1) {
            return new LabelValue(completionText, completionText.replace(" ", "") + "@email.com");
        } else {
            return new LabelValue(completionText.substring(0, index), completionText);
        }
    }


    protected View createTokenView(LabelValue note) {
        // Layout à afficher
        LinearLayout view = (LinearLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.token_contato, (ViewGroup) getParent(), false);
        TextView tokenTextView = (TextView) view.findViewById(R.id.tokenText);

        // Ajout détails contact.
        tokenTextView.setText(note.getValue());
        return view;
    }

}
