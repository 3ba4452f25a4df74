/*
 * Robolectric tests that walk the dashboard menu (Graphoptions) to each graph and customer screen
 * and check what they show against the server database, which they query directly through
 * server.db. dashboard logs in and can first download project data on a Sync screen. open clicks a
 * menu button by its position in the layout and returns the screen it starts. assertBars and
 * assertSlices wait for chart data to arrive and then compare each value with the same count or
 * sum queried from the server. Tests that close the server start a new one and assign it to server
 * before they end.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.sqlserver.SqlServerStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard graphs (live server queries) and the customer screens. */
public class DashboardModuleTest extends AppTestBase {

	/** Task screen -> dashboard button; with sync, the user first fetches the libraries and locations. */
	private Graphoptions dashboard(String user, boolean sync) throws Exception {
		// login returns the task screen, which must stay referenced because its dashboard button
		// is clicked after the optional sync.
		QCSelectTasksAct tasks = login(user, "pass", "Green Park");
		// The tests that later read local libraries and locations (PM, BOQ, QA, customer) pass
		// true. The Sync screen is built on its own, so it needs no tab bar.
		if (sync) {
			Activity tab = Robolectric.buildActivity(QCSyncAct.class).setup().get();
			Spinner projects = tab.findViewById(R.id.cmbSyncProjects);
			// The spinner holds more than one item only once the server's project list has been
			// loaded into it.
			waitFor(() -> projects.getCount() > 1);
			select(projects, "Green Park");
			((CheckBox) tab.findViewById(R.id.chkSyncChecklists)).setChecked(true);
			((CheckBox) tab.findViewById(R.id.chkSyncLevels)).setChecked(true);
			click(tab, R.id.btnSyncDownload);
			// QCHelper.SyncMod names the running sync and is emptied when the download finishes,
			// so this blocks until the local tables are filled.
			waitFor(() -> QCHelper.SyncMod.isEmpty());
		}
		click(tasks, R.id.btnTaskDb);
		return next(tasks, Graphoptions.class);
	}

	/** The screen that the menu's button n (layout order) opens. */
	private static Activity open(Graphoptions menu, int button, Class<? extends Activity> screen) throws InterruptedException {
		((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
		// The content view's first child is the menu layout. Its child at index button is clicked,
		// so indexes follow layout order: 0 SNAG, 1 RFI, 2 EHS, 3 PM, 4 BOQ package, 5 BOQ
		// location, 6 QA list, 7 customer.
		return waitForNext(menu, screen);
	}

	/**
	 * Callers pass a single aggregate (COUNT or SUM), so the first column of the first row is the
	 * whole answer; try-with-resources closes the result set.
	 */
	private float server(String sql) throws SQLException {
		try (ResultSet rs = server.db.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getFloat(1);
		}
	}

	/**
	 * The X axis formatter turns a bar index into its label. assertBars also reads the index one
	 * past the last bar, where an empty label is expected.
	 */
	private static String label(BarChart chart, int i) {
		return chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis());
	}

	/** Each part p of bar i (a data set of grouped bars, or a part of a stacked bar) is the server's figure for
	 * the bar's label and the part: sql with both in its %s. */
	private void assertBars(BarChart c, int bars, String sql, String... parts) throws Exception {
		// Chart data are filled in only after the screen's server query returns.
		waitFor(() -> c.getData() != null);
		// An empty label at index bars shows that no labelled bar lies beyond the expected count.
		assertEquals("", label(c, bars));
		for (int i = 0; i < bars; i++)
			for (int p = 0; p < parts.length; p++) {
				// More than one data set means grouped bars, one data set per part. Otherwise a
				// single data set holds stacked entries whose getYVals()[p] is part p. Example:
				// for six statuses, grouped reads data set p at entry i, and stacked reads data
				// set 0 entry i, value p.
				boolean grouped = c.getData().getDataSetCount() > 1;
				BarEntry e = c.getData().getDataSetByIndex(grouped ? p : 0).getEntryForIndex(i);
				// The format fills the bar label and then the part, for instance compCode = 'ABC'
				// AND Status = 'New'. A delta of 0 demands exact equality, which holds for whole
				// counts stored as floats.
				assertEquals(label(c, i) + " " + parts[p], server(String.format(sql, label(c, i), parts[p])),
						grouped ? e.getY() : e.getYVals()[p], 0);
			}
	}

	private static <T extends Activity> T swipeLeft(Activity from, View chart, Class<T> to) {
		// The pointer goes down at x=300 and up at x=100 on the same row 100 ms later, a 200-pixel
		// leftward swipe. The chart's gesture handling starts the next screen, which next returns.
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		return next(from, to);
	}

	/**
	 * The result is "[label=value, ...]" in entry order, with values printed as floats, such as
	 * "New=2.0".
	 */
	private static String slices(PieChart pie) {
		PieDataSet set = pie.getData().getDataSet();
		String[] s = new String[set.getEntryCount()];
		for (int i = 0; i < s.length; i++)
			s[i] = set.getEntryForIndex(i).getLabel() + "=" + set.getEntryForIndex(i).getValue();
		return Arrays.toString(s);
	}

	/** "[status=count of the project's rows, ...]". */
	private String perStatus(String table, String... statuses) throws SQLException {
		// This yields the same format as slices, from server counts of project 1. Statuses must be
		// passed in the chart's slice order, and server's float result prints as "New=2.0",
		// matching the chart's values.
		String[] s = new String[statuses.length];
		for (int i = 0; i < s.length; i++)
			s[i] = statuses[i] + "=" + server("SELECT COUNT(*) FROM " + table + " WHERE PrjID = 1 AND Status = '" + statuses[i] + "'");
		return Arrays.toString(s);
	}

	/** The spinners' cascade queries the server more than once: waits for the last answer. */
	private static void assertSlices(PieChart pie, String expected) throws InterruptedException {
		// The loop polls for up to 30 seconds. Each round idles the main looper so posted results
		// land, then sleeps 50 ms. It returns on the first match. Otherwise the final assertion
		// reports the last slices seen, or null if no data ever came.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50))
			if (pie.getData() != null && slices(pie).equals(expected))
				return;
			else
				shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, pie.getData() == null ? null : slices(pie));
	}

	/** What the row's thumbnail (its second view) was decoded from. */
	private static String photo(View row) {
		// Robolectric's shadow bitmap keeps a description of its source, so tests check that it
		// contains the photo file's path.
		return shadowOf(((BitmapDrawable) ((ImageView) ((ViewGroup) row).getChildAt(1)).getDrawable()).getBitmap()).getDescription();
	}

	/**
	 * Each index steps one child deeper. For example, text(card, 0, 0) is the first child of the
	 * card's first child. A non-TextView at the end fails the cast.
	 */
	private static TextView text(View v, int... path) {
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return (TextView) v;
	}

	@Test
	public void menuOpensEachGraphAndTheirHomeButtonsGoBack() throws Exception {
		Graphoptions menu = dashboard("checker", false);
		// Each pair is a graph and the screen its home button starts. SNAG and BOQ package lead to
		// a new task screen; the others lead to a new menu.
		Object[][] graphs = {{QCGraphSNAGContractor.class, QCSelectTasksAct.class}, {QCGraphRFIPieChart.class, Graphoptions.class},
				{QCGraphEHSContractorStacked.class, Graphoptions.class}, {QCGraphPMTowerStacked.class, Graphoptions.class},
				{QCGraphBOQPiechartPkg.class, QCSelectTasksAct.class}, {QCGraphBOQPiechartLoc.class, Graphoptions.class}};
		for (int i = 0; i < graphs.length; i++) {
			@SuppressWarnings("unchecked")
			Activity graph = open(menu, i, (Class<? extends Activity>) graphs[i][0]);
			// Opening a graph finishes the menu, so its home button has to start a fresh one
			// rather than return.
			assertTrue(menu.isFinishing());
			// Reflection is used because every graph class has its own btnHomeScreen_click(View)
			// with no common type.
			graph.getClass().getMethod("btnHomeScreen_click", View.class).invoke(graph, (View) null);
			@SuppressWarnings("unchecked")
			Activity back = next(graph, (Class<? extends Activity>) graphs[i][1]);
			// From a task screen, the dashboard button is pressed again so the next index is
			// opened from a live menu.
			if (back instanceof QCSelectTasksAct) { // a new task screen
				click(back, R.id.btnTaskDb);
				back = next(back, Graphoptions.class);
			}
			menu = (Graphoptions) back;
		}
		// The QA list and the customer dashboard leave the menu open: Back (or the list's home button) returns to it.
		QCGraphQaOnlineReport_Tower qa = (QCGraphQaOnlineReport_Tower) open(menu, 6, QCGraphQaOnlineReport_Tower.class);
		// The QA list's home button finishes the list itself, leaving the unfinished menu below
		// it.
		qa.btnGoHome_click(null);
		assertTrue(qa.isFinishing());
		open(menu, 7, QCCustomerDashboard.class);
		assertFalse(menu.isFinishing());
	}

	@Test
	public void dashboardButtonIsHiddenForMakersAndSubContractors() throws Exception {
		assertEquals(View.GONE, login("maker", "pass", "Green Park").findViewById(R.id.btnTaskDb).getVisibility());
		assertEquals(View.GONE, login("subcon", "pass", "Green Park").findViewById(R.id.btnTaskDb).getVisibility());
		assertEquals(View.VISIBLE, login("quality", "pass", "Green Park").findViewById(R.id.btnTaskDb).getVisibility());
	}

	@Test
	public void aGraphWithoutTheServerSaysSo() throws Exception {
		Graphoptions menu = dashboard("checker", false);
		// With the server closed, the RFI screen's query fails and it shows the connection alert.
		server.close();
		open(menu, 1, QCGraphRFIPieChart.class);
		waitFor(() -> lastAlert().equals("No Wi-Fi or Internet connected! Please check and try again"));
		// The closed server is replaced so the rest of the run has one.
		server = SqlServerStandIn.start();
	}

	@Test
	public void snagsPerContractorThenSwipesToPerTowerAndPerStatus() throws Exception {
		QCGraphSNAGContractor snag = (QCGraphSNAGContractor) open(dashboard("checker", false), 0, QCGraphSNAGContractor.class);
		BarChart byContractor = snag.findViewById(R.id.barchartConSNAG);
		// This order is both the bar parts' order and the status filled into each query.
		String[] statuses = {"Closed", "New", "Re-Open", "Overdue", "Conditional", "Completed"};
		assertBars(byContractor, 2, "SELECT COUNT(*) FROM tblDefects D JOIN tblCompany C ON C.compID = D.Contractor"
				+ " WHERE PrjID = 1 AND compCode = '%s' AND Status = '%s'", statuses);

		// Swiping left on the contractor chart moves to the per-tower chart, and swiping that
		// moves to the per-status pie.
		QCGraphSNAGTower tower = swipeLeft(snag, byContractor, QCGraphSNAGTower.class);
		BarChart byTower = tower.findViewById(R.id.barchartTowerSNAG);
		assertBars(byTower, 2, "SELECT COUNT(*) FROM tblDefects D JOIN tblLevel1 L ON L.level1ID = D.Level1ID"
				+ " WHERE PrjID = 1 AND level1Name = '%s' AND Status = '%s'", statuses);

		assertSlices(swipeLeft(tower, byTower, QCGraphSNAGPiechart.class).findViewById(R.id.piechartSNAG), perStatus("tblDefects", statuses));
	}

	@Test
	public void rfiCountsPerStatus() throws Exception {
		assertSlices(open(dashboard("quality", false), 1, QCGraphRFIPieChart.class).findViewById(R.id.piechartRFI),
				perStatus("tblRFIWorkMain", "Approve", "New", "Dis-Approve", "Agree", "Dis-Agree"));
	}

	@Test
	public void ehsPerContractorAndTappingASegmentListsItsRows() throws Exception {
		// An extra "New" EHS row for contractor 2, from tablet 90, so that ABC's "New" part lists
		// two rows.
		server.db.createStatement().execute("INSERT INTO tblHsWorkMain (MainID, PrjID, TabID, Cycle, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID,"
				+ " Level6ID, Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate, CategoryID, GroupID, Notes, Contractor, Status,"
				+ " IntimatedTo, NextActionBy) VALUES (3, 1, 90, 1, 12, 121, 1211, 0, 0, 0, 'Tower B', 1, 1,"
				+ " '2024-05-09T10:00:00.0', '2024-05-09T10:00:00.0', 2, 3, 'Cables loose', 2, 'New', 3, 'M')");
		QCGraphEHSContractorStacked ehs = (QCGraphEHSContractorStacked) open(dashboard("quality", false), 2, QCGraphEHSContractorStacked.class);
		BarChart chart = ehs.findViewById(R.id.barchartContrEHS);
		assertBars(chart, 2, "SELECT COUNT(*) FROM tblHsWorkMain H JOIN tblCompany C ON C.compID = H.Contractor"
				+ " WHERE PrjID = 1 AND compCode = '%s' AND Status = '%s'", "Closed", "New", "Re-Open", "Open", "Completed");
		assertEquals("ABC", label(chart, 0));
		// Highlight(x 0.6, data set 0, stack index 1) falls on bar 0 and on part 1 of the stack,
		// which is "New" in the parts list.
		chart.highlightValue(new Highlight(0.6f, 0, 1), true); // ABC's "New" part
		QCGraphEhsOnlineReport_Contractor report = waitForNext(ehs, QCGraphEhsOnlineReport_Contractor.class);
		// The report copies the tapped segment's rows into tblHsWorkMain_Online in the project
		// database: the seed's MainID 1 and the inserted 3.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("SELECT group_concat(MainID) FROM (SELECT MainID FROM tblHsWorkMain_Online"
						+ " WHERE Contractor = 2 AND Status = 'New' ORDER BY MainID)", null)) {
			c.moveToFirst();
			assertEquals("1,3", c.getString(0));
		}
		ViewGroup cards = report.findViewById(R.id.LL_Rpt_ListMain_OnlineT);
		assertEquals(2, cards.getChildCount());
		// A card title reads TabID/MainID, and its child 7 shows the contractor.
		assertEquals("90/3", text(cards.getChildAt(0), 0, 0).getText().toString()); // newest first
		assertEquals("Contractor: ABC Civil Works", text(cards.getChildAt(0), 7).getText().toString());
		assertEquals("90/1", text(cards.getChildAt(1), 0, 0).getText().toString());
	}

	@Test
	public void progressPerTowerAndTappingABandListsItsRows() throws Exception {
		QCGraphPMTowerStacked pm = (QCGraphPMTowerStacked) open(dashboard("checker", true), 3, QCGraphPMTowerStacked.class);
		// Choosing "Slab" restricts the bars to SubActivityID = 1, as the query below repeats.
		select((Spinner) pm.findViewById(R.id.cmbPMSubActivity), "Slab");
		BarChart chart = pm.findViewById(R.id.barchartLocPM);
		// Each part is a progress band, from 100 down to below 20, and %s takes the band's
		// condition.
		assertBars(chart, 2, "SELECT COUNT(*) FROM tblProgressActivityRegister R JOIN tblLevel1 L ON L.level1ID = R.Level1ID"
				+ " WHERE PrjID = 1 AND SubActivityID = 1 AND level1Name = '%s' AND %s", "Progress = 100", "Progress >= 80 AND Progress < 100",
				"Progress >= 60 AND Progress < 80", "Progress >= 40 AND Progress < 60", "Progress >= 20 AND Progress < 40", "Progress < 20");
		assertEquals("Tower B", label(chart, 1));
		// x 1.6 lies inside bar 1 (Tower B), and stack index 3 is the 40 to 60 band.
		chart.highlightValue(new Highlight(1.6f, 0, 3), true); // Tower B, 40 to 60
		QCGraphPmOnlineReport_Tower report = waitForNext(pm, QCGraphPmOnlineReport_Tower.class);
		waitFor(() -> report.findViewById(R.id.loadingPanelActPM).getVisibility() == View.GONE);
		ViewGroup rows = report.findViewById(R.id.LL_Rpt_ListMainActPM);
		assertEquals(1, rows.getChildCount());
		// The single row is record 90/2, whose progress of 45 falls in the tapped band.
		assertEquals("90/2", text(rows.getChildAt(0), 0, 0, 0).getText().toString());
		assertEquals("45", text(rows.getChildAt(0), 0, 0, 1).getText().toString());
	}

	@Test
	public void boqTotalsPerPackageAndPerActivityAtALocation() throws Exception {
		Graphoptions menu = dashboard("checker", true);
		PieChart pkg = open(menu, 4, QCGraphBOQPiechartPkg.class).findViewById(R.id.piechartBOQ);
		// Package slices are keyed by package name, with the sum of BoqTotal as each value.
		assertSlices(pkg, "[Civil works=" + server("SELECT SUM(BoqTotal) FROM tblActivityRegister WHERE PrjID = 1 AND PackageID = 1")
				+ ", Finishing works=" + server("SELECT SUM(BoqTotal) FROM tblActivityRegister WHERE PrjID = 1 AND PackageID = 2")
				+ "]");

		// Opening the package graph finished the old menu, so a new Graphoptions is built to reach
		// the location graph.
		Activity loc = open(Robolectric.buildActivity(Graphoptions.class).setup().get(), 5, QCGraphBOQPiechartLoc.class);
		PieChart pie = loc.findViewById(R.id.piechartBOQ);
		select((Spinner) loc.findViewById(R.id.cmbBOQLevel1), "Tower A");
		select((Spinner) loc.findViewById(R.id.cmbBOQLevel2), "Floor 1");
		select((Spinner) loc.findViewById(R.id.cmbBOQLevel3), "Flat 101");
		select((Spinner) loc.findViewById(R.id.cmbBOQPackage), "Civil works");
		// The chosen tower, floor, flat and package correspond to these IDs, and every later query
		// at that location shares this clause.
		String at = " FROM tblActivityRegister WHERE PrjID = 1 AND Level1ID = 11 AND Level2ID = 111 AND Level3ID = 771 AND ActivityID = 1";
		// At a location, each slice is labelled with its name and summed BoqTarget in brackets,
		// and its value is the summed BoqTotal.
		assertSlices(pie, "[Concrete(" + server("SELECT SUM(BoqTarget)" + at) + ")=" + server("SELECT SUM(BoqTotal)" + at) + "]");
		select((Spinner) loc.findViewById(R.id.cmbBOQItem), "Concrete");
		// With an item chosen, the pie splits into sub activities, shown here by the single Slab
		// concrete slice.
		assertSlices(pie, "[Slab concrete(120.0)=" + server("SELECT SUM(BoqTotal)" + at + " AND SubActivityID = 1") + "]");
		select((Spinner) loc.findViewById(R.id.cmbBOQLevel2), "Select"); // Tower A only: one slice per package
		String tower = " FROM tblActivityRegister WHERE PrjID = 1 AND Level1ID = 11 AND PackageID = ";
		assertSlices(pie, "[Civil works(" + server("SELECT SUM(BoqTarget)" + tower + 1) + ")=" + server("SELECT SUM(BoqTotal)" + tower + 1)
				+ ", Finishing works(" + server("SELECT SUM(BoqTarget)" + tower + 2) + ")=" + server("SELECT SUM(BoqTotal)" + tower + 2) + "]");
	}

	@Test
	public void qaReportListsTheProjectsQaInspectionsFromTheServer() throws Exception {
		// MainID 6 belongs to project 2 and must not appear. MainID 7 has a NULL status and is
		// left out.
		server.db.createStatement().execute("INSERT INTO tblChkListCategory VALUES (3, 'Electrical');"
				+ "INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID,"
				+ " CategoryID, GroupID, Status, ChkdDate, Contractor) VALUES (5, 1, 91, 12, 121, 0, 0, 2, 3, 'Open', '2024-05-05T10:00:00.0', 3),"
				+ " (6, 2, 90, 21, 211, 0, 0, 1, 1, 'New', '2024-05-04T10:00:00.0', 2),"
				+ " (7, 1, 91, 12, 121, 0, 0, 2, 3, NULL, '2024-05-06T10:00:00.0', 3)"); // no status: its card is left out
		Graphoptions menu = dashboard("quality", true);
		Activity qa = open(menu, 6, QCGraphQaOnlineReport_Tower.class);
		ViewGroup cards = qa.findViewById(R.id.LL_Rpt_ListMain_OnlineT);
		waitFor(() -> cards.getChildCount() == 3); // the seed's two and the test's, not Lake View's
		// MainID 5 has the latest ChkdDate, so its card comes first.
		assertEquals("91/5", text(cards.getChildAt(0), 0, 0).getText().toString()); // newest first
		assertEquals("Contractor: XYZ Electricals", text(cards.getChildAt(0), 7, 0).getText().toString());
		assertEquals("90/2", text(cards.getChildAt(1), 0, 0).getText().toString());
		assertEquals("90/1", text(cards.getChildAt(2), 0, 0).getText().toString());
		// This spinner lists checklist categories, so choosing "Civil" keeps only the category 1
		// inspection.
		select(qa.findViewById(R.id.cmbRptStatus_OnlineT), "Civil");
		waitFor(() -> cards.getChildCount() == 1);
		assertEquals("90/1", text(cards.getChildAt(0), 0, 0).getText().toString());
		// Category 3 has no QA row, so the list empties and a toast reports it.
		select(qa.findViewById(R.id.cmbRptStatus_OnlineT), "Electrical"); // no inspection of it
		assertEquals(0, cards.getChildCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Record Found"));

		server.close();
		((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(6).performClick();
		waitFor(() -> lastAlert().equals("No Wi-Fi or Internet connected! Please check and try again"));
		assertNull(shadowOf(menu).peekNextStartedActivity());
		server = SqlServerStandIn.start();
	}

	@Test
	public void customerDashboardSyncsFlatPhotosAndPlaysTheFlatVideo() throws Exception {
		// Three closed QA checks sit at flat 771, two units, categories 1 and 2. Inspection 10 has
		// two named photos, and inspection 11 one photo with an empty name.
		server.db.createStatement().execute("INSERT INTO tblChkListCategory VALUES (3, 'Electrical');"
				+ "INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, CategoryID, GroupID, Status)"
						+ " VALUES (3, 1, 90, 11, 111, 771, 7711, 1, 1, 'Closed'), (4, 1, 90, 11, 111, 771, 7712, 2, 3, 'Closed'),"
						+ " (5, 1, 90, 11, 111, 771, 7712, 1, 1, 'Closed');"
				+ "INSERT INTO tblQaWorkSub (MainID, InspID, PrjID, TabID, GroupID, ItemID) VALUES (3, 10, 1, 90, 1, 1), (5, 11, 1, 90, 1, 1);"
				+ "INSERT INTO tblPivotChkListImage (ImageID, ImageSubID, InspID, ItemID, PrjID, ChkID, TabID, Cycle, ImageName, New)"
						+ " VALUES (1, 1, 10, 1, 1, 3, 90, 1, '1_90_10_1_1_QA.jpg', ''), (2, 1, 10, 1, 1, 3, 90, 1, '1_90_10_2_1_QA.jpg', ''),"
						+ " (0, 1, 11, 1, 1, 3, 90, 1, '', '')");
		// The JPEGs are written under the server's files for project 1, so the customer sync can
		// download them.
		File served = new File(server.files, "Client/DfctImages/1");
		served.mkdirs();
		for (String name : new String[]{"1_90_10_1_1_QA.jpg", "1_90_10_2_1_QA.jpg"})
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(served, name));

		// The customer account syncs first, then opens menu button 7.
		QCCustomerDashboard cus = (QCCustomerDashboard) open(dashboard("customer", true), 7, QCCustomerDashboard.class);
		waitFor(() -> ((ViewGroup) cus.findViewById(R.id.LL_Rpt_CusListMain)).getChildCount() == 3
				&& cus.findViewById(R.id.loadingPanelCus).getVisibility() == View.GONE);
		ViewGroup rows = cus.findViewById(R.id.LL_Rpt_CusListMain);
		// By name: Civil has an open check (seed), Electrical none, Finishing only a closed one
		String[] expected = {"Civil " + Color.BLUE, "Electrical " + Color.RED, "Finishing " + Color.GREEN};
		for (int i = 0; i < 3; i++) {
			TextView name = text(rows.getChildAt(i), 3, 1, 0);
			assertEquals(expected[i], name.getText() + " " + name.getCurrentTextColor());
		}
		assertTrue(photo(rows.getChildAt(0)).contains(QCHelper.PathPhotosOfProject + "/1_90_10_2_1_QA.jpg")); // downloaded, the latest

		((ViewGroup) rows.getChildAt(0)).getChildAt(3).performClick();
		QCFlatUnits flat = next(cus, QCFlatUnits.class);
		assertEquals("Flat 101 - (Civil)", ((TextView) flat.findViewById(R.id.txtFlatName)).getText().toString());
		waitFor(() -> ((ViewGroup) flat.findViewById(R.id.LL_Rpt_flatListMain)).getChildCount() == 2);
		ViewGroup rooms = flat.findViewById(R.id.LL_Rpt_flatListMain);
		assertEquals("Kitchen", text(rooms.getChildAt(0), 3, 1, 0).getText().toString()); // its Civil check's photo has no name
		// A room whose photo has an empty name shows the noimage drawable.
		assertEquals(R.drawable.noimage, shadowOf(((ImageView) ((ViewGroup) rooms.getChildAt(0)).getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals("Living Room", text(rooms.getChildAt(1), 3, 1, 0).getText().toString());
		assertTrue(photo(rooms.getChildAt(1)).contains("1_90_10_2_1_QA.jpg"));

		File video = new File(QCHelper.PathVideosOfProject, "2BHK_Flat.mp4");
		// Robolectric's VideoView shadow only records the path and the play state, so 16 zero
		// bytes are enough for the file to exist.
		Files.write(video.toPath(), new byte[16]);
		// Here btnSnagGoHome_click opens the videos screen.
		cus.btnSnagGoHome_click(null);
		QCVideosAct videos = next(cus, QCVideosAct.class);
		((ViewGroup) videos.findViewById(R.id.LL_Videos_Scrl)).getChildAt(0).performClick();
		VideoView player = videos.findViewById(R.id.videoview1);
		assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoPath());
		assertTrue(player.isPlaying());
	}
}
