/*
 * Turns a scanned code into a product on the current list and shows it. onBarcodeScanned either
 * restarts the scanner or starts ProductLookupTask. That task checks for a stored code link, then
 * tries an online lookup, then finds or creates the product and links the code to it.
 * handleScanResult then shows the result panel and tells the subclass; with no product it opens
 * the input dialog, whose answer (request code 1) runs SaveProductTask with a typed name. The
 * draft survives recreation as bytes in the saved state, and a connectivity receiver toggles the
 * offline banner.
 */
package br.com.brarilia.shoppinglist.barcode;

import app.barcode.BarcodeApiClient;
import app.barcode.BarcodeData;
import app.barcode.BarcodeInputFragment;
import app.barcode.BarcodeLookup;
import app.barcode.GetBarcodeResponse;
import app.barcode.PlaceholderDialogFragment;
import app.barcode.ProductDraft;
import app.barcode.ScannerActivity;
import app.dao2.WearSyncClient;
import app.device.DeviceUtils;
import app.model.Criteria;
import app.model.Order;
import app.products.PriceRepository;
import app.products.ProductDetail;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.brarilia.shoppinglist.R;

import app.ui2.ApiClient;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.InfoDialogFragment;

public abstract class AbstractBarcodeActivity extends ScannerActivity {
    /**
     * Created in onCreate, then started and stopped along with the activity in onStart and onStop.
     */
    protected WearSyncClient tracker;
    private LinearLayout helpLayout, offlineBanner, searchLayout;
    private RelativeLayout resultLayout, scanLayout;
    private ProductDraft scanResult;
    /**
     * A new receiver is registered on each onResume and unregistered in onPause, so those two
     * calls must stay paired.
     */
    private BroadcastReceiver br;
    /**
     * Code of the previous read; onBarcodeScanned compares against it and overwrites it after
     * every read.
     */
    private String lastBarcode = "";
    private ImageView productImage;
    /**
     * Set in onPostCreate from getListId; the repositories and the code lookup here are scoped to
     * it.
     */
    private long listId;
    private TextView resultTitle;
    private Toolbar toolbar;

    /**
     * Called from the lookup task, and it tries nothing without a connection. With one, it shows a
     * progress dialog that cannot be cancelled, which handleScanResult dismisses later. It then
     * asks the barcode API and, if that fails, falls back to the description lookup. Returns null
     * when offline or when both give nothing.
     */
    private BarcodeData fetchBarcodeData(String upc) {
        BarcodeApiClient barcodeApiClient = new BarcodeApiClient(this);
        ApiClient apiClient = new ApiClient(this);
        if (apiClient.isConnected()) {
            DialogFragment notice = new InfoDialogFragment();
            notice.setCancelable(false);
            notice.show(this.getFragmentManager(), "ProgressBackup");
            BarcodeLookup barcodeLookup = new BarcodeLookup(this);
            // A result of 1 from getBarcode means the API response carries the data.
            if (barcodeApiClient.getBarcode(upc) == 1) {
                GetBarcodeResponse response = (GetBarcodeResponse) barcodeApiClient.getResponse();
                return response.getBarcodeData();
            } else {
                // Fallback path: the data built here holds only the code and the description, with
                // no category set on it.
                String description = barcodeLookup.fetchDescription(upc);
                if (!description.equalsIgnoreCase("")) {
                    BarcodeData result = new BarcodeData();
                    result.setUpc(upc);
                    result.setDescription(description);
                    barcodeLookup.startBarcodeService(result, 2);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Used by SaveProductTask with the name the user typed; the empty category is passed on to
     * product creation when no local product matches.
     */
    private ProductDetail findProduct(String code) {
        return findOrCreateProduct(code, "");
    }

    /**
     * Reuses a local product matched by name. Only when none matches does it create one in the
     * given category and reload its detail by the new id; it returns null if creation gives
     * nothing.
     */
    private ProductDetail findOrCreateProduct(String name, String categoryName) {
        PriceRepository repository = new PriceRepository(this);
        repository.setListId(listId);
        ProductDetail product = findLocalProduct(name);
        if (product == null) {
            Order newProduct = repository.createProductInCategory(name, categoryName);
            if (newProduct != null) {
                product = repository.findDetailById(newProduct.getId());
            }
        }
        return product;
    }

    /**
     * Tries the exact name first, then the normalized form of the name as a second chance.
     */
    private ProductDetail findLocalProduct(String name) {
        PriceRepository repository = new PriceRepository(this);
        repository.setListId(listId);
        ProductDetail product = repository.findDetailByName(name);
        if (product == null) {
            product = repository.findDetailByNormalizedName(name);
        }
        return product;
    }

    /**
     * For subclasses; like the other lookups, it reads within the current list.
     */
    protected ProductDetail findProductById(long id) {
        PriceRepository repository = new PriceRepository(this);
        repository.setListId(listId);
        return repository.findDetailById(id);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_barcode_scan;
    }

    /**
     * Both settings default to 1, and codes are compared ignoring case. With a reader type other
     * than 1, a code is looked up only when it equals the previous read; a new code just restarts
     * the scanner. Example with type 2: reads A, A, B give restart, lookup, restart. With type 1,
     * every read is looked up. Beep type 2 plays nothing; any other value goes to playBeep.
     */
    @Override
    protected void onBarcodeScanned(String barcode, String format, Bitmap bitmap) {
        int typeScanner = AppPreferences.getIntOr(this, "BARCODE_READER_TYPE", 1);
        int beepType = AppPreferences.getIntOr(this, "BARCODE_BEEP", 1);
        if (!barcode.equalsIgnoreCase(lastBarcode) && typeScanner != 1) {
            startScanner();
        } else {
            if (beepType != 2) {
                playBeep(beepType);
            }
            // The lookup runs off the UI thread and reports back through finishLookup.
            new ProductLookupTask().execute(new String[]{barcode});
        }
        lastBarcode = barcode;
    }

    /**
     * Request code 1 sends the dialog's answer to case 1 of onActivityResult3. The prefill is the
     * scanned code, which the draft keeps in its name.
     */
    public void showErrorDialog(ProductDraft scanResult) {
        BarcodeInputFragment dialog;
        dialog = new BarcodeInputFragment();
        dialog.setRequestCode(1);
        dialog.setBarcode(scanResult.getName());
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Set only by handleScanResult when a product was found, or restored in onCreate, so it can be
     * null before the first successful scan.
     */
    public ProductDraft getScanResult() {
        return scanResult;
    }

    /**
     * Called after the result panel is shown but before the draft is stored, so getScanResult
     * still returns the previous draft during this call.
     */
    protected abstract void onScanResultReady(ProductDraft scanResult);

    /**
     * Handles taps on the scan panel.
     */
    protected abstract void onScanButtonClicked(View v);

    /**
     * Runs when the help dialog is confirmed.
     */
    protected abstract void onRetryScan();

    /**
     * The help dialog's message: what confirming it (onRetryScan) does on this screen.
     */
    public int getHelpMessage() {
        return R.string.barcode_help_message;
    }

    /**
     * Request code 2 sends the answer to case 2 of onActivityResult3.
     */
    public void showHelpDialog() {
        PlaceholderDialogFragment dialog;
        dialog = new PlaceholderDialogFragment();
        dialog.setRequestCode(2);
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");

    }

    public void setScanResult(ProductDraft scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * Binds the views and their taps. Tapping the result panel closes it and returns to the scan
     * view. Tapping the search panel opens a web search for the stored draft's name, which is the
     * scanned code. The screen stays on while scanning.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.d_toolbar);
        helpLayout = findViewById(R.id.help_layout);
        offlineBanner = findViewById(R.id.offline_banner);
        searchLayout = findViewById(R.id.search_layout);
        resultTitle = findViewById(R.id.product_field);
        resultLayout = findViewById(R.id.barcode_result);
        scanLayout = findViewById(R.id.scan_layout);
        productImage = findViewById(R.id.product_image);
        setSupportActionBar(toolbar);
        resultLayout.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showScanLayout(true);
                resultLayout.setVisibility(View.GONE);
            }
        }));
        scanLayout.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onScanButtonClicked(v);
            }
        }));

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();

            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.google.com/search?q=" + getScanResult().getName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (savedInstanceState != null) {
            // Only the draft is restored here; the result panel is redrawn later, in onPostCreate.
            setScanResult((ProductDraft) AppUtils.deserialize(savedInstanceState.getByteArray("RESULT")));
        }
        // Built here so it exists when onStart, which follows onCreate, starts it.
        tracker = new WearSyncClient(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver that onResume registered; onResume always comes before onPause in
        // the lifecycle, so br is set by then.
        unregisterReceiver(br);
    }

    /**
     * Runs after the whole onCreate chain, including a subclass's, so getListId can use state the
     * subclass set there.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        listId = getListId();
        if (savedInstanceState != null) {
            boolean resultLayoutVisible = savedInstanceState.getBoolean("IS_RESULT_LAYOUT_VISIBLE");
            // The panel is redrawn only when the restored draft has a product, and it is made
            // visible only if it was visible before.
            if (getScanResult() != null && getScanResult().getProduct() != null) {
                showResultLayout(getScanResult(), resultLayoutVisible);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; isShown below is true only when the panel and all
        // its parents are visible.
        outState.putByteArray("RESULT", AppUtils.serialize(getScanResult()));
        outState.putBoolean("IS_RESULT_LAYOUT_VISIBLE", resultLayout.isShown());
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.onStart();
    }

    @Override
    public void onStop() {
        // Stopped before super, mirroring onStart, where it starts after super.
        tracker.onStop();
        super.onStop();
    }

    /**
     * Runs on the UI thread after either task, and first dismisses the progress dialog that
     * fetchBarcodeData may have shown. With a product it shows it, tells the subclass and stores
     * the draft. Without one it keeps the previous draft and asks the user for the product name.
     */
    private void handleScanResult(final ProductDraft scanResult) {
        DialogFragment notice = InfoDialogFragment.instance;
        if (notice != null) notice.dismiss();
        if (scanResult.getProduct() != null) {
            showResult(scanResult);
            onScanResultReady(scanResult);
            setScanResult(scanResult);
            return;
        }
        showErrorDialog(scanResult);
    }

    /**
     * Stores a link from the code to the product's id through BarcodeLookup.
     */
    private Criteria linkBarcodeToProduct(String upc, Order product) {
        BarcodeLookup barcodeLookup = new BarcodeLookup(this);
        return barcodeLookup.createBarcode(upc, product.getId());
    }

    /**
     * On each connectivity broadcast, hides the offline banner when the active network is
     * connected or connecting. It shows the banner otherwise, including when there is no active
     * network.
     */
    private void registerNetworkReceiver() {
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (isConnected) {
                    offlineBanner.setVisibility(View.GONE);
                } else {
                    offlineBanner.setVisibility(View.VISIBLE);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(br, filter);
    }

    private void showResult(ProductDraft scanResult) {
        boolean displayLayout = true;
        showResultLayout(scanResult, displayLayout);
    }

    /**
     * With isShown false the panel's visibility is left as it is, but the subclass view is still
     * updated. The title shows the draft's name, which is the scanned code.
     */
    private void showResultLayout(ProductDraft scanResult, boolean isShown) {
        if (isShown) {
            resultLayout.setVisibility(View.VISIBLE);
            resultTitle.setText(scanResult.getName());
        }

        updateResultView(scanResult);
    }

    /**
     * Called whenever the result is drawn, including after recreation.
     */
    protected abstract void updateResultView(ProductDraft scanResult);

    /**
     * Read once, in onPostCreate.
     */
    protected abstract long getListId();

    /**
     * Called from both tasks' background work, so off the UI thread, and only when a product was
     * found; it runs before handleScanResult.
     */
    protected abstract void onProductLoaded(ProductDraft scanResult);

    /**
     * An OK from the input dialog sends the code and the typed name to SaveProductTask; any other
     * result returns to the scan view. From the help dialog, only OK triggers onRetryScan.
     */
    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {
        super.onActivityResult3(requestCode, resultCode, data);
        switch (requestCode) {
            // product input dialog
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String[] params = new String[2];
                    params[0] = data.getStringExtra("BARCODE");
                    params[1] = data.getStringExtra("PRODUCT_NAME");
                    new SaveProductTask().execute(params);
                } else {
                    showScanLayout(true);
                    resultLayout.setVisibility(View.GONE);
                }
                break;
            // help dialog
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    onRetryScan();
                }

        }

    }

    /**
     * Background lookup for one scanned code. It locks the screen to its current orientation while
     * working, so a rotation cannot recreate the activity mid-task, and finishLookup releases the
     * lock.
     */
    class ProductLookupTask extends AsyncTask {

        protected ProductDraft lookupProduct(String... params) {
            if (DeviceUtils.getOrientation(AbstractBarcodeActivity.this) == Configuration.ORIENTATION_PORTRAIT) {
                AbstractBarcodeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
                AbstractBarcodeActivity.this.

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            String upc = params[0];
            BarcodeLookup barcodeCriteria = new BarcodeLookup(AbstractBarcodeActivity.this);
            PriceRepository repository = new PriceRepository(AbstractBarcodeActivity.this);
            repository.setListId(listId);
            // A stored link for this code in the list is checked first; its parent id is used as
            // the product id, and no network is used in that case.
            Criteria codeCriteria = barcodeCriteria.findByCode(listId, upc);
            ProductDetail product = null;
            if (codeCriteria != null) {
                product = repository.findDetailById(codeCriteria.getParentId());
            } else {
                // Only without a stored link does it go online, then find or create the product
                // from the description and category and link the code to it.
                BarcodeData barcodeData = fetchBarcodeData(upc);
                if (barcodeData != null) {
                    product = findOrCreateProduct(barcodeData.getDescription(), barcodeData.getCategory());
                    if (product != null) {
                        linkBarcodeToProduct(upc, product.getProduct());
                    }
                }
            }
            // The draft's name is the code, not the product name; a null product makes
            // handleScanResult open the input dialog.
            ProductDraft scanResult = new ProductDraft();
            scanResult.setName(upc);
            scanResult.setProduct(product);
            if (product != null) {
                onProductLoaded(scanResult);
            }
            return scanResult;
        }

        /**
         * Runs on the UI thread; the orientation lock is released only after the result has been
         * handled.
         */
        protected void finishLookup(ProductDraft scanResult) {
            super.onPostExecute(scanResult);
            AbstractBarcodeActivity.this.handleScanResult(scanResult);
            AbstractBarcodeActivity.this.

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is handed the String[] itself as its varargs array, so the cast holds.
            return lookupProduct((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishLookup((ProductDraft) o);
        }

    }

    /**
     * Saves a code against the name typed in the input dialog. The product is found by that name
     * or created with no category. Then the code is saved with the name and the product's store
     * text, and linked to the product.
     */
    class SaveProductTask extends AsyncTask {

        protected ProductDraft saveScannedProduct(String... params) {
            if (DeviceUtils.getOrientation(AbstractBarcodeActivity.this) == Configuration.ORIENTATION_PORTRAIT) {
                AbstractBarcodeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
                AbstractBarcodeActivity.this.

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            String upc = params[0];
            String productName = params[1];
            ProductDetail product = findProduct(productName);
            BarcodeLookup barcodeLookup = new BarcodeLookup(AbstractBarcodeActivity.this);
            if (product != null) {
                barcodeLookup.saveBarcode(upc, productName, product.getStore().getText(), 1);
                linkBarcodeToProduct(upc, product.getProduct());
            }
            ProductDraft scanResult = new ProductDraft();
            scanResult.setName(upc);
            // The draft is again named by the code, not by the typed name.
            scanResult.setProduct(product);
            // Like the lookup, this notifies the subclass only when there is a product.
            if (product != null) {
                onProductLoaded(scanResult);
            }
            return scanResult;
        }

        /**
         * If there is still no product, handleScanResult opens the input dialog again, so the user
         * can retry until a product is found or they cancel.
         */
        protected void finishSave(ProductDraft scanResult) {
            super.onPostExecute(scanResult);
            AbstractBarcodeActivity.this.handleScanResult(scanResult);
            AbstractBarcodeActivity.this.

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Same cast as in the lookup task: the array is the String[] built in
            // onActivityResult3.
            return saveScannedProduct((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishSave((ProductDraft) o);
        }

    }

}
