package app.model;

import base.BaseEntity;

/**
 * Paging and filter values for the STORE table. limitCount and activeFlag start at 1, and offset,
 * pageSize and pageNumber start at 0.
 */
public class StoreFilter extends BaseEntity {
    private String code;
    private Long companyId;
    private String region;
    private Integer limitCount = 1;
    private Integer offset = 0;
    private Integer pageSize = 0;
    private Integer activeFlag = 1;
    private Integer pageNumber = 0;

    /**
     * Runs after the field initializers and sets the paging fields to the same 0 those
     * initializers already gave.
     */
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

    /**
     * The table name is fixed in upper case as "STORE".
     */
    @Override
    public String getTableName() {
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
}
