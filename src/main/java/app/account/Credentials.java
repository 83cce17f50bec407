/*
 * Jackson-mapped login details under the keys nome, email and senha; the derived login and
 * username getters are marked so they are left out of serialized JSON.
 */
package app.account;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Name, e-mail and password hash of an account. The e-mail is the login (Basic-auth user).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Credentials {

    @JsonProperty("nome")
    private String name;

    @JsonProperty("email")
    private String email;

    @JsonProperty("senha")
    private String password;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @JsonIgnore
    public String getLogin() {
        // Never returns null: a missing e-mail gives an empty login, so callers can use the result
        // without a null check.
        return email == null ? "" : email;
    }

    @JsonIgnore
    public String getUsername() {
        return getLogin();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
