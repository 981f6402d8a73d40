package net.youmi.android.normal.spot;

import android.view.ViewGroup;

/**
 * A local stand-in for the Youmi ad SDK's splash settings: the Activity class to open
 * when a shown splash ends and the container it would be shown in. No ad is ever shown,
 * so neither is kept.
 */
public class SplashViewSettings
{
	public void setTargetClass(Class<?> targetClass)
	{
	}

	public void setSplashViewContainer(ViewGroup container)
	{
	}
}
