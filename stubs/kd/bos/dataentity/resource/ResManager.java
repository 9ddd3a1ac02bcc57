// Stand-in for the platform's class kd.bos.dataentity.resource.ResManager.
// Answers the default text.
package kd.bos.dataentity.resource;

public final class ResManager {
	private ResManager() {
	}

	public static String loadKDString(String defaultText, String resourceId, String project, Object... args) {
		if (args == null || args.length == 0) {
			return defaultText;
		}
		return String.format(defaultText, args);
	}
}
