/*
 * Evaluates a batch of report formulas through a remote service. The expression map and the common
 * parameters are sent as JSON to the calculateFormulas operation of CalculateMsService, called
 * through DispatchServiceHelper with the "fi" and "bcm" arguments. The JSON reply is decoded into
 * a map keyed like the input, and each entry's value is written into the matching Parameter.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.dornemex.bos.extreport.formula.AbstractExtReportFunctionProvider;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Parameter;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;

public class WebBaseExtReportFunctionProvider extends AbstractExtReportFunctionProvider {
  @Override
  protected void remoteBatchExecuteFormula(Map<String, String> formulaExprMap, Map<String, Parameter> sortedParamMap) {
    final Object calcResult = DispatchServiceHelper.invokeBizService("fi", "bcm", "CalculateMsService",
            "calculateFormulas", new Object[] { JsonUtil.encodeToString(formulaExprMap), getJsonCommonParams() });
    final Map<String, Map> resultMap = (Map<String, Map>) JsonUtil.decodeFromString(String.valueOf(calcResult),
            Map.class);

    for (final Map.Entry<String, Map> entry : resultMap.entrySet()) {
      final Map value = entry.getValue();
      final Parameter param = sortedParamMap.get(entry.getKey());
      // The flag is read through its string form, so a missing flag reads as "null" and counts as
      // success.
      final boolean failed = Boolean.parseBoolean(String.valueOf(value.get("failed")));
      if (failed) {
        // A failed formula gets a fixed error marker as its value, and the service's "v" text is
        // logged as a warning.
        param.setValue("#QUERY ERROR");
        LogUtil.warn(String.valueOf(value.get("v")));
      } else {
        param.setValue(value.get("v"));
      }
    }

  }

  @Override
  protected void logWarnMsg(String content) {
    LogUtil.warn(content);
  }
}
