/*
 * Server reply to a sync call, mapped from JSON: a numeric code under c, a message under m, a
 * sequence under s and a list of IdPair under ids. It implements Serializable, so Java
 * serialization of the ids list also needs IdPair to be serializable.
 */
package app.sync;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SyncResponse implements Serializable {
    @JsonProperty("c")
    private Integer codigo;
    @JsonProperty("m")
    private String mensagem;
    @JsonProperty("s")
    private Long sequencial;
    @JsonProperty("ids")
    private List<IdPair> ids;

    public Integer getCodigo() {
        return codigo;
    }

    public List<IdPair> getIds() {
        return ids;
    }

    public String getMensagem() {
        return mensagem;
    }

    public Long getSequencial() {
        return sequencial;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public void setIds(List<IdPair> ids) {
        this.ids = ids;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setSequencial(Long sequencial) {
        this.sequencial = sequencial;
    }
}
