/*
 * Service endpoints that take a map of string parameters, parse them, call RptCreateRecordDomain
 * and return its result serialized to bytes by ResponseUtil. An exception anywhere inside an
 * endpoint is caught and serialized instead, so callers receive bytes either way. The context,
 * transaction, DB executor and schedule engine arrive through setters. The domain is built once
 * from the DB executor and context and then cached, so setDbExcuter and setQingContext must run
 * before the first endpoint call. tx and scheduleEngine are only stored.
 */
package kd.bos.mservice.extreport.managekit.establish;

import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.schedule.IScheduleEngineable;
import com.dornemex.bos.qing.util.JsonUtil;

import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.establish.domain.RptCreateRecordDomain;
import kd.bos.mservice.extreport.managekit.establish.model.RptStatisticVo;

public class CreatorAspectService implements IQingContextable, IDBAccessable, IScheduleEngineable {
    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private IScheduleEngine scheduleEngine;

    /**
     * Cached domain that stays null until getRptCreateRecordDomain first runs. The field shares
     * its type's name, and Java tells the two apart by context.
     */
    private RptCreateRecordDomain RptCreateRecordDomain;


    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    public void setScheduleEngine(IScheduleEngine scheduleEngine) {
        this.scheduleEngine = scheduleEngine;
    }

    /**
     * Builds the domain from dbExcuter and qingContext as they stand at that moment. Later calls
     * to those setters do not reach the cached domain.
     */
    public RptCreateRecordDomain getRptCreateRecordDomain() {
        if (RptCreateRecordDomain == null) {
            RptCreateRecordDomain = new RptCreateRecordDomain(this.dbExcuter, this.qingContext);
        }
        return RptCreateRecordDomain;
    }

    /**
     * Expects creatorIds as a JSON list string and targetPage and pageSize as decimal integers.
     * For example, creatorIds ["a","b"] with targetPage "2" and pageSize "20" asks for page 2 of
     * 20 rows. A missing or non-numeric page value makes Integer.parseInt throw
     * NumberFormatException. field and order are passed on unchecked.
     */
    public byte[] loadNumericCreateRecordByIds(Map<String, String> params) {
        try {
            List<String> creatorIds = JsonUtil.decodeFromStringToList(params.get("creatorIds"), String.class);
            Integer targetPage = Integer.parseInt(params.get("targetPage"));
            Integer pageSize = Integer.parseInt(params.get("pageSize"));
            String field = params.get("field");
            String order = params.get("order");
            RptStatisticVo RptStatisticVo = getRptCreateRecordDomain().getRecordByMultCreators(creatorIds, targetPage, pageSize, field, order);
            ResponseSuccessWrap responseSuccessWrap = new ResponseSuccessWrap(RptStatisticVo);
            return ResponseUtil.output(responseSuccessWrap);
        } catch (Exception e) {
            // Any exception, whether from parsing above or from the domain, becomes bytes instead
            // of being rethrown, so callers must inspect the payload to tell a failure from a
            // success.
            return ResponseUtil.output(e);
        }
    }

    //根据人获取针对指定type详细信息
    public byte[] loadDetailBySinglePersonAndType(Map<String, String> params) {
        // Unlike the other loaders, creatorId and type stay raw strings here; type is handed to
        // the domain as text without parsing.
        try {
            String creatorId = params.get("creatorId");
            String type = params.get("type");
            String field = params.get("field");
            String order = params.get("order");
            Integer targetPage = Integer.parseInt(params.get("targetPage"));
            Integer pageSize = Integer.parseInt(params.get("pageSize"));
            RptStatisticVo RptStatisticVo = getRptCreateRecordDomain().getCreatorDetailInfoWithTypeByUserId(creatorId, type, targetPage, pageSize, field, order);
            ResponseSuccessWrap responseSuccessWrap = new ResponseSuccessWrap(RptStatisticVo);
            return ResponseUtil.output(responseSuccessWrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    /**
     * types and creatorIds are both decoded from JSON list strings, while name passes through
     * as-is and is null when the map lacks that key.
     */
    public byte[] loadDetailFromDataAspect(Map<String, String> params) {
        try {
            List<String> types = JsonUtil.decodeFromStringToList(params.get("types"), String.class);
            List<String> creatorIds = JsonUtil.decodeFromStringToList(params.get("creatorIds"), String.class);
            String name = params.get("name");
            String field = params.get("field");
            String order = params.get("order");
            Integer targetPage = Integer.parseInt(params.get("targetPage"));
            Integer pageSize = Integer.parseInt(params.get("pageSize"));
            RptStatisticVo RptStatisticVo = getRptCreateRecordDomain().getDetailFromData(types, creatorIds, name, targetPage, pageSize, field, order);
            ResponseSuccessWrap responseSuccessWrap = new ResponseSuccessWrap(RptStatisticVo);
            return ResponseUtil.output(responseSuccessWrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    /**
     * Reads the key appID, with capital ID, and wraps whatever checkPermission returns in a
     * success response.
     */
    public byte[] checkPermission(Map<String, String> params) {
        try {
            return ResponseUtil.output(new ResponseSuccessWrap(getRptCreateRecordDomain().checkPermission(params.get("appID"))));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    /**
     * Hands the whole parameter map to the domain and returns only the key string it gives back,
     * wrapped as a success; the file contents are not in this response.
     */
    public byte[]  exportExcel(Map<String, String> params) {
        try {
            String fileKey = getRptCreateRecordDomain().exportExcel(params);
            ResponseSuccessWrap responseSuccessWrap = new ResponseSuccessWrap(fileKey);
            return ResponseUtil.output(responseSuccessWrap);
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

}
