package imagedb;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One downloaded image: the global id of its IMAGENS row and the image bytes (Base64 in JSON).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryItem {

    private Long id;
    private byte[] image;

    public Long getId() {
        return id;
    }

    public byte[] getImage() {
        return image;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
