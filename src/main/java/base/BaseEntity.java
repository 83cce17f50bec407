package base;

/**
 * A record that keeps its own id.
 */
public abstract class BaseEntity extends BaseRecord {
    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }
}
