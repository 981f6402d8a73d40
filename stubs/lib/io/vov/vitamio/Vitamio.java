package io.vov.vitamio;

import android.content.Context;

/**
 * A local stand-in for the Vitamio player library's loader: there is no native decoder
 * to load, so it is always initialized.
 */
public class Vitamio
{
	public static boolean isInitialized(Context context)
	{
		return true;
	}
}
