/*
 * JSON list of wrapped values under vls; the getter returns it as a raw List.
 */
package app.sync;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ValueList {
    @JsonProperty("vls")
    private List<ValueWrapper> valores;

    public List getValores() {
        return valores;
    }

    public void setValores(List<ValueWrapper> valores) {
        this.valores = valores;
    }
}
