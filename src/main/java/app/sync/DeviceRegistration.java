/*
 * Carries a device registration as JSON with short keys: the Android ID from secure settings and a
 * token from AppUtils.getCgmToken. The context constructor fills the token only when the
 * TOKEN_ENVIADO preference is absent or equals FALSE in any letter case. When the preference holds
 * any other value, the token is an empty string. id and dataRegistro are not set there and stay
 * null until a setter or the JSON mapper fills them.
 */
package app.sync;

import android.content.Context;
import android.provider.Settings;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

import app.ui2.AppUtils;

public class DeviceRegistration {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("did")
    private String deviceId;
    @JsonProperty("gt")
    private String gcmToken;
    @JsonProperty("dtr")
    private Date dataRegistro;

    public DeviceRegistration() {
    }

    public DeviceRegistration(Context context) {
        setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        if(AppUtils.hasPreference(context, "TOKEN_ENVIADO")) {
            if(AppUtils.getPreference(context, "TOKEN_ENVIADO").equalsIgnoreCase("FALSE")) {
                setGcmToken(AppUtils.getCgmToken(context));
            } else {
                setGcmToken("");
            }
        } else {
            setGcmToken(AppUtils.getCgmToken(context));
        }
    }

    public Date getDataRegistro() {
        return dataRegistro;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public Long getId() {
        return id;
    }


    public void setDataRegistro(Date dataRegistro) {
        this.dataRegistro = dataRegistro;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
