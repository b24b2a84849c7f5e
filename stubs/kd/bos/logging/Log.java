package kd.bos.logging;

/**
 * Stand-in for the platform's log, which LogFactory hands on to the JDK's logging.
 */
public interface Log {
	/**
	 * Each {} of the message is filled by the next argument.
	 */
	void info(String message, Object... args);

	void error(Throwable e);
}
