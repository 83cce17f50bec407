package br.com.brarilia.shoppinglist.itens;

import app.base.ActivityResultListener;
import app.category.CategoryRepository;
import app.dao2.CouponDialog;
import app.dao2.ListItemManager;
import app.dao2.ListItemManager2;
import app.dao2.ProductSearchAdapter;
import app.dao2.WearSyncClient;
import app.model.Invoice;
import app.model.Order;
import app.products.ProductRecord;
import app.sync.ExclusionSync;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import imagedb.ImageDao;
import units.UnitRepository;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.sqlite.db.SupportSQLiteDatabase;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.base.CropImageActivity;
import br.com.brarilia.shoppinglist.database.AppRoomDatabase;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.imagens.InternetImageSearchActivity;
import br.com.brarilia.shoppinglist.product_store_price.ProductStorePriceListActivity;

/**
 * Item editor. MODO 1 adds an item to the list ListaID, MODO 2 edits the item ID of that list.
 * The result carries ID and REPOSICIONAR; a deleted item returns ITEM_EXCLUIDO instead.
 */
public class ItemActivity extends AppCompatActivity implements ActivityResultListener {

    private static final int REQUEST_COUPON = 1;
    private static final int REQUEST_IMAGE_SEARCH = 2;
    private static final int REQUEST_PICK_IMAGE = 3;
    private static final int REQUEST_CROP_IMAGE = 4;

    private int mode;
    private long listId;
    private long itemId;
    private boolean allowDelete;
    private long userId;
    private Invoice item;

    private AutoCompleteTextView nameEdit;
    private EditText quantityEdit;
    private Spinner unitSpinner;
    private EditText priceEdit;
    private Spinner categorySpinner;
    private EditText noteEdit;
    private CheckBox taxCheck;
    private EditText taxEdit;
    private TextView couponText;
    private View pictureLayout;
    private ImageView pictureView;

    private boolean haveCoupon;
    private double coupon;
    private int couponType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        Intent intent = getIntent();
        mode = intent.getIntExtra("MODO", 1);
        listId = intent.getLongExtra("ListaID", 0);
        itemId = intent.getLongExtra("ID", 0);
        allowDelete = intent.getBooleanExtra("PERMITE_EXCLUIR", false);
        userId = AppUtils.getUserId(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(mode == 1 ? R.string.new_item : R.string.edit_item));
        }

        nameEdit = findViewById(R.id.itemNameEdit);
        quantityEdit = findViewById(R.id.itemQuantityEdit);
        unitSpinner = findViewById(R.id.itemUnitSpinner);
        priceEdit = findViewById(R.id.itemPriceEdit);
        categorySpinner = findViewById(R.id.itemCategorySpinner);
        noteEdit = findViewById(R.id.itemNoteEdit);
        taxCheck = findViewById(R.id.itemTaxCheck);
        taxEdit = findViewById(R.id.itemTaxEdit);
        couponText = findViewById(R.id.itemCouponText);
        pictureLayout = findViewById(R.id.itemPictureLayout);
        pictureView = findViewById(R.id.itemPictureImage);

        nameEdit.setAdapter(new ProductSearchAdapter(this, null, false));
        nameEdit.setThreshold(1);
        fillUnits();
        new CategoryRepository(this).populateSpinner(categorySpinner);

        couponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponDialog dialog = new CouponDialog();
                dialog.setCouponEnabled(haveCoupon);
                dialog.setDiscount(coupon);
                dialog.setType(couponType);
                dialog.setRequestCode(REQUEST_COUPON);
                dialog.show(getSupportFragmentManager(), "CouponDialog");
            }
        });
        findViewById(R.id.itemPictureSearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(ItemActivity.this, InternetImageSearchActivity.class);
                search.putExtra("PRODUTO_ID", (long) item.getProductId());
                search.putExtra("NOME", nameEdit.getText().toString().trim());
                startActivityForResult(search, REQUEST_IMAGE_SEARCH);
            }
        });
        findViewById(R.id.itemPictureDeviceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });

        if (savedInstanceState != null) {
            haveCoupon = savedInstanceState.getBoolean("HAVE_COUPON");
            coupon = savedInstanceState.getDouble("COUPON");
            couponType = savedInstanceState.getInt("COUPON_TYPE", 1);
        }
        if (mode == 2) {
            // Room refuses the main thread: the item is read in the background and shown after.
            new LoadItemTask(savedInstanceState == null).execute();
        } else if (savedInstanceState == null) {
            quantityEdit.setText("1");
            if (AppPreferences.isTaxCouponsEnabled(this) && AppPreferences.getNewItemsHaveTax(this)) {
                taxCheck.setChecked(true);
                taxEdit.setText(AppUtils.formatNumberWithPattern(AppPreferences.getDefaultTax(this) * 100.0, "#.####", java.util.Locale.US));
            }
        }
        showCoupon();
    }

    class LoadItemTask extends AsyncTask<Void, Void, Invoice> {

        private final boolean show;

        LoadItemTask(boolean show) {
            this.show = show;
        }

        @Override
        protected Invoice doInBackground(Void... params) {
            return AppRoomDatabase.getInstance(ItemActivity.this).getTimeZoneDao().findByKey(itemId, listId, userId);
        }

        @Override
        protected void onPostExecute(Invoice result) {
            item = result;
            if (item != null && show) {
                showItem();
                showCoupon();
            }
            invalidateOptionsMenu();
        }
    }

    private void fillUnits() {
        String[] params = {String.valueOf(userId)};
        Cursor cursor = DatabaseInitializer.getInstance(this).getReadableDatabase()
                .query("SELECT _id, NOME FROM UNIDADES WHERE USUARIO_ID = ? ORDER BY ORDEM, NOME", params);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursor,
                new String[] {"NOME"}, new int[] {android.R.id.text1}, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);
        selectById(unitSpinner, new UnitRepository(this).getDefaultUnitId());
    }

    private void selectById(Spinner spinner, long id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getAdapter().getItemId(i) == id) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void showItem() {
        ProductRecord product = new ProductRecord(this);
        if (product.load(item.getProductId())) {
            nameEdit.setText(product.getName());
            showPicture(product);
        }
        nameEdit.dismissDropDown();
        quantityEdit.setText(AppUtils.formatNumberWithPattern(item.getQuantity(), "#.###", java.util.Locale.US));
        if (item.getPrice() != null && item.getPrice() > 0) {
            priceEdit.setText(AppUtils.formatNumberWithPattern(item.getPrice(), "0.00", java.util.Locale.US));
        }
        selectById(unitSpinner, item.getUnitId());
        if (item.getCategoryId() != null) {
            selectById(categorySpinner, item.getCategoryId());
        }
        noteEdit.setText(item.getNote());
        taxCheck.setChecked(item.getHaveTax() != null && item.getHaveTax() == 1);
        if (item.getTax() != null && item.getTax() > 0) {
            taxEdit.setText(AppUtils.formatNumberWithPattern(item.getTax() * 100.0, "#.####", java.util.Locale.US));
        }
        haveCoupon = item.getHaveCoupon() != null && item.getHaveCoupon() == 1;
        coupon = item.getCoupon() != null ? item.getCoupon() : 0;
        couponType = item.getCouponType() != null && item.getCouponType() > 0 ? item.getCouponType() : 1;
    }

    /** The product's picture; the picture options show once the item's product is known. */
    private void showPicture(ProductRecord product) {
        pictureView.setImageBitmap(AppUtils.decodeImage(this, product.getImage().getImagem(), R.drawable.noimage));
        pictureLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            Intent crop = new Intent(this, CropImageActivity.class);
            crop.setData(data.getData());
            startActivityForResult(crop, REQUEST_CROP_IMAGE);
            return;
        }
        ProductRecord product = new ProductRecord(this);
        if (requestCode == REQUEST_CROP_IMAGE && product.load(item.getProductId())) {
            product.setImage(new ImageDao(this).createImageFromBitmap(AppUtils.decodeBitmap(data.getByteArrayExtra("BITMAP"))));
            product.update();
        }
        // Both the search screen and the crop result have saved the picture as the product's image.
        if ((requestCode == REQUEST_IMAGE_SEARCH || requestCode == REQUEST_CROP_IMAGE) && product.load(item.getProductId())) {
            showPicture(product);
            getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
            AppUtils.enqueueSyncWork(this, userId);
        }
    }

    private void showCoupon() {
        if (haveCoupon) {
            couponText.setText(getString(R.string.coupon) + ": " + (couponType == 1
                    ? AppUtils.formatNumber(coupon, "#,##0.00")
                    : AppUtils.formatNumber(coupon * 100.0, "#.##") + "%"));
        } else {
            couponText.setText(R.string.add_coupon);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("HAVE_COUPON", haveCoupon);
        outState.putDouble("COUPON", coupon);
        outState.putInt("COUPON_TYPE", couponType);
    }

    @Override
    protected void onDestroy() {
        ((SimpleCursorAdapter) unitSpinner.getAdapter()).changeCursor(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK) {
            haveCoupon = data.getBooleanExtra("HAVE_COUPON", false);
            coupon = data.getDoubleExtra("COUPON", 0);
            couponType = data.getIntExtra("TYPE", 1);
            showCoupon();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item_editor, menu);
        menu.findItem(R.id.deleteItemOption).setVisible(mode == 2 && allowDelete && item != null);
        menu.findItem(R.id.productPricesOption).setVisible(AppPreferences.isMultiStore(this) && item != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.saveItemOption) {
            save();
            return true;
        } else if (id == R.id.deleteItemOption) {
            delete();
            return true;
        } else if (id == R.id.productPricesOption) {
            startActivity(new Intent(this, ProductStorePriceListActivity.class).putExtra("PRODUCT_ID", item.getProductId()));
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The product is looked up by name in the selected products list and created when missing.
     */
    private long findOrCreateProduct(String name, long unitId, long categoryId, double price) {
        ProductRecord product = new ProductRecord(this);
        long productId = product.findIdByName(name);
        if (productId <= 0) {
            product.setName(name);
            product.setUnitId(unitId);
            product.setCategoryId(categoryId);
            product.setValue(price);
            product.setObservation("");
            product.setActive(1);
            productId = product.insert();
        }
        return productId;
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            nameEdit.setError(getString(R.string.item_name_required));
            return;
        }
        double quantity = AppUtils.parseDoubleOrZero(quantityEdit.getText().toString());
        if (quantity <= 0) {
            quantity = 1;
        }
        double price = AppUtils.parseDoubleOrZero(priceEdit.getText().toString());
        long unitId = unitSpinner.getSelectedItemId();
        long categoryId = categorySpinner.getSelectedItemId();
        if (categoryId <= 0) {
            categoryId = new CategoryRepository(this).findDefaultId();
        }

        new SaveItemTask(name, quantity, price, unitId, categoryId, noteEdit.getText().toString(),
                taxCheck.isChecked(), AppUtils.parseDoubleOrZero(taxEdit.getText().toString())).execute();
    }

    /**
     * Writes the item off the main thread (Room refuses it there); the result is sent after.
     */
    class SaveItemTask extends AsyncTask<Void, Void, Boolean> {

        private final String name;
        private final double quantity;
        private final double price;
        private final long unitId;
        private final long categoryId;
        private final String note;
        private final boolean tax;
        private final double taxValue;

        SaveItemTask(String name, double quantity, double price, long unitId, long categoryId, String note,
                     boolean tax, double taxValue) {
            this.name = name;
            this.quantity = quantity;
            this.price = price;
            this.unitId = unitId;
            this.categoryId = categoryId;
            this.note = note;
            this.tax = tax;
            this.taxValue = taxValue;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveItem(name, quantity, price, unitId, categoryId, note, tax, taxValue);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (!saved) {
                AppUtils.showAlert(getString(R.string.atencao), getString(R.string.error_occurred), ItemActivity.this);
                return;
            }
            new WearSyncClient(ItemActivity.this).syncItem(listId, item.getId());

            Intent result = new Intent();
            result.putExtra("ID", item.getId());
            result.putExtra("REPOSICIONAR", true);
            result.putExtra("REMOVE_ITEM", false);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    private boolean saveItem(String name, double quantity, double price, long unitId, long categoryId, String note,
                             boolean tax, double taxValue) {
        long productId = findOrCreateProduct(name, unitId, categoryId, price);
        if (productId <= 0) {
            return false;
        }

        ListItemManager2 manager = new ListItemManager2(this, listId);
        if (item == null) {
            Order order = new Order();
            order.setId(productId);
            order.setUnitId(unitId);
            order.setCategoryId(categoryId);
            order.setPrice(price);
            item = manager.createItem(order);
            if (item == null) {
                return false;
            }
        }

        item.setProductId(productId);
        item.setUnitId(unitId);
        item.setCategoryId(categoryId);
        item.setQuantity(quantity);
        item.setPrice(price);
        item.setNote(note);
        item.setHaveTax(tax ? 1 : 0);
        item.setTax(taxValue / 100.0);
        item.setHaveCoupon(haveCoupon ? 1 : 0);
        item.setCoupon(coupon);
        item.setCouponType(couponType);
        item.setSync(1);
        item.setSequence(DatabaseInitializer.getInstance(this).getSequence(userId));
        manager.updateItem(item);

        afterChange();
        return true;
    }

    private void delete() {
        DatabaseInitializer init = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = init.getWritableDatabase();
        ExclusionSync exclusionSync = new ExclusionSync(this);
        exclusionSync.setType(5);
        exclusionSync.setTableName("ITENS_LISTA");
        exclusionSync.addExclusions(db, new long[] {item.getId()});
        new DeleteItemTask().execute();
    }

    class DeleteItemTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            new ListItemManager2(ItemActivity.this, listId).deleteItem(item);
            afterChange();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            new WearSyncClient(ItemActivity.this).deleteItem(listId, item.getId());

            Intent result = new Intent();
            result.putExtra("ID", item.getId());
            result.putExtra("ITEM_EXCLUIDO", true);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    private void afterChange() {
        new ListItemManager(this, listId).refresh(2);
        getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
        AppUtils.enqueueSyncWork(this, userId);
    }
}
