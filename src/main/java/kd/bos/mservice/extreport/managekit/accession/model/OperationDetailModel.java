/*
 * The common part of one recorded operation: a type code kept as a numeric string, a raw time and
 * its preformatted text. fromObjectToMap emits only the formatted time and the operation name. The
 * subclasses' own static converters add their identifying columns to these same two keys.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.util.OperationMLSUtils;

import org.apache.commons.collections4.CollectionUtils;

public class OperationDetailModel {
    private String operationType;
    private Long operationTime;
    private String operationFormatTime;

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public Long getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(Long operationTime) {
        this.operationTime = operationTime;
    }

    public String getOperationFormatTime() {
        return operationFormatTime;
    }

    public void setOperationFormatTime(String operationFormatTime) {
        this.operationFormatTime = operationFormatTime;
    }

    /**
     * Returns null for a null or empty list. Only operationFormatTime is output, so operationTime
     * is ignored here. parseInt throws NumberFormatException for a null or non-numeric type,
     * stopping the conversion.
     */
    public static List<Map<String, String>> fromObjectToMap(List<OperationDetailModel> models){
        if(CollectionUtils.isEmpty(models)){
            return null;
        }
        List<Map<String, String>> res = new ArrayList<>(models.size());
        for(OperationDetailModel model : models){
            Map<String, String> temp = new HashMap<>(8);
            temp.put("FOPERATIONTIME", model.getOperationFormatTime());
            temp.put("FOPERATIONTYPE",OperationMLSUtils.typeToOperationName(Integer.parseInt(model.getOperationType())));
            res.add(temp);
        }
        return res;
    }
}
