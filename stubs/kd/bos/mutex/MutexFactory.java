// Stand-in for the platform's class kd.bos.mutex.MutexFactory.
// Locks shared by every process on the same data folder: they are kept in the file <qing.data.dir>/mutex-locks.json,
// which a process holds (a file lock) while it reads and changes them.
package kd.bos.mutex;

import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.context.RequestContext;

public final class MutexFactory {
	private static final Gson GSON = new Gson();
	private static final Type LOCKS = new TypeToken<HashMap<String, Map<String, String>>>() {
	}.getType();

	private MutexFactory() {
	}

	public static DataMutex createDataMutex() {
		return new FileDataMutex();
	}

	// runs the change on the locks of the data folder while no other process or thread reads them, and keeps the result
	private static synchronized <T> T withLocks(Function<Map<String, Map<String, String>>, T> change) {
		Path file = FileFactory.getDataDir().toPath().resolve("mutex-locks.json");
		try (FileChannel channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.READ,
				StandardOpenOption.WRITE); FileLock held = channel.lock()) {
			ByteBuffer in = ByteBuffer.allocate((int) channel.size());
			while (in.hasRemaining() && channel.read(in) > 0) {
			}
			Map<String, Map<String, String>> locks = in.position() == 0 ? new HashMap<>()
					: GSON.fromJson(new String(in.array(), StandardCharsets.UTF_8), LOCKS);
			T result = change.apply(locks);
			channel.truncate(0).write(ByteBuffer.wrap(GSON.toJson(locks).getBytes(StandardCharsets.UTF_8)), 0);
			return result;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static final class FileDataMutex implements DataMutex {
		private Map<String, String> lockInfo;

		@Override
		public boolean require(String dataObjId, String entityKey, String groupId, String operationKey, boolean isStrict) {
			RequestContext rc = RequestContext.get();
			Map<String, String> mine = new HashMap<>();
			mine.put("userid", rc.getUserId());
			mine.put("GLOBALSESSION", rc.getGlobalSessionId());
			mine.put("entitykey", entityKey);
			mine.put("groupid", groupId);
			mine.put("opkey", operationKey);
			mine.put("dataobjid", dataObjId);
			return withLocks(locks -> {
				String key = entityKey + '/' + dataObjId;
				Map<String, String> held = locks.get(key);
				if (held == null || (eq(held.get("userid"), rc.getUserId())
						&& eq(held.get("GLOBALSESSION"), rc.getGlobalSessionId()))) {
					locks.put(key, mine);
					lockInfo = null;
					return true;
				}
				lockInfo = new HashMap<>(held);
				return false;
			});
		}

		private static boolean eq(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}

		@Override
		public boolean release(String dataObjId, String entityKey, String operationKey) {
			return withLocks(locks -> locks.remove(entityKey + '/' + dataObjId) != null);
		}

		@Override
		public Map<String, String> getLockInfo() {
			return lockInfo;
		}

		@Override
		public void close() {
			lockInfo = null;
		}
	}
}
