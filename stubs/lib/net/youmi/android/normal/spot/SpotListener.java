package net.youmi.android.normal.spot;

/**
 * A local stand-in for the Youmi ad SDK's spot (splash / interstitial) listener.
 * The stand-in serves no ads, so only onShowFailed is ever called.
 */
public interface SpotListener
{
	void onShowSuccess();

	void onShowFailed(int errorCode);

	void onSpotClosed();

	void onSpotClicked(boolean isWebPage);
}
