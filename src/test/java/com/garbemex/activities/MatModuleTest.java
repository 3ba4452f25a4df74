package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkSub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {MatModuleTest.RealTabHost.class, MatModuleTest.RealTabActivity.class, MatModuleTest.RealTabSpec.class, MatModuleTest.TabContent.class})
public class MatModuleTest extends AppTestBase {
	@Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
	@Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
	@Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivityGroup {}

	/** Runs the tab bar's child activities as Robolectric activities with the tab bar as parent. */
	@Implements(LocalActivityManager.class)
	public static class TabContent {
		@RealObject LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		private ActivityController<? extends Activity> current, resumed;
		private boolean parentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> c = tabs.get(id);
			if (c == null) {
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				org.robolectric.Shadows.shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				tabs.put(id, c.create().start().postCreate(null));
			}
			current = c;
			if (parentResumed) resume();
			return c.get().getWindow();
		}

		private void resume() {
			if (resumed == current) return;
			if (resumed != null) resumed.pause();
			resumed = current.resume();
		}

		@Implementation protected Activity getActivity(String id) { return tabs.containsKey(id) ? tabs.get(id).get() : null; }
		@Implementation protected Activity getCurrentActivity() { return current == null ? null : current.get(); }
		@Implementation protected void dispatchResume() { parentResumed = true; if (current != null) resume(); }
		@Implementation protected void dispatchPause(boolean finishing) {
			parentResumed = false;
			if (resumed != null) resumed.pause();
			resumed = null;
		}
	}


	/** Statics outlive a test here: the Mat return flags, and FileProvider's roots in an earlier test's storage folder. */
	@Before
	public void clearStatics() {
		QCHelper.ReturnFromMatSub = QCHelper.ReturnFromConfirm = QCHelper.ForMatMainEdit = false;
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	private static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** As on a fresh tablet: the Sync tab brings the project's libraries and levels, the Location tab picks Tower A. */
	private Activity openMat(QCSelectTasksAct tasks, String tab) throws Exception {
		Activity sync = openTab(tasks, R.id.btnTaskMat, "Sync");
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		((CheckBox) sync.findViewById(R.id.chkSyncChecklists)).setChecked(true);
		((CheckBox) sync.findViewById(R.id.chkSyncLevels)).setChecked(true);
		((CheckBox) sync.findViewById(R.id.chkSyncInspections)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		TabHost host = QCHelper.QCTabBarAct.getTabHost();
		host.setCurrentTabByTag("Location");
		ListView levels = (ListView) QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Location").findViewById(R.id.lstLevels);
		levels.performItemClick(null, 0, 0);
		host.setCurrentTabByTag(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return QCHelper.QCTabBarAct.getLocalActivityManager().getActivity(tab);
	}

	/** The first column of each row of a query on the project database, as text. */
	private static List<String> local(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		List<String> out = new ArrayList<>();
		while (c.moveToNext())
			out.add(c.getString(0));
		c.close();
		db.close();
		return out;
	}

	private static void submitRefused(Activity reg, String message) {
		click(reg, R.id.btnMatSubmit);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Job 1: the store keeper raises an inspection; each missing field is refused in turn. */
	private Activity raise(QCSelectTasksAct tasks, String intimatedTo) throws Exception {
		Activity reg = openMat(tasks, "Inspection");
		submitRefused(reg, "Please select a category");
		select((Spinner) reg.findViewById(R.id.cmbMatCategory), "Cement and steel");
		submitRefused(reg, "Please select a check list group");
		select((Spinner) reg.findViewById(R.id.cmbMatCheckList), "Cement");
		submitRefused(reg, "Please enter 'Vendor Name' !");
		text(reg, R.id.txtMatVendor, "Ultra Cements");
		submitRefused(reg, "Please enter 'Vehicle No' !");
		text(reg, R.id.txtMatVehicle, "MH12 AB 1234");
		submitRefused(reg, "Please enter 'Challan' !");
		text(reg, R.id.txtMatChallan, "CH-77");
		text(reg, R.id.txtMatBrand, "UltraTech");
		text(reg, R.id.txtMatSpec, "OPC 53");
		submitRefused(reg, "Please enter Quanity");
		text(reg, R.id.txtMatQuantity, "200");
		submitRefused(reg, "Please select Intimated / Assigned User");
		select((Spinner) reg.findViewById(R.id.cmbMatIntimateTo), intimatedTo);
		submitRefused(reg, "Please select the Unit");
		select((Spinner) reg.findViewById(R.id.cmbMatUnit), "Bags");
		submitRefused(reg, "Data has been submitted successfully!");
		return reg;
	}

	@Test
	public void storeKeeperRaisesThenDeletesInspection() throws Exception {
		// Another user's inspection from this tablet is on the server: the new numbers follow it.
		server.db.createStatement().execute("INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, RaisedBy, IntimatedTo, IntimatedToKL) VALUES (5, 1, 1, 6, 6, 0);"
				+ "INSERT INTO tblMatWorkSub (MainID, InspID, PrjID, TabID) VALUES (5, 9, 1, 1)");
		raise(login("store", "pass", "Green Park"), "Mohan Maker");
		assertEquals(Arrays.asList("6|1|4|2|11|1|1|Ultra Cements|MH12 AB 1234|UltraTech|CH-77|OPC 53|200.0|Bags|New|Yes"),
				local("SELECT MainID||'|'||PrjID||'|'||RaisedBy||'|'||IntimatedTo||'|'||Level1ID||'|'||CategoryID||'|'||GroupID||'|'||Vendor||'|'||VehicleNo"
						+ "||'|'||BrandName||'|'||ChallanNo||'|'||Spec||'|'||Quantity||'|'||Unit||'|'||Status||'|'||NewRec FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("10|1|New", "11|2|New"), local("SELECT InspID||'|'||ItemID||'|'||CurrentStatus FROM tblMatWorkSub ORDER BY ItemID"));
		assertEquals("Report", QCHelper.QCTabBarAct.getTabHost().getCurrentTabTag());

		// Job 3: a new record not yet sent can be deleted, with its items.
		Activity report = QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Report");
		press(card(report, 6), "Delete", 0);
		assertEquals("Are you sure you want to delete?", lastAlert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewGroup) report.findViewById(R.id.LL_Rpt_MatListMain)).getChildCount());
		assertEquals(Arrays.asList("0"), local("SELECT (SELECT COUNT(*) FROM tblMatWorkMain) + (SELECT COUNT(*) FROM tblMatWorkSub)"));
	}

	/** The views of the given type under root, in layout order, that pass the filter. */
	private static <V extends View> List<V> views(View root, Class<V> type, String text) {
		List<V> out = new ArrayList<>();
		if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText()))))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(views(((ViewGroup) root).getChildAt(i), type, text));
		return out;
	}

	/** A material inspection on the server, raised by the store keeper on tablet 90 at Tower A. */
	private void serverMat(int mainId, int groupId, String status, int intimatedTo, int approver, String nextAction) throws Exception {
		server.db.createStatement().execute(String.format("INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID,"
				+ " Level6ID, RaisedBy, ChkdBy, OrigDate, ChkdDate, CategoryID, GroupID, Notes, Contractor, Status, Vendor, VehicleNo, BrandName, ChallanNo, Spec,"
				+ " IntimatedTo, IntimatedToKL, NextActionBy, Quantity, Unit) VALUES (%d, 1, 90, 1, 11, 0, 0, 0, 0, 0, 4, 4, '2024-06-01T10:00:00.0',"
				+ " '2024-06-01T10:00:00.0', 1, %d, 'Lot %1$d', 0, '%s', 'Ultra Cements', 'MH12 AB 1234', 'UltraTech', 'CH-77', 'OPC 53', %d, %d, '%s', 200, 'Bags')",
				mainId, groupId, status, intimatedTo, approver, nextAction));
	}

	/** Items as the checker left them on the server: Yes, Confirmed. */
	private void serverItems(int mainId, int groupId, int... items) throws Exception {
		for (int item : items)
			server.db.createStatement().execute(String.format("INSERT INTO tblMatWorkSub (MainID, InspID, PrjID, TabID, Cycle, ChkdBy, ChkdDate, GroupID, ItemID,"
					+ " Specification, Description, DescriptionKL, CurrentStatus, Status_Cont, Status_Client, Status_KL) VALUES (%d, %d, 1, 90, 1, 2,"
					+ " '2024-06-02T10:00:00.0', %d, %d, '', 'ok', '', 'Confirmed', 'Yes', 'Yes', '')", mainId, mainId * 10 + item, groupId, item));
	}

	/** Taps the first card of the report, which opens its items. */
	private static QCMatInspectionSubAct openItems(Activity report) {
		((ViewGroup) report.findViewById(R.id.LL_Rpt_MatListMain)).getChildAt(0).performClick();
		return next(report, QCMatInspectionSubAct.class);
	}

	private static ViewGroup item(Activity sub, int i) {
		return (ViewGroup) ((ViewGroup) sub.findViewById(R.id.LL_MatSub_ListMain)).getChildAt(i);
	}

	/** Presses the i-th button with this text on the card: 0 the checker's, 1 the approver's. */
	private static void press(ViewGroup card, String text, int i) {
		views(card, Button.class, text).get(i).performClick();
	}

	private static void saveAndNext(Activity sub) {
		views(sub.findViewById(R.id.LL_MatSub_ListMain), Button.class, "Save & Next  >").get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 2: the checker answers each item (photo first where needed, comment for No), then the approver. */
	@Test
	public void checkerAndApproverCheckItems() throws Exception {
		serverMat(1, 1, "New", 2, 0, "C");
		serverMat(2, 2, "Confirmed", 9, 7, "A");
		serverItems(2, 2, 3);
		QCMatInspectionSubAct sub = openItems(openMat(login("maker", "pass", "Green Park"), "Report"));
		ViewGroup item1 = item(sub, 0), item2 = item(sub, 1);
		assertFalse(views(item1, Button.class, "Yes").get(1).isEnabled());
		press(item1, "Yes", 0);
		assertEquals("New", ((tblMatWorkSub) item1.getTag()).CurrentStatus);
		saveAndNext(sub);
		assertEquals("All items must be attended", lastAlert());
		views(item1, ImageView.class, null).get(0).performClick();
		File photo = answerCamera(sub);
		press(item1, "Yes", 0);
		press(item2, "No", 0);
		assertEquals("A Comment is must for a NO status", ShadowToast.getTextOfLatestToast());
		views(item2, EditText.class, null).get(0).setText("Two bags torn");
		press(item2, "No", 0);
		saveAndNext(sub);
		assertTrue(sub.isFinishing());
		assertEquals(Arrays.asList("1|Yes|Confirmed|", "2|No|Rejected|Two bags torn"),
				local("SELECT ItemID||'|'||Status_Client||'|'||CurrentStatus||'|'||Description FROM tblMatWorkSub WHERE MainID=1 AND Modified='Yes' ORDER BY ItemID"));
		assertEquals(Arrays.asList(photo.getName()), local("SELECT ImageName FROM tblPivotMatImage WHERE New='Yes'"));

		sub = openItems(openMat(login("quality", "pass", "Green Park"), "Report"));
		ViewGroup item = item(sub, 0);
		assertFalse(views(item, Button.class, "Yes").get(0).isEnabled());
		press(item, "Yes", 1);
		saveAndNext(sub);
		assertEquals(Arrays.asList("3|Yes|Yes|Approved"), local("SELECT ItemID||'|'||Status_Client||'|'||Status_KL||'|'||CurrentStatus FROM tblMatWorkSub WHERE MainID=2"));
	}

	/** The card of the given inspection on the report. */
	private static ViewGroup card(Activity report, int mainId) {
		ViewGroup list = (ViewGroup) report.findViewById(R.id.LL_Rpt_MatListMain);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((tblMatWorkMain) list.getChildAt(i).getTag()).MainID == mainId)
				return (ViewGroup) list.getChildAt(i);
		throw new AssertionError("no card for " + mainId);
	}

	/** The tab bar comes back to the front when a screen it started closes. */
	private static void backToTabs() {
		LocalActivityManager tabs = QCHelper.QCTabBarAct.getLocalActivityManager();
		tabs.dispatchPause(false);
		tabs.dispatchResume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The task screen's sync button, MT in its menu: Mat goes up, then comes down again. Returns the menu label. */
	private static String syncMat(QCSelectTasksAct tasks) throws Exception {
		click(tasks, R.id.btnSyncTask);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		String label = String.valueOf(menu.getListView().getAdapter().getItem(3));
		shadowOf(menu).clickOnItem(3);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		return label;
	}

	private List<String> serverRows(String sql) throws Exception {
		ResultSet rs = server.db.createStatement().executeQuery(sql);
		List<String> out = new ArrayList<>();
		while (rs.next())
			out.add(rs.getString(1));
		return out;
	}

	/** Job 3, the raiser: a comment confirms the new record, which then goes up to the checker and shows its trail. */
	@Test
	public void raiserConfirmsWithCommentThenSyncs() throws Exception {
		QCSelectTasksAct tasks = login("store", "pass", "Green Park");
		raise(tasks, "Mohan Maker");
		Activity report = QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Report");
		
		press(card(report, 1), "Confirm", 0);
		AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
		views(comment.getWindow().getDecorView(), EditText.class, null).get(0).setText("Unloaded at gate 2");
		comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Unloaded at gate 2|Yes|1"), local("SELECT Notes||'|'||Confirmed||'|'||Cycle FROM tblMatWorkMain"));
		assertEquals("MT (1)", syncMat(tasks));
		assertEquals(Arrays.asList("1|C|Unloaded at gate 2"), serverRows("SELECT MainID||'|'||NextActionBy||'|'||Notes FROM tblMatWorkMain WHERE TabID=1"));
		assertEquals(Arrays.asList("1|New"), serverRows("SELECT MainID||'|'||Status FROM tblMatWorkMainAuditTrail"));
		assertEquals(Arrays.asList("C|No"), local("SELECT NextActionBy||'|'||Confirmed FROM tblMatWorkMain"));
		backToTabs();
		ViewGroup card = card(report, 1);
		assertTrue(views(card, Button.class, "Delete").isEmpty());
		assertFalse(views(card, Button.class, "Syncd").get(0).isEnabled());
		press(card, "Trail", 0);
		QCAuditMainAct trail = next(report, QCAuditMainAct.class);
		ListView rows = (ListView) trail.findViewById(R.id.lvAuditTrail);
		assertEquals(1, rows.getCount());
		assertTrue(String.valueOf(rows.getItemAtPosition(0)), String.valueOf(rows.getItemAtPosition(0)).contains("New\nBy: Sunil Keeper\nNotes: Unloaded at gate 2"));
	}

	/** Answers every item of the card's inspection with Yes, or No with a comment, and saves. */
	private static void answer(Activity report, int mainId, String... answers) {
		card(report, mainId).performClick();
		QCMatInspectionSubAct sub = next(report, QCMatInspectionSubAct.class);
		boolean approver = ((tblMatWorkMain) card(report, mainId).getTag()).IntimatedToKL == QCHelper.ActiveUser.uid;
		for (int i = 0; i < answers.length; i++) {
			views(item(sub, i), EditText.class, null).get(approver ? 1 : 0).setText(answers[i].equals("No") ? "Not as ordered" : "");
			press(item(sub, i), answers[i], approver ? 1 : 0);
		}
		saveAndNext(sub);
		backToTabs();
	}

	private static QCMatConfirmAct openConfirm(Activity report, int mainId) {
		press(card(report, mainId), "Confirm", 0);
		return next(report, QCMatConfirmAct.class);
	}

	private static void continueWith(QCMatConfirmAct confirm, String notes) {
		((EditText) confirm.findViewById(R.id.txtMatConfNotes)).setText(notes);
		views(confirm.getWindow().getDecorView(), Button.class, "Continue").get(0).performClick();
		assertTrue(confirm.isFinishing());
		backToTabs();
	}

	/** Job 3, the checker: a rejected item leaves only No; all Yes must name an approver and passes the record on. */
	@Test
	public void checkerRejectsOrPassesToApprover() throws Exception {
		serverMat(1, 1, "New", 2, 0, "C");
		serverMat(2, 2, "New", 2, 0, "C");
		Activity report = openMat(login("maker", "pass", "Green Park"), "Report");
		QCHelper.QCTabBarAct.getTabHost().setCurrentTabByTag("Inspection");
		assertEquals(View.GONE, QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Inspection").findViewById(R.id.btnMatSubmit).getVisibility());
		QCHelper.QCTabBarAct.getTabHost().setCurrentTabByTag("Report");
		answer(report, 1, "No", "Yes");
		QCMatConfirmAct confirm = openConfirm(report, 1);
		assertFalse(confirm.findViewById(R.id.btnMatConfYes).isEnabled());
		click(confirm, R.id.btnMatConfNo);
		continueWith(confirm, "Returned to vendor");

		answer(report, 2, "Yes");
		confirm = openConfirm(report, 2);
		click(confirm, R.id.btnMatConfYes);
		assertEquals("Please select Approver first", ShadowToast.getTextOfLatestToast());
		select((Spinner) confirm.findViewById(R.id.cmbMatIntimateTo2), "Qadir Quality");
		click(confirm, R.id.btnMatConfYes);
		continueWith(confirm, "Fit for use");
		assertEquals(Arrays.asList("1|Rejected|0|Returned to vendor|2|Yes|2", "2|Confirmed|7|Fit for use|2|Yes|2"),
				local("SELECT MainID||'|'||Status||'|'||IntimatedToKL||'|'||Notes||'|'||Cycle||'|'||Confirmed||'|'||ChkdBy FROM tblMatWorkMain ORDER BY MainID"));
		assertEquals(Arrays.asList("1|Rejected|1|Yes", "1|Confirmed|1|Yes", "2|Confirmed|1|Yes"),
				local("SELECT MainID||'|'||CurrentStatus||'|'||Cycle||'|'||Confirmed FROM tblMatWorkSub ORDER BY MainID, ItemID"));
	}

	/** Job 3, the approver approves without choosing anyone; after sync the raiser has it under Mat pending. */
	@Test
	public void approverApprovesAndRaiserSeesItPending() throws Exception {
		serverMat(1, 2, "Confirmed", 2, 7, "A");
		serverItems(1, 2, 3);
		QCSelectTasksAct tasks = login("quality", "pass", "Green Park");
		Activity report = openMat(tasks, "Report");
		answer(report, 1, "Yes");
		QCMatConfirmAct confirm = openConfirm(report, 1);
		assertEquals(View.GONE, confirm.findViewById(R.id.LL_MatInitmateTo).getVisibility());
		click(confirm, R.id.btnMatConfYes);
		continueWith(confirm, "Approved for use");
		syncMat(tasks);
		assertEquals(Arrays.asList("Approved|R|Approved for use"), serverRows("SELECT Status||'|'||NextActionBy||'|'||Notes FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("3|Yes|Approved"), serverRows("SELECT ItemID||'|'||Status_KL||'|'||CurrentStatus FROM tblMatWorkSub"));

		tasks = login("store", "pass", "Green Park");
		openMat(tasks, "Report");
		click(tasks, R.id.btnTaskMatPending);
		report = next(tasks, QCTabBarAct.class).getLocalActivityManager().getActivity("Report");
		ViewGroup card = card(report, 1);
		assertEquals(1, views(card, TextView.class, "Approved").size());
		assertTrue(views(card, Button.class, "Confirm").get(0).getVisibility() == View.GONE);
	}

	/** Another tablet: nothing of this one's files is left. */
	private void newTablet(int tabId) throws Exception {
		try (Stream<Path> files = Files.walk(new File(Environment.getExternalStorageDirectory(), QCHelper.ProjectName).toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		QCHelper.Settings = null;
		QCHelper.UpdateAllPathsAndCreateFolders();
		writeSettings(tabId, 0);
	}

	/** Job 4: the checker's answers, photo and hand-over go up; on another tablet the approver finds them pending, with the photo. */
	@Test
	public void checkerSyncsPhotoUpAndApproverGetsItBack() throws Exception {
		serverMat(1, 1, "New", 2, 0, "C");
		QCSelectTasksAct tasks = login("maker", "pass", "Green Park");
		Activity report = openMat(tasks, "Report");
		card(report, 1).performClick();
		QCMatInspectionSubAct sub = next(report, QCMatInspectionSubAct.class);
		views(item(sub, 0), ImageView.class, null).get(0).performClick();
		String photo = answerCamera(sub).getName();
		press(item(sub, 0), "Yes", 0);
		press(item(sub, 1), "Yes", 0);
		saveAndNext(sub);
		backToTabs();
		QCMatConfirmAct confirm = openConfirm(report, 1);
		select((Spinner) confirm.findViewById(R.id.cmbMatIntimateTo2), "Qadir Quality");
		click(confirm, R.id.btnMatConfYes);
		continueWith(confirm, "Fit for use");
		assertEquals("MT (1)", syncMat(tasks));
		assertEquals(Arrays.asList("Confirmed|A|7"), serverRows("SELECT Status||'|'||NextActionBy||'|'||IntimatedToKL FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("1|Confirmed", "2|Confirmed"), serverRows("SELECT ItemID||'|'||CurrentStatus FROM tblMatWorkSub ORDER BY ItemID"));
		assertEquals(Arrays.asList("1|Confirmed", "2|Confirmed"), serverRows("SELECT ItemID||'|'||CurrentStatus FROM tblMatWorkSubAuditTrail ORDER BY ItemID"));
		assertEquals(Arrays.asList(photo), serverRows("SELECT ImageName FROM tblPivotMatImage"));
		assertTrue(new File(server.files, "Client/DfctImages/1/" + photo).exists());

		while (shadowOf(tasks).getNextStartedActivity() != null)
			; // the camera's intent is still on record: the next start must not take it for the login screen
		newTablet(2);
		tasks = login("quality", "pass", "Green Park");
		report = openMat(tasks, "Report");
		assertTrue(new File(QCHelper.PathPhotosOfProject, photo).exists());
		assertEquals("1", ((Button) tasks.findViewById(R.id.btnTaskMatPending)).getText().toString());
		click(tasks, R.id.btnTaskMatPending);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		report = bar.getLocalActivityManager().getActivity("Report");
		card(report, 1).performClick();
		sub = next(report, QCMatInspectionSubAct.class);
		views(item(sub, 0), ImageView.class, null).get(1).performClick();
		next(sub, QCImagesAct.class);
		assertEquals(Arrays.asList(photo), QCHelper.PhotosListToShow);
	}
}
