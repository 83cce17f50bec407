/*
 * Carries a list id and a completion flag inside the EnvelopeBase wrapper. Both are boxed types,
 * so either can be left null when unset.
 */
package app.telriza;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

public class ListsCompletionEnvelope extends EnvelopeBase {

    private Long listaId;
    private Boolean listasCompletas;

    public Long getListaId() {
        return listaId;
    }

    public Boolean getListasCompletas() {
        return listasCompletas;
    }

    public void setListaId(Long listaId) {
        this.listaId = listaId;
    }

    public void setListasCompletas(Boolean listasCompletas) {
        this.listasCompletas = listasCompletas;
    }
}
