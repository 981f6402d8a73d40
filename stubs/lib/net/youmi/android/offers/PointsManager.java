package net.youmi.android.offers;

import android.content.Context;

/**
 * A local stand-in for the Youmi offers SDK's PointsManager: no offers are served, so no
 * points are ever earned. The balance is 0 (unpaid) and no notify is ever called.
 */
public class PointsManager
{
	private static PointsManager instance;

	public static synchronized PointsManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PointsManager();
		}
		return instance;
	}

	public float queryPoints()
	{
		return 0f;
	}

	public void registerNotify(PointsChangeNotify notify)
	{
	}

	public void unRegisterNotify(PointsChangeNotify notify)
	{
	}

	public void registerPointsEarnNotify(PointsEarnNotify notify)
	{
	}

	public void unRegisterPointsEarnNotify(PointsEarnNotify notify)
	{
	}

	public void setEnableEarnPointsNotification(boolean enable)
	{
	}
}
