package net.youmi.android.offers;

/**
 * A local stand-in for the Youmi offers SDK's points order; the app reads its message.
 */
public class EarnPointsOrderInfo
{
	private String message;

	public String getMessage()
	{
		return message;
	}
}
