/*
 * Wraps a single boxed Long list id in the EnvelopeBase wrapper, so the id can be left null.
 */
package app.telriza;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

public class ListIdEnvelope extends EnvelopeBase {

    private Long listaId;

    public Long getListaId() {
        return listaId;
    }

    public void setListaId(Long listaId) {
        this.listaId = listaId;
    }
}
