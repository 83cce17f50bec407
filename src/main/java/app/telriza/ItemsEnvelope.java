/*
 * Carries a list of RawItemList entries inside the EnvelopeBase wrapper, exposed through a plain
 * getter and setter pair.
 */
package app.telriza;

import br.com.brarilia.shoppinglist.itens.RawItemList;
import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

import java.util.List;

public class ItemsEnvelope extends EnvelopeBase {

    private List<RawItemList> itens;

    public List<RawItemList> getItens() {
        return itens;
    }

    public void setItens(List<RawItemList> itens) {
        this.itens = itens;
    }
}
