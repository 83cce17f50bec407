/*
 * Describes a rule for one synced field in JSON: a column name, a referenced table, a reference
 * type and a merge flag. A new instance starts with type 1 and merge false. The setter names
 * differ from the fields they set; for example, setKeyField sets merge and setColumnName sets
 * nome.
 */
package app.sync;

import org.codehaus.jackson.annotate.JsonProperty;

public class FieldRule {
    @JsonProperty("n")
    private String nome;
    @JsonProperty("tb")
    private String tabela;
    @JsonProperty("tp")
    private Integer tipo;
    @JsonProperty("m")
    private Boolean merge;

    public FieldRule() {
        setReferenceType(1);
        setKeyField(false);
    }

    public String getNome() {
        return nome;
    }

    public String getTabela() {
        return tabela;
    }

    public Integer getTipo() {
        return tipo;
    }

    public Boolean getMerge() {
        return merge;
    }

    public void setKeyField(Boolean merge) {
        this.merge = merge;
    }

    public void setColumnName(String nome) {
        this.nome = nome;
    }

    public void setReferencedTable(String tabela) {
        this.tabela = tabela;
    }

    public void setReferenceType(Integer tipo) {
        this.tipo = tipo;
    }
}
