package app.model;

/**
 * Holder with no defaults: every field starts null, and projectId and taskId have no setter in
 * this class.
 */
public class Assignment {
    private Long projectId;
    private Long assigneeId;
    private Long taskId;
    private Integer priority;
    private Long teamId;

    public Long getTaskId() {
        return taskId;
    }

    public Long getAssigneeId() {
        return assigneeId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public Integer getPriority() {
        return priority;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setAssigneeId(Long assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }
}
