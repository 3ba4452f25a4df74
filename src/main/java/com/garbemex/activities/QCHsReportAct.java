/*
 * Lists HSE inspection records from the project database as cards and routes each card's actions
 * to other screens. onResume and every later status pick rebuild the list through
 * PrepareAndExecute: it queries by mode, role and status, clears the container, and adds one
 * MakeCard card per record that is not skipped. Cards and buttons pass their record on through
 * QCHelper.tblHsMain. DeleteHs removes a record's photo rows, items and header, then rebuilds the
 * list. QCHelper.PathFileDbQCop is switched between databases around each step, and GroupName
 * moves it to the master database and back for every card.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblHsWorkMain;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblHsWorkSub;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblHseGroup;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblPivotHsImageArrayList;

import java.sql.SQLException;

/**
 * The Report tab of the HSE task: QCReportAct's list over the HSE tables. A card opens the items
 * (QCQAInspectionSubAct), and its buttons show the trail (QCAuditMainAct), delete a new inspection
 * and confirm it (QCConfirmAct), with QCReportAct's rules.
 */
public class QCHsReportAct extends Activity {

	// The InternalID of the last record opened here; its card is drawn selected.
	private int InternalID = 0;
	/**
	 * Evaluated once, when the activity object is created, so QCHelper.ActiveUser must already be
	 * set; sub contractors are treated as makers throughout.
	 */
	private boolean IsMaker = QCHelper.ActiveUser.IsSubContractor() || QCHelper.ActiveUser.IsMaker();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcreport);
		Spinner cmbRptStatus = (Spinner) findViewById(R.id.cmbRptStatus);
		// "Select" at position 0 means no status filter.
		cmbRptStatus.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[] { "Select", "New", "Re-Open", "Closed" }));
		cmbRptStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The first event comes when the adapter is attached; onResume already loads the list.
			boolean IsFirstTime = true;

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!IsFirstTime) {
					PrepareAndExecute();
				}
				IsFirstTime = false;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In pending mode the status filter is locked.
		findViewById(R.id.cmbRptStatus).setEnabled(!QCHelper.TaskSelected.equals("HSE_Pending"));
		// Clearing ReturnFromHsSub here keeps QCHsInspectionAct.onResume from switching to this
		// tab again later.
		QCHelper.ReturnFromHsSub = false;
		QCHelper.ReturnFromConfirm = false;
		PrepareAndExecute();
	}

	/**
	 * Pending mode lists what QCSelectTasksAct counted plus the confirmed records. Otherwise makers
	 * see what they raised that waits for them or they last checked, checkers what was intimated
	 * to them, at the selected location and status.
	 */
	private void PrepareAndExecute() {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String Status = ((Spinner) findViewById(R.id.cmbRptStatus)).getSelectedItem().toString();
		// Example: picking "Re-Open" appends " AND Status='Re-Open'"; "Select" appends nothing.
		String qryStatus = Status.equals("Select") ? "" : " AND Status='" + Status + "'";
		long uid = QCHelper.ActiveUser.uid;
		tblHsWorkMainArrayList ptblHsArray = new tblHsWorkMainArrayList(this);
		try {
			ptblHsArray.open();
			if (QCHelper.TaskSelected.equals("HSE_Pending")) {
				ptblHsArray.QueryGetPendingForAction(QCHelper.QryWhere + " OR (Confirmed='Yes')");
			} else if (IsMaker) {
				// Example for a maker with uid 7 filtering New: RaisedBy=7 And (NextActionBy='M'
				// Or ChkdBy=7) AND Status='New'.
				ptblHsArray.QuerySelectAll4SelectedLocation("RaisedBy=" + uid + " And (NextActionBy='M' Or ChkdBy=" + uid + ")" + qryStatus);
			} else {
				ptblHsArray.QuerySelectAll4SelectedLocation("IntimatedTo=" + uid + " And (NextActionBy='C' Or ChkdBy=" + uid + ")" + qryStatus);
			}
			ptblHsArray.close();
		} catch (SQLException e) {
			// A failed query is only printed, so the list is shown as found so far, possibly
			// empty.
			e.printStackTrace();
		}

		LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMain);
		// Old cards are removed first, so each call shows only the current result.
		LL_Rpt_ListMain.removeAllViews();
		if (ptblHsArray.size() == 0) {
			// A level1ID of 0 means no location has been chosen, so that hint is shown instead of
			// "no record".
			Toast.makeText(getApplicationContext(), QCHelper.level1ID > 0 ? "No Record Found !!" : "Please select a location and try.", Toast.LENGTH_LONG).show();
		}
		for (tblHsWorkMain tbl : ptblHsArray) {
			// Closed records are listed only for checkers, while the next action is not the maker's.
			if (tbl.Status.equals("Closed") && (IsMaker || tbl.NextActionBy.equals("M"))) {
				continue;
			}
			LL_Rpt_ListMain.addView(MakeCard(tbl));
		}
	}

	/**
	 * The tag and the click listener both carry the record, so each card acts on its own row.
	 */
	private LinearLayout MakeCard(final tblHsWorkMain tbl) {
		LinearLayout LL_Rpt_Details = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 30;
		LL_Rpt_Details.setLayoutParams(lp);
		LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
		LL_Rpt_Details.setPadding(20, 10, 20, 10);
		LL_Rpt_Details.setTag(tbl);
		// The confirmed background takes precedence over the selected one. The selected background
		// marks the card whose InternalID ShowHsSub stored last.
		LL_Rpt_Details.setBackgroundResource(tbl.Confirmed.equals("Yes") ? R.drawable.border_shadow_confirmed
				: InternalID == tbl.InternalID ? R.drawable.border_shadow_selected : R.drawable.border_shadow);
		LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowHsSub(tbl);
			}
		});

		TextView lblDetails = new TextView(this);
		lblDetails.setTextColor(Color.BLACK);
		// GroupName queries the master database once for each card built.
		lblDetails.setText(tbl.TabID + "/" + tbl.MainID + "   " + tbl.Status + "   " + tbl.ChkdDate + "\n" + GroupName(tbl)
				+ "\nRaised On: " + tbl.OrigDate + "\nLatest Comment: " + tbl.Notes + "\nLocation: " + tbl.Location1);
		LL_Rpt_Details.addView(lblDetails);

		LinearLayout LL_Rpt_Buttons = new LinearLayout(this);
		LL_Rpt_Buttons.setOrientation(LinearLayout.HORIZONTAL);
		LL_Rpt_Details.addView(LL_Rpt_Buttons);
		AddButton(LL_Rpt_Buttons, "Trail").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowAuditTrail(tbl);
			}
		});
		// Delete is offered to the maker for a New record that is not yet with the checker.
		if (IsMaker && tbl.Status.equals("New") && !tbl.NextActionBy.equals("C")) {
			AddButton(LL_Rpt_Buttons, "Delete").setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ConfirmDelete(tbl);
				}
			});
		}
		// Confirm is always created and then hidden, relabelled or disabled by the checks below,
		// which are tried in order.
		Button btnConfirm = AddButton(LL_Rpt_Buttons, "Confirm");
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChkIfAllItemsAttended(tbl);
			}
		});
		// "Syncd": the next action is the other role's; "Queued": already confirmed.
		if (IsMaker && tbl.Status.equals("Closed")) {
			btnConfirm.setVisibility(View.GONE);
		} else if (tbl.NextActionBy.equals(IsMaker ? "C" : "M")) {
			btnConfirm.setText("Syncd");
			btnConfirm.setEnabled(false);
		} else if (tbl.Confirmed.equals("Yes")) {
			btnConfirm.setText("Queued");
			btnConfirm.setEnabled(false);
		}
		return LL_Rpt_Details;
	}

	/**
	 * Zero width with weight 1 splits the row equally among its buttons. A null transformation
	 * method shows the text as written instead of the default button capitals.
	 */
	private Button AddButton(LinearLayout Row, String Text) {
		Button btn = new Button(this);
		btn.setBackgroundResource(R.drawable.button_grey);
		btn.setText(Text);
		btn.setTransformationMethod(null);
		Row.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		return btn;
	}

	/**
	 * Returns the name of the group in the record's category whose GroupID matches, the last match
	 * if there are several, or "" if none matches. It points the shared path back at the project
	 * database for the caller.
	 */
	private String GroupName(tblHsWorkMain tbl) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		String GroupName = "";
		tblHseGroupArrayList pGroups = new tblHseGroupArrayList(this);
		try {
			pGroups.open();
			pGroups.GetChklists(tbl.CategoryID);
			pGroups.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (tblHseGroup pGroup : pGroups) {
			if (pGroup.GroupID == tbl.GroupID) {
				GroupName = pGroup.GroupName;
			}
		}
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		return GroupName;
	}

	/**
	 * Makers may not open closed, checker-bound or confirmed records; checkers may not open
	 * maker-bound or confirmed ones.
	 */
	private void ShowHsSub(tblHsWorkMain tbl) {
		// The record and InternalID are stored even when the record cannot be opened, so that card
		// is drawn selected on the next rebuild.
		QCHelper.tblHsMain = tbl;
		InternalID = tbl.InternalID;
		if (tbl.Confirmed.equals("Yes") || tbl.NextActionBy.equals(IsMaker ? "C" : "M") || (IsMaker && tbl.Status.equals("Closed"))) {
			return;
		}
		startActivity(new Intent(this, QCQAInspectionSubAct.class));
	}

	/**
	 * The trail is loaded only to check that it is not empty; QCAuditMainAct reads the record from
	 * QCHelper.tblHsMain.
	 */
	private void ShowAuditTrail(tblHsWorkMain tbl) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblHsWorkMainAuditTrailArrayList pTrail = new tblHsWorkMainAuditTrailArrayList(this);
		try {
			pTrail.open();
			pTrail.GetAuditTrails(tbl);
			pTrail.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (pTrail.size() > 0) {
			QCHelper.tblHsMain = tbl;
			startActivity(new Intent(this, QCAuditMainAct.class));
		} else {
			Toast.makeText(this, "No Inspection Trail found", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Confirm needs every item answered or closed and at least one new photo among them.
	 */
	private void ChkIfAllItemsAttended(tblHsWorkMain tbl) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		int Attended = 0;
		tblHsWorkSubArrayList pSubs = new tblHsWorkSubArrayList(this);
		tblPivotHsImageArrayList pImages = new tblPivotHsImageArrayList(this);
		try {
			pSubs.open();
			pSubs.QuerySelectAll4SelectedLocation(" PrjID=" + tbl.PrjID + " And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID);
			pSubs.close();
			pImages.open();
			for (tblHsWorkSub pSub : pSubs) {
				if (pSub.Modified.equals("Yes") || pSub.CurrentStatus.equals("Closed")) {
					Attended++;
				}
				pImages.GetNewRecordsAreYes(pSub);
			}
			pImages.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Example: five items, four modified or closed, gives 4 < 5, so the record is blocked. A
		// record with no items passes this check and is then stopped by the photo check.
		if (Attended < pSubs.size()) {
			QCHelper.ShowInformationMessage(this, "All items must be attended");
		} else if (pImages.size() == 0) {
			QCHelper.ShowInformationMessage(this, "Atleast one photo must be taken.");
		} else {
			QCHelper.tblHsMain = tbl;
			startActivity(new Intent(this, QCConfirmAct.class));
		}
	}

	/**
	 * Only "Yes" deletes; "No" has no listener and just closes the dialog.
	 */
	private void ConfirmDelete(final tblHsWorkMain tbl) {
		AlertDialog.Builder AlrtDlg = new AlertDialog.Builder(this);
		AlrtDlg.setMessage("Are you sure you want to delete?");
		AlrtDlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				DeleteHs(tbl);
			}
		});
		AlrtDlg.setNegativeButton("No", null);
		AlrtDlg.show();
	}

	/**
	 * The photo rows of each item, then the items, then the record.
	 */
	private void DeleteHs(tblHsWorkMain tbl) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		// MainID, PrjID and TabID together pick out one record and its items. Example: "MainID=12
		// And PrjID=3 And TabID=5".
		String Filter = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID + " And TabID=" + tbl.TabID;
		try {
			tblHsWorkSubArrayList pSubs = new tblHsWorkSubArrayList(this);
			pSubs.open();
			pSubs.QuerySelectAll4SelectedLocation(Filter);
			// Photo rows are deleted straight through SQLite, with each item's InspID, PrjID and
			// TabID bound to the placeholders.
			QCSQLiteDB pDB = new QCSQLiteDB(this);
			for (tblHsWorkSub pSub : pSubs) {
				pDB.getWritableDatabase().delete("tblPivotHsImage", "InspID=? And PrjID=? And TabID=?",
						new String[] { String.valueOf(pSub.InspID), String.valueOf(pSub.PrjID), String.valueOf(pSub.TabID) });
			}
			pDB.close();
			// Items are deleted only after the loop, because their rows supply the keys of the
			// photo rows; the header goes last.
			pSubs.DeleteRecs(Filter);
			pSubs.close();
			tblHsWorkMainArrayList pMains = new tblHsWorkMainArrayList(this);
			pMains.open();
			pMains.DeleteRecs(Filter);
			pMains.close();
		} catch (SQLException e) {
			// Any failure skips the remaining deletes; the list is rebuilt either way.
			e.printStackTrace();
		}
		PrepareAndExecute();
	}

	public void btnGoHome_click(View v) {
		finish();
	}
}
