package net.youmi.android.normal.spot;

import android.content.Context;

/**
 * A local stand-in for the Youmi ad SDK's SpotManager, serving no ads.
 * Every show reports "no ad" (onShowFailed(1)) and opens nothing: with no splash shown,
 * the SDK never reaches the end of a splash, where it would open the target class.
 * Display settings and lifecycle calls do nothing.
 */
public class SpotManager
{
	/** onShowFailed code: no ad */
	private static final int NO_AD = 1;

	private static SpotManager instance;

	public static synchronized SpotManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SpotManager();
		}
		return instance;
	}

	public void showSplash(Context context, SplashViewSettings settings, SpotListener listener)
	{
		listener.onShowFailed(NO_AD);
	}

	public void showSpot(Context context, SpotListener listener)
	{
		listener.onShowFailed(NO_AD);
	}

	public void showSlideableSpot(Context context, SpotListener listener)
	{
		listener.onShowFailed(NO_AD);
	}

	public void setImageType(int type)
	{
	}

	public void setAnimationType(int type)
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
	}
}
