package app.barcode;

import android.content.Context;

import app.account.AccountManager;
import app.account.Credentials;
import app.sync.JsonUtils;
import app.sync.SyncManager;
import app.ui2.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Barcode web service: looks a code up (POST barcode/consulta {"upc"}) and shares a code the user
 * named (POST barcode/adicionar, BarcodeData), on the server SyncManager points at, authenticated
 * like the sync calls when the user has a cloud account.
 */
public class BarcodeApiClient {

    private Context context;
    private Long userId;
    private Object response;

    public BarcodeApiClient(Context context) {
        this.context = context;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Object getResponse() {
        return response;
    }

    private int post(String path, Object request) throws Exception {
        AccountManager accountManager = new AccountManager(context);
        Credentials credentials = userId != null ? accountManager.loadAccount(userId) : accountManager.getCredentials();
        ApiClient client = new ApiClient(context);
        // The local account (no cloud password) asks anonymously.
        if (credentials != null && credentials.getPassword() != null) {
            client.setUsername(credentials.getLogin());
            client.setPassword(credentials.getPassword());
        }
        int code = client.sendPost(SyncManager.getServerUrl() + path, JsonUtils.toJson(request, false));
        response = code == 200 ? client.getBody() : null;
        return code;
    }

    /**
     * 1 when the server knows the code (getResponse() then holds a GetBarcodeResponse), -1
     * otherwise or on any error.
     */
    public int getBarcode(String upc) {
        try {
            Map<String, Object> request = new HashMap<String, Object>();
            request.put("upc", upc);
            if (post("barcode/consulta", request) == 200) {
                GetBarcodeResponse result = JsonUtils.fromJson((String) response, GetBarcodeResponse.class);
                response = result;
                if (result != null && result.getBarcodeData() != null) {
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        response = null;
        return -1;
    }

    /**
     * Sends the code, trying up to attempts times; 1 when the server took it, -1 otherwise.
     */
    public int addBarcode(BarcodeData data, int attempts) {
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                if (post("barcode/adicionar", data) == 200) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }
}
