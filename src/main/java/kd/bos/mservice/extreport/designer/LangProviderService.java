/*
 * Fetches the prompt texts of a project in the current user's locale from a platform service and
 * returns them as a key-to-text map; on any failure the map is empty.
 */
package kd.bos.mservice.extreport.designer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.bos.qing.common.context.QingContext;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 多语言提示词条服务
 */
public class LangProviderService {
    /**
     * The resource name is built as project, underscore, locale and ".properties", so project
     * "rpt" in locale zh_CN asks for "rpt_zh_CN.properties". A null result or an unsuccessful
     * result leaves the empty map in place.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getLang(String project) {
        Map<String, String> result = new HashMap<>(8);
        try {
            QingContext qingContext = QingContext.getCurrent();
            Locale locale = qingContext.getIi18nContext().getLanManager().getLocale();
            ApiResult apiResult = (ApiResult) DispatchServiceHelper.invokeBOSService("bos", "GetPromptService", "getPrompt", new Object[]{project + "_" + locale + ".properties", null, locale.toString(), project});

            if (apiResult != null && apiResult.getSuccess()) {
                String data = (String) apiResult.getData();
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                result = gson.fromJson(data, type);
            }
        } catch (Exception e) {
            // Every exception, including a missing current context, is swallowed, and the empty
            // map created above is returned.
            return result;
        }
        return result;
    }
}
