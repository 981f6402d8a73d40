package net.youmi.android.offers;

import java.util.ArrayList;

/**
 * A local stand-in for the Youmi offers SDK's list of points orders (size / get).
 */
public class EarnPointsOrderList extends ArrayList<EarnPointsOrderInfo>
{
}
