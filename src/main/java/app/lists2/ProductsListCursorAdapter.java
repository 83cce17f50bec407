/*
 * CursorAdapter that inflates one row layout per new view and, on each bind, fills that row's
 * list_description TextView from the cursor's NAME column.
 */
package app.lists2;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import androidx.cursoradapter.widget.CursorAdapter;

public class ProductsListCursorAdapter extends CursorAdapter {
  Context context;

  public ProductsListCursorAdapter( Context context, Cursor c,
      boolean autoRequery ) {
    super( context, c, autoRequery );
    this.context = context;
  }

  @Override
  public void bindView ( View view, Context context, Cursor cursor ) {
    // The view lookup and the column index are resolved again on every bind; the cursor is
    // required to contain a NAME column.
    TextView txtDescricao = view.findViewById( R.id.list_description );
    txtDescricao.setText( cursor.getString(
        cursor.getColumnIndex( "NAME" ) ) );
  }

  @Override
  public View newView ( Context context, Cursor cursor, ViewGroup parent ) {
    LayoutInflater i = LayoutInflater.from( parent.getContext() );
    // Passing false leaves the row unattached; the adapter hands it back for the list to add.
    return i.inflate( R.layout.list_description_for_products_list, parent,
        false );
}
}
