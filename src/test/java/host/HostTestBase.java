package host;

import com.dornemex.bos.qing.common.context.QingContext;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Starts the host runner on a fresh database and data folder for each test, and sends it requests.
 */
public abstract class HostTestBase {

	protected static final Gson GSON = new Gson();

	@TempDir
	protected Path dataDir;

	protected HostRunner runner;

	@BeforeEach
	void startHost() throws Exception {
		System.setProperty("qing.data.dir", dataDir.toString());
		// Each test gets a fresh, randomly named in-memory database. DB_CLOSE_DELAY=-1 keeps it
		// alive between connections for the life of the JVM.
		System.setProperty("qing.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
		System.setProperty("qing.user.id", "user1");
		// a new host starts with no request context of an earlier one (its user included)
		QingContext.setCurrent(null);
		// The runner is built after the properties are set, so these settings apply to it.
		runner = new HostRunner();
	}

	/** Sends a .do request with the given string parameters; returns the whole reply. */
	protected JsonObject callDo(String path, String method, Map<String, ?> params) {
		return JsonParser.parseString(runner.handle(path + " " + method + " " + GSON.toJson(params))).getAsJsonObject();
	}

	/** Runs the requests in a runner process of its own on this test's data folder, with the given settings
	 * ("-Dname=value"); returns its standard output. */
	protected String runInOwnProcess(String requests, String... settings) throws Exception {
		// The child JVM gets the same classpath, this test's data folder and the given settings,
		// but not this JVM's database URL or user.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Dqing.data.dir=" + dataDir));
		command.addAll(List.of(settings));
		// The -D settings must come before the main class name, or they would be passed to the
		// program as arguments. The requests file path is the program's only argument.
		command.addAll(List.of(HostRunner.class.getName(),
				Files.writeString(dataDir.resolve("requests.txt"), requests).toString()));
		// Standard error is discarded so that the returned text holds only replies. readAllBytes
		// returns once the child closes its output.
		Process host = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		return new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Sends a Hessian call with the given arguments; returns the whole reply. */
	protected JsonObject callHessian(String service, String method, Object... args) {
		return JsonParser.parseString(runner.handle(service + " " + method + " " + GSON.toJson(args))).getAsJsonObject();
	}
}
