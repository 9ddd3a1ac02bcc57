/*
 * Exercises the queue between browser and local launcher for one session token, set fresh before
 * each test. A launcher counts as connected only after its first poll; a command sent before that
 * is refused, and a command sent after it is handed out by exactly one later poll. Responses sent
 * back by the launcher are read once by getResponse, and closing a session's last open client
 * queues USER_LOGOUT for that session's launcher.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.manage.ClientStateListenerMgr;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.UUID;

/**
 * The launcher: the browser (/qing_rpt/launcher.do) sends commands that the local launcher (launcherService) polls
 * with the browser's session token, and the launcher's responses are read back by the browser.
 */
class LauncherTest extends HostTestBase {

	private static final String PATH = "/qing_rpt/launcher.do";

	private String token;

	@BeforeEach
	void session() {
		// A new random token each test keeps one test's queued commands out of another's polls.
		token = UUID.randomUUID().toString();
		QingContext.getCurrent().setSessionID(token);
	}

	@Test
	void commandIsPolledByTheLauncherAndItsResponseReadBack() {
		assertFalse(connected());
		// The first poll is what connects the launcher: checkConnection answers false before it
		// and true after it.
		assertEquals(0, poll().size());
		assertTrue(connected());

		assertTrue(send("OPEN", "web1").get("data").getAsBoolean());
		JsonObject command = poll().get(0).getAsJsonObject();
		assertEquals("OPEN", command.get("command").getAsString());
		assertEquals("web1", command.get("clientId").getAsString());
		assertEquals(0, poll().size(), "a command is polled once");

		// The launcher answers with the token and the client id, and that client's responses are
		// drained by the first getResponse.
		callHessian("launcherService", "sendResponse", token, "web1", "{\"uuid\":\"u1\",\"command\":\"OPENED\"}");
		JsonArray responses = callDo(PATH, "getResponse", Map.of("clientId", "web1")).getAsJsonArray("data");
		assertEquals("OPENED", responses.get(0).getAsJsonObject().get("command").getAsString());
		assertEquals(0, callDo(PATH, "getResponse", Map.of("clientId", "web1")).getAsJsonArray("data").size());
	}

	@Test
	void commandBeforeTheLauncherConnectsIsRefused() {
		// Without a poll first, sendCommand answers false and nothing is queued.
		assertFalse(send("OPEN", "web1").get("data").getAsBoolean());
		assertEquals(0, poll().size());
	}

	@Test
	void unregisteredLauncherIsNoLongerConnected() {
		poll();
		callHessian("launcherService", "unregister", token);
		assertFalse(connected());
	}

	@Test
	void closingTheLastClientSendsTheLauncherALogout() throws Exception {
		poll();
		send("OPEN", "web1");
		send("OPEN", "web2");
		poll();

		// web2 is still open, so closing web1 queues nothing.
		ClientStateListenerMgr.getInstance().fireClientClosed(QingContext.getCurrent(), "web1");
		assertEquals(0, poll().size());
		ClientStateListenerMgr.getInstance().fireClientClosed(QingContext.getCurrent(), "web2");
		assertEquals("USER_LOGOUT", poll().get(0).getAsJsonObject().get("command").getAsString());

		// another session's last client closes after this one's: its logout goes to its own launcher
		QingContext.setCurrent(null);
		runner = new HostRunner();
		session();
		poll();
		send("OPEN", "web3");
		poll();
		ClientStateListenerMgr.getInstance().fireClientClosed(QingContext.getCurrent(), "web3");
		assertEquals("USER_LOGOUT", poll().get(0).getAsJsonObject().get("command").getAsString());
	}

	private boolean connected() {
		return callDo(PATH, "checkConnection", Map.of()).get("data").getAsBoolean();
	}

	private JsonObject send(String command, String clientId) {
		// Each command gets a random uuid inside its JSON text.
		return callDo(PATH, "sendCommand", Map.of("command",
				GSON.toJson(Map.of("uuid", UUID.randomUUID().toString(), "clientId", clientId, "command", command))));
	}

	private JsonArray poll() {
		return callHessian("launcherService", "polling", token).getAsJsonArray("data");
	}
}
