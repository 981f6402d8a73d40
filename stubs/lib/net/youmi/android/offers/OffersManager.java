package net.youmi.android.offers;

import android.content.Context;

/**
 * A local stand-in for the Youmi offers SDK's OffersManager: no offers are served;
 * app launch and exit calls do nothing.
 */
public class OffersManager
{
	private static OffersManager instance;

	public static synchronized OffersManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new OffersManager();
		}
		return instance;
	}

	public void onAppLaunch()
	{
	}

	public void onAppExit()
	{
	}
}
