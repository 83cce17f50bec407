/*
 * Data holder for one settings row: title, subtitle, icon resource, checked state, id, priority
 * and a type code that ListItemAdapter uses as the view type. The constructor sets type 1 (a
 * checkbox row), unchecked, priority 0, id 0 and icon 0, and leaves title and subtitle null.
 */
package rating;

public class ListItem {
    private boolean checked;
    private int iconRes;
    private long id;
    private int priority;
    private String subtitle;
    private String title;
    private int type;

    public ListItem() {
        setType(1);
        setChecked(false);
        setPriority(0);
        setId(0L);
        setIconRes(0);
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public long getId() {
        return this.id;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Must stay in 0..4, the codes ListItemAdapter inflates.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
