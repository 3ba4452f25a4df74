package com.garbemex.activities;

import android.widget.Button;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblUsersArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartLoginTest extends AppTestBase {

	@Test
	public void firstStartDownloadsUsersThenLaterStartGoesStraightToLogin() throws Exception {
		startApp();
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsersArrayList users = new tblUsersArrayList(RuntimeEnvironment.getApplication());
		users.open();
		users.querySelectAll();
		users.close();
		assertEquals(14, users.size());

		server.close();
		QCInitialAct again = Robolectric.buildActivity(QCInitialAct.class).setup().get();
		assertEquals(QCLoginAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		server = stubs.sqlserver.SqlServerStandIn.start();
	}

	@Test
	public void loginReachesTasksWithMappedModules() throws Exception {
		QCSelectTasksAct tasks = login("subcon", "pass", "Lake View");
		assertEquals("Lake View", QCHelper.ActiveProject.ProjectName);
		assertTrue(((Button) tasks.findViewById(R.id.btnTaskQA)).isEnabled());
		assertFalse(((Button) tasks.findViewById(R.id.btnTaskMat)).isEnabled());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		QCLoginAct login = startApp();
		((android.widget.EditText) login.findViewById(R.id.txtLoginName)).setText("checker");
		((android.widget.EditText) login.findViewById(R.id.txtPassword)).setText("wrong");
		select((android.widget.Spinner) login.findViewById(R.id.cmbLoginProjects), "Green Park");
		click(login, R.id.btnLogin);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("Invalid login name or password.", lastAlert());
	}
}
