/*
 * Shows the items of one purchase-history record that belongs to the logged-in user, with a header
 * holding the store description and date and a footer holding the currency and totals. onCreate
 * reads the record id and mode from the intent and picks a simple or a full header/footer layout.
 * It fills the header and totals at once through loadHeaderValues, then starts loader 1, whose
 * cursor onLoadFinished swaps into the list adapter. In mode 2 the user can edit the store name
 * and save it, which updates the record, queues a sync and closes the screen; in other modes the
 * menu offers printing instead. The record id sits in a static field that every method reads.
 */
package br.com.brarilia.shoppinglist.historico;

import app.account.AccountManager;
import app.device.DateUtils2;
import app.history.HistoryItemAdapter;
import app.history.HistoryReport;
import app.history.ItemHistoryAdapter;
import app.print.ListPrintAdapter;
import app.storehistory.StoreHistoryAdapter;
import app.storehistory.StoreHistoryRepository;
import app.ui.WifiStateBaseActivity;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import app.ui2.MessageDialogFragment;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.store_history.StoreHistoryListActivity;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class ItensHistoricoActivity extends WifiStateBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static, so it is shared by every instance of the activity. onCreate sets it from the
     * "HistoricoID" extra and onRestoreInstanceState sets it again; the header query, the item
     * loader, printing and saving all read it.
     */
    public static long historicoId;

    /**
     * Found in the activity layout, not in the header or footer, and only ever made visible, never
     * hidden, by loadHeaderValues.
     */
    private View alertView;

    /**
     * Static, and cleared in onDestroy only when it still belongs to the instance being destroyed.
     */
    public static TextView descricaoView;
    private TextView totalView;
    private TextView dateView;
    private AutoCompleteTextView itemInput;
    private ImageButton storeButton;
    private TextView headerFieldView;
    private TextView footerNameView;
    private TextView headerDescriptionView;
    private TextView footerDescriptionView;
    private TextView extraDescriptionView;
    /**
     * The breakdown and description views are looked up in the footer and may be null when the
     * inflated footer lacks those ids, which is why the code null-checks before using them.
     */
    private TextView subtotalView;
    private TextView discountView;
    private TextView taxView;

    // Mode 2 is the editable view: title input, save action, items sorted by category
    private int mode;

    /**
     * Used only in mode 2. It attaches a store-history suggestion adapter, starting with no
     * cursor, to the name input and makes the store button open the store history list.
     */
    private void setupItemInput() {
        StoreHistoryAdapter adapter = new StoreHistoryAdapter(this, null, false);
        itemInput.setAdapter(adapter);

        // When the boolean resource is false, suggestions start after one typed character instead
        // of the widget's default threshold of two.
        if (!AppUtils.getBooleanResource(this)) {
            itemInput.setThreshold(1);
        }

        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ItensHistoricoActivity.this, StoreHistoryListActivity.class);
                ItensHistoricoActivity.this.startActivity(intent);
            }
        });
    }

/**
 * Rebuilds the item rows for the current record and copies the visible header and footer texts
 * into the print adapter. It therefore relies on loadHeaderValues having filled those views first.
 * It is called from the print menu action and from onCreate when ListPrintAdapter.printing is set.
 */
private void printHistory() {
    HistoryReport repo = new HistoryReport(this);
    PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
    String jobName = this.getString(R.string.app_name) + " Document";
    HistoryItemAdapter adapter = new HistoryItemAdapter(this, repo.getHistoryItems(historicoId));

    adapter.setLocalName(descricaoView.getText().toString());
    adapter.setPriceText(dateView.getText().toString());
    adapter.setTotalText(totalView.getText().toString());

    // The subtotal, discount and tax texts are passed only when the full footer, which carries the
    // description views, was inflated.
    if (headerDescriptionView != null) {
        adapter.setUnitText(subtotalView.getText().toString());
        adapter.setQuantityText(discountView.getText().toString());
        adapter.setSubtotalText(taxView.getText().toString());
    }

    printManager.print(jobName, new ListPrintAdapter(this, adapter), null);
}

    /**
     * The dialog cannot be cancelled and tells the user the title already exists. saveItem shows
     * it whenever no row was updated or an exception was caught.
     */
    private void showNoticeDialog() {
        // Create an instance of the dialog fragment and show it
        MessageDialogFragment dialog = new MessageDialogFragment();

        dialog.setTitle(getString(R.string.dialog_alert_title));
        dialog.setMessage(getString(R.string.message_title_exists));

        dialog.setCancelable(false);

        dialog.setButtonStyle(2);

        dialog.show(getFragmentManager(), "NoticeDialogFragment");
    }

    /**
     * Queries the history row, matching both the record id and the logged-in user, into the
     * header. It then asks HistoryReport for the subtotal, coupon, tax and grand total of the
     * footer. Any exception is printed and swallowed, so views filled before the failure keep
     * their new text.
     */
    private boolean loadHeaderValues() {
        String[] camposTabela = new String[] {
            "HISTORICO.DESCRICAO AS DESCRICAO", "HISTORICO.DATA AS DATA", "HISTORICO.TIMEZONE_ID AS TIMEZONE_ID"
        };

        String selection = "HISTORICO._id = ? AND HISTORICO.USUARIO_ID = ?";

        String[] selectionArgs = new String[] {
            String.valueOf(historicoId), String.valueOf(AccountManager.getLoggedUserId())
        };

        long dataCompra = 0;
        String descricao = null;
        String timezone = null;
        Cursor cursor;
        try {
            cursor = getContentResolver().query(TableContract.History.contentUri, camposTabela, selection, selectionArgs, null);

            // If no row matches, the description and date stay blank, but the totals below are
            // still computed.
            if (cursor.moveToFirst()) {
                descricao = cursor.getString(cursor.getColumnIndex("DESCRICAO"));
                descricaoView.setText(descricao);
                itemInput.setText(descricao);
                dataCompra = cursor.getLong(cursor.getColumnIndex("DATA"));
                timezone = cursor.getString(cursor.getColumnIndex("TIMEZONE_ID"));
                // DATA holds seconds, so it is scaled to milliseconds for Date, e.g. 90 becomes
                // 90000, and formatted in the record's own time zone.
                dateView.setText(DateUtils2.formatDate(this, new Date(dataCompra * 1000), timezone));
            }

            cursor.close();

            HistoryReport repo = new HistoryReport(this);

            Double subtotal = repo.calculateTotal(historicoId, true);
            double discountAmount = repo.getTotalCoupon(historicoId);
            Double taxAmount = repo.getTotalTax(historicoId);
            Double totalComprado = repo.getTotal(historicoId);

            if (subtotalView != null) {
                // "%,6.2f" groups thousands and keeps two decimals in the default locale, padding
                // to width 6, which trim removes: 1234.5 gives "1,234.50" and 3.5 gives "3.50".
                subtotalView.setText(String.format("%,6.2f", subtotal).trim());
                // The coupon total is negated so it reads as a deduction, e.g. 2.5 shows as
                // "-2.50".
                discountView.setText(String.format("%,6.2f", discountAmount * -1).trim());
                taxView.setText(String.format("%,6.2f", taxAmount).trim());
            }

            totalView.setText(String.format("%,6.2f", totalComprado).trim());

            boolean missingValues = repo.hasUnmultipliedItems(historicoId);

            if (missingValues) {
                alertView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Runs only in mode 2 with a non-empty name, as onOptionsItemSelected checks. It finds or
     * creates the store by its normalised name, then updates the history row, matching both id and
     * user, with the typed name, the store id, the sync flag and a fresh sequence number. Finally
     * it adds the name to the store-history names used for suggestions if findIdByName returns 0.
     */
    private void saveItem() {
        int linhasAfetadas = 0;
        boolean saveFailed = false;

        ContentValues valores = new ContentValues();

        String selection = "_id = ? AND USUARIO_ID = ?";

        String[] selectionArgs = new String[] {
                String.valueOf(historicoId), String.valueOf(AccountManager.getLoggedUserId())
        };

        HistoryReport historyRepository = new HistoryReport(this);

        historyRepository.setUserId(AccountManager.getLoggedUserId());

        try {
            String name = itemInput.getText().toString();

            // The store lookup uses the lowercased, trimmed name, while DESCRICAO keeps the text
            // as typed: " Market " looks up "market" but is saved as " Market ".
            long storeId = historyRepository.getOrCreateStore(name.toLowerCase().trim());

            valores.put("DESCRICAO", name);
            valores.put("HISTORY_STORE_ID", storeId);
            // A value of 1 marks the row for sync, and the sync work itself is queued only after a
            // successful update.
            valores.put("SINCRONIZAR", 1);
            valores.put("SEQUENCIAL", DatabaseInitializer.getInstance(this).getSequence(AccountManager.getLoggedUserId()));

            linhasAfetadas = getContentResolver().update(TableContract.History.contentUri, valores, selection, selectionArgs);

            StoreHistoryRepository mStoreRepository = new StoreHistoryRepository(this);

            long id = mStoreRepository.findIdByName(name, true);

            if (id == 0) {
                mStoreRepository.insertName(name);
            }

        } catch(Exception e) {
            e.printStackTrace();
            saveFailed = true;
        }
        finally {
            // A caught exception always shows the notice, even if the update went through
            if (linhasAfetadas > 0 && !saveFailed) {
                AppUtils.enqueueSyncWork(this, AppUtils.getUserId(this));
                // Notifying the header URI lets lists observing history headers reload before this
                // screen closes.
                getContentResolver().notifyChange(TableContract.History.contentHeaderUri, null);
                ItensHistoricoActivity.this.finish();
            } else {
                showNoticeDialog();
            }
        }
    }

    /**
     * Order matters here. historicoId must be read before the layout choice and the currency
     * lookup. Header and footer are added before setListAdapter, and the adapter exists before
     * initLoader, so onLoadFinished can cast and use it. loadHeaderValues runs before
     * printHistory, so printing copies filled texts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itens_historico);

        HistoryReport repository = new HistoryReport(this);
        Bundle bundle = getIntent().getExtras();

        // Without extras, historicoId keeps the static value left by an earlier instance and mode
        // stays 0.
        if (bundle != null) {
            historicoId = bundle.getLong("HistoricoID");
            mode = bundle.getInt("MODO");
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View header;
        View footer;

        // The simple layouts are used only when the record has no tax or coupon and the preference
        // is off; either one brings the full layouts.
        if (!repository.hasTaxOrCoupon(historicoId) && !AppPreferences.isTaxCouponsEnabled(this)) {
            header = inflater.inflate(R.layout.history_header_simple, getListView(), false);
            footer = inflater.inflate(R.layout.history_footer_simple, getListView(), false);
        } else {
            header = inflater.inflate(R.layout.history_header, getListView(), false);
            footer = inflater.inflate(R.layout.history_footer, getListView(), false);
        }

        descricaoView = header.findViewById(R.id.txtTotalShoppings);
        itemInput = header.findViewById(R.id.ProductInput);
        storeButton = header.findViewById(R.id.showStoresButton);
        dateView = header.findViewById(R.id.shoppingDate);
        headerFieldView = header.findViewById(R.id.shoppingDateTitle);

        footerNameView = footer.findViewById(R.id.txtFooterItemVlUnidade);
        totalView = footer.findViewById(R.id.txtFooterItemVlTotal);
        headerDescriptionView = footer.findViewById(R.id.totalDescription);
        subtotalView = footer.findViewById(R.id.txtFooterItemSubtotal);
        footerDescriptionView = footer.findViewById(R.id.finalDescription);
        discountView = footer.findViewById(R.id.txtFooterItemDiscount);
        extraDescriptionView = footer.findViewById(R.id.taxDescription);
        taxView = footer.findViewById(R.id.txtFooterItemTax);

        // Mode 2 replaces the read-only description label with the editable name input and its
        // store button.
        if (mode == 2) {
            descricaoView.setVisibility(View.GONE);
            itemInput.setVisibility(View.VISIBLE);
            storeButton.setVisibility(View.VISIBLE);
            setupItemInput();
        } else {
            descricaoView.setVisibility(View.VISIBLE);
            itemInput.setVisibility(View.GONE);
            storeButton.setVisibility(View.GONE);
        }

        alertView = findViewById(R.id.alert);

        // The record's currency symbol is shown beside each footer amount that exists in the
        // chosen layout.
        String currency = repository.getCurrencySymbol(historicoId);

        footerNameView.setText(currency);

        if (headerDescriptionView != null) {
            headerDescriptionView.setText(currency);
            footerDescriptionView.setText(currency);
            extraDescriptionView.setText(currency);
        }

        // Passing false keeps the header and footer from being selectable list rows.
        getListView().addHeaderView(header, null, false);
        getListView().addFooterView(footer, null, false);

        setListAdapter(new ItemHistoryAdapter(this, null, false, mode));

        if (mode == 2) {
            getListView().setDividerHeight(AppUtils.dpToPx(this, 1));
            getListView().setDivider(getResources().getDrawable(R.drawable.items_history_separator));
        } else {
            getListView().setDividerHeight(0);
        }

        setupActionBar();

        loadHeaderValues();

        LoaderManager lm = getLoaderManager();
        lm.initLoader(1, null, this);

        setOrientationLocked(true);

        // A pending print request set elsewhere is carried out as soon as the views are filled.
        if (ListPrintAdapter.printing) {
            printHistory();
        }

        // After 100 ms the name input takes focus and closes the suggestion drop-down, which the
        // setText in loadHeaderValues may have opened.
        if (itemInput.getVisibility() == View.VISIBLE) {
            itemInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemInput.requestFocus();

                    itemInput.dismissDropDown();
                }
            }, 100);
        }
    }

    /**
     * The menu resource is shared, and only one of save or print is made visible here, depending
     * on mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.historico, menu);

        if (mode == 2) {
            menu.findItem(R.id.action_save).setVisible(true);
        } else {
            menu.findItem(R.id.action_print).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_print:
                printHistory();
                return true;
            case R.id.action_save:
                // Only a completely empty name is rejected; a name of spaces passes the check.
                if (!itemInput.getText().toString().equalsIgnoreCase("")) {
                    if (mode == 2) {
                        saveItem();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.message_item_inform_name), Toast.LENGTH_LONG).show();
                }
                // Save breaks out to the superclass call instead of returning true.
                break;
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The context check keeps a newer instance's view, already stored in the static field,
        // from being cleared by an older instance's onDestroy.
        if (descricaoView != null && descricaoView.getContext() == this)
            descricaoView = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "HISTORICO_ID" differs from the intent extra "HistoricoID";
        // onRestoreInstanceState reads it back after onCreate has already used the extra.
        outState.putLong("HISTORICO_ID", historicoId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        historicoId = savedInstanceState.getLong("HISTORICO_ID");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Builds the item query, with the category name joined in, for the current record and user. In
     * mode 2 it sorts by category and otherwise by product name, both through the Unicode
     * collation helper. The loader id is not checked, since only loader 1 is started.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader;

        String[] camposTabela = new String[] {
            "ITENS_HISTORICO._id", "ITENS_HISTORICO.NOME_PRODUTO", "ITENS_HISTORICO.QUANTIDADE", "ITENS_HISTORICO.UNIDADE", "ITENS_HISTORICO.MULTIPLICAR_VALOR",
                "ITENS_HISTORICO.VALOR", "ITENS_HISTORICO.TAX", "ITENS_HISTORICO.COUPON", "ITENS_HISTORICO.COUPON_TYPE", "HISTORY_CATEGORIES.CATEGORY_NAME"
        };

        String selection = "ITENS_HISTORICO.HISTORICO_ID= ? AND ITENS_HISTORICO.USUARIO_ID = ?";

        String[] selectionArgs = new String[] {
            String.valueOf(historicoId), String.valueOf(historicoId), String.valueOf(AccountManager.getLoggedUserId())
        };

        String sortOrder = mode == 2 ?
                AppUtils.toCollateUnicode("HISTORY_CATEGORIES.CATEGORY_NAME")
                : AppUtils.toCollateUnicode("ITENS_HISTORICO.NOME_PRODUTO");

        loader = new CursorLoader(this,
                                  TableContract.HistoryItems.sqlContentUri,
                                  camposTabela,
                                  selection,
                                  selectionArgs,
                                  sortOrder);

        return loader;
    }

    /**
     * swapCursor hands back the old cursor without closing it; the loader owns and closes its
     * cursors.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        ItemHistoryAdapter adapter = ((ItemHistoryAdapter) getListAdapter());

        adapter.swapCursor(data);
    }

    /**
     * Dropping the cursor on reset keeps the adapter from reading a cursor the loader is about to
     * close.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        ((ItemHistoryAdapter) getListAdapter()).swapCursor(null);
    }
}
