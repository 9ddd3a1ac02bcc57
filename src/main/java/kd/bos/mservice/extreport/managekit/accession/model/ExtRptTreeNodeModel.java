/*
 * Holds one report node with its creation info and a list of snapshot nodes hung beneath it. Like
 * the snapshot node, it exposes its creator fields through IUserNameFill so that a creator name
 * can be filled in by user ID.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.managekit.util.IUserNameFill;

/**
 * 报表节点，下挂该报表的快照
 */
public class ExtRptTreeNodeModel implements IUserNameFill {

    private String rptId;
    private String rptName;
    private String rptPath;
    private long createTime;
    private String createFormatTime;
    private String creatorId;
    private String creatorName;
    /**
     * isDelete is an int flag; no range is checked here.
     */
    private int isDelete;
    /**
     * The list is created eagerly and, with no setter, is never replaced, so getSnapinfoList()
     * never returns null and callers add snapshots to the returned list directly.
     */
    private List<ExtRptSnapNodeModel> snapinfoList = new ArrayList<ExtRptSnapNodeModel>();

    public String getRptId() {
        return rptId;
    }

    public void setRptId(String rptId) {
        this.rptId = rptId;
    }

    public void setRptName(String rptName) {
        this.rptName = rptName;
    }

    public void setRptPath(String rptPath) {
        this.rptPath = rptPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateFormatTime(String createFormatTime) {
        this.createFormatTime = createFormatTime;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public List<ExtRptSnapNodeModel> getSnapinfoList() {
        return snapinfoList;
    }

    /**
     * The creator name and ID are reached only through these IUserNameFill methods, which read and
     * write creatorName and creatorId.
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
