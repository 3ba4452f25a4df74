package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblProject;
import com.garbemex.tables.tblUserMapping;
import com.garbemex.tables.tblUsers;

/**
 * The login screen. It works offline against the users, projects and companies of the master
 * database, and stays below the task screen, whose logout only finishes.
 */
public class QCLoginAct extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qclogin);

		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		try
		{
			QCHelper.LoadUsersData(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		QCHelper.AddProjects((Spinner) findViewById(R.id.cmbLoginProjects), this);
	}

	public void btnLogin_click(View v)
	{
		String loginName = ((EditText) findViewById(R.id.txtLoginName)).getText().toString().trim();
		String password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();

		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsers user = QCHelper.getUserFromLoginName(loginName);
		if (user == null || !user.Password.equals(password))
		{
			QCHelper.ShowInformationMessage(this, "Invalid login name or password.");
			return;
		}

		// "Select" and an empty list both find no project.
		Spinner cmbProjects = (Spinner) findViewById(R.id.cmbLoginProjects);
		tblProject project = QCHelper.getProjectFromName(String.valueOf(cmbProjects.getSelectedItem()));
		if (project == null)
		{
			QCHelper.ShowInformationMessage(this, "Please select a project.");
			return;
		}

		tblUserMapping mapping = QCHelper.GetProjectMapping(this, user.uid, project.PID);
		if (mapping == null)
		{
			QCHelper.ShowInformationMessage(this, "You are not assigned to this project.");
			return;
		}

		QCHelper.ActiveUser = user;
		QCHelper.ActiveProject = project;
		QCHelper.ActiveMapping = mapping;
		QCHelper.ActiveCompany = QCHelper.getCompanyFromUser(user);
		QCHelper.SelectedProjectToDownload = project;

		// The user lists join tblUsers and tblUserMapping of the master database.
		QCHelper.LoadCheckers(this, project.PID);
		QCHelper.LoadContractors(this, project.PID);
		QCHelper.LoadApproversForMaterial(this, project.PID);
		QCHelper.LoadCheckersForMaterial(this, project.PID);
		QCHelper.LoadLabCheckersForMaterial(this, project.PID);
		QCHelper.LoadMakersForMaterial(this, project.PID);

		// This leaves PathFileDbQCop on the project database.
		QCHelper.CreatePathPhotos();
		QCHelper.CreateDbPath(project.PID);
		QCHelper.createAllTablesIfNotCreated(this, project.PID);

		startActivity(new Intent(QCLoginAct.this, QCSelectTasksAct.class));
	}
}
