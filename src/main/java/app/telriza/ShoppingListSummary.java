/*
 * Holds what one row of the shopping-lists screen shows: id, title, subtitle, item count and
 * pending count, plus an int view type. ShoppingListSummaryAdapter picks the item-count wording
 * from itemCount and sizes or hides the pending badge from pendingCount.
 */
package app.telriza;

public class ShoppingListSummary {

    /**
     * Reported through getItemViewType; the adapter inflates the same layout whatever its value.
     */
    private int viewType;
    private Long id;
    private String title;
    private String subtitle;
    private int itemCount;
    /**
     * The adapter hides the badge when this is 0 or below.
     */
    private int pendingCount;

    public String getSubtitle() {
        return subtitle;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getViewType() {
        return viewType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
