package standin;

/**
 * What the fleet does in the messages tests: sends driver 1001 of LIMO a new message, deletes one,
 * withdraws a canned code; and what it sees: read receipts and replies.
 */
public final class MessagesSteps
{
	private MessagesSteps()
	{
	}

	/** Returns the new message's id; delivery type 1 is a polite message. */
	public static int dispatcherSends(String sText, int iDeliveryType)
	{
		// Ids are numeric strings, parsed to an int on return.
		String sId = Data.nextId();
		// This addresses the message to LIMO driver 1001. "isRead" stays "false" until the app
		// marks it read, which dispatcherSeesRead checks.
		Data.add("message", Dispatch.map("_Provider", "LIMO", "_Driver", "1001", "MessageId", sId, "MessageFrom", "Dispatch",
				"MessageTo", "1001", "MessageDetail", sText, "MessageType", "0", "DeliveryType", String.valueOf(iDeliveryType), "OutputStatus", "1",
				"JobNumber", "", "InsertDateTime", Dispatch.now(), "isSelected", "false", "isRead", "false"));
		return Integer.parseInt(sId);
	}

	public static void fleetWithdrawsCode(String sCode)
	{
		// Only LIMO's canned code is withdrawn. Other fleets keep theirs.
		Data.all("canned").remove(Data.one("canned", "_Provider", "LIMO", "DriverNetCode", sCode));
	}

	public static boolean dispatcherSeesRead(int iMessageId)
	{
		return "true".equals(Data.one("message", "MessageId", String.valueOf(iMessageId)).get("isRead"));
	}

	public static void dispatcherDeletes(int iMessageId)
	{
		Data.all("message").remove(Data.one("message", "MessageId", String.valueOf(iMessageId)));
	}

	/** The text of the driver's reply to a message, "" when there is none. */
	public static String replyTo(int iMessageId)
	{
		java.util.Map<String, String> sent = Data.one("sent", "ReplyTo", String.valueOf(iMessageId));
		return sent == null ? "" : sent.get("MessageDetail");
	}
}
