/*
 * A status response that also carries the HistoryItem list whose images ImageDao.saveImages
 * stores.
 */
package imagedb;

import java.util.List;

import app.common.StatusResponse;

public class ImagesPayload extends StatusResponse {

    private List<HistoryItem> images;

    public List<HistoryItem> getImages() {
        return this.images;
    }

    public void setImages(List<HistoryItem> list) {
        this.images = list;
    }
}
