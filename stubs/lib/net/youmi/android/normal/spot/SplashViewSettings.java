package net.youmi.android.normal.spot;

import android.view.ViewGroup;

/**
 * A local stand-in for the Youmi ad SDK's splash settings: the Activity class to open
 * when the splash ends and the container the splash would be shown in (no ad is shown).
 */
public class SplashViewSettings
{
	private Class<?> targetClass;
	private ViewGroup splashViewContainer;

	public void setTargetClass(Class<?> targetClass)
	{
		this.targetClass = targetClass;
	}

	public Class<?> getTargetClass()
	{
		return targetClass;
	}

	public void setSplashViewContainer(ViewGroup container)
	{
		this.splashViewContainer = container;
	}

	public ViewGroup getSplashViewContainer()
	{
		return splashViewContainer;
	}
}
