/*
 * Holds one row of CATEGORIES_LISTS as read by CategoryRepository: id, display name, normalized
 * name and order. The fields are boxed and start null, so each getter returns null until its
 * setter runs.
 */
package app.category2;

public class CategoryList {

    private Long id;
    private String name;
    private String normalizedName;
    private Integer order;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNormalizedName() {
        return this.normalizedName;
    }

    public Integer getOrder() {
        return this.order;
    }

    public void setId(Long l) {
        this.id = l;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setNormalizedName(String str) {
        this.normalizedName = str;
    }

    public void setOrder(Integer num) {
        this.order = num;
    }
}
