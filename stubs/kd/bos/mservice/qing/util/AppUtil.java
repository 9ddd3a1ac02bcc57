// Stand-in for the platform's class kd.bos.mservice.qing.util.AppUtil.
package kd.bos.mservice.qing.util;

import com.dornemex.bos.qing.common.exception.AbstractQingException;

import java.util.Arrays;

// The app permission check: an app (by number, or a data center named after it) listed in the setting
// qing.app.denied (comma-separated) is refused; any other app is allowed.
public class AppUtil {

	private AppUtil() {
	}

	public static void checkAppPerm(String appNumber) throws AbstractQingException {
		String denied = System.getProperty("qing.app.denied", "");
		if (appNumber != null && Arrays.stream(denied.split(",")).map(String::trim).anyMatch(appNumber::equals)) {
			throw new AppPermException("No permission for the app " + appNumber + ".");
		}
	}

	private static final class AppPermException extends AbstractQingException {
		private static final long serialVersionUID = 1L;

		AppPermException(String message) {
			super(message, 3010010);
		}
	}
}
