/*
 * Runs a per-user synchronization of local tables with a remote service, and wraps several
 * one-shot remote calls (subscription checks, shared-list sending, account queries, deletions,
 * registration) into integer or result codes. runSync holds a static lock while it checks account
 * and subscription state, rebuilds an ordered list of SyncPage table definitions, fetches sync
 * info once with retries, and then runs one SyncManager per table. Each SyncManager calls back
 * into this object through the SyncListener methods, which post-process list items, zero flags and
 * record that loaders need a reset. Most methods map exceptions to the same codes: -1 for IO, -2
 * for parse (the message is kept in errorMessage), -3 for sync, -4 for server, -17 for validation
 * and -18 for config. syncPending, syncActive and the lock are static, so every instance shares
 * them, and setListId must be called before anything that uses getUserId.
 */
package app.sync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.account.AccountManager;
import app.account.AccountList;
import app.account.AccountsResult;
import app.dao2.ListItemManager;
import app.lists.ListasEnvelope;
import app.lists.SharedListaPayload;
import app.telriza.ListSelection;
import app.sequences.SequenceStore;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.imagens.RequestImageWork;
import pelnozo.PremiumManager;
import pelnozo.PremiumResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SyncClient implements SyncManager.SyncListener {

    /**
     * Static, so shared by every instance; each constructor call resets it to false, and runSync
     * clears it again when a NetworkException ends a run.
     */
    private static boolean syncPending ;
    /**
     * Static flag that is true while runSync is past its login check; it is cleared on every path
     * out of runSync after it is set, including the early return for action 6 and every caught
     * exception.
     */
    private static boolean syncActive ;
    /**
     * Set by the listener callbacks when LISTAS or CATEGORY_STORE_ORDER rows arrive or LISTAS or
     * STORE exclusions arrive; runSync clears it only after sending the loader reset broadcast, so
     * a run that throws leaves it set for the next run.
     */
    private boolean needsRefresh = false;
    private Context context;
    /**
     * Raw list of SyncPage built by the add...Table methods; its order is the order in which
     * runSync syncs tables, and buildSyncRequest reads it, so it must be filled before that call.
     */
    private List tableDefinitions;
    /**
     * Number of onStepChanged calls in the current run; runSync resets it to 0 before the table
     * passes start.
     */
    private int counter;
    /**
     * Value returned by getUserId and used as the user key for SyncManager, sequences, preferences
     * and credentials; it is null until setListId is called.
     */
    private Long listId;
    /**
     * Holds the message of the most recent ParseException2 caught by any method of this object;
     * later parse failures overwrite it.
     */
    private String errorMessage;
    private ProgressListener progressListener;
    /**
     * Static monitor for runSync, so runs from different instances wait for each other; new
     * Boolean creates a separate object rather than the shared Boolean.TRUE.
     */
    private static Boolean lock = new Boolean(true);

    public SyncClient(Context context){

        // Only the context is kept; no table definitions exist until runSync builds them.
        this.context = context;
        tableDefinitions = new ArrayList();

        // Clears the static flag for every instance, not only this one.
        setSyncPending(false);
    }

    /**
     * Receives the exclusion ids for ITENS_LISTA and treats each as a list id: for every id it
     * points one ListItemManager at that list and recomputes checked items and pending counts. A
     * null or empty list does nothing, and each element must be a Long or the cast throws.
     */
    private void removeLists(List removedLists) {

        if (removedLists != null) {

            ListItemManager itemManager = new ListItemManager(context);
            itemManager.setUserId(getUserId());

            if (removedLists.size() > 0) {

                for (Object listId : removedLists) {

                    itemManager.setListId((Long) listId);
                    itemManager.reconcileCheckedItems();
                    itemManager.countPendingItems();
                }
            }
        }
    }

    /**
     * Collects the distinct local LISTAS ids referenced by the downloaded ITENS_LISTA rows, then
     * runs reconcile, pending count and category item steps once per list. For example, rows whose
     * LISTA_ID maps to local ids 7, 7 and 9 give the list [7, 9], so two passes run instead of
     * three.
     */
    private void processItemLists(SyncManager sync, SyncTableRequest tableRequest) {

        ArrayList lists = new ArrayList ();

        ListItemManager itemManager = new ListItemManager(context, 0L);
        itemManager.setUserId(getUserId());

        for (ValueList valueList : tableRequest.getTabela().getRows()) {

            // getIdValue reads the remote LISTA_ID cell of this row, and getLocalId translates it
            // into the id of the matching local LISTAS row.
            Object _id = sync.getIdValue(tableRequest.getTabela().getColumns(), valueList, "LISTA_ID");

            long listId = sync.getLocalId(_id, "LISTAS");
            // The long is boxed to Long for contains and add, and Long equality compares values,
            // so duplicates are found correctly.
            if (!lists.contains(listId)) {
                lists.add(listId);
            }
        }

        for (Object listId : lists) {

            itemManager.setListId((Long) listId);
            itemManager.reconcileCheckedItems();
            itemManager.countPendingItems();
            itemManager.addCategoryItems();
        }
    }

    /**
     * Returns true as soon as any table reports updates or exclusions, and false for an envelope
     * with no entries; runSync uses it only for action 6.
     */
    private boolean hasPendingChanges (SyncInfoEnvelope syncInfoEnvelope) {

        for (SyncInfo syncInfo : syncInfoEnvelope.getSyncInfo()){

            if (syncInfo.hasUpdates() || syncInfo.hasExclusions()){
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one SyncInfo per registered table from the stored sequences and sends them all in a
     * single fetchSyncInfo call, so tableDefinitions must already be filled. The parameter is
     * passed straight to setIgnoreFilters.
     */
    private SyncInfoEnvelope buildSyncRequest(boolean appendFilter) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {

        SequenceStore store = new SequenceStore(context);
        SyncManager sync = new SyncManager(context, this, getUserId());

        sync.setIgnoreFilters(appendFilter);

        List syncInfoList = new ArrayList();

        for (SyncPage syncRequest : (List<SyncPage>)this.tableDefinitions) {

            SyncInfo syncInfo = new SyncInfo();

            long sequenceNumber = store.getSequence(getUserId(), syncRequest.getTableName());
            // The exclusions sequence is kept under the table name plus "_EXCLUSOES"; for example
            // ITENS_LISTA uses ITENS_LISTA_EXCLUSOES, and 9999999999999L is used when nothing is
            // stored yet.
            long sequenceExclusions = store.getSequenceOr(getUserId(), syncRequest.getTableName() + "_EXCLUSOES", 9999999999999L);

            syncInfo.setTableName(syncRequest.getTableName());
            syncInfo.setSequence(sequenceNumber);
            syncInfo.setExclusionsSequence(sequenceExclusions);

            syncInfoList.add(syncInfo);
        }

        return sync.fetchSyncInfo(syncInfoList);
    }

    public static boolean isSyncPending() {
        return syncPending;
    }

    public static boolean isSyncActive() {
        return syncActive;
    }

    /**
     * Only result 1 records the current time; every failure code keeps the previous timestamp. The
     * key is "LAST_SYNC_" plus the user id, for example LAST_SYNC_42, or LAST_SYNC_null when no id
     * was set.
     */
    private void saveLastSync(int result) {

        if (result == 1) {
            AppPreferences.setLong(this.context, "LAST_SYNC_" + getUserId(), new Date().getTime());
        }
    }

    /**
     * Writes the static field, so the change is visible through every instance.
     */
    public static void setSyncPending(boolean syncPending) {
        SyncClient.syncPending = syncPending;
    }

    public static void setSyncActive(boolean syncActive) {
        SyncClient.syncActive = syncActive;
    }

    /**
     * Registers CATEGORIAS as table id 2; its CATEGORIES_LIST_ID column refers to
     * CATEGORIES_LISTS, which runSync registers earlier, so that table is synced first.
     */
    private void addCategoriesTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("CATEGORIES_LIST_ID");
        field.setReferencedTable("CATEGORIES_LISTS");
        field.setReferenceType(3);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("CATEGORIAS");
        syncRequest.setTableId(2);
        syncRequest.setFields(fields);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Called from onTableReady for LISTAS; sets the ATIVA value of every row in the request to 0
     * in place. Each row's value at the ATIVA index must be a ValueWrapper or the cast throws.
     */
    private void resetActiveFlags(SyncManager sync, SyncTableRequest tableRequest) {

        int columnIndex = sync.indexOfColumn(tableRequest.getTabela().getColumns(), "ATIVA");

        for (ValueList listRows : tableRequest.getTabela().getRows()) {

            ValueWrapper value = (ValueWrapper) listRows.getValores().get(columnIndex);
            value.setValor(0);
        }
    }

    /**
     * Registers CATEGORIES_LISTS with NAME as its key column and merge by key enabled; it has no
     * references, and CATEGORIAS and PRODUCTS_LISTS both refer to it.
     */
    private void addCategoryListsTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("NAME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("CATEGORIES_LISTS");
        syncRequest.setTableId(14);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers CATEGORY_STORE_ORDER with a two-column key of STORE_ID and CATEGORY_ID; both
     * referenced tables, STORE and CATEGORIAS, are registered earlier in runSync.
     */
    private void addCategoryStoreOrderTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("STORE_ID");
        field.setReferencedTable("STORE");
        field.setReferenceType(3);
        field.setKeyField(true);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("CATEGORY_ID");
        field.setReferencedTable("CATEGORIAS");
        field.setReferenceType(3);
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("CATEGORY_STORE_ORDER");
        syncRequest.setTableId(17);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers CODIGO_BARRAS keyed on PRODUTO_ID, which refers to PRODUTOS; that table is
     * registered before this one, and no merge flag is set here.
     */
    private void addBarcodesTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("PRODUTO_ID");
        field.setReferencedTable("PRODUTOS");
        field.setReferenceType(3);
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("CODIGO_BARRAS");
        syncRequest.setTableId(6);
        syncRequest.setFields(fields);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers HISTORICO with merge by key turned off; its HISTORY_STORE_ID refers to
     * HISTORY_STORES, which runSync registers just before it.
     */
    private void addHistoryTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("HISTORY_STORE_ID");
        field.setReferencedTable("HISTORY_STORES");
        field.setReferenceType(3);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("HISTORICO");
        syncRequest.setTableId(7);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(false);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers HISTORY_CATEGORIES with CATEGORY_NAME as the key column used for merging.
     */
    private void addHistoryCategoriesTable() {

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("CATEGORY_NAME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("HISTORY_CATEGORIES");
        syncRequest.setTableId(9);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers HISTORY_PRODUCTS with PRODUCT_NAME as the merge key.
     */
    private void addHistoryProductsTable() {

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("PRODUCT_NAME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("HISTORY_PRODUCTS");
        syncRequest.setTableId(11);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers HISTORY_STORES with STORE_NAME as the merge key; HISTORICO refers to it.
     */
    private void addHistoryStoresTable() {

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("STORE_NAME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("HISTORY_STORES");
        syncRequest.setTableId(12);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers HISTORY_UNITS with UNIT_NAME as the merge key.
     */
    private void addHistoryUnitsTable() {

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("UNIT_NAME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("HISTORY_UNITS");
        syncRequest.setTableId(13);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * IMAGENS gets no fields and no table id, and runSync sends it through syncByAction with the
     * action code instead of the plain runSync path.
     */
    private void addImagesTable() {

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("IMAGENS");

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers ITENS_HISTORICO; HISTORICO uses reference type 4 while the three history lookup
     * tables use type 3, and all four are registered earlier in runSync.
     */
    private void addHistoryItemsTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("HISTORICO_ID");
        field.setReferencedTable("HISTORICO");
        field.setReferenceType(4);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("HISTORY_CATEGORY_ID");
        field.setReferencedTable("HISTORY_CATEGORIES");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("HISTORY_PRODUCT_ID");
        field.setReferencedTable("HISTORY_PRODUCTS");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("HISTORY_UNIT_ID");
        field.setReferencedTable("HISTORY_UNITS");
        field.setReferenceType(3);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("ITENS_HISTORICO");
        syncRequest.setTableId(8);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(false);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers ITENS_LISTA with references to UNIDADES (twice), CATEGORIAS, PRODUTOS and, with
     * type 4, LISTAS; all of them are registered before it. It is the only table given a filter,
     * "tipo=0".
     */
    private void addListItemsTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("UNIDADE");
        field.setReferencedTable("UNIDADES");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("PRICE_UNIT_ID");
        field.setReferencedTable("UNIDADES");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("CATEGORIA");
        field.setReferencedTable("CATEGORIAS");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("PRODUTO_ID");
        field.setReferencedTable("PRODUTOS");
        field.setReferenceType(3);
        field.setKeyField(false);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("LISTA_ID");
        field.setReferencedTable("LISTAS");
        field.setReferenceType(4);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("ITENS_LISTA");
        syncRequest.setTableId(5);
        syncRequest.setFields(fields);
        syncRequest.setFilter("tipo=0");

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers LISTAS with merge by key off; its STORE_ID refers to STORE, which is registered
     * earlier.
     */
    private void addListsTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("STORE_ID");
        field.setReferencedTable("STORE");
        field.setReferenceType(3);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("LISTAS");
        syncRequest.setTableId(4);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(false);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers PRODUCT_STORE_PRICE keyed on STORE_ID and PRODUCT_ID, with TIMEZONE_ID referring
     * to TIME_ZONES, the first table runSync registers.
     */
    private void addProductStorePriceTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("STORE_ID");
        field.setReferencedTable("STORE");
        field.setReferenceType(3);
        field.setKeyField(true);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("PRODUCT_ID");
        field.setReferencedTable("PRODUTOS");
        field.setReferenceType(3);
        field.setKeyField(true);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("TIMEZONE_ID");
        field.setReferencedTable("TIME_ZONES");
        field.setReferenceType(3);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("PRODUCT_STORE_PRICE");
        syncRequest.setTableId(16);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers PRODUCTS_LISTS keyed on NAME; its CATEGORIES_LIST_ID refers to CATEGORIES_LISTS,
     * registered one step earlier.
     */
    private void addProductsListsTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("NAME");
        field.setKeyField(true);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("CATEGORIES_LIST_ID");
        field.setReferencedTable("CATEGORIES_LISTS");
        field.setReferenceType(3);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("PRODUCTS_LISTS");
        syncRequest.setTableId(15);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers PRODUTOS, keyed on the pair PRODUCTS_LIST_ID and NOME, with references to
     * UNIDADES, CATEGORIAS, IMAGENS and PRODUCTS_LISTS; runSync registers every one of them before
     * it.
     */
    private void addProductsTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("UNIDADE");
        field.setReferencedTable("UNIDADES");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("PRICE_UNIT_ID");
        field.setReferencedTable("UNIDADES");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("CATEGORIA");
        field.setReferencedTable("CATEGORIAS");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("IMAGEM_ID");
        field.setReferencedTable("IMAGENS");
        field.setReferenceType(3);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("PRODUCTS_LIST_ID");
        field.setReferencedTable("PRODUCTS_LISTS");
        field.setReferenceType(3);
        field.setKeyField(true);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("NOME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("PRODUTOS");
        syncRequest.setTableId(3);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers STORE keyed on NAME; its PRODUCTS_LIST_ID refers to PRODUCTS_LISTS, registered
     * just before it.
     */
    private void addStoreTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("NAME");
        field.setKeyField(true);
        fields.add(field);

        field = new FieldRule();
        field.setColumnName("PRODUCTS_LIST_ID");
        field.setReferencedTable("PRODUCTS_LISTS");
        field.setReferenceType(3);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("STORE");
        syncRequest.setTableId(10);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers STORE_HISTORY with NAME as the merge key and no references.
     */
    private void addStoreHistoryTable() {

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("NAME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("STORE_HISTORY");
        syncRequest.setTableId(19);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers TIME_ZONES, keyed on its own TIMEZONE_ID, as the first table of each run.
     */
    private void addTimeZonesTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("TIMEZONE_ID");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("TIME_ZONES");
        syncRequest.setTableId(18);
        syncRequest.setFields(fields);
        syncRequest.setMergeByKey(true);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Registers UNIDADES keyed on NOME; no merge flag is set here, and PRODUTOS and ITENS_LISTA
     * refer to it.
     */
    private void addUnitsTable(){

        List fields = new ArrayList();

        FieldRule field = new FieldRule();
        field.setColumnName("NOME");
        field.setKeyField(true);
        fields.add(field);

        SyncPage syncRequest = new SyncPage();

        syncRequest.setTableName("UNIDADES");
        syncRequest.setTableId(1);
        syncRequest.setFields(fields);

        tableDefinitions.add(syncRequest);
    }

    /**
     * Queries four subscription product ids and rewrites their stored flags. It first sets every
     * flag to false, then sets true for each product whose response is 1. Responses are read by
     * index, so they must follow the order of productIds; for example responses [0, 1, 0, 0] leave
     * only premium_annual_subs_2 set.
     */
    public int updatePremiumStatus(){

        int status = -1;

        SyncManager sync = new SyncManager(this.context, this, getUserId());

        PremiumManager mgr = new PremiumManager(this.context);
        // The check time is stored before the request, so it is updated even when the request
        // fails.
        mgr.setLastCheckTime(getUserId());

        try {

            List productIds = new ArrayList();

            productIds.add("premium_annual_subs");
            productIds.add("premium_annual_subs_2");
            productIds.add("premium_monthly_subs");
            productIds.add("premium_monthly_subs_2");

            PremiumResult premiumResult = sync.fetchPremiumStatus(productIds);

            for (int i = 0; i < productIds.size(); i++) {

                AppPreferences.setBoolean(this.context, mgr.toPremiumProduct((String) productIds.get(i)), false);
            }

            for (int i = 0; i < productIds.size(); i++) {

                Integer response = premiumResult.getResponses().get(i);

                if (!AppPreferences.getBoolean2(this.context, mgr.toPremiumProduct((String) productIds.get(i))) && response == 1) {

                    AppPreferences.setBoolean(this.context, mgr.toPremiumProduct((String) productIds.get(i)), response == 1);
                }
            }

            // 1 means the flags were rewritten; failures leave the stored flags as they were
            // before the loops.
            status = 1;
        } catch (IOException ex) {

            ex.printStackTrace();
            status = -1;
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            status = -2;
        } catch (SyncException ex1) {

            status = -3;
        } catch (ServerException sex) {

            status = -4;
        } catch (ValidationException vex) {

            status = -17;
        } catch (ConfigException cex) {

            status = -18;
        }

        return status;
    }

    /**
     * Delegates to SyncManager.registerUser without a user id; this method catches nothing.
     */
    public VersionInfo postData(String userSecret, String newPassword, String confirmPassword, String email) {

        SyncManager sync = new SyncManager(this.context, this);

        return sync.registerUser(userSecret, newPassword, confirmPassword, email);
    }

    /**
     * Returns code -8 without any network call when the cloud account is not available; otherwise
     * the SyncManager result is returned as is. ServerException is not caught here.
     */
    public SyncResult sendChanges(SharedListaPayload sharedListaPayload) {

        SyncManager sync = new SyncManager(this.context, this);
        AccountManager mgr = new AccountManager(this.context);

        SyncResult shoppingListResult = new SyncResult();

        try {

            if (!mgr.isCloudAvailable()) {
                shoppingListResult.setCodigo(-8);
                return shoppingListResult;
            }

            return sync.sendShoppingList(sharedListaPayload);

        } catch (IOException ex) {

            shoppingListResult.setCodigo(-1);
            ex.printStackTrace();
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            shoppingListResult.setCodigo(-2);
        } catch (SyncException ex1) {

            shoppingListResult.setCodigo(-3);
        } catch (ValidationException vex) {

            shoppingListResult.setCodigo(-17);
        } catch (ConfigException cex) {
            shoppingListResult.setCodigo(-18);
        }

        return shoppingListResult;
    }

    /**
     * Fetches the changed account list; code 1 carries the accounts, and a failure code leaves the
     * accounts unset.
     */
    public AccountsResult hasPendingChangesResult() {

        SyncManager sync = new SyncManager(this.context, this);
        AccountsResult result = new AccountsResult();

        try {

            AccountList accounts = sync.fetchChangedAccounts();

            result.setCode(1);
            result.setAccounts(accounts);

            return result;

        } catch (IOException ex) {

            result.setCode(-1);
            ex.printStackTrace();
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            result.setCode(-2);
        } catch (SyncException ex1) {

            result.setCode(-3);
        } catch (ServerException sex) {

            result.setCode(-4);
        } catch (ValidationException vex) {

            result.setCode(-17);
        } catch (ConfigException cex) {

            result.setCode(-18);
        }

        return result;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * Returns the stored purchase state without any network call when one exists. Otherwise it
     * queries five product ids, stores each response in turn and stops at the first 1. For
     * example, responses [0, 0, 1, 0, 0] store 0, 0 and then 1 and return 1; all zeros return 0,
     * and an empty response list returns -1.
     */
    public int getSubscriptionStatus() {

        SyncManager sync = new SyncManager(this.context, this, getUserId());

        PremiumManager mgr = new PremiumManager(this.context);
        mgr.setLastCheckTime(getUserId());

        int status = -1;

        try {

            if (mgr.isCurrentPurchaseStored()) {

                return mgr.getStoredPurchaseState();
            }

            List productIds = new ArrayList();
            productIds.add("softlist_cloud");

            productIds.add("premium_annual_subs");
            productIds.add("premium_annual_subs_2");

            productIds.add("premium_monthly_subs");
            productIds.add("premium_monthly_subs_2");

            PremiumResult premiumResult = sync.fetchPremiumStatus(productIds);

            for (Integer response : premiumResult.getResponses()) {

                status = response;
                mgr.storePurchaseState(response);

                if (response == 1) {

                    break;
                }
            }

        } catch (IOException ex) {

            // IO failure leaves status at its current value.
            ex.printStackTrace();
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            status = -2;
        } catch (SyncException ex1) {

            status = -3;
        } catch (ServerException sex) {

            status = -4;
        } catch (ValidationException vex) {

            status = -17;
        } catch (ConfigException cex) {

            status = -18;
        }

        return status;
    }

    /**
     * On success the SyncManager result is returned unchanged; only failures use the shared codes.
     */
    public int removeByName(String name) {

        int status = -1;
        SyncManager sync = new SyncManager(this.context, this, getUserId());

        try {

            return sync.removeByName(name);

        } catch (IOException ex) {

            ex.printStackTrace();
            status = -1;
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            status = -2;
        } catch (SyncException ex1) {

            status = -3;
        } catch (ServerException sex) {

            status = -4;
        } catch (ValidationException vex) {

            status = -17;
        } catch (ConfigException cex) {

            status = -18;
        }

        return status;
    }

    /**
     * Delegates to SyncManager.insertRecord with both arguments unchanged.
     */
    public VersionInfo queryRecord(String sinceVersion, String pattern) {

        SyncManager sync = new SyncManager(this.context, this);

        return sync.insertRecord(sinceVersion, pattern);
    }

    /**
     * Returns 1 once SyncManager.resetSync completes without an exception.
     */
    public int resetSync() {

        int status = -1;
        SyncManager sync = new SyncManager(this.context, this, getUserId());

        try {

            sync.resetSync();
            return 1;

        } catch (IOException ex) {

            ex.printStackTrace();
            status = -1;
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            status = -2;
        } catch (SyncException ex1) {

            status = -3;
        } catch (ServerException sex) {

            status = -4;
        } catch (ValidationException vex) {

            status = -17;
        } catch (ConfigException cex) {

            status = -18;
        }

        return status;
    }

    /**
     * Passes the argument to removeRow and returns its result on success.
     */
    public int removeById(long userId) {

        int status = -1;
        SyncManager sync = new SyncManager(this.context, this, getUserId());

        try {

            return sync.removeRow(userId);

        } catch (IOException ex) {

            ex.printStackTrace();
            status = -1;
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            status = -2;
        } catch (SyncException ex1) {

            status = -3;
        } catch (ServerException sex) {

            status = -4;
        } catch (ValidationException vex) {

            status = -17;
        } catch (ConfigException cex) {

            status = -18;
        }

        return status;
    }

    /**
     * Receives the lists, passing clearList on; code 1 carries the envelope, and failures carry
     * only a code.
     */
    public ListSelection fetchTelriZa(boolean clearList) {

        SyncManager sync = new SyncManager(this.context, this, getUserId());
        ListSelection selection = new ListSelection();

        try {

            ListasEnvelope username = sync.receiveLists(clearList);

            selection.setCode(1);
            selection.setLists(username);

            return selection;

        } catch (IOException ex) {

            selection.setCode(-1);
            ex.printStackTrace();
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            selection.setCode(-2);
        } catch (SyncException ex1) {

            selection.setCode(-3);
        } catch (ServerException sex) {

            selection.setCode(-4);
        } catch (ValidationException vex) {

            selection.setCode(-17);
        } catch (ConfigException cex) {

            selection.setCode(-18);
        }

        return selection;
    }

    /**
     * Keeps downloading image batches while downloadImageFiles returns true, notifying list-item
     * and product observers after each batch. Any exception ends the loop, is printed and gives
     * false.
     */
    public boolean notifyDataChanged() {

        SyncManager sync = new SyncManager(this.context, this, getUserId());

        try {

            while (sync.downloadImageFiles()) {

                // Both URIs are notified after each batch, so list item and product loaders can
                // reload as images arrive rather than only at the end.
                this.context.getContentResolver().notifyChange(TableContract.ListItems.sqlUri, null);
                this.context.getContentResolver().notifyChange(TableContract.Products.sqlUri, null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Delegates to SyncManager.resetPassword with the given value.
     */
    public VersionInfo fetchByName(String nickname) {

        SyncManager sync = new SyncManager(this.context, this);

        return sync.resetPassword(nickname);
    }

    /**
     * Queues one image request job that runs only when a network connection is available and
     * receives the user id as USER_ID. Because it is unique work named REQUEST_IMAGES with
     * REPLACE, a pending or running job of that name is replaced, so repeated syncs keep one job.
     */
    public void enqueueImageRequest(Context ctx, long userId) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(RequestImageWork.class)
                .addTag("REQUEST_IMAGES")
                .setConstraints(constraints)
                .setInputData(new Data.Builder()
                        .putLong("USER_ID", userId).build())
                .build();

        WorkManager.getInstance(ctx)
                .enqueueUniqueWork("REQUEST_IMAGES", ExistingWorkPolicy.REPLACE, oneTimeWorkRequest);
    }

    /**
     * Passes all five values to registerPurchase and returns 1 on success, or the shared failure
     * code.
     */
    public int insertRecord(String email, String password, long refCode, int field, String accountId) {

        SyncManager sync = new SyncManager(this.context, this, getUserId());

        try {

            sync.registerPurchase(email, password, refCode, field, accountId);
            return 1;

        } catch (IOException ex) {

            ex.printStackTrace();
            return -1;
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            return -2;
        } catch (SyncException ex1) {

            return -3;
        } catch (ServerException sex) {

            return -4;
        } catch (ValidationException vex) {

            return -17;
        } catch (ConfigException cex) {

            return -18;
        }
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Returns the field set by setListId; it is null until that call.
     */
    public Long getUserId() {
        return listId;
    }

    /**
     * Table names are upper-cased with Locale.ENGLISH so that case differences still match, and a
     * null request is ignored. ITENS_LISTA rows trigger per-list processing, while LISTAS and
     * CATEGORY_STORE_ORDER only record that a loader reset is needed.
     */
    @Override
    public void onTableDownloaded(SyncManager sync, String tableName, SyncTableRequest tableRequest) {

        if (tableRequest != null) {

            switch (tableName.toUpperCase (Locale.ENGLISH)) {

                case "ITENS_LISTA":

                    processItemLists(sync, tableRequest);
                    break;

                case "LISTAS":

                    this.needsRefresh = true;
                    break;

                case "CATEGORY_STORE_ORDER":

                    this.needsRefresh = true;
                    break;
            }
        }
    }

    /**
     * ITENS_LISTA exclusions go to removeLists, which also handles a null list; LISTAS and STORE
     * exclusions only record that a loader reset is needed.
     */
    @Override
    public void onExclusionsDownloaded(SyncManager sync, String tableName, List exclusions) {

        if (tableName.equalsIgnoreCase("ITENS_LISTA")) {

            removeLists(exclusions);
        }

        switch (tableName.toUpperCase(Locale.ENGLISH)) {

            case "LISTAS":

                this.needsRefresh = true;
                break;

            case "STORE":

                this.needsRefresh = true;
                break;
        }

    }

    /**
     * Only LISTAS is handled: the ATIVA value of each row in the request is set to 0.
     */
    @Override
    public void onTableReady(SyncManager sync, String tableName, SyncTableRequest tableRequest) {

        if (tableRequest != null) {

            switch (tableName.toUpperCase (Locale.ENGLISH)) {

                case "LISTAS":

                    resetActiveFlags(sync, tableRequest);
                    break;
            }
        }
    }

    public void setListId(Long userId) {
        this.listId = userId;
    }

    /**
     * The message and progress arguments are ignored; the percentage comes from the call count
     * over 77 steps with integer division. For example, the 10th call gives 1000 / 77 = 12, the
     * 77th gives 100, and later calls give more than 100.
     */
    @Override
    public void onStepChanged(String message, int progress) {

        counter ++;

        int val = (100 * counter) / 77;

        if (getProgressListener() != null) {

            getProgressListener().onProgress(val);
        }
    }

    /**
     * Receives progress percentages from onStepChanged, on the thread that calls it.
     */
    public static interface ProgressListener {

        public void onProgress (int i);

    }

    /**
     * Runs a full sync with action 5 and false as the second argument.
     */
    public int sync(){
        return runSync(5, false);
    }

    /**
     * Performs the whole table sync and returns 1, -9 when no login is stored, -1 when action 6
     * finds pending changes, -5 on network failure, or one of the shared error codes.
     */
    public int runSync(int action, boolean storageLimitReached){

        synchronized (lock) {

            AccountManager accountManager = new AccountManager(this.context);

            boolean ignoreFilters = false;

            // When the account is not ready, filters are ignored both for the sync info request
            // and for every table manager.
            if (!accountManager.isAccountReady(getUserId())) {

                ignoreFilters = true;
            }

            int result = 0;

            PremiumManager premiumManager = new PremiumManager(this.context);
            premiumManager.setLastCheckTime(getUserId());

            try {

                boolean isPremiumAccount  = false;

                // A remote subscription check runs only when neither feature 1 nor any premium is
                // recorded locally; only that check returning 1 sets the flag later passed to
                // setForceSync.
                if (!premiumManager.hasFeature(1) &&
                        !premiumManager.hasAnyPremium()) {

                    if (getSubscriptionStatus() == 1) {

                        isPremiumAccount = true;

                    }
                }

                // An empty login ends the run before syncActive is set and before saveLastSync, so
                // the last sync time stays unchanged.
                if (accountManager.getCredentials().getLogin().equalsIgnoreCase("")) {

                    return -9;
                }

                // Restarts progress so the first onStepChanged call of this run reports from 1 of
                // 77.
                counter = 0;

                setSyncActive(true);

                // Clears the list before rebuilding it so repeated runs on the same instance do
                // not register tables twice; the order below puts each referenced table before the
                // tables that refer to it.
                tableDefinitions.clear();

                addTimeZonesTable();
                addCategoryListsTable();
                addProductsListsTable();
                addStoreTable();
                addUnitsTable();
                addCategoriesTable();
                addImagesTable();
                addProductsTable();
                addListsTable();
                addListItemsTable();
                addBarcodesTable();
                addHistoryCategoriesTable();
                addHistoryProductsTable();
                addHistoryUnitsTable();
                addHistoryStoresTable();
                addHistoryTable();
                addHistoryItemsTable();
                addCategoryStoreOrderTable();
                addProductStorePriceTable();
                addStoreHistoryTable();

                SyncInfoEnvelope syncInfoEnvelope;

                // Retry every 5 seconds, up to three tries, until the sync info can be fetched
                int tries = 0;
                while (true) {

                    try {

                        syncInfoEnvelope = buildSyncRequest(ignoreFilters);

                        break;

                    } catch (ServerException sex) {

                        // Only ServerException retries; the third one ends the run with -4 below.
                        // The lock stays held while waiting, and an interrupt during the sleep
                        // ends the run with -1.
                        if (++tries == 3) throw sex;
                        Thread.sleep(5 * 1000);
                    }
                }

                // For action 6, any reported update or exclusion ends the run with -1 before any
                // table is synced, and the last sync time is not saved.
                if (action == 6) {

                    if (hasPendingChanges(syncInfoEnvelope)) {

                        setSyncActive(false);
                        return -1;
                    }
                }

                long time2 = System.currentTimeMillis();

                for (SyncPage syncRequest : (List<SyncPage>)tableDefinitions) {

                    // A fresh SyncManager per table carries that table's definition, the filter
                    // choice and the force-sync flag, while all of them share the same sync info
                    // envelope.
                    SyncManager syncManager = new SyncManager(this.context, this, getUserId());

                    syncManager.setTableInfo(syncRequest);
                    syncManager.setIgnoreFilters(ignoreFilters);
                    syncManager.setForceSync(isPremiumAccount);

                    time2 = System.currentTimeMillis();

                    // The action code reaches only IMAGENS; every other table uses the plain
                    // runSync path.
                    if (syncRequest.getTableName().equalsIgnoreCase("IMAGENS")) {

                        syncManager.syncByAction(action, syncInfoEnvelope);

                    } else {

                        syncManager.runSync(syncInfoEnvelope);
                    }
                }

                // concludeSync runs on a new manager after every table pass has finished without
                // an exception.
                SyncManager syncManager = new SyncManager(this.context, this, getUserId());
                syncManager.concludeSync();

                // The image job is queued only after a run in which every table synced.
                enqueueImageRequest(this.context, getUserId());

                // The reset broadcast is sent at most once per run, however many callbacks set the
                // flag.
                if (needsRefresh) {

                    AppUtils.sendResetLoadersBroadcast(this.context);
                    needsRefresh = false;
                }

                // Credentials status 1 marks a completed run; a SyncException sets status 2
                // instead.
                accountManager.setCredentialsStatus(getUserId(), 1);

                result = 1;

            } catch (IOException ex) {
                ex.printStackTrace();
                result = -1;

            } catch (ParseException2 ex2) {
                setErrorMessage(ex2.getMessage());
                result = -2;

            } catch (ServerException sex) {
                result = -4;

            } catch (NetworkException ne) {
                // A network failure also clears the static pending flag.
                setSyncPending(false);
                result = -5;

            } catch (InterruptedException ex4) {

                ex4.printStackTrace();
                result = -1;

            } catch (SyncException ex1) {
                result = -3;
                accountManager.setCredentialsStatus(getUserId(), 2);

            } catch (ValidationException vex) {

                result = -17;
            } catch (ConfigException cex) {
                result = -18;
            }

            // Both steps run after success and after every caught exception; only result 1 updates
            // the last sync time.
            saveLastSync(result);
            setSyncActive(false);

            return result;
        }
    }
    
    /**
     * Delegates to SyncManager.changePassword with the three arguments unchanged.
     */
    public VersionInfo login(String email, String password, String accountId) {

        SyncManager sync = new SyncManager(this.context, this);

        return sync.changePassword(email, password, accountId);
    }

    /**
     * Returns 1 once deleteLists completes, or the shared failure code.
     */
    public int cleanUp() {

        int status = -1;
        SyncManager sync = new SyncManager(this.context, this, getUserId());

        try {

            sync.deleteLists();
            return 1;

        } catch (IOException ex) {

            ex.printStackTrace();
            status = -1;
        } catch (ParseException2 ex2) {

            setErrorMessage(ex2.getMessage());
            status = -2;
        } catch (SyncException ex1) {

            status = -3;
        } catch (ServerException sex) {

            status = -4;
        } catch (ValidationException vex) {

            status = -17;
        } catch (ConfigException cex) {

            status = -18;
        }

        return status;
    }
}
