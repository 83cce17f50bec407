/*
 * Mutable record tied to the table name "STORE" through its overridden getTableName, carrying
 * paging values (offset, pageSize, pageNumber, limitCount), filter values (code, region,
 * companyId) and further ids and flags. Each field has a plain getter and setter, and no method
 * computes one value from another, so offset is not derived from pageNumber and pageSize. The
 * constructor sets offset, pageSize and pageNumber to 0, the same values their initializers give.
 * After construction limitCount, activeFlag, sortOrder, synchronize and itemStatus hold 1, and
 * code, region and the Long fields are null.
 */
package app.model;

import app.filter.FilterRecord;
import base.BaseEntity;
import model.CountableEntity;
import model.SelectableEntity;

public class StoreFilter extends BaseEntity implements SelectableEntity, CountableEntity, FilterRecord {
    private String code;
    private Long companyId;
    private String region;
    private Integer limitCount = 1;
    private Integer offset = 0;
    /**
     * Defaults to 0, so a caller that never calls setPageSize gets a page size of zero; nothing
     * here treats zero as special.
     */
    private Integer pageSize = 0;
    private Integer activeFlag = 1;
    private Integer pageNumber = 0;
    private Integer sortOrder = 1;
    private Long globalId;
    private Integer synchronize = 1;
    private Long userId;
    private Long sequential;
    private Integer itemStatus = 1;

    public StoreFilter() {
        super();
        offset = 0;
        pageSize = 0;
        pageNumber = 0;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getActiveFlag() {
        return activeFlag;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setActiveFlag(Integer activeFlag) {
        this.activeFlag = activeFlag;
    }

    @Override
    public String getTableName() {
        // Fixed string independent of any field, so every instance reports the same table name.
        return "STORE";
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getGlobalId() {
        return globalId;
    }

    public void setGlobalId(Long globalId) {
        this.globalId = globalId;
    }

    public Integer getSynchronize() {
        return synchronize;
    }

    public void setSynchronize(Integer synchronize) {
        this.synchronize = synchronize;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSequential() {
        return sequential;
    }

    public void setSequential(Long sequential) {
        this.sequential = sequential;
    }

    public Integer getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(Integer itemStatus) {
        this.itemStatus = itemStatus;
    }
}
