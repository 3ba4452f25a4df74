/*
 * Exercises the Snag task under Robolectric, with native graphics so that saved JPEGs can be
 * decoded and their pixels checked. Tests log in, download the project through SyncTest, open the
 * Snag tab bar and pick a level on the Location tab. They then work through the Register
 * (Inspection) tab, the Report tab, the reassign screen and the photo viewer. Results are read as
 * toasts, as local rows from DlrModuleTest's rows helper, whose output the assertions show as
 * comma-joined columns each ending in ";", and as server rows and files. Register cards and report
 * rows are found through the tblDefects object kept as a view tag, matched on TabID and DfctID. A
 * camera capture is stood in for by pausing the tab bar, answering the capture and resuming the
 * tab bar.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.SyncTest;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblDefects;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import static com.garbemex.activities.DlrModuleTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Snags: the Snag task's Register (QCRegistrationAct) and Report (QCSnagReportAct) tabs, the photo viewer, sync. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnagModuleTest extends AppTestBase {

	/**
	 * The task screen and tab bar of the current login. openSnag sets them, and tests that log in
	 * another way set them directly.
	 */
	QCSelectTasksAct tasks;
	QCTabBarAct bar;

	/**
	 * Switching tabs and then idling lets the tab's activity be created and resumed before it is
	 * returned.
	 */
	Activity tab(String tag) {
		bar.getTabHost().setCurrentTabByTag(tag);
		idle();
		return bar.getLocalActivityManager().getActivity(tag);
	}

	/** The user logs in to Green Park, downloads the project, opens the Snag task and picks the level on Location. */
	void openSnag(String user, String level) throws Exception {
		tasks = login(user, "pass", "Green Park");
		SyncTest.download(tasks, "Green Park");
		// The Snag button starts the tab bar, which is taken as the next activity started from the
		// task screen.
		click(tasks, R.id.btnTaskSnag);
		bar = next(tasks, QCTabBarAct.class);
		ListView levels = (ListView) tab("Location").findViewById(R.id.lstLevels);
		// The level must equal the full path text exactly. A name that no level has, as in the
		// refusal test, leaves no location picked.
		for (int i = 0; i < levels.getCount(); i++)
			if (levels.getItemAtPosition(i).equals(level))
				levels.performItemClick(null, i, i);
	}

	/** Fills the form, picks the expected date in the date picker and adds; the camera answers with a photo. */
	File register(QCRegistrationAct reg, String defect, String severity) throws Exception {
		// ids and picks are parallel arrays: the spinner at index i gets pick i, so both must keep
		// the same length and order.
		int[] ids = { R.id.cmbTrade, R.id.cmbSubTrade, R.id.cmbDefect, R.id.cmbType, R.id.cmbOrientation, R.id.cmbSeverity, R.id.cmbContractor };
		String[] picks = { "Civil", "Wall", defect, "Leftout", "Wall 2", severity, "Suresh Contractor" };
		for (int i = 0; i < ids.length; i++)
			select((Spinner) reg.findViewById(ids[i]), picks[i]);
		((EditText) reg.findViewById(R.id.txtNotes)).setText("Hairline crack");
		reg.btnSetDate_click(null);
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 0 selects the first month, stored in ExpDate as 01.
		picker.updateDate(2030, 0, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Add saves the snag and then asks for a photo, so the camera is answered straight after.
		// The returned file is the one the app stamped.
		click(reg, R.id.btnAdd);
		return camera(reg);
	}

	/** The camera comes over the tab bar and goes: the tab bar is paused, the photo answered, the tab bar resumed. */
	File camera(Activity tab) throws Exception {
		// Pausing the tab bar first and resuming it after the answer matches the lifecycle of a
		// real camera coming over the app. The report's rebuild depends on that resume.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(bar);
		File photo = answerCamera(tab);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(bar);
		idle();
		return photo;
	}

	/** The list card of the Register tab for TabID/DfctID; its children are the content column's rows. */
	static LinearLayout card(QCRegistrationAct reg, int tabId, int dfctId) {
		LinearLayout list = (LinearLayout) reg.findViewById(R.id.LL_Snag_ListMain);
		for (int i = 0; i < list.getChildCount(); i++) {
			tblDefects d = (tblDefects) list.getChildAt(i).getTag();
			if (d.TabID == tabId && d.DfctID == dfctId)
				return (LinearLayout) ((LinearLayout) list.getChildAt(i)).getChildAt(0);
		}
		return null;
	}

	/** The Report tab, once its rows are built. */
	QCSnagReportAct report() throws Exception {
		QCSnagReportAct report = (QCSnagReportAct) tab("Report");
		// Rows are built in the background; the hidden loading panel marks the end.
		waitFor(() -> report.findViewById(R.id.loadingPanelSnag).getVisibility() == View.GONE);
		return report;
	}

	/** The details column (the long-press target) of the report row of TabID/DfctID. */
	static View details(QCSnagReportAct report, int tabId, int dfctId) {
		LinearLayout list = (LinearLayout) report.findViewById(R.id.LL_Rpt_SnagListMain);
		for (int i = 0; i < list.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) list.getChildAt(i);
			// The row's second child carries the tblDefects tag, and the fourth child is the
			// details column that takes the long press.
			tblDefects d = (tblDefects) row.getChildAt(1).getTag();
			if (d.TabID == tabId && d.DfctID == dfctId)
				return row.getChildAt(3);
		}
		return null;
	}

	/** Long-presses the view and picks the item of its context menu; returns the titles offered. */
	static String longPress(View v, String pick) {
		// The long press opens an AlertDialog list. Titles are joined with ";" and split again to
		// find the index of the pick. For example, with Close;Re-Open;Take Photo; the pick Take
		// Photo is clicked at index 2.
		v.performLongClick();
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		String titles = "";
		for (int i = 0; i < items.getCount(); i++)
			titles += items.getItem(i) + ";";
		shadowOf(menu).clickOnItem(Arrays.asList(titles.split(";")).indexOf(pick));
		idle();
		return titles;
	}

	/** Answers the comment dialog. */
	static void comment(String text) {
		// The dialog's custom view is the EditText. Pressing the positive button then idling lets
		// the status change be saved before the caller asserts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkerRegistersSnagWithStampedPhotoThenUpdatesAndDeletesIt() throws Exception {
		openSnag("checker", "Tower A\\Floor 1\\Flat 101");
		QCRegistrationAct reg = (QCRegistrationAct) tab("Inspection");
		// Registers on this tablet, so the snag, its New audit entry and its photo all get TabID 1
		// and DfctID 1.
		File photo = register(reg, "Crack", "Semi-Critical");
		assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("1,1,1,11,111,771,Civil,Wall,Crack,Leftout,Wall 2,Semi-Critical,Hairline crack,New,31/01/2030,1,1,3,0,N,Yes;",
				rows("SELECT DfctID,PrjID,TabID,Level1ID,Level2ID,Level3ID,MainItm,SubItm,Defect,DfctType,Orient,Severity,Notes,Status,ExpDate,"
						+ "RaisedBy,ChkdBy,IntimatedTo,Contractor,Closed,NewRec FROM tblDefects WHERE TabID=1"));
		assertEquals("1,1,New,Yes;", rows("SELECT Audit_ID,DfctID,Status,NewRec FROM tblDefAuditTrail WHERE TabID=1"));
		// The snag photo table flags a new photo with Y, while the defect and audit rows use Yes.
		assertEquals("1,1,1_1_1_1.jpg,Y;", rows("SELECT ImageID,DfctID,ImageName,New FROM tblPivotSnagImage WHERE TabID=1"));
		// The saved photo decodes at 480x360, and finding a yellow pixel shows the stamp was drawn
		// into the file itself.
		Bitmap stamped = BitmapFactory.decodeFile(photo.getPath());
		assertEquals("1_1_1_1.jpg 480x360", photo.getName() + " " + stamped.getWidth() + "x" + stamped.getHeight());
		assertTrue("stamp drawn", colourIn(stamped, Color.YELLOW));

		// Clicking a card loads it into the form for editing, which disables Add until the edit is
		// done.
		card(reg, 1, 1).performClick();
		assertFalse(reg.findViewById(R.id.btnAdd).isEnabled());
		((EditText) reg.findViewById(R.id.txtNotes)).setText("Crack widened");
		select((Spinner) reg.findViewById(R.id.cmbSeverity), "Critical");
		click(reg, R.id.btnUpdate);
		assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
		// An update keeps NewRec as Yes, sets Modified to Y, and appends a second New audit row
		// instead of changing the first.
		assertEquals("Crack widened,Critical,Y,Yes;", rows("SELECT Notes,Severity,Modified,NewRec FROM tblDefects WHERE TabID=1"));
		assertEquals("1,New;2,New;", rows("SELECT Audit_ID,Status FROM tblDefAuditTrail WHERE TabID=1 ORDER BY Audit_ID"));

		((LinearLayout) card(reg, 1, 1).getChildAt(4)).getChildAt(2).performClick(); // delete icon
		assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
		// Deleting removes the defect, its audit rows and its photo rows, so all three queries
		// return nothing.
		assertEquals("", rows("SELECT * FROM tblDefects WHERE TabID=1") + rows("SELECT * FROM tblDefAuditTrail WHERE TabID=1")
				+ rows("SELECT * FROM tblPivotSnagImage WHERE TabID=1"));
		assertNull(card(reg, 1, 1));
	}

	@Test
	public void contractorFiltersSnagPendingByFlatAndMarksSnagCompletedWithPhoto() throws Exception {
		tasks = login("subcon", "pass", "Green Park");
		SyncTest.download(tasks, "Green Park");
		// The button counts flats, not snags: the two pending snags lie in two flats.
		assertEquals("2", ((Button) tasks.findViewById(R.id.btnTaskSnagPending)).getText().toString()); // flats of snags 1 and 3
		click(tasks, R.id.btnTaskSnagPending);
		bar = next(tasks, QCTabBarAct.class);
		// Without a Register tab the bar has four tabs.
		assertEquals(4, bar.getTabWidget().getTabCount()); // no Register tab for a subcontractor
		QCSnagReportAct report = report();
		// Snag 90/1 is listed before the flat filter and gone after it, so the filter removes rows
		// outside the chosen flat.
		assertNotNull(details(report, 90, 1));
		select((Spinner) report.findViewById(R.id.cmbRptSnagFlats), "Tower B->Floor 1->Flat 101");
		report = report();
		assertNull(details(report, 90, 1));

		// A subcontractor is offered only Completed. Choosing it asks for a photo first and then a
		// comment.
		assertEquals("Completed;", longPress(details(report, 90, 3), "Completed"));
		File photo = camera(report);
		report = report(); // rebuilt by onResume after the camera
		comment("Switch fixed");
		assertEquals("Completed", ((TextView) details(report, 90, 3).findViewById(2)).getText().toString());
		// Marking a snag Completed as the subcontractor records the subcontractor in ChkdBy, sets
		// Modified, and adds an audit row flagged for upload.
		assertEquals("Completed,Switch fixed,3,Y;", rows("SELECT Status,Notes,ChkdBy,Modified FROM tblDefects WHERE TabID=90 AND DfctID=3"));
		assertEquals("Completed,Switch fixed,Yes;", rows("SELECT Status,Notes,NewRec FROM tblDefAuditTrail WHERE TabID=90 AND DfctID=3"));
		assertEquals("1_90_3_1.jpg,Y;", rows("SELECT ImageName,New FROM tblPivotSnagImage WHERE TabID=90"));
		assertTrue(photo.isFile());
	}

	@Test
	public void contractorDownloadsPhotoOfSnagReassignedToHim() throws Exception {
		server.db.createStatement().execute("UPDATE tblDefects SET ReAssignedTo=3 WHERE DfctID=4"); // raised by the maker, intimated to the checker
		server.db.createStatement().execute("INSERT INTO tblPivotSnagImage (ImageID, DfctID, PrjID, TabID, ImageName) VALUES (1, 4, 1, 90, '1_90_4_1.jpg')");
		File serverPhoto = new File(server.files, "Client/DfctImages/1/1_90_4_1.jpg");
		serverPhoto.getParentFile().mkdirs();
		// The server photo holds three known bytes, so the local copy can be compared byte for
		// byte.
		Files.write(serverPhoto.toPath(), new byte[] {7, 8, 9});
		SyncTest.download(login("subcon", "pass", "Green Park"), "Green Park");
		assertEquals("1_90_4_1.jpg;", rows("SELECT ImageName FROM tblPivotSnagImage"));
		// Once the snag is reassigned to this subcontractor, the download brings both its photo
		// row and the file, unchanged.
		assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(new File(QCHelper.PathPhotosOfProject, "1_90_4_1.jpg").toPath()));
	}

	@Test
	public void checkerClosesReopensPhotographsAndDeletesFromReport() throws Exception {
		openSnag("checker", "Tower A\\Floor 1\\Flat 101");
		register((QCRegistrationAct) tab("Inspection"), "Dampness", "Semi-Critical");
		QCSnagReportAct report = report();
		// This snag came from another tablet (TabID 90), and its menu has no Delete. Later, the
		// snag registered here under TabID 1 offers Delete as a fourth item.
		assertEquals("Close;Re-Open;Take Photo;", longPress(details(report, 90, 1), "Take Photo"));
		camera(report);
		// Take Photo adds an image row without touching the status or setting Modified.
		assertEquals("New,,1_90_1_1.jpg;", rows("SELECT Status,Modified,ImageName FROM tblDefects D JOIN tblPivotSnagImage I USING (TabID,DfctID) WHERE TabID=90"));

		// Re-Open asks for a photo before the comment. The report is saved and rebuilt from that
		// state so the answer arrives at a recreated activity.
		longPress(details(report = report(), 90, 1), "Re-Open");
		// Android rebuilds the report behind the camera.
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(report, state);
		QCSnagReportAct rebuilt = Robolectric.buildActivity(QCSnagReportAct.class).setup(state).get();
		waitFor(() -> rebuilt.findViewById(R.id.loadingPanelSnag).getVisibility() == View.GONE);
		answerCamera(report, rebuilt);
		assertEquals("1_90_1_1.jpg;1_90_1_2.jpg;", rows("SELECT ImageName FROM tblPivotSnagImage WHERE TabID=90 ORDER BY ImageID"));
		comment("Still cracked");
		// After the comment, the snag is Re-Open with the note, marked modified, and has two
		// photos.
		assertEquals("Re-Open,Still cracked,Y,2;", rows("SELECT Status,Notes,Modified,(SELECT COUNT(*) FROM tblPivotSnagImage WHERE TabID=90)"
				+ " FROM tblDefects WHERE TabID=90 AND DfctID=1"));

		longPress(details(report = report(), 90, 1), "Close");
		comment("Repaired");
		// The query only matches when CloseDate equals ChkdDate, so Close stamps both with the
		// same value while setting Closed to Y.
		assertEquals("Closed,Y,Repaired;", rows("SELECT Status,Closed,Notes FROM tblDefects WHERE TabID=90 AND DfctID=1 AND CloseDate=ChkdDate"));
		// Take Photo added no audit row: the trail has only the Re-Open and Close entries.
		assertEquals("Re-Open;Closed;", rows("SELECT Status FROM tblDefAuditTrail WHERE TabID=90 ORDER BY Audit_ID"));

		assertEquals("Close;Re-Open;Take Photo;Delete;", longPress(details(report = report(), 1, 1), "Delete"));
		assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("SELECT * FROM tblDefects WHERE TabID=1") + rows("SELECT * FROM tblPivotSnagImage WHERE TabID=1"));
		assertNull(details(report(), 1, 1));
	}

	@Test
	public void intimatedCheckerReassignsSnagToContractor() throws Exception {
		server.db.createStatement().execute("UPDATE tblDefects SET Status='New' WHERE DfctID=4"); // raised by the maker, intimated to the checker
		openSnag("checker", "Tower B\\Floor 1\\Flat 101");
		// The intimated checker is offered only ReAssign, which starts the reassign screen.
		assertEquals("ReAssign;", longPress(details(report(), 90, 4), "ReAssign"));
		QCSnagReAssignAct reassign = next(bar, QCSnagReAssignAct.class);
		select((Spinner) reassign.findViewById(R.id.cmbNcReAssignTo), "Suresh Contractor");
		reassign.btnReAssign_click(null);
		// Reassigning closes the screen and sets ReAssignedTo on both the defect and its audit
		// row.
		assertTrue(reassign.isFinishing());
		assertEquals("3,2,1,Y;", rows("SELECT ReAssignedTo,Contractor,ChkdBy,Modified FROM tblDefects WHERE TabID=90 AND DfctID=4"));
		assertEquals("3,2;", rows("SELECT ReAssignedTo,Contractor FROM tblDefAuditTrail WHERE TabID=90 AND DfctID=4"));
	}

	@Test
	public void photoViewerShowsThumbnailsDrawsTextSavesZoomsAndDeletes() throws Exception {
		openSnag("checker", "Tower A\\Floor 1\\Flat 101");
		QCRegistrationAct reg = (QCRegistrationAct) tab("Inspection");
		File first = register(reg, "Crack", "Semi-Critical");
		((LinearLayout) card(reg, 1, 1).getChildAt(4)).getChildAt(0).performClick(); // camera icon: a second photo
		camera(reg);
		assertEquals("Photo captured Successfully", ShadowToast.getTextOfLatestToast());
		((LinearLayout) card(reg, 1, 1).getChildAt(4)).getChildAt(1).performClick(); // gallery icon
		QCImagesAct images = next(bar, QCImagesAct.class);
		// The viewer builds one thumbnail for each photo of the snag.
		assertEquals(2, ((LinearLayout) images.findViewById(R.id.LL_Images_Scrl)).getChildCount());
		TouchView photo = (TouchView) images.findViewById(R.id.imageView1);

		select((Spinner) images.findViewById(R.id.cmbColor), "Blue");
		// Draw mode paints the touch path in the chosen colour. Here it runs from (20,20) by steps
		// of 10 in x and 5 in y, ending at (200,120).
		images.btnDraw_click(null);
		touch(photo, MotionEvent.ACTION_DOWN, 20, 20);
		for (int x = 20; x < 200; x += 10)
			touch(photo, MotionEvent.ACTION_MOVE, x, 20 + x / 2);
		touch(photo, MotionEvent.ACTION_UP, 200, 120);
		select((Spinner) images.findViewById(R.id.cmbColor), "Green");
		images.btnText_click(null);
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(note).getView()).getChildAt(0)).setText("SEAL GAP");
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		touch(photo, MotionEvent.ACTION_DOWN, 40, photo.getHeight() - 20);
		// Save writes the drawing onto the first photo's file, and decoding that file finds the
		// blue line and the green text.
		images.findViewById(R.id.btnSaveImg).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(first.getPath());
		assertTrue("line drawn", colourIn(saved, Color.BLUE));
		assertTrue("text drawn", colourIn(saved, Color.GREEN));

		images.btnZoom_click(null);
		Intent view = shadowOf(images).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " content://com.garbemex.qcop.ch.provider/photos/Project_Id_1/1_1_1_1.jpg image/*",
				view.getAction() + " " + view.getData() + " " + view.getType());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(first.length(), images.getContentResolver().openInputStream(view.getData()).available());

		// Deleting from the viewer removes the file, its thumbnail and its image row, leaving only
		// the second photo.
		assertEquals("Delete;", longPress(photo, "Delete"));
		assertFalse(first.exists());
		assertEquals(1, ((LinearLayout) images.findViewById(R.id.LL_Images_Scrl)).getChildCount());
		assertEquals("1_1_1_2.jpg;", rows("SELECT ImageName FROM tblPivotSnagImage WHERE TabID=1"));
	}

	@Test
	public void syncMenuUploadsSnagsAuditAndPhotosAndDownloadsThemBack() throws Exception {
		openSnag("checker", "Tower A\\Floor 1\\Flat 101");
		register((QCRegistrationAct) tab("Inspection"), "Crack", "Semi-Critical");
		longPress(details(report(), 90, 1), "Close");
		comment("Repaired");
		// A photo row and file for snag 90/3, added on the server as if from another tablet, show
		// that the download fetches them.
		server.db.createStatement().execute("INSERT INTO tblPivotSnagImage (ImageID, DfctID, PrjID, TabID, ImageName) VALUES (1, 3, 1, 90, '1_90_3_1.jpg')");
		File serverPhoto = new File(server.files, "Client/DfctImages/1/1_90_3_1.jpg");
		serverPhoto.getParentFile().mkdirs();
		Files.write(serverPhoto.toPath(), new byte[] {7, 8, 9});

		// The sync button's context menu item starts the snag sync, and an empty queue marks its
		// end.
		SyncTest.contextItem(tasks, R.id.btnSyncTask, "SG (2)");
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		assertEquals("11,111,771,Civil,Wall,Crack,Hairline crack,New,Semi-Critical,31/01/2030,1,3,C;", serverRows("SELECT Level1ID,Level2ID,"
				+ "Level3ID,MainItm,SubItm,Defect,Notes,Status,Severity,ExpDate,RaisedBy,IntimatedTo,NextActionBy FROM tblDefects WHERE TabID=1"));
		// The closed snag goes up with its notes and a close date, and each change adds its own
		// audit row on the server.
		assertEquals("Closed,Repaired,TRUE;", serverRows("SELECT Status,Notes,CloseDate IS NOT NULL FROM tblDefects WHERE TabID=90 AND DfctID=1"));
		assertEquals("1,1,New;90,1,Closed;", serverRows("SELECT TabID,DfctID,Status FROM tblDefAuditTrail ORDER BY TabID"));
		assertEquals("1,1_1_1_1.jpg;", serverRows("SELECT DfctID,ImageName FROM tblPivotSnagImage WHERE TabID=1"));
		assertTrue(new File(server.files, "Client/DfctImages/1/1_1_1_1.jpg").isFile());

		// back: the new snag as downloaded, the closed one gone, the other tablet's photo fetched
		assertEquals("1,1,,;90,3,,;90,4,,;", rows("SELECT TabID,DfctID,NewRec,Modified FROM tblDefects ORDER BY TabID,DfctID"));
		assertEquals("1_1_1_1.jpg,;1_90_3_1.jpg,;", rows("SELECT ImageName,New FROM tblPivotSnagImage ORDER BY ImageName"));
		assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(new File(QCHelper.PathPhotosOfProject, "1_90_3_1.jpg").toPath()));
	}

	@Test
	public void registerRefusesIncompleteSnagWithItsMessage() throws Exception {
		// No level is named none, so no location is picked and the location refusal can be
		// reached.
		openSnag("checker", "none");
		QCRegistrationAct reg = (QCRegistrationAct) tab("Inspection");
		String[] messages = { "Please select a Trade", "Please select a Sub Trade", "Please select a Defect",
				"Please select Intimated / Assigned User", "Please select a location from 'SELECT LOCATION' tab" };
		int[] spinners = { R.id.cmbTrade, R.id.cmbSubTrade, R.id.cmbDefect, R.id.cmbContractor };
		String[] picks = { "Civil", "Floor", "Tile broken", "Suresh Contractor" };
		// Each pass clicks Add, expects message i, and then picks spinner i. Pass 0 is refused for
		// the Trade and picks Civil; pass 3 is refused for the assigned user and picks it. Pass 4
		// has nothing left to pick and is refused for the location.
		for (int i = 0; i < messages.length; i++) {
			click(reg, R.id.btnAdd);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			if (i < picks.length)
				select((Spinner) reg.findViewById(spinners[i]), picks[i]);
		}
		// None of the refused attempts stored a snag.
		assertEquals("", rows("SELECT * FROM tblDefects WHERE TabID=1"));
	}

	/** The viewer deletes a new photo of a table that flags it 'Yes' (QA) as well as 'Y'; an uploaded one stays and is not edited. */
	@Test
	public void photoViewerDeletesOnlyPhotosNotYetUploaded() throws Exception {
		login("checker", "pass", "Green Park");
		SyncTest.newQaInspection(1);
		File qa = new File(QCHelper.PathPhotosOfProject, "qa_1.jpg");
		File sent = new File(QCHelper.PathPhotosOfProject, "1_90_1_1.jpg");
		// The copy can only succeed because the QA inspection made qa_1.jpg; it gives the snag
		// photo real image data to open.
		Files.copy(qa.toPath(), sent.toPath());
		// New is N, so this photo counts as already uploaded.
		SyncTest.local("INSERT INTO tblPivotSnagImage (ImageID, DfctID, PrjID, TabID, ImageName, New) VALUES (1, 1, 1, 90, '1_90_1_1.jpg', 'N')");
		QCHelper.TaskSelected = "QA";
		QCHelper.PhotosListToShow = new ArrayList<String>(Arrays.asList("qa_1.jpg"));
		// Under the QA task, a new photo is deleted along with its checklist image row.
		longPress(Robolectric.setupActivity(QCImagesAct.class).findViewById(R.id.imageView1), "Delete");
		assertFalse(qa.exists());
		assertEquals("", rows("SELECT * FROM tblPivotChkListImage"));

		QCHelper.TaskSelected = "Snag";
		QCHelper.PhotosListToShow = new ArrayList<String>(Arrays.asList(sent.getName()));
		QCImagesAct images = Robolectric.setupActivity(QCImagesAct.class);
		images.btnDraw_click(null);
		// An uploaded snag photo cannot be drawn on, and its delete leaves both the file and its
		// row in place.
		assertEquals("Editing not allowed.", ShadowToast.getTextOfLatestToast());
		longPress(images.findViewById(R.id.imageView1), "Delete");
		assertTrue(sent.exists());
		assertEquals("1;", rows("SELECT COUNT(*) FROM tblPivotSnagImage"));
	}

	String serverRows(String sql) throws Exception {
		StringBuilder b = new StringBuilder();
		// Closing the ResultSet through try-with-resources frees it even when an assertion later
		// fails. Output matches the local rows format, comma-joined columns and ";" after each
		// row.
		try (ResultSet rs = server.db.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					b.append(i == 1 ? "" : ",").append(rs.getString(i));
				b.append(";");
			}
		}
		return b.toString();
	}

	static void touch(View v, int action, float x, float y) {
		// The event is built with zero down and event times and no meta state, and dispatched
		// straight to the view, so x and y are in the view's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Whether the photo has a pixel near the colour (the JPEG blurs colours a little). */
	static boolean colourIn(Bitmap b, int colour) {
		// Scans every pixel until one is close enough. Closeness is the sum of the red, green and
		// blue differences, which must be under 200. For example, a pixel of (20,20,230) against
		// blue (0,0,255) scores 20+20+25=65 and counts. A 480x360 photo with no match checks all
		// 172800 pixels.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++) {
				int c = b.getPixel(x, y);
				if (Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
						+ Math.abs(Color.blue(c) - Color.blue(colour)) < 200)
					return true;
			}
		return false;
	}
}
