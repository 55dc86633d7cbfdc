/*
 * Holds a global logging flag, on by default, that any code can flip.
 */
package app.graphics;

/**
 * 日志开关
 */
public class LogSwitch {
	public static boolean enabled = true;
}
