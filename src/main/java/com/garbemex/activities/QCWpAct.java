/*
 * Raises or edits the header of a work permit. onCreate fills the category, checklist-group and
 * intimated-to spinners from the master database, or disables the whole form when there are no
 * groups. onResume picks the mode: after a return from the item screen it hands over to the Report
 * tab; with QCHelper.ForWpMainEdit set it loads QCHelper.tblWpMain; otherwise it starts a new
 * permit. btnSubmit_click validates the form, fills a tblWpWorkMain, writes it to the project
 * database with NewRec or Modified flags that QCUploadData later reads, and opens the item screen.
 * The screens share state through static QCHelper fields, mainly PathFileDbQCop, tblWpMain and the
 * two flags.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWpChkListCategory;
import com.garbemex.tables.tblWpChkListCategoryArrayList;
import com.garbemex.tables.tblWpChkListGroup;
import com.garbemex.tables.tblWpChkListGroupArrayList;
import com.garbemex.tables.tblWpWorkMain;
import com.garbemex.tables.tblWpWorkMainArrayList;

import java.sql.SQLException;

/**
 * Screen for raising or editing a work permit, as QCQAInspectionAct does for QA: the maker or
 * sub contractor picks a category, a checklist group (tblWpChkList*), the location details and an
 * "intimated to" checker. Submit stores the tblWpWorkMain record and opens QCWpInspectionSubAct.
 * The layout is QCQAInspectionAct's.
 */
public class QCWpAct extends Activity {
	/**
	 * The record being built or edited. In Edit mode ShowData points it at the same object as
	 * QCHelper.tblWpMain, so Submit changes that shared record in place.
	 */
	private tblWpWorkMain pMainWork;
	/**
	 * Holds "", "Add" or "Edit". onResume sets it and btnSubmit_click reads it to choose between
	 * an insert and an update. Once it is "Edit", later resumes keep it until the return from the
	 * item screen clears it.
	 */
	private String AddOrEdit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcqainspection);
		try {
			QCHelper.WpAct = this;
			// Lookup lists are read from the master database; Submit writes to the project one.
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			// The list is opened only to test whether any group exists, and is closed again at
			// once.
			tblWpChkListGroupArrayList pChkLists = new tblWpChkListGroupArrayList(this);
			pChkLists.open();
			boolean pHaveData = pChkLists.isAnyDataAvailable();
			pChkLists.close();
			// With no checklist groups every control is disabled.
			if (pHaveData == false) {
				// The method returns before any spinner gets an adapter. onResume still runs
				// afterwards and sets the heading.
				QCHelper.setChildrenEnableDisable((LinearLayout) findViewById(R.id.LLayoutMain), false);
				return;
			}
			// Order matters here: AddItemsForChecklist reads the category spinner's selected item,
			// so the categories must be loaded first. At this point that item is the "Select"
			// entry, so the groups are queried for CategoryID 0.
			AddItemsToCategory();
			AddItemsForChecklist();
			// The heading view is handed to QCHelper before UpdateSelectedLocation is called.
			QCHelper.TextViewSelectedLocation = (TextView) findViewById(R.id.lblHeading);
			QCHelper.UpdateSelectedLocation();
			((TextView) findViewById(R.id.lblIntimateTo)).setText("Intimated To");
			// Reads QCHelper.ActiveUser, so a user must already be set when this screen is
			// created.
			AddItemsForIntimateTo();
		} catch (Exception e) {
			// Any failure is only printed, which can leave the form partly filled.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// The return flag is tested before the edit flag, so a return from the item screen wins
		// even if both flags are set.
		super.onResume();
		// Back from the item screen the tab host goes to the Report tab.
		if (QCHelper.ReturnFromWpSub == true) {
			QCHelper.ReturnFromWpSub = false;
			// Clearing the mode means the next plain resume takes the Add branch again.
			AddOrEdit = "";
			QCHelper.QCTabBarAct.pTabHost.setCurrentTab(3);
		} else if (QCHelper.ForWpMainEdit == true) {
			QCHelper.ForWpMainEdit = false;
			AddOrEdit = "Edit";
			// ShowData selects the record's values in spinners that onCreate has already filled.
			ShowData();
		} else if (!AddOrEdit.equals("Edit")) {
			AddOrEdit = "Add";
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LLHeading);
			TextView txtViewHeading = (TextView) findViewById(R.id.lblHeading);
			// In Add mode the heading shows the level picked on the Location tab, drawn in yellow
			// on dark green.
			txtViewHeading.setText(QCHelper.SelectedLevel);
			linearLayout.setBackgroundColor(Color.parseColor("#003300"));
			txtViewHeading.setTextColor(Color.YELLOW);
		}
	}

	private void AddItemsToCategory() {
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbCategory);
		// The listener is attached before the adapter is set, so the first selection event that
		// the adapter causes is the one skipped below.
		pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// skip the selection event fired when the adapter is first set
			boolean isFirstTime = true;

			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// ShowData disables this spinner after choosing the record's category, so that
				// selection does not rebuild the group list a second time; ShowData rebuilds it
				// itself.
				if (isFirstTime == false && adapter.isEnabled()) {
					AddItemsForChecklist();
				}
				isFirstTime = false;
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		// If the query throws, close is skipped and the spinner gets only what was read, plus the
		// placeholder.
		tblWpChkListCategoryArrayList pData = new tblWpChkListCategoryArrayList(this);
		try {
			pData.open();
			pData.querySelectAll();
			pData.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Position 0 is always the placeholder with ID 0, and btnSubmit_click rejects position 0.
		pData.add(0, new tblWpChkListCategory(0, "Select"));
		ArrayAdapter<tblWpChkListCategory> spinnerArrayAdapter = new ArrayAdapter<tblWpChkListCategory>(this, android.R.layout.simple_spinner_item, pData);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(spinnerArrayAdapter);
	}

	private void AddItemsForChecklist() {
		// The path is switched back to the master database because Submit switches it to the
		// project database, and ShowData calls this method again later.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbCheckList);
		int CategoryID = ((tblWpChkListCategory) ((Spinner) findViewById(R.id.cmbCategory)).getSelectedItem()).CategoryID;
		tblWpChkListGroupArrayList pData = new tblWpChkListGroupArrayList(this);
		try {
			pData.open();
			pData.GetChklists(CategoryID);
			pData.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The group placeholder also has ID 0 and sits at position 0, which is the position Submit
		// rejects.
		pData.add(0, new tblWpChkListGroup(0, 0, "Select"));
		// The multiline layout is used for both the closed view and the dropdown.
		ArrayAdapter<tblWpChkListGroup> spinnerArrayAdapter = new ArrayAdapter<tblWpChkListGroup>(this, R.layout.multiline_spinner_dropdown_item, pData);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		pSpinner.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Makers and sub contractors pick the checker from the project's checkers; for anyone else the
	 * spinner stays empty and hidden.
	 */
	private void AddItemsForIntimateTo() {
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbIntimateTo);
		if (QCHelper.ActiveUser.IsSubContractor() || QCHelper.ActiveUser.IsMaker()) {
			// The checkers are copied into a new list, so adding the placeholder does not change
			// QCHelper.CheckerUsersArrayList.
			tblUsersArrayList pUsers = new tblUsersArrayList();
			pUsers.addAll(QCHelper.CheckerUsersArrayList);
			tblUsers pObj = new tblUsers();
			// uid 0 marks the placeholder, and Submit refuses a checker with uid 0.
			pObj.uid = 0;
			pObj.FirstName = "Select";
			pUsers.add(0, pObj);
			ArrayAdapter<tblUsers> spinnerArrayAdapter = new ArrayAdapter<tblUsers>(this, android.R.layout.simple_spinner_item, pUsers);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pSpinner.setAdapter(spinnerArrayAdapter);
		} else {
			pSpinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows QCHelper.tblWpMain; its category and group stay fixed.
	 */
	private void ShowData() {
		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbCategory);
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbCheckList);
		Spinner cmbIntimateTo = (Spinner) findViewById(R.id.cmbIntimateTo);
		// Lookups below match by ID, not by position. If no entry matches, the spinner keeps its
		// current selection.
		pMainWork = QCHelper.tblWpMain;
		((EditText) findViewById(R.id.txtLocation)).setText(pMainWork.Location1);
		for (int i = 0; i < cmbCategory.getCount(); i++) {
			if (((tblWpChkListCategory) cmbCategory.getItemAtPosition(i)).CategoryID == pMainWork.CategoryID) {
				cmbCategory.setSelection(i);
				break;
			}
		}
		// The group list must be rebuilt for the record's category before its GroupID can be found
		// in it.
		AddItemsForChecklist();
		for (int i = 0; i < cmbCheckList.getCount(); i++) {
			if (((tblWpChkListGroup) cmbCheckList.getItemAtPosition(i)).GroupID == pMainWork.GroupID) {
				cmbCheckList.setSelection(i);
				break;
			}
		}
		cmbCategory.setEnabled(false);
		cmbCheckList.setEnabled(false);
		// For users who are neither makers nor sub contractors this spinner has no adapter, its
		// count is 0 and the loop does nothing.
		for (int i = 0; i < cmbIntimateTo.getCount(); i++) {
			if (((tblUsers) cmbIntimateTo.getItemAtPosition(i)).uid == pMainWork.IntimatedTo) {
				cmbIntimateTo.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast; nothing is written until all
	 * of them pass. An edit is written only when the location text or the checker changed.
	 */
	public void btnSubmit_click(View view) throws Exception {
		// A sub contractor counts as a maker throughout this method.
		boolean _isMaker = QCHelper.ActiveUser.IsSubContractor() || QCHelper.ActiveUser.IsMaker();
		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbCategory);
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbCheckList);
		EditText txtLocation = (EditText) findViewById(R.id.txtLocation);
		Spinner cmbIntimateTo = (Spinner) findViewById(R.id.cmbIntimateTo);

		if (cmbCategory.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cmbCheckList.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a check list group", Toast.LENGTH_SHORT).show();
			return;
		}
		tblUsers intimatedToUser = null;
		if (_isMaker) {
			intimatedToUser = (tblUsers) cmbIntimateTo.getSelectedItem();
			// The item is null when the spinner has no adapter and uid is 0 for the placeholder;
			// both stop the submit.
			if (intimatedToUser == null || intimatedToUser.uid == 0) {
				Toast.makeText(getApplicationContext(), "Please select Intimated / Assigned User", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0) {
			Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
			return;
		}
		// In debug builds a permit can be saved without a location.
		if (QCHelper.IsDebug == false && QCHelper.level1ID == 0) {
			Toast.makeText(getApplicationContext(), "Please select a location from 'SELECT LOCATION' tab", Toast.LENGTH_SHORT).show();
			return;
		}
		// From here on every read and write goes to the project database, including the max-ID
		// lookup below.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		// A new permit always counts as changed.
		boolean _isModified = true;
		if (AddOrEdit.equals("Add")) {
			if (_isMaker == false) {
				Toast.makeText(getApplicationContext(), "No permission to raise a work permit.", Toast.LENGTH_SHORT).show();
				return;
			}
			pMainWork = new tblWpWorkMain();
			// The max IDs are loaded into QCHelper.tblMaxIDs first, and the next main ID is taken
			// from them. After the insert, WpMaxID is stored back so that the next permit gets a
			// higher ID.
			QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
			pMainWork.MainID = QCHelper.GetNextMainID(this, "Wp");
			pMainWork.Status = "New";
			// NewRec "Yes" makes QCUploadData insert this row on the server rather than update it.
			pMainWork.NewRec = "Yes";
			pMainWork.Cycle = 0;
			tblWpChkListGroup _chklistGroup = (tblWpChkListGroup) cmbCheckList.getSelectedItem();
			pMainWork.PrjID = QCHelper.ActiveProject.PID;
			pMainWork.CategoryID = ((tblWpChkListCategory) cmbCategory.getSelectedItem()).CategoryID;
			pMainWork.GroupID = _chklistGroup.GroupID;
			pMainWork.OrigDate = QCHelper.GetCurrentDateTime();
			pMainWork.ChkListItemName = _chklistGroup.GroupName;
			pMainWork.RaisedBy = (int) QCHelper.ActiveUser.uid;
		} else {
			// The comparison uses the trimmed text, so adding only trailing spaces to "Block A"
			// does not count as a change. The checker is compared only for makers, which keeps
			// intimatedToUser from being read while it is null.
			_isModified = !txtLocation.getText().toString().trim().equals(pMainWork.Location1)
					|| (_isMaker && intimatedToUser.uid != pMainWork.IntimatedTo);
		}
		// Only makers overwrite the contractor and the checker; other users keep the values
		// already stored in the record.
		if (_isMaker) {
			pMainWork.Contractor = QCHelper.ActiveUser.CompanyID;
			pMainWork.IntimatedTo = (int) intimatedToUser.uid;
		}
		pMainWork.Location1 = txtLocation.getText().toString();
		// Every submit, whether add or edit, restamps the checker, time, tablet and all six level
		// IDs. An edit therefore moves the permit to the location currently selected.
		pMainWork.ChkdBy = (int) QCHelper.ActiveUser.uid;
		pMainWork.ChkdDate = QCHelper.GetCurrentDateTime();
		pMainWork.TabID = QCHelper.Settings.TabID;
		pMainWork.Level1ID = QCHelper.level1ID;
		pMainWork.Level2ID = QCHelper.Level2ID;
		pMainWork.Level3ID = QCHelper.Level3ID;
		pMainWork.Level4ID = QCHelper.Level4ID;
		pMainWork.Level5ID = QCHelper.Level5ID;
		pMainWork.Level6ID = QCHelper.Level6ID;
		pMainWork.isExiting = true;
		// The item screen reads the permit and its checklist name from these static fields.
		QCHelper.tblWpMain = pMainWork;
		QCHelper.SelectedCheckList = pMainWork.ChkListItemName;

		tblWpWorkMainArrayList pMainWorkList = new tblWpWorkMainArrayList(this);
		if (AddOrEdit.equals("Add")) {
			pMainWorkList.open();
			pMainWorkList.AddWpWorkMain(pMainWork);
			pMainWorkList.close();
			QCHelper.tblMaxIDs.WpMaxID = pMainWork.MainID;
			QCHelper.UpdateMaxIDs(this);
			Toast.makeText(getApplicationContext(), "Data has been submitted successfully!", Toast.LENGTH_SHORT).show();
		} else if (_isModified) {
			// Modified "Yes" puts the row in the modified list that UploadWp sends as an update.
			pMainWork.Modified = "Yes";
			pMainWorkList.open();
			pMainWorkList.UpdateWpWorkMain(pMainWork);
			pMainWorkList.close();
			Toast.makeText(getApplicationContext(), "Data has been submitted successfully!", Toast.LENGTH_SHORT).show();
		}
		// The item screen opens even when an unchanged edit wrote nothing.
		startActivity(new Intent(this, QCWpInspectionSubAct.class));
	}
}
