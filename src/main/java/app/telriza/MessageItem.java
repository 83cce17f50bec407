/*
 * Holds one row of the message list: id, text, sender, date, an int type and a read flag.
 * MessageAdapter uses type to pick a header row (0) or a message row (1), uses read to choose bold
 * or plain styling, and uses id as the stable row id.
 */
package app.telriza;

import java.util.Date;

import app.sync.ListSender;

public class MessageItem {

    private long id;
    private String text;
    private ListSender sender;
    private Date date;
    /**
     * MessageAdapter handles only 0 and 1 here.
     */
    private int type;
    private boolean read;

    public Date getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public ListSender getSender() {
        return sender;
    }

    public int getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSender(ListSender sender) {
        this.sender = sender;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
