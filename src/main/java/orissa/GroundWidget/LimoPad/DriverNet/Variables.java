package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Fixed descriptions of job codes, for rows that show a job's status or payment type without the
 * provider's dispatch status configs.
 */
public abstract class Variables
{
	public abstract static class Job
	{
		public abstract static class DispatchStatus
		{
			/**
			 * Reservation statuses 20, 30 and 300 are the working ones, whose progress the dispatch
			 * status tells: they show the dispatch status's description, or their own when the
			 * dispatch status is not listed. Other reservation statuses show their own description.
			 * iJobType is the list the row is in (0 standby, 1 current, 2 completed, 3 archived,
			 * 4 future) and does not change the text. An unlisted reservation status returns "".
			 */
			public static String getStatusDesc(int iResStatus, int iDispatchStatus, int iJobType)
			{
				String sResStatus = "";

				switch (iResStatus)
				{
					case 20: sResStatus = "Assigned"; break;
					case 30: sResStatus = "Dispatched"; break;
					case 300: sResStatus = "In Service"; break;
					case 40: sResStatus = "Done"; break;
					case 50: sResStatus = "Cancelled"; break;
					case 60: sResStatus = "No Show"; break;
				}

				// For example, 30 with 110 gives "En Route", 40 with 110 gives "Done", and 30 with
				// 160 gives "Dispatched", since 160 is not listed.
				if (iResStatus == 20 || iResStatus == 30 || iResStatus == 300)
				{
					switch (iDispatchStatus)
					{
						case 100: return "Accepted";
						case 110: return "En Route";
						case 120: return "On Location";
						case 130: return "Passenger On Board";
						case 140: return "Stop Begin";
						case 150: return "Stop End";
						case 170: return "Near Drop Off";
						case 180: return "Ride Over";
						case 200: return "Circling";
					}
				}

				return sResStatus;
			}
		}

		public abstract static class PaymentMethod
		{
			/**
			 * An unlisted payment method returns "".
			 */
			public static String getType(int iPaymentMethod)
			{
				// For example, 0 or 4 gives "".
				switch (iPaymentMethod)
				{
					case 1: return "Cash";
					case 2: return "Credit Card";
					case 3: return "Account";
				}
				return "";
			}
		}
	}
}
