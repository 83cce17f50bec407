/*
 * Edits the name of a single category: the "MODO" extra chooses between creating one (1) and
 * renaming an existing row given by the "ID" extra (2). In edit mode onCreate fills the text field
 * from the stored row. The save menu action rejects an empty name. It then either inserts through
 * CategoryRepository or updates the CATEGORIAS row through the content resolver, limited to the
 * logged user. On success both paths enqueue sync work and close the screen; on failure they show
 * a notice dialog, and confirming that dialog also closes the screen.
 */
package br.com.brarilia.shoppinglist.categorias;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.account.AccountManager;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import app.category.Category;
import app.category.CategoryRepository;
import app.ui.WifiStateActivity;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;
import app.text.TextWatcherAdapter;

public class CategoriaActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {
	/**
	 * Row id being edited; it is read from the extras only when mode is 2.
	 */
	private long categoryId;
	private EditText nameEditText;
	private TextInputLayout inputLayout;
	/**
	 * 1 for a new category, 2 for edit; it stays 0 when there are no extras, and the save action
	 * then takes the update path.
	 */
	private int mode;
	private long categoriesListId;

	/**
	 * Builds a visible, non-default category at position 100 in the current categories list. A
	 * positive returned id counts as success, and the change notification lets loaders watching
	 * the categories URI reload.
	 */
	private void saveNewCategory() {
		CategoryRepository categoryRepository = new CategoryRepository(this);
		categoryRepository.setListId(categoriesListId);
		Category category = new Category();
		category.setName(AppUtils.getText(nameEditText));
		category.setDefaultFlag(Boolean.FALSE);
		category.setVisible(Boolean.TRUE);
		category.setPosition(100);
		category.setGroupId(categoriesListId);
		long id = categoryRepository.saveCategory(category);
		if (id > 0) {
			AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
			getContentResolver().notifyChange(TableContract.Categories.contentUri, null);
			this.finish();
		} else {
			showNoticeDialog();
		}
	}

	/**
	 * Not cancelable, so the only way out is the confirm button, which onDialogConfirmed turns
	 * into finishing the screen.
	 */
	private void showNoticeDialog() {
		MessageDialogFragment dialog = new MessageDialogFragment();
		dialog.setTitle(getString(R.string.attention));
		dialog.setMessage(getString(R.string.message_dialog_create_category));
		dialog.setCancelable(false);
		dialog.setButtonStyle(2);
		dialog.show(getFragmentManager(), "NoticeDialogFragment");
	}

	/**
	 * Reads the row that matches both the id and the logged user. An empty result makes getString
	 * throw, because the cursor stays before the first row; that exception and any query error are
	 * caught, the cursor is closed and the message is shown in an alert.
	 */
	private boolean loadCategory() {
		String[] PROJECTION = { "_id", "NOME", "VISIVEL" };
		String[] args = { String.valueOf(categoryId), String.valueOf(AccountManager.getLoggedUserId()) };
		String where = "_id = ? AND USUARIO_ID = ?";
		Cursor c = null;
		try {
			c = getContentResolver().query(TableContract.Categories.contentUri, PROJECTION, where, args, null);
			c.moveToFirst();
			String stringlogin = c.getString(c.getColumnIndex("NOME"));
			nameEditText.setText(stringlogin);
			c.getInt(c.getColumnIndex("VISIVEL"));
			c.close();
		} catch (Exception e) {
			if (c != null) c.close();
			AppUtils.showAlert("Atenção", e.getMessage(), this);
		}
		return true;
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Only edit mode replaces the title; new mode keeps the one from the layout or manifest.
		if (mode == 2) {
			getSupportActionBar().setTitle(getResources().getString(R.string.edit_category));
		}
	}

	private void setupNameWatcher() {
		// Calls setEmptyError on each text change, on the same layout that gets setErrorMessage
		// when the save action finds an empty name.
		nameEditText.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEmptyError(inputLayout);
			}
		});
	}

	private void findViews() {
		inputLayout = (TextInputLayout) findViewById(R.id.input_layout);
		nameEditText = (EditText) findViewById(R.id.add_category_name);
	}

	@Override
	public void onDialogCreated(DialogFragment dialog) {
	}

	@Override
	public void onDialogCancelled(DialogFragment dialog) {
	}

	/**
	 * Closes the screen after a failed save, so the typed name is dropped.
	 */
	@Override
	public void onDialogConfirmed(DialogFragment dialog) {
		dialog.dismiss();
		this.finish();
	}

	/**
	 * Sets the new name, marks the row with SINCRONIZAR = 1 and gives it a fresh SEQUENCIAL for
	 * the logged user. The where clause also matches USUARIO_ID, so a row owned by another user is
	 * never changed. The update result is the number of rows affected.
	 */
	private void updateCategory() {
		ContentValues cv = new ContentValues();
		String[] args = { String.valueOf(categoryId), String.valueOf(AccountManager.getLoggedUserId()) };
		String where = "_id = ? AND USUARIO_ID = ?";
		int inserted = 0;
		try {
			cv.put("NOME", nameEditText.getText().toString());
			cv.put("SINCRONIZAR", 1);
			cv.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));
			inserted = getContentResolver().update(TableContract.Categories.contentUri, cv, where, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// a failed update leaves the count at zero, so the notice dialog is shown
			if (inserted > 0) {
				AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
				this.finish();
			} else {
				showNoticeDialog();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the views exist; categoryId is only taken in edit mode.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getInt("MODO");
			categoriesListId = extras.getLong("CATEGORIES_LIST_ID");
			if (mode == 2) categoryId = extras.getLong("ID");
		}
		setContentView(R.layout.activity_add_categoria);
		setupActionBar();
		findViews();
		setupNameWatcher();
		// Must run after findViews, because loadCategory writes into nameEditText.
		if (mode == 2) loadCategory();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_category, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_save_category:
			String name = nameEditText.getText().toString();
			// Only an exactly empty name is rejected; a name made only of spaces is saved.
			if (name.equalsIgnoreCase("")) {
				setErrorMessage(inputLayout, getResources().getString(R.string.invalid_name));
			} else {
				// Any mode other than 1 is treated as an edit.
				if (mode == 1) {
					saveNewCategory();
				} else {
					updateCategory();
				}
			}
			// After save the switch falls through to super, whose result is returned.
			break;
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
