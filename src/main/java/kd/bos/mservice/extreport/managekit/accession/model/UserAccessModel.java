/*
 * Access statistics keyed by user rather than by published item, with the user id and name added
 * through the IUserNameFill accessors. The static fromObjectToMap flattens a list into string maps
 * holding the user name and the six counts. It can optionally append a totals row, following the
 * same rules as the per-item version.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.managekit.util.IUserNameFill;

import org.apache.commons.collections4.CollectionUtils;

public class UserAccessModel extends AccessModel implements IUserNameFill {

    private String userId;
    private String userName;


    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns null for a null or empty list. Otherwise there is one map per model in input order.
     * When summon is true, one more map is added whose FUSERNAME is the localized total label.
     */
    public static final List<Map<String, String>> fromObjectToMap(List<UserAccessModel> models, boolean summon) {
        if (CollectionUtils.isEmpty(models)) {
            return null;
        }
        List<Map<String, String>> res = new ArrayList<>(models.size());
        int totalVisit = 0;
        int totalExport = 0;
        int totalPrint = 0;
        int totalSave = 0;
        int totalEdit = 0;
        for (UserAccessModel model : models) {
            Map<String, String> temp = new HashMap<>(8);
            temp.put("FUSERNAME", model.getUserName());
            temp.put("FVISIT", String.valueOf(model.getiVisit()));
            temp.put("FEXPORT", String.valueOf(model.getiExport()));
            temp.put("FPRINT", String.valueOf(model.getiPrint()));
            temp.put("FSAVE", String.valueOf(model.getiSaveSnapShot()));
            temp.put("FEDIT", String.valueOf(model.getiEditSnapShot()));
            temp.put("FTOTAL", String.valueOf(model.getTotal()));
            // Adding the row before accumulating changes nothing. The totals only read the same
            // model's counters.
            res.add(temp);
            if (summon) {
                totalVisit += model.getiVisit();
                totalExport += model.getiExport();
                totalPrint += model.getiPrint();
                totalSave += model.getiSaveSnapShot();
                totalEdit += model.getiEditSnapShot();
            }
        }
        // The total row's FTOTAL adds up the five column sums, not each row's stored FTOTAL. For
        // example, users with (visit 2, export 1) and (visit 4) give FVISIT "6", FEXPORT "1" and
        // FTOTAL "7".
        if (summon) {
            int total = totalVisit + totalExport + totalPrint + totalSave + totalEdit;
            Map<String, String> totalMap = new HashMap<>(8);
            totalMap.put("FUSERNAME", MserviceRptMessages.getMLS("exportExcelTotal", "合计"));
            totalMap.put("FVISIT", String.valueOf(totalVisit));
            totalMap.put("FEXPORT", String.valueOf(totalExport));
            totalMap.put("FPRINT", String.valueOf(totalPrint));
            totalMap.put("FSAVE", String.valueOf(totalSave));
            totalMap.put("FEDIT", String.valueOf(totalEdit));
            totalMap.put("FTOTAL", String.valueOf(total));
            res.add(totalMap);
        }
        return res;
    }
}
