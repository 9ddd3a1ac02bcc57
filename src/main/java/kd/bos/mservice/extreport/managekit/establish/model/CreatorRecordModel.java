/*
 * Holds one creator's counts of data sets, reports, publishes and snapshots plus a stored total,
 * and turns lists of these into string maps for the Excel export. The user name and ID arrive
 * through the IUserNameFill setters, which store them as the creator name and ID.
 */
package kd.bos.mservice.extreport.managekit.establish.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.managekit.util.IUserNameFill;

import org.apache.commons.collections4.CollectionUtils;

public class CreatorRecordModel implements IUserNameFill {
    private int dataSetNum;
    private int reportNum;
    private int publishNum;
    private int  snapshotNum;
    private int totalNum;

    private String creatorName;
    private String creatorId;

    /**
     * Returns null for a null or empty list. Otherwise it returns one map per model, keyed by
     * export column codes, followed by a single total row.
     */
    public static List<Map<String,String>> objectsToMap(List<CreatorRecordModel> recordModelList){
        if(CollectionUtils.isEmpty(recordModelList)) return null;
        List<Map<String, String>> res = new ArrayList<>(recordModelList.size());
        int totalDataSet =0;
        int totalReportNum =0;
        int totalPubNum =0;
        int totalSnapNum =0;
        for(CreatorRecordModel model : recordModelList){
            Map<String,String> temp = new HashMap<>(8);
            // The FCREATORID column carries the display name, not the ID, so it is null unless the
            // name was filled before export.
            temp.put("FCREATORID",model.getUserName());
            temp.put("DATASET",String.valueOf(model.getDataSetNum()));
            temp.put("REPORT",String.valueOf(model.getReportNum()));
            temp.put("PUBLISH",String.valueOf(model.getPublishNum()));
            temp.put("SNAPSHOT",String.valueOf(model.getSnapshotNum()));
            temp.put("TOTAL",String.valueOf(model.getTotalNum()));
            // Only the four category counts are summed; each model's own totalNum is written as is
            // and never added up.
            totalDataSet+=model.getDataSetNum();
            totalReportNum+= model.getReportNum();
            totalPubNum += model.getPublishNum();
            totalSnapNum += model.getSnapshotNum();
            res.add(temp);
        }
        Map<String, String> totalMap = new HashMap<>(8);
        // The label comes from MserviceRptMessages under the key exportExcelTotal, with the given
        // text as its default.
        totalMap.put("FCREATORID", MserviceRptMessages.getMLS("exportExcelTotal", "合计"));
        totalMap.put("DATASET", String.valueOf(totalDataSet));
        totalMap.put("REPORT",String.valueOf(totalReportNum));
        totalMap.put("PUBLISH", String.valueOf(totalPubNum));
        totalMap.put("SNAPSHOT", String.valueOf(totalSnapNum));
        // TOTAL here is recomputed from the four sums. Rows with counts 1, 2, 0, 3 and 4, 0, 1, 0
        // give sums 5, 2, 1, 3 and a TOTAL of 11.
        int total = totalDataSet + totalReportNum + totalPubNum + totalSnapNum;
        totalMap.put("TOTAL", String.valueOf(total));
        res.add(totalMap);
        return res;
    }

    public int getPublishNum() {
        return publishNum;
    }

    public void setPublishNum(int publishNum) {
        this.publishNum = publishNum;
    }

    public int getSnapshotNum() {
        return snapshotNum;
    }

    public void setSnapshotNum(int snapshotNum) {
        this.snapshotNum = snapshotNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
	
	public int getDataSetNum() {
		return dataSetNum;
	}
	public void setDataSetNum(int dataSetNum) {
		this.dataSetNum = dataSetNum;
	}
	public int getReportNum() {
		return reportNum;
	}
	public void setReportNum(int reportNum) {
		this.reportNum = reportNum;
	}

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
