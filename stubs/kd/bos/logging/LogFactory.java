package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the platform's log factory: each log hands on to java.util.logging.
 */
public class LogFactory {
	public static Log getLog(final Class<?> type) {
		final Logger logger = Logger.getLogger(type.getName());
		return new Log() {
			@Override
			public void info(final String message, final Object... args) {
				// java.util.logging numbers its placeholders: {} becomes {0}, {1}, ...
				String pattern = message;
				for (int i = 0; i < args.length; i++) {
					pattern = pattern.replaceFirst("\\{}", "{" + i + "}");
				}
				logger.log(Level.INFO, pattern, args);
			}

			@Override
			public void error(final Throwable e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		};
	}
}
