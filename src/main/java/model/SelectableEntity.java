package model;

/**
 * A synced record owned by a user and account, with a sync flag and an item status.
 */
public interface SelectableEntity {
    String getTableName();

    Long getUserId();

    void setUserId(Long userId);

    void setSequential(Long sequential);

    void setSynchronize(Integer synchronize);

    Integer getItemStatus();

    void setItemStatus(Integer itemStatus);
}
