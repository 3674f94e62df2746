package standin;

/**
 * What the offer tests set on the stand-in server: when the fleet offered a job, so that time
 * passes for an offer while the driver is away.
 */
public final class OfferTime
{
	private OfferTime()
	{
	}

	/** The fleet offered job sResNo iSeconds ago: the dispatch time its next offer polls bring. */
	public static void secondsAgo(String sResNo, int iSeconds)
	{
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// Formatted in UTC because the format carries no zone. The same instant gives the same
		// text on any machine.
		f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		synchronized (Data.class)
		{
			// 1000L keeps the product a long. In int, iSeconds past 2,147,483 (about 24.8 days)
			// would overflow.
			Data.one("job", "ResNo", sResNo).put("_Offered", f.format(new java.util.Date(System.currentTimeMillis() - iSeconds * 1000L)));
		}
	}
}
