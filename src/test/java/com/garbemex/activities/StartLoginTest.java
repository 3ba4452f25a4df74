package com.garbemex.activities;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.SyncTest;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblUsersArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartLoginTest extends AppTestBase {

	@Test
	public void firstStartDownloadsUsersThenLaterStartGoesStraightToLogin() throws Exception {
		startApp();
		// Points the shared database path at the master database before the users table is read,
		// so the count reflects what the first start downloaded.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsersArrayList users = new tblUsersArrayList(RuntimeEnvironment.getApplication());
		users.open();
		users.querySelectAll();
		users.close();
		assertEquals(14, users.size());

		// With the server closed, the second launch can reach the login screen only from what the
		// first launch stored locally.
		server.close();
		QCInitialAct again = Robolectric.buildActivity(QCInitialAct.class).setup().get();
		assertEquals(QCLoginAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		server = stubs.sqlserver.SqlServerStandIn.start();
	}

	@Test
	public void loginReachesTasksWithMappedModules() throws Exception {
		QCSelectTasksAct tasks = login("subcon", "pass", "Lake View");
		assertEquals("Lake View", QCHelper.ActiveProject.ProjectName);
		// The project's modules show as three distinct button states: QA enabled, Mat visible but
		// disabled, Db hidden.
		assertTrue(((Button) tasks.findViewById(R.id.btnTaskQA)).isEnabled());
		assertFalse(((Button) tasks.findViewById(R.id.btnTaskMat)).isEnabled());
		assertEquals(View.GONE, tasks.findViewById(R.id.btnTaskDb).getVisibility());
	}

	@Test
	public void loginRefusesWrongPasswordMissingProjectAndUnassignedProject() throws Exception {
		// The three refusals run on one screen and the fields keep their text between attempts.
		// The second attempt reuses "checker", and the third reuses the password "pass" set before
		// the second.
		QCLoginAct login = startApp();
		((android.widget.EditText) login.findViewById(R.id.txtLoginName)).setText("checker");
		((android.widget.EditText) login.findViewById(R.id.txtPassword)).setText("wrong");
		select((android.widget.Spinner) login.findViewById(R.id.cmbLoginProjects), "Green Park");
		click(login, R.id.btnLogin);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("Invalid login name or password.", lastAlert());

		((android.widget.EditText) login.findViewById(R.id.txtPassword)).setText("pass");
		// "Select" is the spinner's placeholder entry, which counts as no project.
		select((android.widget.Spinner) login.findViewById(R.id.cmbLoginProjects), "Select");
		click(login, R.id.btnLogin);
		assertEquals("Please select a project.", lastAlert());

		((android.widget.EditText) login.findViewById(R.id.txtLoginName)).setText("store");
		select((android.widget.Spinner) login.findViewById(R.id.cmbLoginProjects), "Lake View");
		click(login, R.id.btnLogin);
		assertEquals("You are not assigned to this project.", lastAlert());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void tabletIdDialogWritesSettingsAndOpensSyncTab() throws Exception {
		// With no settings file, login shows a dialog whose view is an `EditText` for the tablet
		// ID.
		new File(QCHelper.PathFileXmlSettings).delete();
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("7");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click before the settings file is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(QCHelper.readXMLFile(QCHelper.PathFileXmlSettings, true).contains("TabID=\"7\""));
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		assertEquals("Sync", bar.getTabHost().getCurrentTabTag());
		QCSyncAct sync = (QCSyncAct) bar.getCurrentActivity();
		assertTrue(((CheckBox) sync.findViewById(R.id.chkSyncUsers)).isChecked());
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		// The Sync tab fills its project spinner in the background, so the test waits for its
		// three entries instead of asserting at once.
		waitFor(() -> projects.getCount() == 3);
	}

	@Test
	public void settingsTabSavesTabletIdThatANewRecordTakes() throws Exception {
		QaModuleTest.reset(server);
		QCTabBarAct bar = QaModuleTest.task(login("maker", "pass", "Green Park"), R.id.btnTaskQA);
		QCSettingsAct settings = (QCSettingsAct) QaModuleTest.tab(bar, "Settings");
		EditText tabId = (EditText) settings.findViewById(R.id.txtTabletID);
		assertEquals("1", tabId.getText().toString());
		// An empty tablet ID is refused with a toast before the valid value "5" is tried.
		tabId.setText("");
		settings.btnSaveSettings_click(null);
		assertEquals("Please select 'Tablet ID'", ShadowToast.getTextOfLatestToast());
		tabId.setText("5");
		settings.btnSaveSettings_click(null);
		assertTrue(QCHelper.readXMLFile(QCHelper.PathFileXmlSettings, true).contains("TabID=\"5\""));
		QaModuleTest.raise(bar, "Civil", "Concreting");
		// One row whose TabID is 5 shows that a new record takes the saved ID rather than the
		// default "1".
		assertEquals("5;", QaModuleTest.rows("SELECT TabID FROM tblQaWorkMain"));
	}

	@Test
	public void taskButtonsOpenTabBarWithTheirTabs() throws Exception {
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		// Each entry is tab tag and activity class joined by ":". QA has five tabs, WDC drops
		// Location, and DLR drops Report.
		assertEquals("Location:SelectLocation Inspection:QCQAInspectionAct Sync:QCSyncAct Report:QCReportAct Settings:QCSettingsAct", tabs(tasks, R.id.btnTaskQA));
		assertEquals("Inspection:QCWdcAct Sync:QCSyncAct Report:QCWdcReportAct Settings:QCSettingsAct", tabs(tasks, R.id.btnTaskWdc));
		assertEquals("Location:SelectLocation Inspection:QCLaborAct Sync:QCSyncAct Settings:QCSettingsAct", tabs(tasks, R.id.btnTaskDlr));
	}

	/**
	 * Opens the tab bar for one task button and walks every tab by index, so each tab's activity
	 * exists when it is read. It returns the tabs as "Tag:Class" pairs separated by spaces, with
	 * the leading space trimmed.
	 */
	private static String tabs(QCSelectTasksAct tasks, int button) throws Exception {
		click(tasks, button);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		String tabs = "";
		for (int i = 0; i < bar.getTabWidget().getTabCount(); i++) {
			// Making a tab current creates its activity, which `getCurrentActivity` then returns.
			bar.getTabHost().setCurrentTab(i);
			tabs += " " + bar.getTabHost().getCurrentTabTag() + ":" + bar.getCurrentActivity().getClass().getSimpleName();
		}
		// Waits for the Sync tab's project load to finish so it does not overlap the next button
		// the caller clicks.
		Spinner projects = (Spinner) bar.getLocalActivityManager().getActivity("Sync").findViewById(R.id.cmbSyncProjects);
		waitFor(() -> projects.getCount() == 3);
		return tabs.trim();
	}

	@Test
	public void pendingCountersOpenReportTabWithTheirFilter() throws Exception {
		QCSelectTasksAct tasks = login("subcon", "pass", "Green Park");
		SyncTest.download(tasks, "Green Park");
		// With no pending QA items the counter reads "0", and clicking it starts no screen.
		assertEquals("0", ((Button) tasks.findViewById(R.id.btnTaskQaPending)).getText().toString());
		click(tasks, R.id.btnTaskQaPending);
		assertNull(shadowOf(tasks).getNextStartedActivity());

		assertEquals("2", ((Button) tasks.findViewById(R.id.btnTaskSnagPending)).getText().toString());
		click(tasks, R.id.btnTaskSnagPending);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		// A subcontractor's Snag has no Inspection tab, so Report is the third tab, before Settings.
		assertEquals(4, bar.getTabWidget().getTabCount());
		assertEquals("Report", bar.getTabHost().getCurrentTabTag());
		assertTrue(bar.getCurrentActivity() instanceof QCSnagReportAct);
		// The filter limits the report to items raised or reassigned to user ID 3 whose status is
		// New, Re-Open or Overdue.
		assertEquals("(IntimatedTo=3 OR ReAssignedTo=3) And (Status='New' OR Status='Re-Open' OR Status='Overdue')", QCHelper.QryWhere);
	}

	@Test
	public void locationTabSetsLevelForOtherTabs() throws Exception {
		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		// The activity returned by the download sits inside the tab bar, so its parent is the bar.
		QCTabBarAct bar = (QCTabBarAct) SyncTest.download(tasks, "Green Park").getParent();
		bar.getTabHost().setCurrentTabByTag("Inspection");
		bar.getTabHost().setCurrentTabByTag("Location");
		ListView levels = (ListView) bar.getCurrentActivity().findViewById(R.id.lstLevels);
		// Scans the list until the flat's path matches. The loop assumes the entry exists after
		// the download.
		int flat = 0;
		while (!levels.getItemAtPosition(flat).equals("Tower A\\Floor 1\\Flat 101"))
			flat++;
		levels.performItemClick(null, flat, 0);
		// Picking the flat stores its level IDs in `QCHelper`, where other tabs read them.
		assertEquals(111, QCHelper.Level2ID);
		assertEquals(771, QCHelper.Level3ID);
		bar.getTabHost().setCurrentTabByTag("Inspection");
		assertEquals("Green Park\\Tower A\\Floor 1\\Flat 101",
				((TextView) bar.getCurrentActivity().findViewById(R.id.lblHeading)).getText().toString());
	}

	@Test
	public void logoutRefusedWhileRowsWaitForUpload() throws Exception {
		QCSelectTasksAct tasks = login("maker", "pass", "Green Park");
		// One new QA inspection leaves a row waiting for upload, so the first logout is refused.
		SyncTest.newQaInspection(1);
		logout(tasks);
		assertEquals("There are items pending to be uploaded. Please Sync them.", lastAlert());
		assertFalse(tasks.isFinishing());

		// Marking the row as no longer new is enough to let logout finish the task screen.
		SyncTest.local("UPDATE tblQaWorkMain SET NewRec='N'");
		logout(tasks);
		assertTrue(tasks.isFinishing());
	}

	/**
	 * Picks "Logout" from the user icon's context menu, accepts the confirmation dialog, then runs
	 * the posted work so `isFinishing` reflects the result.
	 */
	private static void logout(QCSelectTasksAct tasks) {
		SyncTest.contextItem(tasks, R.id.imgUser, "Logout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

