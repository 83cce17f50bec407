/*
 * Hosts a two-tab pager of CatalogItemsFragment instances: one for all products (TYPE 1) and one
 * for products from the shopping list (TYPE 2). Both get the selected products list id and the
 * SHOW_IMAGES extra. A category spinner and a search field drive filterProducts, which asks every
 * attached CatalogItemsFragment to reload for the selected category and query text. needsRefresh
 * is raised when the category changes or text is typed, and it is exposed through a getter and a
 * setter. The static snackbar is dismissed when the search field gains focus or changes, when the
 * spinner is touched, and first of all on back or up.
 */
package br.com.brarilia.shoppinglist.catalogo_produtos;

import app.itemlist.CatalogItemsFragment;
import app.itemlist.Category;
import app.category.CategoryRepository;
import app.lists.ListRepository;
import app.store.StoreDao2;
import app.ui.WifiStateActivity;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.brarilia.shoppinglist.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class ProductsCatalogActivity extends WifiStateActivity {

    private ViewPager viewPager;
    private ProductsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Category currently applied to the fragments. It is restored from saved state and compared
     * with spinner selections so that repeated selections are skipped.
     */
    private long selectedCategoryId;
    /**
     * Set to true on creation, on a category change and when characters are typed. In this class
     * only setNeedsRefresh can set it back to false.
     */
    private boolean needsRefresh;
    /**
     * Read once in onCreate, before the pager adapter is created, because getItem copies it into
     * each fragment's arguments.
     */
    private long productsListId;
    private boolean showImages;

    private Toolbar toolbar2;
    private Spinner categorySpinner;
    private EditText searchField;
    private LinearLayout focusedHeader, normalHeader, overlay;
    private TextView categoryLabel;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Static, so a shown snackbar can be reached outside this instance. Every dismissal here first
     * checks that it is non-null and shown.
     */
    public static Snackbar snackbar;

    public long getSelectedCategoryId(){
        return selectedCategoryId;
    }

    public boolean getNeedsRefresh(){
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean refresh){
        needsRefresh = refresh;
    }

    /**
     * If the field holds text, clearing it reaches the search watcher, which reloads the fragments
     * with an empty query. Dropping focus afterwards lets the focus listener restore the normal
     * header.
     */
    private void clearSearchFocus() {
        searchField.setText("");
        searchField.clearFocus();
        AppUtils.hideKeyboard(ProductsCatalogActivity.this);
    }

    /**
     * Returns true only when a snackbar was actually dismissed. Back and up use this to spend that
     * press without leaving.
     */
    private boolean dismissSnackbarIfShown() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            return true;
        }
        return false;
    }

    private void setupCategorySpinner() {
        CategoryRepository categoryRepository = new CategoryRepository(this);
        categoryRepository.populateSpinner(categorySpinner);
    }

    private void setupToolbar() {
        ListRepository listRepository = new ListRepository(ProductsCatalogActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(listRepository.getListName());

        if (AppPreferences.isMultiStore(this)){
            StoreDao2 storeDao = new StoreDao2(this);

            getSupportActionBar().setSubtitle(storeDao.getSelectedStore().getName());
        }
    }

    /**
     * While the field has focus, the focused header and the overlay replace the normal header, and
     * the label shows the name of the selected spinner entry. The cast requires the spinner's
     * adapter, filled by CategoryRepository, to hold Category items.
     */
    private void setupFocusListener() {
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissSnackbarIfShown();
                    focusedHeader.setVisibility(View.VISIBLE);
                    normalHeader.setVisibility(View.GONE);
                    overlay.setVisibility(View.VISIBLE);
                    categoryLabel.setText(((Category) categorySpinner.getSelectedItem()).getName());
                } else {
                    focusedHeader.setVisibility(View.GONE);
                    normalHeader.setVisibility(View.VISIBLE);
                    overlay.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupSearchWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                dismissSnackbarIfShown();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips calls where nothing was inserted or removed. Only insertions raise
                // needsRefresh. Typing "a" gives count 1 and sets the flag, while a backspace
                // gives before 1 and count 0, so the list is filtered without setting it.
                if (count <= 0 && before <= 0) return;
                if (count > 0) needsRefresh = true;
                filterProducts(selectedCategoryId, s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Each back press does one step: it dismisses a shown snackbar, or else leaves a focused
     * search field, or else finishes the activity.
     */
    private void setupBackHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (dismissSnackbarIfShown()) return;
                if (searchField.hasFocus()) {
                    clearSearchFocus();
                    return;
                }
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Applies the filter to every CatalogItemsFragment the fragment manager currently holds. Both
     * tabs are reached when both fragments are attached.
     */
    private void filterProducts(long categoryId, String query) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof CatalogItemsFragment) {
                ((CatalogItemsFragment) fragment).loadItems(categoryId, query);
            }
        }
    }

    @Override
    public void applyOrientation(boolean multiColumn) {
        super.applyOrientation(multiColumn);
    }

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_catalog);

        // SHOW_IMAGES stays false when the activity is started without extras.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            showImages = extras.getBoolean("SHOW_IMAGES");
        }

        StoreDao2 storeDao = new StoreDao2(this);
        // Must come before the pager adapter is created, because its getItem reads productsListId.
        productsListId = storeDao.getSelectedProductsListId();

        pagerAdapter = new ProductsPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.control_tab);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        toolbar2 = findViewById(R.id.toolbar2);
        focusedHeader = findViewById(R.id.focused_header);
        categorySpinner = findViewById(R.id.category_spinner);
        searchField = findViewById(R.id.itens_lista_search);
        overlay = findViewById(R.id.overlay);
        coordinatorLayout = findViewById(R.id.coordinator);
        normalHeader = findViewById(R.id.normal_header);
        categoryLabel = findViewById(R.id.category_label);

        // The toolbar has to become the action bar before setupToolbar configures it through
        // getSupportActionBar.
        setSupportActionBar(toolbar2);
        setupToolbar();
        setupCategorySpinner();

        focusedHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchFocus();
            }
        });

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchFocus();
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action just leaves the field and keeps its results, since they
                // already update while typing.
                searchField.clearFocus();
                AppUtils.hideKeyboard(ProductsCatalogActivity.this);
                return true;
            }
        });
        // A selection that reports the current id does nothing. If the search field holds text,
        // clearing it makes the search watcher reload under the new category. filterProducts is
        // therefore called directly only when the field was already empty, which avoids a second
        // load.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (id != selectedCategoryId) {
                    selectedCategoryId = id;
                    needsRefresh = true;
                    if (!searchField.getText().toString().equalsIgnoreCase("")) {
                        searchField.setText("");
                    } else {
                        filterProducts(selectedCategoryId, "");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Returns false so that the touch still reaches the spinner after the snackbar is
        // dismissed.
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissSnackbarIfShown();
                return false;
            }
        });

        setupSearchWatcher();
        setupFocusListener();

        needsRefresh = true;

        // selectedCategoryId is restored before the spinner position. If the spinner then reports
        // that same id, its listener does not filter again.
        if (savedInstanceState != null) {
            selectedCategoryId = savedInstanceState.getLong("SELECTED_CATEGORY_ID");
            categorySpinner.setSelection(savedInstanceState.getInt("SPINNER_POSITION"), false);
        }

        // Plain text with sentence capitalization and no suggestions.
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        setupBackHandler();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.products_catalog, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
            // The first press while a snackbar is shown only dismisses it. Up is always reported
            // as handled.
            if (!dismissSnackbarIfShown()) {
                finish();
            }
            return true;
        }
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both keys are read back in onCreate when the activity is recreated.
        savedInstanceState.putInt("SPINNER_POSITION", categorySpinner.getSelectedItemPosition());
        savedInstanceState.putLong("SELECTED_CATEGORY_ID", selectedCategoryId);
    }

    /**
     * Fixed two-page adapter. FragmentPagerAdapter calls getItem only for positions it has no
     * fragment for, so each fragment receives its arguments when it is created.
     */
    public class ProductsPagerAdapter extends FragmentPagerAdapter {

        public ProductsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.all_products);
                case 1:
                    return getString(R.string.from_shoppinglist);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Both pages get the same arguments except TYPE: 1 for all products, 2 for products from
         * the shopping list. Positions above 1 are not requested, because getCount returns 2.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    CatalogItemsFragment allProductsFragment = new CatalogItemsFragment();
                    Bundle bAP = new Bundle();
                    bAP.putLong("PRODUCTS_LIST_ID", productsListId);
                    bAP.putBoolean("SHOW_IMAGES", showImages);
                    bAP.putInt("TYPE", 1);
                    allProductsFragment.setArguments(bAP);
                    return allProductsFragment;

                case 1:
                    CatalogItemsFragment listProductsFragment = new CatalogItemsFragment();
                    Bundle bLP = new Bundle();
                    bLP.putLong("PRODUCTS_LIST_ID", productsListId);
                    bLP.putBoolean("SHOW_IMAGES", showImages);
                    bLP.putInt("TYPE", 2);
                    listProductsFragment.setArguments(bLP);
                    return listProductsFragment;

                default:
                    return null;
            }
        }
    }
}
