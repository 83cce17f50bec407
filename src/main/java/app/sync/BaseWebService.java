/*
 * Wraps ApiClient calls for web-service subclasses. sendRequest issues a GET with url and
 * parameters joined, or a stream download when remote is false, and sendUpload issues a POST of
 * the given data. Both keep the body of an HTTP 200 reply in the shared response field, or an
 * empty string otherwise, and return the status code, or -1 after an exception. sendObject and
 * sendUploadObject first serialize a WsRequest to JSON, send it through those methods, and then
 * replace response with the reply parsed into responseType. Credentials reach the client only when
 * authMode is 1, and findGlobalId is a static lookup of a row's ID_GLOBAL.
 */
package app.sync;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import java.net.HttpURLConnection;

import app.common.StatusResponse;
import app.common.WsRequest;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.ui2.ApiClient;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

public abstract class BaseWebService {
    private Context context;
    private int authMode;
    private String authUser;
    private String authKey;
    /**
     * Holds the last result: a raw body string after sendRequest or sendUpload, then a parsed
     * StatusResponse or null after the object variants. Each send overwrites it, so read it right
     * after the call that set it.
     */
    private Object response;
    private boolean remote;

    /**
     * Defaults are no authentication (mode 0) and remote requests.
     */
    public BaseWebService(Context context) {
        setContext(context);
        setAuthMode(0);
        setRemote(true);
    }

    /**
     * Returns the ID_GLOBAL of the row whose _id equals id, or null when no row matches or any
     * exception is caught. tableName goes into the SQL text as is, while id is bound as a
     * parameter.
     */
    public static Long findGlobalId(Context context, String tableName, long id) {
        String[] values = new String[1];
        values[0] = String.valueOf(id);

        Long globalId = null;
        DatabaseInitializer dbHelper = DatabaseInitializer.getInstance(context);
        SupportSQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.query("SELECT ID_GLOBAL FROM " +
                    tableName + " WHERE _id = ?", values);
            if(cursor.moveToFirst()) {
                globalId = cursor.getLong(0);
            }
            cursor.close();
            dbHelper.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return globalId;
    }

    public int sendRequest(String url, String parameters) {
        int returnCode;
        ApiClient apiClient = new ApiClient(getContext());
        try {
            // Any mode other than 1 leaves the client's username and password unset here.
            if(getAuthMode() == 1) {
                apiClient.setUsername(getAuthUser());
                apiClient.setPassword(getAuthKey());
            }

            if(isRemote()) {
                // No separator is added between url and parameters, so any separator has to be
                // part of one of them.
                returnCode = apiClient.sendGetWithRetry(url + parameters);
            } else {
                // When not remote, the same joined address goes to downloadStream instead of a
                // retried GET.
                returnCode = apiClient.downloadStream(url + parameters);
            }
            if (returnCode == HttpURLConnection.HTTP_OK) {
                setResponse(apiClient.getBody());
            } else {
                // Any non-200 code leaves an empty string, not null, in response.
                setResponse("");
            }
        } catch(Exception e) {
            e.printStackTrace();
            // -1 reports a caught exception, distinct from any HTTP status code.
            returnCode = -1;
        }
        return returnCode;
    }

    public int sendObject(String url, WsRequest request, Class responseType) {
        int returnCode;
        try {
            String json = JsonUtils.toJson(request, false);
            // The JSON bytes are Base64-encoded with the URL-safe alphabet and no line breaks, so
            // they can be appended to the URL as the parameters string; for example '+' and '/'
            // come out as '-' and '_'.
            String body = new String(android.util.Base64.encode(json.getBytes(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
            returnCode = sendRequest(url, body);
            if(returnCode == HttpURLConnection.HTTP_OK) {
                // On 200 the raw body string in response is parsed into responseType and replaces
                // it. Because of the cast, responseType has to be StatusResponse or a subtype;
                // otherwise a ClassCastException is caught, -1 is returned and response keeps the
                // raw body.
                setResponse((StatusResponse) JsonUtils.fromJson(getResponse().toString(), responseType));
            } else {
                // Non-200 replaces the empty string that sendRequest stored with null.
                setResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnCode = -1;
        }
        return returnCode;
    }

    public int getAuthMode() {
        return authMode;
    }

    public Context getContext() {
        return context;
    }

    public String getAuthKey() {
        return authKey;
    }

    public Object getResponse() {
        return response;
    }

    public String getAuthUser() {
        return authUser;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * Same flow as sendRequest, but as a POST of data to url. When remote is false nothing is sent
     * and the code is 0, so response becomes an empty string and 0 is returned.
     */
    public int sendUpload(String url, String data) {
        int returnCode;
        ApiClient apiClient = new ApiClient(getContext());
        try {
            if(getAuthMode() == 1) {
                apiClient.setUsername(getAuthUser());
                apiClient.setPassword(getAuthKey());
            }

            if(isRemote()) {
                returnCode = apiClient.sendPostWithRetry(url, data);
            } else {
                returnCode = 0;
            }
            if (returnCode == HttpURLConnection.HTTP_OK) {
                setResponse(apiClient.getBody());
            } else {
                setResponse("");
            }
        } catch(Exception e) {
            e.printStackTrace();
            returnCode = -1;
        }
        return returnCode;
    }

    public int sendUploadObject(String url, WsRequest request, Class responseType) {
        int returnCode;
        try {
            String json = JsonUtils.toJson(request, false);
            // Unlike sendObject, the JSON is posted as the body unchanged, with no Base64 step.
            returnCode = sendUpload(url, json);
            if(returnCode == HttpURLConnection.HTTP_OK) {
                setResponse((StatusResponse) JsonUtils.fromJson(getResponse().toString(), responseType));
            } else {
                setResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnCode = -1;
        }
        return returnCode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }
}
