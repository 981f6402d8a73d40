package net.youmi.android;

import android.content.Context;

/**
 * A local stand-in for the Youmi ad SDK's AdManager (serving no ads): the app's
 * init and notification settings are accepted and do nothing.
 */
public class AdManager
{
	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean isTestModel, boolean isEnableYoumiLog)
	{
	}

	public void setIsDownloadTipsDisplayOnNotification(boolean display)
	{
	}

	public void setIsInstallationSuccessTipsDisplayOnNotification(boolean display)
	{
	}
}
