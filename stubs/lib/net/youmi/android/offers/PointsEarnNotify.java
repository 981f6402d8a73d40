package net.youmi.android.offers;

import android.content.Context;

/**
 * A local stand-in for the Youmi offers SDK's points-earned callback
 * (never called: the stand-in serves no offers).
 */
public interface PointsEarnNotify
{
	void onPointEarn(Context context, EarnPointsOrderList list);
}
