package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Driver World: clock status, clock in/out, breaks and lunch, and the working hours list. */
@RunWith(LimoPadTestRunner.class)
public class DriverWorldTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Signs in and opens the screen the app shows first. */
	@SuppressWarnings("unchecked")
	static BottomMenuActivity signIn(String sDriverId, String sPin) throws Exception
	{
		LoginActivity login = Driver.signIn("LIMO", sDriverId, sPin);
		String sClass = shadowOf(login).peekNextStartedActivity().getComponent().getClassName();
		return (BottomMenuActivity) Driver.next(login, (Class<Activity>) Class.forName(sClass));
	}

	/** Taps More on the bottom bar and then a line of the More list. */
	static <T extends Activity> T more(BottomMenuActivity from, String sLabel, Class<T> screen) throws Exception
	{
		from.findViewById(R.id.btnBottomMore).performClick();
		MoreBottomMenuOptionsActivity more = Driver.next(from, MoreBottomMenuOptionsActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lstvMoreOptions);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (sLabel.equals(list.getAdapter().getItem(i)))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return Driver.next(more, screen);
	}

	static DriverWorldActivity driverWorld(String sDriverId, String sPin) throws Exception
	{
		DriverWorldActivity world = more(signIn(sDriverId, sPin), "Driver World", DriverWorldActivity.class);
		Driver.await(() -> world.findViewById(R.id.rlClockInOut).getVisibility() == View.VISIBLE);
		return world;
	}

	static String text(Activity a, int iId)
	{
		return ((TextView) a.findViewById(iId)).getText().toString();
	}

	/** The text of the app's latest message dialog, once shown. */
	static String message() throws InterruptedException
	{
		Driver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_text) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.textview_dialog_text)).getText().toString();
	}

	@Test
	public void driverClocksInAndOut() throws Exception
	{
		DriverWorldActivity world = driverWorld("1001", "1234");
		assertEquals("Clocked Out", text(world, R.id.tvClockedStatus));
		assertEquals("none", text(world, R.id.tvClockedInTime));

		world.findViewById(R.id.btnClockIn).performClick();
		assertTrue(Driver.await(() -> text(world, R.id.tvClockedStatus).equals("Clocked In")));
		assertTrue(text(world, R.id.tvClockedInTime).matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, world.findViewById(R.id.btnClockOut).getVisibility());

		world.findViewById(R.id.btnClockOut).performClick();
		assertTrue(Driver.await(() -> text(world, R.id.tvClockedStatus).equals("Clocked Out")));
		assertTrue(text(world, R.id.tvClockedOutTime).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void clockedInDriverTakesBreaksAndLunch() throws Exception
	{
		DriverWorldActivity world = driverWorld("1002", "5678");
		assertEquals("Clocked In", text(world, R.id.tvClockedStatus));
		assertEquals("Break 1 Begin", text(world, R.id.btnBreak));

		world.findViewById(R.id.btnBreak).performClick();
		assertTrue(Driver.await(() -> text(world, R.id.btnBreak).equals("Break 1 End")));
		assertTrue(text(world, R.id.tvBreak1Time).endsWith(" started"));
		world.findViewById(R.id.btnBreak).performClick();
		assertTrue(Driver.await(() -> text(world, R.id.btnBreak).equals("Break 2 Begin")));
		assertTrue(text(world, R.id.tvBreak1Time).matches("\\d\\d:\\d\\d to \\d\\d:\\d\\d"));

		world.findViewById(R.id.btnLunch).performClick();
		assertTrue(Driver.await(() -> text(world, R.id.btnLunch).equals("Lunch End")));
		assertEquals(View.VISIBLE, world.findViewById(R.id.tvLunchTime).getVisibility());
		assertEquals("Clocked In", text(world, R.id.tvClockedStatus));
	}

	@Test
	public void breakIsRefusedWhileClockedOut() throws Exception
	{
		DriverWorldActivity world = driverWorld("1001", "1234");
		world.findViewById(R.id.btnBreak).performClick();
		assertEquals("You are not clocked in.", message());
		assertEquals("Break 1 Begin", text(world, R.id.btnBreak));
	}

	/** Opens Review Hours from Driver World and waits for its first list (the Past tab). */
	static DriverWorkingScheduleActivity reviewHours() throws Exception
	{
		DriverWorldActivity world = driverWorld("1001", "1234");
		world.findViewById(R.id.rlReviewHours).performClick();
		DriverWorkingScheduleActivity hours = Driver.next(world, DriverWorkingScheduleActivity.class);
		Driver.await(() -> hours.findViewById(R.id.prgbMessages).getVisibility() == View.GONE);
		return hours;
	}

	/** The row view of a schedule in the list, built by the list's adapter. */
	static View row(DriverWorkingScheduleActivity hours, int i)
	{
		ListView list = (ListView) hours.findViewById(R.id.lstvDriverSchedule);
		return list.getAdapter().getView(i, null, list);
	}

	static int rows(DriverWorkingScheduleActivity hours)
	{
		return ((ListView) hours.findViewById(R.id.lstvDriverSchedule)).getAdapter().getCount();
	}

	@Test
	public void reviewHoursShowsPastAndUpcomingShifts() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		assertEquals(2, rows(hours));
		View past = row(hours, 0);
		assertEquals("7 h 15m", ((TextView) past.findViewById(R.id.tvPayrollMinutes)).getText().toString());
		assertEquals("30m", ((TextView) past.findViewById(R.id.tvLunchMinutes)).getText().toString());
		assertEquals(View.GONE, past.findViewById(R.id.llEditButton).getVisibility());

		hours.findViewById(R.id.btnUpcoming).performClick();
		assertTrue(Driver.await(() -> rows(hours) == 1 && "REG".equals(((TextView) row(hours, 0).findViewById(R.id.txvScheduleCode)).getText().toString())));
		View upcoming = row(hours, 0);
		assertEquals("8 h 0m", ((TextView) upcoming.findViewById(R.id.txvTotalTime)).getText().toString());
		assertEquals(View.VISIBLE, upcoming.findViewById(R.id.llEditButton).getVisibility());
	}

	@Test
	public void ptoTabShowsTimeOff() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		hours.findViewById(R.id.btnPTO).performClick();
		assertTrue(Driver.await(() -> rows(hours) == 1 && "OFF".equals(((TextView) row(hours, 0).findViewById(R.id.txvScheduleCode)).getText().toString())));
	}

	@Test
	public void driverConfirmsWorkedHours() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		View unconfirmed = row(hours, 1);
		assertEquals(View.VISIBLE, unconfirmed.findViewById(R.id.btnConfirm).getVisibility());
		unconfirmed.findViewById(R.id.btnConfirm).performClick();
		assertTrue(Driver.await(() -> "REG".equals(((TextView) row(hours, 1).findViewById(R.id.txvScheduleCode)).getText().toString())));
		assertEquals(View.GONE, row(hours, 1).findViewById(R.id.btnConfirm).getVisibility());
	}

	/** Picks a date or time in the dialog that a tap on the view opens. */
	static void pick(Activity a, int iViewId, int... aiValues)
	{
		a.findViewById(iViewId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).updateDate(aiValues[0], aiValues[1], aiValues[2]);
		else ((TimePickerDialog) dialog).updateTime(aiValues[0], aiValues[1]);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the schedule code list and taps the code at a position. */
	static void pickCode(AddEditDriverScheduleActivity edit, int iPosition)
	{
		edit.findViewById(R.id.llScheduleCodeData).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(iPosition);
	}

	/** Opens the add/edit screen from the list and waits for its schedule codes. */
	static AddEditDriverScheduleActivity openEdit(DriverWorkingScheduleActivity hours, View tapped) throws Exception
	{
		tapped.performClick();
		AddEditDriverScheduleActivity edit = Driver.next(hours, AddEditDriverScheduleActivity.class);
		Driver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return edit;
	}

	/** Hands the finished add/edit screen's result back to the list. */
	static void finishEdit(DriverWorkingScheduleActivity hours, AddEditDriverScheduleActivity edit) throws Exception
	{
		assertTrue(Driver.await(edit::isFinishing));
		shadowOf(hours).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		Driver.await(() -> hours.findViewById(R.id.prgbMessages).getVisibility() == View.GONE);
	}

	@Test
	public void driverAddsSchedulesForSeveralDays() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		hours.findViewById(R.id.btnUpcoming).performClick();
		assertTrue(Driver.await(() -> rows(hours) == 1));
		AddEditDriverScheduleActivity add = openEdit(hours, hours.findViewById(R.id.btnAdd));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 5);
		pick(add, R.id.llFromDateData, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		day.add(Calendar.DAY_OF_MONTH, 1);
		pick(add, R.id.llToDateData, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		pick(add, R.id.llFromTimeData, 7, 0);
		pick(add, R.id.llToTimeData, 15, 30);
		pickCode(add, 0);
		assertEquals("REG - Regular shift", text(add, R.id.tvScheduleCode));
		add.findViewById(R.id.txvSave).performClick();
		finishEdit(hours, add);
		assertEquals("Driver Schedule sent successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(hours));
		assertEquals("07:00 to 15:30", ((TextView) row(hours, 2).findViewById(R.id.txvHours)).getText().toString());
		assertEquals("8 h 30m", ((TextView) row(hours, 2).findViewById(R.id.txvTotalTime)).getText().toString());
	}

	@Test
	public void scheduleNeedsDatesTimesAndAKnownCode() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		AddEditDriverScheduleActivity add = openEdit(hours, hours.findViewById(R.id.btnAdd));
		add.findViewById(R.id.txvSave).performClick();
		assertEquals("Please specify From Date.", message());
		pick(add, R.id.llFromDateData, 2030, 0, 15);
		add.findViewById(R.id.txvSave).performClick();
		assertEquals("Please specify From Time.", message());
		pick(add, R.id.llFromTimeData, 7, 0);
		pick(add, R.id.llToTimeData, 15, 0);
		add.findViewById(R.id.txvSave).performClick();
		assertEquals("Unknown schedule code.", message());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void driverEditsAndDeletesAnUpcomingSchedule() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		hours.findViewById(R.id.btnUpcoming).performClick();
		assertTrue(Driver.await(() -> rows(hours) == 1));
		AddEditDriverScheduleActivity edit = openEdit(hours, row(hours, 0).findViewById(R.id.btnEdit));
		assertEquals("Edit Schedule", text(edit, R.id.txvHeading));
		assertEquals("REG - Regular shift", text(edit, R.id.tvScheduleCode));
		pick(edit, R.id.llToTimeData, 20, 0);
		edit.findViewById(R.id.txvSave).performClick();
		finishEdit(hours, edit);
		assertTrue(((TextView) row(hours, 0).findViewById(R.id.txvHours)).getText().toString().endsWith(" to 20:00"));

		AddEditDriverScheduleActivity delete = openEdit(hours, row(hours, 0).findViewById(R.id.btnEdit));
		delete.findViewById(R.id.btnDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		finishEdit(hours, delete);
		assertEquals("Driver Schedule deleted successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(hours));
	}
}
