/*
 * Edits the tablet ID kept in QCHelper.Settings: onCreate shows any saved value, and the save
 * button stores the typed value and persists it with writeXml. The inspection submit screen
 * refuses to create records while this ID is missing or zero.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.ch.R;

public class QCSettingsAct extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcsettings);

		if (QCHelper.Settings != null)
		{
			EditText txtTabletID = (EditText) findViewById(R.id.txtTabletID);
			txtTabletID.setText(String.valueOf(QCHelper.Settings.TabID));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qcsettings, menu);
		return true;
	}

	public void btnSaveSettings_click(View v)
	{
		String tabletID = ((EditText) findViewById(R.id.txtTabletID)).getText().toString().trim();

		// The text is trimmed first, so input made only of spaces is treated as empty.
		if (tabletID.equals(""))
		{
			Toast.makeText(getApplicationContext(), "Please select 'Tablet ID'", Toast.LENGTH_SHORT).show();
			return;
		}
		if (QCHelper.Settings == null)
		{
			// Created on first save when no settings were loaded.
			QCHelper.Settings = new QCSettings();
		}
		// Integer.valueOf throws NumberFormatException for non-numeric text, and nothing catches
		// it in this method.
		QCHelper.Settings.TabID = Integer.valueOf(tabletID);
		QCHelper.Settings.writeXml();

		Toast.makeText(getApplicationContext(), "Settings have been saved", Toast.LENGTH_LONG).show();
	}
}
