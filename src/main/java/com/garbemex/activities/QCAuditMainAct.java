/*
 * Fills a list view with one text line per revision of the record selected by
 * QCHelper.TaskSelected. onCreate picks one of six audit-trail list types by the task's prefix,
 * loads the rows for the matching QCHelper record, and passes each row to AddRow. AddRow looks up
 * the reviser's name and appends a formatted string to Rows, which the adapter then shows.
 * QCHelper.PathFileDbQCop is a shared global, so each step sets it to the project or master path
 * before it opens a table.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblHsWorkMainAuditTrail;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblMatWorkMainAuditTrail;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkMainAuditTrail;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblRFIWorkMainAuditTrail;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWdcWorkMainAuditTrail;
import com.garbemex.tables.tblWdcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWpWorkMainAuditTrail;
import com.garbemex.tables.tblWpWorkMainAuditTrailArrayList;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The audit trail of the record the report screen handed over, newest first. The task chooses the
 * record: QCHelper.tblMatMain for Mat, tblHsMain for HSE, tblRfiMain for RFI, tblWdcMain for Wdc,
 * tblWpMain for Wp, else tblQaMain.
 */
public class QCAuditMainAct extends Activity {

	/**
	 * Filled only by AddRow during onCreate, before the adapter is built, so the list shows rows
	 * in the order the audit-trail query returned them.
	 */
	private ArrayList<String> Rows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcauditmain);
		String Task = QCHelper.TaskSelected;
		// The audit-trail lists are opened under the project path; AddRow later switches this
		// global to the master path.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try {
			if (Task.startsWith("Mat")) {
				tblMatWorkMainAuditTrailArrayList pList = new tblMatWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblMatMain);
				// Each list is closed before its loop because AddRow switches the shared path and
				// opens the users table; the loaded rows stay in pList.
				pList.close();
				for (tblMatWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			} else if (Task.startsWith("HSE")) {
				tblHsWorkMainAuditTrailArrayList pList = new tblHsWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblHsMain);
				pList.close();
				for (tblHsWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			} else if (Task.startsWith("RFI")) {
				tblRFIWorkMainAuditTrailArrayList pList = new tblRFIWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblRfiMain);
				pList.close();
				for (tblRFIWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			} else if (Task.startsWith("Wdc")) {
				tblWdcWorkMainAuditTrailArrayList pList = new tblWdcWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblWdcMain);
				pList.close();
				for (tblWdcWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			} else if (Task.startsWith("Wp")) {
				tblWpWorkMainAuditTrailArrayList pList = new tblWpWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblWpMain);
				pList.close();
				for (tblWpWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			} else {
				tblQaWorkMainAuditTrailArrayList pList = new tblQaWorkMainAuditTrailArrayList(this);
				pList.open();
				pList.GetAuditTrails(QCHelper.tblQaMain);
				pList.close();
				for (tblQaWorkMainAuditTrail pRow : pList)
					AddRow(pRow.ChkdDate, pRow.Status, pRow.ChkdBy, pRow.Notes);
			}
		} catch (SQLException e) {
			// On a database error the rows added so far are kept, and the list view below is still
			// set up, so the screen shows a partial or empty trail.
			e.printStackTrace();
		}
		ListView lvAuditTrail = (ListView) findViewById(R.id.lvAuditTrail);
		// simple_list_item_1 shows each string as-is, so the two newlines in every row make a
		// three-line entry.
		lvAuditTrail.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Rows));
	}

	/**
	 * One line per revision: date, status, who made it (read from the master users) and the notes.
	 */
	private void AddRow(String ChkdDate, String Status, int ChkdBy, String Notes) throws SQLException {
		// Set on every call because users are read from the master database, whichever path the
		// caller left set.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsersArrayList pUsers = new tblUsersArrayList(this);
		pUsers.open();
		pUsers.GetUserDetails(ChkdBy);
		pUsers.close();
		// Stays empty when no user matches ChkdBy; if several match, the last one's name is kept.
		String ChkdByName = "";
		for (tblUsers pUser : pUsers)
			ChkdByName = pUser.FirstName + " " + pUser.LastName;
		// For status "Closed", user "A B" and notes "ok", the row reads: the date, three spaces,
		// "Closed", then "By: A B" and "Notes: ok" on their own lines.
		Rows.add(ChkdDate + "   " + Status + "\nBy: " + ChkdByName + "\nNotes: " + Notes);
	}
}
