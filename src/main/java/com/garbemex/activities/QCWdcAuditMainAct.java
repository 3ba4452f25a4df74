package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWdcWorkMainAuditTrail;
import com.garbemex.tables.tblWdcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWpWorkMainAuditTrail;
import com.garbemex.tables.tblWpWorkMainAuditTrailArrayList;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The audit trail of the record the report screen handed over, newest first: QCHelper.tblWpMain's
 * for the Wp task, else QCHelper.tblWdcMain's. The layout is QCAuditMainAct's.
 */
public class QCWdcAuditMainAct extends Activity {

	private ArrayList<String> Rows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcauditmain);
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try {
			if (QCHelper.TaskSelected.startsWith("Wp")) {
				tblWpWorkMainAuditTrailArrayList pList = new tblWpWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblWpMain);
				pList.close();
				for (tblWpWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			} else {
				tblWdcWorkMainAuditTrailArrayList pList = new tblWdcWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblWdcMain);
				pList.close();
				for (tblWdcWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ListView lvAuditTrail = (ListView) findViewById(R.id.lvAuditTrail);
		lvAuditTrail.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Rows));
	}

	/**
	 * One line per revision: date, status, who made it (read from the master users) and the notes.
	 */
	private void AddRow(String ChkdDate, String Status, int ChkdBy, String Notes) throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsersArrayList pUsers = new tblUsersArrayList(this);
		pUsers.open();
		pUsers.GetUserDetails(ChkdBy);
		pUsers.close();
		String ChkdByName = "";
		for (tblUsers pUser : pUsers)
			ChkdByName = pUser.FirstName + " " + pUser.LastName;
		Rows.add(ChkdDate + "   " + Status + "\nBy: " + ChkdByName + "\nNotes: " + Notes);
	}
}
