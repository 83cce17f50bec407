/*
 * Response envelope extending EnvelopeBase that carries a list of received list messages.
 */
package app.lists;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

import java.util.List;

public class ListasEnvelope extends EnvelopeBase {
	private List<ListaMessage> listas;
	
	public List<ListaMessage> getListas() {
		return listas;
	}

	public void setListas(List<ListaMessage> listas) {
		this.listas = listas;
	}

}
