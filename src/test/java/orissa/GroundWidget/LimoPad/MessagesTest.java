/*
 * Runs the messages screen end to end under Robolectric against standin.StandInServer, signing in
 * as LIMO 1001 and starting from the two messages the server holds after reset. Each test acts
 * through clicks and listener calls, then checks the screen and, through standin.MessagesSteps,
 * what the server recorded. A screen opened for a result does not report back by itself here, so
 * the test captures the starting intent and hands the result back with receiveResult. The helpers
 * rebuild rows and menus on every call, so each assert reads the current state.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages screen: the list with read marks, opening, deleting and sending messages, the popup of a new one. */
@RunWith(LimoPadTestRunner.class)
public class MessagesTest
{
	/**
	 * start and then reset run before every test, so each test can expect the same two unread
	 * messages whatever earlier tests deleted, marked or sent.
	 */
	@Before
	public void setUp() throws Exception
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/**
	 * JUnit runs this after every test, including one that failed, so screens from one test do not
	 * keep running into the next.
	 */
	@After
	public void tearDown() throws InterruptedException
	{
		// stops the screens' refresh threads
		Driver.closeScreens();
	}

	/** Signs in as LIMO 1001 and opens the messages screen the login leads to, once its list has loaded. */
	private MessageActivity openMessages(int iCount) throws Exception
	{
		// Driver.next returns the screen the sign-in led to, typed as MessageActivity; the login
		// lands on the messages screen first.
		MessageActivity messages = Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class);
		// The list fills after the screen opens, so reading it at once could find no adapter or a
		// partial count; the test fails if the wait ends without exactly iCount rows.
		assertTrue(Driver.await(() -> list(messages).getAdapter() != null && list(messages).getCount() == iCount));
		return messages;
	}

	private static ListView list(Activity activity)
	{
		return activity.findViewById(R.id.lstvMessages);
	}

	private static View row(ListView list, int iPosition)
	{
		// A null convertView makes the adapter build a new row, so the row shows the data as it is
		// now; a row kept from before a refresh would show the old state, which is why tests call
		// row again after each refresh.
		return list.getAdapter().getView(iPosition, null, list);
	}

	private static String text(View view, int iId)
	{
		return ((TextView) view.findViewById(iId)).getText().toString();
	}

	private static String text(Activity activity, int iId)
	{
		return ((TextView) activity.findViewById(iId)).getText().toString();
	}

	private static String text(Dialog dialog, int iId)
	{
		return ((TextView) dialog.findViewById(iId)).getText().toString();
	}

	private static int readIcon(View row)
	{
		// Compares by the drawable resource the icon was created from, so tests can check against
		// R.drawable.icomsgread or icomsgunread instead of pixels.
		return shadowOf(((ImageView) row.findViewById(R.id.imgvRead)).getDrawable()).getCreatedFromResId();
	}

	private static void refresh(MessageActivity messages, int iCount) throws Exception
	{
		messages.findViewById(R.id.btnRefresh).performClick();
		// The progress bar going to GONE is taken as the end of the reload; only then is the row
		// count compared.
		assertTrue(Driver.await(() -> messages.findViewById(R.id.prgbMessages).getVisibility() == View.GONE));
		assertEquals(iCount, list(messages).getCount());
	}

	/** The options menu as the screen makes and prepares it. */
	private static Menu menu(MessageActivity messages)
	{
		// Item visibility is settled only in onPrepareOptionsMenu, so a menu built before a
		// checkbox changed is stale and must be built again.
		Menu menu = new RoboMenu(messages);
		messages.onCreateOptionsMenu(menu);
		messages.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static void confirm(Dialog dialog)
	{
		// Presses the yes button by its id in the app's confirmation dialog layout, which all the
		// delete confirmations here share.
		dialog.findViewById(R.id.button_dialog_yes).performClick();
	}

	private static boolean toast(String sText) throws Exception
	{
		// Holds until the latest toast has exactly this text; any toast with the same wording
		// satisfies it.
		return Driver.await(() -> sText.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signInOpensTheMessagesNewestFirstMarkedUnread() throws Exception
	{
		MessageActivity messages = openMessages(2);
		// Both messages start unread, so the counter reads 2; row 0 is the newer message.
		assertEquals("2", text(messages, R.id.txvNoOfUnreadMessages));
		View newest = row(list(messages), 0);
		assertEquals("Res 5001: passenger has two bags.", text(newest, R.id.txvSubject));
		assertTrue(text(newest, R.id.txvDate).endsWith("from Dispatch"));
		assertTrue(text(row(list(messages), 1), R.id.txvSubject).startsWith("Please call the office"));
		assertEquals(R.drawable.icomsgunread, readIcon(newest));
		// Bold subject, a tinted background and black text make up the unread look; compare the
		// read look checked after opening a message.
		assertEquals(Typeface.BOLD, ((TextView) newest.findViewById(R.id.txvSubject)).getTypeface().getStyle());
		assertEquals(0xFFFFE4E1, ((ColorDrawable) newest.getBackground()).getColor());
		assertEquals(0xFF000000, ((TextView) newest.findViewById(R.id.txvSubject)).getCurrentTextColor());
	}

	@Test
	public void openingAMessageShowsItAndMarksItRead() throws Exception
	{
		MessageActivity messages = openMessages(2);
		ListView list = list(messages);
		// A long press opens the detail, whereas a plain tap only toggles the read mark; row 1 is
		// message 301, as the server check below confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		MessageDetailActivity detail = Driver.next(messages, MessageDetailActivity.class);
		assertEquals("Please call the office after your first run.", text(detail, R.id.txvMessageDetail));
		assertEquals("Dispatch", text(detail, R.id.txvFrom));
		// The counter drops as soon as the detail opens, before any refresh, while the server only
		// learns of the read mark later, hence the wait.
		assertEquals("1", text(messages, R.id.txvNoOfUnreadMessages));
		assertTrue(Driver.await(() -> standin.MessagesSteps.dispatcherSeesRead(301)));

		detail.findViewById(R.id.btnClose).performClick();
		assertTrue(detail.isFinishing());
		refresh(messages, 2);
		// After the refresh, row 1 has the read look: the read icon, a white background and grey
		// subject text.
		assertEquals(R.drawable.icomsgread, readIcon(row(list, 1)));
		assertEquals(0xFFFFFFFF, ((ColorDrawable) row(list, 1).getBackground()).getColor());
		assertEquals(0xFF808080, ((TextView) row(list, 1).findViewById(R.id.txvSubject)).getCurrentTextColor());
		assertEquals("1", text(messages, R.id.txvNoOfUnreadMessages));
	}

	@Test
	public void aTapTogglesReadAndUnreadAndTheMarkOutlastsARefresh() throws Exception
	{
		MessageActivity messages = openMessages(2);
		ListView list = list(messages);
		// The first tap marks message 301 read (counter 2 to 1) and the second marks it unread
		// again (back to 2); each refresh reloads from the server, so the mark must have been
		// stored there and not only on the row.
		list.performItemClick(row(list, 1), 1, 1);
		refresh(messages, 2);
		assertEquals("1", text(messages, R.id.txvNoOfUnreadMessages));
		assertEquals(R.drawable.icomsgread, readIcon(row(list, 1)));
		assertEquals(R.drawable.icomsgunread, readIcon(row(list, 0)));

		list.performItemClick(row(list, 1), 1, 1);
		refresh(messages, 2);
		assertEquals("2", text(messages, R.id.txvNoOfUnreadMessages));
		assertEquals(R.drawable.icomsgunread, readIcon(row(list, 1)));
	}

	@Test
	public void deletingTheOpenMessageRemovesItFromTheList() throws Exception
	{
		MessageActivity messages = openMessages(2);
		ListView list = list(messages);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		// The intent the detail was started with is captured here, because receiveResult below
		// needs that same request to route the result to the list.
		Intent open = shadowOf(messages).peekNextStartedActivityForResult().intent;
		MessageDetailActivity detail = Driver.next(messages, MessageDetailActivity.class);
		detail.findViewById(R.id.btnDelete).performClick();
		assertEquals("Are you sure you want to delete this message?", text(ShadowDialog.getLatestDialog(), R.id.textview_dialog_text));
		confirm(ShadowDialog.getLatestDialog());
		assertTrue(detail.isFinishing());

		// The detail's result code and intent go back to the messages screen, which then drops the
		// deleted message without a refresh; the refresh afterwards shows the server also has one
		// message left.
		shadowOf(messages).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(Driver.await(() -> list.getCount() == 1));
		assertTrue(text(row(list, 0), R.id.txvSubject).startsWith("Please call the office"));
		refresh(messages, 1);
	}

	@Test
	public void theMenuDeletesTheCheckedMessages() throws Exception
	{
		MessageActivity messages = openMessages(2);
		// With nothing checked the delete item is hidden; checking one row shows both the screen's
		// delete button and the menu item.
		assertFalse(menu(messages).findItem(R.id.mnuMessageDelete).isVisible());
		((CheckBox) row(list(messages), 0).findViewById(R.id.chkDelete)).performClick();
		assertEquals(View.VISIBLE, messages.findViewById(R.id.btnDelete).getVisibility());
		Menu menu = menu(messages);
		assertTrue(menu.findItem(R.id.mnuMessageDelete).isVisible());

		messages.onOptionsItemSelected(menu.findItem(R.id.mnuMessageDelete));
		assertEquals("Are you sure you want to delete the selected messages?", text(ShadowDialog.getLatestDialog(), R.id.textview_dialog_text));
		confirm(ShadowDialog.getLatestDialog());
		// One checked message gives the singular wording; the refresh confirms the server kept
		// only the older message.
		assertTrue(toast("1 message has been deleted."));
		refresh(messages, 1);
		assertTrue(text(row(list(messages), 0), R.id.txvSubject).startsWith("Please call the office"));
	}

	@Test
	public void theMenuDeletesAllMessages() throws Exception
	{
		MessageActivity messages = openMessages(2);
		Menu menu = menu(messages);
		messages.onOptionsItemSelected(menu.findItem(R.id.mnuMessageDeleteAll));
		assertEquals("Are you sure you want to delete all the messages?", text(ShadowDialog.getLatestDialog(), R.id.textview_dialog_text));
		confirm(ShadowDialog.getLatestDialog());
		// Two messages give the plural wording; with the list empty, the empty text shows and the
		// unread counter is hidden.
		assertTrue(toast("2 messages have been deleted."));
		refresh(messages, 0);
		assertEquals(View.VISIBLE, messages.findViewById(R.id.txvEmpty).getVisibility());
		assertEquals(View.GONE, messages.findViewById(R.id.txvNoOfUnreadMessages).getVisibility());
	}

	@Test
	public void aMessageTheDispatcherHasAlreadyDeletedIsReportedAsNotDeleted() throws Exception
	{
		MessageActivity messages = openMessages(2);
		((CheckBox) row(list(messages), 0).findViewById(R.id.chkDelete)).performClick();
		// Row 0 is checked, then the server deletes message 302 first, so the app's delete request
		// fails and an error dialog follows the confirmation; the refresh shows the one message
		// the server still has.
		standin.MessagesSteps.dispatcherDeletes(302);
		messages.findViewById(R.id.btnDelete).performClick();
		confirm(ShadowDialog.getLatestDialog());
		assertTrue(Driver.await(() -> "Error deleting message".equals(text(ShadowDialog.getLatestDialog(), R.id.textview_dialog_text))));
		refresh(messages, 1);
	}

	/** Opens the send dialog and returns its list of canned codes. */
	private static ListView sendDialog(MessageActivity messages)
	{
		messages.findViewById(R.id.btnSendMessage).performClick();
		// The send dialog is read as the latest dialog, so this must run before any other dialog
		// opens.
		return ShadowDialog.getLatestDialog().findViewById(R.id.lstview);
	}

	@Test
	public void aCannedMessageIsSent() throws Exception
	{
		MessageActivity messages = openMessages(2);
		ListView codes = sendDialog(messages);
		// Three codes: row 1 ("20 Call me") sends at once with a Send button, row 2 needs text and
		// shows Compose.
		assertEquals(3, codes.getCount());
		View callMe = row(codes, 1);
		assertEquals("20 Call me", text(callMe, R.id.txvTitle));
		assertEquals("Send", text(callMe, R.id.btnSendCompose));
		callMe.findViewById(R.id.btnSendCompose).performClick();
		assertTrue(toast("Message sent successfully."));
		// A successful send closes the send dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theOlderSubmitCannedMessageCallSendsToo() throws Exception
	{
		MessageActivity messages = openMessages(2);
		// Setting submitCannedMessageVersion to 1 on the live session makes the app use the older
		// submit call; the test only checks that the same success toast follows.
		General.session.providerSettings.messagesTabSettings.submitCannedMessageVersion = 1;
		row(sendDialog(messages), 1).findViewById(R.id.btnSendCompose).performClick();
		assertTrue(toast("Message sent successfully."));
	}

	@Test
	public void aCodeThatNeedsTextIsSentOnlyWithIt() throws Exception
	{
		MessageActivity messages = openMessages(2);
		View other = row(sendDialog(messages), 2);
		assertEquals("Compose", text(other, R.id.btnSendCompose));
		other.findViewById(R.id.btnSendCompose).performClick();
		Intent open = shadowOf(messages).peekNextStartedActivityForResult().intent;
		MessageSendExtraInputActivity input = Driver.next(messages, MessageSendExtraInputActivity.class);
		assertEquals("30 Other", text(input, R.id.txvMessageCode));

		input.findViewById(R.id.btnSend).performClick();
		// Send with the field empty shows this dialog and keeps the compose screen open; once text
		// is typed, Send finishes it.
		assertEquals("Please enter the message text.", text(ShadowDialog.getLatestDialog(), R.id.textview_dialog_text));
		assertFalse(input.isFinishing());
		((EditText) input.findViewById(R.id.txeExtraInput)).setText("Flat tyre on I-93");
		input.findViewById(R.id.btnSend).performClick();
		assertTrue(input.isFinishing());

		// The success toast is awaited only after the compose screen's result reaches the messages
		// screen.
		shadowOf(messages).receiveResult(open, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertTrue(toast("Message sent successfully."));
	}

	@Test
	public void cancellingTheComposeScreenClosesTheSendList() throws Exception
	{
		MessageActivity messages = openMessages(2);
		row(sendDialog(messages), 2).findViewById(R.id.btnSendCompose).performClick();
		// The send list is captured before the compose screen opens, since a later dialog would
		// replace the latest one.
		Dialog send = ShadowDialog.getLatestDialog();
		Intent open = shadowOf(messages).peekNextStartedActivityForResult().intent;
		MessageSendExtraInputActivity input = Driver.next(messages, MessageSendExtraInputActivity.class);
		input.findViewById(R.id.btnCancel).performClick();
		assertTrue(input.isFinishing());
		shadowOf(messages).receiveResult(open, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertFalse(send.isShowing());
	}

	@Test
	public void aCodeTheFleetHasWithdrawnIsRefusedWithTheServersReason() throws Exception
	{
		MessageActivity messages = openMessages(2);
		// Once code 20 is withdrawn on the server, sending it fails; the dialog shows the server's
		// reason as its text under a generic title.
		standin.MessagesSteps.fleetWithdrawsCode("20");
		row(sendDialog(messages), 1).findViewById(R.id.btnSendCompose).performClick();
		assertTrue(Driver.await(() -> "Unknown message code.".equals(text(ShadowDialog.getLatestDialog(), R.id.textview_dialog_text))));
		assertEquals("Error in sending message", text(ShadowDialog.getLatestDialog(), R.id.textview_dialog_title));
	}

	/** Opens the second message's detail by a long press and taps Reply. */
	private MessageDetailActivity replyToSecondMessage() throws Exception
	{
		MessageActivity messages = openMessages(2);
		ListView list = list(messages);
		// Row 1 is message 301, the one the reply tests expect the server to record a reply to.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		MessageDetailActivity detail = Driver.next(messages, MessageDetailActivity.class);
		detail.findViewById(R.id.btnReply).performClick();
		return detail;
	}

	@Test
	public void aReplyToTheOpenMessageIsSentWithItsText() throws Exception
	{
		MessageDetailActivity detail = replyToSecondMessage();
		ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.lstview);
		// The reply list has two codes, not the three of the send dialog; row 0, "10 Running
		// late", opens the compose screen.
		assertEquals(2, codes.getCount());
		codes.performItemClick(row(codes, 0), 0, 0);
		Intent open = shadowOf(detail).peekNextStartedActivityForResult().intent;
		MessageSendExtraInputActivity input = Driver.next(detail, MessageSendExtraInputActivity.class);
		assertEquals("10 Running late", text(input, R.id.txvMessageCode));
		((EditText) input.findViewById(R.id.txeExtraInput)).setText("10 minutes");
		input.findViewById(R.id.btnSend).performClick();

		shadowOf(detail).receiveResult(open, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertTrue(toast("Message sent successfully."));
		// After the reply is sent the detail screen finishes too.
		assertTrue(detail.isFinishing());
		// The server stores the code's name and the typed text joined by one space: "Running late"
		// and "10 minutes" give "Running late 10 minutes".
		assertEquals("Running late 10 minutes", standin.MessagesSteps.replyTo(301));
	}

	@Test
	public void aReplyCodeSentFromItsRowIsAReplyToTheOpenMessage() throws Exception
	{
		MessageDetailActivity detail = replyToSecondMessage();
		View callMe = row(ShadowDialog.getLatestDialog().findViewById(R.id.lstview), 1);
		assertEquals("Send", text(callMe, R.id.btnSendCompose));
		callMe.findViewById(R.id.btnSendCompose).performClick();
		assertTrue(toast("Message sent successfully."));
		// A code sent from its row without text is stored with its name alone, still as a reply to
		// message 301.
		assertEquals("Call me", standin.MessagesSteps.replyTo(301));
	}

	@Test
	public void aNewPoliteMessagePopsUpOverAnotherScreenAndOkMarksItRead() throws Exception
	{
		MessageActivity messages = openMessages(2);
		messages.findViewById(R.id.btnBottomJobs).performClick();
		JobsActivity jobs = Driver.next(messages, JobsActivity.class);
		// dispatcherSends returns the new message's id; its second argument, 1 here and 0 in the
		// next test, separates a polite message from one that is not.
		int iMessageId = standin.MessagesSteps.dispatcherSends("Pick up at door 5 instead.", 1);
		// Creating ServiceAutoBookin brings the new message in; destroying it in finally stops it
		// even when an assert fails.
		ServiceController<ServiceAutoBookin> service = Robolectric.buildService(ServiceAutoBookin.class).create();
		try
		{
			PopupMessageActivity popup = Driver.next(jobs, PopupMessageActivity.class);
			assertEquals("Pick up at door 5 instead.", text(popup, R.id.txvMessageDetail));
			assertEquals("Dispatch", text(popup, R.id.txvFrom));
			// Three unread: the two from the start plus the new one; OK marks it read, taking the
			// count to 2, and the server is then told.
			assertEquals(3, General.session.iUnreadMessages);
			popup.findViewById(R.id.btnOk).performClick();
			assertTrue(popup.isFinishing());
			assertEquals(2, General.session.iUnreadMessages);
			assertTrue(Driver.await(() -> standin.MessagesSteps.dispatcherSeesRead(iMessageId)));
		}
		finally
		{
			service.destroy();
		}
	}

	@Test
	public void aNewMessageThatIsNotPoliteOnlyRaisesTheUnreadCount() throws Exception
	{
		MessageActivity messages = openMessages(2);
		messages.findViewById(R.id.btnBottomJobs).performClick();
		JobsActivity jobs = Driver.next(messages, JobsActivity.class);
		standin.MessagesSteps.dispatcherSends("Shift ends at 6 pm.", 0);
		ServiceController<ServiceAutoBookin> service = Robolectric.buildService(ServiceAutoBookin.class).create();
		try
		{
			// A message that is not polite only raises the counter on the jobs screen to 3, and no
			// screen is started for it.
			assertTrue(Driver.await(() -> "3".equals(text(jobs, R.id.txvNoOfUnreadMessages))));
			assertNull(shadowOf(jobs).getNextStartedActivity());
		}
		finally
		{
			service.destroy();
		}
	}
}
