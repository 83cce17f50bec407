/*
 * Mutable holder of ids, counters, scores and two strings, with a getter and a setter for each
 * field and no logic between them. A new Report gets weight 1.0 from its initializer, and mode,
 * level, count and flag 1, index 0, and score and average 0.0 from the constructor. Every id,
 * ratio, title and subtitle stays null until set. The pair getWeight2 and setWeight2 reads and
 * writes the average field, not weight.
 */
package app.model;

public class Report {
    private Long reportId;
    private Long parentId;
    private Long accountId;
    private Long startId;
    private Integer mode;
    private Integer level;
    /**
     * No default, unlike score and average; getRatio returns null on a new Report, so unboxing it
     * throws NullPointerException.
     */
    private Double ratio;
    private String title;
    private Long branchId;
    private Integer count;
    private Double score;
    private Integer index;
    private String subtitle;
    private Long endId;
    private Double weight = 1.0;
    /**
     * Reached only through getWeight2 and setWeight2; its 0.0 comes from the constructor, so
     * getWeight2 on a new Report returns 0.0 while getWeight returns 1.0.
     */
    private Double average;
    private Integer flag;
    private Long rootId;
    private Long summaryId;

    public Report() {
        super();
        mode = 1;
        level = 1;
        index = 0;
        count = 1;
        score = 0.0;
        average = 0.0;
        // flag and count start at 1 here while index starts at 0; none of them has an initializer,
        // so these lines give their only defaults.
        flag = 1;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setStartId(Long startId) {
        this.startId = startId;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEndId(Long endId) {
        this.endId = endId;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getWeight2() {
        return average;
    }

    public Integer getFlag() {
        return flag;
    }

    public Long getReportId() {
        return reportId;
    }

    public Long getParentId() {
        return parentId;
    }

    public Long getRootId() {
        return rootId;
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public Long getStartId() {
        return startId;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getLevel() {
        return level;
    }

    public Double getRatio() {
        return ratio;
    }

    public String getTitle() {
        return title;
    }

    public Long getBranchId() {
        return branchId;
    }

    public Integer getCount() {
        return count;
    }

    public Double getScore() {
        return score;
    }

    public Integer getIndex() {
        return index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Long getEndId() {
        return endId;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Writes average, so setWeight2 leaves getWeight unchanged and setWeight leaves getWeight2
     * unchanged.
     */
    public void setWeight2(Double average) {
        this.average = average;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setRootId(Long rootId) {
        this.rootId = rootId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }
}
