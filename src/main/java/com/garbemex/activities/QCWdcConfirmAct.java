package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblPivotWdcImage;
import com.garbemex.tables.tblPivotWdcImageArrayList;
import com.garbemex.tables.tblPivotWpChkListImage;
import com.garbemex.tables.tblPivotWpChkListImageArrayList;
import com.garbemex.tables.tblWdcWorkMain;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWdcWorkSub;
import com.garbemex.tables.tblWdcWorkSubArrayList;
import com.garbemex.tables.tblWpWorkMain;
import com.garbemex.tables.tblWpWorkMainArrayList;
import com.garbemex.tables.tblWpWorkSub;
import com.garbemex.tables.tblWpWorkSubArrayList;

import java.sql.SQLException;

/**
 * Confirms the WDC in QCHelper.tblWdcMain or, for the Wp task, the work permit in
 * QCHelper.tblWpMain with the user's notes, as QCMatConfirmAct does without its approver: the
 * record, its items and their new photos are queued for upload with the cycle raised by one. The
 * checker's confirm closes a WDC or issues a work permit, or re-opens it when an item was
 * re-opened; the raiser's confirm of a re-opened record opens it for the checker again.
 */
public class QCWdcConfirmAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcconfirm);
	}

	public void btnConfirm_click(View view) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String Notes = ((EditText) findViewById(R.id.txtConfNotes)).getText().toString();
		try {
			if (QCHelper.TaskSelected.startsWith("Wp")) {
				ConfirmWp(Notes);
			} else {
				ConfirmWdc(Notes);
			}
			QCHelper.ReturnFromConfirm = true;
			finish();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void ConfirmWdc(String Notes) throws SQLException {
		tblWdcWorkMain tbl = QCHelper.tblWdcMain;
		boolean IsReOpen = false;
		tblWdcWorkSubArrayList pSubList = new tblWdcWorkSubArrayList(this);
		pSubList.open();
		pSubList.QuerySelectAll4SelectedLocation(" PrjID=" + tbl.PrjID + " And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID);
		for (tblWdcWorkSub rec : pSubList) {
			IsReOpen = IsReOpen || rec.CurrentStatus.equals("Re-Open");
			rec.Cycle = rec.Cycle + 1;
			rec.Modified = "Yes";
			rec.Confirmed = "Yes";
			pSubList.UpdateWdcWorkSub(rec);
			tblPivotWdcImageArrayList pImages = new tblPivotWdcImageArrayList(this);
			pImages.open();
			pImages.GetNewRecordsAreYes(rec);
			for (tblPivotWdcImage img : pImages) {
				pImages.MarkAsConfirmed(img);
			}
			pImages.close();
		}
		pSubList.close();

		tbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
		tbl.ChkdDate = QCHelper.GetCurrentDateTime();
		tbl.Status = NextStatus(tbl.RaisedBy, tbl.Status, IsReOpen, "Closed");
		if (tbl.Status.equals("Closed")) {
			tbl.CloseDate = tbl.ChkdDate;
		}
		tbl.Notes = Notes;
		tbl.Cycle = tbl.Cycle + 1;
		tbl.Modified = "Yes";
		tbl.Confirmed = "Yes";
		tblWdcWorkMainArrayList pMainList = new tblWdcWorkMainArrayList(this);
		pMainList.open();
		pMainList.UpdateWdcWorkMain(tbl);
		pMainList.close();
	}

	private void ConfirmWp(String Notes) throws SQLException {
		tblWpWorkMain tbl = QCHelper.tblWpMain;
		boolean IsReOpen = false;
		tblWpWorkSubArrayList pSubList = new tblWpWorkSubArrayList(this);
		pSubList.open();
		pSubList.QuerySelectAll4SelectedLocation(" PrjID=" + tbl.PrjID + " And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID);
		for (tblWpWorkSub rec : pSubList) {
			IsReOpen = IsReOpen || rec.CurrentStatus.equals("Re-Open");
			rec.Cycle = rec.Cycle + 1;
			rec.Modified = "Yes";
			rec.Confirmed = "Yes";
			pSubList.UpdateWpWorkSub(rec);
			tblPivotWpChkListImageArrayList pImages = new tblPivotWpChkListImageArrayList(this);
			pImages.open();
			pImages.GetNewRecordsAreYes(rec);
			for (tblPivotWpChkListImage img : pImages) {
				pImages.MarkAsConfirmed(img);
			}
			pImages.close();
		}
		pSubList.close();

		tbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
		tbl.ChkdDate = QCHelper.GetCurrentDateTime();
		tbl.Status = NextStatus(tbl.RaisedBy, tbl.Status, IsReOpen, "Issued");
		tbl.Notes = Notes;
		tbl.Cycle = tbl.Cycle + 1;
		tbl.Modified = "Yes";
		tbl.Confirmed = "Yes";
		tblWpWorkMainArrayList pMainList = new tblWpWorkMainArrayList(this);
		pMainList.open();
		pMainList.UpdateWpWorkMain(tbl);
		pMainList.close();
	}

	/**
	 * The checker's confirm gives Done, or Re-Open when an item was re-opened; the raiser's turns
	 * Re-Open into Open and leaves any other status.
	 */
	private String NextStatus(int RaisedBy, String Status, boolean IsReOpen, String Done) {
		if (RaisedBy != QCHelper.ActiveUser.uid) {
			return IsReOpen ? "Re-Open" : Done;
		}
		return Status.equals("Re-Open") ? "Open" : Status;
	}
}
