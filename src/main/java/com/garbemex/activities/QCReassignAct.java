/*
 * Reassigns the shared NC record QCHelper.tblNcMain to a contractor user. Each resume rebuilds the
 * spinner from QCHelper.ContractorUsersArrayList, with a "Select" entry (uid 0) at index 0. The
 * button copies the chosen user and company onto the record, marks it confirmed and modified,
 * writes it with UpdateWorkMain, and closes the screen.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

public class QCReassignAct extends Activity {

	/**
	 * Captured when the activity object is created, so a later change to QCHelper.tblNcMain is not
	 * seen here; edits mutate that shared object directly.
	 */
	private tblNcWorkMain tbl = QCHelper.tblNcMain;
	private tblUsersArrayList _ReAssignUsersArrayList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ncreassign);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AddItemsForReAssignTo();
	}

	private void AddItemsForReAssignTo() {
		final Spinner pSpinner = (Spinner) findViewById(R.id.cmbNcReAssignTo);
		pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The first selection callback fires when the adapter is set, so it is skipped; the
			// finally clears the flag even if tagging throws.
			private boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (isFirstTime == false) {
						Object pObj = pSpinner.getSelectedItem();
						if (pObj instanceof tblUsers) {
							tblUsers users = (tblUsers) pObj;
							if (users != null) {
								pSpinner.setTag(users.uid);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					isFirstTime = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// A fresh list is built on each resume, so the placeholder is never inserted into the
		// shared contractor list itself.
		_ReAssignUsersArrayList = new tblUsersArrayList();
		_ReAssignUsersArrayList.addAll(QCHelper.ContractorUsersArrayList);
		tblUsers _tempUser = new tblUsers();
		_tempUser.uid = 0;
		_tempUser.FirstName = "Select";
		_ReAssignUsersArrayList.add(0, _tempUser);
		ArrayAdapter<tblUsers> pAdapter = new ArrayAdapter<tblUsers>(this,
				android.R.layout.simple_spinner_item, _ReAssignUsersArrayList);
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(pAdapter);
	}

	public void btnReAssign_click(View v) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		Spinner cmb = (Spinner) findViewById(R.id.cmbNcReAssignTo);
		tblUsers user = (tblUsers) cmb.getSelectedItem();
		// The placeholder (uid 0) or an empty spinner leaves the record untouched.
		if (user == null || user.uid == 0) {
			return;
		}
		tbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
		tbl.ChkdDate = QCHelper.GetCurrentDateTime();
		tbl.ReAssignedTo = (int) user.uid;
		tbl.Contractor = user.CompanyID;
		tbl.Confirmed = "Yes";
		tbl.Modified = "Yes";
		try {
			tblNcWorkMainArrayList arrayList = new tblNcWorkMainArrayList(this);
			arrayList.open();
			// The table is closed even if the update throws; finish() runs only after a successful
			// update.
			try {
				arrayList.UpdateWorkMain(tbl);
			} finally {
				arrayList.close();
			}
			finish();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
