package kd.bos.orm.query;

/**
 * Stand-in for the platform's comparisons, those that QFilter can test.
 */
public class QCP {
	public static final String equals = "=";
	public static final String in = "in";
}
