/*
 * Plain holder for one row of the lists screen: id, name, active flag, order, position, item
 * total, done count and a type. It has getters and setters only.
 */
package app.lists;

public class ListaRow {
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getActive() {
        return active;
    }

    public Integer getOrder() {
        return order;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getDone() {
        return done;
    }

    public Integer getType() {
        return type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setDone(Integer done) {
        this.done = done;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    private Long id;
    private String name;
    private Boolean active;
    private Integer order;
    private Integer position;
    private Integer total;
    private Integer done;
    private Integer type;

    /**
     * Only type gets a value here; every other field starts null. ListasAdapter unboxes id, total
     * and done for list rows, so those must be set before a row is shown.
     */
    public ListaRow() {
        setType(0); //0 - Lista; 1- separador;
    }
}
