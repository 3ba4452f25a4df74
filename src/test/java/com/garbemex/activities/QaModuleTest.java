/*
 * Robolectric tests of the QA inspection module and static helpers that other module tests call. A
 * test logs in and opens a task with task, which downloads checklists, levels and inspections on
 * the Sync tab. It then picks the flat on Location with location, raises an inspection on
 * Inspection with raise, answers and photographs items on the items screen, saves them, and
 * confirms the inspection from a Report card. syncMenu uploads the result, and rows turns the
 * local SQLite file or the server's tables into strings such as 'a,b;c,d;' for comparison. Item
 * and report cards are driven by child position, so the helpers rely on the card layout described
 * on card.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import stubs.sqlserver.SqlServerStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** QA inspections from the task screen; the helpers serve HseModuleTest too. */
public class QaModuleTest extends AppTestBase {

	@Before
	public void reset() throws Exception {
		// Runs before every test, so inspections from the seed or from earlier tests never enter
		// the report counts or the server assertions.
		reset(server);
	}

	/** The seed's work rows are dropped. */
	static void reset(SqlServerStandIn server) throws Exception {
		// Only work tables are emptied, while checklists, levels and users stay for task to
		// download.
		for (String t : new String[] { "tblQaWorkMain", "tblQaWorkSub", "tblHsWorkMain" })
			server.db.createStatement().execute("DELETE FROM " + t);
	}

	static Activity tab(QCTabBarAct bar, String tag) {
		bar.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame lays the tab out
		// The tab's activity is looked up by the same tag it was selected with.
		return bar.getLocalActivityManager().getActivity(tag);
	}

	/** The task's tab bar after its Sync tab has downloaded the project's checklists, levels and inspections. */
	static QCTabBarAct task(QCSelectTasksAct tasks, int button) throws Exception {
		click(tasks, button);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		Activity sync = tab(bar, "Sync");
		Spinner projects = sync.findViewById(R.id.cmbSyncProjects);
		// Waiting for more than one entry means at least one project has been added after the
		// spinner's first entry.
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		for (int id : new int[] { R.id.chkSyncChecklists, R.id.chkSyncLevels, R.id.chkSyncInspections })
			((CheckBox) sync.findViewById(id)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		// Polls until QCHelper.SyncMod is empty, taken here as the end of the download.
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		return bar;
	}

	static void location(QCTabBarAct bar) {
		ListView levels = tab(bar, "Location").findViewById(R.id.lstLevels);
		// Every matching row is clicked. With one label per level that is one click, and if the
		// flat is missing nothing is selected.
		for (int i = 0; i < levels.getCount(); i++)
			if (levels.getItemAtPosition(i).equals("Tower A\\Floor 1\\Flat 101"))
				levels.performItemClick(null, i, i);
	}

	static Activity register(QCTabBarAct bar, String category, String group) {
		Activity register = tab(bar, "Inspection");
		select((Spinner) register.findViewById(R.id.cmbCategory), category);
		select((Spinner) register.findViewById(R.id.cmbCheckList), group);
		return register;
	}

	/**
	 * Calls the activity's public btnSubmit_click(View) by reflection with a null view and returns
	 * the latest toast. If the call showed no toast, that text is an older one.
	 */
	static String submit(Activity register) throws Exception {
		register.getClass().getMethod("btnSubmit_click", View.class).invoke(register, (View) null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Raised at Flat 101 for the checker; returns the items screen. */
	static Activity raise(QCTabBarAct bar, String category, String group) throws Exception {
		// The location is picked first, so submit passes the location check.
		location(bar);
		Activity register = register(bar, category, group);
		select((Spinner) register.findViewById(R.id.cmbIntimateTo), "Chitra Checker");
		assertEquals("Data has been submitted successfully!", submit(register));
		return next(bar, QCQAInspectionSubAct.class);
	}

	/** Item i's card: 2 photo row (camera, gallery), 4/5 maker comment/buttons, 7/8 checker comment/buttons. */
	static LinearLayout card(Activity items, int i) {
		return (LinearLayout) ((LinearLayout) items.findViewById(R.id.LL_MatSub_ListMain)).getChildAt(i);
	}

	/** role 0 maker, 1 checker; button 0 Yes, 1 No, 2 NA. */
	static void answer(Activity items, int item, int role, String comment, int button) {
		((EditText) card(items, item).getChildAt(role * 3 + 4)).setText(comment);
		((LinearLayout) card(items, item).getChildAt(role * 3 + 5)).getChildAt(button).performClick();
	}

	/**
	 * Child 0 of the photo row (child 2 of the card) is the camera. The returned file is the one
	 * answerCamera reports.
	 */
	static File photo(Activity items, int item) throws Exception {
		((LinearLayout) card(items, item).getChildAt(2)).getChildAt(0).performClick();
		return answerCamera(items);
	}

	/**
	 * The last child of the items list is the save control, so it is clicked by position.
	 */
	static void save(Activity items) {
		LinearLayout list = items.findViewById(R.id.LL_MatSub_ListMain);
		list.getChildAt(list.getChildCount() - 1).performClick();
	}

	/** Every item answered Yes by the maker, a photo on the first that needs one, saved. */
	static File attend(Activity items, int count, int photoItem) throws Exception {
		// Yes needs no comment, unlike No, so every item is answered with an empty one.
		for (int i = 0; i < count; i++)
			answer(items, i, 0, "", 0);
		File file = photo(items, photoItem);
		save(items);
		return file;
	}

	/** The report's cards once its background task has added them. */
	static LinearLayout report(QCTabBarAct bar) throws Exception {
		Activity report = tab(bar, "Report");
		// The loading panel turning GONE is the signal that the background task has added the
		// cards.
		waitFor(() -> report.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
		return report.findViewById(R.id.LL_Rpt_ListMain);
	}

	/**
	 * A depth-first search that matches only Buttons. After a hit inside a child it searches that
	 * child again to return the view.
	 */
	static View button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (button(((ViewGroup) v).getChildAt(i), text) != null)
				return button(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	/**
	 * card is an index in the report list, not a MainID.
	 */
	static void confirm(QCTabBarAct bar, int card, String notes) throws Exception {
		button(report(bar).getChildAt(card), "Confirm").performClick();
		Activity confirm = next(bar, QCConfirmAct.class);
		((EditText) confirm.findViewById(R.id.txtConfNotes)).setText(notes);
		click(confirm, R.id.btnConfirm);
	}

	static void delete(View card) {
		button(card, "Delete").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The task screen's sync menu item of the module ("QA", "HS"): its upload, then its download. */
	static void syncMenu(QCSelectTasksAct tasks, String module) throws Exception {
		// A RoboMenuItem with only a title is passed, with the count fixed at 1.
		tasks.onContextItemSelected(new RoboMenuItem().setTitle(module + " (1)"));
		waitFor(() -> QCHelper.SyncMod.isEmpty());
	}

	static String pending(Activity tasks, int button) {
		return ((Button) tasks.findViewById(button)).getText().toString();
	}

	/** Rows of the project database (rows) or the server (server != null), "a,b;c,d;". */
	static String rows(SqlServerStandIn server, String sql) throws Exception {
		// Every row, the last included, ends with ';', so an empty result is the empty string and
		// a null column reads 'null'.
		StringBuilder s = new StringBuilder();
		if (server != null) {
			ResultSet r = server.db.createStatement().executeQuery(sql);
			// JDBC columns count from 1, and the cursor below counts from 0.
			for (int n = r.getMetaData().getColumnCount(); r.next(); s.append(';'))
				for (int i = 1; i <= n; i++)
					s.append(i > 1 ? "," : "").append(r.getString(i));
			return s.toString();
		}
		// The database is opened read-only and closed on each call.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		for (; c.moveToNext(); s.append(';'))
			for (int i = 0; i < c.getColumnCount(); i++)
				s.append(i > 0 ? "," : "").append(c.getString(i));
		c.close();
		db.close();
		return s.toString();
	}

	static String rows(String sql) throws Exception {
		return rows(null, sql);
	}

	/** The maker raises, attends, confirms and uploads a Concreting inspection through the sync menu. */
	QCTabBarAct makerUploads() throws Exception {
		// Leaves the maker's tab bar open. On the server the inspection is MainID 1 with three
		// items, the photo on item 0.
		QCSelectTasksAct tasks = login("maker", "pass", "Green Park");
		QCTabBarAct bar = task(tasks, R.id.btnTaskQA);
		attend(raise(bar, "Civil", "Concreting"), 3, 0);
		confirm(bar, 0, "Ready for check");
		syncMenu(tasks, "QA");
		return bar;
	}

	@Test
	public void makerRaisesInspectionWithItemStatusesCommentsAndPhoto() throws Exception {
		QCTabBarAct bar = task(login("maker", "pass", "Green Park"), R.id.btnTaskQA);
		Activity register = register(bar, "Civil", "Concreting");
		// Submit checks the assignee before the location.
		assertEquals("Please select Intimated / Assigned User", submit(register));
		select((Spinner) register.findViewById(R.id.cmbIntimateTo), "Chitra Checker");
		assertEquals("Please select a location from 'SELECT LOCATION' tab", submit(register));
		Activity items = raise(bar, "Civil", "Concreting");
		answer(items, 0, 0, "", 0);
		answer(items, 1, 0, "", 1);
		assertEquals("A Comment is must for a NO status", ShadowToast.getTextOfLatestToast());
		// A No without a comment is refused with a toast, and the repeat with a comment is
		// accepted.
		answer(items, 1, 0, "bars short", 1);
		answer(items, 2, 0, "", 2);
		File file = photo(items, 1);
		// The gallery icon of item 1 appears once it has a photo.
		assertEquals(View.VISIBLE, ((LinearLayout) card(items, 1).getChildAt(2)).getChildAt(1).getVisibility());
		save(items);
		assertTrue(items.isFinishing());
		// Worked row: MainID 1, PrjID 1, TabID 1, levels 11/111/771 of the flat, RaisedBy 2 for
		// the maker, IntimatedTo 1, Status New.
		assertEquals("1,1,1,11,111,771,2,1,New;", rows("SELECT MainID,PrjID,TabID,Level1ID,Level2ID,Level3ID,RaisedBy,IntimatedTo,Status FROM tblQaWorkMain"));
		// The maker's answer goes to Status_Cont and the comment to Specification, and every item
		// then reads Completed.
		assertEquals("1,1,Yes,,Completed;2,2,No,bars short,Completed;3,3,NA,,Completed;",
				rows("SELECT InspID,ItemID,Status_Cont,Specification,CurrentStatus FROM tblQaWorkSub ORDER BY ItemID"));
		// The photo of item index 1 is linked by InspID 2, the id of the second item row.
		assertEquals("2," + file.getName() + ";", rows("SELECT InspID,ImageName FROM tblPivotChkListImage"));
		assertTrue(file.length() > 0);
		Spinner intimateTo = openTab(QCHelper.QcSelectTask, R.id.btnTaskQA, "Inspection").findViewById(R.id.cmbIntimateTo); // the form opened again
		// The reopened form keeps the assignee list, with the checker at position 1.
		assertEquals("Chitra Checker", String.valueOf(intimateTo.getItemAtPosition(1)));
	}

	@Test
	public void checkerFindsItInTheReportByStatusAndAttendsEachItem() throws Exception {
		makerUploads();
		QCTabBarAct bar = task(login("checker", "pass", "Green Park"), R.id.btnTaskQA);
		QCHelper.level1ID = QCHelper.Level2ID = QCHelper.Level3ID = 0; // no location picked yet
		// With no location picked, the report still lists the uploaded inspection.
		assertEquals(1, report(bar).getChildCount());
		location(bar);
		report(bar); // its first load done
		Spinner status = tab(bar, "Report").findViewById(R.id.cmbRptStatus);
		select(status, "Closed");
		assertEquals(0, report(bar).getChildCount());
		select(status, "New");
		report(bar).getChildAt(0).performClick();
		Activity items = next(bar, QCQAInspectionSubAct.class);
		// Child 5 holds the maker's buttons, which the checker cannot press.
		assertFalse(((LinearLayout) card(items, 0).getChildAt(5)).getChildAt(0).isEnabled());
		answer(items, 0, 1, "", 0);
		answer(items, 1, 1, "", 0);
		// Item 1 has no photo in the upload, so the checker's Yes on it is refused until one is
		// taken.
		assertEquals("Please capture photo first", ShadowToast.getTextOfLatestToast());
		photo(items, 1);
		answer(items, 1, 1, "", 0);
		answer(items, 2, 1, "cover short", 1);
		save(items);
		// The checker's Yes closes an item and No reopens it.
		assertEquals("Yes,Yes,Closed;Yes,Yes,Closed;Yes,No,Re-Open;", rows("SELECT Status_Cont,Status_Client,CurrentStatus FROM tblQaWorkSub ORDER BY ItemID"));
	}

	@Test
	public void confirmNeedsEveryItemAttendedAndANewPhotoAndIsWhatTheUploadSends() throws Exception {
		QCSelectTasksAct tasks = login("maker", "pass", "Green Park");
		QCTabBarAct bar = task(tasks, R.id.btnTaskQA);
		Activity items = raise(bar, "Civil", "Concreting");
		answer(items, 0, 0, "", 0);
		save(items);
		// Saving with items unanswered shows an alert, and Confirm on the report refuses in the
		// same way.
		assertEquals("All items must be attended", lastAlert());
		button(report(bar).getChildAt(0), "Confirm").performClick();
		assertEquals("All items must be attended", lastAlert());
		answer(items, 1, 0, "", 0);
		answer(items, 2, 0, "", 0);
		save(items);
		button(report(bar).getChildAt(0), "Confirm").performClick();
		assertEquals("Atleast one photo must be taken.", lastAlert());
		report(bar).getChildAt(0).performClick();
		File file = attend(next(bar, QCQAInspectionSubAct.class), 3, 1);
		syncMenu(tasks, "QA");
		// An unconfirmed inspection is not uploaded.
		assertEquals("", rows(server, "SELECT MainID FROM tblQaWorkMain"));
		confirm(bar, 0, "Ready for check");
		assertEquals("New,Yes,1,Ready for check;", rows("SELECT Status,Confirmed,Cycle,Notes FROM tblQaWorkMain"));

		syncMenu(tasks, "QA");
		// After upload the inspection waits on C.
		assertEquals("1,New,Ready for check,C,1;", rows(server, "SELECT MainID,Status,Notes,NextActionBy,Cycle FROM tblQaWorkMain"));
		assertEquals("1,Yes;2,Yes;3,Yes;", rows(server, "SELECT ItemID,Status_Cont FROM tblQaWorkSub ORDER BY ItemID"));
		assertEquals("2," + file.getName() + ";", rows(server, "SELECT InspID,ImageName FROM tblPivotChkListImage"));
		// The photo reaches the server's folder with the same size.
		assertEquals(file.length(), new File(server.files, "Client/DfctImages/1/" + file.getName()).length());
	}

	@Test
	public void trailShowsTheUploadedRevisionsAndDeleteRemovesANewRecordWithItsItemsAndPhotos() throws Exception {
		QCTabBarAct bar = makerUploads();
		attend(raise(bar, "Civil", "Concreting"), 3, 1);
		// The report reloads on resume while its first load still waits to run: each card comes once.
		List<Runnable> waiting = new ArrayList<>();
		// The executor collects the load the resume starts instead of running it, so both queued
		// loads run together. Two cards prove the reload adds nothing twice.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab(bar, "Report"));
		ShadowPausedAsyncTask.overrideExecutor(null);
		waiting.forEach(Runnable::run);
		LinearLayout list = report(bar);
		assertEquals(2, list.getChildCount());
		// both were checked within the same seconds, so either may come first; only the new one offers Delete
		View fresh = list.getChildAt(button(list.getChildAt(0), "Delete") != null ? 0 : 1);
		View uploaded = list.getChildAt(fresh == list.getChildAt(0) ? 1 : 0);
		button(fresh, "Trail").performClick();
		// A record that was never uploaded has no trail.
		assertEquals("No Inspection Trail found", ShadowToast.getTextOfLatestToast());
		button(uploaded, "Trail").performClick();
		ListView trail = next(bar, QCAuditMainAct.class).findViewById(R.id.lvAuditTrail);
		assertEquals(1, trail.getCount());
		assertTrue(trail.getItemAtPosition(0).toString().endsWith(" New\nBy: Mohan Maker\nNotes: Ready for check"));
		assertNull(button(uploaded, "Delete"));
		delete(fresh);
		assertEquals(1, report(bar).getChildCount());
		// Deleting the new record leaves MainID 1 with its three item rows and its single photo
		// row.
		assertEquals("1;", rows("SELECT MainID FROM tblQaWorkMain"));
		assertEquals("1;1;1;", rows("SELECT MainID FROM tblQaWorkSub"));
		assertEquals("1;", rows("SELECT InspID FROM tblPivotChkListImage"));
	}

	@Test
	public void pendingButtonOpensTheReportWithWhatWaitsForTheChecker() throws Exception {
		makerUploads();
		// The maker who raised it has nothing pending.
		assertEquals("0", pending(QCHelper.QcSelectTask, R.id.btnTaskQaPending));
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		assertEquals("1", pending(tasks, R.id.btnTaskQaPending));
		click(tasks, R.id.btnTaskQaPending);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		assertEquals("Report", bar.getTabHost().getCurrentTabTag());
		// Opened from the pending button, the status filter is locked.
		assertFalse(bar.getLocalActivityManager().getActivity("Report").findViewById(R.id.cmbRptStatus).isEnabled());
		LinearLayout list = report(bar);
		assertEquals(1, list.getChildCount());
		list.getChildAt(0).performClick();
		// Three items plus the save control.
		assertEquals(4, ((LinearLayout) next(bar, QCQAInspectionSubAct.class).findViewById(R.id.LL_MatSub_ListMain)).getChildCount());
	}

	@Test
	public void checkerReopensAndTheMakerClosesTheItemWithANewPhotoSendingItBackAsOpen() throws Exception {
		makerUploads();
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		QCTabBarAct bar = task(tasks, R.id.btnTaskQA);
		location(bar);
		report(bar).getChildAt(0).performClick();
		Activity items = next(bar, QCQAInspectionSubAct.class);
		answer(items, 0, 1, "", 0);
		answer(items, 1, 1, "not as per drawing", 1);
		answer(items, 2, 1, "", 0);
		photo(items, 1);
		save(items);
		confirm(bar, 0, "Fix reinforcement");
		syncMenu(tasks, "QA");
		// One No from the checker reopens the whole inspection, hands it to M and moves Cycle to
		// 2.
		assertEquals("Re-Open,M,2;", rows(server, "SELECT Status,NextActionBy,Cycle FROM tblQaWorkMain"));

		tasks = login("maker", "pass", "Green Park");
		assertEquals("1", pending(tasks, R.id.btnTaskQaPending));
		click(tasks, R.id.btnTaskQaPending);
		bar = next(tasks, QCTabBarAct.class);
		report(bar).getChildAt(0).performClick();
		items = next(bar, QCQAInspectionSubAct.class);
		// For the maker the checker's buttons are disabled.
		assertFalse(((LinearLayout) card(items, 0).getChildAt(5)).getChildAt(0).isEnabled());
		answer(items, 1, 0, "", 0);
		// Yes on a reopened item is refused until a new photo is taken.
		assertEquals("A Photo is must for closing a 'Re-Opened' record.", ShadowToast.getTextOfLatestToast());
		photo(items, 1);
		answer(items, 1, 0, "", 0);
		save(items);
		confirm(bar, 0, "Bars added");
		syncMenu(tasks, "QA");
		assertEquals("Open,C,3;", rows(server, "SELECT Status,NextActionBy,Cycle FROM tblQaWorkMain"));
		// After the maker's second round the inspection is Open for C in Cycle 3, and the item
		// reopened and then redone reads Completed while the others stay Closed.
		assertEquals("Closed;Completed;Closed;", rows(server, "SELECT CurrentStatus FROM tblQaWorkSub ORDER BY ItemID"));
	}
}
