/*
 * Plain data holder for one image search hit, with a getter and setter per field and no checks, so
 * any field stays null until it is set. Being Serializable, the whole object can be written by
 * Java serialization, for example into an Intent extra or a Bundle.
 */
package imagedb;

import java.io.Serializable;

/**
 * One result of an internet image search: title, links to the thumbnail, the image and the page
 * that shows it.
 */
public class SearchResultItem implements Serializable {

    private String title;
    private String thumbnailLink;
    private String displayLink;
    /**
     * The image link and the thumbnail link are set separately; nothing here derives one from the
     * other.
     */
    private String imageLink;
    private String contextLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public void setThumbnailLink(String thumbnailLink) {
        this.thumbnailLink = thumbnailLink;
    }

    public String getDisplayLink() {
        return displayLink;
    }

    public void setDisplayLink(String displayLink) {
        this.displayLink = displayLink;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getContextLink() {
        return contextLink;
    }

    public void setContextLink(String contextLink) {
        this.contextLink = contextLink;
    }
}
