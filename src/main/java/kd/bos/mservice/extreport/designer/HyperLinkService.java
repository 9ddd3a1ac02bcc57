/*
 * Turns a class name into a CustomHyperLinkAccessor, either to check it or to instantiate it and
 * translate its declared hyperlink parameters. It also stores hyperlink parameters or bill id
 * lists in the session, each under a new random UUID key that is returned to the caller.
 * checkClassName reports failure as a map with one ERROR entry instead of throwing.
 * initCustomHyperLinkParams lets every failure propagate to its caller.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.bos.qing.api.customtable.interfaces.CustomHyperLinkAccessor;
import com.dornemex.bos.qing.api.customtable.model.CustomHyperParam;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.old.rpts.web.util.CustomParamTranslator;

public class HyperLinkService implements IQingContextable {

    /**
     * Map key under which checkClassName stores its single failure message.
     */
    private static final String ERROR = "ERROR";
    private QingContext qingContext;

    public HyperLinkService() {
    }

    public HyperLinkService(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    /**
     * Runs the same lookup and construction as checkClassName but without catching anything. A
     * class outside the interface fails at asSubclass with ClassCastException, and a bad or
     * inaccessible no-arg constructor fails at newInstance. The accessor's initParams result is
     * converted to IParameter values before returning.
     */
    public Map<String, IParameter> initCustomHyperLinkParams(String className) throws Exception {
        // Passing false loads the class without initializing it, so static initializers run only
        // when newInstance is called.
        Class<? extends CustomHyperLinkAccessor> clazz = Class.forName(className, false, HyperLinkService.class.getClassLoader())
                .asSubclass(CustomHyperLinkAccessor.class);
        CustomHyperLinkAccessor accessor = clazz.newInstance();
        Map<String, CustomHyperParam> customHyperParams = accessor.initParams();
        return CustomParamTranslator.toParameters(customHyperParams);
    }

    /**
     * An empty returned map means the class was found, implements CustomHyperLinkAccessor and
     * could be constructed. Each branch writes the ERROR key once, so a failing check yields
     * exactly one entry. A null className throws NullPointerException in Class.forName and ends in
     * the generic branch.
     */
    public Map<String, String> checkClassName(String className) {
        Map<String, String> errorMsg = new HashMap<>(4);
        try {
            Class<?> clazz = Class.forName(className, false, HyperLinkService.class.getClassLoader());
            if (CustomHyperLinkAccessor.class.isAssignableFrom(clazz)) {
                // The instance is created only to prove the no-arg constructor works, and is then
                // discarded.
                clazz.newInstance();
            } else {
                // The localized message gets #1 replaced by the class name and #2 by the
                // interface's simple name.
                errorMsg.put(ERROR, MserviceRptMessages.getMLS("class1NeedsToImplementInterface2", "\u7c7b\u201c#1\u201d\u9700\u8981\u5b9e\u73b0\u63a5\u53e3\uff1a#2").replace("#1", className)
                        .replace("#2", CustomHyperLinkAccessor.class.getSimpleName()));
            }
        } catch (ClassNotFoundException e) {
            errorMsg.put(ERROR, MserviceRptMessages.getMLS("class1NotFound", "\u627e\u4e0d\u5230\u7c7b\u201c#1\u201d").replace("#1", className));
        } catch (InstantiationException e) {
            // Raised for abstract classes, interfaces or classes lacking a no-arg constructor.
            errorMsg.put(ERROR, MserviceRptMessages.getMLS("unableToInstantiateClass1CheckForCorrectNoArgConstructor", "\u65e0\u6cd5\u5b9e\u4f8b\u5316\u7c7b\u201c#1\u201d\uff0c\u8bf7\u68c0\u67e5\u6709\u6b63\u786e\u7684\u65e0\u53c2\u6784\u9020\u5668").replace("#1", className));
        } catch (IllegalAccessException e) {
            // Raised when the no-arg constructor exists but is not accessible from here, for
            // example when it is private.
            errorMsg.put(ERROR, MserviceRptMessages.getMLS("unableToInstantiateClass1CheckNoArgConstructorAccessModifier", "\u65e0\u6cd5\u5b9e\u4f8b\u5316\u7c7b\u201c#1\u201d\uff0c\u8bf7\u68c0\u67e5\u65e0\u53c2\u6784\u9020\u5668\u7684\u6743\u9650\u4fee\u9970\u7b26").replace("#1", className));
        } catch (Exception e) {
            // Catches anything else, such as an exception thrown by the constructor itself; only
            // this case is logged with its stack trace.
            LogUtil.error("checkClassName " + className + " error: " + e.getMessage(), e);
            errorMsg.put(ERROR, MserviceRptMessages.getMLS("unknownError", "\u672a\u77e5\u7684\u9519\u8bef"));
        }
        return errorMsg;
    }

    /**
     * The raw maps are converted to CustomHyperParam objects and stored as one JSON string. Every
     * call makes a new key, so caching the same parameters twice leaves two session entries.
     */
    public String cacheCustomHyperLinkParams(Map<String, Map<String, Object>> params) {
        String paramKey = UUID.randomUUID().toString();
        Map<String, CustomHyperParam> hyperParamMap = CustomParamTranslator.toCustomHyperParams(params);
        QingSessionUtil.set(paramKey, JsonUtil.encodeToString(hyperParamMap));
        return paramKey;
    }

    /**
     * Stores the list's toString form, so ids a and b are stored as "[a, b]" and a reader must
     * parse that bracketed, comma-separated text. A null list throws NullPointerException.
     */
    public String cacheBillIds(List<String> ids) {
        String idsKey = UUID.randomUUID().toString();
        QingSessionUtil.set(idsKey, ids.toString());
        return idsKey;
    }
}
