/*
 * Tests the Driver World screen, opened from the More menu, against the records the server is
 * reset to. The tests cover clocking in and out, breaks and lunch, the three Review Hours tabs,
 * confirming worked hours, and adding, editing and deleting schedules. Driver 1001 starts clocked
 * out and 1002 starts clocked in, so each test picks the driver whose starting state it needs. The
 * helpers chain together: driverWorld signs in, reviewHours opens the schedule list from it, tab,
 * rows, row and cell read that list through its adapter, and edit and save open and close the
 * add/edit screen.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Driver World, reached through the More menu: clock in/out, breaks and lunch, working hours. */
public class DriverWorldTest extends WorldSteps
{
	/**
	 * The returned flag of the await is not asserted. If the clock panel never shows, the wait
	 * just ends after its 10 s and the caller's own assertions decide the test.
	 */
	static DriverWorldActivity driverWorld(String sDriverId, String sPin) throws Exception
	{
		DriverWorldActivity world = more(signIn(sDriverId, sPin), "Driver World", DriverWorldActivity.class);
		Driver.await(() -> world.findViewById(R.id.rlClockInOut).getVisibility() == View.VISIBLE);
		return world;
	}

	/** Opens Review Hours and waits for its first list (the Past tab). */
	static DriverWorkingScheduleActivity reviewHours() throws Exception
	{
		// Review Hours is always opened as driver 1001, so every schedule assertion below is about
		// that driver's records.
		DriverWorldActivity world = driverWorld("1001", "1234");
		world.findViewById(R.id.rlReviewHours).performClick();
		DriverWorkingScheduleActivity hours = Driver.next(world, DriverWorkingScheduleActivity.class);
		// The progress bar going back to GONE is the only sign used that the Past list has been
		// loaded.
		Driver.await(() -> hours.findViewById(R.id.prgbMessages).getVisibility() == View.GONE);
		return hours;
	}

	/** Shows a tab of Review Hours and waits until it lists the given number of rows. */
	static void tab(DriverWorkingScheduleActivity hours, int iTab, int iRows) throws Exception
	{
		hours.findViewById(iTab).performClick();
		// Both conditions are required because the row count alone can match the tab that is being
		// left. Upcoming and PTO each have 1 row, so after showing Upcoming a switch to PTO would
		// pass at once on the old rows if the progress bar were not also checked.
		assertTrue(Driver.await(() -> rows(hours) == iRows && hours.findViewById(R.id.prgbMessages).getVisibility() == View.GONE));
	}

	/**
	 * This counts the adapter's items, not the ListView's children, so rows that are scrolled off
	 * screen or not yet laid out still count.
	 */
	static int rows(DriverWorkingScheduleActivity hours)
	{
		return ((ListView) hours.findViewById(R.id.lstvDriverSchedule)).getAdapter().getCount();
	}

	/** A view of a row of the list, as the list's adapter builds it, and its text. */
	static View row(DriverWorkingScheduleActivity hours, int iRow, int iId)
	{
		ListView list = (ListView) hours.findViewById(R.id.lstvDriverSchedule);
		// Passing a null convertView makes the adapter build a new row view from its current data
		// on every call. Reading a cell again after a change therefore sees the new values, and a
		// click on the returned view goes to the listeners that adapter attached.
		return list.getAdapter().getView(iRow, null, list).findViewById(iId);
	}

	static String cell(DriverWorkingScheduleActivity hours, int iRow, int iId)
	{
		// The view found by iId must be a TextView, or the cast throws ClassCastException.
		return ((TextView) row(hours, iRow, iId)).getText().toString();
	}

	/** Opens the add/edit screen with a tap and waits for its schedule codes. */
	static AddEditDriverScheduleActivity edit(DriverWorkingScheduleActivity hours, View tapped) throws Exception
	{
		tapped.performClick();
		AddEditDriverScheduleActivity edit = Driver.next(hours, AddEditDriverScheduleActivity.class);
		// The add/edit screen shows a dialog while it loads its schedule codes, and this waits
		// until that dialog is gone.
		Driver.await(() -> !dialog().isShowing());
		return edit;
	}

	static void save(DriverWorkingScheduleActivity hours, AddEditDriverScheduleActivity edit) throws Exception
	{
		// Save is clicked first, then the result is carried back to the list with back, and only
		// then is the reloading list awaited. The list refreshes only after it has the result
		// back.
		edit.findViewById(R.id.txvSave).performClick();
		back(hours, edit);
		Driver.await(() -> hours.findViewById(R.id.prgbMessages).getVisibility() == View.GONE);
	}

	/**
	 * Driver 1001 shows "none" for the clock-in time before clocking in. Both clock times are
	 * checked only as HH:MM, because they come from the current time.
	 */
	@Test
	public void driverClocksInAndOut() throws Exception
	{
		DriverWorldActivity world = driverWorld("1001", "1234");
		assertEquals("Clocked Out", text(world, R.id.tvClockedStatus));
		assertEquals("none", text(world, R.id.tvClockedInTime));
		world.findViewById(R.id.btnClockIn).performClick();
		assertTrue(Driver.await(() -> text(world, R.id.tvClockedStatus).equals("Clocked In")));
		assertTrue(text(world, R.id.tvClockedInTime).matches("\\d\\d:\\d\\d"));
		world.findViewById(R.id.btnClockOut).performClick();
		assertTrue(Driver.await(() -> text(world, R.id.tvClockedStatus).equals("Clocked Out")));
		assertTrue(text(world, R.id.tvClockedOutTime).matches("\\d\\d:\\d\\d"));
	}

	/**
	 * The Break button cycles through Break 1 Begin, Break 1 End and Break 2 Begin. tvBreak1Time
	 * reads "HH:MM started" while a break runs and "HH:MM to HH:MM" once it has ended.
	 */
	@Test
	public void clockedInDriverTakesBreaksAndLunch() throws Exception
	{
		DriverWorldActivity world = driverWorld("1002", "5678");
		assertEquals("Clocked In", text(world, R.id.tvClockedStatus));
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

		// Driver World opened again while the lunch runs: the lunch ends there, and a second one begins
		DriverWorldActivity again = more(world, "Driver World", DriverWorldActivity.class);
		// The new screen takes the running lunch from the server, not from the first screen's
		// views, so it must first show Lunch End before the button is pressed.
		assertTrue(Driver.await(() -> text(again, R.id.btnLunch).equals("Lunch End")));
		again.findViewById(R.id.btnLunch).performClick();
		assertTrue(Driver.await(() -> text(again, R.id.btnLunch).equals("Lunch Begin")));
		again.findViewById(R.id.btnLunch).performClick();
		assertTrue(Driver.await(() -> text(again, R.id.btnLunch).equals("Lunch End")));
	}

	/**
	 * The refusal is local: the message is shown and the button keeps its Begin label, so no break
	 * is started.
	 */
	@Test
	public void breakIsRefusedWhileClockedOut() throws Exception
	{
		DriverWorldActivity world = driverWorld("1001", "1234");
		world.findViewById(R.id.btnBreak).performClick();
		assertEquals("You are not clocked in.", message());
		assertEquals("Break 1 Begin", text(world, R.id.btnBreak));
	}

	/**
	 * The Past tab has 2 rows and no edit button. The single Upcoming row (REG, 8 h) can be
	 * edited, and the single PTO row is coded OFF.
	 */
	@Test
	public void reviewHoursListsPastUpcomingAndTimeOff() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		assertEquals(2, rows(hours));
		assertEquals("7 h 15m", cell(hours, 0, R.id.tvPayrollMinutes));
		assertEquals("30m", cell(hours, 0, R.id.tvLunchMinutes));
		assertEquals(View.GONE, row(hours, 0, R.id.llEditButton).getVisibility());
		tab(hours, R.id.btnUpcoming, 1);
		assertEquals("REG", cell(hours, 0, R.id.txvScheduleCode));
		assertEquals("8 h 0m", cell(hours, 0, R.id.txvTotalTime));
		assertEquals(View.VISIBLE, row(hours, 0, R.id.llEditButton).getVisibility());
		tab(hours, R.id.btnPTO, 1);
		assertEquals("OFF", cell(hours, 0, R.id.txvScheduleCode));
	}

	@Test
	public void driverConfirmsWorkedHours() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		row(hours, 1, R.id.btnConfirm).performClick();
		// Waiting on row 1's code turning to REG shows that the list was reloaded after the server
		// accepted the confirm. Once confirmed, the row no longer offers its Confirm button.
		assertTrue(Driver.await(() -> cell(hours, 1, R.id.txvScheduleCode).equals("REG")));
		assertEquals(View.GONE, row(hours, 1, R.id.btnConfirm).getVisibility());
	}

	@Test
	public void aRefusedConfirmShowsTheServersReason() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		// Record 703 is removed from the server's schedules after the list has loaded. The confirm
		// of row 1 is then refused, and the message shown is the server's own text.
		standin.DispatcherSteps.removes("schedule", "RecordId", "703");
		row(hours, 1, R.id.btnConfirm).performClick();
		assertEquals("Schedule 703 not found.", message());
	}

	/**
	 * The dates run from 5 to 6 days ahead, so the schedule covers two days. The Upcoming tab goes
	 * from 1 row to 3, one row per day. The row at index 2 spans 07:00 to 15:30, which is 8.5 h,
	 * shown as "8 h 30m". Calendar's zero-based month is passed straight to pick.
	 */
	@Test
	public void driverAddsSchedulesForSeveralDays() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		tab(hours, R.id.btnUpcoming, 1);
		AddEditDriverScheduleActivity add = edit(hours, hours.findViewById(R.id.btnAdd));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 5);
		pick(add, R.id.llFromDateData, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		day.add(Calendar.DAY_OF_MONTH, 1);
		pick(add, R.id.llToDateData, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		pick(add, R.id.llFromTimeData, 7, 0);
		pick(add, R.id.llToTimeData, 15, 30);
		add.findViewById(R.id.llScheduleCodeData).performClick();
		// The schedule codes open in a ListPopupWindow, and item 0 is the REG code.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		assertEquals("REG - Regular shift", text(add, R.id.tvScheduleCode));
		save(hours, add);
		assertEquals("Driver Schedule sent successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(hours));
		assertEquals("07:00 to 15:30", cell(hours, 2, R.id.txvHours));
		assertEquals("8 h 30m", cell(hours, 2, R.id.txvTotalTime));
	}

	/**
	 * The checks run in this order: From Date, then From Time, then Schedule Code. After only a
	 * From Date is picked, the next complaint is about From Time and not about a To Date. The
	 * month argument 0 means January. The screen stays open after each refusal.
	 */
	@Test
	public void scheduleNeedsDatesTimesAndAKnownCode() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		AddEditDriverScheduleActivity add = edit(hours, hours.findViewById(R.id.btnAdd));
		add.findViewById(R.id.txvSave).performClick();
		assertEquals("Please specify From Date.", message());
		pick(add, R.id.llFromDateData, 2030, 0, 15);
		add.findViewById(R.id.txvSave).performClick();
		assertEquals("Please specify From Time.", message());
		pick(add, R.id.llFromTimeData, 7, 0);
		pick(add, R.id.llToTimeData, 15, 0);
		add.findViewById(R.id.txvSave).performClick();
		assertEquals("Please specify Schedule Code.", message());
		assertFalse(add.isFinishing());
	}

	@Test
	public void driverEditsAndDeletesAnUpcomingSchedule() throws Exception
	{
		DriverWorkingScheduleActivity hours = reviewHours();
		tab(hours, R.id.btnUpcoming, 1);
		// Opened from a row's Edit button, the screen is in edit mode and is filled with that
		// row's code.
		AddEditDriverScheduleActivity edit = edit(hours, row(hours, 0, R.id.btnEdit));
		assertEquals("Edit Schedule", text(edit, R.id.txvHeading));
		assertEquals("REG - Regular shift", text(edit, R.id.tvScheduleCode));
		pick(edit, R.id.llToTimeData, 20, 0);
		save(hours, edit);
		// Only the end time is checked, because the start time comes from the server record.
		assertTrue(cell(hours, 0, R.id.txvHours).endsWith(" to 20:00"));

		AddEditDriverScheduleActivity delete = edit(hours, row(hours, 0, R.id.btnEdit));
		delete.findViewById(R.id.btnDelete).performClick();
		// Here dialog() is the delete confirmation, and pressing Yes is what sends the delete.
		dialog().findViewById(R.id.button_dialog_yes).performClick();
		back(hours, delete);
		Driver.await(() -> hours.findViewById(R.id.prgbMessages).getVisibility() == View.GONE);
		assertEquals("Driver Schedule deleted successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(hours));
	}
}
