package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's resource manager. It holds only the source language, so the text
 * passed in is the text returned.
 */
public class ResManager {
	public static String loadKDString(final String text, final String key, final String group) {
		return text;
	}
}
