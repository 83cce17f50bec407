/*
 * Runs the device side of cloud synchronisation over JSON POSTs. Most calls build a request
 * object, post it through call and send with the account's credentials, then map the HTTP status
 * to an exception or parse the body; account calls go through userCall and report the status as a
 * number. A table sync needs setTableInfo first, plus setIgnoreFilters and setForceSync if wanted.
 * runSync then uploads flagged rows and local exclusions, downloads changed rows page by page, and
 * finally downloads exclusions made elsewhere. Checkpoints live in SequenceStore, and references
 * are translated between local _id and ID_GLOBAL values, with the listener told of each step and
 * each page.
 */
package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.account.AccountList;
import app.account.AccountManager;
import app.account.Credentials;
import app.common.StatusResponse;
import app.lists.ListaMessage;
import app.lists.ListasEnvelope;
import app.lists.SharedListaPayload;
import app.sequences.SequenceStore;
import app.telriza.ListIdEnvelope;
import app.telriza.ListsCompletionEnvelope;
import app.telriza.ReceivedListDao;
import app.ui2.ApiClient;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;
import br.com.brarilia.shoppinglist.webservices.TableData;
import imagedb.ImageDao;
import imagedb.ImageEntity;
import imagedb.ImagesPayload;
import pelnozo.PremiumResult;
import pelnozo.PurchaseRecord;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP client of the cloud server: accounts, table-by-table sync, images, received lists and
 * premium status. Every call is a JSON POST to the server address plus a path, with Basic
 * authentication (account e-mail : password hash) and the certificate trust of ApiClient.
 * The address comes from the system property "shoppinglist.server.url" and defaults to the
 * placeholder address named in the code.
 */
public class SyncManager {

    /**
     * Read on every getServerUrl call, so setting the property later redirects all later calls.
     */
    public static final String SERVER_URL_PROPERTY = "shoppinglist.server.url";
    public static final String DEFAULT_SERVER_URL = "https://api.example/AppV2/";

    /**
     * Images requested per imagens/download call. downloadImageFiles reports "more may remain"
     * only when a full batch of this size was missing.
     */
    private static final int IMAGE_BATCH = 20;

    private Context context;
    private SyncListener listener;
    /**
     * Account whose rows are synced and whose stored credentials are tried first. Null means the
     * current account's credentials and user id 0 in every SQL filter, through getUserIdValue.
     */
    private Long userId;
    /**
     * Must be set before runSync or the table helpers. findRule, newTableRequest, uploadRows and
     * saveRows all dereference it.
     */
    private SyncPage tableInfo;
    /**
     * Sent with every table request. When true, uploadRows also sends the user's rows that are not
     * flagged SINCRONIZAR = 1.
     */
    private boolean ignoreFilters;
    /**
     * When true, runSync downloads rows even if the server's sync info reports no updates for the
     * table.
     */
    private boolean forceSync;

    public SyncManager(Context context, SyncListener listener, Long userId) {
        this.context = context;
        this.listener = listener;
        this.userId = userId;
    }

    public SyncManager(Context context, SyncListener listener) {
        this(context, listener, null);
    }

    /**
     * Callbacks run on the thread that runs the sync. onTableReady comes before a downloaded page
     * is saved and onTableDownloaded after it. onExclusionsDownloaded comes after the deletions
     * and receives local ids. onStepChanged reports steps 1 to 4 of runSync.
     */
    public static interface SyncListener {

        public void onTableDownloaded(SyncManager sync, String tableName, SyncTableRequest tableRequest);

        public void onExclusionsDownloaded(SyncManager sync, String tableName, List localIds);

        public void onTableReady(SyncManager sync, String tableName, SyncTableRequest tableRequest);

        public void onStepChanged(String message, int progress);
    }

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        // Adds one trailing slash when missing, so a base ending in "AppV2" still joins paths such
        // as "usuario/login" correctly.
        return url.endsWith("/") ? url : url + "/";
    }

    public void setTableInfo(SyncPage tableInfo) {
        this.tableInfo = tableInfo;
    }

    public void setIgnoreFilters(boolean ignoreFilters) {
        this.ignoreFilters = ignoreFilters;
    }

    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    // ------------------------------------------------------------------ transport

    /**
     * The account whose e-mail and hash authenticate the calls: the given user, or the current one.
     */
    private Credentials getCredentials() {
        // Tries the stored account of userId and uses it only when it has an e-mail; in every
        // other case it falls back to the current account's credentials.
        AccountManager accountManager = new AccountManager(context);
        if (userId != null) {
            Credentials credentials = accountManager.loadAccount(userId);
            if (credentials != null && credentials.getEmail() != null) {
                return credentials;
            }
        }
        return accountManager.getCredentials();
    }

    private <T extends EnvelopeBase> T withDevice(T envelope) {
        // Attaches a fresh DeviceRegistration built from the context and returns the same
        // envelope, so the call can be chained inside a constructor expression.
        envelope.setDevice(new DeviceRegistration(context));
        return envelope;
    }

    /**
     * POSTs the object as JSON and returns the HTTP status; the body is in the client on 200.
     */
    private int send(ApiClient client, String path, Object request, String user, String password) throws IOException {
        client.setUsername(user);
        client.setPassword(password);
        try {
            // Security failures from the client become IOException, so callers handle a single
            // transport exception type.
            return client.sendPost(getServerUrl() + path, JsonUtils.toJson(request, false));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Status mapping: 200 ok; 401/403 SyncException (login again); 410 ValidationException
     * (app update required); 503 ConfigException; other 5xx ServerException; anything else IOException.
     */
    private String call(String path, Object request) throws IOException, SyncException, ServerException, ValidationException, ConfigException {
        Credentials credentials = getCredentials();
        ApiClient client = new ApiClient(context);
        int code = send(client, path, request, credentials.getLogin(), credentials.getPassword());
        // Only 200 returns a body. Every other status ends in one of the exceptions below, so
        // callers never parse an error body.
        if (code == 200) {
            return client.getBody();
        } else if (code == 401 || code == 403) {
            throw new SyncException("HTTP " + code);
        } else if (code == 410) {
            throw new ValidationException("HTTP " + code);
        } else if (code == 503) {
            // 503 is tested before the general 5xx branch; without that order it would become a
            // ServerException.
            throw new ConfigException("HTTP " + code);
        } else if (code >= 500) {
            throw new ServerException("HTTP " + code);
        }
        // All remaining statuses end here; a 404, for example, becomes IOException("HTTP 404").
        throw new IOException("HTTP " + code);
    }

    private <T> T parse(String body, Class<T> type) throws ParseException2 {
        // Any exception from JsonUtils becomes ParseException2 carrying its message, so callers
        // catch one parse error type.
        try {
            return JsonUtils.fromJson(body, type);
        } catch (Exception e) {
            throw new ParseException2(e.getMessage());
        }
    }

    /**
     * Account calls: version = HTTP status (-1 when nothing came back), versionName = body on 200.
     */
    private VersionInfo userCall(String path, Object request, String user, String password) {
        VersionInfo info = new VersionInfo();
        ApiClient client = new ApiClient(context);
        try {
            int code = send(client, path, request, user, password);
            info.setVersion(code);
            // On 200 with a body the body is kept; otherwise the name is "". A 401, for example,
            // gives version 401 and versionName "".
            info.setVersionName(code == 200 && client.getBody() != null ? client.getBody() : "");
        } catch (Exception e) {
            e.printStackTrace();
            // -1 means no status arrived at all, such as a network or security failure before any
            // response.
            info.setVersion(-1);
            info.setVersionName("");
        }
        return info;
    }

    // ------------------------------------------------------------------ accounts

    /**
     * Login: POST usuario/login, authenticated with the e-mail and hash given.
     */
    public VersionInfo insertRecord(String email, String hash) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("email", email);
        body.put("d", new DeviceRegistration(context));
        // The e-mail and hash given here are the Basic credentials, not the stored account's, so
        // login works before any account is saved.
        return userCall("usuario/login", body, email, hash);
    }

    public VersionInfo registerUser(String name, String email, String hash, String language) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("nome", name);
        body.put("email", email);
        body.put("senha", hash);
        body.put("idioma", language);
        body.put("d", new DeviceRegistration(context));
        return userCall("usuario/registrar", body, email, hash);
    }

    public VersionInfo resetPassword(String email) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("email", email);
        // The Basic password is empty; only the e-mail travels in the body.
        return userCall("usuario/resetarSenha", body, email, "");
    }

    public VersionInfo changePassword(String email, String oldHash, String newHash) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("email", email);
        body.put("senha", oldHash);
        body.put("novaSenha", newHash);
        // Authenticates with the old hash, while the new hash travels only in the body.
        return userCall("usuario/alterarSenha", body, email, oldHash);
    }

    public AccountList fetchChangedAccounts() throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        return parse(call("contas/modificadas", withDevice(new EnvelopeBase())), AccountList.class);
    }

    // ------------------------------------------------------------------ table sync

    public SyncInfoEnvelope fetchSyncInfo(List<SyncInfo> syncInfo) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        SyncInfoEnvelope envelope = withDevice(new SyncInfoEnvelope());
        // The filter flag goes to the server here as well, so the table info it returns matches
        // the upload and download requests of this run.
        envelope.setIgnorarFiltros(ignoreFilters);
        envelope.setSyncInfo(syncInfo);
        return parse(call("sync/info", envelope), SyncInfoEnvelope.class);
    }

    private SupportSQLiteDatabase getDatabase() {
        return DatabaseInitializer.getInstance(context).getWritableDatabase();
    }

    private long getUserIdValue() {
        return userId == null ? 0L : userId;
    }

    /**
     * Column name to declared SQL type (upper case) of a local table, in table order.
     */
    private Map<String, String> getColumnTypes(String table) {
        Map<String, String> types = new java.util.LinkedHashMap<String, String>();
        Cursor cursor = getDatabase().query("PRAGMA table_info(" + table + ")");
        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndex("type"));
            types.put(cursor.getString(cursor.getColumnIndex("name")), type == null ? "" : type.toUpperCase(Locale.ENGLISH));
        }
        cursor.close();
        return types;
    }

    /**
     * Matches the rule name without regard to case and returns the first match. It returns null
     * when the table info has no field rules or none match.
     */
    private FieldRule findRule(String column) {
        if (tableInfo.getFields() != null) {
            for (FieldRule rule : tableInfo.getFields()) {
                if (rule.getNome() != null && rule.getNome().equalsIgnoreCase(column)) {
                    return rule;
                }
            }
        }
        return null;
    }

    private SyncTableRequest newTableRequest(String table) {
        SyncTableRequest request = withDevice(new SyncTableRequest());
        TableData data = new TableData();
        data.setNome(table);
        // Merge-by-key comes from the table info, so the server and saveRows treat the table the
        // same way.
        data.setMerge(tableInfo.isMergeByKey());
        request.setTabela(data);
        request.setIgnorarFiltros(ignoreFilters);
        return request;
    }

    /**
     * Global id of a local row, or null when the row has none (or the id is null).
     */
    private Long findGlobalId(String table, Object localId) {
        if (localId == null) {
            return null;
        }
        Long globalId = null;
        // Looks the row up by _id alone, without a user filter, in the referenced table.
        Cursor cursor = getDatabase().query("SELECT ID_GLOBAL FROM " + table + " WHERE _id = ?", new Object[]{localId});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            globalId = cursor.getLong(0);
        }
        cursor.close();
        return globalId;
    }

    /**
     * Local _id of the row of this user with the given global id, or -1 when there is none.
     */
    public long getLocalId(Object globalId, String table) {
        // A null global id returns -1 without querying.
        if (globalId == null) {
            return -1;
        }
        long localId = -1;
        Cursor cursor = getDatabase().query("SELECT _id FROM " + table + " WHERE ID_GLOBAL = ? AND USUARIO_ID = ?",
                new Object[]{toLong(globalId), getUserIdValue()});
        if (cursor.moveToFirst()) {
            localId = cursor.getLong(0);
        }
        cursor.close();
        return localId;
    }

    /**
     * Numbers go through longValue, so a JSON 12.0 becomes 12. Any other value is parsed from its
     * text and throws NumberFormatException when it is not numeric.
     */
    private static Long toLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.valueOf(value.toString());
    }

    /**
     * Case-insensitive search that returns the first matching column position, or -1 when no
     * column has that name.
     */
    public int indexOfColumn(List<SyncField> columns, String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getNome().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public Object getIdValue(List<SyncField> columns, ValueList row, String column) {
        int index = indexOfColumn(columns, column);
        if (index < 0) {
            return null;
        }
        // Row values are positional: element i of getValores belongs to column i.
        return ((ValueWrapper) row.getValores().get(index)).getValor();
    }

    /**
     * Uploads, then downloads, the table set by setTableInfo: changed rows, local exclusions,
     * rows changed on the server and exclusions made elsewhere.
     */
    public void runSync(SyncInfoEnvelope syncInfoEnvelope) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException, NetworkException {
        // Checked before any work, so when offline nothing is uploaded and no flag or checkpoint
        // changes.
        if (!ApiClient.isNetworkAvailable(context)) {
            throw new NetworkException("no network");
        }
        String table = tableInfo.getTableName();
        SyncInfo info = null;
        if (syncInfoEnvelope != null && syncInfoEnvelope.getSyncInfo() != null) {
            // The loop does not stop at the first match, so when the table appears twice in the
            // sync info the last entry wins.
            for (SyncInfo item : syncInfoEnvelope.getSyncInfo()) {
                if (table.equalsIgnoreCase(item.getTabela())) {
                    info = item;
                }
            }
        }
        Map<String, String> types = getColumnTypes(table);

        // Uploading comes before downloading because saveRows overwrites matching local rows and
        // resets SINCRONIZAR. Downloaded first, unsent local edits would be replaced and never
        // sent.
        uploadRows(table, types);
        listener.onStepChanged(table, 1);

        uploadExclusions(table);
        listener.onStepChanged(table, 2);

        // Rows are downloaded when forced, when the server sent no entry for the table, or when it
        // reports updates. A null hasUpdates counts as no updates.
        if (forceSync || info == null || Boolean.TRUE.equals(info.hasUpdates())) {
            downloadRows(table, types);
        }
        listener.onStepChanged(table, 3);

        SequenceStore store = new SequenceStore(context);
        String exclusionsKey = table + "_EXCLUSOES";
        // A stored exclusion checkpoint of -1 (the default passed here) means the key was never
        // written.
        if (info != null && Boolean.TRUE.equals(info.hasExclusions())) {
            downloadExclusions(table);
        } else if (info != null && info.getSequencialExclusao() != null
                && store.getSequenceOr(getUserIdValue(), exclusionsKey, -1L) == -1L) {
            // First sync of the table: older exclusions do not concern this device.
            store.setSequence(getUserIdValue(), exclusionsKey, info.getSequencialExclusao());
        }
        listener.onStepChanged(table, 4);
    }

    /**
     * IMAGENS goes through the same table path; the blobs follow later in downloadImageFiles.
     */
    public void syncByAction(int action, SyncInfoEnvelope syncInfoEnvelope) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException, NetworkException {
        runSync(syncInfoEnvelope);
    }

    private void uploadRows(String table, Map<String, String> types) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        // Steps: select the user's rows, build typed columns, encode every row, post them, then
        // store the returned global ids and clear flags in one transaction.
        SupportSQLiteDatabase db = getDatabase();
        StringBuilder selection = new StringBuilder("USUARIO_ID = ?");
        // Rows flagged SINCRONIZAR; all of the user's rows while the account is not ready yet.
        if (!ignoreFilters && types.containsKey("SINCRONIZAR")) {
            selection.append(" AND SINCRONIZAR = 1");
        }
        // The table filter is raw SQL text appended as it stands, here and again in the flag reset
        // below, so the same rows are selected and cleared.
        if (tableInfo.getFilter() != null && !tableInfo.getFilter().equals("")) {
            selection.append(" AND ").append(tableInfo.getFilter());
        }
        Cursor cursor = db.query("SELECT * FROM " + table + " WHERE " + selection, new Object[]{getUserIdValue()});
        // With nothing to send there is no request, and no global ids or flags change.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        // USUARIO_ID and SINCRONIZAR stay local. Every other column is sent, including _id, which
        // the server's id pairs refer back to.
        List<String> names = new ArrayList<String>(types.keySet());
        names.remove("USUARIO_ID");
        names.remove("SINCRONIZAR");
        List<SyncField> columns = new ArrayList<SyncField>();
        for (String name : names) {
            SyncField field = new SyncField();
            field.setNome(name);
            field.setTipo(types.get(name));
            field.setRegra(findRule(name));
            columns.add(field);
        }
        List<ValueList> rows = new ArrayList<ValueList>();
        // Long.MIN_VALUE marks that no sent row had a SEQUENCIAL; the flag reset tests for it.
        long maxSequence = Long.MIN_VALUE;
        while (cursor.moveToNext()) {
            List<ValueWrapper> values = new ArrayList<ValueWrapper>();
            for (SyncField field : columns) {
                int index = cursor.getColumnIndex(field.getNome());
                Object value;
                // The switch follows each value's stored type, not the declared column type.
                // INTEGER becomes Long, FLOAT becomes Double, BLOB becomes Base64 text without
                // line breaks, and anything else is read as String.
                switch (cursor.getType(index)) {
                    case Cursor.FIELD_TYPE_NULL:
                        value = null;
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        value = cursor.getLong(index);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = cursor.getDouble(index);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        value = Base64.encodeToString(cursor.getBlob(index), Base64.NO_WRAP);
                        break;
                    default:
                        value = cursor.getString(index);
                }
                // References travel as the referenced row's global id.
                if (field.getRegra() != null && field.getRegra().getTabela() != null && value != null) {
                    // When the referenced row has no global id yet, for example because it has
                    // never been uploaded, the reference is sent as null.
                    value = findGlobalId(field.getRegra().getTabela(), value);
                }
                ValueWrapper wrapper = new ValueWrapper();
                wrapper.setValor(value);
                values.add(wrapper);
            }
            if (types.containsKey("SEQUENCIAL")) {
                int index = cursor.getColumnIndex("SEQUENCIAL");
                if (!cursor.isNull(index)) {
                    // Tracks the highest SEQUENCIAL among the sent rows; rows with 5, 9 and 7 give
                    // 9.
                    maxSequence = Math.max(maxSequence, cursor.getLong(index));
                }
            }
            ValueList row = new ValueList();
            row.setValores(values);
            rows.add(row);
        }
        cursor.close();

        SyncTableRequest request = newTableRequest(table);
        request.getTabela().setColumns(columns);
        request.getTabela().setRows(rows);
        SyncResponse response = parse(call("sync/upload", request), SyncResponse.class);
        // A negative server code stops the upload before any local change. A null code is accepted
        // as success.
        if (response.getCodigo() != null && response.getCodigo() < 0) {
            throw new ServerException(response.getMensagem());
        }

        // Global ids and flag resets share one transaction, so they are applied together or not at
        // all.
        db.beginTransaction();
        try {
            if (response.getIds() != null) {
                for (IdPair pair : response.getIds()) {
                    ContentValues values = new ContentValues();
                    values.put("ID_GLOBAL", pair.getIdGlobal());
                    // Each pair writes the server's global id onto the local row with that _id; a
                    // pair for a row that no longer exists updates nothing.
                    db.update(table, 0, values, "_id = ?", new Object[]{pair.getIdLocal()});
                }
            }
            if (types.containsKey("SINCRONIZAR")) {
                // Rows changed again while uploading keep their flag (their SEQUENCIAL is newer).
                ContentValues values = new ContentValues();
                values.put("SINCRONIZAR", 0);
                String filter = tableInfo.getFilter() != null && !tableInfo.getFilter().equals("") ? " AND " + tableInfo.getFilter() : "";
                // With maxSequence 9, a row edited during the upload now holds SEQUENCIAL 10 and
                // stays flagged for the next run, while rows with no SEQUENCIAL are cleared.
                if (types.containsKey("SEQUENCIAL") && maxSequence != Long.MIN_VALUE) {
                    db.update(table, 0, values, "USUARIO_ID = ? AND (SEQUENCIAL IS NULL OR SEQUENCIAL <= ?)" + filter,
                            new Object[]{getUserIdValue(), maxSequence});
                } else {
                    // With no sequence to compare, every matching row of the user is cleared.
                    db.update(table, 0, values, "USUARIO_ID = ?" + filter, new Object[]{getUserIdValue()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void uploadExclusions(String table) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        // Without a table id there is no EXCLUSOES type to select by, so nothing is sent.
        if (tableInfo.getTableId() == null) {
            return;
        }
        SupportSQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("SELECT _id, ID_GLOBAL FROM EXCLUSOES WHERE TIPO = ? AND USUARIO_ID = ?",
                new Object[]{tableInfo.getTableId(), getUserIdValue()});
        // The ids of the exclusions read here are kept apart, so only the rows that were actually
        // sent are deleted afterwards; exclusions added meanwhile remain.
        List<Long> exclusionIds = new ArrayList<Long>();
        List<ValueList> rows = new ArrayList<ValueList>();
        while (cursor.moveToNext()) {
            exclusionIds.add(cursor.getLong(0));
            ValueWrapper wrapper = new ValueWrapper();
            wrapper.setValor(cursor.getLong(1));
            List<ValueWrapper> values = new ArrayList<ValueWrapper>();
            values.add(wrapper);
            ValueList row = new ValueList();
            row.setValores(values);
            rows.add(row);
        }
        cursor.close();
        if (rows.isEmpty()) {
            return;
        }
        // The request carries a single ID_GLOBAL INTEGER column, and each row holds one value.
        SyncField field = new SyncField();
        field.setNome("ID_GLOBAL");
        field.setTipo("INTEGER");
        List<SyncField> columns = new ArrayList<SyncField>();
        columns.add(field);

        SyncTableRequest request = newTableRequest(table);
        request.getTabela().setColumns(columns);
        request.getTabela().setRows(rows);
        SyncResponse response = parse(call("sync/exclusoes/upload", request), SyncResponse.class);
        if (response.getCodigo() != null && response.getCodigo() < 0) {
            throw new ServerException(response.getMensagem());
        }
        // Exclusions are removed only after the server accepted them. An exception before this
        // point leaves them for the next run.
        for (Long id : exclusionIds) {
            db.delete("EXCLUSOES", "_id = ?", new Object[]{id});
        }
    }

    private void downloadRows(String table, Map<String, String> types) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        SequenceStore store = new SequenceStore(context);
        boolean more = true;
        while (more) {
            SyncTableRequest request = newTableRequest(table);
            // Each request resumes from the stored checkpoint, which is 0 on the first sync. The
            // checkpoint is saved after every page, so a failure resumes from the last saved page.
            request.setSequencial(store.getSequence(getUserIdValue(), table));
            SyncTableRequest reply = parse(call("sync/download", request), SyncTableRequest.class);
            // Only TRUE asks for another page; null or false ends the loop after this page.
            more = Boolean.TRUE.equals(reply.getDataAvailable());

            if (reply.getTabela() != null && reply.getTabela().getRows() != null && !reply.getTabela().getRows().isEmpty()) {
                // Empty pages trigger neither callback, and only non-empty pages are saved.
                listener.onTableReady(this, table, reply);
                saveRows(table, types, reply.getTabela());
                listener.onTableDownloaded(this, table, reply);
            }
            if (reply.getSequencial() != null) {
                store.setSequence(getUserIdValue(), table, reply.getSequencial());
            } else {
                // Without a returned sequence the checkpoint cannot advance, and the next request
                // would repeat this page, so the loop stops.
                more = false;
            }
        }
    }

    private Object toLocalValue(String type, Object value) {
        if (value == null) {
            return null;
        }
        // Only BLOB columns decode Base64 text. The type comes from the upper-cased declared type
        // in getColumnTypes, so "blob" in the schema also matches.
        if (type.contains("BLOB") && value instanceof String) {
            return Base64.decode((String) value, Base64.DEFAULT);
        }
        return value;
    }

    /**
     * Booleans are stored as 1 or 0, Double and Float as double, and any other Number as long, so
     * Integer 7 is stored as 7. Everything else is stored as its string.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Inserts or updates each downloaded row, found by its global id, or by the key fields when
     * the table merges by key. A row whose parent (reference type 4) is unknown is skipped.
     */
    private void saveRows(String table, Map<String, String> types, TableData data) {
        SupportSQLiteDatabase db = getDatabase();
        List<SyncField> columns = data.getColumns();
        db.beginTransaction();
        try {
            for (ValueList row : data.getRows()) {
                ContentValues values = new ContentValues();
                boolean skip = false;
                List<String> keyColumns = new ArrayList<String>();
                List<Object> keyValues = new ArrayList<Object>();
                // Columns the local table lacks are skipped, as are _id, USUARIO_ID, SINCRONIZAR
                // and SEQUENCIAL. USUARIO_ID and SINCRONIZAR are set below; _id and SEQUENCIAL
                // keep their local values.
                for (int i = 0; i < columns.size(); i++) {
                    String name = columns.get(i).getNome();
                    if (!types.containsKey(name) || name.equals("_id") || name.equals("USUARIO_ID")
                            || name.equals("SINCRONIZAR") || name.equals("SEQUENCIAL")) {
                        continue;
                    }
                    Object value = ((ValueWrapper) row.getValores().get(i)).getValor();
                    FieldRule rule = findRule(name);
                    // A reference arrives as the global id of the referenced row and is turned
                    // into that row's local _id through getLocalId.
                    if (rule != null && rule.getTabela() != null && value != null) {
                        long localId = getLocalId(value, rule.getTabela());
                        if (localId == -1) {
                            // When a type-4 reference is unknown, the whole row is dropped. For
                            // every other rule type the row is kept with a null reference.
                            if (rule.getTipo() != null && rule.getTipo() == 4) {
                                skip = true;
                            }
                            value = null;
                        } else {
                            value = localId;
                        }
                    }
                    value = toLocalValue(types.get(name), value);
                    putValue(values, name, value);
                    // Merge-flagged columns collect their local value, after any reference
                    // translation, as the lookup key for findByKey.
                    if (rule != null && Boolean.TRUE.equals(rule.getMerge())) {
                        keyColumns.add(name);
                        keyValues.add(value);
                    }
                }
                if (skip) {
                    continue;
                }
                // Every saved row belongs to this sync's user and is marked SINCRONIZAR 0, so a
                // downloaded row is not uploaded back unchanged.
                values.put("USUARIO_ID", getUserIdValue());
                if (types.containsKey("SINCRONIZAR")) {
                    values.put("SINCRONIZAR", 0);
                }
                // Lookup order: global id first, then the key columns when the table merges by
                // key, then ID_UNICO. The first match is updated; with no match the row is
                // inserted.
                long localId = getLocalId(getIdValue(columns, row, "ID_GLOBAL"), table);
                if (localId == -1 && tableInfo.isMergeByKey() && !keyColumns.isEmpty()) {
                    localId = findByKey(db, table, keyColumns, keyValues);
                }
                if (localId == -1 && values.containsKey("ID_UNICO")) {
                    // IMAGENS is unique by (USUARIO_ID, ID_UNICO): a seeded image is the same row
                    localId = findByKey(db, table, Collections.singletonList("ID_UNICO"),
                            Collections.singletonList(values.get("ID_UNICO")));
                }
                if (localId == -1) {
                    db.insert(table, 0, values);
                } else {
                    // An update writes only the columns present in values, so local-only columns
                    // such as SEQUENCIAL keep their values.
                    db.update(table, 0, values, "_id = ?", new Object[]{localId});
                }
            }
            // The whole page shares one transaction. Any exception rolls it back and skips storing
            // the checkpoint, so the page is fetched again next time.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private long findByKey(SupportSQLiteDatabase db, String table, List<String> keyColumns, List<Object> keyValues) {
        StringBuilder selection = new StringBuilder("USUARIO_ID = ?");
        List<Object> args = new ArrayList<Object>();
        args.add(getUserIdValue());
        for (int i = 0; i < keyColumns.size(); i++) {
            // A null key is compared with IS NULL because = NULL never matches in SQL. Keys NOME
            // and CATEGORIA with CATEGORIA null give "USUARIO_ID = ? AND NOME = ? AND CATEGORIA IS
            // NULL".
            if (keyValues.get(i) == null) {
                selection.append(" AND ").append(keyColumns.get(i)).append(" IS NULL");
            } else {
                selection.append(" AND ").append(keyColumns.get(i)).append(" = ?");
                args.add(keyValues.get(i));
            }
        }
        long localId = -1;
        Cursor cursor = db.query("SELECT _id FROM " + table + " WHERE " + selection, args.toArray());
        // Only the first matching row is used; -1 means no row matched.
        if (cursor.moveToFirst()) {
            localId = cursor.getLong(0);
        }
        cursor.close();
        return localId;
    }

    private void downloadExclusions(String table) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        SequenceStore store = new SequenceStore(context);
        String key = table + "_EXCLUSOES";
        SyncTableRequest request = newTableRequest(table);
        request.setSequencial(store.getSequenceOr(getUserIdValue(), key, 9999999999999L));
        SyncTableRequest reply = parse(call("sync/exclusoes/download", request), SyncTableRequest.class);

        List localIds = new ArrayList();
        if (reply.getTabela() != null && reply.getTabela().getRows() != null) {
            SupportSQLiteDatabase db = getDatabase();
            // For ITENS_LISTA the listener receives the ids of the affected lists; for every other
            // table it receives the deleted rows' own ids.
            boolean items = table.equalsIgnoreCase("ITENS_LISTA");
            db.beginTransaction();
            try {
                for (ValueList row : reply.getTabela().getRows()) {
                    Object globalId = ((ValueWrapper) row.getValores().get(0)).getValor();
                    long localId = getLocalId(globalId, table);
                    // Exclusions for rows this device never had are ignored.
                    if (localId == -1) {
                        continue;
                    }
                    if (items) {
                        // Item exclusions report the list they belonged to, for the recount.
                        Cursor cursor = db.query("SELECT LISTA_ID FROM ITENS_LISTA WHERE _id = ?", new Object[]{localId});
                        // LISTA_ID is read before the delete. The contains check lists each list
                        // once even when many of its items are deleted.
                        if (cursor.moveToFirst() && !localIds.contains(cursor.getLong(0))) {
                            localIds.add(cursor.getLong(0));
                        }
                        cursor.close();
                    } else {
                        localIds.add(localId);
                    }
                    // Deletes happen inside the transaction, so a failure restores every row of
                    // this batch.
                    db.delete(table, "_id = ?", new Object[]{localId});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // The checkpoint is stored after the commit. The listener is called even when nothing was
        // deleted, with an empty list.
        if (reply.getSequencial() != null) {
            store.setSequence(getUserIdValue(), key, reply.getSequencial());
        }
        listener.onExclusionsDownloaded(this, table, localIds);
    }

    /**
     * Tells the server this device finished a full run.
     */
    public void concludeSync() throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        // The response body is ignored; only the status mapping in call can fail this call.
        call("sync/concluir", withDevice(new EnvelopeBase()));
    }

    /**
     * Asks the server to send everything again and forgets the stored sequences of this user.
     */
    public void resetSync() throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        call("sync/reset", withDevice(new EnvelopeBase()));
        // Removes every checkpoint of the user, both table and _EXCLUSOES keys. The next runSync
        // then downloads from 0, and the first-sync exclusion branch runs again.
        getDatabase().delete("TABELAS_SINCRONIZACAO", "USUARIO_ID = ?", new Object[]{getUserIdValue()});
    }

    /**
     * Downloads one batch of image blobs for IMAGENS rows that have none. True while a full batch
     * was saved, so the caller loops until all are in.
     */
    public boolean downloadImageFiles() throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        ImageDao imageDao = new ImageDao(context, getUserIdValue());
        // Missing rows are those without a blob, at most one batch of them.
        List<ImageEntity> missing = imageDao.getImagesWithoutBlob(IMAGE_BATCH);
        if (missing == null || missing.isEmpty()) {
            return false;
        }
        ImageSyncEnvelope envelope = withDevice(new ImageSyncEnvelope());
        envelope.setBlob(true);
        envelope.setImagens(missing);
        ImagesPayload payload = parse(call("imagens/download", envelope), ImagesPayload.class);
        if (payload.getImages() == null || payload.getImages().isEmpty()) {
            return false;
        }
        // True only when the save succeeded and the batch was full. Twenty missing images saved
        // give true; thirteen give false.
        return imageDao.saveImages(payload.getImages()) && missing.size() == IMAGE_BATCH;
    }

    // ------------------------------------------------------------------ received / shared lists

    /**
     * Lists sent to this user, saved into LISTAS_RECEBIDAS; with completeLists the server sends
     * every list, not only new ones.
     */
    public ListasEnvelope receiveLists(boolean completeLists) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        ListsCompletionEnvelope envelope = withDevice(new ListsCompletionEnvelope());
        envelope.setListasCompletas(completeLists);
        ListasEnvelope lists = parse(call("listas/receber", envelope), ListasEnvelope.class);
        if (lists.getListas() == null) {
            // A null list becomes an empty one, so saveLists and the caller always get a list.
            lists.setListas(new ArrayList<ListaMessage>());
        }
        // Received lists are stored at once; the caller then confirms each one (removeRow).
        new ReceivedListDao(context, getUserIdValue()).saveLists(lists.getListas());
        return lists;
    }

    /**
     * Confirms a received list (it was saved on this device); returns the server code.
     */
    public int removeRow(long listId) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        ListIdEnvelope envelope = withDevice(new ListIdEnvelope());
        envelope.setListaId(listId);
        StatusResponse response = parse(call("listas/confirmar", envelope), StatusResponse.class);
        // A null response code counts as 1.
        return response.getResponseCode() == null ? 1 : response.getResponseCode();
    }

    public void deleteLists() throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        call("listas/excluir", withDevice(new EnvelopeBase()));
    }

    public SyncResult sendShoppingList(SharedListaPayload payload) throws IOException, ParseException2, SyncException, ValidationException, ConfigException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("lista", payload);
        body.put("d", new DeviceRegistration(context));
        try {
            return parse(call("listas/enviar", body), SyncResult.class);
        } catch (ServerException e) {
            SyncResult result = new SyncResult();
            result.setCodigo(-4);
            return result;
        }
    }

    // ------------------------------------------------------------------ premium

    public PremiumResult fetchPremiumStatus(List<String> productIds) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("produtos", productIds);
        return parse(call("premium/status", body), PremiumResult.class);
    }

    public void registerPurchase(String orderId, String productId, long purchaseTime, int purchaseState, String token) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        PurchaseRecord record = withDevice(new PurchaseRecord());
        record.setOrderId(orderId);
        record.setProductId(productId);
        record.setPurchaseTime(purchaseTime);
        record.setPurchaseState(purchaseState);
        record.setToken(token);
        // The response body is ignored; only the status mapping in call can fail this call.
        call("premium/compra", record);
    }

    /**
     * Status of one product for this account, as the server code.
     */
    public int removeByName(String productId) throws IOException, ParseException2, SyncException, ServerException, ValidationException, ConfigException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("productId", productId);
        StatusResponse response = parse(call("premium/produto", body), StatusResponse.class);
        // A null response code counts as -1.
        return response.getResponseCode() == null ? -1 : response.getResponseCode();
    }
}
