/*
 * Robolectric tests of the sync between the tablet and the server: downloading a project from the
 * QA task's Sync tab, uploading new local rows and photos through the sync button or its menu, and
 * stopping on a version conflict or a missing server. value and local read and write the tablet's
 * SQLite files directly, server reads the server's JDBC database, and newQaInspection seeds a
 * local inspection for the uploads to send. download and contextItem are public static so other
 * tests can drive the same screens. The end of a sync is detected by QCHelper.SyncMod becoming
 * empty or by the progress dialog closing.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.garbemex.AppTestBase;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCSyncAct;
import com.garbemex.qcop.ch.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.sqlserver.SqlServerStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTestBase {

	/** The first column of the first row, from the SQLite database at path. */
	public static String value(String path, String sql) {
		// Opened read-only; the cursor is closed by try-with-resources and the database in
		// finally, also when the query throws. An empty result gives null.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	public static void local(String sql) {
		// Runs one statement on the project database and returns nothing, so it suits inserts and
		// updates only.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	private String server(String sql) throws Exception {
		// First column of the first row, or null when there is no row.
		try (java.sql.ResultSet rs = server.db.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** A confirmed QA inspection of the maker (uid 2) on this tablet, waiting for upload, with one checklist item and its photo. */
	public static void newQaInspection(int mainId) throws Exception {
		// NewRec 'Yes' with Confirmed 'Yes' marks the row as confirmed and waiting for upload;
		// mainId also serves as the sub row's InspID, so seeding 7 gives MainID 7 and InspID 7.
		local("INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1,"
				+ " RaisedBy, ChkdBy, OrigDate, ChkdDate, CategoryID, GroupID, Notes, Contractor, Status, DwgNo, WI_Spec, IntimatedTo,"
				+ " NextActionBy, NewRec, Modified, Confirmed) VALUES (" + mainId + ", 1, 1, 1, 11, 111, 0, 0, 0, 0, 'Tower A\\Floor 1', 2, 2,"
				+ " '2024-06-01 10:00:00', '2024-06-01 10:00:00', 1, 1, 'Columns cast', 3, 'New', 'D-7', '', 1, 'C', 'Yes', 'N', 'Yes')");
		local("INSERT INTO tblQaWorkSub (MainID, InspID, PrjID, TabID, Cycle, ChkdDate, ChkdBy, GroupID, ItemID, Specification, Description,"
				+ " CurrentStatus, Status_Cont, Status_Client, NewRec, Modified, Confirmed) VALUES (" + mainId + ", " + mainId
				+ ", 1, 1, 1, '2024-06-01 10:00:00', 2, 1, 1, '', '', 'New', 'Yes', '', 'Yes', 'N', 'Yes')");
		// The image row's name qa_<mainId>.jpg matches the file written below into the folder of
		// project 1, so the upload finds both.
		local("INSERT INTO tblPivotChkListImage (ImageID, ImageSubID, InspID, ItemID, PrjID, ChkID, TabID, Cycle, ImageName, New, AuditTrail_ID,"
				+ " Confirmed) VALUES (1, 0, " + mainId + ", 1, 1, 9, 1, 1, 'qa_" + mainId + ".jpg', 'Yes', 0, 'Yes')");
		Files.write(new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_1/qa_" + mainId + ".jpg").toPath(), new byte[] {4, 5, 6});
	}

	/** Opens the context menu that the view's click opens and picks the item whose title starts with prefix. */
	public static void contextItem(Activity activity, int viewId, String prefix) {
		// The click opens the menu as an alert dialog; the first item whose text starts with
		// prefix is clicked and the looper idled so its action starts. A prefix like "QA (1)" also
		// checks the pending count shown in the title.
		click(activity, viewId);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i).toString().startsWith(prefix)) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(prefix + " not in the menu");
	}

	private static Spinner projects(QCSyncAct sync) throws Exception {
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		// Selecting before the spinner has loaded its three entries would find no project.
		waitFor(() -> projects.getCount() == 3);
		return projects;
	}

	/** Downloads the project with everything ticked from the Sync tab of the QA task. */
	public static QCSyncAct download(QCSelectTasksAct tasks, String project) throws Exception {
		QCSyncAct sync = (QCSyncAct) openTab(tasks, R.id.btnTaskQA, "Sync");
		select(projects(sync), project);
		// Checklists, levels and inspections are all ticked so one download fills the master and
		// project databases.
		for (int id : new int[] {R.id.chkSyncChecklists, R.id.chkSyncLevels, R.id.chkSyncInspections})
			((CheckBox) sync.findViewById(id)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		return sync;
	}

	@Test
	public void downloadProjectFromSyncTab() throws Exception {
		// The server gets a photo row and its file for inspection 1, which the download must copy
		// to the tablet byte for byte.
		server.db.createStatement().execute("INSERT INTO tblPivotChkListImage (ImageID, ImageSubID, InspID, ItemID, PrjID, ChkID, TabID,"
				+ " Cycle, ImageName, AuditTrail_ID) VALUES (1, 0, 1, 1, 1, 9, 90, 1, 'qa1.jpg', 0)");
		File photo = new File(server.files, "Client/DfctImages/1/qa1.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// The inserted row must reach the master database: the count checked below includes it.
		server.db.createStatement().execute("INSERT INTO tblProgressActivity VALUES (3, NULL)");

		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		download(tasks, "Green Park");

		assertEquals("3", value(QCHelper.PathMasterDbQCop, "SELECT COUNT(*) FROM tblProgressActivity"));
		assertEquals("Shuttering checked", value(QCHelper.PathMasterDbQCop, "SELECT ItemName FROM tblChkListItem WHERE ItemID=1"));
		String project = QCHelper.PathProjectDbQCop;
		assertEquals("2", value(project, "SELECT COUNT(*) FROM tblLevel1"));
		assertEquals("Slab ready for check", value(project, "SELECT Notes FROM tblQaWorkMain"));
		// After download, tblLocalMaxIDs holds TabID 1 for this tablet.
		assertEquals("1", value(project, "SELECT TabID FROM tblLocalMaxIDs"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_1/qa1.jpg").toPath()));

		new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_1/qa1.jpg").delete(); // lost locally: fetched again
		// A second download fetches the deleted photo again.
		download(tasks, "Green Park");
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_1/qa1.jpg").toPath()));
	}

	@Test
	public void downloadRefusedWithoutProjectAndFailsWithServerDown() throws Exception {
		QCSyncAct sync = (QCSyncAct) openTab(login("checker", "pass", "Green Park"), R.id.btnTaskQA, "Sync");
		Spinner projects = projects(sync);
		click(sync, R.id.btnSyncDownload);
		// With no project selected the download is refused by an alert.
		assertEquals("Please select a project.", lastAlert());

		select(projects, "Green Park");
		((CheckBox) sync.findViewById(R.id.chkSyncLevels)).setChecked(true);
		// With the server closed the download ends in the connection alert, and no level reaches
		// the project database.
		server.close();
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> lastAlert().equals("No Wi-Fi or Internet connected! Please check and try again"));
		assertEquals("0", value(QCHelper.PathProjectDbQCop, "SELECT COUNT(*) FROM tblLevel1"));
		// A new server is started so later steps and teardown have one.
		server = SqlServerStandIn.start();
	}

	@Test
	public void syncButtonUploadsNewRowsAndPhotosThenDownloadsThemBack() throws Exception {
		QCSelectTasksAct tasks = login("maker", "pass", "Green Park");
		newQaInspection(7);
		// The doubled quote stores D-7 Rev'A, which the upload must carry to the server unchanged.
		local("UPDATE tblQaWorkMain SET DwgNo='D-7 Rev''A'");
		// AutoSync set to 1 before pressing the sync button; the wait ends when its progress
		// dialog closes.
		QCHelper.Settings.AutoSync = 1;
		click(tasks, R.id.btnSyncTask);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());

		assertEquals("Columns cast|D-7 Rev'A", server("SELECT Notes||'|'||DwgNo FROM tblQaWorkMain WHERE TabID=1 AND MainID=7"));
		assertEquals("D-7 Rev'A", server("SELECT DwgNo FROM tblQaWorkMainAuditTrail WHERE TabID=1 AND MainID=7"));
		assertEquals("1", server("SELECT COUNT(*) FROM tblQaWorkMainAuditTrail WHERE TabID=1 AND MainID=7"));
		assertEquals("1", server("SELECT COUNT(*) FROM tblQaWorkSubAuditTrail WHERE TabID=1 AND MainID=7"));
		assertEquals("qa_7.jpg", server("SELECT ImageName FROM tblPivotChkListImage WHERE TabID=1"));
		assertTrue(new File(server.files, "Client/DfctImages/1/qa_7.jpg").isFile());
		// The upload records user 2's tablet in tblUserTabVersion.
		assertEquals("1", server("SELECT TabID FROM tblUserTabVersion WHERE UserID=2"));
		// The local row is replaced by the copy downloaded back, no longer marked new.
		assertEquals("Columns cast", value(QCHelper.PathProjectDbQCop, "SELECT Notes FROM tblQaWorkMain WHERE MainID=7 AND NewRec!='Yes'"));
	}

	@Test
	public void autoSyncStopsOnVersionConflict() throws Exception {
		// A server version the app does not have causes the conflict.
		server.db.createStatement().execute("UPDATE tblVersion SET Version='9.99'");
		// Settings are written before login so the automatic sync runs during login and stops on
		// the conflict without recording the tablet.
		writeSettings(1, 1);
		login("maker", "pass", "Green Park");
		waitFor(() -> lastAlert().equals("Version Conflict. Please update with the latest version"));
		assertNull(server("SELECT UserID FROM tblUserTabVersion"));
	}

	@Test
	public void syncMenuUploadStopsOnVersionConflict() throws Exception {
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		newQaInspection(8);
		server.db.createStatement().execute("UPDATE tblVersion SET Version='9.99'");
		contextItem(tasks, R.id.btnSyncTask, "QA (1)");
		waitFor(() -> lastAlert().equals("Version Conflict. Please update with the latest version"));
		// Nothing is uploaded and the local row stays new, ready for a later upload.
		assertNull(server("SELECT MainID FROM tblQaWorkMain WHERE TabID=1 AND MainID=8"));
		assertEquals("1", value(QCHelper.PathProjectDbQCop, "SELECT COUNT(*) FROM tblQaWorkMain WHERE NewRec='Yes'"));
	}

	@Test
	public void syncMenuUploadsOneModuleAndRefreshesCounts() throws Exception {
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		Button pending = (Button) tasks.findViewById(R.id.btnTaskQaPending);
		// No QA inspection is pending for the checker before the upload.
		assertEquals("0", pending.getText().toString());
		newQaInspection(8);
		contextItem(tasks, R.id.btnSyncTask, "QA (1)");
		waitFor(() -> QCHelper.SyncMod.isEmpty());

		assertEquals("Columns cast", server("SELECT Notes FROM tblQaWorkMain WHERE TabID=1 AND MainID=8"));
		assertEquals("1", server("SELECT COUNT(*) FROM tblQaWorkMainAuditTrail WHERE TabID=1 AND MainID=8"));
		assertEquals("qa_8.jpg", server("SELECT ImageName FROM tblPivotChkListImage WHERE TabID=1"));
		assertEquals("0", value(QCHelper.PathProjectDbQCop, "SELECT COUNT(*) FROM tblQaWorkMain WHERE NewRec='Yes'"));
		// The seed's inspection for the checker and the uploaded one, both downloaded back.
		assertEquals("2", pending.getText().toString());
	}
}
