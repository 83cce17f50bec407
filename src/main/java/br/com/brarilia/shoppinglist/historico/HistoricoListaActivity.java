/*
 * Lists the logged-in user's purchase history entries newest first, each with a computed total,
 * and opens an entry's items on tap. A CursorLoader with id 1 queries the history header URI and
 * hands its cursor to HistoryCursorAdapter. Entries are selected in multi-choice mode through
 * HistoryActionModeCallback; a positive answer in the confirm dialog deletes them, records
 * exclusions for sync in the same transaction, notifies the URI and enqueues sync work. Three
 * report-filter dialogs return through onActivityResult3 with request codes 1 to 3, each launching
 * a report screen with the chosen filters. For users without premium, updateHistoryAlert shows or
 * hides a dismissible banner and the help menu item, and is run again after a cloud access check
 * work succeeds.
 */
package br.com.brarilia.shoppinglist.historico;

import app.ui.WifiStateBaseActivity;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.history_reports.HistoryReportPriceChangeActivity;
import br.com.brarilia.shoppinglist.history_reports.HistoryReportPriceComparisonActivity;
import br.com.brarilia.shoppinglist.history_reports.HistoryReportTotalExpensesActivity;

import app.account.AccountManager;
import app.history.HistoryActionModeCallback;
import app.history.HistoryCursorAdapter;
import app.history.HistoryReport;
import app.report.ReportFilterFragment;
import app.report.ReportFilterFragment2;
import app.report.ReportFilterFragment3;
import app.sync.ExclusionSync;
import pelnozo.PremiumManager;

import app.ui2.ApiClient;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.ConfirmDialog;
import app.ui2.IdSelectionUtils;

import java.util.UUID;

public class HistoricoListaActivity extends WifiStateBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialog.ConfirmListener {

    private HistoryActionModeCallback listModeListener;

    private RelativeLayout alertLayout;
    private ImageView alertCloseButton;

    private Menu optionsMenu;

    /**
     * The layout is set and the banner views are found before super.onCreate; the adapter,
     * action-mode callback and loader are set up after it. The adapter starts without a cursor and
     * receives one in onLoadFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){

        setContentView(R.layout.historico_lista_layout);
        alertLayout = findViewById(R.id.alert_layout);
        alertCloseButton = findViewById(R.id.alert_action_flat_button);

        super.onCreate(savedInstanceState);
        setListAdapter(new HistoryCursorAdapter(this, null, false));

        listModeListener = new HistoryActionModeCallback(this, getListView());
        getListView().setMultiChoiceModeListener(listModeListener);

        setupActionBar();
        loadHistoryAlert();

        getListView().setFastScrollEnabled(true);

        getLoaderManager().initLoader(1, null, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_historico, menu);
        // Kept so setClearItemVisible can toggle the help item later; until this runs the field is
        // null and that toggling is skipped.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Report items map to filter dialogs: exportation opens request 1 (price change), expenses
        // request 2 (total expenses), comparison request 3 (price comparison). onActivityResult3
        // uses the same codes.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_report_exportation_settings:
                showNotice1Dialog();
                return true;
            case R.id.action_report_comparison_settings:
                showNotice3Dialog();
                return true;
            case R.id.action_report_expenses_settings:
                showNotice2Dialog();
                return true;
            case R.id.action_historico_help:
                showHelpDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {

        // TOTAL sums each row's net amount. With COUPON_TYPE 1 the coupon is an amount: net is
        // round(TOTAL - COUPON, 2), and tax round(net * TAX, 2) is added only when net is above 0.
        // Otherwise COUPON is a fraction: net is TOTAL - round(TOTAL * COUPON, 2), and tax is
        // always added. Example with TOTAL 100 and TAX 0.05: type 1 with COUPON 10 gives 90 + 4.5
        // = 94.5; the other type with COUPON 0.1 gives 100 - 10 = 90, then 94.5.
        String[] projection = new String[] {
                "HISTORICO._id AS _id",
                "HISTORICO.DESCRICAO AS DESCRICAO",
                "HISTORICO.DATA AS DATA",
                "HISTORICO.TIMEZONE_ID AS TIMEZONE_ID",
                "HISTORICO.SIMBOLO_MOEDA AS SIMBOLO_MOEDA",
                "SUM(CASE WHEN COUPON_TYPE = 1 THEN" +
                    "\t \tCASE WHEN TOTAL - COUPON > 0 THEN ROUND(TOTAL - COUPON, 2) + " +
                    "ROUND(ROUND(TOTAL - COUPON, 2) * TAX, 2) " +
                    "ELSE ROUND(TOTAL - COUPON, 2) END\t " +
                    "ELSE \t\t TOTAL - ROUND(TOTAL * COUPON" +
                    ", 2) + ROUND(ROUND(TOTAL - ROUND(TOTAL * COUPON" +
                    ", 2), 2) * TAX, 2)\t END) AS TOTAL"
        };

        String[] selectionArgs = new String[]{String.valueOf(AccountManager.getLoggedUserId()),
                String.valueOf(AccountManager.getLoggedUserId())};
        // Rows are limited to the logged-in user and come newest first.
        String sortOrder = "HISTORICO.DATA DESC";

        return new CursorLoader(
                this,
                TableContract.History.contentHeaderUri,
                projection,
                "HISTORICO.USUARIO_ID = ?",
                selectionArgs,
                sortOrder
        );

    }

    /**
     * deleteHistorico reads the checked ids from the list view, so it has to run before the action
     * mode finishes and the selection is dropped.
     */
    @Override
    public void onPositiveClick(DialogFragment dialog) {

        deleteHistorico();
        listModeListener.getActionMode().finish();

    }

    /**
     * Cancelling leaves the selection and the action mode as they are.
     */
    @Override
    public void onNegativeClick(DialogFragment dialog) {

    }

    /**
     * Builds the selection from the list's checked items and adds a filter on the logged-in user's
     * id, so only that user's rows are removed. ExclusionSync (type 7, table HISTORICO) records
     * the checked ids through the same database handle inside the transaction, so the records and
     * the delete commit together. On SQLiteException the transaction ends without success and the
     * result stays 0, but the URI is still notified and sync work is still enqueued. Returns the
     * number of deleted rows.
     */
    private int deleteHistorico(){

        DatabaseInitializer helper = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = helper.getReadableDatabase();

        db.beginTransaction();
        int result = 0;

        ExclusionSync es = new ExclusionSync(this);
        es.setType(7);
        es.setTableName("HISTORICO");

        String selection = IdSelectionUtils.buildSelection(getListView());
        String[] selectionArgs = IdSelectionUtils.buildSelectionArgs(getListView());

        // Restrict the deletion to the logged-in user's history
        selection = selection + " AND USUARIO_ID = " + AccountManager.getLoggedUserId();

        try {
            es.addExclusions(db, getListView().getCheckedItemIds());
            result = db.delete("HISTORICO", selection, selectionArgs);
            db.setTransactionSuccessful();
        } catch (SQLiteException r){
            r.printStackTrace();
        } finally {
            db.endTransaction();
            helper.onOpen();
        }

        getContentResolver().notifyChange(TableContract.History.contentHeaderUri, null);
        AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));

        return result;

    }

    /**
     * True only when a purchase is stored and its stored state is not 1; with no stored purchase
     * the notice is not shown.
     */
    private boolean shouldShowNotice(){

        PremiumManager premiumManager = new PremiumManager(this);

        if (premiumManager.isCurrentPurchaseStored()) {
            return premiumManager.getStoredPurchaseState() != 1;
        }

        return false;

    }

    /**
     * Non-cancelable, so Back or an outside tap cannot dismiss it; request code 2 routes its
     * result to the total expenses report.
     */
    private void showNotice2Dialog(){

        ReportFilterFragment dialog = new ReportFilterFragment();
        dialog.setRequestCode(2);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");

    }

    /**
     * Request code 3 routes the result to the price comparison report.
     */
    private void showNotice3Dialog(){

        ReportFilterFragment3 dialog = new ReportFilterFragment3();
        dialog.setRequestCode(3);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");

    }

    /**
     * Request code 1 routes the result to the price change report.
     */
    private void showNotice1Dialog(){

        ReportFilterFragment2 dialog = new ReportFilterFragment2();
        dialog.setRequestCode(1);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "NoticeDialogFragment");

    }

    private void setupActionBar() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    /**
     * When the notice applies, the help item is shown. The banner becomes visible only if it was
     * never closed and at least one history entry exists; otherwise its visibility is left
     * unchanged. Closing stores HISTORY_ALERT_CLOSED, so this method no longer shows the banner,
     * and tapping the banner opens the help dialog. When the notice does not apply, both the
     * banner and the help item are hidden.
     */
    private void updateHistoryAlert() {

        if (shouldShowNotice()) {
            setClearItemVisible(true);
            HistoryReport repo = new HistoryReport(this);

            boolean closed = AppPreferences.getBoolean2(this, "HISTORY_ALERT_CLOSED");

            if (!closed && repo.getHistoryCount() > 0) {
                alertLayout.setVisibility(View.VISIBLE);

                alertCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertLayout.setVisibility(View.GONE);

                        AppPreferences.setBoolean(
                                HistoricoListaActivity.this,
                                "HISTORY_ALERT_CLOSED",
                                true
                        );
                    }
                });

                alertLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showHelpDialog();
                    }
                });
            }
        } else {
            alertLayout.setVisibility(View.GONE);
            setClearItemVisible(false);
        }
    }

    /**
     * Toggles the help item; does nothing if the options menu has not been created yet.
     */
    private void setClearItemVisible(boolean visible) {
        if (optionsMenu == null) {
            return;
        }

        MenuItem item = optionsMenu.findItem(R.id.action_historico_help);
        item.setVisible(visible);
    }

    /**
     * Notice type 1, with the free history message and an empty second text.
     */
    private void showHelpDialog(){

        PremiumManager pm = new PremiumManager(this);

        String message = getString(R.string.free_history_message);
        pm.showNoticeDialog(1, message, "");

    }

    /**
     * Runs the banner logic only for a logged-in user (id not 0) who has neither feature 2 nor any
     * premium.
     */
    private void loadHistoryAlert() {

        PremiumManager pm = new PremiumManager(this);

        if (!pm.hasFeature(2) &&
                !pm.hasAnyPremium() &&
                AppUtils.getUserId(this) != 0) {
            updateHistoryAlert();
            observeHistoryWork();
        }

    }

    /**
     * Skipped when offline. Otherwise it enqueues a cloud access check and observes that work's
     * WorkInfo for as long as this activity is alive; when the work succeeds, the banner and help
     * item are recomputed.
     */
    private void observeHistoryWork() {

        if (!ApiClient.isNetworkAvailable(this)) {
            return;
        }

        PremiumManager premiumManager = new PremiumManager(this);
        premiumManager.isPaidForCurrentPeriod();

        UUID requestId = PremiumManager.enqueueCloudAccessCheck(this);

        WorkManager.getInstance(getApplicationContext())
                .getWorkInfoByIdLiveData(requestId)
                .observe(this, new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {

                        if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            updateHistoryAlert();
                        }
                    }
                });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked row's id, which is the _id alias from the loader projection, is passed as
        // "HistoricoID".
        Intent intent = new Intent(this, ItensHistoricoActivity.class);
        String HistoricoID = "HistoricoID";
        intent.putExtra(HistoricoID, id);
        startActivity(intent);

    }

    /**
     * swapCursor leaves the old cursor open, because the loader owns and closes it.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        HistoryCursorAdapter adapter = (HistoryCursorAdapter) getListAdapter();
        adapter.swapCursor(cursor);
    }

    /**
     * Dropping the cursor keeps the adapter from using one the loader is about to close.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        HistoryCursorAdapter adapter = (HistoryCursorAdapter) getListAdapter();
        adapter.swapCursor(null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // Returning with request code 1 runs the banner and help-item check again.
        switch (requestCode) {
            case 1:
                updateHistoryAlert();
                break;

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Selection state is saved and restored only while multi-choice selection is active.
        if (listModeListener.isSelectionActive()) {
            listModeListener.onRestoreInstanceState(savedInstanceState);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        if (listModeListener.isSelectionActive()) {
            listModeListener.onSaveInstanceState(savedInstanceState);
        }

    }

    /**
     * Each report screen starts only on RESULT_OK and copies the filter extras, using 0, null or
     * false when an extra is absent; the expenses report also gets SHOW_UNIT_NAME. A RESULT_OK
     * result is expected to carry data, since it is read without a null check.
     */
    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data){

        super.onActivityResult3(requestCode, resultCode, data);

        Intent intent;
        switch(requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK) {
                    intent = new Intent(this, HistoryReportPriceChangeActivity.class);
                    intent.putExtra("START_DATE", data.getLongExtra("START_DATE", 0));
                    intent.putExtra("END_DATE", data.getLongExtra("END_DATE", 0));
                    intent.putExtra("LOCAL", data.getStringArrayExtra("LOCAL"));
                    intent.putExtra("PRODUCTS", data.getStringArrayExtra("PRODUCTS"));
                    intent.putExtra("GROUPBY", data.getIntExtra("GROUPBY", 0));
                    intent.putExtra("ORDERBY", data.getIntExtra("ORDERBY", 0));
                    intent.putExtra("MONETARY_SYMBOL", data.getStringExtra("MONETARY_SYMBOL"));
                    startActivity(intent);
                }
                break;
            case 2:
                if(resultCode == Activity.RESULT_OK){
                    intent = new Intent(this, HistoryReportTotalExpensesActivity.class);
                    intent.putExtra("START_DATE", data.getLongExtra("START_DATE", 0));
                    intent.putExtra("END_DATE", data.getLongExtra("END_DATE", 0));
                    intent.putExtra("LOCAL", data.getStringArrayExtra("LOCAL"));
                    intent.putExtra("PRODUCTS", data.getStringArrayExtra("PRODUCTS"));
                    intent.putExtra("GROUPBY", data.getIntExtra("GROUPBY", 0));
                    intent.putExtra("ORDERBY", data.getIntExtra("ORDERBY", 0));
                    intent.putExtra("MONETARY_SYMBOL", data.getStringExtra("MONETARY_SYMBOL"));
                    intent.putExtra("SHOW_UNIT_NAME", data.getBooleanExtra("SHOW_UNIT_NAME", false));
                    startActivity(intent);
                }
            break;
            case 3:
                if(resultCode == Activity.RESULT_OK){
                    intent = new Intent(this, HistoryReportPriceComparisonActivity.class);
                    intent.putExtra("START_DATE", data.getLongExtra("START_DATE", 0));
                    intent.putExtra("END_DATE", data.getLongExtra("END_DATE", 0));
                    intent.putExtra("LOCAL", data.getStringArrayExtra("LOCAL"));
                    intent.putExtra("PRODUCTS", data.getStringArrayExtra("PRODUCTS"));
                    intent.putExtra("GROUPBY", data.getIntExtra("GROUPBY", 0));
                    intent.putExtra("ORDERBY", data.getIntExtra("ORDERBY", 0));
                    intent.putExtra("MONETARY_SYMBOL", data.getStringExtra("MONETARY_SYMBOL"));
                    startActivity(intent);
                }
                break;
        }

    }

}
