/*
 * An activity that only runs the base creation step and sets no content view.
 */
package br.com.brarilia.shoppinglist.itens;

import android.app.Activity;
import android.os.Bundle;

public class SearchItensListaActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
