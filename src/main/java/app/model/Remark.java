/*
 * Serializable holder of a body string; the constructor copies version (1) into revision and then
 * into rating, so all three start at 1.
 */
package app.model;

import java.io.Serializable;

public class Remark implements Serializable {
    private Integer visibility = 0;
    private Integer rating;
    private String body;
    private Integer version = 1;
    private Integer revision = 1;

    public Remark() {
        super();
        revision = version;
        rating = revision;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
