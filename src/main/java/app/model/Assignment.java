package app.model;

/**
 * Holder with no defaults: every field starts null, and sequence and id have no setter in
 * this class.
 */
public class Assignment {
    private Long sequence;
    private Long globalId;
    private Long id;
    private Integer type;
    private Long userId;

    public Long getId() {
        return id;
    }

    public Long getGlobalId() {
        return globalId;
    }

    public Long getSequence() {
        return sequence;
    }

    public Integer getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setGlobalId(Long globalId) {
        this.globalId = globalId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
