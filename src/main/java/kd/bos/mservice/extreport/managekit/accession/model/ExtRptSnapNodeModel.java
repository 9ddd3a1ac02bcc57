/*
 * Carries one snapshot entry for a report tree: its IDs, names, path and creation info. The
 * creator fields are exposed through IUserNameFill, so a shared helper can fill in the creator's
 * name from the creator ID.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import kd.bos.mservice.extreport.managekit.util.IUserNameFill;

/**
 * 快照节点
 */
public class ExtRptSnapNodeModel implements IUserNameFill {

    private String snapId;
    private String snapName;
    private String reportId;
    private String pathId;
    private String pathName;
    /**
     * createTime is a raw long, and createFormatTime is a display string supplied separately;
     * nothing here keeps the two in step.
     */
    private long createTime;
    private String createFormatTime;
    private String creatorId;
    private String creatorName;

    public void setSnapId(String snapId) {
        this.snapId = snapId;
    }

    public void setSnapName(String snapName) {
        this.snapName = snapName;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateFormatTime(String createFormatTime) {
        this.createFormatTime = createFormatTime;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * The IUserNameFill accessors alias the creator fields, so setUserId and setCreatorId write
     * the same field, and getUserName returns the creator name.
     */
    @Override
    public void setUserName(String userName) {
        this.creatorName = userName;
    }

    @Override
    public String getUserName() {
        return creatorName;
    }

    @Override
    public void setUserId(String userId) {
        this.creatorId = userId;
    }

    @Override
    public String getUserId() {
        return creatorId;
    }
}
