// Stand-in for the host (the platform's BI server): starts the ext report service and answers requests from a file or standard input.
package host;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.server.dependency.QingHessianServiceFactory.QingHessianService;
import com.dornemex.bos.qing.common.framework.server.dependency.QingServiceFactory;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.schedule.AbstractScheduleEngine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.customservice.ExtReportInitializeService;
import kd.bos.mservice.qingshared.common.context.QingIntegratedContext;
import kd.bos.service.ServiceFactory;

import org.h2.tools.RunScript;

/**
 * Settings (system properties): qing.data.dir (data folder, default ./data), qing.db.url (the platform database,
 * default an H2 file in the data folder), qing.user.id (the current user, default "user1").
 * Requests, one a line: {@code <path or Hessian service name> <method> <JSON>}; a .do path takes a JSON object of
 * string parameters, a Hessian service or a service put in the platform's ServiceFactory (QingRptService) a JSON array
 * of arguments (a byte array written as {"$base64": "..."}). Each reply is printed as one line of text.
 */
public class HostRunner {

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private static boolean started;

	private final QingContext context;

	public HostRunner() throws Exception {
		File dataDir = new File(System.getProperty("qing.data.dir", "data")).getAbsoluteFile();
		dataDir.mkdirs();
		System.setProperty("qing.data.dir", dataDir.getPath());
		if (System.getProperty("qing.db.url") == null) {
			System.setProperty("qing.db.url", "jdbc:h2:" + new File(dataDir, "qing").getPath());
		}
		if (System.getProperty("qing.user.id") == null) {
			System.setProperty("qing.user.id", "user1");
		}
		applySchema();
		context = new QingIntegratedContext();
		QingContext.setCurrent(context);
		startService();
	}

	// the host starts the service once: initialize() registers every service for the whole process
	private static synchronized void startService() {
		if (!started) {
			QingServiceFactory.setScheduleEngine(new AbstractScheduleEngine() {
			});
			new ExtReportInitializeService().initialize();
			started = true;
		}
	}

	private static void applySchema() throws Exception {
		try (Connection conn = DriverManager.getConnection(System.getProperty("qing.db.url"),
				System.getProperty("qing.db.user", "sa"), System.getProperty("qing.db.password", ""));
				InputStream in = HostRunner.class.getResourceAsStream("/schema.sql");
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			RunScript.execute(conn, reader);
		}
	}

	/**
	 * Answers one request line and returns the reply as text.
	 */
	public String handle(String line) {
		String[] parts = line.trim().split("\\s+", 3);
		if (parts.length < 2) {
			return "{\"success\":false,\"errorMsg\":\"expected: <path or service> <method> <JSON>\"}";
		}
		String json = parts.length > 2 ? parts[2] : "";
		QingContext.setCurrent(context);
		try {
			if (parts[0].startsWith("/")) {
				return callDo(parts[0], parts[1], json);
			}
			if (ServiceFactory.hasService(parts[0])) {
				return callService(parts[0], parts[1], json);
			}
			return callHessian(parts[0], parts[1], json);
		} catch (Throwable e) {
			return GSON.toJson(Map.of("success", false, "errorMsg", String.valueOf(e)));
		}
	}

	public String callDo(String path, String method, String json) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (!json.isEmpty()) {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				JsonElement value = entry.getValue();
				params.put(entry.getKey(), value.isJsonNull() ? null
						: value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
		}
		return new String(QingServiceFactory.dispatch(path, method, params), StandardCharsets.UTF_8);
	}

	public String callHessian(String serviceName, String method, String json) throws Throwable {
		List<Object> args = json.isEmpty() ? List.of()
				: GSON.fromJson(json, new TypeToken<List<Object>>() { }.getType());
		Object[] values = args.toArray();
		for (int i = 0; i < values.length; i++) {
			values[i] = bytesOrValue(values[i]);
		}
		ByteArrayOutputStream call = new ByteArrayOutputStream();
		HessianOutput out = new HessianOutput(call);
		out.call(method, values);
		out.flush();
		QingHessianService service = new QingHessianService();
		service.setQingContext(context);
		String reply = new String(service.invoke(serviceName, call.toByteArray()), StandardCharsets.UTF_8);
		JsonObject replyObject = JsonParser.parseString(reply).getAsJsonObject();
		if (!replyObject.has("data") || !replyObject.get("data").isJsonPrimitive()) {
			return reply;
		}
		String fileName = replyObject.get("data").getAsString();
		byte[] encoded = FileFactory.getFileContent(QingTempFileType.EXPORT, fileName);
		HessianInput in = new HessianInput(new ByteArrayInputStream(encoded));
		Object result = in.readReply(Object.class);
		return GSON.toJson(Map.of("success", true, "data", result == null ? "null" : result));
	}

	// a service put in the platform's ServiceFactory (QingRptService): the host calls the named public method with the
	// JSON array's arguments, each read as its parameter's type; a byte[] result is the reply itself
	public String callService(String serviceName, String method, String json) throws Throwable {
		JsonArray args = json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
		Object service = ServiceFactory.getService(serviceName);
		for (Method candidate : service.getClass().getMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.size()) {
				Type[] types = candidate.getGenericParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = GSON.fromJson(args.get(i), types[i]);
				}
				Object result;
				try {
					result = candidate.invoke(service, values);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				if (result instanceof byte[] reply) {
					return new String(reply, StandardCharsets.UTF_8);
				}
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("success", true);
				reply.put("data", result);
				return GSON.toJson(reply);
			}
		}
		throw new NoSuchMethodException(serviceName + "." + method + " with " + args.size() + " arguments");
	}

	// a JSON object goes as an untyped map (so the service reads it as its parameter's class); one written as
	// {"$base64": "..."} goes as a byte array
	private static Object bytesOrValue(Object value) {
		if (value instanceof Map<?, ?> map) {
			if (map.size() == 1 && map.get("$base64") instanceof String text) {
				return Base64.getDecoder().decode(text);
			}
			Map<Object, Object> plain = new HashMap<Object, Object>();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				plain.put(entry.getKey(), bytesOrValue(entry.getValue()));
			}
			return plain;
		}
		if (value instanceof List<?> list) {
			List<Object> plain = new ArrayList<Object>();
			for (Object item : list) {
				plain.add(bytesOrValue(item));
			}
			return plain;
		}
		return value;
	}

	public static void main(String[] args) throws Exception {
		HostRunner runner = new HostRunner();
		InputStream input = args.length > 0 ? new FileInputStream(args[0]) : System.in;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isBlank() && !line.startsWith("#")) {
					System.out.println(runner.handle(line));
				}
			}
		}
		System.exit(0);
	}
}
