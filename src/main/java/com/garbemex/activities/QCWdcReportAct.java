/*
 * Shows the current user's work records as a scrolling list of cards and lets the user open,
 * confirm, delete or trace each one. PrepareAndExecute queries the main records into ptblWdcArray.
 * The filter depends on QCHelper.TaskSelected, the user's designation and the status spinner.
 * ExecReportAsync then builds one card per record off the UI thread and hands each card to
 * onProgressUpdate, which appends it to the list. State is shared through QCHelper statics:
 * PathFileDbQCop must point at the right database before any table is opened, and the chosen
 * record is handed to the next screen through QCHelper.tblWdcMain.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotWdcImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWdcGroup;
import com.garbemex.tables.tblWdcGroupArrayList;
import com.garbemex.tables.tblWdcWorkMain;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWdcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWdcWorkSub;
import com.garbemex.tables.tblWdcWorkSubArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the whole list on every resume, so changes made on the sub-inspection, confirm or audit
 * screens show up when the user comes back.
 */
public class QCWdcReportAct extends Activity {

	LinearLayout LL_Rpt_Details;
	private Activity _activity;
	/**
	 * Result of the latest query; each PrepareAndExecute replaces it, and the running
	 * ExecReportAsync iterates it to build the cards.
	 */
	private tblWdcWorkMainArrayList ptblWdcArray;
	/**
	 * InternalID of the card the user last tapped, set in ShowQaSub; the card with a matching
	 * InternalID gets the selected border when the list is rebuilt. Zero means no card is
	 * highlighted.
	 */
	int InternalID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcwdcreport);
		_activity = this;
		AddItemsToStatus();
		TextView el = (TextView) findViewById(R.id.lblRptStatusWdc);
		el.setBackgroundColor(Color.DKGRAY);
		el.setTextColor(Color.WHITE);
		// A fresh screen starts with no highlighted card.
		InternalID = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Spinner s = (Spinner) findViewById(R.id.cmbRptStatusWdc);
		s.setEnabled(true);
		if (QCHelper.TaskSelected.equals("Wdc_Pending")) {
			s.setEnabled(false);
			QCHelper.ReturnFromWdcSub = false;
			PrepareAndExecute();
		} else if (QCHelper.ReturnFromConfirm) {
			PrepareAndExecute();
			QCHelper.ReturnFromConfirm = false;
		} else {
			QCHelper.ReturnFromWdcSub = false;
			PrepareAndExecute();
		}
	}

	/**
	 * Runs the query, clears the list and starts a new background load. It can be called again
	 * while an older load is still running; the older load notices that reportTask has changed and
	 * stops.
	 */
	private void PrepareAndExecute() {
		// Table opens below rely on the shared path; FormInspectionDetails may have left it
		// pointing at the master database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean IsBe = QCHelper.ActiveUser.Designation.equals("Building Engineer");
		boolean IsPM = QCHelper.ActiveUser.Designation.equals("Project Manager");
		Spinner cmbRpt = (Spinner) findViewById(R.id.cmbRptStatusWdc);
		String SelectedStatus = cmbRpt.getSelectedItem().toString();
		String w = "";
		// "Select" is the first spinner entry and means no status filter; any other entry adds,
		// for example, " AND Status='Closed'" to the clause.
		if (SelectedStatus != "Select") {
			w = " AND Status='" + SelectedStatus + "'";
		}
		ptblWdcArray = new tblWdcWorkMainArrayList(this);
		try {
			ptblWdcArray.open();
			if (QCHelper.TaskSelected.equals("Wdc_Pending")) {
				// Pending mode widens the shared QryWhere so that records already confirmed are
				// also listed.
				String wh = QCHelper.QryWhere + " OR" + " (Confirmed='Yes')";
				ptblWdcArray.QueryGetPendingForAction(wh);
			} else {
				String wh = "";
				// Example for a Building Engineer with uid 7 and status New: "RaisedBy=7 And
				// (NextActionBy='M' Or ChkdBy=7) AND Status='New'". Other users get the same shape
				// keyed on IntimatedTo and NextActionBy='C'.
				if (IsBe)
					wh = "RaisedBy=" + QCHelper.ActiveUser.uid + " And ("
							+ "NextActionBy='M' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")" + w;
				else
					wh = "IntimatedTo=" + QCHelper.ActiveUser.uid + " And ("
							+ "NextActionBy='C' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")" + w;
				ptblWdcArray.QuerySelectAll4SelectedLocation(wh);
			}
			// The rows stay in ptblWdcArray after close, so the list object stays usable for the
			// background task.
			ptblWdcArray.close();
		} catch (Exception ex) {
			// A failed query is only printed; ptblWdcArray then keeps whatever it loaded, and an
			// empty result falls into the toast branch below.
			ex.printStackTrace();
		}
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainWdc);
		// Old cards are cleared before the new load starts, so cards from two loads never mix.
		linLayout.removeAllViews();
		RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelWdc);
		int ListCount = 0;
		ListCount = ptblWdcArray.size();
		if (ListCount == 0) {
			// The message depends on whether a level-1 location has been chosen in QCHelper.
			if (QCHelper.level1ID > 0)
				Toast.makeText(getApplicationContext(),
						"No Record Found !!", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(),
						"Please select a location and try.",
						Toast.LENGTH_LONG).show();
			loadingPanel.setVisibility(View.GONE);
		} else {
			loadingPanel.setVisibility(View.VISIBLE);
			// reportTask must be assigned before execute; the new task compares itself with this
			// field before each record and each published card.
			reportTask = new ExecReportAsync();
			reportTask.execute(true, true, true);
		}
	}

	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile ExecReportAsync reportTask;

	/**
	 * Builds the card views in doInBackground, publishes them one at a time, and hides the loading
	 * panel when it finishes.
	 */
	public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {
			boolean IsBe = QCHelper.ActiveUser.Designation.equals("Building Engineer");
			boolean IsPM = QCHelper.ActiveUser.Designation.equals("Project Manager");
			int i = 0;
			// Iterates the shared ptblWdcArray that PrepareAndExecute filled just before starting
			// this task.
			for (tblWdcWorkMain tblWdcWorkMain : ptblWdcArray) {
				if (this != reportTask) break; // a newer load replaced this one
				// Closed records are hidden from Building Engineers in all cases; for other users
				// they are hidden only when NextActionBy is "M". Example: a Project Manager sees a
				// Closed record with NextActionBy "C" but not one with "M".
				if (tblWdcWorkMain.Status.equals("Closed")
						&& (IsBe || tblWdcWorkMain.NextActionBy.equals("M")))
					continue;
				try {
					// Declared final so that the click listeners below can read the record from
					// its tag.
					final LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams sParamsDt = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					// i counts the cards built so far, so only the second and later cards get the
					// 30-pixel gap above them.
					if (i > 0)
						sParamsDt.topMargin = 30;
					i += 1;
					LL_Rpt_Details.setLayoutParams(sParamsDt);
					LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
					// The tag carries the record itself; every listener on this card reads it back
					// from here.
					LL_Rpt_Details.setTag(tblWdcWorkMain);
					LL_Rpt_Details.setPadding(20, 10, 20, 10);
					LL_Rpt_Details
							.setBackgroundResource(R.drawable.border_shadow);
					// The borders are applied in order, so a confirmed record shows the confirmed
					// border even when it is also the last one tapped.
					if (InternalID == tblWdcWorkMain.InternalID)
						LL_Rpt_Details
								.setBackgroundResource(R.drawable.border_shadow_selected);
					if (tblWdcWorkMain.Confirmed.equals("Yes"))
						LL_Rpt_Details
								.setBackgroundResource(R.drawable.border_shadow_confirmed);
					// Tapping anywhere on the card opens the sub-inspection screen, unless
					// ShowQaSub refuses.
					LL_Rpt_Details
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									tblWdcWorkMain tag = (tblWdcWorkMain) LL_Rpt_Details
											.getTag();
									try {
										ShowQaSub(tag);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					// Header row: tv1 shows the id, tv2 the status and tv3 the checked date. Each
					// has weight 1, so they share the row width equally.
					LinearLayout LL_Rpt_Center = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_Center.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_Center.setOrientation(LinearLayout.HORIZONTAL);
					TextView tv1 = new TextView(_activity.getApplicationContext());
					tv1.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
					tv1.setTextColor(Color.BLUE);
					TextView tv2 = new TextView(_activity.getApplicationContext());
					tv2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					TextView tv3 = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					tv3.setGravity(Gravity.RIGHT);
					tv3.setLayoutParams(sParams);
					tv3.setTextSize(12);
					tv3.setTextColor(Color.BLACK);
					LinearLayout LL_Rpt_BottomC = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_BottomC
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_BottomC
							.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_BottomC.setPadding(0, 5, 0, 5);
					// Inspection name row, filled from the group lookup in FormInspectionDetails.
					TextView lInspectionName = new TextView(_activity
							.getApplicationContext());
					lInspectionName.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lInspectionName.setTextColor(Color.BLACK);
					LinearLayout LL_Rpt_updtBy = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_updtBy.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_updtBy.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_updtBy.setPadding(0, 5, 0, 5);
					TextView cmntUpdtBy = new TextView(_activity
							.getApplicationContext());
					cmntUpdtBy.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					cmntUpdtBy.setTextColor(Color.BLACK);
					LinearLayout LL_Rpt_RaisedOn = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_RaisedOn.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_RaisedOn.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_RaisedOn.setPadding(0, 5, 0, 5);
					TextView RaisedOn = new TextView(_activity
							.getApplicationContext());
					RaisedOn.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					RaisedOn.setTextColor(Color.BLACK);
					LinearLayout LL_Rpt_Comment = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_Comment.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_Comment.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Comment.setPadding(0, 5, 0, 5);
					TextView Comment = new TextView(_activity
							.getApplicationContext());
					Comment.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					Comment.setTextColor(Color.BLACK);
					LinearLayout LL_Rpt_ActionedBy = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_ActionedBy.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_ActionedBy.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_ActionedBy.setPadding(0, 5, 0, 5);
					TextView Raised = new TextView(_activity
							.getApplicationContext());
					Raised.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					Raised.setTextColor(Color.BLACK);
					LinearLayout LL_Rpt_IntmtedTo = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_IntmtedTo
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_IntmtedTo
							.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_IntmtedTo.setPadding(0, 5, 0, 5);
					TextView IntmtedTo = new TextView(_activity
							.getApplicationContext());
					IntmtedTo.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					IntmtedTo.setTextColor(Color.BLACK);
					LinearLayout LL_Rpt_BottomMost = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_BottomMost
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_BottomMost
							.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_BottomMost.setPadding(0, 5, 0, 10);
					LinearLayout LL_Trail_Col = new LinearLayout(
							_activity.getApplicationContext());
					LL_Trail_Col.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					LL_Trail_Col.setOrientation(LinearLayout.HORIZONTAL);
					LL_Trail_Col.setGravity(Gravity.LEFT);
					// The min sizes are zeroed so that padding alone sets the button size. A null
					// transformation method stops the theme from upper-casing the label.
					Button btnTrail = new Button(_activity.getApplicationContext());
					btnTrail.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					btnTrail.setBackgroundResource(R.drawable.button_blue);
					btnTrail.setTextColor(Color.parseColor("#4067B6"));
					btnTrail.setText("Trail");
					btnTrail.setTextSize(12);
					btnTrail.setMinHeight(0);
					btnTrail.setMinimumHeight(0);
					btnTrail.setMinWidth(0);
					btnTrail.setMinimumWidth(0);
					btnTrail.setPadding(50, 20, 50, 20);
					btnTrail.setTransformationMethod(null);
					btnTrail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tblWdcWorkMain tag = (tblWdcWorkMain) LL_Rpt_Details
									.getTag();
							try {
								ShowAuditTrail(tag);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					LinearLayout LL_Delete_Col = new LinearLayout(
							_activity.getApplicationContext());
					LL_Delete_Col.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					LL_Delete_Col.setOrientation(LinearLayout.HORIZONTAL);
					LL_Delete_Col.setGravity(Gravity.CENTER);
					// Built for every card, but it is attached below only for Building Engineers
					// on New records.
					Button btnDelete = new Button(_activity.getApplicationContext());
					btnDelete.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					btnDelete.setBackgroundResource(R.drawable.button_brown);
					btnDelete.setTextColor(Color.parseColor("#833524"));
					btnDelete.setText("Delete");
					btnDelete.setTextSize(12);
					btnDelete.setMinHeight(0);
					btnDelete.setMinimumHeight(0);
					btnDelete.setMinWidth(0);
					btnDelete.setMinimumWidth(0);
					btnDelete.setPadding(50, 20, 50, 20);
					btnDelete.setTransformationMethod(null);
					btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tblWdcWorkMain tag = (tblWdcWorkMain) LL_Rpt_Details
									.getTag();
							try {
								ConfirmDelete(tag);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					LinearLayout LL_Confirm_Col = new LinearLayout(
							_activity.getApplicationContext());
					LL_Confirm_Col.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					LL_Confirm_Col.setOrientation(LinearLayout.HORIZONTAL);
					LL_Confirm_Col.setGravity(Gravity.RIGHT);
					// Final so it can be captured by its listener; SetConfirmButton may relabel,
					// disable or hide it before display.
					final Button btnConfirm = new Button(
							_activity.getApplicationContext());
					btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					btnConfirm.setBackgroundResource(R.drawable.button_grey);
					btnConfirm.setTextColor(Color.BLACK);
					btnConfirm.setText("Confirm");
					btnConfirm.setTextSize(12);
					btnConfirm.setMinHeight(0);
					btnConfirm.setMinimumHeight(0);
					btnConfirm.setMinWidth(0);
					btnConfirm.setMinimumWidth(0);
					btnConfirm.setPadding(50, 20, 50, 20);
					btnConfirm.setTransformationMethod(null);
					// Confirming first checks that every sub item has been attended; only then
					// does it open the confirm screen.
					btnConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tblWdcWorkMain tag = (tblWdcWorkMain) LL_Rpt_Details
									.getTag();
							try {
								ChkIfAllItemsAttended(tag);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Location row, shown above the buttons
					LinearLayout LL_Rpt_Location = new LinearLayout(
							_activity.getApplicationContext());
					LL_Rpt_Location
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_Location.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Location.setPadding(0, 5, 0, 5);
					TextView Location = new TextView(_activity
							.getApplicationContext());
					Location.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					Location.setTextSize(11);
					Location.setTextColor(Color.BLACK);
					// Runs before the card is shown, so the button already has its final label and
					// enabled state.
					SetConfirmButton(btnConfirm, tblWdcWorkMain);
					// Example: TabID 2 and MainID 15 display as "2/15".
					tv1.setText(tblWdcWorkMain.TabID + "/"
							+ tblWdcWorkMain.MainID);
					String status = tblWdcWorkMain.Status;
					tv2.setText(status);
					// A Closed record is green until it is confirmed and black afterwards. New is
					// blue, Re-Open is magenta, and any other status is black.
					if (status.equals("Closed")) {
						if (tblWdcWorkMain.Confirmed.equals("Yes"))
							tv2.setTextColor(Color.BLACK);
						else
							tv2.setTextColor(Color.GREEN);
					} else if (status.equals("New"))
						tv2.setTextColor(Color.BLUE);
					else if (status.equals("Re-Open"))
						tv2.setTextColor(Color.MAGENTA);
					else
						tv2.setTextColor(Color.BLACK);
					String UpDate = tblWdcWorkMain.ChkdDate;
					tv3.setText(UpDate);
					RaisedOn.setText("Raised On: " + tblWdcWorkMain.OrigDate);
					String CmntDatas = "Latest Comment: "
							+ tblWdcWorkMain.Notes;
					Comment.setText(CmntDatas);
					// This lookup switches QCHelper.PathFileDbQCop to the master path. The user
					// lookups that follow run with that setting, and MakeLocation sets the project
					// path again.
					String inspectionName = FormInspectionDetails(tblWdcWorkMain.GroupID);
					lInspectionName.setText(inspectionName);
					// ChkdBy, RaisedBy and IntimatedTo are each resolved to "FirstName LastName",
					// or to an empty string when no user row is found.
					String LatestUpdatedBy = FindLastUpdatedBy(tblWdcWorkMain.ChkdBy);
					CmntDatas = "Last updated by: " + LatestUpdatedBy;
					cmntUpdtBy.setText(CmntDatas);
					CmntDatas = "BE: "
							+ FindLastUpdatedBy(tblWdcWorkMain.RaisedBy);
					Raised.setText(Html.fromHtml(CmntDatas));
					CmntDatas = "PM: "
							+ FindLastUpdatedBy(tblWdcWorkMain.IntimatedTo);
					IntmtedTo.setText(CmntDatas);
					String Locations = MakeLocation(tblWdcWorkMain.Level1ID,
							tblWdcWorkMain.Level2ID, tblWdcWorkMain.Level3ID,
							tblWdcWorkMain.Level4ID, tblWdcWorkMain.Level5ID,
							tblWdcWorkMain.Level6ID);
					Location.setText(Locations);
					// The rows are stacked in this order: header, inspection, raised on, BE, PM,
					// last updated by, comment, location, buttons.
					LL_Rpt_Details.addView(LL_Rpt_Center);
					LL_Rpt_Details.addView(LL_Rpt_BottomC);
					LL_Rpt_Details.addView(LL_Rpt_RaisedOn);
					LL_Rpt_Details.addView(LL_Rpt_ActionedBy);
					LL_Rpt_Details.addView(LL_Rpt_IntmtedTo);
					LL_Rpt_Details.addView(LL_Rpt_updtBy);
					LL_Rpt_Details.addView(LL_Rpt_Comment);
					LL_Rpt_Details.addView(LL_Rpt_Location);
					LL_Rpt_Details.addView(LL_Rpt_BottomMost);
					LL_Rpt_Center.addView(tv1);
					LL_Rpt_Center.addView(tv2);
					LL_Rpt_Center.addView(tv3);
					LL_Rpt_BottomC.addView(lInspectionName);
					LL_Rpt_RaisedOn.addView(RaisedOn);
					LL_Rpt_updtBy.addView(cmntUpdtBy);
					LL_Rpt_ActionedBy.addView(Raised);
					LL_Rpt_IntmtedTo.addView(IntmtedTo);
					LL_Rpt_Comment.addView(Comment);
					LL_Rpt_BottomMost.addView(LL_Trail_Col);
					// Delete is offered only to a Building Engineer, and only on a New record
					// whose next action is not "C".
					if (IsBe) {
						if (!tblWdcWorkMain.Status.equals("Closed")
								&& !tblWdcWorkMain.NextActionBy.equals("C")
								&& tblWdcWorkMain.Status.equals("New"))
							LL_Rpt_BottomMost.addView(LL_Delete_Col);
					}
					LL_Rpt_BottomMost.addView(LL_Confirm_Col);
					LL_Trail_Col.addView(btnTrail);
					LL_Delete_Col.addView(btnDelete);
					LL_Confirm_Col.addView(btnConfirm);
					LL_Rpt_Location.addView(Location);
					// Hands the finished card to onProgressUpdate on the UI thread.
					publishProgress(LL_Rpt_Details);
				} catch (Exception e) {
					// A failure on one record is shown as a toast on the UI thread, and the loop
					// carries on with the next record.
					String ErrMsg = e.getMessage();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), ErrMsg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			// onPostExecute ignores this value.
			return 1;
		}

		@Override
		protected void onProgressUpdate(LinearLayout... progressVal) {
			// Cards published by a load that has since been replaced are dropped instead of being
			// added to the new list.
			if (this == reportTask)
				AddSingleRow(progressVal[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			Done();
		}
	}

	/**
	 * Appends one card to the end of the list container, so cards appear in query order.
	 */
	private void AddSingleRow(LinearLayout linLayout) {
		try {
			LinearLayout ll = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainWdc);
			ll.addView(linLayout);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the loading spinner; any failure is reported as a toast instead of being thrown.
	 */
	private void Done() {
		try {
			RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelWdc);
			loadingPanel.setVisibility(View.GONE);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the status filter. "Select" is entry 0 and is the default, meaning no filter.
	 */
	private void AddItemsToStatus() {
		Spinner spinnerProgress = (Spinner) findViewById(R.id.cmbRptStatusWdc);
		// Spinner Drop down elements
		List<String> lst = new ArrayList<String>();
		lst.add("Select");
		lst.add("New");
		lst.add("Re-Open");
		lst.add("Closed");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lst);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerProgress.setAdapter(dataAdapter);
		spinnerProgress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The spinner fires a selection callback when it is first laid out. That call is
			// skipped because onResume already does the initial load; later picks reload the list.
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				if (!isFirstTime) {
					PrepareAndExecute();
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Builds the location path from up to six level names joined by "->", skipping any id of 0 or
	 * less. Example: ids 5,0,9,0,0,0 give "Name5->Name9". If level 1 is 0 and level 2 is not, the
	 * text starts with "->".
	 */
	private String MakeLocation(long level1id, long level2id, long level3id,
			long level4id, long level5id, long level6id) {
		// The table opens below need the project path, which FormInspectionDetails switches away
		// from.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String loc = "";
		if (level1id > 0) {
			String w = " Level1ID=" + level1id;
			tblLevel1ArrayList ptblLevel1Array = new tblLevel1ArrayList(this);
			try {
				ptblLevel1Array.open();
				String lName = ptblLevel1Array.GetLevelName(w);
				loc = loc + lName;
				ptblLevel1Array.close();
			} catch (SQLException e) {
			}
		}
		if (level2id > 0) {
			String w = " Level2ID=" + level2id;
			tblLevel2ArrayList ptblLevel2Array = new tblLevel2ArrayList(this);
			try {
				ptblLevel2Array.open();
				String lName = ptblLevel2Array.GetLevelName(w);
				loc = loc + "->" + lName;
				ptblLevel2Array.close();
			} catch (SQLException e) {
			}
		}
		if (level3id > 0) {
			String w = " Level3ID=" + level3id;
			tblLevel3ArrayList ptblLevel3Array = new tblLevel3ArrayList(this);
			try {
				ptblLevel3Array.open();
				String lName = ptblLevel3Array.GetLevelName(w);
				loc = loc + "->" + lName;
				ptblLevel3Array.close();
			} catch (SQLException e) {
			}
		}
		if (level4id > 0) {
			String w = " Level4ID=" + level4id;
			tblLevel4ArrayList ptblLevel4Array = new tblLevel4ArrayList(this);
			try {
				ptblLevel4Array.open();
				String lName = ptblLevel4Array.GetLevelName(w);
				loc = loc + "->" + lName;
				ptblLevel4Array.close();
			} catch (SQLException e) {
			}
		}
		if (level5id > 0) {
			String w = " Level5ID=" + level5id;
			tblLevel5ArrayList ptblLevel5Array = new tblLevel5ArrayList(this);
			try {
				ptblLevel5Array.open();
				String lName = ptblLevel5Array.GetLevelName(w);
				loc = loc + "->" + lName;
				ptblLevel5Array.close();
			} catch (SQLException e) {
			}
		}
		if (level6id > 0) {
			String w = " Level6ID=" + level6id;
			tblLevel6ArrayList ptblLevel6Array = new tblLevel6ArrayList(this);
			try {
				ptblLevel6Array.open();
				String lName = ptblLevel6Array.GetLevelName(w);
				loc = loc + "->" + lName;
				ptblLevel6Array.close();
			} catch (SQLException e) {
			}
		}
		return loc;
	}

	/**
	 * Loads the user rows for UserID and joins first and last name. If several rows come back, the
	 * last one wins; if there are none, or the load fails, the result is an empty string.
	 */
	private String FindLastUpdatedBy(int UserID) {
		tblUsersArrayList ptblUsersArray;
		String RetVal = "";
		ptblUsersArray = new tblUsersArrayList(this);
		try {
			ptblUsersArray.open();
			ptblUsersArray.GetUserDetails(UserID);
			ptblUsersArray.close();
			// The rows are read after close, from the list that GetUserDetails filled.
			for (tblUsers tblUsers1 : ptblUsersArray) {
				RetVal = tblUsers1.FirstName + " " + tblUsers1.LastName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return RetVal;
	}

	/**
	 * Same pattern as FindLastUpdatedBy, applied to company rows: returns compName of the last row
	 * loaded for ContrID, or an empty string.
	 */
	private String FindContractorName(int ContrID) {
		tblCompanyArrayList ptblCompanyArray;
		String RetVal = "";
		ptblCompanyArray = new tblCompanyArrayList(this);
		try {
			ptblCompanyArray.open();
			ptblCompanyArray.GetCompanyDetails(ContrID);
			ptblCompanyArray.close();
			for (tblCompany tblCompany1 : ptblCompanyArray) {
				RetVal = tblCompany1.compName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return RetVal;
	}

	/**
	 * Counts the sub items that share the record's PrjID, MainID and TabID, and opens the confirm
	 * screen only when every one is attended. Example: 4 items with 3 attended shows "All items
	 * must be attended". With 0 items, 0 equals 0, so the confirm screen opens.
	 */
	private void ChkIfAllItemsAttended(final tblWdcWorkMain tbl) {
		int TotalItms = 0;
		int ItmsAttended = 0;
		String whFrTotal = "";
		whFrTotal = " PrjID=" + tbl.PrjID;
		whFrTotal += " And MainID=" + tbl.MainID;
		whFrTotal += " And TabID=" + tbl.TabID;
		tblWdcWorkSubArrayList ptblWdcWorkSubArray = new tblWdcWorkSubArrayList(
				this);
		tblWdcWorkSubArrayList ptblWdcWorkSubArray1 = new tblWdcWorkSubArrayList(
				this);
		try {
			ptblWdcWorkSubArray1.open();
			ptblWdcWorkSubArray1.QuerySelectAll4SelectedLocation(whFrTotal);
			ptblWdcWorkSubArray1.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		TotalItms = ptblWdcWorkSubArray1.size();
		for (tblWdcWorkSub ptblWdcWorkSub : ptblWdcWorkSubArray1) {
			// An item counts as attended if it was modified, is closed, or has Status_Cont "NA";
			// any one of these is enough.
			if (ptblWdcWorkSub.Modified.equals("Yes")
					|| ptblWdcWorkSub.CurrentStatus.equals("Closed"))
				ItmsAttended += 1;
			else if (ptblWdcWorkSub.Status_Cont.equals("NA"))
				ItmsAttended += 1;
			// GetNewRecordsAreYes is called once for every item, whether or not the item counted
			// as attended.
			tblPivotWdcImageArrayList ptblPivotWdcImageArray = new tblPivotWdcImageArrayList(
					this);
			try {
				ptblPivotWdcImageArray.open();
				ptblPivotWdcImageArray
						.GetNewRecordsAreYes(ptblWdcWorkSub);
				ptblPivotWdcImageArray.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (ItmsAttended == TotalItms) {
			ShowConfirm(tbl);
		} else {
			QCHelper.ShowInformationMessage(this,
					"All items must be attended");
		}
	}

	/**
	 * Sets the Confirm button to match who acts next. For a Building Engineer, Closed hides it,
	 * NextActionBy "C" shows "Syncd" and a confirmed record shows "Queued". For other users, "M"
	 * shows "Syncd" and a confirmed record shows "Queued". In every other case it stays "Confirm"
	 * and enabled. ShowQaSub blocks navigation under the same conditions.
	 */
	private void SetConfirmButton(Button btnReceive, tblWdcWorkMain tblWdcMain) {
		boolean IsBe = QCHelper.ActiveUser.Designation.equals("Building Engineer");
		boolean IsPM = QCHelper.ActiveUser.Designation.equals("Project Manager");
		try {
			if (IsBe) {
				if (tblWdcMain.Status.equals("Closed")) {
					btnReceive.setVisibility(View.GONE);
					return;
				}
				if (tblWdcMain.NextActionBy.equals("C")) {
					btnReceive.setText("Syncd");
					btnReceive.setEnabled(false);
					return;
				}
				// "Queued" is reached only when the earlier checks did not return, so "Syncd"
				// takes priority over "Queued".
				if (tblWdcMain.Confirmed.equals("Yes")) {
					btnReceive.setText("Queued");
					btnReceive.setEnabled(false);
				}
			} else {
				if (tblWdcMain.NextActionBy.equals("M")) {
					btnReceive.setText("Syncd");
					btnReceive.setEnabled(false);
					return;
				}
				if (tblWdcMain.Confirmed.equals("Yes")) {
					btnReceive.setText("Queued");
					btnReceive.setEnabled(false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the group name for GroupID. It leaves QCHelper.PathFileDbQCop pointing at the
	 * master path, so callers that need project tables must set the path again.
	 */
	private String FormInspectionDetails(int GroupID) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		String InspectionName = "";
		tblWdcGroupArrayList ptblWdcGroupArray = new tblWdcGroupArrayList(this);
		try {
			ptblWdcGroupArray.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblWdcGroup SingleRec = ptblWdcGroupArray.GetSingleRec(GroupID);
		ptblWdcGroupArray.close();
		InspectionName = SingleRec.GroupName;
		return InspectionName;
	}

	/**
	 * Records the tapped record and its InternalID first, so the card is highlighted on the next
	 * rebuild even when navigation is refused below.
	 */
	private void ShowQaSub(tblWdcWorkMain tblWdcMain) {
		QCHelper.tblWdcMain = tblWdcMain;
		InternalID = tblWdcMain.InternalID;
		boolean IsBe = QCHelper.ActiveUser.Designation.equals("Building Engineer");
		boolean IsPM = QCHelper.ActiveUser.Designation.equals("Project Manager");
		if (IsBe) {
			if (tblWdcMain.Status.equals("Closed"))
				return;
			if (tblWdcMain.NextActionBy.equals("C"))
				return;
			if (tblWdcMain.Confirmed.equals("Yes"))
				return;
		} else {
			if (tblWdcMain.NextActionBy.equals("M"))
				return;
			if (tblWdcMain.Confirmed.equals("Yes"))
				return;
		}
		// The Intent carries no extras; the chosen record is left in QCHelper.tblWdcMain, set
		// above.
		Intent NextPage = new Intent(this, QCWdcSubInspectionAct.class);
		startActivity(NextPage);
	}

	/**
	 * Opens the audit screen only when at least one trail row exists for the record; otherwise it
	 * shows a toast.
	 */
	private void ShowAuditTrail(tblWdcWorkMain tblWdcMain) {
		if (IsAuditFound(tblWdcMain)) {
			QCHelper.tblWdcMain = tblWdcMain;
			Intent NextPage = new Intent(this, QCWdcAuditMainAct.class);
			startActivity(NextPage);
		} else
			Toast.makeText(this, "No Inspection Trail found", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Hands the record over through QCHelper.tblWdcMain and opens the confirm screen; the list
	 * reloads in onResume when the user comes back.
	 */
	private void ShowConfirm(tblWdcWorkMain tblWdcMain) {
		QCHelper.tblWdcMain = tblWdcMain;
		Intent NextPage = new Intent(this, QCWdcConfirmAct.class);
		startActivity(NextPage);
	}

	/**
	 * Closes this screen and returns to the previous activity in the back stack.
	 */
	public void btnGoHome_click(View v) {
		finish();
	}

	/**
	 * Loads the trail rows for the record from the project path and reports whether there are any.
	 * A failed load counts as none found.
	 */
	private boolean IsAuditFound(tblWdcWorkMain tblWdcMain) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean Retval = false;
		tblWdcWorkMainAuditTrailArrayList ptblWdcTrailsArray = new tblWdcWorkMainAuditTrailArrayList(
				this);
		try {
			ptblWdcTrailsArray.open();
			ptblWdcTrailsArray.GetAuditTrails(tblWdcMain);
			ptblWdcTrailsArray.close();
			if (ptblWdcTrailsArray.size() > 0) {
				Retval = true;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return Retval;
	}

	/**
	 * Asks for confirmation before deleting; "No" only dismisses the dialog.
	 */
	private void ConfirmDelete(final tblWdcWorkMain tbl) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to delete?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							DeleteChkList(tbl);
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the image rows for each sub item first, then the sub items, then the main record.
	 * All are keyed on PrjID and TabID, with InspID for images and MainID for the rest; example
	 * clause: "MainID=12 And PrjID=3 And TabID=2". Any SQLException stops the remaining deletes
	 * and skips the reload.
	 */
	private void DeleteChkList(tblWdcWorkMain tbl) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String qry = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID
				+ " And TabID=" + tbl.TabID;
		tblWdcWorkSubArrayList ptblWdcSubArray = new tblWdcWorkSubArrayList(this);
		try {
			ptblWdcSubArray.open();
			// The sub items are loaded before anything is deleted, because their InspIDs are
			// needed to select the image rows.
			ptblWdcSubArray.QuerySelectAll4SelectedLocation(qry);
			tblPivotWdcImageArrayList ptblPivotWdcImageArray = new tblPivotWdcImageArrayList(
					this);
			ptblPivotWdcImageArray.open();
			for (tblWdcWorkSub tblWdcSub : ptblWdcSubArray) {
				String qry1 = "InspID=" + tblWdcSub.InspID + " And PrjId="
						+ tblWdcSub.PrjID + " And TabID=" + tblWdcSub.TabID;
				ptblPivotWdcImageArray.DeleteRecs(qry1);
			}
			ptblPivotWdcImageArray.close();
			// The same clause removes every sub item of this record.
			ptblWdcSubArray.DeleteRecs(qry);
			ptblWdcSubArray.close();
			tblWdcWorkMainArrayList ptblWdcMainArray = new tblWdcWorkMainArrayList(
					this);
			ptblWdcMainArray.open();
			ptblWdcMainArray.DeleteRecs(qry);
			ptblWdcMainArray.close();
			// Reloads the list so that the deleted card disappears; this runs only when every
			// delete succeeded.
			PrepareAndExecute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
