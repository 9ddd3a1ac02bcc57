/*
 * Access statistics for one published item, extended with its name, group, path, creation time and
 * creator. The overridden id, group, path and user accessors map the IPublishNameFiller and
 * IUserNameFill interface names onto this class's own fields, for example fid onto sourceId and
 * userName onto creator. The static fromObjectToMap flattens a list of these models into string
 * maps keyed by upper-case column names, one map per model. It can optionally append a totals row.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.managekit.util.IPublishNameFiller;
import kd.bos.mservice.extreport.managekit.util.IUserNameFill;

import org.apache.commons.collections4.CollectionUtils;

public class DataAccessModel extends AccessModel implements IUserNameFill, IPublishNameFiller {

    /**
     * Set and read through setFid/getFid.
     */
    private String sourceId;
    private String pubName;
    private String pubGroup;
    private String pubPath;
    private Long createTime;
    private String createFormatTime;
    /**
     * Holds the value passed to setUserName. The creator's id goes to creatorId through setUserId.
     */
    private String creator;
    private String creatorId;
    private boolean isDeleted;



    @Override
    public String getFid() {
        return sourceId;
    }

    @Override
    public void setFid(String fid) {
        this.sourceId = fid;
    }

    @Override
    public String getPublishGroup() {
        return pubGroup;
    }

    @Override
    public void setPublishGroup(String publishGroup) {
        this.pubGroup = publishGroup;
    }

    @Override
    public void setPathName(String pathName) {
        this.pubPath = pathName;
    }

    @Override
    public String getPathName() {
        return pubPath;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCreateFormatTime() {
        return createFormatTime;
    }

    public void setCreateFormatTime(String createFormatTime) {
        this.createFormatTime = createFormatTime;
    }

    /**
     * Returns null, not an empty list, when models is null or empty. Each output map carries the
     * item name, path, creator name and the six counts as strings. Null names are stored as null
     * values, which HashMap allows. When summon is true, a final row with a localized label is
     * appended.
     */
    public static final List<Map<String, String>> fromObjectToMap(List<DataAccessModel> models, boolean summon){
        if(CollectionUtils.isEmpty(models)){
            return null;
        }
        List<Map<String, String>> res = new ArrayList<>(models.size());
        int totalVisit=0;
        int totalExport=0;
        int totalPrint=0;
        int totalSave=0;
        int totalEdit=0;
        for(DataAccessModel model : models){
            Map<String, String> temp = new HashMap<>(8);
            temp.put("FNAME", model.getPubName());
            temp.put("FPATH", model.getPathName());
            // The creation-time key is left out entirely when unformatted, whereas the totals row
            // always sets it to an empty string.
            if(model.getCreateFormatTime()!=null)
                temp.put("FCREATETIME", model.getCreateFormatTime());
            temp.put("FCREATORNAME",model.getUserName());
            temp.put("FVISIT",String.valueOf(model.getiVisit()));
            temp.put("FEXPORT",String.valueOf(model.getiExport()));
            temp.put("FPRINT",String.valueOf(model.getiPrint()));
            temp.put("FSAVE",String.valueOf(model.getiSaveSnapShot()));
            temp.put("FEDIT",String.valueOf(model.getiEditSnapShot()));
            temp.put("FTOTAL",String.valueOf(model.getTotal()));

            // Only the five operation counters are accumulated. Each row's stored FTOTAL is not
            // added up.
            if(summon){
                totalVisit+=model.getiVisit();
                totalExport+=model.getiExport();
                totalPrint+=model.getiPrint();
                totalSave+=model.getiSaveSnapShot();
                totalEdit+=model.getiEditSnapShot();
            }
            res.add(temp);
        }
        if(summon) {
            // The totals row's FTOTAL is the sum of the five column sums. For example, rows with
            // visits 3 and 5 and all other counts 0 give FVISIT "8" and FTOTAL "8", whatever the
            // rows' own stored totals were.
            int total=totalVisit+totalExport+totalPrint+totalSave+totalEdit;
            Map<String, String> totalMap=new HashMap<>(8);
            totalMap.put("FNAME", MserviceRptMessages.getMLS("exportExcelTotal", "合计"));
            // Blank descriptive columns keep the totals row's key set the same as the data rows'.
            totalMap.put("FPATH","");
            totalMap.put("FCREATETIME","");
            totalMap.put("FCREATORNAME","");
            totalMap.put("FVISIT",String.valueOf(totalVisit));
            totalMap.put("FEXPORT",String.valueOf(totalExport));
            totalMap.put("FPRINT",String.valueOf(totalPrint));
            totalMap.put("FSAVE",String.valueOf(totalSave));
            totalMap.put("FEDIT",String.valueOf(totalEdit));
            totalMap.put("FTOTAL",String.valueOf(total));
            res.add(totalMap);
        }
        return res;
    }
    @Override
    public void setUserName(String userName) {
        this.creator = userName;
    }

    @Override
    public String getUserName() {
        return this.creator;
    }

    @Override
    public void setUserId(String userId) {
        this.creatorId = userId;
    }

    @Override
    public String getUserId() {
        return this.creatorId;
    }

    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
