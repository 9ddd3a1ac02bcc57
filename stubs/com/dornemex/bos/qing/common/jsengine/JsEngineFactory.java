// Stand-in for the platform's class com.dornemex.bos.qing.common.jsengine.JsEngineFactory.
package com.dornemex.bos.qing.common.jsengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dornemex.bos.qing.common.jsengine.exception.JavaScriptException;

public class JsEngineFactory {

	public static IJsRtEnv createJsEngine(Map<String, Object> prePutObjects, String[] scriptPaths)
			throws JavaScriptException {
		final Map<String, Object> objects = prePutObjects == null ? Collections.<String, Object>emptyMap()
				: new LinkedHashMap<String, Object>(prePutObjects);
		final Map<String, String> scripts = new LinkedHashMap<String, String>();
		if (scriptPaths != null) {
			for (String path : scriptPaths) {
				InputStream in = JsEngineFactory.class.getResourceAsStream(path);
				if (in == null) {
					throw new JavaScriptException("script not found on the class path: " + path);
				}
				try (InputStream is = in) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					is.transferTo(out);
					scripts.put(path, new String(out.toByteArray(), StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new JavaScriptException("cannot read script " + path, e);
				}
			}
		}
		return new IJsRtEnv() {
			@Override
			public Object executeFunction(String functionName, Object... args) {
				// No script ever runs here, since this always throws
				// UnsupportedOperationException, whereas the platform's engine executes the loaded
				// scripts.
				throw new UnsupportedOperationException("no JavaScript engine in this runtime: cannot run " + functionName
						+ " (" + scripts.size() + " scripts and " + objects.size() + " objects loaded)");
			}
		};
	}
}
