package com.garbemex.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/**
 * BoQ and progress entered by the maker at Tower A\Floor 1\Flat 101 of Green Park, their reports, and AutoSync.
 * The server's rows come from tablet 90, whose ActIDs 1 and 2 this tablet (1) uses too.
 */
public class BoqPmModuleTest extends AppTestBase {
	/**
	 * start sets this and autoSync and the later openTab calls reuse it, so start must run before
	 * either.
	 */
	private QCSelectTasksAct tasks;

	/** Logs in as the maker and downloads Green Park (libraries, levels, work) from the task's Sync tab. */
	private void start(int task) throws Exception {
		tasks = login("maker", "pass", "Green Park");
		QCSyncAct sync = (QCSyncAct) openTab(tasks, task, "Sync");
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		// The project list fills in the background; the wait ends once it holds more than its
		// first entry.
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		for (int id : new int[] {R.id.chkSyncChecklists, R.id.chkSyncLevels, R.id.chkSyncInspections})
			((CheckBox) sync.findViewById(id)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		// SyncMod goes back to empty when the download ends; AppTestBase sets the same value
		// before each test.
		waitFor(() -> QCHelper.SyncMod.isEmpty());
	}

	/** Picks Flat 101 of Tower A on the Location tab and opens the given tab. */
	private static Activity at(String tab) {
		// Clicks every row whose text is the flat's path, without stopping at the first match; if
		// no row matches, nothing is clicked and the tab still opens.
		ListView levels = (ListView) tab("Location").findViewById(R.id.lstLevels);
		for (int i = 0; i < levels.getCount(); i++)
			if (levels.getItemAtPosition(i).equals("Tower A\\Floor 1\\Flat 101"))
				levels.performItemClick(null, i, 0);
		return tab(tab);
	}

	private static Activity tab(String tag) {
		// Uses the tab bar that QCHelper holds. Idling the looper lets the switched tab create and
		// resume its activity before it is fetched.
		QCHelper.QCTabBarAct.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return QCHelper.QCTabBarAct.getLocalActivityManager().getActivity(tag);
	}

	/** The task screen's sync button with AutoSync="1" in Settings.xml: AutoSync.Start, up then down. */
	private void autoSync() throws Exception {
		// Changes only the loaded settings object, not Settings.xml, which AppTestBase wrote with
		// AutoSync 0.
		QCHelper.Settings.AutoSync = 1;
		click(tasks, R.id.btnSyncTask);
		// Taken right after the click, so the wait watches the progress dialog that this sync
		// opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
	}

	private static String local(String sql) {
		// Opens a separate read-only connection on each call, so the check sees what the app has
		// written, and closes it in finally even when the query throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			// Returns the first column of the first row as text, or null when there is no row. The
			// queries join several fields with ||' '|| so that one string compares them all.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	private String remote(String sql) throws Exception {
		ResultSet rs = server.db.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	/** A row's photo on the server, as tablet 90 uploaded it; AutoSync brings it down. */
	private void serverPhoto(String table, int actId, String name) throws Exception {
		// TabID 90 marks the photo as tablet 90's. The file goes under Client/DfctImages/1, the
		// folder the upload test later checks for this tablet's photos.
		server.db.createStatement().execute("INSERT INTO " + table + " (ImageID, ActID, PrjID, TabID, ImageName, AuditTrail_ID)"
				+ " VALUES (1, " + actId + ", 1, 90, '" + name + "', 0)");
		File file = new File(server.files, "Client/DfctImages/1/" + name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	private static void text(Activity a, int id, String value) { ((EditText) a.findViewById(id)).setText(value); }

	private static String shown(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** The texts of a list row, joined by "|". */
	private static String texts(View v) {
		// Depth-first walk: a TextView gives its text plus a bar, a group gives its children's
		// texts in order, and any other view gives nothing. For example, labels "90/2" and "Notes"
		// give "90/2|Notes|".
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static ViewGroup row(Activity a, int listId, int i) { return (ViewGroup) ((ViewGroup) a.findViewById(listId)).getChildAt(i); }

	/** Camera (0), gallery (1) or delete (2) icon of the first entry of the BoQ register list. */
	private static void icon(Activity reg, int i) {
		// The register row's first child is the entry. Its seventh child is the icon strip, whose
		// children are the three buttons.
		ViewGroup entry = (ViewGroup) row(reg, R.id.LL_BoQe_ListMain, 0).getChildAt(0);
		((ViewGroup) entry.getChildAt(6)).getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The photo that the viewer, started from the tab bar, shows. */
	private static Object gallery() {
		// The viewer is started through the tab bar, so its intent is taken from there and the
		// activity is built here. The image view's tag carries the name of the file shown.
		QCImagesAct images = Robolectric.buildActivity(QCImagesAct.class,
				shadowOf((Activity) QCHelper.QCTabBarAct).getNextStartedActivity()).setup().get();
		return images.findViewById(R.id.imageView1).getTag();
	}

	/** Fills the progress form but its date. */
	private static void progress(Activity reg, String act, String sub, String progress, String notes) {
		select((Spinner) reg.findViewById(R.id.cmbPmActivity), act);
		select((Spinner) reg.findViewById(R.id.cmbPmSubActivity), sub);
		text(reg, R.id.txtPmProgress, progress);
		select((Spinner) reg.findViewById(R.id.cmbPmStatus), "Pending");
		text(reg, R.id.txtNotesPm, notes);
	}

	private static void pickDate(QCProgressActivityAct reg) {
		reg.btnPmSetDate_click(null);
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 2 is March, giving 31 March 2025, which the
		// form shows as 31/03/2025.
		picker.updateDate(2025, 2, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** List: picks the row with these notes in QCProgressActListAct, which hands it back for editing. */
	private static QCProgressActListAct pick(QCProgressActivityAct reg, String notes) { return pick(reg, notes, true); }

	/** As above; with edit false the row stays picked in the list. */
	private static QCProgressActListAct pick(QCProgressActivityAct reg, String notes, boolean edit) {
		reg.btnPmList_click(null);
		// The list is started through the tab bar with request code 300 and is built from that
		// intent, as Android would build it.
		ShadowActivity.IntentForResult started = shadowOf((Activity) QCHelper.QCTabBarAct).getNextStartedActivityForResult();
		assertEquals(300, started.requestCode);
		QCProgressActListAct list = Robolectric.buildActivity(QCProgressActListAct.class, started.intent).setup().get();
		TableLayout table = (TableLayout) list.findViewById(R.id.tblAct1);
		// Row 0 is the header, so data rows start at 1. A row matches when its fifth cell's text
		// equals the notes; clicking its second cell picks it.
		for (int i = 1; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			if (texts(row.getChildAt(4)).equals(notes + "|"))
				row.getChildAt(1).performClick();
		}
		// When Edit is disabled for the picked row, no result goes back and the form keeps what it
		// had.
		if (edit && list.findViewById(R.id.btnEditAct1).isEnabled()) {
			click(list, R.id.btnEditAct1);
			// Delivers the list's result intent to the form as onActivityResult would, so the form
			// loads the picked row.
			shadowOf(reg).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		}
		return list;
	}

	private static void boq(Activity reg, String pkg, String act, String sub) {
		select((Spinner) reg.findViewById(R.id.cmbPackage), pkg);
		select((Spinner) reg.findViewById(R.id.cmbBoQ), act);
		select((Spinner) reg.findViewById(R.id.cmbSubBoQ), sub);
	}

	/** A new entry: Block work, target 100, 25 today. */
	private static void addBlockWork(Activity reg) {
		boq(reg, "Civil works", "Masonry", "Block work");
		// Add is enabled only while this item has no entry at the flat; for Slab concrete, which
		// tablet 90 already entered, it stays disabled.
		assertTrue(reg.findViewById(R.id.btnAddBoQ).isEnabled());
		text(reg, R.id.txtBoqTarget, "100");
		text(reg, R.id.txtBoqConsumed, "25");
		text(reg, R.id.txtNotesBoq, "first course");
		click(reg, R.id.btnAddBoQ);
	}

	@Test
	public void boqEntryAddsUpdatesTakesPhotoAndDeletes() throws Exception {
		start(R.id.btnTaskBoQ);
		Activity reg = at("Inspection");
		((QCActivityAct) reg).btnShowActPhotos_click(null); // Photos on the empty form
		assertEquals("Please select a snag first'", getTextOfLatestToast());
		assertNull(shadowOf((Activity) QCHelper.QCTabBarAct).peekNextStartedActivity());
		addBlockWork(reg);
		assertEquals("Added Successfully", getTextOfLatestToast());
		// PDA_ID 1 is this tablet. BoqTotal holds the first daily amount, 25.0, and NewRec Yes
		// marks the row for upload.
		assertEquals("1 2 25.0 100.0 Yes", local("SELECT ActID||' '||SubActivityID||' '||BoqTotal||' '||BoqTarget||' '||NewRec FROM tblActivityRegister WHERE PDA_ID=1"));

		AutoCompleteTextView search = (AutoCompleteTextView) reg.findViewById(R.id.txtSearchBoQ);
		search.setText("Block");
		waitFor(() -> search.getAdapter().getCount() == 1);
		// Picks the single suggestion through its listener, which loads the entry onto the form
		// with Add disabled.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("25.0", shown(reg, R.id.txtBoq));
		assertFalse(reg.findViewById(R.id.btnAddBoQ).isEnabled());
		text(reg, R.id.txtBoqConsumed, "30");
		click(reg, R.id.btnUpdateBoQ);
		// An update adds the daily amount to the total, 25 + 30 = 55, and Modified Y marks the row
		// for upload.
		assertEquals("55.0 Y", local("SELECT BoqTotal||' '||Modified FROM tblActivityRegister WHERE PDA_ID=1"));

		row(reg, R.id.LL_BoQe_ListMain, 0).getChildAt(0).performClick();
		text(reg, R.id.txtBoqConsumed, "50");
		click(reg, R.id.btnUpdateBoQ);
		// Refused while Notes still reads first course, so the total stays at 55.
		assertEquals("Please update the remark in Notes", getTextOfLatestToast());
		assertEquals("55", local("SELECT BoqTotal FROM tblActivityRegister WHERE PDA_ID=1"));
		text(reg, R.id.txtNotesBoq, "extra wall");
		click(reg, R.id.btnUpdateBoQ);
		// Accepted once the notes change: 55 + 50 = 105.
		assertEquals("105.0 extra wall", local("SELECT BoqTotal||' '||Notes FROM tblActivityRegister WHERE PDA_ID=1"));
		// Three audit rows after one add, two accepted updates and one refused update.
		assertEquals("3", local("SELECT COUNT(*) FROM tblActAuditTrail"));

		icon(reg, 0);
		// Android rebuilds the entry screen behind the camera.
		Bundle state = new Bundle();
		// Saves the entry screen's state and builds a new QCActivityAct from it, so the photo
		// result reaches a screen that has to restore the entry on the form.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(reg, state);
		answerCamera(reg, Robolectric.buildActivity(QCActivityAct.class).setup(state).get());
		assertEquals("Photo Saved", getTextOfLatestToast());
		// The names in these tests take the form project_tablet_ActID_photo number, so this is the
		// first photo of this tablet's ActID 1 in project 1.
		assertEquals("1_1_1_1_BoQ.jpg Y 1 1", local("SELECT ImageName||' '||New||' '||ActID||' '||TabID FROM tblPivotActImage"));
		icon(reg, 1);
		assertEquals("1_1_1_1_BoQ.jpg", gallery());
		// Clears the viewer intent already started, so the next check sees only what the Photos
		// button starts.
		shadowOf((Activity) QCHelper.QCTabBarAct).clearNextStartedActivities();
		((QCActivityAct) reg).btnShowActPhotos_click(null); // the form's Photos button, for the entry on the form
		assertNotNull(shadowOf((Activity) QCHelper.QCTabBarAct).peekNextStartedActivity());
		assertEquals("1_1_1_1_BoQ.jpg", gallery());

		icon(reg, 2);
		assertEquals("Deleted Successfully", getTextOfLatestToast());
		// Deleting a local entry also removes its audit rows and its photo rows.
		assertEquals("0 0 0", local("SELECT (SELECT COUNT(*) FROM tblActivityRegister WHERE PDA_ID=1)||' '||"
				+ "(SELECT COUNT(*) FROM tblActAuditTrail)||' '||(SELECT COUNT(*) FROM tblPivotActImage)"));
	}

	@Test
	public void boqEntryRefusesWithoutLibraryBadQuantitiesAndDeletingSyncedEntry() throws Exception {
		Activity empty = openTab(login("maker", "pass", "Green Park"), R.id.btnTaskBoQ, "Inspection");
		// Before any download there is no library, so the package spinner and Add are disabled.
		assertFalse(empty.findViewById(R.id.cmbPackage).isEnabled());
		assertFalse(empty.findViewById(R.id.btnAddBoQ).isEnabled());

		start(R.id.btnTaskBoQ);
		Activity reg = at("Inspection");
		assertEquals(2, ((ViewGroup) reg.findViewById(R.id.LL_BoQe_ListMain)).getChildCount()); // tablet 90's entries here
		boq(reg, "Civil works", "Masonry", "Block work");
		text(reg, R.id.txtBoqConsumed, "25");
		click(reg, R.id.btnAddBoQ);
		// The checks run in this order: missing target, then daily amount above target (25 > 20),
		// then zero. No refusal adds a row.
		assertEquals("Enter Target BoQ value", getTextOfLatestToast());
		text(reg, R.id.txtBoqTarget, "20");
		click(reg, R.id.btnAddBoQ);
		assertEquals("Daily BoQ exceeds the Target Value", getTextOfLatestToast());
		text(reg, R.id.txtBoqConsumed, "0");
		click(reg, R.id.btnAddBoQ);
		assertEquals("Daily BoQ cannot be zero", getTextOfLatestToast());
		assertEquals("0", local("SELECT COUNT(*) FROM tblActivityRegister WHERE PDA_ID=1"));

		// Tablet 90's entry, downloaded: it can be updated, not added again, and not deleted.
		boq(reg, "Civil works", "Concrete", "Slab concrete");
		assertFalse(reg.findViewById(R.id.btnAddBoQ).isEnabled());
		assertEquals("80.0", shown(reg, R.id.txtBoq));
		icon(reg, 2);
		assertEquals("1", local("SELECT COUNT(*) FROM tblActivityRegister WHERE PDA_ID=90 AND ActID=1"));
	}

	@Test
	public void boqReportListsPackageEntriesWithAchievedTargetAndPhotos() throws Exception {
		// Written before start, so the download and AutoSync find the photo row and its file.
		serverPhoto("tblPivotActImage", 2, "1_90_2_1_BoQ.jpg");
		start(R.id.btnTaskBoQ);
		autoSync();
		Activity rep = at("Report");
		select((Spinner) rep.findViewById(R.id.cmbRptContractorBoq), "Finishing works");
		// The report loads in the background and hides loadingPanelBoq when it is done.
		waitFor(() -> rep.findViewById(R.id.loadingPanelBoq).getVisibility() == View.GONE);
		assertEquals(1, ((ViewGroup) rep.findViewById(R.id.LL_Rpt_BoqListMain)).getChildCount());
		// Total Achieved shows the entry's total over its target, 150.0 of 300.0, from tablet 90's
		// row on the server.
		assertEquals("90/2|2024-05-03T10:00:00.0|Total Achieved: 150.0/300.0|Finishing works: Plaster: Internal plaster|"
				+ "Tower A->Floor 1->Flat 101|Notes : Plaster|", texts(row(rep, R.id.LL_Rpt_BoqListMain, 0)));
		// The row's second child opens the viewer on the entry's photo.
		row(rep, R.id.LL_Rpt_BoqListMain, 0).getChildAt(1).performClick();
		assertEquals("1_90_2_1_BoQ.jpg", gallery());
	}

	@Test
	public void progressEntrySavesEditsPickedRowTakesPhotoAndDeletes() throws Exception {
		start(R.id.btnTaskPm);
		QCProgressActivityAct reg = (QCProgressActivityAct) at("Inspection");
		// Save checks for an activity first and then for the expected date; the camera also needs
		// an entry that is saved or picked.
		reg.btnPmSave_click(null);
		assertEquals("Please select an Activity", getTextOfLatestToast());
		reg.btnStartCameraPm_click(null);
		assertEquals("Please save or pick an Activity first", getTextOfLatestToast());
		progress(reg, "Structure", "Columns", "40", "columns cast");
		reg.btnPmSave_click(null);
		assertEquals("Please set the Expected Date", getTextOfLatestToast());
		pickDate(reg);
		assertEquals("31/03/2025", shown(reg, R.id.txtExpDatePm));
		reg.btnPmSave_click(null);
		assertEquals("Added Successfully", getTextOfLatestToast());
		assertEquals("1 2 40 Pending 31/03/2025 Yes", local("SELECT ActID||' '||SubActivityID||' '||Progress||' '||Status||' '"
				+ "||ExpDate||' '||NewRec FROM tblProgressActivityRegister WHERE TabID=1"));

		reg.btnStartCameraPm_click(null);
		// Android rebuilds the entry screen behind the camera.
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(reg, state);
		answerCamera(reg, Robolectric.buildActivity(QCProgressActivityAct.class).setup(state).get());
		assertEquals("Photo Saved", getTextOfLatestToast());
		assertEquals("1_1_1_1_Prog.jpg Y 1 1", local("SELECT ImageName||' '||New||' '||ActID||' '||TabID FROM tblPivotProgressActImage"));
		reg.btnShowPmPhotos_click(null);
		assertEquals("1_1_1_1_Prog.jpg", gallery());

		reg.btnPmClear_click(null);
		// Tablet 90's Slab poured row can be picked, but Edit stays disabled for it.
		assertFalse(pick(reg, "Slab poured").findViewById(R.id.btnEditAct1).isEnabled());
		pick(reg, "columns cast");
		assertEquals("40", shown(reg, R.id.txtPmProgress));
		text(reg, R.id.txtPmProgress, "70");
		reg.btnPmSave_click(null);
		assertEquals("Updated Successfully", getTextOfLatestToast());
		// Still one row for this tablet, now with Modified Y, and two audit rows after the add and
		// one update.
		assertEquals("70 Y 2", local("SELECT Progress||' '||Modified||' '||(SELECT COUNT(*) FROM tblProgressActAuditTrail)"
				+ " FROM tblProgressActivityRegister WHERE TabID=1"));
		select((Spinner) reg.findViewById(R.id.cmbPmStatus), "Closed");
		reg.btnPmSave_click(null);
		select((Spinner) reg.findViewById(R.id.cmbPmStatus), "Pending");
		reg.btnPmSave_click(null);
		// Closing and then reopening leaves no CloseDate and an empty Closed; IFNULL shows the
		// NULL as the word null.
		assertEquals("Pending null ", local("SELECT Status||' '||IFNULL(CloseDate, 'null')||' '||Closed FROM tblProgressActivityRegister WHERE TabID=1"));

		reg.btnPmDelete_click(null);
		// Deleting takes the entry's audit rows and photo rows with it.
		assertEquals("0 0 0", local("SELECT (SELECT COUNT(*) FROM tblProgressActivityRegister WHERE TabID=1)||' '||"
				+ "(SELECT COUNT(*) FROM tblProgressActAuditTrail)||' '||(SELECT COUNT(*) FROM tblPivotProgressActImage)"));

		// Deleted in the list, the picked entry leaves nothing picked there for the camera.
		progress(reg, "Finishes", "Painting", "40", "first coat");
		pickDate(reg);
		reg.btnPmSave_click(null);
		// With edit false the list stays open with the row picked, so its own Delete and camera
		// buttons act on that row.
		QCProgressActListAct list = pick(reg, "first coat", false);
		click(list, R.id.btnDeleteAct1);
		assertEquals("Deleted Successfully", getTextOfLatestToast());
		click(list, R.id.btnStartCameraAct1);
		// After the delete nothing stays picked, so the camera refuses and Delete is disabled.
		assertEquals("Please select an Activity first'", getTextOfLatestToast());
		assertFalse(list.findViewById(R.id.btnDeleteAct1).isEnabled());
	}

	@Test
	public void pmReportListsProgressAtLocationWithPhotos() throws Exception {
		// Written before start, so the progress download brings down the photo row and file for
		// tablet 90's ActID 1.
		serverPhoto("tblPivotProgressActImage", 1, "1_90_1_1_Prog.jpg");
		start(R.id.btnTaskPm);
		autoSync();
		at("Inspection");
		Activity rep = tab("Report");
		waitFor(() -> rep.findViewById(R.id.loadingPanelAct).getVisibility() == View.GONE);
		assertEquals(1, ((ViewGroup) rep.findViewById(R.id.LL_Rpt_ListMainAct)).getChildCount());
		assertEquals("90/1|100|2024-05-02T10:00:00.0|Structure: Slab|Tower A->Floor 1->Flat 101|Notes : Slab poured|",
				texts(row(rep, R.id.LL_Rpt_ListMainAct, 0)));
		row(rep, R.id.LL_Rpt_ListMainAct, 0).getChildAt(0).performClick();
		assertEquals("1_90_1_1_Prog.jpg", gallery());

		// Opened again at the same location, the report lists it again.
		Activity again = openTab(tasks, R.id.btnTaskPm, "Report");
		waitFor(() -> again.findViewById(R.id.loadingPanelAct).getVisibility() == View.GONE);
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.LL_Rpt_ListMainAct)).getChildCount());
		// A photo taken from the register list goes to the picked entry, also when Android rebuilds
		// the list behind the camera.
		QCProgressActListAct list = pick((QCProgressActivityAct) tab("Inspection"), "Slab poured");
		list.btnShowActPhotos1_click(null);
		assertEquals("1_90_1_1_Prog.jpg", gallery());
		list.btnStartCameraAct1_click(null);
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(list, state);
		QCProgressActListAct rebuilt = Robolectric.buildActivity(QCProgressActListAct.class).setup(state).get();
		// Tablet 90's ActID 1 already has photo 1 from the server, so this one is numbered 2, and
		// its row keeps TabID 90.
		assertEquals("1_90_1_2_Prog.jpg", answerCamera(list, rebuilt).getName());
		assertEquals("Photo Saved", getTextOfLatestToast());
		assertEquals("1 90 Y", local("SELECT ActID||' '||TabID||' '||New FROM tblPivotProgressActImage WHERE ImageName='1_90_1_2_Prog.jpg'"));
	}

	@Test
	public void boqAndProgressGoUpAndComeBackThroughAutoSync() throws Exception {
		// Tablet 90's open Primer entry, put on the server before the download so it can be picked
		// and closed here.
		server.db.createStatement().execute("INSERT INTO tblProgressActivityRegister (ActID, TabID, PrjID, Level1ID, Level2ID,"
				+ " Level3ID, Level4ID, Level5ID, Level6ID, ActivityID, SubActivityID, Notes, Status, Progress, OrigDate, ChkdDate,"
				+ " ExpDate, ChkdUser, ContractorID) VALUES (3, 90, 1, 11, 111, 771, 0, 0, 0, 2, 3, 'Primer', 'Pending', 50,"
				+ " '2024-05-05T10:00:00.0', '2024-05-05T10:00:00.0', '30/06/2024', 2, 2)");
		start(R.id.btnTaskBoQ);
		Activity reg = at("Inspection");
		addBlockWork(reg);
		icon(reg, 0);
		answerCamera(reg);
		// Tablet 90's slab entry, whose ActID 1 is ours too, gets 10 more.
		boq(reg, "Civil works", "Concrete", "Slab concrete");
		text(reg, R.id.txtBoqConsumed, "10");
		click(reg, R.id.btnUpdateBoQ);

		QCProgressActivityAct pm = (QCProgressActivityAct) openTab(tasks, R.id.btnTaskPm, "Inspection");
		progress(pm, "Structure", "Columns", "40", "columns cast");
		pickDate(pm);
		pm.btnPmSave_click(null);
		pm.btnStartCameraPm_click(null);
		answerCamera(pm);
		pick(pm, "Primer");
		text(pm, R.id.txtPmProgress, "60");
		select((Spinner) pm.findViewById(R.id.cmbPmStatus), "Closed");
		pm.btnPmSave_click(null);

		autoSync();
		// This tablet's new entry reaches the server with its first amount, 25.0.
		assertEquals("25.0 first course", remote("SELECT BoqTotal||' '||Notes FROM tblActivityRegister WHERE PDA_ID=1"));
		// Tablet 90's slab entry goes from 80.0 to 90.0 with the 10 added here; PDA_ID tells the
		// rows apart, since both tablets use ActID 1.
		assertEquals("90.0 Slab", remote("SELECT BoqTotal||' '||Notes FROM tblActivityRegister WHERE PDA_ID=90 AND ActID=1"));
		// Two BoQ audit rows on the server after one add and one update here, together with the
		// photo row.
		assertEquals("2 1_1_1_1_BoQ.jpg", remote("SELECT (SELECT COUNT(*) FROM tblActAuditTrail)||' '||ImageName FROM tblPivotActImage"));
		assertEquals("40 Pending 31/03/2025", remote("SELECT Progress||' '||Status||' '||ExpDate FROM tblProgressActivityRegister WHERE TabID=1"));
		assertEquals("60", remote("SELECT Progress FROM tblProgressActivityRegister WHERE TabID=90 AND ActID=3"));
		// Closing Primer left exactly one audit row with status Closed and a CloseDate.
		assertEquals("1", remote("SELECT COUNT(*) FROM tblProgressActAuditTrail WHERE Status='Closed' AND CloseDate IS NOT NULL"));
		assertEquals("2 1_1_1_1_Prog.jpg", remote("SELECT (SELECT COUNT(*) FROM tblProgressActAuditTrail)||' '||ImageName FROM tblPivotProgressActImage"));
		for (String name : new String[] {"1_1_1_1_BoQ.jpg", "1_1_1_1_Prog.jpg"})
			assertTrue(name, new File(server.files, "Client/DfctImages/1/" + name).length() > 0);

		// Down again: the rows and photo rows are the server's, nothing is left pending.
		assertEquals("3 0", local("SELECT COUNT(*)||' '||SUM(NewRec='Yes' OR Modified='Y') FROM tblActivityRegister"));
		assertEquals("4 0", local("SELECT COUNT(*)||' '||SUM(NewRec='Yes' OR Modified='Y') FROM tblProgressActivityRegister"));
		// The downloaded photo row has an empty New flag, where the local capture had Y.
		assertEquals("1_1_1_1_Prog.jpg ", local("SELECT ImageName||' '||New FROM tblPivotProgressActImage"));
	}
}
