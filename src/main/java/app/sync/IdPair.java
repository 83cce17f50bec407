/*
 * A serializable pair of global and local ids, written in JSON under the short keys "ig" and "il".
 */
package app.sync;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class IdPair implements Serializable {

	@JsonProperty("ig")
	private Long idGlobal;
	
	@JsonProperty("il")
	private Long idLocal;

	public Long getIdGlobal() {
		return idGlobal;
	}

	public Long getIdLocal() {
		return idLocal;
	}

	public void setIdGlobal(Long idGlobal) {
		this.idGlobal = idGlobal;
	}

	public void setIdLocal(Long idLocal) {
		this.idLocal = idLocal;
	}
	
}
