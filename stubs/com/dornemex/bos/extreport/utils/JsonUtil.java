// Stand-in for the platform's class com.dornemex.bos.extreport.utils.JsonUtil.
package com.dornemex.bos.extreport.utils;

// The ext report's JSON helper: the same as the platform's (Gson, custom decoders and parsers).
public class JsonUtil extends com.dornemex.bos.qing.util.JsonUtil {

	protected JsonUtil() {
	}
}
