/*
 * Mutable bean for one report node in a snapshot tree: report identity, its snapshot group,
 * creator and modifier names, raw and formatted timestamps held as strings, the report's snapshot
 * list and a permission flag. The constructor that takes a report copies only the report name. All
 * other fields are filled through setters.
 */
package kd.bos.mservice.extreport.snapcenter.model;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;

import java.util.ArrayList;
import java.util.List;

public class ExtReportTreeNodeVO {
    private String reportId; //报表id
    private String snapGroupId; //该报表所在快照分组Id
    private String reportName; //报表名称
    private String creatorName; //报表创建人
    private String createTime; //报表创建时间
    private String createFormatTime; //报表创建格式化时间
    private String modifierName; //报表最近修改人
    private String modifyTime; //报表最近修改时间
    private String modifyFormatTime; //报表最近修改格式化时间
    /**
     * Starts as an empty list with zero initial capacity, so a node with no snapshots returns an
     * empty list instead of null; the setter can still replace it with null.
     */
    private List<ExtReportSnapInfoVO> snapInfoVOList = new ArrayList<>(0); //报表的单张基本信息实体快照list
    private boolean hasPerm;    //是否具有快照权限,默认为false

    /**
     * Leaves the name and every other reference field null and hasPerm false, unlike the
     * report-based constructor, which never leaves the name null.
     */
    public ExtReportTreeNodeVO(){

    }

    /**
     * Copies only the report name; a null report gives an empty name rather than null, and ids,
     * names of people and times must still be set through setters.
     */
    public ExtReportTreeNodeVO(ExtReportVO extReportVO){
        if (extReportVO != null){
            this.reportName = extReportVO.getExtReportName();
        } else {
            this.reportName = "";
        }
    }



    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getSnapGroupId() {
        return snapGroupId;
    }

    public void setSnapGroupId(String snapGroupId) {
        this.snapGroupId = snapGroupId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getModifierName() {
        return modifierName;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateFormatTime() {
        return createFormatTime;
    }

    public void setCreateFormatTime(String createFormatTime) {
        this.createFormatTime = createFormatTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyFormatTime() {
        return modifyFormatTime;
    }

    public void setModifyFormatTime(String modifyFormatTime) {
        this.modifyFormatTime = modifyFormatTime;
    }

    public List<ExtReportSnapInfoVO> getSnapInfoVOList() {
        return snapInfoVOList;
    }

    public void setSnapInfoVOList(List<ExtReportSnapInfoVO> snapInfoVOList) {
        this.snapInfoVOList = snapInfoVOList;
    }

    public boolean isHasPerm() {
        return hasPerm;
    }

    public void setHasPerm(boolean hasPerm) {
        this.hasPerm = hasPerm;
    }
}
