/*
 * An envelope that extends EnvelopeBase and adds a SyncInfo list and a nullable Boolean flag. In
 * JSON the flag is written as "ig" and the list as "syncInfo"; IdPair uses "ig" for another field
 * in its own class.
 */
package app.sync;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SyncInfoEnvelope extends EnvelopeBase {

	@JsonProperty("ig")
	private Boolean ignorarFiltros;
	@JsonProperty("syncInfo")
	private List<SyncInfo> syncInfo;

	public Boolean getIgnorarFiltros() {
		return ignorarFiltros;
	}

	public List<SyncInfo> getSyncInfo() {
		return syncInfo;
	}

	public void setIgnorarFiltros(Boolean ignorarFiltros) {
		this.ignorarFiltros = ignorarFiltros;
	}

	public void setSyncInfo(List<SyncInfo> syncInfo) {
		this.syncInfo = syncInfo;
	}

}
