// Stand-in for the platform's class com.dornemex.bos.qing.behavior.stat.domain.StatisticsDomainFactory.
package com.dornemex.bos.qing.behavior.stat.domain;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.behavior.stat.model.StatisticsAppEnum;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;

// The statistics domain class of each app, as registered. The platform records through the ext-report app's
// domain (recordOperation) the user's visits (operation 0), exports (2) and prints (3, a pdf made with the page's
// print setup) of a publish (source type 0) or a snapshot (1), as the runtime opens, exports or prints it.
public class StatisticsDomainFactory {
	private static final Map<StatisticsAppEnum, Class<?>> DOMAINS = new ConcurrentHashMap<StatisticsAppEnum, Class<?>>();

	private StatisticsDomainFactory() {
	}

	public static void register(StatisticsAppEnum app, Class<?> domainClass) {
		DOMAINS.put(app, domainClass);
	}

	public static Class<?> getDomainClass(StatisticsAppEnum app) {
		return DOMAINS.get(app);
	}

	// after a successful request to the ext-report runtime: records what it opened, exported or printed
	public static void recordRuntimeUse(String path, String methodName, Map<String, String> params, byte[] reply)
			throws ReflectiveOperationException {
		if (!"/qing_rpt/runtime.do".equals(path) || reply == null || reply.length == 0) {
			return;
		}
		String source = null;
		String operation = "0";
		if ("loadExtReportInfo".equals(methodName) && StringUtils.isNotBlank(params.get("publishId"))) {
			source = params.get("publishId") + ",0";
		} else if ("loadExtReportSnapInfo".equals(methodName)) {
			source = params.get("snapId") + ",1";
		} else if ("exportToFile".equals(methodName)) {
			source = QingSessionUtil.get("statistics.source:" + params.get("pageId"));
			operation = "pdf".equalsIgnoreCase(params.get("exportType")) ? "3" : "2";
		}
		if (source == null) {
			return;
		}
		JsonObject json = JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject();
		if (!json.get("success").getAsBoolean()) {
			return;
		}
		if ("0".equals(operation)) {
			QingSessionUtil.set("statistics.source:" + json.getAsJsonObject("data").get("pageId").getAsString(), source);
		}
		Class<?> domainClass = DOMAINS.get(StatisticsAppEnum.APP_QING_RPT);
		String[] idAndType = source.split(",");
		domainClass.getMethod("recordOperation", IDBExcuter.class, String.class, String.class, String.class, String.class)
				.invoke(domainClass.getDeclaredConstructor().newInstance(), DBExcuterImpl.getInstance(),
						QingContext.getCurrent().getUserId(), idAndType[0], idAndType[1], operation);
	}
}
