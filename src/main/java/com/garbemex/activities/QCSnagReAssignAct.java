/*
 * Saves the contractor picked in the reassign spinner onto the snag held in QCHelper.tblSnag,
 * stamped as checked by the active user and marked modified. It then writes the snag and an audit
 * row, each through its own list that is opened and closed, and closes the screen. A SQL failure
 * leaves the screen open with a toast.
 */
package com.garbemex.activities;

import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblUsers;

import java.sql.SQLException;

/**
 * QCReassignAct's screen for the snag held in QCHelper.tblSnag: the same contractor list, but the
 * choice is saved on the snag with an audit row.
 */
public class QCSnagReAssignAct extends QCReassignAct {

	@Override
	public void btnReAssign_click(View v) {
		// QCHelper.PathFileDbQCop is shared state, so it is pointed at the project database before
		// either list opens.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblDefects tbl = QCHelper.tblSnag;
		tblUsers user = (tblUsers) ((Spinner) findViewById(R.id.cmbNcReAssignTo)).getSelectedItem();
		// A null selection or a user with uid 0 saves nothing and leaves the screen open.
		if (user == null || user.uid == 0) {
			return;
		}
		tbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
		tbl.ChkdDate = QCHelper.GetCurrentDateTime();
		tbl.ReAssignedTo = (int) user.uid;
		tbl.Contractor = user.CompanyID;
		tbl.Modified = "Y";
		try {
			tblDefectsArrayList arrayList = new tblDefectsArrayList(this);
			arrayList.open();
			try {
				arrayList.UpdateWork(tbl);
			} finally {
				arrayList.close();
			}
			// The audit row is written only after the snag update returns; an exception there
			// skips the audit row and finish.
			tblDefAuditTrailArrayList auditList = new tblDefAuditTrailArrayList(this);
			auditList.open();
			try {
				auditList.addAuditTrial(tbl);
			} finally {
				auditList.close();
			}
			finish();
		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(this, "Save failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
