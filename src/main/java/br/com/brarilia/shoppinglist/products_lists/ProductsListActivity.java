/*
 * Form for creating or editing a products list with a name and a category, writing to the
 * products-lists content URI. The launching intent's MODO extra picks the mode: 1 inserts a new
 * row, and 2 edits the row whose id comes in the ID extra, preloading its name and category. The
 * save menu item checks that the name is not empty. insertProduct or updateProduct then writes the
 * name, a lowercased normalized name, the chosen category id, a sync flag and a fresh per-user
 * sequence number, queues sync work and closes the screen. On failure a notice dialog appears, and
 * confirming it also closes the screen.
 */
package br.com.brarilia.shoppinglist.products_lists;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import app.category2.CategoryAdapter;
import app.category2.CategoryRepository;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;
import app.ui.WifiStateActivity;
import app.text.TextWatcherAdapter;

public class ProductsListActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {

	private EditText nameEditText;
	private Spinner categorySpinner;
	private TextInputLayout inputLayout;
	private long listId;
	/**
	 * 1 for a new list, 2 for editing an existing one; stays 0 if the intent has no extras.
	 */
	private int mode;

	private void insertProduct() {
		final ContentValues values = new ContentValues();
		try {
			// The normalized, lowercased form of the typed text goes in NORMALIZED_NAME, next to
			// the displayed NAME.
			final String normalizedName = AppUtils.normalizeSearchText(this, nameEditText.getText().toString()).toLowerCase();
			values.put("NAME", AppUtils.getTextOrDefault(nameEditText, getResources().getString(R.string.products_list_default_name)));
			values.put("NORMALIZED_NAME", normalizedName);
			// Stores the id of the category selected in the spinner, not its position.
			values.put("CATEGORIES_LIST_ID", categorySpinner.getAdapter().getItemId(categorySpinner.getSelectedItemPosition()));
			values.put("ORDEM", 1);
			// SINCRONIZAR and SEQUENCIAL are written the same way in updateProduct, with the
			// sequence taken for the logged-in user.
			values.put("SINCRONIZAR", 1);
			values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));
			values.put("USUARIO_ID", AccountManager.getLoggedUserId());
			getContentResolver().insert(TableContract.ProductsLists.contentUri, values);
			AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			showNoticeDialog();
		}
	}

	private void showNoticeDialog() {
		MessageDialogFragment dialog = new MessageDialogFragment();
		dialog.setTitle(getString(R.string.products_list_activity));
		dialog.setMessage(getString(R.string.msg_warning_unknow_error));
		// Not cancelable, so the user must press its button, and onDialogConfirmed then closes the
		// screen.
		dialog.setCancelable(false);
		dialog.setButtonStyle(2);
		dialog.show(getFragmentManager(), "NoticeDialogFragment");
	}

	private boolean loadProduct() {
		boolean result = true;
		final String[] projection = { "_id", "NAME", "CATEGORIES_LIST_ID" };
		// Matching on USUARIO_ID as well as _id means that a list owned by another user loads
		// nothing and the fields stay empty.
		final String selectionClause = "_id = ? AND USUARIO_ID = ?";
		final String[] selectionArgs = { String.valueOf(listId), String.valueOf(AccountManager.getLoggedUserId()) };
		try {
			Cursor cur = getContentResolver().query(TableContract.ProductsLists.contentUri, projection, selectionClause, selectionArgs, null);

			if (cur.moveToFirst()) {
				int index = cur.getColumnIndex("NAME");
				nameEditText.setText(cur.getString(index));
				long category = cur.getLong(cur.getColumnIndex("CATEGORIES_LIST_ID"));
				// Needs the spinner adapter filled first, which onCreate ensures by calling
				// setupCategorySpinner before loadProduct.
				categorySpinner.setSelection(((CategoryAdapter) categorySpinner.getAdapter()).findPositionById(category));
			}
			cur.close();
		} catch (Exception e) {
			// A query failure is only logged; the form keeps whatever fields were already set.
			e.printStackTrace();
		}
		return result;
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (mode == 2) {
			getSupportActionBar().setTitle(getResources().getString(R.string.edit_products_list));
		}
	}

	private void setupCategorySpinner() {
		CategoryRepository categoryRepository = new CategoryRepository(this);
		categoryRepository.fillSpinner(categorySpinner);
	}

	private void setupNameListener() {
		nameEditText.addTextChangedListener(new TextWatcherAdapter() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEmptyError(inputLayout);
			}
		});
	}

	private void updateProduct() {
		int result = 0;
		final ContentValues values = new ContentValues();
		final String selectionClause = "_id = ? AND USUARIO_ID = ?";
		final String[] selectionArgs = { String.valueOf(listId), String.valueOf(AccountManager.getLoggedUserId()) };
		try {
			final String normalizedName = AppUtils.normalizeSearchText(this, nameEditText.getText().toString()).toLowerCase();
			// Uses a different default-name resource than insertProduct.
			values.put("NAME", AppUtils.getTextOrDefault(nameEditText, getResources().getString(R.string.empty_products_list_name)));
			values.put("NORMALIZED_NAME", normalizedName);
			values.put("CATEGORIES_LIST_ID", categorySpinner.getAdapter().getItemId(categorySpinner.getSelectedItemPosition()));
			values.put("SINCRONIZAR", 1);
			values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));
			// update returns the number of matched rows, which is 0 when the id or the user does
			// not match.
			result = getContentResolver().update(TableContract.ProductsLists.contentUri, values, selectionClause, selectionArgs);
		} catch (Exception e) {
			// result stays 0, so the notice is shown once below
		} finally {
			// Success is judged by the row count. One or more updated rows queues sync and closes
			// the form. Otherwise, including after an exception, the notice dialog is shown once.
			if (result > 0) {
				AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
				finish();
			} else {
				showNoticeDialog();
			}
		}
	}

	@Override
	public void onDialogConfirmed(DialogFragment dialog) {
		// Confirming the failure notice closes the form without saving.
		dialog.dismiss();
		finish();
	}

	@Override
	public void onDialogCancelled(DialogFragment dialog) {

	}

	@Override
	public void onDialogCreated(DialogFragment dialog) {

	}

	public void bindViews() {
		inputLayout = (TextInputLayout) findViewById(R.id.inputLayout);
		nameEditText = (EditText) findViewById(R.id.products_list_name);
		categorySpinner = (Spinner) findViewById(R.id.categories_list_spinner);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getIntent().getExtras();
		if (args != null) {
			// MODO 2 means edit, and only then is the list id read.
			mode = args.getInt("MODO");
			if (mode == 2) {
				listId = args.getLong("ID");
			}
		}
		// The layout must be set before bindViews looks up the views.
		setContentView(R.layout.products_list_record);
		setupActionBar();
		bindViews();
		setupNameListener();
		setupCategorySpinner();

		if (mode == 2) {
			loadProduct();
		}

		// Mostra o teclado ao abrir a tela
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_item_share:
			// Only an exactly empty name is rejected; the error is shown on the input layout and
			// nothing is saved.
			if (!nameEditText.getText().toString().equalsIgnoreCase("")) {
				// Mode 1 inserts; any other mode updates the row identified by listId.
				if (mode == 1) {
					insertProduct();
				} else {
					updateProduct();
				}
			} else {
				setErrorMessage(inputLayout, getResources().getString(R.string.msg_toast_empty_products_list_name));
			}
		}

		// The save item also reaches the superclass handler after its work.
		return super.onOptionsItemSelected(item);
	}
}
