package standin;

/** What the dispatcher does while a driver has a screen open: takes a record (a job, a schedule) away. */
public final class DispatcherSteps
{
	private DispatcherSteps()
	{
	}

	/** Removes the record of the kind (e.g. "job", "schedule") whose field sKey is sValue. */
	public static void removes(String sKind, String sKey, String sValue)
	{
		// Uses the same lock on Data as OfferTime and ZonesPeek.
		synchronized (Data.class)
		{
			Data.all(sKind).remove(Data.one(sKind, sKey, sValue));
		}
	}
}
