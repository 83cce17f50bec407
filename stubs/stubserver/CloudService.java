// Replacement server for the app's cloud service (the real one cannot be had): what each endpoint
// does with the JSON the app sends (accounts, table sync, images, shared lists, premium, barcodes).
package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.NullNode;
import org.codehaus.jackson.node.ObjectNode;

import stubserver.CloudState.AccountRec;
import stubserver.CloudState.BarcodeRec;
import stubserver.CloudState.ExclusionRec;
import stubserver.CloudState.ListRec;
import stubserver.CloudState.MailRec;
import stubserver.CloudState.PurchaseRec;
import stubserver.CloudState.RowRec;
import stubserver.CloudState.TableRec;

/**
 * The endpoints, on a CloudState. Callers hold the state's lock. Each handler gets the path below
 * the base URL, the Basic-auth user and password, the query string and the JSON body, and returns
 * the JSON reply (HTTP 200) or throws HttpError for another status.
 */
public class CloudService {

    /** Trial days of a new account (the app's own default for TEMPO_AVALIACAO). */
    public static final int TRIAL_DAYS = 31;
    /** Rows per sync/download page. */
    public static final int PAGE_SIZE = 500;
    /** After this long an unfinished first sync of another device no longer blocks a login. */
    public static final long FIRST_SYNC_CLAIM_MS = 60L * 60L * 1000L;

    private static final long DAY_MS = 24L * 60L * 60L * 1000L;
    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    /** An HTTP status other than 200. */
    public static class HttpError extends Exception {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final CloudState state;
    private final SecureRandom random = new SecureRandom();

    public CloudService(CloudState state) {
        this.state = state;
    }

    public CloudState getState() {
        return state;
    }

    /**
     * Runs one call. path is relative to the base URL (e.g. "sync/upload"); body is null for GET.
     */
    public JsonNode handle(String method, String path, String query, String user, String password, JsonNode body)
            throws HttpError {
        boolean get = "GET".equalsIgnoreCase(method);
        if (path.equals("features")) {
            if (!get) {
                throw new HttpError(405, "GET only");
            }
            return features(auth(user, password), query);
        }
        if (!"POST".equalsIgnoreCase(method)) {
            throw new HttpError(405, "POST only");
        }
        if (body == null || !body.isObject()) {
            throw new HttpError(400, "JSON object expected");
        }
        switch (path) {
            case "usuario/registrar":
                return register(body);
            case "usuario/login":
                return login(user, password, body);
            case "usuario/resetarSenha":
                return resetPassword(body);
            case "usuario/alterarSenha":
                return changePassword(auth(user, password), body);
            case "contas/modificadas":
                return changedAccounts(auth(user, password), body);
            case "sync/info":
                return syncInfo(auth(user, password), body);
            case "sync/upload":
                return upload(auth(user, password), body);
            case "sync/exclusoes/upload":
                return uploadExclusions(auth(user, password), body);
            case "sync/download":
                return download(auth(user, password), body);
            case "sync/exclusoes/download":
                return downloadExclusions(auth(user, password), body);
            case "sync/concluir":
                return conclude(auth(user, password), body);
            case "sync/reset":
                return reset(auth(user, password), body);
            case "imagens/download":
                return images(auth(user, password), body);
            case "listas/enviar":
                return sendList(auth(user, password), body);
            case "listas/receber":
                return receiveLists(auth(user, password), body);
            case "listas/confirmar":
                return confirmList(auth(user, password), body);
            case "listas/excluir":
                return deleteLists(auth(user, password), body);
            case "premium/status":
                return premiumStatus(auth(user, password), body);
            case "premium/compra":
                return recordPurchase(auth(user, password), body);
            case "premium/produto":
                return premiumProduct(auth(user, password), body);
            case "barcode/consulta":
                return barcodeLookup(optionalAuth(user, password), body);
            case "barcode/adicionar":
                return barcodeAdd(optionalAuth(user, password), body);
            default:
                throw new HttpError(404, "unknown path " + path);
        }
    }

    /** True for every path but the read-only ones (used to decide whether to save the state). */
    public static boolean changesState(String path) {
        return !(path.equals("features") || path.equals("sync/info") || path.equals("sync/download")
                || path.equals("sync/exclusoes/download") || path.equals("imagens/download")
                || path.equals("premium/status") || path.equals("premium/produto")
                || path.equals("barcode/consulta"));
    }

    // ------------------------------------------------------------------ helpers

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String text(JsonNode node, String field) {
        if (node == null) {
            return null;
        }
        JsonNode value = node.get(field);
        return value == null || value.isNull() ? null : value.asText();
    }

    private static Long number(JsonNode node, String field) {
        if (node == null) {
            return null;
        }
        return toLong(node.get(field));
    }

    private static Long toLong(JsonNode value) {
        if (value == null || value.isNull() || value.isMissingNode()) {
            return null;
        }
        if (value.isNumber()) {
            return value.getLongValue();
        }
        try {
            return Long.valueOf(value.asText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean flag(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value != null && value.asBoolean();
    }

    private static String deviceId(JsonNode body) {
        String did = text(body.get("d"), "did");
        return did == null ? "" : did;
    }

    private static JsonNode orNull(JsonNode value) {
        return value == null ? NullNode.getInstance() : value;
    }

    public static String sha256Hex(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account the Basic credentials name; 401 when they match none. */
    private AccountRec auth(String user, String password) throws HttpError {
        AccountRec account = user == null ? null : state.accounts.get(key(user));
        if (account == null || password == null) {
            throw new HttpError(401, "unknown account");
        }
        if (password.equals(account.senha)) {
            return account;
        }
        if (account.resetSenha != null && password.equals(account.resetSenha)) {
            // First use of the temporary password sent by a reset: it becomes the password.
            account.senha = account.resetSenha;
            account.resetSenha = null;
            return account;
        }
        throw new HttpError(401, "wrong password");
    }

    /** Anonymous when no user is given; otherwise the credentials must be right. */
    private AccountRec optionalAuth(String user, String password) throws HttpError {
        if (user == null || user.isEmpty() || user.equals("null")) {
            return null;
        }
        return auth(user, password);
    }

    private static long trialDaysLeft(AccountRec account) {
        long days = Math.max(0L, (System.currentTimeMillis() - account.registeredAt) / DAY_MS);
        return Math.max(0L, TRIAL_DAYS - days);
    }

    private static void rememberDevice(AccountRec account, JsonNode body) {
        String did = deviceId(body);
        if (!account.devices.containsKey(did)) {
            account.devices.put(did, account.devices.size() + 1);
        }
        String token = text(body.get("d"), "gt");
        if (token != null && !token.isEmpty()) {
            account.deviceTokens.put(did, token);
        }
    }

    private static ObjectNode credentials(AccountRec account, boolean withPassword) {
        ObjectNode cred = NODES.objectNode();
        cred.put("nome", account.nome);
        cred.put("email", account.email);
        if (withPassword) {
            cred.put("senha", account.senha);
        } else {
            cred.putNull("senha");
        }
        return cred;
    }

    /** RetornoUsuario: {"id","uuid","r","da","m","i","cred","cp","dn","fs"}. */
    private static ObjectNode userReply(AccountRec account, int code, String did, boolean firstSync) {
        ObjectNode reply = NODES.objectNode();
        reply.put("id", account.id);
        reply.put("uuid", account.uuid);
        reply.put("r", code);
        reply.put("da", trialDaysLeft(account));
        reply.put("m", "");
        reply.put("i", account.idioma);
        reply.put("cred", credentials(account, true));
        reply.put("cp", account.ready);
        Integer number = account.devices.get(did);
        reply.put("dn", number == null ? 0 : number);
        reply.put("fs", firstSync);
        return reply;
    }

    /** RetornoUsuario with only a code (and the trial days the app stores even on failure). */
    private static ObjectNode codeReply(int code, long trialDays) {
        ObjectNode reply = NODES.objectNode();
        reply.put("r", code);
        reply.put("da", trialDays);
        reply.put("m", "");
        reply.put("cp", false);
        return reply;
    }

    private static ObjectNode status(int code) {
        ObjectNode reply = NODES.objectNode();
        reply.put("r", code);
        return reply;
    }

    // ------------------------------------------------------------------ accounts

    private JsonNode register(JsonNode body) throws HttpError {
        String email = text(body, "email");
        String senha = text(body, "senha");
        if (email == null || email.trim().isEmpty() || senha == null || senha.isEmpty()) {
            throw new HttpError(400, "email and senha required");
        }
        AccountRec existing = state.accounts.get(key(email));
        if (existing != null) {
            return codeReply(-6, trialDaysLeft(existing));
        }
        AccountRec account = new AccountRec();
        account.id = state.nextAccountId++;
        account.uuid = UUID.randomUUID().toString();
        account.nome = text(body, "nome");
        account.email = email.trim();
        account.senha = senha;
        account.idioma = text(body, "idioma");
        account.registeredAt = System.currentTimeMillis();
        state.accounts.put(key(email), account);
        rememberDevice(account, body);
        // The registering device uploads its data at once: it does the first sync.
        String did = deviceId(body);
        account.firstSyncDevice = did;
        account.firstSyncSince = System.currentTimeMillis();
        return userReply(account, 1, did, true);
    }

    private JsonNode login(String user, String password, JsonNode body) throws HttpError {
        AccountRec account = auth(user, password);
        String bodyEmail = text(body, "email");
        if (bodyEmail != null && !key(bodyEmail).equals(key(account.email))) {
            throw new HttpError(401, "e-mail does not match the credentials");
        }
        rememberDevice(account, body);
        String did = deviceId(body);
        boolean firstSync = false;
        if (!account.ready) {
            long now = System.currentTimeMillis();
            boolean claimedElsewhere = account.firstSyncDevice != null && !account.firstSyncDevice.equals(did)
                    && now - account.firstSyncSince < FIRST_SYNC_CLAIM_MS;
            if (!claimedElsewhere) {
                // No device is doing the first sync (or this one is): this device does it.
                account.firstSyncDevice = did;
                account.firstSyncSince = now;
                firstSync = true;
            }
        }
        return userReply(account, 1, did, firstSync);
    }

    private JsonNode resetPassword(JsonNode body) {
        String email = text(body, "email");
        AccountRec account = email == null ? null : state.accounts.get(key(email));
        if (account == null) {
            return codeReply(-13, 0);
        }
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder temporary = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            temporary.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        account.resetSenha = sha256Hex(temporary.toString());
        MailRec mail = new MailRec();
        mail.to = account.email;
        mail.subject = "Password reset";
        mail.text = "Temporary password: " + temporary;
        mail.temporaryPassword = temporary.toString();
        mail.time = System.currentTimeMillis();
        state.outbox.add(mail);
        System.out.println("[stubserver] mail to " + mail.to + ": " + mail.text);
        return userReply(account, 1, deviceId(body), false);
    }

    private JsonNode changePassword(AccountRec account, JsonNode body) throws HttpError {
        String email = text(body, "email");
        if (email != null && !key(email).equals(key(account.email))) {
            throw new HttpError(401, "e-mail does not match the credentials");
        }
        String old = text(body, "senha");
        if (old != null && !old.equals(account.senha)) {
            throw new HttpError(401, "old password does not match");
        }
        String newHash = text(body, "novaSenha");
        if (newHash == null || newHash.isEmpty()) {
            return codeReply(-1, trialDaysLeft(account));
        }
        account.senha = newHash;
        account.resetSenha = null;
        return userReply(account, 1, deviceId(body), false);
    }

    /**
     * The accounts known to the calling device whose data changed since that device last finished
     * a sync: {"contas":[{"id","sincronizar","seq","cred"}]}.
     */
    private JsonNode changedAccounts(AccountRec caller, JsonNode body) {
        String did = deviceId(body);
        rememberDevice(caller, body);
        ObjectNode reply = NODES.objectNode();
        ArrayNode contas = reply.putArray("contas");
        for (AccountRec account : state.accounts.values()) {
            if (account != caller && !account.devices.containsKey(did)) {
                continue;
            }
            Long synced = account.deviceSyncSeq.get(did);
            if (synced != null && synced >= account.seq) {
                continue;
            }
            ObjectNode item = contas.addObject();
            item.put("id", account.id);
            item.put("sincronizar", true);
            item.put("seq", account.seq);
            item.put("cred", credentials(account, false));
        }
        reply.put("r", 1);
        return reply;
    }

    // ------------------------------------------------------------------ table sync

    private static TableRec table(AccountRec account, String name, boolean create) {
        TableRec table = account.tables.get(name);
        if (table == null && create) {
            table = new TableRec();
            account.tables.put(name, table);
        }
        return table;
    }

    private static long maxRowSeq(TableRec table) {
        long max = 0;
        if (table != null) {
            for (RowRec row : table.rows.values()) {
                max = Math.max(max, row.seq);
            }
        }
        return max;
    }

    private static long maxExclusionSeq(TableRec table) {
        long max = 0;
        if (table != null) {
            for (ExclusionRec exclusion : table.exclusions.values()) {
                max = Math.max(max, exclusion.seq);
            }
        }
        return max;
    }

    /** Per table: changes ("md") and exclusions ("ex") after the device's sequences, and the current ones. */
    private JsonNode syncInfo(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        ObjectNode reply = NODES.objectNode();
        reply.put("ig", orNull(body.get("ig")));
        ArrayNode infos = reply.putArray("syncInfo");
        JsonNode asked = body.get("syncInfo");
        if (asked != null && asked.isArray()) {
            for (JsonNode entry : asked) {
                String name = text(entry, "tb");
                TableRec table = name == null ? null : table(account, name, false);
                Long seqm = number(entry, "seqm");
                Long seqe = number(entry, "seqe");
                long since = seqm == null ? 0 : seqm;
                long sinceExclusions = seqe == null ? Long.MAX_VALUE : seqe;
                long rowSeq = maxRowSeq(table);
                long exclusionSeq = maxExclusionSeq(table);
                ObjectNode info = infos.addObject();
                info.put("tb", name);
                info.put("md", rowSeq > since);
                info.put("ex", exclusionSeq > sinceExclusions);
                info.put("dtm", table == null ? null : table.lastModified);
                info.put("dte", table == null ? null : table.lastExcluded);
                info.put("seqm", rowSeq);
                info.put("seqe", exclusionSeq);
            }
        }
        reply.put("r", 1);
        reply.put("s", account.seq);
        return reply;
    }

    private static ObjectNode syncResponse(int code, String message, Long seq, ArrayNode ids) {
        ObjectNode reply = NODES.objectNode();
        reply.put("c", code);
        reply.put("m", message);
        reply.put("s", seq);
        if (ids != null) {
            reply.put("ids", ids);
        }
        return reply;
    }

    private static boolean sameValue(JsonNode a, JsonNode b) {
        boolean aNull = a == null || a.isNull();
        boolean bNull = b == null || b.isNull();
        if (aNull || bNull) {
            return aNull && bNull;
        }
        if (a.isNumber() && b.isNumber()) {
            BigDecimal x = a.getDecimalValue();
            BigDecimal y = b.getDecimalValue();
            return x.compareTo(y) == 0;
        }
        if (a.isBoolean() || b.isBoolean()) {
            return a.asBoolean() == b.asBoolean();
        }
        return a.asText().equals(b.asText());
    }

    /** Columns the server does not keep: the device's own row id and local sequence. */
    private static boolean localOnly(String column) {
        return column.equals("_id") || column.equals("SEQUENCIAL") || column.equals("USUARIO_ID")
                || column.equals("SINCRONIZAR");
    }

    /**
     * Stores the uploaded rows: a row with a known global id replaces it; a row without one is
     * matched by its key fields when the table merges by key, or gets a new global id.
     * Reply: {"c":1,"m","s","ids":[{"ig":global,"il":local _id}]}; c < 0 on a malformed table.
     */
    private JsonNode upload(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        JsonNode tb = body.get("tb");
        String name = text(tb, "n");
        JsonNode cls = tb == null ? null : tb.get("cls");
        JsonNode rs = tb == null ? null : tb.get("rs");
        if (name == null || name.isEmpty() || cls == null || !cls.isArray()) {
            return syncResponse(-1, "table name and columns required", account.seq, null);
        }
        boolean mergeByKey = tb.get("m") == null || tb.get("m").isNull() || tb.get("m").asBoolean();
        List<String> columns = new ArrayList<String>();
        List<Integer> keyColumns = new ArrayList<Integer>();
        for (int i = 0; i < cls.size(); i++) {
            JsonNode column = cls.get(i);
            String columnName = text(column, "n");
            columns.add(columnName == null ? "" : columnName);
            JsonNode rule = column.get("r");
            if (rule != null && rule.isObject() && rule.path("m").asBoolean()) {
                keyColumns.add(i);
            }
        }
        int globalIndex = columns.indexOf("ID_GLOBAL");
        int localIndex = columns.indexOf("_id");
        TableRec table = table(account, name, true);
        for (int i = 0; i < cls.size(); i++) {
            if (!localOnly(columns.get(i)) && !columns.get(i).isEmpty()) {
                table.columns.put(columns.get(i), cls.get(i));
            }
        }
        long now = System.currentTimeMillis();
        ArrayNode ids = NODES.arrayNode();
        // Rows stored by this upload: two rows of one upload never merge into one.
        Set<Long> touched = new LinkedHashSet<Long>();
        if (rs != null && rs.isArray()) {
            for (JsonNode row : rs) {
                JsonNode vls = row.get("vls");
                if (vls == null || !vls.isArray() || vls.size() != columns.size()) {
                    return syncResponse(-1, "row does not match the columns", account.seq, ids);
                }
                List<JsonNode> values = new ArrayList<JsonNode>();
                for (JsonNode wrapper : vls) {
                    values.add(orNull(wrapper == null ? null : wrapper.get("v")));
                }
                Long globalId = globalIndex < 0 ? null : toLong(values.get(globalIndex));
                if (globalId != null && globalId <= 0) {
                    globalId = null;
                }
                RowRec stored = globalId == null ? null : table.rows.get(globalId);
                if (stored == null && globalId == null && mergeByKey && !keyColumns.isEmpty()) {
                    for (RowRec candidate : table.rows.values()) {
                        if (touched.contains(candidate.globalId)) {
                            continue;
                        }
                        boolean same = true;
                        for (int index : keyColumns) {
                            if (!sameValue(candidate.values.get(columns.get(index)), values.get(index))) {
                                same = false;
                                break;
                            }
                        }
                        if (same) {
                            stored = candidate;
                            break;
                        }
                    }
                }
                if (stored == null) {
                    stored = new RowRec();
                    if (globalId != null) {
                        // A row this server does not know (yet) keeps the id the device has.
                        stored.globalId = globalId;
                        state.nextGlobalId = Math.max(state.nextGlobalId, globalId + 1);
                    } else {
                        stored.globalId = state.nextGlobalId++;
                    }
                    table.rows.put(stored.globalId, stored);
                }
                Map<String, JsonNode> newValues = new LinkedHashMap<String, JsonNode>();
                for (int i = 0; i < columns.size(); i++) {
                    String column = columns.get(i);
                    if (localOnly(column) || column.isEmpty()) {
                        continue;
                    }
                    JsonNode value = values.get(i);
                    if (name.equals("IMAGENS") && column.equals("IMAGEM") && value.isNull()
                            && stored.values.get(column) != null && !stored.values.get(column).isNull()) {
                        // A device that has the row but not yet its blob does not erase the image.
                        value = stored.values.get(column);
                    }
                    newValues.put(column, value);
                }
                newValues.put("ID_GLOBAL", NODES.numberNode(stored.globalId));
                stored.values = newValues;
                stored.seq = ++account.seq;
                stored.modified = now;
                table.exclusions.remove(stored.globalId);
                table.lastModified = now;
                touched.add(stored.globalId);
                ObjectNode pair = ids.addObject();
                pair.put("ig", stored.globalId);
                pair.put("il", localIndex < 0 ? null : toLong(values.get(localIndex)));
            }
        }
        return syncResponse(1, "", account.seq, ids);
    }

    /** Deletes the rows named by global id (one column, one row per id) and records the exclusions. */
    private JsonNode uploadExclusions(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        JsonNode tb = body.get("tb");
        String name = text(tb, "n");
        JsonNode cls = tb == null ? null : tb.get("cls");
        JsonNode rs = tb == null ? null : tb.get("rs");
        if (name == null || name.isEmpty()) {
            return syncResponse(-1, "table name required", account.seq, null);
        }
        int index = 0;
        if (cls != null && cls.isArray()) {
            for (int i = 0; i < cls.size(); i++) {
                if ("ID_GLOBAL".equals(text(cls.get(i), "n"))) {
                    index = i;
                }
            }
        }
        TableRec table = table(account, name, true);
        long now = System.currentTimeMillis();
        if (rs != null && rs.isArray()) {
            for (JsonNode row : rs) {
                JsonNode vls = row.get("vls");
                Long globalId = vls == null || vls.size() <= index ? null : toLong(vls.get(index).get("v"));
                if (globalId == null) {
                    continue;
                }
                table.rows.remove(globalId);
                ExclusionRec exclusion = new ExclusionRec();
                exclusion.globalId = globalId;
                exclusion.seq = ++account.seq;
                exclusion.time = now;
                table.exclusions.put(globalId, exclusion);
                table.lastExcluded = now;
            }
        }
        return syncResponse(1, "", account.seq, NODES.arrayNode());
    }

    private static ObjectNode column(String name, String type) {
        ObjectNode column = NODES.objectNode();
        column.put("n", name);
        column.put("t", type);
        return column;
    }

    /**
     * Rows changed after sequence "s", oldest first, a page at a time:
     * {"tb":{"n","m","cls","rs"},"s":last sequence sent,"dt":more pages}. IMAGENS rows come without
     * their blob: the app fetches blobs through imagens/download.
     */
    private JsonNode download(AccountRec account, JsonNode body) {
        JsonNode tb = body.get("tb");
        String name = text(tb, "n");
        Long since = number(body, "s");
        long from = since == null ? 0 : since;
        TableRec table = name == null ? null : table(account, name, false);

        List<RowRec> changed = new ArrayList<RowRec>();
        if (table != null) {
            for (RowRec row : table.rows.values()) {
                if (row.seq > from) {
                    changed.add(row);
                }
            }
        }
        Collections.sort(changed, new Comparator<RowRec>() {
            @Override
            public int compare(RowRec a, RowRec b) {
                return Long.compare(a.seq, b.seq);
            }
        });
        boolean more = changed.size() > PAGE_SIZE;
        List<RowRec> page = more ? changed.subList(0, PAGE_SIZE) : changed;

        Set<String> names = new LinkedHashSet<String>();
        if (table != null) {
            names.addAll(table.columns.keySet());
        }
        for (RowRec row : page) {
            names.addAll(row.values.keySet());
        }
        if ("IMAGENS".equals(name)) {
            names.remove("IMAGEM");
        }
        ObjectNode reply = NODES.objectNode();
        ObjectNode data = reply.putObject("tb");
        data.put("n", name);
        if (tb != null && tb.get("m") != null && !tb.get("m").isNull()) {
            data.put("m", tb.get("m"));
        }
        ArrayNode cls = data.putArray("cls");
        for (String columnName : names) {
            JsonNode descriptor = table == null ? null : table.columns.get(columnName);
            if (descriptor != null && descriptor.isObject()) {
                ObjectNode copy = NODES.objectNode();
                copy.put("n", columnName);
                copy.put("t", orNull(descriptor.get("t")));
                if (descriptor.get("r") != null) {
                    copy.put("r", descriptor.get("r"));
                }
                cls.add(copy);
            } else {
                cls.add(column(columnName, null));
            }
        }
        ArrayNode rs = data.putArray("rs");
        long last = from;
        for (RowRec row : page) {
            ArrayNode vls = rs.addObject().putArray("vls");
            for (String columnName : names) {
                vls.addObject().put("v", orNull(row.values.get(columnName)));
            }
            last = Math.max(last, row.seq);
        }
        reply.put("s", last);
        reply.put("dt", more);
        reply.put("r", 1);
        return reply;
    }

    /** Global ids deleted after sequence "s": {"tb":{"n","cls":[ID_GLOBAL],"rs"},"s"}. */
    private JsonNode downloadExclusions(AccountRec account, JsonNode body) {
        JsonNode tb = body.get("tb");
        String name = text(tb, "n");
        Long since = number(body, "s");
        long from = since == null ? 0 : since;
        TableRec table = name == null ? null : table(account, name, false);

        List<ExclusionRec> excluded = new ArrayList<ExclusionRec>();
        if (table != null) {
            for (ExclusionRec exclusion : table.exclusions.values()) {
                if (exclusion.seq > from) {
                    excluded.add(exclusion);
                }
            }
        }
        Collections.sort(excluded, new Comparator<ExclusionRec>() {
            @Override
            public int compare(ExclusionRec a, ExclusionRec b) {
                return Long.compare(a.seq, b.seq);
            }
        });
        ObjectNode reply = NODES.objectNode();
        ObjectNode data = reply.putObject("tb");
        data.put("n", name);
        data.putArray("cls").add(column("ID_GLOBAL", "INTEGER"));
        ArrayNode rs = data.putArray("rs");
        for (ExclusionRec exclusion : excluded) {
            rs.addObject().putArray("vls").addObject().put("v", exclusion.globalId);
        }
        // The current exclusion sequence of the table (also when the device asked from further on).
        reply.put("s", maxExclusionSeq(table));
        reply.put("dt", false);
        reply.put("r", 1);
        return reply;
    }

    /** The device finished a full sync: it has everything up to now; the account is ready for use. */
    private JsonNode conclude(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        String did = deviceId(body);
        account.deviceSyncSeq.put(did, account.seq);
        if (!account.ready) {
            account.ready = true;
            account.firstSyncDevice = null;
        }
        return status(1);
    }

    /** The device starts over: it counts as never synced (the app drops its own sequences). */
    private JsonNode reset(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        String did = deviceId(body);
        account.deviceSyncSeq.remove(did);
        account.deviceResets.put(did, System.currentTimeMillis());
        return status(1);
    }

    /** Blobs of the IMAGENS rows asked for by global id: {"r":1,"images":[{"id","image"}]}. */
    private JsonNode images(AccountRec account, JsonNode body) {
        TableRec table = table(account, "IMAGENS", false);
        ObjectNode reply = NODES.objectNode();
        reply.put("r", 1);
        ArrayNode images = reply.putArray("images");
        JsonNode asked = body.get("imagens");
        if (table != null && asked != null && asked.isArray()) {
            for (JsonNode image : asked) {
                Long globalId = number(image, "idGlobal");
                RowRec row = globalId == null ? null : table.rows.get(globalId);
                if (row == null) {
                    String unique = text(image, "idUnico");
                    for (RowRec candidate : table.rows.values()) {
                        JsonNode candidateUnique = candidate.values.get("ID_UNICO");
                        if (unique != null && candidateUnique != null && unique.equals(candidateUnique.asText())) {
                            row = candidate;
                            break;
                        }
                    }
                }
                JsonNode blob = row == null ? null : row.values.get("IMAGEM");
                if (blob == null || blob.isNull() || blob.asText().isEmpty()) {
                    continue;
                }
                ObjectNode item = images.addObject();
                item.put("id", row.globalId);
                item.put("image", blob.asText());
            }
        }
        return reply;
    }

    // ------------------------------------------------------------------ lists between users

    private List<ListRec> mailbox(String owner) {
        List<ListRec> lists = state.mailboxes.get(key(owner));
        if (lists == null) {
            lists = new ArrayList<ListRec>();
            state.mailboxes.put(key(owner), lists);
        }
        return lists;
    }

    /**
     * Delivers a list to each addressee (tipo 1, also to e-mails with no account yet) and keeps a
     * copy for the sender (tipo 2). Reply {"c":1,"m"} or c < 0 when nothing can be delivered.
     */
    private JsonNode sendList(AccountRec sender, JsonNode body) {
        rememberDevice(sender, body);
        JsonNode lista = body.get("lista");
        ObjectNode reply = NODES.objectNode();
        List<String> recipients = new ArrayList<String>();
        JsonNode destinatarios = lista == null ? null : lista.get("destinatarios");
        if (destinatarios != null && destinatarios.isArray()) {
            for (JsonNode recipient : destinatarios) {
                String email = text(recipient, "email");
                if (email != null && !email.trim().isEmpty() && !recipients.contains(email.trim())) {
                    recipients.add(email.trim());
                }
            }
        }
        if (recipients.isEmpty()) {
            reply.put("c", -1);
            reply.put("m", "no addressee");
            return reply;
        }
        StringBuilder joined = new StringBuilder();
        for (String email : recipients) {
            if (joined.length() > 0) {
                joined.append(", ");
            }
            joined.append(email);
        }
        long now = System.currentTimeMillis();
        Long date = number(lista, "data");
        for (String email : recipients) {
            mailbox(email).add(newList(email, 1, lista, sender, joined.toString(), date == null ? now : date, now));
        }
        mailbox(sender.email).add(newList(sender.email, 2, lista, sender, joined.toString(), date == null ? now : date, now));
        reply.put("c", 1);
        reply.put("m", "");
        return reply;
    }

    private ListRec newList(String owner, int tipo, JsonNode lista, AccountRec sender, String recipients, long date, long now) {
        ListRec list = new ListRec();
        list.id = state.nextListId++;
        list.owner = key(owner);
        list.tipo = tipo;
        list.nome = text(lista, "nome");
        list.remetenteNome = sender.nome;
        list.remetenteEmail = sender.email;
        list.mensagem = text(lista, "mensagem");
        list.data = date;
        JsonNode itens = lista.get("itens");
        list.itens = itens == null ? NullNode.getInstance() : itens;
        list.destinatarios = recipients;
        list.status = 0;
        list.visualizada = false;
        list.confirmed = false;
        list.created = now;
        return list;
    }

    /** ListaMessage keys only: id, nome, remetente{nome,email,mensagem}, data, itens, tipo, destinatarios, status, visualizada. */
    private static ObjectNode listJson(ListRec list) {
        ObjectNode node = NODES.objectNode();
        node.put("id", list.id);
        node.put("nome", list.nome);
        ObjectNode sender = node.putObject("remetente");
        sender.put("nome", list.remetenteNome);
        sender.put("email", list.remetenteEmail);
        sender.put("mensagem", list.mensagem);
        node.put("data", list.data);
        node.put("itens", orNull(list.itens));
        node.put("tipo", list.tipo);
        node.put("destinatarios", list.destinatarios);
        node.put("status", list.status);
        node.put("visualizada", list.visualizada);
        return node;
    }

    /** The caller's lists not confirmed yet, or all of them with "listasCompletas". */
    private JsonNode receiveLists(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        boolean complete = flag(body, "listasCompletas");
        ObjectNode reply = NODES.objectNode();
        ArrayNode listas = reply.putArray("listas");
        for (ListRec list : mailbox(account.email)) {
            if (list.status == 0 && (complete || !list.confirmed)) {
                listas.add(listJson(list));
            }
        }
        reply.put("r", 1);
        return reply;
    }

    /** A device of the owner stored the list: {"r":1}, or {"r":-1} for a list the caller does not have. */
    private JsonNode confirmList(AccountRec account, JsonNode body) {
        Long id = number(body, "listaId");
        for (ListRec list : mailbox(account.email)) {
            if (id != null && list.id == id) {
                list.confirmed = true;
                return status(1);
            }
        }
        return status(-1);
    }

    /** Drops the caller's lists that a device has already confirmed (stored). */
    private JsonNode deleteLists(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        Iterator<ListRec> lists = mailbox(account.email).iterator();
        while (lists.hasNext()) {
            if (lists.next().confirmed) {
                lists.remove();
            }
        }
        return status(1);
    }

    // ------------------------------------------------------------------ premium

    /**
     * Bought only with a verified purchase; purchases are recorded unverified (the store's
     * verification is not rebuilt), so this answers "not bought".
     */
    private static boolean bought(AccountRec account, String productId) {
        for (PurchaseRec purchase : account.purchases) {
            if (purchase.verified && productId != null && productId.equals(purchase.productId)) {
                return true;
            }
        }
        return false;
    }

    /** {"responses":[1 bought / 0 not, ...]} in the order of "produtos". */
    private JsonNode premiumStatus(AccountRec account, JsonNode body) {
        ObjectNode reply = NODES.objectNode();
        ArrayNode responses = reply.putArray("responses");
        JsonNode products = body.get("produtos");
        if (products != null && products.isArray()) {
            for (JsonNode product : products) {
                responses.add(bought(account, product.isNull() ? null : product.asText()) ? 1 : 0);
            }
        }
        return reply;
    }

    /** Records a purchase the device reports (unverified). */
    private JsonNode recordPurchase(AccountRec account, JsonNode body) {
        rememberDevice(account, body);
        String token = text(body, "token");
        PurchaseRec purchase = null;
        for (PurchaseRec existing : account.purchases) {
            if (token != null && token.equals(existing.token)) {
                purchase = existing;
            }
        }
        if (purchase == null) {
            purchase = new PurchaseRec();
            account.purchases.add(purchase);
        }
        purchase.orderId = text(body, "orderId");
        purchase.productId = text(body, "productId");
        purchase.purchaseTime = number(body, "purchaseTime");
        Long state = number(body, "purchaseState");
        purchase.purchaseState = state == null ? null : state.intValue();
        purchase.token = token;
        purchase.recorded = System.currentTimeMillis();
        purchase.verified = false;
        return NODES.objectNode();
    }

    /** {"r":1} when the product is bought by this account, {"r":0} otherwise. */
    private JsonNode premiumProduct(AccountRec account, JsonNode body) {
        return status(bought(account, text(body, "productId")) ? 1 : 0);
    }

    /** GET features?feature=N: {"r":1} when the feature's product is bought, {"r":0} otherwise. */
    private JsonNode features(AccountRec account, String query) {
        String feature = null;
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("feature=")) {
                    feature = part.substring("feature=".length());
                }
            }
        }
        String product = "1".equals(feature) ? "softlist_cloud" : "2".equals(feature) ? "reports" : null;
        return status(bought(account, product) ? 1 : 0);
    }

    // ------------------------------------------------------------------ barcodes

    private static ObjectNode barcodeJson(BarcodeRec barcode) {
        ObjectNode node = NODES.objectNode();
        node.put("upc", barcode.upc);
        node.put("description", barcode.description);
        node.put("category", barcode.category);
        return node;
    }

    /** {"r":1,"barcodeData":{upc,description,category}} for a known code, {"r":0} otherwise. */
    private JsonNode barcodeLookup(AccountRec account, JsonNode body) throws HttpError {
        String upc = text(body, "upc");
        if (upc == null || upc.trim().isEmpty()) {
            throw new HttpError(400, "upc required");
        }
        BarcodeRec barcode = state.barcodes.get(upc.trim());
        if (barcode == null) {
            return status(0);
        }
        ObjectNode reply = status(1);
        reply.put("barcodeData", barcodeJson(barcode));
        return reply;
    }

    /** Stores (or replaces) a code with what it names. */
    private JsonNode barcodeAdd(AccountRec account, JsonNode body) throws HttpError {
        String upc = text(body, "upc");
        if (upc == null || upc.trim().isEmpty()) {
            throw new HttpError(400, "upc required");
        }
        BarcodeRec barcode = new BarcodeRec();
        barcode.upc = upc.trim();
        barcode.description = text(body, "description");
        barcode.category = text(body, "category");
        barcode.addedBy = account == null ? null : account.email;
        barcode.added = System.currentTimeMillis();
        state.barcodes.put(barcode.upc, barcode);
        return status(1);
    }
}
