/*
 * Robolectric tests that drive the work permit module from login through raising, answering,
 * confirming, uploading and closing a permit. They check the outcome in the tablet's SQLite
 * project database and in the server's JDBC database. Every helper that touches tabs or the report
 * goes through the field bar, so start or pending must run first. The QCHelper statics are shared
 * with the app: SyncMod is set to "ALL" or left by the sync and is empty once a sync ends, which
 * is what every wait on it relies on.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Work permits. The tab bar runs the framework's TabActivity and TabHost, which start the tabs' activities. */
public class WpModuleTest extends AppTestBase {
	/**
	 * Tab bar of the current session: start takes it from QCHelper.QCTabBarAct, and pending
	 * replaces it with the tab bar its button starts; tab, resume, report and raise all read it.
	 */
	private QCTabBarAct bar;

	/** Logs in, opens the Wp task and downloads checklists, levels and work from the Sync tab. */
	private QCSelectTasksAct start(String user) throws Exception {
		QCSelectTasksAct tasks = login(user, "pass", "Green Park");
		// openTab presses the Wp task button and hands back the activity of the "Sync" tab.
		QCSyncAct sync = (QCSyncAct) openTab(tasks, R.id.btnTaskWp, "Sync");
		bar = QCHelper.QCTabBarAct;
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		// The project spinner fills after the tab opens, so selecting before it holds more than
		// one entry would find nothing.
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		for (int id : new int[] { R.id.chkSyncChecklists, R.id.chkSyncLevels, R.id.chkSyncInspections })
			((CheckBox) sync.findViewById(id)).setChecked(true);
		// Setting SyncMod before the click keeps the wait below from passing at once when it was
		// already empty.
		QCHelper.SyncMod = "ALL";
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		// Picking the level ending in "Tower A" is what gives a raised permit Level1ID 11, as
		// makerRaisesPermit checks.
		ListView levels = (ListView) tab("Location").findViewById(R.id.lstLevels);
		for (int i = 0; i < levels.getCount(); i++)
			if (String.valueOf(levels.getItemAtPosition(i)).endsWith("Tower A"))
				levels.performItemClick(null, i, i);
		return tasks;
	}

	/**
	 * Switching the tab only queues its activity's start; idling the main looper runs it, so the
	 * activity manager can return the created activity for that tag.
	 */
	private Activity tab(String tag) {
		bar.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return bar.getLocalActivityManager().getActivity(tag);
	}

	/** Raises a hot work permit for the checker and returns its item screen. */
	private QCWpInspectionSubAct raise() throws Exception {
		QCWpAct wp = (QCWpAct) tab("Inspection");
		select((Spinner) wp.findViewById(R.id.cmbCategory), "Permits");
		select((Spinner) wp.findViewById(R.id.cmbCheckList), "Hot work");
		select((Spinner) wp.findViewById(R.id.cmbIntimateTo), "Chitra Checker");
		((EditText) wp.findViewById(R.id.txtLocation)).setText("Roof slab");
		// The submit handler is called directly with a null view, as the layout's click would.
		wp.btnSubmit_click(null);
		return next(bar, QCWpInspectionSubAct.class);
	}

	/**
	 * Each row becomes its columns joined by "|", so a list of two rows prints as "[1|a, 2|b]",
	 * the form the assertions compare against.
	 */
	private static List<String> rows(String sql) {
		// Points the shared path back at the project database, since the report's background load
		// may have left it on the master database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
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

	/** The item card i of the item screen. */
	private static LinearLayout card(Activity sub, int i) {
		// Cards are the children of the item list in order; the save button follows them as the
		// last child.
		return (LinearLayout) ((ViewGroup) sub.findViewById(R.id.LL_MatSub_ListMain)).getChildAt(i);
	}

	/** Presses a role's status button on card i: role 0 the maker's row, 1 the checker's. */
	private static void answer(Activity sub, int i, int role, String status, String comment) {
		// A card's children come in groups of three per role: the comment box at 4 + 3·role and
		// its button row at 5 + 3·role, so the checker (role 1) uses children 7 and 8. The comment
		// is set before the button is pressed because a "No" without a comment is refused with a
		// toast.
		LinearLayout c = card(sub, i);
		((EditText) c.getChildAt(4 + 3 * role)).setText(comment);
		ViewGroup buttons = (ViewGroup) c.getChildAt(5 + 3 * role);
		// Every button in the row whose text equals status is clicked.
		for (int b = 0; b < buttons.getChildCount(); b++)
			if (((Button) buttons.getChildAt(b)).getText().equals(status))
				buttons.getChildAt(b).performClick();
	}

	private static File photo(Activity sub, int i) throws Exception {
		((ViewGroup) card(sub, i).getChildAt(2)).getChildAt(0).performClick();
		return answerCamera(sub);
	}

	private static void save(Activity sub) {
		ViewGroup list = (ViewGroup) sub.findViewById(R.id.LL_MatSub_ListMain);
		list.getChildAt(list.getChildCount() - 1).performClick();
		// Idling lets the save's posted work, such as finishing the screen, run before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void makerRaisesPermit() throws Exception {
		start("maker");
		QCWpInspectionSubAct sub = raise();
		assertEquals("[1|New|Yes|2|1|1|11|Roof slab]", rows("SELECT MainID,Status,NewRec,RaisedBy,IntimatedTo,GroupID,Level1ID,Location1 FROM tblWpWorkMain").toString());
		answer(sub, 0, 0, "Yes", "Extinguisher placed");
		// A "No" with an empty comment is refused, so card 1 is still unanswered and the save
		// below is refused too.
		answer(sub, 1, 0, "No", "");
		assertEquals("A Comment is must for a NO status", ShadowToast.getTextOfLatestToast());
		save(sub);
		assertEquals("All items must be attended", lastAlert());
		answer(sub, 1, 0, "No", "Cans still stored");
		File jpg = photo(sub, 0);
		((ViewGroup) card(sub, 0).getChildAt(2)).getChildAt(1).performClick();
		assertEquals("1_1_1_1_Wp.jpg", next(sub, QCImagesAct.class).findViewById(R.id.imageView1).getTag());
		save(sub);
		assertTrue(sub.isFinishing());
		// The item screen covered the tab bar; resuming it is what moves the tab bar to the
		// "Report" tab.
		resume();
		assertEquals("Report", bar.getTabHost().getCurrentTabTag());
		assertEquals("[1|1|Completed|Yes|Extinguisher placed, 2|2|Completed|No|Cans still stored]",
				rows("SELECT InspID,ItemID,CurrentStatus,Status_Cont,Specification FROM tblWpWorkSub").toString());
		assertEquals("[1_1_1_1_Wp.jpg|1|Yes]", rows("SELECT ImageName,Cycle,New FROM tblPivotWpChkListImage").toString());
		assertEquals("1_1_1_1_Wp.jpg", jpg.getName());
	}

	/** The tab bar comes back from a screen that covered it. */
	private void resume() {
		// Pausing and then resuming through the local activity manager gives the current tab the
		// onResume it would get when a covering screen closes.
		bar.getLocalActivityManager().dispatchPause(false);
		bar.getLocalActivityManager().dispatchResume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The report tab, resumed, once its cards are built. One load at a time: the cards are built in the
	 * background, which points the shared database path at the master database.
	 */
	private QCWpReportAct report() throws Exception {
		QCWpReportAct r = (QCWpReportAct) tab("Report");
		// Waits out the load started by switching tabs before resume starts another, so two loads
		// never overlap.
		waitFor(() -> r.findViewById(R.id.loadingPanelWp).getVisibility() == View.GONE);
		resume();
		waitFor(() -> r.findViewById(R.id.loadingPanelWp).getVisibility() == View.GONE);
		return r;
	}

	private static Button button(View v, String text) {
		// Depth-first search of the view tree for a Button with exactly this text; null when none
		// exists, which the tests use to show that a button is absent.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	/** Presses a button of the report's first card. */
	private static void press(QCWpReportAct r, String text) {
		button(((ViewGroup) r.findViewById(R.id.LL_Rpt_ListMainWp)).getChildAt(0), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void confirm(String notes) throws Exception {
		press(report(), "Confirm");
		// Pressing Confirm starts the confirm screen from the tab bar, where the notes are
		// entered.
		QCWpConfirmAct c = next(bar, QCWpConfirmAct.class);
		((EditText) c.findViewById(R.id.txtConfNotes)).setText(notes);
		click(c, R.id.btnConfirm);
	}

	/** The task screen's sync menu: WP. */
	private static void upload(QCSelectTasksAct tasks) throws Exception {
		// The title carries the pending count, so "WP (1)" expects exactly one permit waiting for
		// upload.
		tasks.onContextItemSelected(new RoboMenuItem().setTitle("WP (1)"));
		waitFor(() -> QCHelper.SyncMod.isEmpty());
	}

	private List<String> serverRows(String sql) throws Exception {
		ResultSet rs = server.db.createStatement().executeQuery(sql);
		List<String> out = new ArrayList<String>();
		while (rs.next()) {
			String r = "";
			// JDBC columns count from 1, hence the different start and separator test from rows().
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				r += (i > 1 ? "|" : "") + rs.getString(i);
			out.add(r);
		}
		return out;
	}

	@Test
	public void permitGoesUpAndComesBack() throws Exception {
		QCSelectTasksAct tasks = start("maker");
		QCWpInspectionSubAct sub = raise();
		answer(sub, 0, 0, "Yes", "");
		answer(sub, 1, 0, "NA", "");
		photo(sub, 1);
		save(sub);
		confirm("Ready to start");
		upload(tasks);
		// Uploaded as cycle 1 with status New and next action "C", the checker's side.
		assertEquals("[1|1|1|New|Ready to start|C|1]", serverRows("SELECT MainID,TabID,Cycle,Status,Notes,NextActionBy,IntimatedTo FROM tblWpWorkMain").toString());
		assertEquals("[1|New|Ready to start]", serverRows("SELECT MainID,Status,Notes FROM tblWpWorkMainAuditTrail").toString());
		assertEquals("[1|Completed|Yes, 2|Completed|NA]", serverRows("SELECT InspID,CurrentStatus,Status_Cont FROM tblWpWorkSub ORDER BY InspID").toString());
		// One sub audit row for each of the two answered items.
		assertEquals(2, serverRows("SELECT * FROM tblWpWorkSubAuditTrail").size());
		assertEquals("[1_1_2_1_Wp.jpg|2]", serverRows("SELECT ImageName,InspID FROM tblPivotWpChkListImage").toString());
		assertTrue(new File(server.files, "Client/DfctImages/1/1_1_2_1_Wp.jpg").exists());
		// Downloaded back: the maker's copy waits for the checker and shows its trail.
		assertEquals("[1|C|No|]", rows("SELECT MainID,NextActionBy,Confirmed,NewRec FROM tblWpWorkMain").toString());
		QCWpReportAct r = report();
		// A synced permit keeps its "Syncd" button disabled and gets no "Delete" button.
		assertFalse(button(r.findViewById(R.id.LL_Rpt_ListMainWp), "Syncd").isEnabled());
		assertNull(button(r.findViewById(R.id.LL_Rpt_ListMainWp), "Delete"));
		press(r, "Trail");
		QCWpAuditMainAct trail = next(bar, QCWpAuditMainAct.class);
		assertTrue(String.valueOf(((ListView) trail.findViewById(R.id.lvAuditTrail)).getItemAtPosition(0)).contains("New\nBy: Mohan Maker\nNotes: Ready to start"));

		// On another tablet the checker gets the permit, its items and its photo.
		deleteRecursive(new File(QCHelper.PathProjectDbQCop).getParentFile());
		deleteRecursive(QCHelper.PathPhotosOfProject);
		start("checker");
		assertEquals("[1|New|C]", rows("SELECT MainID,Status,NextActionBy FROM tblWpWorkMain").toString());
		assertEquals(2, rows("SELECT * FROM tblWpWorkSub").size());
		assertTrue(new File(QCHelper.PathPhotosOfProject, "1_1_2_1_Wp.jpg").exists());
	}

	/** Another user on this tablet: the task screen's Wp pending button, which opens the report. */
	private QCWpReportAct pending(String user, int count) throws Exception {
		QCSelectTasksAct tasks = login(user, "pass", "Green Park");
		// The pending button shows how many permits wait for this user; pressing it opens a new
		// tab bar on its "Report" tab.
		assertEquals(String.valueOf(count), ((Button) tasks.findViewById(R.id.btnTaskWpPending)).getText());
		click(tasks, R.id.btnTaskWpPending);
		bar = next(tasks, QCTabBarAct.class);
		assertEquals("Report", bar.getTabHost().getCurrentTabTag());
		return report();
	}

	/** Presses a closure button of the report's first card and answers the dialog, then uploads. */
	private void closure(QCWpReportAct r, String button, int answer) throws Exception {
		press(r, button);
		ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
		// QCHelper.QcSelectTask is the task screen of the latest login, since pending does not
		// return one.
		upload(QCHelper.QcSelectTask);
	}

	@Test
	public void permitIsIssuedThenClosedByRole() throws Exception {
		QCSelectTasksAct tasks = start("maker");
		QCWpInspectionSubAct sub = raise();
		answer(sub, 0, 0, "Yes", "");
		answer(sub, 1, 0, "Yes", "");
		photo(sub, 0);
		save(sub);
		confirm("");
		upload(tasks);

		QCWpReportAct r = pending("checker", 1);
		((ViewGroup) r.findViewById(R.id.LL_Rpt_ListMainWp)).getChildAt(0).performClick();
		sub = next(bar, QCWpInspectionSubAct.class);
		answer(sub, 0, 1, "Yes", "");
		answer(sub, 1, 1, "Yes", "Checked");
		save(sub);
		press(report(), "Confirm");
		// The maker's photo does not satisfy the checker's confirm; a photo of the checker's own
		// is needed.
		assertEquals("Atleast one photo must be taken.", lastAlert());
		((ViewGroup) r.findViewById(R.id.LL_Rpt_ListMainWp)).getChildAt(0).performClick();
		sub = next(bar, QCWpInspectionSubAct.class);
		photo(sub, 1);
		save(sub);
		confirm("Issued for today");
		upload(QCHelper.QcSelectTask);
		assertEquals("[Issued|M|2]", serverRows("SELECT Status,NextActionBy,Cycle FROM tblWpWorkMain").toString());
		// The checker's comment on item 2 is stored as Description, and the checker's "Yes" closes
		// the item.
		assertEquals("[Closed|Yes|Checked]", serverRows("SELECT CurrentStatus,Status_Client,Description FROM tblWpWorkSub WHERE ItemID=2").toString());

		// The positive answer sends the closure request; on Close the negative answer rejects it
		// and hands the permit back to "M".
		closure(pending("maker", 1), "Request for Closure", AlertDialog.BUTTON_POSITIVE);
		closure(pending("checker", 1), "Close", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[Rejected|M]", serverRows("SELECT Status,NextActionBy FROM tblWpWorkMain").toString());
		closure(pending("maker", 1), "Request for Closure", AlertDialog.BUTTON_POSITIVE);
		closure(pending("checker", 1), "Close", AlertDialog.BUTTON_POSITIVE);
		// Each status change raises the cycle by one: New 1, Issued 2, request 3, Rejected 4,
		// request 5, Closed 6, matching the six audit rows below.
		assertEquals("[Closed|M|6]", serverRows("SELECT Status,NextActionBy,Cycle FROM tblWpWorkMain").toString());
		assertEquals("[New, Issued, RequestForClosure, Rejected, RequestForClosure, Closed]",
				serverRows("SELECT Status FROM tblWpWorkMainAuditTrail ORDER BY InternalID").toString());
	}

	@Test
	public void makerDeletesNewPermit() throws Exception {
		start("maker");
		QCWpAct wp = (QCWpAct) tab("Inspection");
		wp.btnSubmit_click(null);
		// Submit checks the category first, then the intimated user, each refusal shown as a
		// toast.
		assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
		select((Spinner) wp.findViewById(R.id.cmbCategory), "Permits");
		select((Spinner) wp.findViewById(R.id.cmbCheckList), "Work at height");
		wp.btnSubmit_click(null);
		assertEquals("Please select Intimated / Assigned User", ShadowToast.getTextOfLatestToast());
		QCWpInspectionSubAct sub = raise();
		photo(sub, 0);
		press(report(), "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the new permit removes its main row, its item rows and its photo row.
		assertEquals("[0|0|0]", rows("SELECT (SELECT COUNT(*) FROM tblWpWorkMain), (SELECT COUNT(*) FROM tblWpWorkSub), COUNT(*) FROM tblPivotWpChkListImage").toString());
	}

	@Test
	public void onlyMakersRaiseAndPmAccessEnablesWp() throws Exception {
		// With PmAccess 'N' for user 9 on project 1, the task screen disables the Wp button for
		// the user logging in as "facility".
		server.db.createStatement().execute("UPDATE tblUserMapping SET PmAccess='N' WHERE UID=9 AND PrjID=1");
		assertFalse(login("facility", "pass", "Green Park").findViewById(R.id.btnTaskWp).isEnabled());
		start("checker");
		QCWpAct wp = (QCWpAct) tab("Inspection");
		// The checker gets no intimate-to spinner and is refused on submit, leaving no permit row.
		assertEquals(View.GONE, wp.findViewById(R.id.cmbIntimateTo).getVisibility());
		select((Spinner) wp.findViewById(R.id.cmbCategory), "Permits");
		select((Spinner) wp.findViewById(R.id.cmbCheckList), "Hot work");
		wp.btnSubmit_click(null);
		assertEquals("No permission to raise a work permit.", ShadowToast.getTextOfLatestToast());
		assertEquals("[0]", rows("SELECT COUNT(*) FROM tblWpWorkMain").toString());
	}

	private static void deleteRecursive(File f) {
		// Children are deleted first because File.delete does not remove a non-empty directory;
		// listFiles returns null for a plain file, which ends the recursion.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteRecursive(children[i]);
		f.delete();
	}
}
