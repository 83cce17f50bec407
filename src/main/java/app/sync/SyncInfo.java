/*
 * Holds per-table sync state as JSON: the table name, whether it has updates and deletions, their
 * dates and their last sequence numbers. Setters exist only for the table name and the two
 * sequences; the Boolean and Date fields have no setters here. hasExclusions and hasUpdates return
 * Boolean, so they return null when unset, and unboxing that null throws.
 */
package app.sync;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class SyncInfo {
    @JsonProperty("tb")
    private String tabela;
    @JsonProperty("md")
    private Boolean modificacao;
    @JsonProperty("ex")
    private Boolean exclusao;
    @JsonProperty("dtm")
    private Date dataModificacao;
    @JsonProperty("dte")
    private Date dataExclusao;
    @JsonProperty("seqm")
    private Long sequencialModificacao;
    @JsonProperty("seqe")
    private Long sequencialExclusao;

    public Boolean hasExclusions() {
        return exclusao;
    }

    public Boolean hasUpdates() {
        return modificacao;
    }

    public String getTabela() {
        return tabela;
    }

    public Long getSequencialExclusao() {
        return sequencialExclusao;
    }

    public Long getSequencialModificacao() {
        return sequencialModificacao;
    }

    public void setExclusionsSequence(Long sequencialExclusao) {
        this.sequencialExclusao = sequencialExclusao;
    }

    public void setSequence(Long sequencialModificacao) {
        this.sequencialModificacao = sequencialModificacao;
    }

    public void setTableName(String tabela) {
        this.tabela = tabela;
    }
}
