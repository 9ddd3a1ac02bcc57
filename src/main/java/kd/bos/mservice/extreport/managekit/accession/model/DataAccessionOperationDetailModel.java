/*
 * One recorded operation on a published item, adding the item's id, group, name and path to the
 * inherited type and time. The overridden IPublishNameFiller accessors map onto these fields. The
 * static toObjectTMap turns a list into string maps with name, path, formatted time and a
 * localized operation name, and adds no totals row.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.util.IPublishNameFiller;
import kd.bos.mservice.extreport.managekit.util.OperationMLSUtils;

import org.apache.commons.collections4.CollectionUtils;

public class DataAccessionOperationDetailModel extends OperationDetailModel implements IPublishNameFiller {

    private String fid;
    private String pubGroup;
    private String pubName;
    private String pubPath;
    private boolean isDeleted;

    public String getPubName() {
        return pubName;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    /**
     * Returns null for a null or empty list. Integer.parseInt throws NumberFormatException when a
     * model's operation type is null or not a decimal integer, which aborts the whole conversion.
     * The numeric code is then turned into a display name by
     * OperationMLSUtils.typeToOperationName.
     */
    public static List<Map<String, String>> toObjectTMap(List<DataAccessionOperationDetailModel> models) {
        if (CollectionUtils.isEmpty(models)) {
            return null;
        }
        List<Map<String, String>> res = new ArrayList<>(models.size());
        for (DataAccessionOperationDetailModel model : models) {
            Map<String, String> temp = new HashMap<>(8);
            temp.put("FNAME", model.getPubName());
            // Path and name come from whatever the fillers or setters stored. They may be null,
            // since nothing here checks them.
            temp.put("FPATH", model.getPathName());
            temp.put("FOPERATIONTIME", model.getOperationFormatTime());
            temp.put("FOPERATIONTYPE", OperationMLSUtils.typeToOperationName(Integer.parseInt(model.getOperationType())));
            res.add(temp);
        }
        return res;
    }

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public void setFid(String fid) {
        this.fid = fid;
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
        return this.pubPath;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
