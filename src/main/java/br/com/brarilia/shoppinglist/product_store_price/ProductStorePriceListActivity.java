/*
 * Shows the recorded prices for one product, read from the product-store-price content URI through
 * a LoaderManager cursor loader. onCreate reads the product id from the launching intent's extras,
 * installs an adapter with no cursor, titles the action bar with the product's name and starts
 * loader 1. The loader callbacks then give each new cursor to the adapter and clear it on reset.
 * The product id must be set before setupActionBar and the loader run, because both read it.
 */
package br.com.brarilia.shoppinglist.product_store_price;

import app.account.AccountManager;
import prices.ProductStorePriceAdapter;
import app.products.ProductRecord;
import app.ui.WifiStateBaseActivity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;

public class ProductStorePriceListActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Stays 0 when the intent carries no extras; set once in onCreate before the title and the
	 * query use it.
	 */
	private long productId;

	private void setupActionBar() {
		// Loads the product record by productId so that its name can title the action bar; the
		// subtitle comes from a fixed string resource.
		final ProductRecord product = new ProductRecord(this);
		product.load(productId);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(product.getName());
		getSupportActionBar().setSubtitle(getString(R.string.product_store_price_title));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The adapter was created with a null cursor in onCreate, so each finished load swaps in
		// the fresh rows.
		final ProductStorePriceAdapter adapter = (ProductStorePriceAdapter) getListAdapter();
		adapter.swapCursor(cursor);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_store_price);

		final Bundle args = getIntent().getExtras();
		if (args != null) {
			this.productId = args.getLong("PRODUCT_ID");
		}

		// Starts with a null cursor; rows appear once onLoadFinished swaps one in.
		setListAdapter(new ProductStorePriceAdapter(this, null, false));
		setupActionBar();
		getLoaderManager().initLoader(1, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Columns from the PRODUCT_STORE_PRICE, STORE and TIME_ZONES tables are aliased, so the
		// adapter sees plain names _id, NAME, PURCHASE_DATE, TIMEZONE_ID, PRICE and UNIT.
		String[] PROJECTION = new String[] { "PRODUCT_STORE_PRICE._id AS _id", "STORE.NAME AS NAME",
				"PRODUCT_STORE_PRICE.PURCHASE_DATE AS PURCHASE_DATE", "TIME_ZONES.TIMEZONE_ID AS TIMEZONE_ID",
				"PRODUCT_STORE_PRICE.PRICE AS PRICE", "PRODUCT_STORE_PRICE.UNIT AS UNIT" };
		String[] arguments = { String.valueOf(productId), String.valueOf(AccountManager.getLoggedUserId()), String.valueOf(AccountManager.getLoggedUserId()) };
		// Newest purchases come first.
		String order_by = "PRODUCT_STORE_PRICE.PURCHASE_DATE DESC";
		CursorLoader cursorLoader = new CursorLoader(this, TableContract.ProductStorePrice.contentUri, PROJECTION, "PRODUCT_STORE_PRICE.USUARIO_ID= ?", arguments, order_by);
		return cursorLoader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.product_store_price, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((ProductStorePriceAdapter) getListAdapter()).swapCursor(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home/up button just closes this screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
