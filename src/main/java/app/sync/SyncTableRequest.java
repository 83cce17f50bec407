/*
 * Envelope that carries one table's data under tb and a flag to ignore filters under ig; the flag
 * is a Boolean, so it stays null until set.
 */
package app.sync;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;
import br.com.brarilia.shoppinglist.webservices.TableData;

import org.codehaus.jackson.annotate.JsonProperty;

public class SyncTableRequest extends EnvelopeBase {
    @JsonProperty("tb")
    private TableData tabela;
    @JsonProperty("ig")
    private Boolean ignorarFiltros;

    public Boolean getIgnorarFiltros() {
        return ignorarFiltros;
    }

    public TableData getTabela() {
        return tabela;
    }

    public void setIgnorarFiltros(Boolean ignorarFiltros) {
        this.ignorarFiltros = ignorarFiltros;
    }

    public void setTabela(TableData tabela) {
        this.tabela = tabela;
    }
}
