/*
 * Confirms an inspection when the user taps confirm. btnConfirm_click first confirms every item of
 * the inspection through ConfirmQaItems or ConfirmHsItems, which report whether any item is
 * re-opened. It then stamps the main record with the notes, user, time, new status and raised
 * cycle, and writes it back. HSE records are converted to a tblQaWorkMain copy with
 * QCQAInspectionSubAct.CopyFields so one code path sets the fields, then copied back into
 * QCHelper.tblHsMain for the HSE update.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWorkSub;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblPivotChkListImage;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblPivotHsImage;
import com.garbemex.tables.tblPivotHsImageArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblQaWorkSub;
import com.garbemex.tables.tblQaWorkSubArrayList;

import java.sql.SQLException;

/**
 * Confirms the inspection in QCHelper.tblQaMain (QCHelper.tblHsMain for the HSE task) with the
 * user's notes, which queues it and its items and new photos for upload. The checker's confirm
 * closes it, or re-opens it when an item was re-opened; the maker's confirm of a re-opened
 * inspection opens it for the checker again.
 */
public class QCConfirmAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcconfirm);
	}

	public void btnConfirm_click(View view) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean IsHs = QCHelper.TaskSelected.startsWith("HSE");
		tblQaWorkMain tbl = IsHs ? QCQAInspectionSubAct.CopyFields(QCHelper.tblHsMain, new tblQaWorkMain()) : QCHelper.tblQaMain;
		// Keys the items to this inspection, e.g. PrjID 5, MainID 12, TabID 3 gives " PrjID=5 And
		// MainID=12 And TabID=3".
		String Where = " PrjID=" + tbl.PrjID + " And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID;
		try {
			// Items are confirmed before the main record because their re-open state decides the
			// main record's status.
			boolean IsReOpen = IsHs ? ConfirmHsItems(Where) : ConfirmQaItems(Where);

			tbl.Notes = ((EditText) findViewById(R.id.txtConfNotes)).getText().toString();
			tbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
			tbl.ChkdDate = QCHelper.GetCurrentDateTime();
			// For a checker, any re-opened item gives "Re-Open" with no close date, else "Closed"
			// with CloseDate equal to ChkdDate; for makers and subcontractors only "Re-Open"
			// changes, to "Open".
			if (!QCHelper.ActiveUser.IsSubContractor() && !QCHelper.ActiveUser.IsMaker()) {
				tbl.Status = IsReOpen ? "Re-Open" : "Closed";
				if (!IsReOpen) {
					tbl.CloseDate = tbl.ChkdDate;
				}
			} else if (tbl.Status.equals("Re-Open")) {
				tbl.Status = "Open";
			}
			// Raised by one, like each item's cycle, e.g. 2 becomes 3.
			tbl.Cycle = tbl.Cycle + 1;
			tbl.Modified = "Yes";
			tbl.Confirmed = "Yes";
			if (IsHs) {
				tblHsWorkMainArrayList pMainList = new tblHsWorkMainArrayList(this);
				pMainList.open();
				pMainList.UpdateHsWorkMain(QCQAInspectionSubAct.CopyFields(tbl, QCHelper.tblHsMain));
				pMainList.close();
			} else {
				tblQaWorkMainArrayList pMainList = new tblQaWorkMainArrayList(this);
				pMainList.open();
				pMainList.UpdateQaWorkMain(tbl);
				pMainList.close();
			}

			// Reached only when every write succeeded; an SQLException skips this and leaves the
			// screen open.
			QCHelper.ReturnFromConfirm = true;
			finish();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each item and the images new for it are confirmed, with the cycle raised by one. Returns
	 * true when an item is re-opened.
	 */
	private boolean ConfirmQaItems(String Where) throws SQLException {
		boolean IsReOpen = false;
		tblQaWorkSubArrayList pSubList = new tblQaWorkSubArrayList(this);
		pSubList.open();
		pSubList.QuerySelectAll4SelectedLocation(Where);
		for (tblQaWorkSub rec : pSubList) {
			// Once an item reads exactly "Re-Open", the flag stays true for the remaining items.
			IsReOpen = IsReOpen || rec.CurrentStatus.equals("Re-Open");
			rec.Cycle = rec.Cycle + 1;
			rec.Modified = "Yes";
			rec.Confirmed = "Yes";
			pSubList.UpdateQaWorkSub(rec);
			// A fresh image list per item loads only that item's images flagged as new and marks
			// each one confirmed.
			tblPivotChkListImageArrayList pImages = new tblPivotChkListImageArrayList(this);
			pImages.open();
			pImages.GetNewRecordsAreYes(rec);
			for (tblPivotChkListImage img : pImages) {
				pImages.MarkAsConfirmed(img);
			}
			pImages.close();
		}
		pSubList.close();
		return IsReOpen;
	}

	/**
	 * Same steps as ConfirmQaItems, on the HSE item and HSE image tables.
	 */
	private boolean ConfirmHsItems(String Where) throws SQLException {
		boolean IsReOpen = false;
		tblHsWorkSubArrayList pSubList = new tblHsWorkSubArrayList(this);
		pSubList.open();
		pSubList.QuerySelectAll4SelectedLocation(Where);
		for (tblHsWorkSub rec : pSubList) {
			IsReOpen = IsReOpen || rec.CurrentStatus.equals("Re-Open");
			rec.Cycle = rec.Cycle + 1;
			rec.Modified = "Yes";
			rec.Confirmed = "Yes";
			pSubList.UpdateHsWorkSub(rec);
			tblPivotHsImageArrayList pImages = new tblPivotHsImageArrayList(this);
			pImages.open();
			pImages.GetNewRecordsAreYes(rec);
			for (tblPivotHsImage img : pImages) {
				pImages.MarkAsConfirmed(img);
			}
			pImages.close();
		}
		pSubList.close();
		return IsReOpen;
	}
}
