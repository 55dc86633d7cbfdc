/*
 * Wraps Android's Log calls at five levels so that each one writes only while LogSwitch.enabled is
 * true. Every method passes the literal text "null" in place of a null message. The two Always
 * variants skip that switch and log warnings and errors unconditionally.
 */
package app.graphics;

import android.util.Log;

public class LogUtils {

	public static void logDebug(String tag, String message) {
		if (LogSwitch.enabled) {
			if (message == null) {
				Log.d(tag, "null");
			} else {
				Log.d(tag, message);
			}
		}
	}

	public static void logVerbose(String tag, String message) {
		if (LogSwitch.enabled) {
			if (message == null) {
				Log.v(tag, "null");
			} else {
				Log.v(tag, message);
			}
		}
	}

	public static void logInfo(String tag, String message) {
		if (LogSwitch.enabled) {
			if (message == null) {
				Log.i(tag, "null");
			} else {
				Log.i(tag, message);
			}
		}
	}

	public static void logWarn(String tag, String message) {
		if (LogSwitch.enabled) {
			if (message == null) {
				Log.w(tag, "null");
			} else {
				Log.w(tag, message);
			}
		}
	}

	public static void logError(String tag, String message) {
		if (LogSwitch.enabled) {
			if (message == null) {
				Log.e(tag, "null");
			} else {
				Log.e(tag, message);
			}
		}
	}

	/**
	 * Same output as logWarn, but LogSwitch.enabled is never checked.
	 */
	public static void logWarnAlways(String tag, String message) {
		if (message == null) {
			Log.w(tag, "null");
		} else {
			Log.w(tag, message);
		}
	}

	/**
	 * Same output as logError, with no LogSwitch check.
	 */
	public static void logErrorAlways(String tag, String message) {
		if (message == null) {
			Log.e(tag, "null");
		} else {
			Log.e(tag, message);
		}
	}
}
