/*
 * Lets a user record a QA or HS observation. Four linked spinners pick type, category, checklist
 * and checkpoint, and each is filled from the master database according to the selection in the
 * spinner above it; a text box holds the observation. On creation the screen checks that checklist
 * data exists, then fills the spinners top to bottom, because each fill reads the selected item of
 * the spinner before it. Selection listeners refill the spinners below one that changes.
 * Submitting validates the choices, points the shared QCHelper database path at the project
 * database, builds and inserts a tblNcWorkMain record, saves the new max ID and switches the tab
 * host to tab 3.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblChkListItem;
import com.garbemex.tables.tblChkListItemArrayList;
import com.garbemex.tables.tblHseCategory;
import com.garbemex.tables.tblHseCategoryArrayList;
import com.garbemex.tables.tblHseGroup;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblHseItem;
import com.garbemex.tables.tblHseItemArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QCNcAct extends Activity {
	private tblUsersArrayList _intimatedClientUsersArrayList = null; 
	/**
	 * Holds the record built by the latest submit, which is also published as QCHelper.tblNcMain
	 * before it is inserted.
	 */
	private tblNcWorkMain pMainWork;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcobservation);
		try {

			// This is to get ids from Master Database
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

			// Only the checklist group table is probed. If it has no rows, every child of the main
			// layout is disabled and the method returns before any spinner gets an adapter.
			tblChkListGroupArrayList _ArrayList = new tblChkListGroupArrayList(
					this);
			_ArrayList.open();
			boolean _hasATableData = _ArrayList.isAnyDataAvailable();
			_ArrayList.close();
			if (!_hasATableData) {
				QCHelper.setChildrenEnableDisable(
						(LinearLayout) findViewById(R.id.ObsLLayoutMain), false);
				return;
			}

			// Order matters: the category fill reads the type spinner's selection, the checklist
			// fill reads the category's, and the checkpoint fill reads the checklist's, so each
			// spinner needs an adapter before the next fill runs.
			AddItemsToType();
			AddItemsToCategory();
			AddItemsForChecklist();
			AddItemsToCheckPoints();

			// This is to update selected location in heading
			QCHelper.TextViewSelectedLocation = (TextView) findViewById(R.id.lblObsHeading);
			QCHelper.UpdateSelectedLocation();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including right after onCreate, so the heading text
		// and colours set here are what the user ends up seeing.
		SetlblHeading_Snag();
	}

	public void SetlblHeading_Snag() {
		LinearLayout layHeading = (LinearLayout) findViewById(R.id.LLObsHeading);
		TextView lblHeading = (TextView) findViewById(R.id.lblObsHeading);
		lblHeading.setText(QCHelper.SelectedLevel);
		layHeading.setBackgroundColor(Color.parseColor("#003300"));
		lblHeading.setTextColor(Color.YELLOW);
	}

	/**
	 * Puts every spinner back on its first entry and re-enables it, then empties the observation
	 * text; the first entry is "QA" for the type and the "Select" placeholder for the three lower
	 * spinners.
	 */
	public void ClearAll() {
		Spinner cmbObsType = (Spinner) findViewById(R.id.cmbObsType);
		Spinner cmbObsCategory = (Spinner) findViewById(R.id.cmbObsCategory);
		Spinner cmbObsCheckList = (Spinner) findViewById(R.id.cmbObsCheckList);
		Spinner cmbObsCheckPoint = (Spinner) findViewById(R.id.cmbObsCheckPoint);
		EditText txtObservation = (EditText) findViewById(R.id.txtObservation);

		cmbObsType.setEnabled(true);
		cmbObsType.setSelection(0);

		cmbObsCategory.setEnabled(true);
		cmbObsCategory.setSelection(0);

		cmbObsCheckList.setEnabled(true);
		cmbObsCheckList.setSelection(0);

		cmbObsCheckPoint.setEnabled(true);
		cmbObsCheckPoint.setSelection(0);

		txtObservation.setText("");

	}

	/**
	 * Fills the type spinner with the fixed choices QA and HS. Position 0 is QA, so the lower
	 * spinners first load QA data.
	 */
	private void AddItemsToType() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		Spinner spinType = (Spinner) findViewById(R.id.cmbObsType);

		List<String> list = new ArrayList<String>();
		list.add("QA");
		list.add("HS");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinType.setAdapter(dataAdapter);

		spinType.setOnItemSelectedListener(new OnItemSelectedListener() {
			// The first callback this listener gets is skipped, so the initial selection does not
			// reload lists that onCreate already fills. Later changes refill all three lower
			// spinners in order.
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (!isFirstTime) {
					AddItemsToCategory();
					AddItemsForChecklist();
					AddItemsToCheckPoints();
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * Loads the categories for the selected type and installs a fresh listener whose flag starts
	 * true, so the callback caused by the new adapter is ignored; that is why the type listener
	 * refills the checklist and checkpoint spinners itself.
	 */
	private void AddItemsToCategory() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		Spinner spinCategory = (Spinner) findViewById(R.id.cmbObsCategory);

		Spinner cmbNcType = (Spinner) findViewById(R.id.cmbObsType);
		String strObsType = cmbNcType.getSelectedItem().toString();
		spinCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (!isFirstTime) {
					try {
						AddItemsForChecklist();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		// Any type other than QA or HS leaves the category adapter unchanged.
		if (strObsType.equals("QA")) {
			tblChkListCategoryArrayList _ArrayList = new tblChkListCategoryArrayList(
					this);
			try {

				_ArrayList.open();
				_ArrayList.querySelectAll();
				// If open or the query throws, the error is printed and the list keeps whatever
				// rows it has, so the spinner may show only the placeholder.
				_ArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The placeholder with ID 0 sits at position 0, and btnObsSubmit_click treats position
			// 0 as nothing chosen.
			tblChkListCategory zero = new tblChkListCategory();
			zero.CategoryID = 0;
			zero.CategoryName = "Select";
			_ArrayList.add(0, zero);
			ArrayAdapter<tblChkListCategory> dataAdapter = new ArrayAdapter<tblChkListCategory>(
					this, android.R.layout.simple_spinner_item, _ArrayList);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinCategory.setAdapter(dataAdapter);
		} else if (strObsType.equals("HS")) {
			tblHseCategoryArrayList _ArrayList = new tblHseCategoryArrayList(
					this);
			try {
				_ArrayList.open();
				_ArrayList.querySelectAll();
				_ArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			tblHseCategory zero = new tblHseCategory();
			zero.CategoryID = 0;
			zero.CategoryName = "Select";
			_ArrayList.add(0, zero);
			ArrayAdapter<tblHseCategory> dataAdapter = new ArrayAdapter<tblHseCategory>(
					this, android.R.layout.simple_spinner_item, _ArrayList);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinCategory.setAdapter(dataAdapter);
		}
	}

	/**
	 * Loads the checklist groups for the selected category. Its listener, like the category one,
	 * skips its first callback and otherwise refills the checkpoints.
	 */
	private void AddItemsForChecklist() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		Spinner spinChecklist = (Spinner) findViewById(R.id.cmbObsCheckList);
		Spinner spinCategory = (Spinner) findViewById(R.id.cmbObsCategory);

		spinChecklist.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				if (!isFirstTime) {
					try {
						AddItemsToCheckPoints();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		Spinner cmbNcType = (Spinner) findViewById(R.id.cmbObsType);
		String strType = cmbNcType.getSelectedItem().toString();
		if (strType.equals("QA")) {
			// This cast holds only while the category adapter was built for the same type; the
			// type listener keeps the two in step by refilling the categories first.
			tblChkListCategory categ = (tblChkListCategory) spinCategory
					.getSelectedItem();
			int cID = categ.CategoryID;
			tblChkListGroupArrayList _ArrayList = new tblChkListGroupArrayList(
					this);
			try {

				_ArrayList.open();
				// With the placeholder selected, cID is 0, so GetChklists is called with 0.
				_ArrayList.GetChklists(cID);
				_ArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			tblChkListGroup zero = new tblChkListGroup();
			zero.GroupID = 0;
			zero.GroupName = "Select";
			_ArrayList.add(0, zero);
			// QA checklists use the multiline layout for both the closed and the dropdown views,
			// while the HS branch below uses the platform single-line layouts.
			ArrayAdapter<tblChkListGroup> dataAdapter = new ArrayAdapter<tblChkListGroup>(
					this, R.layout.multiline_spinner_dropdown_item, _ArrayList);
			dataAdapter
					.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			spinChecklist.setAdapter(dataAdapter);
		} else if (strType.equals("HS")) {
			tblHseCategory categ = (tblHseCategory) spinCategory
					.getSelectedItem();
			int cID = categ.CategoryID;
			tblHseGroupArrayList _ArrayList = new tblHseGroupArrayList(this);
			try {
				_ArrayList.open();
				_ArrayList.GetChklists(cID);
				_ArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			tblHseGroup zero = new tblHseGroup();
			zero.GroupID = 0;
			zero.GroupName = "Select";
			_ArrayList.add(0, zero);
			ArrayAdapter<tblHseGroup> dataAdapter = new ArrayAdapter<tblHseGroup>(
					this, android.R.layout.simple_spinner_item, _ArrayList);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinChecklist.setAdapter(dataAdapter);
		}

	}

	/**
	 * Like the other fill methods, this one sets PathFileDbQCop to the master database before
	 * reading.
	 */
	private void AddItemsToCheckPoints() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		Spinner spinCheckPoints = (Spinner) findViewById(R.id.cmbObsCheckPoint);
		Spinner spinChecklist = (Spinner) findViewById(R.id.cmbObsCheckList);
		Spinner cmbNcType = (Spinner) findViewById(R.id.cmbObsType);
		String strType = cmbNcType.getSelectedItem().toString();
		if (strType.equals("QA")) {
			// When the checklist placeholder is selected, gID is 0 and the checkpoints are queried
			// for group 0.
			tblChkListGroup group = (tblChkListGroup) spinChecklist
					.getSelectedItem();

			int gID = group.GroupID;
			tblChkListItemArrayList _ArrayList = new tblChkListItemArrayList(
					this);
			try {
				_ArrayList.open();
				_ArrayList.getChkListItems(this, gID);
				_ArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			tblChkListItem zero = new tblChkListItem();
			zero.ItemID = 0;
			zero.ItemName = "Select";
			_ArrayList.add(0, zero);
			ArrayAdapter<tblChkListItem> dataAdapter = new ArrayAdapter<tblChkListItem>(
					this, R.layout.multiline_spinner_item, _ArrayList);
			dataAdapter
					.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			spinCheckPoints.setAdapter(dataAdapter);
		} else if (strType.equals("HS")) {
			tblHseGroup group = (tblHseGroup) spinChecklist.getSelectedItem();
			int gID = group.GroupID;
			tblHseItemArrayList _ArrayList = new tblHseItemArrayList(this);
			try {
				_ArrayList.open();
				_ArrayList.getChkListItems(this, gID);
				_ArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			tblHseItem zero = new tblHseItem();
			zero.ItemID = 0;
			zero.ItemName = "Select";
			_ArrayList.add(0, zero);
			ArrayAdapter<tblHseItem> dataAdapter = new ArrayAdapter<tblHseItem>(
					this, R.layout.multiline_spinner_item, _ArrayList);
			dataAdapter
					.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
			spinCheckPoints.setAdapter(dataAdapter);
		}
	}

	/**
	 * Checks run in order, and the first one that fails shows its toast and returns. For example,
	 * category at position 2 and checklist at 0 gives "Please select a checklist" even if the text
	 * is also empty. A Toast duration of 0 is Toast.LENGTH_SHORT.
	 */
	public void btnObsSubmit_click(View v) throws Exception {
		Spinner cmbObsType = (Spinner) findViewById(R.id.cmbObsType);
		Spinner cmbObsCategory = (Spinner) findViewById(R.id.cmbObsCategory);
		Spinner cmbObsCheckList = (Spinner) findViewById(R.id.cmbObsCheckList);
		Spinner cmbObsCheckPoint = (Spinner) findViewById(R.id.cmbObsCheckPoint);
		EditText txtObservation = (EditText) findViewById(R.id.txtObservation);

		String strNCType = cmbObsType.getSelectedItem().toString();

		if (cmbObsCategory.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a category",
					0).show();
			return;
		} else if (cmbObsCheckList.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select a checklist", 0).show();
			return;
		} else if (cmbObsCheckPoint.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select a checkpoint", 0).show();
			return;
		} else if (txtObservation.getText().toString().length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please enter Observation", 0).show();
			return;
		}

		// The settings and location checks come after the form checks, so a complete form is still
		// not saved until a tablet ID and a first-level location exist.
		if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0) {
			Toast.makeText(getApplicationContext(),
					"Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab",
					0).show();
			return;
		}
		
		if (QCHelper.level1ID == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select a location from 'SELECT LOCATION' tab", 0)
					.show();
			return;
		}


		// From here on, reads and writes go to the project database. The fill methods point the
		// path back to master the next time they run.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		pMainWork = new tblNcWorkMain();
		// Max IDs are loaded before GetNextMainID is called. After the insert, NcMaxID is set to
		// the new MainID and saved with UpdateMaxIDs, so the next submit continues from this one.
		QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);

		pMainWork.MainID = QCHelper.GetNextMainID(this, "NC");

		pMainWork.Status = "New";
		pMainWork.NewRec = "Yes";

		pMainWork.NcType = strNCType;
		if (strNCType.equals("QA")) {
			tblChkListCategory categ = (tblChkListCategory) cmbObsCategory
					.getSelectedItem();
			tblChkListGroup group = (tblChkListGroup) cmbObsCheckList
					.getSelectedItem();
			tblChkListItem item = (tblChkListItem) cmbObsCheckPoint
					.getSelectedItem();

			pMainWork.CategoryID = categ.CategoryID;
			pMainWork.GroupID = group.GroupID;
			pMainWork.ItemID = item.ItemID;
		} else if (strNCType.equals("HS")) {
			tblHseCategory categ = (tblHseCategory) cmbObsCategory
					.getSelectedItem();
			tblHseGroup group = (tblHseGroup) cmbObsCheckList.getSelectedItem();
			tblHseItem item = (tblHseItem) cmbObsCheckPoint.getSelectedItem();

			pMainWork.CategoryID = categ.CategoryID;
			pMainWork.GroupID = group.GroupID;
			pMainWork.ItemID = item.ItemID;
		}
		// QCHelper.ActiveProject and QCHelper.ActiveUser must both be set before a submit reaches
		// this point.
		pMainWork.PrjID = QCHelper.ActiveProject.PID;
		pMainWork.Observation = txtObservation.getText().toString();
		// OrigDate and ChkdDate come from two separate GetCurrentDateTime calls.
		pMainWork.OrigDate = QCHelper.GetCurrentDateTime();
		pMainWork.RaisedBy = (int) QCHelper.ActiveUser.uid;
		pMainWork.ChkdBy = (int) QCHelper.ActiveUser.uid;
		pMainWork.ChkdDate = QCHelper.GetCurrentDateTime();

		pMainWork.TabID = QCHelper.Settings.TabID;
		UpdateLevelIdsNew(pMainWork);
		
		pMainWork.isExiting = true;
		// The record is published to QCHelper before the insert, so it is set there even if the
		// insert then throws.
		QCHelper.tblNcMain = pMainWork;
		
		tblNcWorkMainArrayList _ArrayList2 = new tblNcWorkMainArrayList(this);
		// An exception from open or the insert leaves the method, which declares throws Exception.
		// In that case the max ID is not updated and no success toast appears.
		_ArrayList2.open();
		_ArrayList2.AddWorkMain(pMainWork);
		_ArrayList2.close();
		
		QCHelper.tblMaxIDs.NcMaxID = pMainWork.MainID;
		QCHelper.UpdateMaxIDs(this);

		Toast.makeText(getApplicationContext(),
				"Data has been submitted successfully!", 0).show();
		// Moves the shared tab host to the tab at index 3 once the record and max ID are saved.
		QCHelper.QCTabBarAct.pTabHost.setCurrentTab(3);
	}

	/**
	 * Copies the six location level IDs held in QCHelper onto the given record.
	 */
	private void UpdateLevelIdsNew(tblNcWorkMain LogHeader) {
		LogHeader.Level1ID = QCHelper.level1ID;
		LogHeader.Level2ID = QCHelper.Level2ID;
		LogHeader.Level3ID = QCHelper.Level3ID;
		LogHeader.Level4ID = QCHelper.Level4ID;
		LogHeader.Level5ID = QCHelper.Level5ID;
		LogHeader.Level6ID = QCHelper.Level6ID;
	}
}
