/*
 * One recorded operation by a user, adding the user id and name through the IUserNameFill
 * accessors. The static toObjectTMap turns a list into maps with user name, formatted time and
 * localized operation name, and adds no totals row.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.util.IUserNameFill;
import kd.bos.mservice.extreport.managekit.util.OperationMLSUtils;

import org.apache.commons.collections4.CollectionUtils;

public class UserAccessionOperationDetailModel extends OperationDetailModel implements IUserNameFill {


    private String userId;
    private String userName;

    /**
     * Returns null for a null or empty list. parseInt throws NumberFormatException on a null or
     * non-numeric operation type, aborting the conversion. A null user name is stored as a null
     * map value.
     */
    public static List<Map<String, String>> toObjectTMap(List<UserAccessionOperationDetailModel> models) {
        if (CollectionUtils.isEmpty(models)) {
            return null;
        }
        List<Map<String, String>> res = new ArrayList<>(models.size());
        for (UserAccessionOperationDetailModel model : models) {
            Map<String, String> temp = new HashMap<>(8);
            temp.put("FUSERNAME", model.getUserName());
            temp.put("FOPERATIONTIME", model.getOperationFormatTime());
            temp.put("FOPERATIONTYPE", OperationMLSUtils.typeToOperationName(Integer.parseInt(model.getOperationType())));
            res.add(temp);
        }
        return res;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
