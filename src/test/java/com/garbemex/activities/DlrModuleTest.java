/*
 * Robolectric tests for daily labour entries. A maker opens the Dlr tab bar, downloads Green Park
 * on its Sync tab, picks a level on Location, then adds, updates and deletes entries on the
 * Inspection tab's QCLaborAct and uploads them through the task screen's sync menu. rows reads the
 * local project SQLite database and serverRows the server database. Both print each row as
 * comma-joined columns ending in a semicolon, so whole results compare as strings. Each test runs
 * in the Asia/Kolkata zone, with the previous default restored afterwards.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblDlr;

import org.h2.util.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Daily labour: the Dlr task's Register tab (QCLaborAct) and its upload from the task screen's sync menu. */
public class DlrModuleTest extends AppTestBase {

	/**
	 * Set by openLabour; tab() switches tabs through it.
	 */
	QCTabBarAct bar;
	/**
	 * Kept so syncDlr and a second opening of the Dlr task can use the task screen.
	 */
	QCSelectTasksAct tasks;
	/**
	 * Captured when the test instance is built, before indiaTime changes the default.
	 */
	TimeZone zone = TimeZone.getDefault();

	/** The tablet and the server keep India time (GetCurrentDateTime writes GMT+05:30, the day checks read the local day). */
	@Before
	public void indiaTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// H2 caches the default zone's calendar, so it is reset after each change for server dates
		// to follow the new zone.
		DateTimeUtils.resetCalendar();
		// These level IDs are static and would carry over from an earlier test. Clearing them lets
		// openLabour("none") start with no location.
		QCHelper.level1ID = 0;
		QCHelper.Level2ID = 0;
	}

	@After
	public void restoreTime() {
		TimeZone.setDefault(zone);
		DateTimeUtils.resetCalendar();
	}

	Activity tab(String tag) {
		// Idling the main looper lets the tab's activity be created or resumed before the manager
		// is asked for it.
		bar.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return bar.getLocalActivityManager().getActivity(tag);
	}

	/** maker logs in to Green Park, opens the Dlr task, downloads the project on its Sync tab, picks the level on Location. */
	QCLaborAct openLabour(String level) throws Exception {
		tasks = login("maker", "pass", "Green Park");
		click(tasks, R.id.btnTaskDlr);
		bar = next(tasks, QCTabBarAct.class);
		assertEquals(4, bar.getTabWidget().getTabCount()); // Location, Register, Sync, Settings: no Report
		Activity sync = tab("Sync");
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		// The download takes users, checklists, levels and inspections, so seeded Dlr rows and
		// lookup lists exist locally.
		for (int id : new int[] { R.id.chkSyncUsers, R.id.chkSyncChecklists, R.id.chkSyncLevels, R.id.chkSyncInspections })
			((CheckBox) sync.findViewById(id)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		ListView levels = (ListView) tab("Location").findViewById(R.id.lstLevels);
		// Clicks the Location row equal to level. A name such as "none" matches no row, so no
		// location is set.
		for (int i = 0; i < levels.getCount(); i++)
			if (levels.getItemAtPosition(i).equals(level))
				levels.performItemClick(null, i, i);
		// The "Inspection" tag is the tab holding QCLaborAct.
		return (QCLaborAct) tab("Inspection");
	}

	/** Nature of work, sub trade, contractor and a count per labour type (Skilled, Unskilled, Helper). */
	static void fill(QCLaborAct labour, String nature, String subTrade, String contractor, int... counts) {
		select((Spinner) labour.findViewById(R.id.cmbDlrNatureOfWork), nature);
		select((Spinner) labour.findViewById(R.id.cmbDlrSubTrade), subTrade);
		select((Spinner) labour.findViewById(R.id.cmbContractorDlr), contractor);
		setCounts(labour, counts);
	}

	static void setCounts(QCLaborAct labour, int... counts) {
		// Child i of LL_Dlr_LaborType is one labour type, and the EditText at index 1 of its first
		// child holds the count. For example, counts 5, 8, 2 are stored as LaborTypeID 1, 2, 3, as
		// the tests read back.
		LinearLayout types = (LinearLayout) labour.findViewById(R.id.LL_Dlr_LaborType);
		for (int i = 0; i < counts.length; i++) {
			LinearLayout info = (LinearLayout) ((LinearLayout) types.getChildAt(i)).getChildAt(0);
			((EditText) info.getChildAt(1)).setText(String.valueOf(counts[i]));
		}
	}

	/** The list card of a record ("TabID/DlrID"); a click on it loads the record into the form. */
	static LinearLayout card(QCLaborAct labour, int tabId, int dlrId) {
		// Each list child carries its tblDlr as a tag, and its first child is the clickable card.
		// null means no such record, which the delete tests assert.
		LinearLayout list = (LinearLayout) labour.findViewById(R.id.LL_Dlr_ListMain);
		for (int i = 0; i < list.getChildCount(); i++) {
			tblDlr r = (tblDlr) list.getChildAt(i).getTag();
			if (r.TabID == tabId && r.DlrID == dlrId)
				return (LinearLayout) ((LinearLayout) list.getChildAt(i)).getChildAt(0);
		}
		return null;
	}

	static void delete(LinearLayout card) {
		((LinearLayout) card.getChildAt(5)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The task screen's sync menu, item DLR. */
	void syncDlr() throws Exception {
		click(tasks, R.id.btnSyncTask);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks every menu item whose text starts with "DLR". SyncMod equal to "Dlr" confirms the
		// Dlr sync started, and its emptying marks the end.
		for (int i = 0; i < menu.getListView().getCount(); i++)
			if (String.valueOf(menu.getListView().getItemAtPosition(i)).startsWith("DLR"))
				shadowOf(menu).clickOnItem(i);
		assertEquals("Dlr", QCHelper.SyncMod);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
	}

	static String rows(String sql) {
		// QCSQLiteDB opens the file named by PathFileDbQCop, so it is pointed at the project
		// database first.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		SQLiteDatabase db = new QCSQLiteDB(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				b.append(i == 0 ? "" : ",").append(c.getString(i));
			b.append(";");
		}
		c.close();
		db.close();
		return b.toString();
	}

	String serverRows(String sql) throws Exception {
		StringBuilder b = new StringBuilder();
		try (Statement st = server.db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				// JDBC columns count from 1, and the format matches rows.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					b.append(i == 1 ? "" : ",").append(rs.getString(i));
				b.append(";");
			}
		}
		return b.toString();
	}

	/** A server row of tablet 90 at Tower A\Floor 1 for XYZ / Electrical / Wiring, with one Helper count, days before today. */
	void serverEntry(int dlrId, int daysBefore, int helpers) throws Exception {
		// ContractorID 3, TradeID 2 and SubTradeID 3 are the XYZ Electricals, Electrical and
		// Wiring choices. LastChkdDate is left empty.
		PreparedStatement st = server.db.prepareStatement("INSERT INTO tblDlr (DlrID, PrjID, TabID, Level1ID, Level2ID, ContractorID, TradeID,"
				+ " SubTradeID, OrigDate, LastChkdDate, RaisedBy, LastChkdBy) VALUES (?, 1, 90, 11, 111, 3, 2, 3, ?, '', 6, 6)");
		st.setInt(1, dlrId);
		// Today's local date minus daysBefore at noon, in the India zone set before each test.
		st.setString(2, LocalDate.now().minusDays(daysBefore) + " 12:00:00");
		st.execute();
		// LaborTypeID 3 is the Helper type.
		st = server.db.prepareStatement("INSERT INTO tblDlrCount (DlrID, PrjID, TabID, LaborTypeID, LaborCount) VALUES (?, 1, 90, 3, ?)");
		st.setInt(1, dlrId);
		st.setInt(2, helpers);
		st.execute();
	}

	@Test
	public void addsDayLabourAndRefusesSecondEntryForSameDay() throws Exception {
		QCLaborAct labour = openLabour("Tower A\\Floor 1");
		fill(labour, "Civil", "Shuttering", "ABC Civil Works", 5, 8, 2);
		click(labour, R.id.btnAddDlr);
		assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
		// PrjID 1, DlrID 1, Tower A 11, Floor 1 111, contractor 2, trade 1, sub trade 2, raised by
		// user 2, and NewRec Yes until uploaded. TabID 1 is this tablet.
		assertEquals("1,1,11,111,2,1,2,2,Yes;", rows("SELECT PrjID,DlrID,Level1ID,Level2ID,ContractorID,TradeID,SubTradeID,RaisedBy,NewRec FROM tblDlr WHERE TabID=1"));
		assertEquals("1,1,5,Yes;1,2,8,Yes;1,3,2,Yes;", rows("SELECT DlrID,LaborTypeID,LaborCount,NewRec FROM tblDlrCount WHERE TabID=1 ORDER BY LaborTypeID"));
		assertNotNull(card(labour, 1, 1));

		// the same contractor, trade and sub trade again, the sub trade picked through the search box
		AutoCompleteTextView search = (AutoCompleteTextView) labour.findViewById(R.id.txtSearchDlr);
		search.setText("Shut");
		// "Shut" leaves one suggestion. Its listener, called with position 0, sets both nature of
		// work and sub trade.
		waitFor(() -> search.getAdapter().getCount() == 1);
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("Civil", String.valueOf(((Spinner) labour.findViewById(R.id.cmbDlrNatureOfWork)).getSelectedItem()));
		assertEquals("Shuttering", String.valueOf(((Spinner) labour.findViewById(R.id.cmbDlrSubTrade)).getSelectedItem()));
		select((Spinner) labour.findViewById(R.id.cmbContractorDlr), "ABC Civil Works");
		setCounts(labour, 1, 1, 1);
		click(labour, R.id.btnAddDlr);
		assertEquals("Entry already done for today", ShadowToast.getTextOfLatestToast());
		// The refused entry added no row and no counts.
		assertEquals("1;3;", rows("SELECT COUNT(*) FROM tblDlr WHERE TabID=1") + rows("SELECT COUNT(*) FROM tblDlrCount WHERE TabID=1"));
	}

	@Test
	public void updatesCountsOnDayOfCreationAndDeletesUnsyncedEntry() throws Exception {
		QCLaborAct labour = openLabour("Tower A\\Floor 1");
		fill(labour, "Electrical", "Wiring", "XYZ Electricals", 3, 4, 1);
		click(labour, R.id.btnAddDlr);
		card(labour, 1, 1).performClick();
		// Loading a record swaps the buttons: update on, add off.
		assertTrue(labour.findViewById(R.id.btnUpdateDlr).isEnabled());
		assertFalse(labour.findViewById(R.id.btnAddDlr).isEnabled());
		setCounts(labour, 6, 0, 2);
		click(labour, R.id.btnUpdateDlr);
		assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
		// The main row marks an edit with "Y", while count rows use "Yes".
		assertEquals("Y;", rows("SELECT Modified FROM tblDlr WHERE TabID=1"));
		assertEquals("1,6,Yes;2,0,Yes;3,2,Yes;", rows("SELECT LaborTypeID,LaborCount,Modified FROM tblDlrCount WHERE TabID=1 ORDER BY LaborTypeID"));
		card(labour, 1, 1).performClick();
		tab("Location");
		// Leaving and re-entering the tab pauses and resumes QCLaborAct, and the update still goes
		// to the loaded record.
		tab("Inspection"); // paused and resumed with the record loaded
		setCounts(labour, 7, 1, 3);
		click(labour, R.id.btnUpdateDlr);
		assertEquals("1,7;2,1;3,3;", rows("SELECT LaborTypeID,LaborCount FROM tblDlrCount WHERE TabID=1 ORDER BY LaborTypeID"));

		delete(card(labour, 1, 1));
		assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("SELECT * FROM tblDlr WHERE TabID=1") + rows("SELECT * FROM tblDlrCount WHERE TabID=1"));
		assertNull(card(labour, 1, 1));
	}

	@Test
	public void uploadsFromSyncMenuAndDownloadsTodaysAndYesterdaysRows() throws Exception {
		QCLaborAct labour = openLabour("Tower A\\Floor 1");
		fill(labour, "Civil", "Shuttering", "ABC Civil Works", 5, 8, 2);
		click(labour, R.id.btnAddDlr);
		// Server rows from yesterday (DlrID 2, 7 helpers) and two days ago (DlrID 3, 9 helpers).
		serverEntry(2, 1, 7);
		serverEntry(3, 2, 9);
		syncDlr();
		// The upload keeps DlrID 1 under TabID 1 and sets LastChkdBy to the maker, user 2.
		assertEquals("1,1,1,11,111,2,1,2,2,2;", serverRows("SELECT DlrID,PrjID,TabID,Level1ID,Level2ID,ContractorID,TradeID,SubTradeID,RaisedBy,LastChkdBy FROM tblDlr WHERE TabID=1"));
		assertEquals(LocalDate.now().toString(), serverRows("SELECT CAST(OrigDate AS DATE) FROM tblDlr WHERE TabID=1").replace(";", ""));
		assertEquals("1,1,5;1,2,8;1,3,2;", serverRows("SELECT DlrID,LaborTypeID,LaborCount FROM tblDlrCount WHERE TabID=1 ORDER BY LaborTypeID"));
		// today's (the seed row of tablet 90 and the uploaded one) and yesterday's rows, flags cleared; not the one of two days ago
		assertEquals("1,1,,;1,90,,;2,90,,;", rows("SELECT DlrID,TabID,NewRec,Modified FROM tblDlr ORDER BY TabID,DlrID"));
		// Count rows per record: the tablet's own 3, the seed's 2, and yesterday's 1.
		assertEquals("1,1,3;1,90,2;2,90,1;", rows("SELECT DlrID,TabID,COUNT(*) FROM tblDlrCount GROUP BY TabID,DlrID ORDER BY TabID,DlrID"));

		// counts changed the same day after the upload go up as an update
		click(tasks, R.id.btnTaskDlr);
		bar = next(tasks, QCTabBarAct.class);
		labour = (QCLaborAct) tab("Inspection");
		card(labour, 1, 1).performClick();
		setCounts(labour, 5, 10, 2);
		click(labour, R.id.btnUpdateDlr);
		syncDlr();
		// Still one server row, so the later edit went up as an update, not a second insert.
		assertEquals("1;", serverRows("SELECT COUNT(*) FROM tblDlr WHERE TabID=1"));
		assertEquals("1,5;2,10;3,2;", serverRows("SELECT LaborTypeID,LaborCount FROM tblDlrCount WHERE TabID=1 ORDER BY LaborTypeID"));
	}

	@Test
	public void refusesIncompleteEntryWithItsMessage() throws Exception {
		// "none" selects no level, so the location check is reached last.
		QCLaborAct labour = openLabour("none");
		String[] messages = { "Please select a Nature of Work", "Please select a Sub Trade", "Please select a Contractor Company",
				"Please select a location from 'SELECT LOCATION' tab" };
		// The 0 is never used, because picks has three entries and only the location message
		// follows them.
		int[] spinners = { R.id.cmbDlrNatureOfWork, R.id.cmbDlrSubTrade, R.id.cmbContractorDlr, 0 };
		String[] picks = { "Electrical", "Wiring", "XYZ Electricals" };
		// Each click reports the first missing field, and picking that field moves the next click
		// on to the following message.
		for (int i = 0; i < messages.length; i++) {
			click(labour, R.id.btnAddDlr);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			if (i < picks.length)
				select((Spinner) labour.findViewById(spinners[i]), picks[i]);
		}
		assertEquals("", rows("SELECT * FROM tblDlr WHERE TabID=1"));
	}

	@Test
	public void downloadedEntryIsNotDeletedAndPastDaysEntryNotUpdated() throws Exception {
		// The row is inserted before openLabour, so the download brings it along with the seed's
		// 90/1.
		serverEntry(2, 1, 7);
		QCLaborAct labour = openLabour("Tower A\\Floor 1");
		delete(card(labour, 90, 1));
		assertEquals("Uploaded records can't be deleted", ShadowToast.getTextOfLatestToast());
		// Record 1 of tablet 90 keeps its one main row and two count rows.
		assertEquals("1;2;", rows("SELECT COUNT(*) FROM tblDlr WHERE DlrID=1") + rows("SELECT COUNT(*) FROM tblDlrCount WHERE DlrID=1"));
		assertNotNull(card(labour, 90, 1));

		// Record 90/2 is dated yesterday, so it loads but its update button stays off.
		card(labour, 90, 2).performClick();
		assertEquals("Wiring", String.valueOf(((Spinner) labour.findViewById(R.id.cmbDlrSubTrade)).getSelectedItem()));
		assertFalse(labour.findViewById(R.id.btnUpdateDlr).isEnabled());
	}
}
