/*
 * Builds a four-column table of id, number, name and parent id for the organizations in the
 * current context's business-unit range. The range ids come from a system variable and the rows
 * are loaded through the bos_org cache. Rows are then sorted by organization number.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mservice.extreport.dataset.model.bo.ResultTable;
import kd.bos.mservice.extreport.util.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 业务单元组织范围
 **/
public class OrgRangeManage {

    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String PARENTID = "parentId";

    public static ResultTable getOrgRangeList(QingContext qingContext) {
        // Unchecked cast: the system variable is expected to hold a collection of Long org ids,
        // which feeds the "in" filter below.
        Collection<Long> values = (Collection<Long>) qingContext.getSystemVar(SystemVarType.BIZ_UNIT_ORGRANG_ID);

        QFilter filter = new QFilter(ID, "in", values);
        // The returned map's iteration order does not matter, because the rows are sorted
        // afterwards.
        Map<Object, DynamicObject> orgs = BusinessDataServiceHelper.loadFromCache("bos_org", "id,number,name,parent.id", new QFilter[]{filter});

        // Column indexes must match the order in which values are appended to dataRow below: id 0,
        // number 1, name 2, parent 3.
        Map<String, Integer> columnMap = new HashMap<>(4);
        columnMap.put(ID, 0);
        columnMap.put(NUMBER, 1);
        columnMap.put(NAME, 2);
        // The parent column is registered under the lowercase literal "parentid".
        columnMap.put("parentid", 3);

        ResultTable resultTable = new ResultTable(new ResultTable.ResultColumnInfo(columnMap, null));
        for (Map.Entry<Object, DynamicObject> ent : orgs.entrySet()) {
            final DynamicObject dy = ent.getValue();
            final List<Object> dataRow = new ArrayList<>(4);
            dataRow.add(dy.getString(ID));
            dataRow.add(dy.getString(NUMBER));
            dataRow.add(dy.getString(NAME));
            // The parent id is read through the dotted property path requested in the field list
            // above.
            dataRow.add(dy.getString("parent.id"));
            resultTable.addRow(new ResultTable.ResultRow(dataRow));
        }

        // Sorts ascending by column 1, the number, as plain string comparison, so "10" sorts
        // before "9".
        resultTable.sort(new Comparator<ResultTable.ResultRow>() {
            @Override
            public int compare(ResultTable.ResultRow from, ResultTable.ResultRow to) {
                String fromCompareStr = StringUtils.getObjectString(from.getValue(1));
                String toCompareStr = StringUtils.getObjectString(to.getValue(1));
                return fromCompareStr.compareTo(toCompareStr);
            }
        });
        return resultTable;
    }
}
