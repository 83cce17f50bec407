// Replacement server for the app's cloud service (the real one cannot be had): the data it keeps.
// Plain Java objects with public fields, kept in memory and, when a file is given, saved as JSON.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Everything the server stores: accounts with their synced tables, lists sent between users,
 * recorded purchases, shared barcodes and the password-reset mails it "sent".
 */
public class CloudState {

    public long nextAccountId = 1;
    public long nextGlobalId = 1;
    public long nextListId = 1;

    /** Accounts by lower-case e-mail. */
    public Map<String, AccountRec> accounts = new LinkedHashMap<String, AccountRec>();

    /** Lists by owner (lower-case e-mail): received ones (tipo 1) and the sender's copies (tipo 2). */
    public Map<String, List<ListRec>> mailboxes = new LinkedHashMap<String, List<ListRec>>();

    /** Shared barcode database by code. */
    public Map<String, BarcodeRec> barcodes = new LinkedHashMap<String, BarcodeRec>();

    /** Mails the server would have sent (password resets), oldest first. */
    public List<MailRec> outbox = new ArrayList<MailRec>();

    public static class AccountRec {
        public long id;
        public String uuid;
        public String nome;
        public String email;
        /** Password hash as the app sends it (hex SHA-256). */
        public String senha;
        /** Hash of a temporary password sent by a reset; becomes the password when first used. */
        public String resetSenha;
        public String idioma;
        public long registeredAt;
        /** Set once a device has finished the account's first full sync (sync/concluir). */
        public boolean ready;
        /** Device (ANDROID_ID) doing the first sync, and since when. */
        public String firstSyncDevice;
        public long firstSyncSince;
        /** Last sequence given to a change of this account's data (rows and exclusions). */
        public long seq;
        /** Device number by device id, in order of first appearance. */
        public Map<String, Integer> devices = new LinkedHashMap<String, Integer>();
        /** FCM token last sent by each device. */
        public Map<String, String> deviceTokens = new LinkedHashMap<String, String>();
        /** Account sequence at each device's last finished sync. */
        public Map<String, Long> deviceSyncSeq = new LinkedHashMap<String, Long>();
        /** Time of each device's last sync/reset. */
        public Map<String, Long> deviceResets = new LinkedHashMap<String, Long>();
        /** Synced tables by name. */
        public Map<String, TableRec> tables = new TreeMap<String, TableRec>();
        public List<PurchaseRec> purchases = new ArrayList<PurchaseRec>();
    }

    public static class TableRec {
        /** Column descriptors as uploaded ({"n","t","r"}) by column name, in first-seen order. */
        public Map<String, JsonNode> columns = new LinkedHashMap<String, JsonNode>();
        /** Rows by global id. */
        public Map<Long, RowRec> rows = new LinkedHashMap<Long, RowRec>();
        /** Deleted global ids by global id. */
        public Map<Long, ExclusionRec> exclusions = new LinkedHashMap<Long, ExclusionRec>();
        public Long lastModified;
        public Long lastExcluded;
    }

    public static class RowRec {
        public long globalId;
        public long seq;
        public long modified;
        /** Column values by column name (references hold the referenced row's global id). */
        public Map<String, JsonNode> values = new LinkedHashMap<String, JsonNode>();
    }

    public static class ExclusionRec {
        public long globalId;
        public long seq;
        public long time;
    }

    public static class ListRec {
        public long id;
        public String owner;
        public int tipo;
        public String nome;
        public String remetenteNome;
        public String remetenteEmail;
        public String mensagem;
        public Long data;
        public JsonNode itens;
        public String destinatarios;
        public int status;
        public boolean visualizada;
        /** Confirmed by a device of the owner (listas/confirmar). */
        public boolean confirmed;
        public long created;
    }

    public static class PurchaseRec {
        public String orderId;
        public String productId;
        public Long purchaseTime;
        public Integer purchaseState;
        public String token;
        public long recorded;
        /**
         * The store's verification of a purchase is not rebuilt, so a recorded purchase stays
         * unverified and never counts as bought.
         */
        public boolean verified;
    }

    public static class BarcodeRec {
        public String upc;
        public String description;
        public String category;
        public String addedBy;
        public long added;
    }

    public static class MailRec {
        public String to;
        public String subject;
        public String text;
        /** The temporary password the mail carried. */
        public String temporaryPassword;
        public long time;
    }

    // ------------------------------------------------------------------ persistence

    private static ObjectMapper mapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    /** The state saved in the file, or an empty state when the file does not exist yet. */
    public static CloudState load(File file) throws IOException {
        if (file == null || !file.exists() || file.length() == 0) {
            return new CloudState();
        }
        return mapper().readValue(file, CloudState.class);
    }

    /** Writes the state to the file (through a temporary file, so a crash leaves the old one). */
    public void save(File file) throws IOException {
        if (file == null) {
            return;
        }
        File absolute = file.getAbsoluteFile();
        File tmp = new File(absolute.getParentFile(), absolute.getName() + ".tmp");
        mapper().writerWithDefaultPrettyPrinter().writeValue(tmp, this);
        Files.move(tmp.toPath(), absolute.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
