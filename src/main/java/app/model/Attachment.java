/*
 * Serializable holder for a file id, name and byte content, where type starts at 0 and flag at 1,
 * and content is the one field with a getter.
 */
package app.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    private Long fileId;
    private Integer type = 0;
    private String fileName;
    private byte[] content;
    private Integer flag = 1;

    public byte[] getContent() {
        return content;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Keeps the caller's array itself, so getContent returns that same array and not a copy.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }
}
