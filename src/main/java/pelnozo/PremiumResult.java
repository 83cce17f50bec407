package pelnozo;

import java.util.List;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Server reply to a premium status query: one code per product id asked, in the same order
 * (1 = active).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PremiumResult {

    @JsonProperty("responses")
    private List<Integer> responses;

    public List<Integer> getResponses() {
        return responses;
    }

    public void setResponses(List<Integer> responses) {
        this.responses = responses;
    }
}
