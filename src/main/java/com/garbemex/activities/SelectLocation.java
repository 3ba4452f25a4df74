/*
 * Shows the active project and every stored level, each as its path, and records the tapped level
 * as the current location. onResume reloads QCHelper.AllLevelItemsArrayList from the project
 * database and builds the list rows from it in the same order. A tap's position therefore indexes
 * that same list. SelectLevel writes the level IDs into QCHelper's static fields, where Submit on
 * the register screens reads them.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblLevel1;
import com.garbemex.tables.tblLevel2;
import com.garbemex.tables.tblLevel3;
import com.garbemex.tables.tblLevel4;

import java.util.ArrayList;
import java.util.List;

/**
 * The Location tab. It lists the levels of the active project, parents before their children,
 * and the picked level becomes the location of the other tabs.
 */
public class SelectLocation extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);

		Spinner cmbProject = (Spinner) findViewById(R.id.cmbLocationProject);
		QCHelper.AddCurrentProject(cmbProject, this);
		// Selects the spinner's second entry, as filled by QCHelper.AddCurrentProject.
		cmbProject.setSelection(1);

		((ListView) findViewById(R.id.lstLevels)).setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// This works only because the adapter's rows are built one-to-one, in order, from
				// this same list.
				SelectLevel(QCHelper.AllLevelItemsArrayList.get(position));
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloaded on every return to the tab, so levels downloaded on the Sync tab show up.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try
		{
			QCHelper.LoadLevelsData(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			((ListView) findViewById(R.id.lstLevels)).setAdapter(
					new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()));
			return;
		}

		List<String> paths = new ArrayList<String>();
		for (Object level : QCHelper.AllLevelItemsArrayList)
		{
			paths.add(QCHelper.getNodePathWithName(level));
		}
		((ListView) findViewById(R.id.lstLevels)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.select_location, menu);
		return true;
	}

	private void SelectLevel(Object level)
	{
		QCHelper.SelectedLevelObject = level;
		// All six IDs are cleared first, so a shallower pick drops deeper ones. For example,
		// picking a tblLevel4 and then a tblLevel2 leaves Level3ID and Level4ID at 0. Level5ID and
		// Level6ID are never set here. A level of any other type leaves every ID at 0.
		QCHelper.level1ID = 0;
		QCHelper.Level2ID = 0;
		QCHelper.Level3ID = 0;
		QCHelper.Level4ID = 0;
		QCHelper.Level5ID = 0;
		QCHelper.Level6ID = 0;

		if (level instanceof tblLevel1)
		{
			QCHelper.level1ID = (int) ((tblLevel1) level).level1ID;
		}
		else if (level instanceof tblLevel2)
		{
			QCHelper.level1ID = (int) ((tblLevel2) level).level1ID;
			QCHelper.Level2ID = (int) ((tblLevel2) level).level2ID;
		}
		else if (level instanceof tblLevel3)
		{
			QCHelper.level1ID = (int) ((tblLevel3) level).level1ID;
			QCHelper.Level2ID = (int) ((tblLevel3) level).level2ID;
			QCHelper.Level3ID = (int) ((tblLevel3) level).level3ID;
		}
		else if (level instanceof tblLevel4)
		{
			QCHelper.level1ID = (int) ((tblLevel4) level).level1ID;
			QCHelper.Level2ID = (int) ((tblLevel4) level).level2ID;
			QCHelper.Level3ID = (int) ((tblLevel4) level).level3ID;
			QCHelper.Level4ID = (int) ((tblLevel4) level).level4ID;
		}

		((TextView) findViewById(R.id.lblSelectedLevel)).setText(QCHelper.getLevelName(level));
		QCHelper.UpdateSelectedLocation();
		// The register screens show QCHelper.SelectedLevel as their heading when they resume.
		QCHelper.UpdateSelectedLocationNew(QCHelper.getNodePathWithName(level), null, null, null, null);
	}
}
