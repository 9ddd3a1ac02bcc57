// Stand-in for the host (the platform's BI server): starts the ext report service and answers requests from a file or standard input.
package host;

import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.MapDeserializer;
import com.caucho.hessian.io.SerializerFactory;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.server.dependency.QingHessianServiceFactory.QingHessianService;
import com.dornemex.bos.qing.common.framework.server.dependency.QingServiceFactory;
import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.schedule.AbstractScheduleEngine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.mservice.extreport.customservice.ExtReportInitializeService;
import kd.bos.mservice.qingshared.common.context.QingIntegratedContext;
import kd.bos.service.GetPromptService;
import kd.bos.service.ServiceFactory;
import kd.fi.bcm.CalculateMsService;

import org.h2.tools.RunScript;

/**
 * Settings (system properties): qing.data.dir (data folder, default ./data), qing.db.url (the platform database,
 * default an H2 file in the data folder), qing.user.id (the current user, default "1001"), qing.client.id (the
 * client whose Hessian calls this runner answers, default a new id).
 * Requests, one a line: {@code <path or Hessian service name> <method> <JSON>}; a .do path takes a JSON object of
 * string parameters, a Hessian service or a service put in the platform's ServiceFactory (QingRptService) a JSON array
 * of arguments (a byte array written as {"$base64": "..."}). Each reply is printed as one line of text.
 */
public class HostRunner {

	// replies: objects met again inside themselves and unreadable platform objects are marked (ReplyObjectsFactory);
	// arguments: whole numbers become int (long when too big), others double
	private static final Gson GSON = new GsonBuilder().serializeNulls()
			.setObjectToNumberStrategy(in -> {
				BigDecimal n = new BigDecimal(in.nextString());
				if (n.scale() > 0 || n.precision() - n.scale() > 18) {
					return n.doubleValue();
				}
				long whole = n.longValueExact();
				return whole == (int) whole ? (Number) Integer.valueOf((int) whole) : (Number) Long.valueOf(whole);
			}).registerTypeAdapterFactory(new ReplyObjectsFactory()).create();

	/**
	 * Replies are object graphs: an object met again inside itself is printed as "(cycle: Class)", and a platform
	 * class whose fields cannot be read (java.awt.Color...) as its toString().
	 */
	private static final class ReplyObjectsFactory implements TypeAdapterFactory {
		private final ThreadLocal<Set<Object>> path = ThreadLocal
				.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			TypeAdapter<T> delegate;
			try {
				delegate = gson.getDelegateAdapter(this, type);
			} catch (JsonIOException e) {
				return new TypeAdapter<T>() {
					@Override
					public void write(JsonWriter out, T value) throws IOException {
						out.value(value == null ? null : value.toString());
					}

					@Override
					public T read(JsonReader in) {
						throw new UnsupportedOperationException();
					}
				};
			}
			Class<?> raw = type.getRawType();
			if (raw.isPrimitive() || raw.isEnum() || raw == String.class || Number.class.isAssignableFrom(raw)
					|| raw == Boolean.class || raw == Character.class) {
				return delegate;
			}
			TypeAdapter<T> inner = delegate;
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					if (value == null) {
						out.nullValue();
					} else if (!path.get().add(value)) {
						out.value("(cycle: " + value.getClass().getSimpleName() + ")");
					} else {
						try {
							inner.write(out, value);
						} finally {
							path.get().remove(value);
						}
					}
				}

				@Override
				public T read(JsonReader in) throws IOException {
					return inner.read(in);
				}
			};
		}
	}

	// a fault's detail (the service's exception, with its stack) is read as a plain map: the reply shows the fault's
	// message
	private static final SerializerFactory FAULT_DETAILS_AS_MAPS = new SerializerFactory() {
		@Override
		public Deserializer getDeserializer(Class cl) throws HessianProtocolException {
			if (Throwable.class.isAssignableFrom(cl) || cl == StackTraceElement.class) {
				return new MapDeserializer(HashMap.class);
			}
			return super.getDeserializer(cl);
		}
	};

	private static final Gson BEAN_GSON = new GsonBuilder().registerTypeAdapter(byte[].class,
			(JsonDeserializer<byte[]>) (json, type, ctx) -> Base64.getDecoder().decode(json.getAsString())).create();

	private static boolean started;

	private final QingContext context;

	// the client (designer) this runner answers: Hessian calls run in its request context
	private final String clientID = System.getProperty("qing.client.id", UUID.randomUUID().toString());

	public HostRunner() throws Exception {
		File dataDir = new File(System.getProperty("qing.data.dir", "data")).getAbsoluteFile();
		dataDir.mkdirs();
		System.setProperty("qing.data.dir", dataDir.getPath());
		if (System.getProperty("qing.db.url") == null) {
			System.setProperty("qing.db.url", "jdbc:h2:" + new File(dataDir, "qing").getPath());
		}
		if (System.getProperty("qing.user.id") == null) {
			System.setProperty("qing.user.id", "1001");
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
			ServiceFactory.putService("GetPromptService", GetPromptService.class.getName());
			ServiceFactory.putService("CalculateMsService", CalculateMsService.class.getName());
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
		List<Object> args = new ArrayList<Object>();
		if (!json.isEmpty()) {
			for (JsonElement arg : JsonParser.parseString(json).getAsJsonArray()) {
				args.add(toArgument(arg));
			}
		}
		ByteArrayOutputStream call = new ByteArrayOutputStream();
		HessianOutput out = new HessianOutput(call);
		out.call(method, args.toArray());
		out.flush();
		QingHessianService service = new QingHessianService();
		service.setQingContext(context);
		String reply;
		ServerRequestInvokeContext.set(new ServerRequestInvokeContext(clientID));
		try {
			reply = new String(service.invoke(serviceName, call.toByteArray()), StandardCharsets.UTF_8);
		} finally {
			ServerRequestInvokeContext.set(null);
		}
		JsonObject replyObject = JsonParser.parseString(reply).getAsJsonObject();
		if (!replyObject.has("data") || !replyObject.get("data").isJsonPrimitive()) {
			return reply;
		}
		String fileName = replyObject.get("data").getAsString();
		byte[] encoded = FileFactory.getFileContent(QingTempFileType.EXPORT, fileName);
		HessianInput in = new HessianInput(new ByteArrayInputStream(encoded));
		in.setSerializerFactory(FAULT_DETAILS_AS_MAPS);
		Object result = in.readReply(Object.class);
		return GSON.toJson(Map.of("success", true, "data", result == null ? "null" : result));
	}

	// a JSON object with "$class" stands for an object of that class (its fields by name; byte[] as Base64 text),
	// sent typed as a client sends it; {"$base64": "..."} is a byte array; any other object is sent as an untyped
	// map (a HashMap), which the service reads as the bean or map its method takes; all this in any depth of objects
	// and arrays
	private static Object toArgument(JsonElement arg) throws ClassNotFoundException {
		if (arg.isJsonObject() && arg.getAsJsonObject().size() == 1 && arg.getAsJsonObject().has("$base64")) {
			return Base64.getDecoder().decode(arg.getAsJsonObject().get("$base64").getAsString());
		}
		if (arg.isJsonObject() && arg.getAsJsonObject().has("$class")) {
			JsonObject fields = arg.getAsJsonObject().deepCopy();
			Class<?> type = Class.forName(fields.remove("$class").getAsString());
			return BEAN_GSON.fromJson(fields, type);
		}
		if (arg.isJsonObject()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : arg.getAsJsonObject().entrySet()) {
				map.put(entry.getKey(), toArgument(entry.getValue()));
			}
			return map;
		}
		if (arg.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement element : arg.getAsJsonArray()) {
				list.add(toArgument(element));
			}
			return list;
		}
		return GSON.fromJson(arg, Object.class);
	}

	public static void main(String[] args) throws Exception {
		// standard output carries the replies alone; what a library prints there goes to standard error
		PrintStream replies = System.out;
		System.setOut(System.err);
		HostRunner runner = new HostRunner();
		InputStream input = args.length > 0 ? new FileInputStream(args[0]) : System.in;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isBlank() && !line.startsWith("#")) {
					replies.println(runner.handle(line));
				}
			}
		}
		System.exit(0);
	}
}
