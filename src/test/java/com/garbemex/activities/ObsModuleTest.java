/*
 * Robolectric tests of the observation module, driven as a user would drive it. Each test logs in,
 * seeds rows into tblNcWorkMain of the local project database through row or SyncTest.local, and
 * works the Inspection and Report tabs of the tab bar by clicking views found by their text or by
 * child position. Results are checked through toasts, dialogs and SQL values read back with db or
 * server. Report cards are found by their TabID/MainID caption through card. Every action helper
 * idles the main looper, so work queued on the main thread has run before the next assertion.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.SyncTest;
import com.garbemex.qcop.ch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ObsModuleTest extends AppTestBase {

	/**
	 * A device tells a spinner's listener of a selection at its next layout; Robolectric by default also at once, in
	 * setSelection.
	 */
	@Before
	public void asOnDevice() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * System properties are global to the JVM, so the property is cleared after each test and does
	 * not reach other test classes run in the same process.
	 */
	@After
	public void spinnersBack() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The first view under root showing text (buttons the layouts or cards give no id). */
	static View byText(View root, String text) {
		// The search is depth-first and checks the root before its children, with children taken
		// left to right, so the first match in layout order wins. The text must match exactly,
		// including case and spaces.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		// A view that is neither a matching TextView nor a group gives null, and so does a group
		// in which nothing matches.
		return null;
	}

	/**
	 * If no view in the window shows the text, byText returns null and the call throws, so a
	 * missing button fails the test at that point. Idling afterwards runs the work the click
	 * posted before the caller asserts.
	 */
	static void press(Activity a, String text) {
		byText(a.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Columns are joined with '|' in the queries below, so one string compares a whole row.
	 */
	static String db(String sql) {
		return SyncTest.value(QCHelper.PathProjectDbQCop, sql);
	}

	/** Logs in, downloads the project and opens the Obs task on Tower A\Floor 1\Flat 101. */
	QCTabBarAct obsTask(String user) throws Exception {
		QCSelectTasksAct tasks = login(user, "pass", "Green Park");
		SyncTest.download(tasks, "Green Park");
		click(tasks, R.id.btnTaskObs);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		ListView levels = (ListView) bar.getCurrentActivity().findViewById(R.id.lstLevels);
		// The loop has no bound of its own, so the label, with its backslash separators, must be
		// in the list.
		int flat = 0;
		while (!levels.getItemAtPosition(flat).equals("Tower A\\Floor 1\\Flat 101"))
			flat++;
		// A null view is enough, because performItemClick passes the position on to the list's
		// item-click listener, and that listener is what selects the location.
		levels.performItemClick(null, flat, 0);
		bar.getTabHost().setCurrentTabByTag("Inspection");
		// Idling lets the Inspection activity finish starting before callers cast
		// getCurrentActivity to QCNcAct.
		shadowOf(Looper.getMainLooper()).idle();
		return bar;
	}

	@Test
	public void raiseObservation() throws Exception {
		QCTabBarAct bar = obsTask("checker");
		QCNcAct nc = (QCNcAct) bar.getCurrentActivity();
		select((Spinner) nc.findViewById(R.id.cmbObsType), "HS");
		select((Spinner) nc.findViewById(R.id.cmbObsCategory), "Safety");
		select((Spinner) nc.findViewById(R.id.cmbObsCheckList), "Work at height");
		((EditText) nc.findViewById(R.id.txtObservation)).setText("No guard rail on slab edge");
		// No checkpoint is chosen yet, so this submit must be refused and must write nothing.
		press(nc, "Submit");
		assertEquals("Please select a checkpoint", ShadowToast.getTextOfLatestToast());
		assertEquals("0", db("SELECT COUNT(*) FROM tblNcWorkMain"));

		select((Spinner) nc.findViewById(R.id.cmbObsCheckPoint), "Guard rails fixed");
		press(nc, "Submit");
		assertEquals("Data has been submitted successfully!", ShadowToast.getTextOfLatestToast());
		// Worked row: MainID 1 is the first local record. HS and the text come from the form, and
		// 1|1|2 are the ids behind the chosen category, checklist and checkpoint. The record
		// starts as New with NewRec Yes, Level3ID 771 is the flat picked in obsTask, and RaisedBy
		// 1 is the logged-in checker.
		assertEquals("1|HS|1|1|2|No guard rail on slab edge|New|Yes|771|1",
				db("SELECT MainID||'|'||NcType||'|'||CategoryID||'|'||GroupID||'|'||ItemID||'|'||Observation||'|'||Status||'|'||NewRec||'|'||Level3ID||'|'||RaisedBy FROM tblNcWorkMain"));
		// A successful submit switches the tab bar to Report by itself.
		assertEquals("Report", bar.getTabHost().getCurrentTabTag());
	}

	/** The cards of the Report tab, once its background task has built them. */
	static ViewGroup cards(QCTabBarAct bar) throws Exception {
		bar.getTabHost().setCurrentTabByTag("Report");
		ViewGroup list = (ViewGroup) bar.getCurrentActivity().findViewById(R.id.LL_Rpt_ObsListMain);
		View loading = bar.getCurrentActivity().findViewById(R.id.loadingPanelObs);
		// The views are looked up before waiting, so they belong to the Report activity shown at
		// this moment.
		waitFor(() -> loading.getVisibility() == View.GONE);
		return list;
	}

	@Test
	public void editDetails() throws Exception {
		QCTabBarAct bar = obsTask("checker");
		// MainID 1 has no assignee (IntimatedTo 0). Clearing Severity and ExpDate makes the form
		// start without them.
		row(1, 1, 0, "New", "");
		SyncTest.local("UPDATE tblNcWorkMain SET Severity='', ExpDate=NULL");
		cards(bar).getChildAt(0).performClick();
		QCNcEditDetails edit = next(bar, QCNcEditDetails.class);
		// The checkpoint spinner opens on the entry of the row's ItemID 1.
		assertEquals("Shuttering checked", ((Spinner) edit.findViewById(R.id.cmbObsCheckPointEditDetails)).getSelectedItem().toString());
		((EditText) edit.findViewById(R.id.txtRCEditDetails)).setText("Blocks not ordered");
		((EditText) edit.findViewById(R.id.txtCAEditDetails)).setText("Place blocks");
		((EditText) edit.findViewById(R.id.txtPAEditDetails)).setText("Check list before pour");
		((CheckBox) edit.findViewById(R.id.chkMIEditDetails)).setChecked(true);
		((CheckBox) edit.findViewById(R.id.chkNotRectifiableEditDetails)).setChecked(true);
		press(edit, "Set Date");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 6 is July, which is why the stored ExpDate
		// below reads 20/07/2030.
		picker.updateDate(2030, 6, 20);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		click(edit, R.id.btnObsSubmitEditDetails);
		assertEquals("Please set Severity", ShadowToast.getTextOfLatestToast());
		// Validation stops before anything is saved: RootCause still holds the seeded 'rc', not
		// the typed text.
		assertEquals("rc", db("SELECT RootCause FROM tblNcWorkMain"));

		click(edit, R.id.btnHighEditDetails);
		click(edit, R.id.btnObsSubmitEditDetails);
		assertEquals("Please select Intimated / Assigned User", ShadowToast.getTextOfLatestToast());
		select((Spinner) edit.findViewById(R.id.cmbObsIntimateToEditDetails), "Suresh Contractor");
		click(edit, R.id.btnObsSubmitEditDetails);
		assertTrue(edit.isFinishing());
		// IntimatedTo 3 is the chosen assignee. The checked MI box is stored as Y, and the checked
		// Not Rectifiable box is stored as Rectifiable N.
		assertEquals("Blocks not ordered|Place blocks|Check list before pour|20/07/2030|High|Y|N|3|2|Yes",
				db("SELECT RootCause||'|'||CorrectiveAction||'|'||PreventiveAction||'|'||ExpDate||'|'||Severity||'|'||MI||'|'||Rectifiable||'|'||IntimatedTo||'|'||Contractor||'|'||Modified FROM tblNcWorkMain"));

		cards(bar).getChildAt(0).performClick(); // again, MI now Y: unchecking it stores N
		edit = next(bar, QCNcEditDetails.class);
		((CheckBox) edit.findViewById(R.id.chkMIEditDetails)).setChecked(false);
		click(edit, R.id.btnObsSubmitEditDetails);
		assertEquals("N", db("SELECT MI FROM tblNcWorkMain"));
	}

	/** An observation on Flat 101 as the download leaves it, details filled, waiting on NextActionBy. */
	static void row(int mainId, int raisedBy, int intimatedTo, String status, String next) {
		// The SQL is built by concatenation, so status and next must not contain a quote. The
		// dates add mainId as the last digit of the day, which keeps rows apart and stays valid
		// only for ids 1 to 9. Levels 11/111/771 place the row on the flat, and the row comes with
		// root cause, corrective and preventive actions, Severity Low, Rectifiable Y and Confirmed
		// No.
		SyncTest.local("INSERT INTO tblNcWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, RaisedBy, ChkdBy, CategoryID, GroupID,"
				+ " ItemID, Contractor, IntimatedTo, ReAssignedTo, OrigDate, ChkdDate, ExpDate, Observation, Notes, RootCause, CorrectiveAction,"
				+ " PreventiveAction, Status, NcType, MI, Rectifiable, Severity, Modified, NewRec, Confirmed, NextActionBy) VALUES (" + mainId
				+ ", 1, 1, 11, 111, 771, " + raisedBy + ", " + raisedBy + ", 1, 1, 1, 2, " + intimatedTo + ", 0, '2024-06-0" + mainId
				+ " 10:00:00', '2024-06-0" + mainId + " 10:00:00', '20/07/2030', 'Obs " + mainId + "', '', 'rc', 'ca', 'pa', '" + status
				+ "', 'QA', '', 'Y', 'Low', '', '', 'No', '" + next + "')");
	}

	/** The card whose id (TabID/MainID) is id. */
	static ViewGroup card(ViewGroup list, String id) {
		// A card matches only if a text view in it reads exactly id, so '1/1' does not also hit
		// '1/10'. The first match in list order is returned.
		for (int i = 0; i < list.getChildCount(); i++)
			if (byText(list.getChildAt(i), id) != null)
				return (ViewGroup) list.getChildAt(i);
		throw new AssertionError("no card " + id);
	}

	/**
	 * Child 3 of an observation card is its photo row, with the camera at index 0 and the gallery
	 * at index 1. The camera answer goes to the tab bar's current activity, which is the Report
	 * screen that holds the card.
	 */
	static void photo(QCTabBarAct bar, ViewGroup card) throws Exception {
		((ViewGroup) card.getChildAt(3)).getChildAt(0).performClick();
		answerCamera(bar.getCurrentActivity());
	}

	/**
	 * Unlike press, it searches inside one card only, so a button with the same label on another
	 * card is never hit. It throws if the card lacks the button.
	 */
	static void tap(ViewGroup card, String button) {
		byText(card, button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A null comment is for dialogs with no text field, such as the delete prompt. Otherwise the
	 * dialog's view itself must be the EditText.
	 */
	static void answer(String comment) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (comment != null)
			((EditText) shadowOf(dialog).getView()).setText(comment);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void raiserConfirmsDeletesClosesAndReopens() throws Exception {
		QCTabBarAct bar = obsTask("checker");
		// Record 1 has an assignee, record 2 has none, and records 3 and 4 are Completed and wait
		// on M, ready to be closed and reopened.
		row(1, 1, 3, "New", "");
		row(2, 1, 0, "New", "");
		row(3, 1, 3, "Completed", "M");
		row(4, 1, 3, "Completed", "M");
		ViewGroup list = cards(bar);
		assertEquals(4, list.getChildCount());

		// Confirm is refused while the card has no photo.
		tap(card(list, "1/1"), "Confirm");
		assertEquals("Please take a Photo.", ShadowToast.getTextOfLatestToast());
		photo(bar, card(list, "1/1"));
		assertEquals("1_1_1_1_Obs.jpg|Y", db("SELECT ImageName||'|'||New FROM tblPivotNcImage WHERE InspID=1"));
		assertTrue(new File(QCHelper.PathPhotosOfProject, "1_1_1_1_Obs.jpg").length() > 0);
		tap(card(list, "1/1"), "Confirm");
		// Confirming keeps Status New and sets Confirmed and Modified.
		assertEquals("New|Yes|Yes", db("SELECT Status||'|'||Confirmed||'|'||Modified FROM tblNcWorkMain WHERE MainID=1"));

		// No assignee yet: the photo is there but the details are not all filled. It is taken while
		// Android rebuilds the screen behind the camera.
		((ViewGroup) card(list, "1/2").getChildAt(3)).getChildAt(0).performClick();
		Bundle state = new Bundle();
		// The bundle saved from the current Report activity is what the rebuilt one restores from,
		// so the pending photo must still land on card 1/2.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(bar.getCurrentActivity(), state);
		QCNcReportAct rebuilt = Robolectric.buildActivity(QCNcReportAct.class).setup(state).get();
		waitFor(() -> rebuilt.findViewById(R.id.loadingPanelObs).getVisibility() == View.GONE);
		answerCamera(bar.getCurrentActivity(), rebuilt);
		assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("1_1_2_1_Obs.jpg|Y", db("SELECT ImageName||'|'||New FROM tblPivotNcImage WHERE InspID=2"));
		tap(card(list, "1/2"), "Confirm");
		assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
		assertEquals("No", db("SELECT Confirmed FROM tblNcWorkMain WHERE MainID=2"));
		// Delete asks for confirmation, and answer(null) presses OK without typing anything.
		tap(card(list, "1/2"), "Delete");
		answer(null);
		assertEquals("0", db("SELECT COUNT(*) FROM tblNcWorkMain WHERE MainID=2"));
		// The list is fetched again because the Report rebuilds its cards after a delete.
		list = cards(bar);
		assertEquals(3, list.getChildCount());

		ViewGroup closing = card(list, "1/3"), reopening = card(list, "1/4");
		// A Completed card offers no Delete.
		assertNull(byText(closing, "Delete"));
		photo(bar, closing);
		// The photo shown from the gallery icon is deleted there while it waits for upload.
		((ViewGroup) closing.getChildAt(3)).getChildAt(1).performClick();
		// The gallery shows the photo just taken. A long press and the menu's first item remove
		// both its row and its file, so Close asks for a photo again.
		QCImagesAct images = next(bar, QCImagesAct.class);
		assertEquals("1_1_3_1_Obs.jpg", images.findViewById(R.id.imageView1).getTag());
		images.findViewById(R.id.imageView1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("0", db("SELECT COUNT(*) FROM tblPivotNcImage WHERE InspID=3"));
		assertFalse(new File(QCHelper.PathPhotosOfProject, "1_1_3_1_Obs.jpg").exists());
		tap(closing, "Close");
		assertEquals("Please take a Photo.", ShadowToast.getTextOfLatestToast());
		photo(bar, closing);
		tap(closing, "Close");
		assertEquals("Closed|Yes", db("SELECT Status||'|'||Modified FROM tblNcWorkMain WHERE MainID=3"));

		photo(bar, reopening);
		// ReOpen asks for a comment, which is stored in Notes.
		tap(reopening, "ReOpen");
		answer("Blocks still missing");
		assertEquals("Re-Open|Blocks still missing|Yes", db("SELECT Status||'|'||Notes||'|'||Modified FROM tblNcWorkMain WHERE MainID=4"));
	}

	/**
	 * Returns the first column of the first row, or null when the query gives no row.
	 */
	private String server(String sql) throws Exception {
		try (java.sql.ResultSet rs = server.db.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Chooses the entry of the sync button's context menu by its title, then polls until
	 * QCHelper.SyncMod is empty, taken here as the end of the sync.
	 */
	private static void sync(QCSelectTasksAct tasks, String item) throws Exception {
		SyncTest.contextItem(tasks, R.id.btnSyncTask, item);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
	}

	/**
	 * The caption of the pending button must equal count, and pressing it must open the tab bar
	 * directly on the Report activity.
	 */
	private static QCTabBarAct pending(QCSelectTasksAct tasks, String count) throws Exception {
		assertEquals(count, ((Button) tasks.findViewById(R.id.btnTaskObsPending)).getText().toString());
		click(tasks, R.id.btnTaskObsPending);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		assertTrue(bar.getCurrentActivity() instanceof QCNcReportAct);
		return bar;
	}

	@Test
	public void pendingObservationReassignedAndCompletedThroughSync() throws Exception {
		// Two server records on TabID 90. MainID 1 is raised by 7, is New and is intimated to 1.
		// MainID 2 is raised by 1, is intimated and reassigned to 3, and is Re-Open. Both were
		// checked by 7 and wait on C.
		for (String obs : new String[] {"1, 7, 1, 0, 'New'", "2, 1, 3, 3, 'Re-Open'"})
			server.db.createStatement().execute("INSERT INTO tblObsWorkMain (MainID, RaisedBy, IntimatedTo, ReAssignedTo, Status, PrjID, TabID,"
					+ " Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, ChkdBy, OrigDate, ChkdDate, ExpDate, CategoryID, GroupID, ItemID,"
					+ " Observation, Notes, RootCause, CorrectiveAction, PreventiveAction, Contractor, NcType, NextActionBy, MI) VALUES (" + obs
					+ ", 1, 90, 11, 111, 771, 0, 0, 0, 7, '2024-06-01T10:00:00.0', '2024-06-01T10:00:00.0', '20/07/2030', 1, 1, 1,"
					+ " 'Honeycombing', '', 'rc', 'ca', 'pa', 1, 'QA', 'C', '')");
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		row(1, 1, 3, "New", "");
		// NewRec Yes with no ExpDate makes the local record one for upload, and the server must
		// show its expected date as null.
		SyncTest.local("UPDATE tblNcWorkMain SET NewRec='Yes', ExpDate=NULL");
		sync(tasks, "NC (1)");
		// A new observation has no expected date yet.
		assertEquals("Obs 1|null|C", server("SELECT Observation||'|'||COALESCE(ExpDate,'null')||'|'||NextActionBy FROM tblObsWorkMain WHERE TabID=1"));
		// The upload also writes one audit-trail row for the local tab.
		assertEquals("1", server("SELECT COUNT(*) FROM tblObsWorkMainAuditTrail WHERE TabID=1"));

		QCTabBarAct bar = pending(tasks, "1");
		tap(card(cards(bar), "90/1"), "ReAssign");
		QCReassignAct reassign = next(bar, QCReassignAct.class);
		select((Spinner) reassign.findViewById(R.id.cmbNcReAssignTo), "Suresh Contractor");
		press(reassign, "Re-Assign");
		assertTrue(reassign.isFinishing());
		sync(tasks, "NC (1)");
		// Reassigning to the contractor sets ReAssignedTo 3 and Contractor 2, while NextActionBy
		// stays C.
		assertEquals("3|2|C", server("SELECT ReAssignedTo||'|'||Contractor||'|'||NextActionBy FROM tblObsWorkMain WHERE TabID=90 AND MainID=1"));

		tasks = login("subcon", "pass", "Green Park");
		sync(tasks, "NC (0)");
		bar = pending(tasks, "3");
		ViewGroup list = cards(bar);
		for (String id : new String[] {"90/1", "90/2"}) {
			photo(bar, card(list, id));
			tap(card(list, id), "Completed");
			// Each completion asks for a comment, which is stored in Notes.
			answer("Done " + id);
		}
		sync(tasks, "NC (2)");
		assertEquals("Completed|Done 90/1|M", server("SELECT Status||'|'||Notes||'|'||NextActionBy FROM tblObsWorkMain WHERE MainID=1"));
		// MainID 1 ends Completed, but MainID 2, which was Re-Open, goes back to Open. Both now
		// wait on M.
		assertEquals("Open|Done 90/2|M", server("SELECT Status||'|'||Notes||'|'||NextActionBy FROM tblObsWorkMain WHERE MainID=2"));
		assertEquals("2", server("SELECT COUNT(*) FROM tblPivotObsImage WHERE TabID=90"));
		assertTrue(new File(server.files, "Client/DfctImages/1/1_90_2_1_Obs.jpg").isFile());

		// Back on a tablet that has not got the photos, by the full sync: the raiser's pending list and the photos come down.
		File photo = new File(QCHelper.PathPhotosOfProject, "1_90_2_1_Obs.jpg");
		// The photo file and the image rows are removed, and a Closed record with a quote (doubled
		// in the SQL) is queued, so the full sync must both upload text with quotes and download
		// photos.
		photo.delete();
		SyncTest.local("DELETE FROM tblPivotNcImage");
		row(3, 1, 3, "Closed", "");
		SyncTest.local("UPDATE tblNcWorkMain SET NewRec='Yes', RootCause='Crew''s slip', CorrectiveAction='Re-do', PreventiveAction='Brief crew' WHERE MainID=3");
		tasks = login("checker", "pass", "Green Park");
		// With AutoSync set, the sync button runs the full sync behind a progress dialog, and the
		// dialog closing marks its end.
		QCHelper.Settings.AutoSync = 1;
		click(tasks, R.id.btnSyncTask);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("Crew's slip|Re-do|Brief crew", server("SELECT RootCause||'|'||CorrectiveAction||'|'||PreventiveAction FROM tblObsWorkMain WHERE TabID=1 AND MainID=3"));
		assertTrue(photo.isFile());
		assertEquals("Open", db("SELECT Status FROM tblNcWorkMain WHERE MainID=2"));
		pending(tasks, "2");
	}

	@Test
	public void managementOnlyViewsWorkAndContractorWaitsForItsTurn() throws Exception {
		QCTabBarAct bar = obsTask("quality");
		// Records raised by 7 for the management user: a New one keeps Confirm, and a Completed
		// one offers no Close.
		row(1, 7, 1, "New", "");
		row(2, 7, 1, "Completed", "M");
		ViewGroup list = cards(bar);
		assertNotNull(byText(card(list, "1/1"), "Confirm"));
		assertNull(byText(card(list, "1/2"), "Close"));
		// Management assigns to checkers.
		card(list, "1/1").performClick();
		Spinner users = (Spinner) next(bar, QCNcEditDetails.class).findViewById(R.id.cmbObsIntimateToEditDetails);
		// Management's assignee list holds checkers, and IntimatedTo 1 preselects the checker.
		assertEquals("Chitra Checker", users.getSelectedItem().toString());

		bar = obsTask("subcon");
		// Record 3 waits on C and offers Completed. Record 4 waits on M and, once checked by 3,
		// has neither Completed nor an enabled camera.
		row(3, 1, 3, "New", "C");
		row(4, 1, 3, "Open", "M");
		SyncTest.local("UPDATE tblNcWorkMain SET ChkdBy=3 WHERE MainID=4");
		list = cards(bar);
		assertNotNull(byText(card(list, "1/3"), "Completed"));
		assertNull(byText(card(list, "1/4"), "Completed"));
		assertFalse(((ViewGroup) card(list, "1/4").getChildAt(3)).getChildAt(0).isEnabled());
		card(list, "1/3").performClick();
		QCNcEditDetails edit = next(bar, QCNcEditDetails.class);
		// For the contractor the edit screen opens read-only: there is no submit and the fields
		// are disabled.
		assertEquals(View.GONE, edit.findViewById(R.id.btnObsSubmitEditDetails).getVisibility());
		assertFalse(edit.findViewById(R.id.txtRCEditDetails).isEnabled());
	}
}
