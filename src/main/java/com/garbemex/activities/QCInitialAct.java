package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbemex.classes.QCDownloadData;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QCSettings;
import com.garbemex.tables.tblUsersArrayList;

/**
 * The launcher. It shows nothing of its own: it prepares the folders, the settings and the master
 * database, downloads users, projects and companies on the first run, and hands over to the login
 * screen.
 */
public class QCInitialAct extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		QCHelper.UpdateAllPathsAndCreateFolders();
		QCHelper.AssetManager = getAssets();
		try
		{
			QCSettings.LoadDataFromXml();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		QCHelper.createAllTablesIfNotCreated(this, 0);

		try
		{
			tblUsersArrayList users = new tblUsersArrayList(this);
			users.open();
			boolean anyUser = users.isAnyDataAvailable_selectQuery();
			users.close();

			// The download ends in navigateToLoginAct, or in a message when it fails.
			if (anyUser)
				navigateToLoginAct();
			else
				new QCDownloadData(this, true).startDownloadFromInitialAct();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void navigateToLoginAct()
	{
		startActivity(new Intent(QCInitialAct.this, QCLoginAct.class));
		finish();
	}
}
