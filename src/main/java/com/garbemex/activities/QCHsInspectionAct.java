/*
 * Builds an HSE inspection header from a category, a checklist group, an intimated user and the
 * current location, and saves it to the project database. onCreate loads categories from the
 * master database, and each category pick reloads the group spinner through AddItemsForChecklist.
 * btnSubmit_click validates the form, draws the next main ID, inserts the record and advances the
 * stored maximum ID. It then hands the record to QCQAInspectionSubAct through QCHelper.tblHsMain.
 * QCHelper.PathFileDbQCop is a shared global, pointed at the master or project database before
 * each database step.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblHsWorkMain;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHseCategory;
import com.garbemex.tables.tblHseCategoryArrayList;
import com.garbemex.tables.tblHseGroup;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

/**
 * The Register tab of the HSE task: QCQAInspectionAct's form over the HSE tables. A maker or sub
 * contractor picks category, checklist group, location and the user intimated; Submit stores the
 * inspection and opens its items in QCQAInspectionSubAct.
 */
public class QCHsInspectionAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcqainspection);
		QCHelper.HsInspectionAct = this;
		// The category and group lists live in the master database, so the shared path must point
		// there before any table is opened.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		final Spinner cmbCategory = (Spinner) findViewById(R.id.cmbCategory);
		tblHseCategoryArrayList pCategories = new tblHseCategoryArrayList(this);
		// A query error is only printed; the spinner still gets its placeholder, so the form stays
		// usable.
		try {
			pCategories.open();
			pCategories.querySelectAll();
			pCategories.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblHseCategory pCategory = new tblHseCategory();
		pCategory.CategoryName = "Select";
		// The placeholder sits at position 0, and btnSubmit_click rejects a category by that
		// position.
		pCategories.add(0, pCategory);
		cmbCategory.setAdapter(new ArrayAdapter<tblHseCategory>(this, android.R.layout.simple_spinner_dropdown_item, pCategories));
		// Fills the group spinner for the placeholder before any pick, so it always holds at least
		// its own "Select" entry.
		AddItemsForChecklist(0);
		// Every category pick replaces the group adapter, which resets the group choice to its
		// placeholder.
		cmbCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				AddItemsForChecklist(((tblHseCategory) cmbCategory.getSelectedItem()).CategoryID);
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});

		// Only makers and sub contractors raise inspections, so only they get the checkers.
		Spinner cmbIntimateTo = (Spinner) findViewById(R.id.cmbIntimateTo);
		if (QCHelper.ActiveUser.IsSubContractor() || QCHelper.ActiveUser.IsMaker()) {
			tblUsersArrayList pUsers = new tblUsersArrayList();
			// The shared checker list is copied into a new list, so inserting the placeholder at
			// position 0 leaves QCHelper.CheckerUsersArrayList unchanged.
			pUsers.addAll(QCHelper.CheckerUsersArrayList);
			tblUsers pUser = new tblUsers();
			pUser.FirstName = "Select";
			// At submit, any selected user whose uid is 0 is rejected.
			pUsers.add(0, pUser);
			cmbIntimateTo.setAdapter(new ArrayAdapter<tblUsers>(this, android.R.layout.simple_spinner_dropdown_item, pUsers));
		} else {
			// The hidden spinner has no adapter and no selected item. The permission check in
			// btnSubmit_click must therefore stay ahead of the intimated-user check, which reads
			// that item.
			cmbIntimateTo.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.lblIntimateTo)).setText("Intimated To");
		QCHelper.TextViewSelectedLocation = (TextView) findViewById(R.id.lblHeading);
		QCHelper.UpdateSelectedLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the items of a new inspection, the tab bar shows the Report tab.
		if (QCHelper.ReturnFromHsSub) {
			// The flag is cleared before the switch, so later resumes of this tab do not switch
			// again.
			QCHelper.ReturnFromHsSub = false;
			QCHelper.QCTabBarAct.pTabHost.setCurrentTab(3);
		}
	}

	/**
	 * Replaces the group spinner's adapter with the groups of CategoryID plus a leading
	 * placeholder, so the selection returns to "Select" each time.
	 */
	private void AddItemsForChecklist(int CategoryID) {
		// Submit leaves the shared path on the project database, so it is pointed back at the
		// master database before the groups are read.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblHseGroupArrayList pGroups = new tblHseGroupArrayList(this);
		try {
			pGroups.open();
			pGroups.GetChklists(CategoryID);
			pGroups.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblHseGroup pGroup = new tblHseGroup();
		pGroup.GroupName = "Select";
		pGroups.add(0, pGroup);
		((Spinner) findViewById(R.id.cmbCheckList)).setAdapter(new ArrayAdapter<tblHseGroup>(this, R.layout.multiline_spinner_dropdown_item, pGroups));
	}

	/**
	 * The checks run in QCQAInspectionAct's order and stop at the first failure with a toast.
	 */
	public void btnSubmit_click(View view) throws Exception {
		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbCategory);
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbCheckList);
		Spinner cmbIntimateTo = (Spinner) findViewById(R.id.cmbIntimateTo);
		String Msg = "";
		// Position 0 in each spinner is its placeholder. The checks stop at the first failure, and
		// nothing is written unless all of them pass.
		if (cmbCategory.getSelectedItemPosition() == 0) {
			Msg = "Please select a category";
		} else if (cmbCheckList.getSelectedItemPosition() == 0) {
			Msg = "Please select a check list group";
		} else if (!QCHelper.ActiveUser.IsSubContractor() && !QCHelper.ActiveUser.IsMaker()) {
			Msg = "No permission to raise an inspection.";
		} else if (((tblUsers) cmbIntimateTo.getSelectedItem()).uid == 0) {
			Msg = "Please select Intimated / Assigned User";
		} else if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0) {
			Msg = "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab";
		} else if (QCHelper.IsDebug == false && QCHelper.level1ID == 0) {
			Msg = "Please select a location from 'SELECT LOCATION' tab";
		}
		if (Msg.length() > 0) {
			Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
			return;
		}

		// IDs and the new record go to the project database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblHseGroup pGroup = (tblHseGroup) cmbCheckList.getSelectedItem();
		tblHsWorkMain pMainWork = new tblHsWorkMain();
		// The max-ID record is read fresh before the next main ID is drawn. After the insert it is
		// written back with HsMaxID set to the new ID, so the next submit draws a later ID.
		QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
		pMainWork.MainID = QCHelper.GetNextMainID(this, "HS");
		// Status New, NewRec Yes and Cycle 0 mark a freshly raised local record.
		pMainWork.Status = "New";
		pMainWork.NewRec = "Yes";
		pMainWork.Cycle = 0;
		pMainWork.PrjID = QCHelper.ActiveProject.PID;
		pMainWork.CategoryID = ((tblHseCategory) cmbCategory.getSelectedItem()).CategoryID;
		pMainWork.GroupID = pGroup.GroupID;
		pMainWork.ChkListItemName = pGroup.GroupName;
		pMainWork.OrigDate = QCHelper.GetCurrentDateTime();
		pMainWork.RaisedBy = (int) QCHelper.ActiveUser.uid;
		pMainWork.Contractor = QCHelper.ActiveUser.CompanyID;
		pMainWork.IntimatedTo = (int) ((tblUsers) cmbIntimateTo.getSelectedItem()).uid;
		pMainWork.Location1 = ((EditText) findViewById(R.id.txtLocation)).getText().toString();
		// Checker and check date start as the raiser and the raise time.
		pMainWork.ChkdBy = (int) QCHelper.ActiveUser.uid;
		pMainWork.ChkdDate = pMainWork.OrigDate;
		pMainWork.TabID = QCHelper.Settings.TabID;
		pMainWork.Level1ID = QCHelper.level1ID;
		pMainWork.Level2ID = QCHelper.Level2ID;
		pMainWork.Level3ID = QCHelper.Level3ID;
		pMainWork.Level4ID = QCHelper.Level4ID;
		pMainWork.Level5ID = QCHelper.Level5ID;
		pMainWork.Level6ID = QCHelper.Level6ID;
		pMainWork.isExiting = true;

		tblHsWorkMainArrayList pMainWorkList = new tblHsWorkMainArrayList(this);
		pMainWorkList.open();
		pMainWorkList.AddHsWorkMain(pMainWork);
		pMainWorkList.close();
		QCHelper.tblMaxIDs.HsMaxID = pMainWork.MainID;
		QCHelper.UpdateMaxIDs(this);

		// QCQAInspectionSubAct reads the record from QCHelper.tblHsMain and the group name from
		// SelectedCheckList.
		QCHelper.tblHsMain = pMainWork;
		QCHelper.SelectedCheckList = pMainWork.ChkListItemName;
		Toast.makeText(getApplicationContext(), "Data has been submitted successfully!", Toast.LENGTH_SHORT).show();
		// This screen is not finished, so backing out of the items returns here, and onResume can
		// move to the Report tab.
		startActivity(new Intent(this, QCQAInspectionSubAct.class));
	}
}
