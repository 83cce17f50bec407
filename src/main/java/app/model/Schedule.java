/*
 * Mutable holder of schedule values, each written by its own setter, with getNextRunAt as the one
 * getter. dayOfWeek and intervalDays start at 1, skipCount and repeatCount at 0, and the
 * timestamps, ids, label and maxRuns at null.
 */
package app.model;

public class Schedule {
    private Long endAt;
    private String label;
    private Integer skipCount = 0;
    private Long startAt;
    private Long planId;
    private Integer dayOfWeek = 1;
    private Long lastRunAt;
    private Integer intervalDays = 1;
    private Long ownerId;
    private Long nextRunAt;
    private Integer repeatCount = 0;
    private Integer maxRuns;

    public Long getNextRunAt() {
        return nextRunAt;
    }

    public void setRepeatCount(Integer repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public void setStartAt(Long startAt) {
        this.startAt = startAt;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIntervalDays(Integer intervalDays) {
        this.intervalDays = intervalDays;
    }

    public void setSkipCount(Integer skipCount) {
        this.skipCount = skipCount;
    }

    public void setLastRunAt(Long lastRunAt) {
        this.lastRunAt = lastRunAt;
    }

    public void setMaxRuns(Integer maxRuns) {
        this.maxRuns = maxRuns;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Stores the value as given; nothing here derives it from lastRunAt and intervalDays or checks
     * it against endAt.
     */
    public void setNextRunAt(Long nextRunAt) {
        this.nextRunAt = nextRunAt;
    }

    public void setEndAt(Long endAt) {
        this.endAt = endAt;
    }
}
