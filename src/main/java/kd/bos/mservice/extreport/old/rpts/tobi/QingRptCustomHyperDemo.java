/*
 * Supplies the parameters for a custom report hyperlink and handles the jump it triggers.
 * initParams builds one parameter for each ParamType value. jump takes the chosen parameters and a
 * context map, and answers with a localized confirmation box on the form view found in that
 * context.
 */
package kd.bos.mservice.extreport.old.rpts.tobi;

import com.dornemex.bos.qing.api.customtable.interfaces.CustomHyperLinkAccessor;
import com.dornemex.bos.qing.api.customtable.model.CustomHyperParam;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.mservice.extreport.common.MserviceRptMessages;

public class QingRptCustomHyperDemo implements CustomHyperLinkAccessor {

    @Override
    public Map<String, CustomHyperParam> initParams() {
        // LinkedHashMap keeps the ParamType declaration order, so parameters come back in enum
        // order; 8 is only the initial capacity hint.
        Map<String, CustomHyperParam> params = new LinkedHashMap<>(8);
        for (CustomHyperParam.ParamType type : CustomHyperParam.ParamType.values()) {
            // The key is the type name plus "_param", so a type named X is stored under "X_param",
            // with X as the second argument.
            CustomHyperParam parameter = new CustomHyperParam(type.name() + "_param", type.name(), true);
            parameter.setParamType(type);
            params.put(parameter.getName(), parameter);
        }
        return params;
    }


    public void jump(Map<String, CustomHyperParam> parameters, Map<String, Object> context) {
        // The context must hold an IFormView under "view", since both branches below call
        // showConfirm on it.
        IFormView view = (IFormView) context.get("view");
        if (parameters != null && !parameters.isEmpty()) {
            Map<String, Object> showMap = new LinkedHashMap<>(parameters.size());
            Iterator<Map.Entry<String, CustomHyperParam>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CustomHyperParam> entry = iterator.next();
                CustomHyperParam entryValue = entry.getValue();
                // Entries with a null parameter are skipped rather than stored with a null value.
                if (entryValue != null) {
                    showMap.put(entry.getKey(), entryValue.getValue());
                }
            }
            view.showConfirm(MserviceRptMessages.getMLS("codeCustomizationQuerySuccess", "代码定制联查成功！"), MessageBoxOptions.OK);
        } else {
            view.showConfirm(MserviceRptMessages.getMLS("codeCustomizationQuerySuccess", "代码定制联查成功！"), MessageBoxOptions.OK);
        }

    }
}
