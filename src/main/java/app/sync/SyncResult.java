package app.sync;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to sending a shopping list: code "c" (1 ok or a negative sync code) and message "m".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncResult {

    @JsonProperty("c")
    private Integer codigo;

    @JsonProperty("m")
    private String mensagem;

    public Integer getCodigo() {
        return codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
