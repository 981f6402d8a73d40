package net.youmi.android.offers;

/**
 * A local stand-in for the Youmi offers SDK's balance-change callback
 * (never called: the stand-in serves no offers).
 */
public interface PointsChangeNotify
{
	void onPointBalanceChange(float pointsBalance);
}
