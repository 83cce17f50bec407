package app.sync;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Rule attached to a field. The constructor sets tipo to 1 and merge to false, so JSON without
 * these keys keeps those defaults.
 */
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
        setTipo(1);
        setMerge(false);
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

    public void setMerge(Boolean merge) {
        this.merge = merge;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }
}
