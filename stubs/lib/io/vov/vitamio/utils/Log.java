package io.vov.vitamio.utils;

/**
 * A local stand-in for the Vitamio player library's log helper: forwards to android.util.Log.
 */
public class Log
{
	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, msg);
	}
}
