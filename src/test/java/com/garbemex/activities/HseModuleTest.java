/*
 * Runs the HSE screens end to end with QaModuleTest's static helpers (login, task, raise, answer,
 * photo, save, confirm, report, syncMenu, rows), checking the tablet's database or the test server
 * as comma-joined fields with each row ended by a semicolon. Each test raises or fetches a record,
 * answers its two items, confirms it and syncs. Then it checks that rows, audit trails and photo
 * files arrive in the HS tables. The tests rely on the server state that reset rebuilds before
 * each one.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.SyncTest;
import com.garbemex.qcop.ch.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.garbemex.activities.QaModuleTest.*;
import static org.junit.Assert.*;

/** HSE inspections: QA's screens over the HS tables, with QaModuleTest's helpers. */
public class HseModuleTest extends AppTestBase {

	@Before
	public void reset() throws Exception {
		// The helpers are static and share the server, so each test must start from this rebuilt
		// state.
		QaModuleTest.reset(server);
	}

	@Test
	public void subContractorRaisesHseInspectionIntoTheHsTables() throws Exception {
		QCTabBarAct bar = task(login("subcon", "pass", "Green Park"), R.id.btnTaskEHS);
		Activity register = register(bar, "Safety", "Work at height");
		select((Spinner) register.findViewById(R.id.cmbIntimateTo), "Chitra Checker");
		// Submitting from the register screen without a location is refused. The record that
		// reaches the tables is raised through raise instead.
		assertEquals("Please select a location from 'SELECT LOCATION' tab", submit(register));
		Activity items = raise(bar, "Safety", "Work at height");
		answer(items, 0, 0, "", 0);
		answer(items, 1, 0, "rail loose", 1);
		File file = photo(items, 0);
		save(items);
		assertTrue(items.isFinishing());
		// Only one main row exists, and the answers have not moved its status from New.
		assertEquals("1,1,1,771,3,2,1,New;", rows("SELECT MainID,CategoryID,GroupID,Level3ID,RaisedBy,Contractor,IntimatedTo,Status FROM tblHsWorkMain"));
		// Answer 0 stores Yes with no text, and answer 1 stores No with its comment. Both items
		// end up Completed.
		assertEquals("1,Yes,,Completed;2,No,rail loose,Completed;", rows("SELECT ItemID,Status_Cont,Specification,CurrentStatus FROM tblHsWorkSub ORDER BY ItemID"));
		assertEquals("1," + file.getName() + ";", rows("SELECT InspID,ImageName FROM tblPivotHsImage"));
		// The UNION of both QA tables must be empty, so the HSE record went only to the tblHs
		// tables.
		assertEquals("", rows("SELECT MainID FROM tblQaWorkMain UNION SELECT InspID FROM tblQaWorkSub"));
	}

	@Test
	public void reportListsByStatusConfirmsUploadsThroughTheSyncMenuShowsTrailAndDeletes() throws Exception {
		QCSelectTasksAct tasks = login("maker", "pass", "Green Park");
		QCTabBarAct bar = task(tasks, R.id.btnTaskEHS);
		File file = attend(raise(bar, "Safety", "Work at height"), 2, 0);
		Spinner status = tab(bar, "Report").findViewById(R.id.cmbRptStatus);
		select(status, "Closed");
		// The Closed filter empties the list, and switching back to New brings the record back.
		assertEquals(0, report(bar).getChildCount());
		select(status, "New");
		button(report(bar).getChildAt(0), "Trail").performClick();
		// The record has not been synced yet, so it has no trail and Trail only toasts.
		assertEquals("No Inspection Trail found", ShadowToast.getTextOfLatestToast());
		confirm(bar, 0, "Harness checked");
		// Confirming marks the record Confirmed while its status stays New and its cycle stays 1.
		assertEquals("New,Yes,1;", rows("SELECT Status,Confirmed,Cycle FROM tblHsWorkMain"));

		SyncTest.local("UPDATE tblHsWorkMain SET Location1='Owner''s store room'"); // a location text with an apostrophe
		syncMenu(tasks, "HS");
		// The apostrophe survives the trip, so the location text and its audit-trail copy arrive
		// unchanged.
		assertEquals("1,New,Harness checked,C,Owner's store room;", rows(server, "SELECT MainID,Status,Notes,NextActionBy,Location1 FROM tblHsWorkMain"));
		assertEquals("Owner's store room;", rows(server, "SELECT Location1 FROM tblHsWorkMainAuditTrail"));
		assertEquals("1,Yes;2,Yes;", rows(server, "SELECT ItemID,Status_Cont FROM tblHsWorkSub ORDER BY ItemID"));
		assertEquals("1," + file.getName() + ";", rows(server, "SELECT InspID,ImageName FROM tblPivotHsImage"));
		// The photo file is uploaded under the project's image folder on the server.
		assertTrue(new File(server.files, "Client/DfctImages/1/" + file.getName()).isFile());
		button(report(bar).getChildAt(0), "Trail").performClick();
		ListView trail = next(bar, QCAuditMainAct.class).findViewById(R.id.lvAuditTrail);
		assertTrue(trail.getItemAtPosition(0).toString().endsWith(" New\nBy: Mohan Maker\nNotes: Harness checked"));

		attend(raise(bar, "Safety", "Work at height"), 2, 0);
		LinearLayout list = report(bar);
		assertEquals(2, list.getChildCount());
		delete(list); // only the new record offers Delete
		assertEquals(1, report(bar).getChildCount());
		// The result reads MainID 1, then a count of 2 items for it, then image InspID 1. The
		// second record and its rows are gone.
		assertEquals("1;2;1;", rows("SELECT MainID FROM tblHsWorkMain UNION ALL SELECT COUNT(*) FROM tblHsWorkSub GROUP BY MainID UNION ALL SELECT InspID FROM tblPivotHsImage"));
	}

	/** A record from tablet 90 comes down with its photo; the checker re-opens it, AutoSync sends it up; the maker finds it pending. */
	@Test
	public void autoSyncBringsRowsAndPhotosDownAndUpAndTheMakerFindsTheReopenedOnePending() throws Exception {
		// Seeds a record from tablet 90 with two items and one image row. The doubled quote stores
		// a single apostrophe.
		server.db.createStatement().execute("INSERT INTO tblHsWorkMain (MainID,PrjID,TabID,Cycle,Level1ID,Level2ID,Level3ID,Level4ID,Level5ID,Level6ID,Location1,RaisedBy,ChkdBy,OrigDate,ChkdDate,CategoryID,GroupID,Notes,Contractor,Status,IntimatedTo,NextActionBy)"
				+ " VALUES (7,1,90,1,11,111,771,0,0,0,'Owner''s scaffold',2,2,'2024-06-01T10:00:00.0','2024-06-01T10:00:00.0',1,1,'Harness on',1,'New',1,'C');"
				+ "INSERT INTO tblHsWorkSub (MainID,InspID,PrjID,TabID,Cycle,ChkdBy,ChkdDate,GroupID,ItemID,Specification,Description,CurrentStatus,Status_Cont,Status_Client)"
				+ " VALUES (7,70,1,90,1,2,'2024-06-01T10:00:00.0',1,1,'','','Completed','Yes',''),(7,71,1,90,1,2,'2024-06-01T10:00:00.0',1,2,'','','Completed','Yes','');"
				+ "INSERT INTO tblPivotHsImage (ImageID,InspID,PrjID,TabID,ImageName,AuditTrail_ID,New) VALUES (1,70,1,90,'1_90_70_1_HS.jpg',0,'')");
		File served = new File(server.files, "Client/DfctImages/1/1_90_70_1_HS.jpg");
		served.getParentFile().mkdirs();
		// Three known bytes let the download be compared byte for byte after login.
		Files.write(served.toPath(), new byte[] { 1, 2, 3 });
		writeSettings(1, 1);
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		// AutoSync runs at login, and its progress dialog closing marks the end of the sync.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(QCHelper.PathPhotosOfProject, served.getName()).toPath()));

		QCTabBarAct bar = task(tasks, R.id.btnTaskEHS);
		location(bar);
		report(bar).getChildAt(0).performClick();
		Activity items = next(bar, QCQAInspectionSubAct.class);
		// Column 1 holds the checker's answers, while the subcontractor answered in column 0.
		answer(items, 0, 1, "", 0);
		answer(items, 1, 1, "rail missing", 1);
		File file = photo(items, 1);
		save(items);
		confirm(bar, 0, "Fix the rail");
		click(tasks, R.id.btnSyncTask);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The checker's confirm re-opens the record and passes the next action to M.
		assertEquals("Re-Open,Fix the rail,M,Owner's scaffold;", rows(server, "SELECT Status,Notes,NextActionBy,Location1 FROM tblHsWorkMain"));
		// Item 1 answered Yes closes, and item 2 answered No re-opens.
		assertEquals("1,Yes,Closed;2,No,Re-Open;", rows(server, "SELECT ItemID,Status_Client,CurrentStatus FROM tblHsWorkSub ORDER BY ItemID"));
		assertTrue(rows(server, "SELECT ImageName FROM tblPivotHsImage").contains(file.getName()));
		assertTrue(new File(server.files, "Client/DfctImages/1/" + file.getName()).isFile());

		tasks = login("maker", "pass", "Green Park");
		// The maker's pending counter shows the one re-opened record, and pressing it opens the
		// tab bar on Report.
		assertEquals("1", pending(tasks, R.id.btnTaskEhsPending));
		click(tasks, R.id.btnTaskEhsPending);
		bar = next(tasks, QCTabBarAct.class);
		assertEquals("Report", bar.getTabHost().getCurrentTabTag());
		assertEquals(1, report(bar).getChildCount());
	}
}
