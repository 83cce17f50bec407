/*
 * Jackson-mapped account record with short JSON keys (id, sincronizar, seq, cred); unknown keys in
 * a reply are ignored rather than failing the parse, and the credentials arrive as their own
 * nested object.
 */
package app.account;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One cloud account (row of CONTAS_USUARIOS), also the element of AccountList in server replies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account {

    @JsonProperty("id")
    private long id;

    @JsonProperty("sincronizar")
    private boolean sincronizar;

    /**
     * Bound to the JSON key "seq", not to the field name; as a primitive long it stays 0 when the
     * key is absent.
     */
    @JsonProperty("seq")
    private long sequencialSincronizacao;

    @JsonProperty("cred")
    private Credentials credenciais;

    public long getId() {
        return id;
    }

    public boolean getSincronizar() {
        return sincronizar;
    }

    public long getSequencialSincronizacao() {
        return sequencialSincronizacao;
    }

    public Credentials getCredenciais() {
        return credenciais;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSincronizar(boolean sincronizar) {
        this.sincronizar = sincronizar;
    }

    public void setSequencialSincronizacao(long sequencialSincronizacao) {
        this.sequencialSincronizacao = sequencialSincronizacao;
    }

    public void setCredenciais(Credentials credenciais) {
        this.credenciais = credenciais;
    }
}
