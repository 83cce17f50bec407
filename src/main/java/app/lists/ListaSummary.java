/*
 * Plain holder for one spinner entry: id, name, item count, completed count, type, icon and
 * priority. ListaSpinnerAdapter picks a layout by type and passes icon to setImageResource as a
 * drawable id. The constructor sets id to 0; the other ints default to 0 and name to null.
 */
package app.lists;

public class ListaSummary {
    private long id;
    private String name;
    private int count;
    private int completed;
    private int type;
    private int icon;
    private int priority;

    public ListaSummary() {
        setId(0L);
    }

    public int getPriority() {
        return priority;
    }

    public int getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCompleted() {
        return completed;
    }

    public int getCount() {
        return count;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
