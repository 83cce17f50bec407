/*
 * Describes one synced field as JSON with short keys: its name under n, its type as a string under
 * t and a FieldRule under r, which stays null when absent.
 */
package app.sync;

import org.codehaus.jackson.annotate.JsonProperty;

public class SyncField {
    @JsonProperty("n")
    private String nome;
    @JsonProperty("t")
    private String tipo;
    @JsonProperty("r")
    private FieldRule regra;

    public String getNome() {
        return nome;
    }

    public FieldRule getRegra() {
        return regra;
    }

    public String getTipo() {
        return tipo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setRegra(FieldRule regra) {
        this.regra = regra;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
