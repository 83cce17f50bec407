/*
 * Jackson wrapper whose single "contas" array becomes the account list; the list stays null when
 * the reply has no such key.
 */
package app.account;

import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Server reply listing the accounts changed elsewhere, under "contas".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountList {

    @JsonProperty("contas")
    private List<Account> contas;

    public List<Account> getContas() {
        return contas;
    }

    public void setContas(List<Account> contas) {
        this.contas = contas;
    }
}
