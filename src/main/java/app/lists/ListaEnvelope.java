/*
 * Response envelope extending EnvelopeBase that carries one shared list payload.
 */
package app.lists;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

public class ListaEnvelope extends EnvelopeBase {
	private SharedListaPayload lista;

	public SharedListaPayload getLista() {
		return lista;
	}

	public void setLista(SharedListaPayload lista) {
		this.lista = lista;
	}	
}
