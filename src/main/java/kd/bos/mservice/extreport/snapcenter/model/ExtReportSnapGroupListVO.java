/*
 * Serializable holder for a list of snapshot group beans; the list stays null until set and is
 * stored as given.
 */
package kd.bos.mservice.extreport.snapcenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 快照分组列表VO
 */
public class ExtReportSnapGroupListVO implements Serializable {

    private List<ExtReportSnapGroupVO> snapGroupList;

    public List<ExtReportSnapGroupVO> getSnapGroupList() {
        return snapGroupList;
    }

    public void setSnapGroupList(List<ExtReportSnapGroupVO> snapGroupList) {
        this.snapGroupList = snapGroupList;
    }
}
