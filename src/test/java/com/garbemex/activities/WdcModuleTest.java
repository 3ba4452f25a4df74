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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WdcModuleTest extends AppTestBase {

	/** Logs in and downloads the libraries and locations of Green Park through the WDC Sync tab. */
	private QCSelectTasksAct loginAndSync(String user) throws Exception {
		QCSelectTasksAct tasks = login(user, "pass", "Green Park");
		Activity sync = openTab(tasks, R.id.btnTaskWdc, "Sync");
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		// A count above one means real projects have loaded past the placeholder entry.
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		((CheckBox) sync.findViewById(R.id.chkSyncChecklists)).setChecked(true);
		((CheckBox) sync.findViewById(R.id.chkSyncLevels)).setChecked(true);
		((CheckBox) sync.findViewById(R.id.chkSyncInspections)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		// `QCHelper.SyncMod` is empty once the sync has finished, which serves as the only
		// completion signal.
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		// Closes the tab bar the sync ran in, leaving the task screen for the caller to open tabs
		// from.
		sync.getParent().finish();
		return tasks;
	}

	/** Raises "Slab casting" at Tower A / Floor 1 for the PM and returns the item screen. */
	private QCWdcSubInspectionAct raise(QCSelectTasksAct tasks) {
		QCWdcAct wdc = (QCWdcAct) openTab(tasks, R.id.btnTaskWdc, "Inspection");
		select((Spinner) wdc.findViewById(R.id.cmbWdcCat), "Structure");
		select((Spinner) wdc.findViewById(R.id.cmbWdcChecklist), "Slab casting");
		select((Spinner) wdc.findViewById(R.id.cmbLevel1Wdc), "Tower A");
		select((Spinner) wdc.findViewById(R.id.cmbWdcIntimatedTo), "Prakash Manager");
		wdc.btnNext_click(null);
		// The first Next, sent without a Level2, must be refused before the level is chosen and
		// Next succeeds.
		assertEquals("Please select a check Level2", ShadowToast.getTextOfLatestToast());
		select((Spinner) wdc.findViewById(R.id.cmbLevel2Wdc), "Floor 1");
		wdc.btnNext_click(null);
		return next(wdc, QCWdcSubInspectionAct.class);
	}

	/** The one card of the item screen. */
	private static ViewGroup card(Activity sub) {
		// The list holds the item cards followed by the save button as its last child, and a
		// single item gives one card at index 0.
		return (ViewGroup) ((ViewGroup) sub.findViewById(R.id.LL_MatSub_ListMain)).getChildAt(0);
	}

	/** Answers the card's status buttons of a role (0 raiser, 1 PM) with a comment. */
	private static void answer(ViewGroup card, int role, String status, String comment) {
		((EditText) card.getChildAt(4 + 3 * role)).setText(comment);
		// Each role takes three card children, comment first then the row of status buttons. The
		// raiser (role 0) uses children 4 and 5, and the PM (role 1) uses 7 and 8. Every button
		// whose text matches the status is clicked.
		ViewGroup buttons = (ViewGroup) card.getChildAt(5 + 3 * role);
		for (int i = 0; i < buttons.getChildCount(); i++)
			if (((Button) buttons.getChildAt(i)).getText().toString().equals(status))
				buttons.getChildAt(i).performClick();
	}

	/** Takes a photo of the card's item with the camera. */
	private static File photo(Activity sub) throws Exception {
		((ViewGroup) card(sub).getChildAt(2)).getChildAt(0).performClick();
		// Child 0 of the card's third child opens the camera, and the inherited `answerCamera`
		// answers it and returns the photo file.
		return answerCamera(sub);
	}

	private static void saveAndNext(Activity sub) {
		ViewGroup list = (ViewGroup) sub.findViewById(R.id.LL_MatSub_ListMain);
		// The save button is the list's last child, after the item cards.
		list.getChildAt(list.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first row of a query on the project database, its columns joined by "|". */
	private static String row(String sql) {
		// Opened read-only and closed after one row. If the query returns no rows, the result is
		// null.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		String r = null;
		if (c.moveToFirst()) {
			r = c.getString(0);
			for (int i = 1; i < c.getColumnCount(); i++)
				r += "|" + c.getString(i);
		}
		c.close();
		db.close();
		return r;
	}

	/** The first button under root with this text. */
	private static Button button(View root, String text) {
		// Searches depth-first and returns the first match in child order, or null when no button
		// under root has that text.
		if (root instanceof Button && ((Button) root).getText().toString().equals(text))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Back from a screen over the tab bar: the bar pauses and resumes with its shown tab. */
	private static void backTo(Activity bar) {
		// Pausing and resuming the bar stands in for returning from a screen above it, and the
		// idle runs the work the resume posts.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(bar);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(bar);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The report tab's list once its rows are drawn. */
	private static ViewGroup reportRows(Activity bar) throws InterruptedException {
		Activity report = ((QCTabBarAct) bar).getLocalActivityManager().getActivity("Report");
		// The report draws its rows in the background and hides its loading panel when done.
		waitFor(() -> report.findViewById(R.id.loadingPanelWdc).getVisibility() == View.GONE);
		return (ViewGroup) report.findViewById(R.id.LL_Rpt_ListMainWdc);
	}

	/** Picks the WDC entry of the task screen's sync menu and waits for the upload and download. */
	private static void syncWdc(QCSelectTasksAct tasks) throws InterruptedException {
		// Builds a real context menu for the sync button through the activity's own callback, then
		// selects each entry whose title starts with "WDC".
		ContextMenuBuilder menu = new ContextMenuBuilder(tasks);
		tasks.onCreateContextMenu(menu, tasks.findViewById(R.id.btnSyncTask), null);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().startsWith("WDC"))
				tasks.onContextItemSelected(menu.getItem(i));
		waitFor(() -> QCHelper.SyncMod.isEmpty());
	}

	private String serverRow(String sql) throws Exception {
		// JDBC columns are 1-based, so column 1 starts the string and the loop runs from 2 through
		// the column count inclusive.
		java.sql.ResultSet rs = server.db.createStatement().executeQuery(sql);
		String r = null;
		if (rs.next()) {
			r = rs.getString(1);
			for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
				r += "|" + rs.getString(i);
		}
		return r;
	}

	@Test
	public void beRaisesWdcWithItsItemStatusCommentAndPhoto() throws Exception {
		QCWdcSubInspectionAct sub = raise(loginAndSync("maker"));
		// Expected values in order: MainID 1, category and group 1, Tower A as 11 and Floor 1 as
		// 111, raised by user 2, intimated to user 6 (the PM picked in `raise`), status New,
		// NewRec Yes, and Confirmed empty.
		assertEquals("1|1|1|11|111|2|6|New|Yes|", row("SELECT MainID, CategoryID, GroupID, Level1ID, Level2ID, RaisedBy, IntimatedTo, Status, NewRec, Confirmed FROM tblWdcWorkMain"));
		ViewGroup card = card(sub);
		assertEquals("Slab casting", ((TextView) card.getChildAt(1)).getText().toString());
		File photo = photo(sub);
		assertEquals("1_1_1_1_Wdc.jpg", photo.getName()); // not QA's name for its item 1
		// Clears the camera launch so the next started activity read is the image viewer opened by
		// the card's second photo button.
		shadowOf(sub).clearNextStartedActivities();
		((ViewGroup) card.getChildAt(2)).getChildAt(1).performClick();
		assertEquals(QCImagesAct.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
		assertEquals(photo.getName(), QCHelper.PhotosListToShow.get(0));
		answer(card, 0, "Yes", "Slab cured 7 days");
		saveAndNext(sub);
		assertTrue(sub.isFinishing());
		assertEquals("1|1|1|Yes|Completed|Slab cured 7 days|Yes", row("SELECT MainID, InspID, ItemID, Status_Cont, CurrentStatus, Specification, Modified FROM tblWdcWorkSub"));
		assertEquals(photo.getName() + "|1|1|Yes", row("SELECT ImageName, InspID, ItemID, New FROM tblPivotWdcImage"));
	}

	@Test
	public void beConfirmsAndSyncsRowsAndPhotoUpAndBack() throws Exception {
		QCSelectTasksAct tasks = loginAndSync("maker");
		QCWdcSubInspectionAct sub = raise(tasks);
		// The tab bar is taken from `QCHelper` now, because the item screen finishes on save.
		Activity bar = QCHelper.QCTabBarAct;
		File photo = photo(sub);
		answer(card(sub), 0, "Yes", "Done");
		saveAndNext(sub);
		backTo(bar);
		ViewGroup rows = reportRows(bar);
		assertEquals(1, rows.getChildCount());
		button(rows, "Trail").performClick();
		// Before any sync the record has no trail, so Trail only shows a toast.
		assertEquals("No Inspection Trail found", ShadowToast.getTextOfLatestToast());
		button(rows, "Confirm").performClick();
		QCWdcConfirmAct confirm = next(bar, QCWdcConfirmAct.class);
		((EditText) confirm.findViewById(R.id.txtConfNotes)).setText("Ready for PM");
		click(confirm, R.id.btnConfirm);
		backTo(bar);
		assertEquals("Queued", button(reportRows(bar), "Queued").getText().toString());
		// Confirming sets Confirmed and Modified but leaves Cycle at 1 until the server processes
		// it.
		assertEquals("1|Yes|Yes", row("SELECT Cycle, Confirmed, Modified FROM tblWdcWorkMain"));

		syncWdc(tasks);
		assertEquals("1|1|New|C|Ready for PM|1", serverRow("SELECT MainID, TabID, Status, NextActionBy, Notes, Cycle FROM tblWdcWorkMain"));
		assertEquals("Yes|Completed|Done", serverRow("SELECT Status_Cont, CurrentStatus, Specification FROM tblWdcWorkSub"));
		assertEquals(photo.getName() + "|1", serverRow("SELECT ImageName, InspID FROM tblPivotWdcImage"));
		assertTrue(new File(server.files, "Client/DfctImages/1/" + photo.getName()).exists());
		assertEquals("1", serverRow("SELECT COUNT(*) FROM tblWdcWorkMainAuditTrail"));
		// After the sync the local row takes the server's NextActionBy "C" and clears NewRec and
		// Modified, and the photo row clears its New flag.
		assertEquals("C||", row("SELECT NextActionBy, NewRec, Modified FROM tblWdcWorkMain"));
		assertEquals(photo.getName() + "|", row("SELECT ImageName, New FROM tblPivotWdcImage"));
		backTo(bar);
		rows = reportRows(bar);
		assertFalse(button(rows, "Syncd").isEnabled());
		shadowOf(bar).clearNextStartedActivities();
		rows.getChildAt(0).performClick();
		// A synced row no longer opens its item screen.
		assertNull(shadowOf(bar).getNextStartedActivity());
		button(rows, "Trail").performClick();
		QCWdcAuditMainAct trail = next(bar, QCWdcAuditMainAct.class);
		ListView list = (ListView) trail.findViewById(R.id.lvAuditTrail);
		assertEquals(1, list.getCount());
		assertTrue(list.getItemAtPosition(0).toString().contains("New\nBy: Mohan Maker\nNotes: Ready for PM"));
	}

	@Test
	public void unattendedItemRefusesSaveAndConfirmAndNewRecordIsDeleted() throws Exception {
		QCWdcSubInspectionAct sub = raise(loginAndSync("maker"));
		Activity bar = QCHelper.QCTabBarAct;
		photo(sub);
		answer(card(sub), 0, "No", "");
		// A "No" status without a comment is refused with a toast, leaving the item unattended.
		assertEquals("A Comment is must for a NO status", ShadowToast.getTextOfLatestToast());
		saveAndNext(sub);
		assertEquals("All items must be attended", lastAlert());
		assertFalse(sub.isFinishing());
		sub.finish();
		backTo(bar);
		ViewGroup rows = reportRows(bar);
		rows.getChildAt(0).performClick();
		// The reopened record still has its one card, since the list's last child is the save
		// button.
		assertEquals(1, ((ViewGroup) next(bar, QCWdcSubInspectionAct.class).findViewById(R.id.LL_MatSub_ListMain)).getChildCount() - 1);
		// Resets shown dialogs so `lastAlert` can only report the alert from the Confirm press.
		ShadowDialog.reset();
		shadowOf(bar).clearNextStartedActivities();
		button(rows, "Confirm").performClick();
		assertEquals("All items must be attended", lastAlert());
		assertNull(shadowOf(bar).getNextStartedActivity());
		button(rows, "Delete").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the new record removes its main, item and image rows together.
		assertEquals("0|0|0", row("SELECT (SELECT COUNT(*) FROM tblWdcWorkMain), (SELECT COUNT(*) FROM tblWdcWorkSub), (SELECT COUNT(*) FROM tblPivotWdcImage)"));
	}

	@Test
	public void pmAttendsPendingWdcWithPhotoAndClosesIt() throws Exception {
		// Seeds a server record, MainID 5 with item InspID 7, that is intimated to user 6 and
		// awaits the PM's action ("C").
		server.db.createStatement().execute("INSERT INTO tblWdcWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID,"
				+ " RaisedBy, ChkdBy, OrigDate, ChkdDate, CategoryID, GroupID, Notes, Status, IntimatedTo, NextActionBy)"
				+ " VALUES (5, 1, 90, 1, 11, 111, 0, 0, 0, 0, 2, 2, '2024-05-01T10:00:00', '2024-05-01T10:00:00', 1, 1, 'Ready', 'New', 6, 'C')");
		server.db.createStatement().execute("INSERT INTO tblWdcWorkSub (MainID, InspID, PrjID, TabID, Cycle, ChkdBy, ChkdDate, GroupID, ItemID,"
				+ " Specification, Description, CurrentStatus, Status_Cont, Status_Client) VALUES (5, 7, 1, 90, 1, 2, '2024-05-01T10:00:00', 1, 1, 'Done', '', 'Completed', 'Yes', '')");
		QCSelectTasksAct tasks = loginAndSync("pm");
		assertEquals("1", ((Button) tasks.findViewById(R.id.btnTaskWdcPending)).getText().toString());
		click(tasks, R.id.btnTaskWdcPending);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		reportRows(bar).getChildAt(0).performClick();
		QCWdcSubInspectionAct sub = next(bar, QCWdcSubInspectionAct.class);
		answer(card(sub), 1, "Yes", "Checked");
		// The PM's answer is refused until a photo exists, so the same answer is sent again after
		// `photo`.
		assertEquals("Please capture photo first", ShadowToast.getTextOfLatestToast());
		File photo = photo(sub);
		answer(card(sub), 1, "Yes", "Checked");
		saveAndNext(sub);
		backTo(bar);
		button(reportRows(bar), "Confirm").performClick();
		QCWdcConfirmAct confirm = next(bar, QCWdcConfirmAct.class);
		((EditText) confirm.findViewById(R.id.txtConfNotes)).setText("Approved");
		click(confirm, R.id.btnConfirm);

		syncWdc(tasks);
		// The PM's confirmation closes the record: NextActionBy becomes "M", Cycle goes from 1 to
		// 2 and ChkdBy is set to the PM's ID 6.
		assertEquals("Closed|M|Approved|2|6", serverRow("SELECT Status, NextActionBy, Notes, Cycle, ChkdBy FROM tblWdcWorkMain WHERE CloseDate IS NOT NULL"));
		assertEquals("Yes|Closed|Checked|2", serverRow("SELECT Status_Client, CurrentStatus, Description, Cycle FROM tblWdcWorkSub"));
		// The PM's photo is stored under the seeded item's InspID 7.
		assertEquals(photo.getName() + "|7", serverRow("SELECT ImageName, InspID FROM tblPivotWdcImage"));
		// Once the record is closed, the pending counter drops from 1 to 0.
		assertEquals("0", ((Button) tasks.findViewById(R.id.btnTaskWdcPending)).getText().toString());
	}
}
