/*
 * Wraps one value of any type under the JSON key v.
 */
package app.sync;

import org.codehaus.jackson.annotate.JsonProperty;

public class ValueWrapper {
    @JsonProperty("v")
    private Object valor;

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
