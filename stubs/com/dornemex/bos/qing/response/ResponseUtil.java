// Stand-in for the platform's class com.dornemex.bos.qing.response.ResponseUtil.
package com.dornemex.bos.qing.response;

import java.nio.charset.StandardCharsets;

import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

// The reply bytes of a service call: UTF-8 JSON,
// {"success":true,"data":...} or {"success":false,"errorCode":...,"errorMsg":"..."}.
public class ResponseUtil {

	// the error code of a failure that is not one of the platform's exceptions
	public static final int UNKNOWN_ERROR_CODE = -1;

	private ResponseUtil() {
	}

	public static byte[] output(ResponseSuccessWrap wrap) {
		return output(JsonUtil.getGson(), wrap);
	}

	// the data encoded with the parser's own adapters
	public static byte[] output(JsonUtil.CustomJsonParser parser, ResponseSuccessWrap wrap) {
		return output(parser.getGson(), wrap);
	}

	private static byte[] output(Gson gson, ResponseSuccessWrap wrap) {
		JsonObject json = new JsonObject();
		json.addProperty("success", true);
		Object data = wrap == null ? null : wrap.getData();
		json.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
		return toBytes(json);
	}

	public static byte[] output(Throwable e) {
		JsonObject json = new JsonObject();
		json.addProperty("success", false);
		int code = UNKNOWN_ERROR_CODE;
		if (e instanceof AbstractQingException) {
			code = ((AbstractQingException) e).getErrorCode();
		} else if (e != null) {
			LogUtil.error("service failed", e);
		}
		json.addProperty("errorCode", code);
		String msg = e == null ? null : e.getMessage();
		if (msg == null && e != null) {
			msg = e.getClass().getName();
		}
		json.addProperty("errorMsg", msg);
		return toBytes(json);
	}

	private static byte[] toBytes(JsonObject json) {
		return JsonUtil.getGson().newBuilder().serializeNulls().create().toJson(json).getBytes(StandardCharsets.UTF_8);
	}
}
