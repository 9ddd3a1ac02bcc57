/*
 * Looks up localized report messages by key under one fixed resource path, through a given i18n
 * context or the current one.
 */
package kd.bos.mservice.extreport.common;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.i18n.II18nContext;

public class MserviceRptMessages {

    private static final String RESOURCES_PATH = "resources/mservice-qing-rpt";


    public static String getLangMessage(II18nContext i18nCtx, String key,String defaultInfo) {
        return i18nCtx.getLanManager().getLangMessage(key, RESOURCES_PATH, defaultInfo);
    }
    
    /**
     * Without a current context the lookup is skipped and defaultInfo is returned as is.
     */
    public static String getMLS(String key,String defaultInfo) {
        QingContext qingContext = QingContext.getCurrent();
        if(qingContext!=null)
            return qingContext.getIi18nContext().getLanManager().getLangMessage(key, RESOURCES_PATH, defaultInfo);
        return defaultInfo;
    }
    
}
