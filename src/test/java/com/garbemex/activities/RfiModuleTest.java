/*
 * Drives the RFI task end to end under Robolectric. Each test logs in, downloads project data from
 * the Sync tab, picks Tower A on the Location tab and raises RFIs through the Inspection form. It
 * then checks three things: toasts, rows read from the local project SQLite file, and the cards
 * built on the Report tab. The AutoSync test also checks rows and photo files on the test server.
 * The tab bar is captured into the bar field after each login, so start(), or a login followed by
 * reassigning bar, must come before any tab lookup. Helpers that press buttons idle the main
 * looper afterwards, so work posted to it is done before the next assertion.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.SyncTest;
import com.garbemex.qcop.ch.R;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** RFI: raised by a sub contractor or maker, agreed and approved by the checker, synced by AutoSync. */
public class RfiModuleTest extends AppTestBase {
	/**
	 * The tab bar of the latest login. A test that logs in a second time must reassign it, because
	 * tab(), towerA() and report() look activities up through it.
	 */
	private QCTabBarAct bar;

	/**
	 * Logs in, opens the RFI task and downloads users, checklists and levels (and the work, with
	 * inspections) from the Sync tab.
	 */
	private QCSelectTasksAct start(String user, boolean inspections) throws Exception {
		QCSelectTasksAct tasks = login(user, "pass", "Green Park");
		QCSyncAct sync = (QCSyncAct) openTab(tasks, R.id.btnTaskRfi, "Sync");
		// Read from the app's static only after openTab, once the tab bar has been started.
		bar = QCHelper.QCTabBarAct;
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		// The project list fills in the background; waiting for a second entry lets select() find
		// the project instead of failing on a half-filled spinner.
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		for (int id : new int[] { R.id.chkSyncUsers, R.id.chkSyncChecklists, R.id.chkSyncLevels })
			((CheckBox) sync.findViewById(id)).setChecked(true);
		((CheckBox) sync.findViewById(R.id.chkSyncInspections)).setChecked(inspections);
		click(sync, R.id.btnSyncDownload);
		// The download is finished once the sync queue is empty; callers read the database only
		// after this returns.
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		return tasks;
	}

	/** The Location tab: Tower A. */
	private void towerA() {
		// Clicks every level whose text ends with Tower A. If none matches, no location is picked
		// and the form's location check still refuses a submit.
		ListView levels = (ListView) tab("Location").findViewById(R.id.lstLevels);
		for (int i = 0; i < levels.getCount(); i++)
			if (String.valueOf(levels.getItemAtPosition(i)).endsWith("Tower A"))
				levels.performItemClick(null, i, i);
	}

	/**
	 * Switching tabs and then idling lets the tab's activity be created and resumed before it is
	 * returned.
	 */
	private Activity tab(String tag) {
		bar.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return bar.getLocalActivityManager().getActivity(tag);
	}

	/**
	 * Works for any AlertDialog, including the time and date pickers, which subclass it. The idle
	 * lets the button's listener run before the caller asserts.
	 */
	private static void ok(Dialog d) {
		((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the register form; a null leaves that field as it is. */
	private static void fill(QCRFIInspectionAct f, String category, String group, boolean time, boolean date, String company) {
		// Each field is set only when asked, and the form keeps earlier values, so repeated calls
		// can add one field at a time.
		if (category != null)
			select((Spinner) f.findViewById(R.id.cmbCategoryRFI), category);
		if (group != null)
			select((Spinner) f.findViewById(R.id.cmbCheckListRFI), group);
		if (time) {
			// Clicking the time field opens the picker, so the latest dialog is that picker.
			click(f, R.id.txtTimeRFI);
			TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
			d.updateTime(9, 30);
			ok(d);
		}
		if (date) {
			// The date picker is opened through the button handler. The idle is needed before the
			// picker can be taken as the latest dialog.
			f.btnRfiSetDate_click(null);
			shadowOf(Looper.getMainLooper()).idle();
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months are zero-based, so index 5 is the sixth month, and that is the
			// month ExpDate shows as 06.
			d.updateDate(2025, 5, 20);
			ok(d);
		}
		if (company != null)
			select((Spinner) f.findViewById(R.id.cmbRfiCompany), company);
	}

	/**
	 * Every raise uses the same category, group, time, date and company; only the location
	 * differs. Three raises in one test therefore get MainIDs 1, 2 and 3, shown as cards 1/1, 1/2
	 * and 1/3.
	 */
	private void raise(String location) throws Exception {
		QCRFIInspectionAct f = (QCRFIInspectionAct) tab("Inspection");
		fill(f, "Civil", "Concreting", true, true, "ABC Civil Works");
		((EditText) f.findViewById(R.id.txtLocationRFI)).setText(location);
		f.btnSubmitRfi_click(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens its own read-only connection on each call, so it sees what the app has committed. It
	 * joins each row's columns with "|", and List.toString brackets the rows, so rows 1,New and
	 * 2,Agree print as [1|New, 2|Agree]. A NULL column would print as null, so an empty field in
	 * an expected string means the column holds an empty string.
	 */
	private static List<String> rows(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			String r = "";
			for (int i = 0; i < c.getColumnCount(); i++)
				r += (i > 0 ? "|" : "") + c.getString(i);
			out.add(r);
		}
		c.close();
		db.close();
		return out;
	}

	/** The report tab once its cards are built. */
	private QCRFIReportAct report() throws Exception {
		// The report builds its cards in the background and hides the loading panel when done.
		QCRFIReportAct r = (QCRFIReportAct) tab("Report");
		waitFor(() -> r.findViewById(R.id.loadingPanelRFI).getVisibility() == View.GONE);
		return r;
	}

	/**
	 * Collects text depth-first from TextViews, buttons included, so Delete and Trail appear in
	 * the list. Only each view's own visibility is checked, not its parents'.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The report's card with this TabID/MainID label. */
	private static ViewGroup card(QCRFIReportAct r, String id) {
		// A card is matched on its first visible text, the TabID/MainID label such as 1/3. A card
		// with no visible text makes get(0) throw.
		ViewGroup list = (ViewGroup) r.findViewById(R.id.LL_Rpt_ListMainRFI);
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i), new ArrayList<String>()).get(0).equals(id))
				return (ViewGroup) list.getChildAt(i);
		// Failing here names the missing label, instead of passing a null card on to a later step.
		throw new AssertionError(id + " not in the report");
	}

	/**
	 * Returns the first visible TextView whose text equals the given label exactly, or null. Tests
	 * use null to assert that a card does not offer an action.
	 */
	private static View button(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	private static void press(QCRFIReportAct r, String id, String text) {
		button(card(r, id), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a status in the report's filter; count cards are built. */
	private static void filter(QCRFIReportAct r, String status, int count) throws Exception {
		// One selection event, as on a device (Robolectric's setSelection(int) sends a second one).
		Spinner spinner = (Spinner) r.findViewById(R.id.cmbRptStatusRFI);
		// Every position whose label equals status is selected, so the filter labels are expected
		// to be unique.
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(status))
				spinner.setSelection(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Passing a count of zero is allowed. The Agree filter with no records expects an empty
		// list.
		cards(r, count);
	}

	private static void cards(QCRFIReportAct r, int count) throws Exception {
		// Passes only when the list holds exactly count cards and the loading panel is hidden.
		waitFor(() -> ((ViewGroup) r.findViewById(R.id.LL_Rpt_ListMainRFI)).getChildCount() == count
				&& r.findViewById(R.id.loadingPanelRFI).getVisibility() == View.GONE);
	}

	/** The card's camera (0) or gallery (1) icon. */
	private static void icon(QCRFIReportAct r, String id, int i) {
		((ViewGroup) card(r, id).getChildAt(2)).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the comment dialog. */
	private static void comment(String text) {
		// The dialog's custom view is the EditText itself. An empty answer is sent as well, and in
		// the report test a second press with text is what the stored Notes show.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		ok(d);
	}

	/**
	 * JDBC columns are 1-based, so the separator goes before every column after the first. The
	 * output matches rows(), so local and server results compare alike.
	 */
	private List<String> serverRows(String sql) throws Exception {
		ResultSet rs = server.db.createStatement().executeQuery(sql);
		List<String> out = new ArrayList<String>();
		while (rs.next()) {
			String r = "";
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				r += (i > 1 ? "|" : "") + rs.getString(i);
			out.add(r);
		}
		return out;
	}

	@Test
	public void subconRaisesRfi() throws Exception {
		start("subcon", true);
		towerA();
		raise("Grid C4");
		assertEquals("Data has been submitted successfully!", ShadowToast.getTextOfLatestToast());
		// Checks that the submit wrote one row for this tablet with status New. The expiry text
		// joins the picked date and the 09:30 time in 12-hour form.
		assertEquals("[1|1|New|Yes|C|3|2|11|Grid C4|20/06/2025 09:30 AM|1|1]",
				rows("SELECT MainID,TabID,Status,NewRec,NextActionBy,RaisedBy,Contractor,Level1ID,Location1,ExpDate,CategoryID,GroupID FROM tblRFIWorkMain WHERE TabID=1").toString());
		// A successful submit moves the tab bar to Report on its own.
		assertEquals("Report", bar.getTabHost().getCurrentTabTag());
		List<String> shown = texts(card(report(), "1/1"), new ArrayList<String>());
		shown.remove(2); // the date
		assertEquals("[1/1, New, Concreting, Last updated by: Suresh Contractor, Contractor : ABC, RFI Date&Time: 20/06/2025 09:30 AM, Notes: , Tower A=>Grid C4, Delete, Trail]",
				shown.toString());
		// Still New but waiting on someone other than the checker, its card is built all the same.
		SyncTest.local("UPDATE tblRFIWorkMain SET NextActionBy='S'");
		// Passing a count of one proves the card is built even though NextActionBy no longer marks
		// the checker.
		filter(report(), "New", 1);
	}

	@Test
	public void missingFieldOrTabletZeroIsRefused() throws Exception {
		start("maker", true);
		QCHelper.level1ID = 0; // no location picked yet
		QCRFIInspectionAct f = (QCRFIInspectionAct) tab("Inspection");
		String[] refusals = { "Please select a category", "Please select a check list group", "Please enter Inspection time!",
				"Please enter Inspection date", "Please select a Contractor Company" };
		// Each pass fills one more field than the one before. Pass 0 fills nothing and is refused
		// for category; pass 1 adds the category and is refused for the group; and so on until
		// pass 4 adds the date and is refused for the company. The form therefore checks its
		// fields in that order.
		for (int i = 0; i < refusals.length; i++) {
			fill(f, i == 1 ? "Civil" : null, i == 2 ? "Concreting" : null, i == 3, i == 4, null);
			f.btnSubmitRfi_click(null);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		// 14:30 is shown as 02:30 PM, so the field keeps the 12-hour form with a suffix.
		click(f, R.id.txtTimeRFI); // an afternoon time, in 12-hour form
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 30);
		ok(ShadowDialog.getLatestDialog());
		assertEquals("02:30 PM", ((EditText) f.findViewById(R.id.txtTimeRFI)).getText().toString());
		// Every field is now set, so only the tablet ID and location checks remain. The tablet ID
		// is checked first.
		fill(f, null, null, false, false, "ABC Civil Works");
		QCHelper.Settings.TabID = 0; // as a Settings.xml without a tablet ID
		f.btnSubmitRfi_click(null);
		assertEquals("Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", ShadowToast.getTextOfLatestToast());
		// With a tablet ID back, the next refusal is the location, because level1ID is still zero.
		QCHelper.Settings.TabID = 1;
		f.btnSubmitRfi_click(null);
		assertEquals("Please select a location from 'SELECT LOCATION' tab", ShadowToast.getTextOfLatestToast());
		// None of the refused submits wrote a row.
		assertEquals("[0]", rows("SELECT COUNT(*) FROM tblRFIWorkMain WHERE TabID=1").toString());
		towerA();
		raise("Grid C4");
		// On a fresh database this user's first RFI also gets MainID 1; RaisedBy records the maker
		// instead of the subcontractor.
		assertEquals("[1|2]", rows("SELECT MainID,RaisedBy FROM tblRFIWorkMain WHERE TabID=1").toString());
	}

	@Test
	public void reportFilterPhotosAgreeApproveDelete() throws Exception {
		start("subcon", true);
		towerA();
		for (String location : new String[] { "Grid C4", "Grid D2", "Grid E1" })
			raise(location);
		QCRFIReportAct r = report();
		// A filter with no matches builds no cards and reports it with a toast.
		filter(r, "Agree", 0);
		assertEquals("No Record Found !!", ShadowToast.getTextOfLatestToast());
		filter(r, "New", 3);
		// The raiser's own card does not offer Agree.
		assertNull(button(card(r, "1/3"), "Agree"));
		press(r, "1/3", "Delete");
		// Delete asks for confirmation. Only after OK is the row removed and the report rebuilt
		// with two cards.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		cards(r, 2);
		assertEquals("[1, 2]", rows("SELECT MainID FROM tblRFIWorkMain WHERE TabID=1").toString());
		// An RFI that has not been synced has no trail entry to show yet.
		press(r, "1/1", "Trail");
		assertEquals("No Inspection Trail found", ShadowToast.getTextOfLatestToast());

		// The checker on this tablet: dis-agrees with one, agrees the other, then approves it with a photo.
		login("checker", "pass", "Green Park");
		openTab(QCHelper.QcSelectTask, R.id.btnTaskRfi, "Inspection");
		// The second login starts a new tab bar, so bar must point at it before tab() is used.
		bar = QCHelper.QCTabBarAct;
		// The checker cannot raise RFIs: the submit button is disabled.
		assertFalse(tab("Inspection").findViewById(R.id.btnSubmitRFI).isEnabled());
		towerA();
		r = report();
		press(r, "1/2", "Dis-Agree");
		comment("");
		press(r, "1/2", "Dis-Agree");
		comment("Shuttering not ready");
		press(r, "1/1", "Agree");
		// Both answers move the RFI to cycle 2 and record the checker in AgreedBy, mark the row
		// modified, and keep the Dis-Agree note.
		assertEquals("[1|Agree|2|1|Yes|, 2|Dis-Agree|2|1|Yes|Shuttering not ready]",
				rows("SELECT MainID,Status,Cycle,AgreedBy,Modified,Notes FROM tblRFIWorkMain WHERE TabID=1 ORDER BY MainID").toString());
		filter(r, "Agree", 1);
		press(r, "1/1", "Approve");
		// Approve is refused until the card has a photo.
		assertEquals("Please take a Photo.", ShadowToast.getTextOfLatestToast());
		icon(r, "1/1", 0);
		// Android rebuilds the report behind the camera.
		Bundle state = new Bundle();
		// The report's state is saved and a new instance is built from it, so the camera result is
		// answered across a rebuilt activity.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(r, state);
		QCRFIReportAct rebuilt = Robolectric.buildActivity(QCRFIReportAct.class).setup(state).get();
		waitFor(() -> rebuilt.findViewById(R.id.loadingPanelRFI).getVisibility() == View.GONE);
		File jpg = answerCamera(r, rebuilt);
		assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("1_1_1_1_RFI.jpg", jpg.getName());
		// The photo row is tied to the RFI with cycle 3, one past the cycle set by Agree.
		assertEquals("[1|1_1_1_1_RFI.jpg|Yes|3]", rows("SELECT InspID,ImageName,New,Cycle FROM tblPivotRfiImage").toString());
		icon(r, "1/1", 1);
		// The gallery icon opens the viewer on the photo just saved, carried as the image view's
		// tag.
		assertEquals("1_1_1_1_RFI.jpg", next(bar, QCImagesAct.class).findViewById(R.id.imageView1).getTag());
		press(r, "1/1", "Dis-Approve");
		comment("Cover blocks missing");
		// Dis-Approve keeps cycle 3 and stores its comment as Notes; Approve then moves the RFI to
		// cycle 4.
		assertEquals("[Dis-Approve|3|Cover blocks missing]", rows("SELECT Status,Cycle,Notes FROM tblRFIWorkMain WHERE MainID=1 AND TabID=1").toString());
		press(r, "1/1", "Approve");
		comment("Cover blocks placed");
		assertEquals("[Approve|4|Cover blocks placed]", rows("SELECT Status,Cycle,Notes FROM tblRFIWorkMain WHERE MainID=1 AND TabID=1").toString());
	}

	/** The task screen's sync button with AutoSync on: everything up, then down. */
	private static void autoSync(QCSelectTasksAct tasks) throws Exception {
		// With AutoSync set, the task screen's sync button uploads everything and then downloads.
		// The call waits for the progress dialog shown by the click to close.
		QCHelper.Settings.AutoSync = 1;
		click(tasks, R.id.btnSyncTask);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	/**
	 * Opens the audit activity for card 1/1 and joins its items with ";". Because . does not match
	 * a line break, replaceFirst removes only the first line up to its last run of three spaces.
	 * The New and By/Notes lines are kept, so a later test can compare several entries in one
	 * string.
	 */
	private static String trail(QCRFIReportAct r) {
		press(r, "1/1", "Trail");
		ListView list = (ListView) next(QCHelper.QCTabBarAct, QCRFIAuditMainAct.class).findViewById(R.id.lvAuditTrail);
		String out = "";
		for (int i = 0; i < list.getCount(); i++)
			out += String.valueOf(list.getItemAtPosition(i)).replaceFirst(".*   ", "") + ";";
		return out;
	}

	@Test
	public void rfiGoesUpAndComesBackThroughAutoSync() throws Exception {
		QCSelectTasksAct tasks = start("subcon", true);
		towerA();
		raise("Grid C4");
		QCRFIReportAct r = report();
		icon(r, "1/1", 0);
		answerCamera(r);
		// The upload carries the RFI, its New trail entry and the camera photo, which is then
		// found in the server's image folder for project 1.
		autoSync(tasks);
		assertEquals("[1|New|C|3|2|11|Grid C4|20/06/2025 09:30 AM|1]",
				serverRows("SELECT MainID,Status,NextActionBy,RaisedBy,Contractor,Level1ID,Location1,ExpDate,Cycle FROM tblRFIWorkMain WHERE TabID=1").toString());
		assertEquals("[1|New]", serverRows("SELECT MainID,Status FROM tblRFIWorkMainAuditTrail WHERE TabID=1").toString());
		assertEquals("[1|1_1_1_1_RFI.jpg]", serverRows("SELECT InspID,ImageName FROM tblPivotRfiImage WHERE TabID=1").toString());
		assertTrue(new File(server.files, "Client/DfctImages/1/1_1_1_1_RFI.jpg").exists());
		// Downloaded back: no longer pending, with its trail.
		assertEquals("[1||]", rows("SELECT MainID,NewRec,Modified FROM tblRFIWorkMain WHERE TabID=1").toString());
		filter(r, "New", 1);
		// Once synced, the card no longer offers Delete.
		assertNull(button(card(r, "1/1"), "Delete"));
		assertEquals("New\nBy: Suresh Contractor\nNotes: ;", trail(r));

		// On another tablet the checker gets the RFI and its photo, and agrees.
		deleteRecursive(new File(QCHelper.PathProjectDbQCop).getParentFile());
		deleteRecursive(QCHelper.PathPhotosOfProject);
		// The checker downloads without inspections, so the RFI and its photo can arrive only
		// through the AutoSync that follows.
		tasks = start("checker", false);
		towerA();
		autoSync(tasks);
		assertEquals("[1|New|C]", rows("SELECT MainID,Status,NextActionBy FROM tblRFIWorkMain WHERE TabID=1").toString());
		assertTrue(new File(QCHelper.PathPhotosOfProject, "1_1_1_1_RFI.jpg").exists());
		r = report();
		press(r, "1/1", "Agree");
		autoSync(tasks);
		assertEquals("[Agree|2|1|C]", serverRows("SELECT Status,Cycle,AgreedBy,NextActionBy FROM tblRFIWorkMain WHERE TabID=1").toString());
		filter(r, "Agree", 1);
		// The trail lists the newest entry first.
		assertEquals("Agree\nBy: Chitra Checker\nNotes: ;New\nBy: Suresh Contractor\nNotes: ;", trail(r));
	}

	/**
	 * Children are removed first because a folder must be empty before it can be deleted.
	 * listFiles returns null for a plain file or a missing path, so the loop is skipped and only
	 * delete is tried.
	 */
	private static void deleteRecursive(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteRecursive(children[i]);
		f.delete();
	}
}
