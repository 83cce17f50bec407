/*
 * Edits one categories list for the logged-in user. Mode 1 inserts a new row through
 * CategoryRepository; mode 2 loads an existing row by its ID through the content resolver and
 * later updates it. onCreate reads MODO and ID from the intent, then sets up the action bar, views
 * and text watcher. The done menu action checks the name before choosing insert or update. On
 * success both paths queue sync work and close the screen, and a failure opens a non-cancelable
 * dialog whose confirmation also closes it. An insert can also create a products list tied to the
 * new categories list.
 */
package br.com.brarilia.shoppinglist.categories_lists;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;

import app.account.AccountManager;
import app.category2.CategoryList;
import app.category2.CategoryRepository;
import app.lists2.CategoryListLinker;
import app.lists2.ProductsList;
import app.text.TextWatcherAdapter;
import app.ui.WifiStateActivity;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;

public class CategoriesListActivity extends WifiStateActivity implements MessageDialogFragment.MessageDialogListener {

    /**
     * Receives the empty-name message from the done action and is passed to setEmptyError on every
     * text change.
     */
    private TextInputLayout nameLayout;
    private EditText nameField;
    private CheckBox addToListCheckBox;
    /**
     * 1 means insert and 2 means edit. It stays 0 when the intent has no extras, and the done
     * action treats that like edit.
     */
    private int mode;
    /**
     * Read from the intent only in mode 2; otherwise it stays 0.
     */
    private long categoryId;

    /**
     * A returned id of 0 counts as failure; any other id is the new row's key.
     */
    private void insertCategory() {
        CategoryRepository categoryRepository = new CategoryRepository(this);
        CategoryList categoryList = new CategoryList();

        // The normalized, lower-cased text comes from the raw field, even when the display name
        // falls back to the default string.
        String normalizedName = AppUtils.normalizeSearchText(this, nameField.getText().toString()).toLowerCase();
        categoryList.setName(AppUtils.getTextOrDefault(nameField, this.getResources().getString(R.string.txt_categories_list)));
        categoryList.setNormalizedName(normalizedName);
        categoryList.setOrder(1);

        long id = categoryRepository.insert(categoryList);

        // Linking, sync and notification happen only after the row exists, because the link needs
        // the new id.
        if (id != 0) {
            if(addToListCheckBox.isChecked()) {
                linkCategoryToList(id);
            }

            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
            // Notifying this URI lets a CursorLoader watching it, such as the one in the lists
            // screen, reload.
            this.getContentResolver().notifyChange(TableContract.CategoriesLists.contentUri, null);
            this.finish();
        } else {
            showErrorDialog();
        }
    }

    /**
     * The new products list gets the same name, order 1 and the given categories list id.
     */
    private void linkCategoryToList(long categoriesListId){
        CategoryListLinker categoryListLinker = new CategoryListLinker(this);
        ProductsList productsList = new ProductsList();

        productsList.setName(AppUtils.getTextOrDefault(nameField, this.getResources().getString(R.string.txt_categories_list)));
        productsList.setCategoriesListId(categoriesListId);
        productsList.setOrdem(1);
        categoryListLinker.insert(productsList);
    }

    /**
     * The dialog cannot be cancelled. Its confirm button reaches onDialogConfirmed, which closes
     * the activity.
     */
    private void showErrorDialog(){
        MessageDialogFragment dialog = new MessageDialogFragment();

        dialog.setTitle(this.getString(R.string.txt_title_insert_categories_list_dialog));
        dialog.setMessage(this.getString(R.string.txt_message_insert_categories_list_dialog));
        dialog.setCancelable(false);
        dialog.setButtonStyle(2);
        dialog.show(this.getFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Fills the name field from the row matching categoryId and the logged user; with no match the
     * field stays empty. Any exception, including one from a null cursor, is only printed, and
     * true is returned in every case.
     */
    private boolean loadCategory(){
        String[] projection = {
                "_id",
                "NAME"};
        // Both conditions must match, so a row owned by another user is not loaded even when its
        // _id matches.
        String selection = "_id = ? AND USUARIO_ID = ?";
        String[] selectionArgs = {String.valueOf(categoryId), String.valueOf(AccountManager.getLoggedUserId())};

        try {
            Cursor cursor = this.getContentResolver().query(
                    TableContract.CategoriesLists.contentUri,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            if(cursor.moveToFirst()) {
                nameField.setText(cursor.getString(cursor.getColumnIndex("NAME")));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void setupActionBar(){
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only edit mode changes the title; insert keeps the layout's default title.
        if(mode == 2)
            this.getSupportActionBar().setTitle(this.getResources().getString(R.string.txt_title_activity_edit_category));
    }

    private void addNameWatcher(){
        nameField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEmptyError(nameLayout);
            }
        });
    }

    /**
     * Writes the new name for the logged user's row and stamps it for sync; count holds how many
     * rows matched.
     */
    private void updateCategory(){
        ContentValues values = new ContentValues();
        String selection = "_id = ? AND USUARIO_ID = ?";
        String[] selectionArgs = {String.valueOf(categoryId), String.valueOf(AccountManager.getLoggedUserId())};
        int count;

        try {
            String normalizedName = AppUtils.normalizeSearchText(this, nameField.getText().toString()).toLowerCase();
            // When the field is empty, the display name falls back to the
            // txt_select_products_spinner string.
            values.put("NAME", AppUtils.getTextOrDefault(nameField, this.getResources().getString(R.string.txt_select_products_spinner)));
            values.put("NORMALIZED_NAME", normalizedName);
            // SINCRONIZAR is set to 1, and SEQUENCIAL takes the next value that getSequence
            // returns for the logged user.
            values.put("SINCRONIZAR", 1);
            values.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));

            count = this.getContentResolver().update(
                    TableContract.CategoriesLists.contentUri,
                    values,
                    selection,
                    selectionArgs);
        }catch (Exception e) {
            // Ordinary exceptions show the error dialog and stop here. Other throwables also show
            // it but are rethrown, so they still propagate.
            showErrorDialog();
            return;
        }catch (Throwable e) {
            showErrorDialog();
            throw e;
        }

        // If no row is updated, for example because categoryId is 0 when the intent carried no ID,
        // the error dialog is shown.
        if(count > 0) {
            AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
            this.finish();
        } else {
            showErrorDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the layout is set, because setupActionBar and bindViews both
        // branch on mode.
        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            this.mode = extras.getInt("MODO");
            if(mode == 2)
                this.categoryId = extras.getLong("ID");
        }

        this.setContentView(R.layout.activity_category);

        setupActionBar();
        bindViews();
        addNameWatcher();

        // Runs after bindViews and addNameWatcher, so nameField exists, and filling it fires the
        // watcher.
        if(mode == 2)
            loadCategory();

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_acoes_abrir_activity, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_done:
                // Only the exact empty string is rejected, so a name made of spaces passes. Mode 1
                // inserts, and every other mode updates.
                if(!nameField.getText().toString().equalsIgnoreCase(""))
                    if(mode == 1)
                        insertCategory();
                    else
                        updateCategory();
                else
                    setErrorMessage(nameLayout, this.getResources().getString(R.string.txt_fill_list_name));

                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void bindViews(){
        nameLayout = (TextInputLayout) findViewById(R.id.Name_text_input_layout);
        nameField = (EditText) findViewById(R.id.txt_category_name);
        addToListCheckBox = (CheckBox) findViewById(R.id.add_to_list);

        // Linking happens only on insert, so the checkbox is hidden when editing.
        if(mode == 2)
            addToListCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void onDialogCreated(DialogFragment dialog) {

    }

    @Override
    public void onDialogConfirmed(DialogFragment dialog) {
        // Dismisses the error dialog and closes the editor, discarding the input.
        dialog.dismiss();
        this.finish();
    }

    @Override
    public void onDialogCancelled(DialogFragment dialog) {

    }
}
