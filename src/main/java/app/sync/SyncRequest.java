/*
 * Sync request envelope sent as JSON: the app version code and name, one SyncInfo per table and a
 * flag to ignore filters. It has setters only, and its JSON keys are the short names on each
 * field.
 */
package app.sync;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SyncRequest extends EnvelopeBase {
    @JsonProperty("av")
    private Integer appVersion;
    @JsonProperty("avn")
    private String appVersionName;
    @JsonProperty("syncInfo")
    private List<SyncInfo> syncInfo;
    @JsonProperty("ig")
    private Boolean ignorarFiltros;

    public void setAppVersion(Integer appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setIgnorarFiltros(Boolean ignorarFiltros) {
        this.ignorarFiltros = ignorarFiltros;
    }

    public void setSyncInfo(List syncInfo) {
        this.syncInfo = syncInfo;
    }
}
