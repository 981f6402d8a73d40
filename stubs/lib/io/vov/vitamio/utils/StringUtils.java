package io.vov.vitamio.utils;

import java.util.Locale;

/**
 * A local stand-in for the Vitamio player library's string helper.
 */
public class StringUtils
{
	/**
	 * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
	 */
	public static String generateTime(long time)
	{
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0)
		{
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
