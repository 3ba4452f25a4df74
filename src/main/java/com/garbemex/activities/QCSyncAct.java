package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.garbemex.classes.QCDownloadData;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

/**
 * The Sync tab. It asks the server for its projects, and downloads the picked project with the
 * parts the user ticks.
 */
public class QCSyncAct extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcsync);

		// Set once, with the tablet ID, for the first download of everything.
		if (QCHelper.FullDownload)
		{
			QCHelper.FullDownload = false;
			((CheckBox) findViewById(R.id.chkSyncUsers)).setChecked(true);
			((CheckBox) findViewById(R.id.chkSyncChecklists)).setChecked(true);
			((CheckBox) findViewById(R.id.chkSyncLevels)).setChecked(true);
			((CheckBox) findViewById(R.id.chkSyncInspections)).setChecked(true);
		}

		// QCDownloadData calls LoadProjects when the list has arrived.
		try
		{
			new QCDownloadData(this, true).TryConnectToCentralServer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void LoadProjects()
	{
		QCHelper.AddProjectsToDownload((Spinner) findViewById(R.id.cmbSyncProjects), this);
	}

	public void btnSyncDownload_click(View v)
	{
		// Position 0 is "Select"; with no list from the server nothing is selected at all.
		int position = ((Spinner) findViewById(R.id.cmbSyncProjects)).getSelectedItemPosition();
		if (position < 1)
		{
			QCHelper.ShowInformationMessage(this, "Please select a project.");
			return;
		}

		QCHelper.SelectedProjectToDownload = QCHelper.AllProjectsArrayListToDownload.get(position - 1);
		QCHelper.SyncMod = "ALL";
		new QCDownloadData(this, true).startDownloadFromSync(
				((CheckBox) findViewById(R.id.chkSyncUsers)).isChecked(),
				((CheckBox) findViewById(R.id.chkSyncChecklists)).isChecked(),
				((CheckBox) findViewById(R.id.chkSyncLevels)).isChecked(),
				((CheckBox) findViewById(R.id.chkSyncInspections)).isChecked());
	}
}
