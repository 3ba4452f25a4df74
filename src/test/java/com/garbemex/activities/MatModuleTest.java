package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkSub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Material inspections. The seed's store keeper has Maker rights, so he intimates the
 * makers of his company (maker); the checker passes the record to an approver with Quality rights
 * (quality), who approves.
 */
public class MatModuleTest extends AppTestBase {

	/** The Mat task's tabs; first, as on a fresh tablet, the Sync tab brings libraries, levels and inspections, and Location picks Tower A. */
	private Activity openMat(QCSelectTasksAct tasks, String tab) throws Exception {
		Activity sync = openTab(tasks, R.id.btnTaskMat, "Sync");
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		for (int box : new int[] {R.id.chkSyncChecklists, R.id.chkSyncLevels, R.id.chkSyncInspections})
			((CheckBox) sync.findViewById(box)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		return tab("Location", tab);
	}

	/** Shows each tab in turn (on Location, picks the first level) and returns the last one's activity. */
	private static Activity tab(String... tags) {
		Activity a = null;
		for (String tag : tags) {
			QCHelper.QCTabBarAct.getTabHost().setCurrentTabByTag(tag);
			shadowOf(Looper.getMainLooper()).idle();
			a = QCHelper.QCTabBarAct.getLocalActivityManager().getActivity(tag);
			if (tag.equals("Location"))
				((ListView) a.findViewById(R.id.lstLevels)).performItemClick(null, 0, 0);
		}
		return a;
	}

	/** The tab bar comes back to the front when a screen it started closes. */
	private static void backToTabs() {
		QCHelper.QCTabBarAct.getLocalActivityManager().dispatchPause(false);
		QCHelper.QCTabBarAct.getLocalActivityManager().dispatchResume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first column of each row, from the project database or else the server. */
	private List<String> rows(boolean local, String sql) throws Exception {
		List<String> out = new ArrayList<>();
		if (local) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext())
				out.add(c.getString(0));
			c.close();
			db.close();
		} else {
			ResultSet rs = server.db.createStatement().executeQuery(sql);
			while (rs.next())
				out.add(rs.getString(1));
		}
		return out;
	}

	/** The views of the type under root, in layout order, with the given text (null: any). */
	private static <V extends View> List<V> views(View root, Class<V> type, String text) {
		List<V> out = new ArrayList<>();
		if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText()))))
			out.add(type.cast(root));
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			out.addAll(views(((ViewGroup) root).getChildAt(i), type, text));
		return out;
	}

	/** Presses the i-th button with this text under the view: on an item, 0 is the checker's, 1 the approver's. */
	private static void press(View card, String text, int i) {
		views(card, Button.class, text).get(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup card(Activity report, int mainId) {
		for (View card : views(report.findViewById(R.id.LL_Rpt_MatListMain), ViewGroup.class, null))
			if (card.getTag() instanceof tblMatWorkMain && ((tblMatWorkMain) card.getTag()).MainID == mainId)
				return (ViewGroup) card;
		throw new AssertionError("no card " + mainId);
	}

	private static QCMatInspectionSubAct openItems(Activity report, int mainId) {
		card(report, mainId).performClick();
		return next(report, QCMatInspectionSubAct.class);
	}

	private static ViewGroup item(Activity sub, int i) {
		return (ViewGroup) ((ViewGroup) sub.findViewById(R.id.LL_MatSub_ListMain)).getChildAt(i);
	}

	private static QCMatConfirmAct openConfirm(Activity report, int mainId) {
		press(card(report, mainId), "Confirm", 0);
		return next(report, QCMatConfirmAct.class);
	}

	private static void continueWith(QCMatConfirmAct confirm, String notes) {
		((EditText) confirm.findViewById(R.id.txtMatConfNotes)).setText(notes);
		press(confirm.getWindow().getDecorView(), "Continue", 0);
		assertTrue(confirm.isFinishing());
		backToTabs();
	}

	/** The task screen's sync button, MT in its menu: Mat goes up, then comes down. Returns the menu's label. */
	private static String syncMat(QCSelectTasksAct tasks) throws Exception {
		click(tasks, R.id.btnSyncTask);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		String label = String.valueOf(menu.getListView().getAdapter().getItem(3));
		shadowOf(menu).clickOnItem(3);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		return label;
	}

	/** An inspection raised by the store keeper on tablet 90 at Tower A, on the server; items as the checker left them. */
	private void serverMat(int mainId, int group, String status, int intimatedTo, int approver, String nextAction, int... items) throws Exception {
		server.db.createStatement().execute(String.format("INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, RaisedBy, ChkdBy, ChkdDate,"
				+ " CategoryID, GroupID, Notes, Status, Vendor, IntimatedTo, IntimatedToKL, NextActionBy, Quantity, Unit) VALUES (%d, 1, 90, 1, 11, 4, 4,"
				+ " '2024-06-01T10:00:00.0', 1, %d, '', '%s', 'Ultra Cements', %d, %d, '%s', 200, 'Bags')", mainId, group, status, intimatedTo, approver, nextAction));
		for (int item : items)
			server.db.createStatement().execute(String.format("INSERT INTO tblMatWorkSub (MainID, InspID, PrjID, TabID, Cycle, ChkdBy, ChkdDate, GroupID, ItemID,"
					+ " Description, DescriptionKL, CurrentStatus, Status_Cont, Status_Client, Status_KL) VALUES (%d, %d, 1, 90, 1, 2, '2024-06-02T10:00:00.0', %d, %d,"
					+ " 'ok', '', 'Confirmed', 'Yes', 'Yes', '')", mainId, mainId * 10 + item, group, item));
	}

	private static void submit(Activity reg, String message) {
		click(reg, R.id.btnMatSubmit);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Job 1: the store keeper fills the form; each missing field is refused with its message. */
	private static void raise(Activity reg) {
		submit(reg, "Please select a category");
		select((Spinner) reg.findViewById(R.id.cmbMatCategory), "Cement and steel");
		submit(reg, "Please select a check list group");
		select((Spinner) reg.findViewById(R.id.cmbMatCheckList), "Cement");
		submit(reg, "Please enter 'Vendor Name' !");
		((EditText) reg.findViewById(R.id.txtMatVendor)).setText("Ultra Cements");
		submit(reg, "Please enter 'Vehicle No' !");
		((EditText) reg.findViewById(R.id.txtMatVehicle)).setText("MH12 AB 1234");
		submit(reg, "Please enter 'Challan' !");
		((EditText) reg.findViewById(R.id.txtMatChallan)).setText("CH-77");
		((EditText) reg.findViewById(R.id.txtMatBrand)).setText("UltraTech");
		((EditText) reg.findViewById(R.id.txtMatSpec)).setText("OPC 53");
		submit(reg, "Please enter Quanity");
		((EditText) reg.findViewById(R.id.txtMatQuantity)).setText("200");
		submit(reg, "Please select Intimated / Assigned User");
		select((Spinner) reg.findViewById(R.id.cmbMatIntimateTo), "Mohan Maker");
		submit(reg, "Please select the Unit");
		select((Spinner) reg.findViewById(R.id.cmbMatUnit), "Bags");
		submit(reg, "Data has been submitted successfully!");
	}

	/** Job 1, and job 3's delete of a new record. */
	@Test
	public void storeKeeperRaisesThenDeletesInspection() throws Exception {
		// Another user's inspection from this tablet is on the server: the new numbers follow it.
		server.db.createStatement().execute("INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, RaisedBy) VALUES (5, 1, 1, 6);"
				+ "INSERT INTO tblMatWorkSub (MainID, InspID, PrjID, TabID) VALUES (5, 9, 1, 1)");
		QCSelectTasksAct tasks = login("store", "pass", "Green Park");
		raise(openMat(tasks, "Inspection"));
		assertEquals(Arrays.asList("6|4|2|11|1|1|Ultra Cements|MH12 AB 1234|UltraTech|CH-77|OPC 53|200.0|Bags|New|Yes"),
				rows(true, "SELECT MainID||'|'||RaisedBy||'|'||IntimatedTo||'|'||Level1ID||'|'||CategoryID||'|'||GroupID||'|'||Vendor||'|'||VehicleNo"
						+ "||'|'||BrandName||'|'||ChallanNo||'|'||Spec||'|'||Quantity||'|'||Unit||'|'||Status||'|'||NewRec FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("10|1|New", "11|2|New"), rows(true, "SELECT InspID||'|'||ItemID||'|'||CurrentStatus FROM tblMatWorkSub ORDER BY ItemID"));
		assertEquals("Report", QCHelper.QCTabBarAct.getTabHost().getCurrentTabTag());
		Activity reg = tab("Inspection"); // a second inspection in the same tab bar finds its checklists
		select((Spinner) reg.findViewById(R.id.cmbMatCategory), "Aggregates");
		select((Spinner) reg.findViewById(R.id.cmbMatCheckList), "Sand");

		Activity report = QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Report");
		press(card(report, 6), "Delete", 0);
		assertEquals("Are you sure you want to delete?", lastAlert());
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes", 0);
		assertEquals(Arrays.asList("0"), rows(true, "SELECT (SELECT COUNT(*) FROM tblMatWorkMain) + (SELECT COUNT(*) FROM tblMatWorkSub)"));
		assertEquals(0, ((ViewGroup) report.findViewById(R.id.LL_Rpt_MatListMain)).getChildCount());
	}

	/** Jobs 2 and 3, the checker: a photo first where the item needs one, a comment for No; a rejected item leaves only No. */
	@Test
	public void checkerChecksItemsThenRejects() throws Exception {
		serverMat(1, 1, "New", 2, 0, "C");
		Activity report = openMat(login("maker", "pass", "Green Park"), "Report");
		assertEquals(View.GONE, tab("Inspection").findViewById(R.id.btnMatSubmit).getVisibility());
		QCMatInspectionSubAct sub = openItems(tab("Report"), 1);
		ViewGroup item1 = item(sub, 0), item2 = item(sub, 1);
		assertFalse(views(item1, Button.class, "Yes").get(1).isEnabled()); // the approver's
		press(item1, "Yes", 0);
		assertEquals("New", ((tblMatWorkSub) item1.getTag()).CurrentStatus); // its message needs Toast.getView, null from target SDK 30
		press(sub.findViewById(R.id.LL_MatSub_ListMain), "Save & Next  >", 0);
		assertEquals("All items must be attended", lastAlert());
		views(item1, ImageView.class, null).get(0).performClick();
		File photo = answerCamera(sub);
		press(item1, "Yes", 0);
		press(item2, "No", 0);
		assertEquals("A Comment is must for a NO status", ShadowToast.getTextOfLatestToast());
		views(item2, EditText.class, null).get(0).setText("Two bags torn");
		press(item2, "No", 0);
		press(sub.findViewById(R.id.LL_MatSub_ListMain), "Save & Next  >", 0);
		assertTrue(sub.isFinishing());
		assertEquals(Arrays.asList("1|Yes|Confirmed|", "2|No|Rejected|Two bags torn"),
				rows(true, "SELECT ItemID||'|'||Status_Client||'|'||CurrentStatus||'|'||Description FROM tblMatWorkSub WHERE Modified='Yes' ORDER BY ItemID"));
		assertEquals(Arrays.asList(photo.getName()), rows(true, "SELECT ImageName FROM tblPivotMatImage WHERE New='Yes'"));

		backToTabs();
		QCMatConfirmAct confirm = openConfirm(report, 1);
		assertFalse(confirm.findViewById(R.id.btnMatConfYes).isEnabled());
		click(confirm, R.id.btnMatConfNo);
		continueWith(confirm, "Returned to vendor");
		assertEquals(Arrays.asList("Rejected|Returned to vendor|2|Yes|2"), rows(true, "SELECT Status||'|'||Notes||'|'||Cycle||'|'||Confirmed||'|'||ChkdBy FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("Yes|Yes"), rows(true, "SELECT DISTINCT Confirmed||'|'||(SELECT Confirmed FROM tblPivotMatImage) FROM tblMatWorkSub"));
		QCHelper.level1ID = 0; // no location picked: the report lists the project's records
		backToTabs();
		card(report, 1);
	}

	/** Job 3, the raiser: a comment confirms the new record, which goes up to the checker; its trail comes back. */
	@Test
	public void raiserConfirmsWithCommentThenSyncs() throws Exception {
		QCSelectTasksAct tasks = login("store", "pass", "Green Park");
		raise(openMat(tasks, "Inspection"));
		Activity report = QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Report");
		press(card(report, 1), "Confirm", 0);
		View comment = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		views(comment, EditText.class, null).get(0).setText("Unloaded at gate 2");
		press(comment, "OK", 0);
		assertEquals(Arrays.asList("Unloaded at gate 2|Yes|1"), rows(true, "SELECT Notes||'|'||Confirmed||'|'||Cycle FROM tblMatWorkMain"));
		assertEquals("MT (1)", syncMat(tasks));
		assertEquals(Arrays.asList("1|C|Unloaded at gate 2"), rows(false, "SELECT MainID||'|'||NextActionBy||'|'||Notes FROM tblMatWorkMain WHERE TabID=1"));
		assertEquals(Arrays.asList("C|No"), rows(true, "SELECT NextActionBy||'|'||Confirmed FROM tblMatWorkMain"));
		backToTabs();
		assertTrue(views(card(report, 1), Button.class, "Delete").isEmpty());
		assertFalse(views(card(report, 1), Button.class, "Syncd").get(0).isEnabled());
		press(card(report, 1), "Trail", 0);
		ListView trail = (ListView) next(report, QCAuditMainAct.class).findViewById(R.id.lvAuditTrail);
		assertEquals(1, trail.getCount());
		assertTrue(String.valueOf(trail.getItemAtPosition(0)).endsWith("New\nBy: Sunil Keeper\nNotes: Unloaded at gate 2"));
	}

	/** Jobs 2 and 3, the approver answers and approves without naming anyone; after sync the raiser has it under Mat pending. */
	@Test
	public void approverApprovesAndRaiserSeesItPending() throws Exception {
		serverMat(1, 2, "Confirmed", 2, 7, "A", 3);
		QCSelectTasksAct tasks = login("quality", "pass", "Green Park");
		Activity report = openMat(tasks, "Report");
		QCMatInspectionSubAct sub = openItems(report, 1);
		assertFalse(views(item(sub, 0), Button.class, "Yes").get(0).isEnabled()); // the checker's
		press(item(sub, 0), "Yes", 1);
		press(sub.findViewById(R.id.LL_MatSub_ListMain), "Save & Next  >", 0);
		backToTabs();
		QCMatConfirmAct confirm = openConfirm(report, 1);
		assertEquals(View.GONE, confirm.findViewById(R.id.LL_MatInitmateTo).getVisibility());
		press(confirm.getWindow().getDecorView(), "Continue", 0); // neither Yes nor No yet
		assertFalse(confirm.isFinishing());
		assertEquals("Please set Satisfied or not.", lastAlert());
		assertEquals(Arrays.asList("1"), rows(true, "SELECT Cycle FROM tblMatWorkMain"));
		click(confirm, R.id.btnMatConfYes);
		continueWith(confirm, "Approved for use");
		syncMat(tasks);
		assertEquals(Arrays.asList("Approved|R|Approved for use"), rows(false, "SELECT Status||'|'||NextActionBy||'|'||Notes FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("Yes|Approved"), rows(false, "SELECT Status_KL||'|'||CurrentStatus FROM tblMatWorkSub"));

		tasks = login("store", "pass", "Green Park");
		openMat(tasks, "Report");
		click(tasks, R.id.btnTaskMatPending);
		next(tasks, QCTabBarAct.class);
		ViewGroup card = card(QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Report"), 1);
		assertEquals(1, views(card, TextView.class, "Approved").size());
		assertEquals(View.GONE, views(card, Button.class, "Confirm").get(0).getVisibility());
	}

	/** Jobs 3 and 4: the checker passes it to an approver; answers, photo and audit go up; on another tablet the approver finds it pending, photo included. */
	@Test
	public void checkerPassesToApproverWhoGetsItOnAnotherTablet() throws Exception {
		serverMat(1, 1, "New", 2, 0, "C");
		QCSelectTasksAct tasks = login("maker", "pass", "Green Park");
		Activity report = openMat(tasks, "Report");
		QCMatInspectionSubAct sub = openItems(report, 1);
		views(item(sub, 0), ImageView.class, null).get(0).performClick();
		String photo = answerCamera(sub).getName();
		press(item(sub, 0), "Yes", 0);
		press(item(sub, 1), "Yes", 0);
		press(sub.findViewById(R.id.LL_MatSub_ListMain), "Save & Next  >", 0);
		backToTabs();
		QCMatConfirmAct confirm = openConfirm(report, 1);
		click(confirm, R.id.btnMatConfYes);
		assertEquals("Please select Approver first", ShadowToast.getTextOfLatestToast());
		select((Spinner) confirm.findViewById(R.id.cmbMatIntimateTo2), "Qadir Quality");
		click(confirm, R.id.btnMatConfYes);
		continueWith(confirm, "Fit for use");
		assertEquals("MT (1)", syncMat(tasks));
		assertEquals(Arrays.asList("Confirmed|A|7|2"), rows(false, "SELECT Status||'|'||NextActionBy||'|'||IntimatedToKL||'|'||Cycle FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("1|Confirmed", "2|Confirmed"), rows(false, "SELECT ItemID||'|'||CurrentStatus FROM tblMatWorkSub ORDER BY ItemID"));
		assertEquals(Arrays.asList("1|Confirmed", "2|Confirmed"), rows(false, "SELECT ItemID||'|'||CurrentStatus FROM tblMatWorkSubAuditTrail ORDER BY ItemID"));
		assertEquals(Arrays.asList("Confirmed"), rows(false, "SELECT Status FROM tblMatWorkMainAuditTrail"));
		assertEquals(Arrays.asList(photo), rows(false, "SELECT ImageName FROM tblPivotMatImage"));
		assertTrue(new File(server.files, "Client/DfctImages/1/" + photo).exists());

		while (shadowOf(tasks).getNextStartedActivity() != null)
			; // the camera's intent is still on record: the next start must not take it for the login screen
		Files.walk(new File(Environment.getExternalStorageDirectory(), QCHelper.ProjectName).toPath())
				.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		QCHelper.Settings = null;
		QCHelper.UpdateAllPathsAndCreateFolders();
		writeSettings(2, 0);
		tasks = login("quality", "pass", "Green Park");
		openMat(tasks, "Report");
		assertTrue(new File(QCHelper.PathPhotosOfProject, photo).exists());
		assertEquals("1", ((Button) tasks.findViewById(R.id.btnTaskMatPending)).getText().toString());
		click(tasks, R.id.btnTaskMatPending);
		next(tasks, QCTabBarAct.class);
		sub = openItems(QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Report"), 1);
		views(item(sub, 0), ImageView.class, null).get(1).performClick();
		QCImagesAct images = next(sub, QCImagesAct.class);
		assertEquals(photo, ((ViewGroup) images.findViewById(R.id.LL_Images_Scrl)).getChildAt(0).getTag());
	}
}
