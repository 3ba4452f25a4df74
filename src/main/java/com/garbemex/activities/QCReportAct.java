/*
 * Shows a list of QA inspection records as cards, filtered by the signed-in user's role and by an
 * optional status chosen in a spinner. Each resume, and each later spinner change, runs
 * PrepareAndExecute. It queries the project database into ptblQaArray and starts an
 * ExecReportAsync task, which builds one card per record off the UI thread and passes each card to
 * the UI thread to be added. From a card the user can open the record's sub-items, view its audit
 * trail, delete a New record, or confirm it once every item is attended and at least one photo
 * exists. Records and database paths are shared with other screens through static QCHelper fields,
 * so PathFileDbQCop must point at the right database before each table is opened.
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
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkSub;
import com.garbemex.tables.tblQaWorkSubArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation", "deprecation"})
public class QCReportAct extends Activity {

	LinearLayout LL_Rpt_Details;
	// Kept so the background task can reach the application context when it builds card views.
	private Activity _activity;
	// Each PrepareAndExecute assigns a fresh list here before starting a new task; a task already
	// running keeps iterating the list it started with, because its for-each reads the field only
	// once.
	private tblQaWorkMainArrayList ptblQaArray;
	// InternalID of the record last tapped in ShowQaSub; the card with the same InternalID is
	// drawn with the selected border. onCreate resets it to zero.
	int InternalID = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before AddItemsToStatus and the findViewById calls below look up
		// their views.
		setContentView(R.layout.activity_qcreport);

		_activity = this;
		// Attaches the status choices and the listener before onResume runs its first load,
		// because that load reads the spinner's selected item.
		AddItemsToStatus();

		TextView lblRptStatus = (TextView) findViewById(R.id.lblRptStatus);
		lblRptStatus.setBackgroundColor(Color.DKGRAY);
		lblRptStatus.setTextColor(Color.WHITE);
		InternalID = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Spinner cmbRptStatus = (Spinner) findViewById(R.id.cmbRptStatus);
		cmbRptStatus.setEnabled(true);

		// In pending mode the query ignores the status filter, so the spinner is disabled. Every
		// branch reloads the list and differs only in which QCHelper return flags it clears.
		if (QCHelper.TaskSelected.equals("QA_Pending")) {
			cmbRptStatus.setEnabled(false);
			QCHelper.ReturnFromQaSub = false;
			PrepareAndExecute();
		} else {
			// ReturnFromConfirm is cleared only after the reload, and this branch leaves
			// ReturnFromQaSub as it is.
			if (QCHelper.ReturnFromConfirm == true) {
				PrepareAndExecute();
				QCHelper.ReturnFromConfirm = false;
			} else {
				QCHelper.ReturnFromQaSub = false;
				PrepareAndExecute();
			}
		}
	}

	// Builds the filter for the current role and status and loads the matching rows into
	// ptblQaArray. It then clears the card list and either reports an empty result or starts a new
	// ExecReportAsync that replaces any load still running.
	private void PrepareAndExecute() {

		// Points the shared database path at the project database before the work table is opened,
		// since FormInspectionDetails leaves it on the master database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean IsMaker = QCHelper.ActiveUser.IsMaker();

		Spinner cmbRptStatus = (Spinner) findViewById(R.id.cmbRptStatus);
		String itemSelected = cmbRptStatus.getSelectedItem().toString();

		String qryStatus = "";
		// The spinner's items are the literals added in AddItemsToStatus, and String.toString
		// returns the same object, so this reference comparison matches the placeholder. Any real
		// status adds a clause; for example, Closed gives " AND Status='Closed'".
		if (itemSelected != "Select") {
			qryStatus = " AND Status='" + itemSelected + "'";
		}

		ptblQaArray = new tblQaWorkMainArrayList(this);
		try {
			ptblQaArray.open();
			if (QCHelper.TaskSelected.equals("QA_Pending") == true) {

				// Pending mode uses the shared QryWhere, also lists confirmed records, and does
				// not apply the status clause.
				String qryPending = QCHelper.QryWhere + " OR (Confirmed='Yes')";
				ptblQaArray.QueryGetPendingForAction(qryPending);

			} else {

				// Makers and subcontractors see records they raised that are with the maker or
				// that they last checked. For example, uid 7 with New selected gives RaisedBy=7
				// And (NextActionBy='M' Or ChkdBy=7) AND Status='New'.
				if (IsContractor == true
						|| IsMaker == true) {

					ptblQaArray
					.QuerySelectAll4SelectedLocation("RaisedBy="
							+ QCHelper.ActiveUser.uid
							+ " And (NextActionBy='M' Or ChkdBy="
							+ QCHelper.ActiveUser.uid + ")"
							+ qryStatus);
				} else {
					// Checkers see records intimated to them that are waiting for the checker
					// ('C') or that they last checked.
					ptblQaArray
					.QuerySelectAll4SelectedLocation("IntimatedTo="
							+ QCHelper.ActiveUser.uid
							+ " And (NextActionBy='C' Or ChkdBy="
							+ QCHelper.ActiveUser.uid + ")"
							+ qryStatus);

				}

			}
			// The table is closed before the background task reads the list; the task only
			// iterates the rows already loaded here.
			ptblQaArray.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMain);
		// Old cards are removed before a new load. Cards published later by a replaced task are
		// dropped in onProgressUpdate.
		LL_Rpt_ListMain.removeAllViews();


		RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
		// An empty result never starts a task, so the loading panel is hidden here. The message
		// separates a missing location (level1ID not positive) from a real empty result.
		if (ptblQaArray.size() == 0) {
			if(QCHelper.level1ID>0){
				Toast.makeText(getApplicationContext(),
						"No Record Found !!", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please select a location and try.", Toast.LENGTH_LONG).show();
			}
			loadingPanel.setVisibility(View.GONE);
		} else {
			loadingPanel.setVisibility(View.VISIBLE);
			// Assigning the field before execute lets any earlier task see that it is no longer
			// current, so it stops at its next record.
			employeeLoader = new ExecReportAsync();
			employeeLoader.execute(true,true,true);

		}

	}

	// Fills the status spinner with a Select placeholder and three statuses whose text goes
	// directly into the Status filter, and reloads the list on later selections.
	private void AddItemsToStatus() {

		Spinner cmbRptStatus = (Spinner) findViewById(R.id.cmbRptStatus);

		List<String> cmbRptStatus_List = new ArrayList<String>();
		cmbRptStatus_List.add("Select");
		cmbRptStatus_List.add("New");
		cmbRptStatus_List.add("Re-Open");
		cmbRptStatus_List.add("Closed");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cmbRptStatus_List);

		// Drop down layout style - list view with radio button
		dataAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		cmbRptStatus.setAdapter(dataAdapter);

		cmbRptStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The first selection event fires when the adapter is attached; onResume already loads the list
			boolean IsFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> parent,
					View selectedItemView, int position, long id) {
				// Any later selection reloads the list with the newly chosen status filter.
				if(!this.IsFirstTime){
					PrepareAndExecute();
				}
				this.IsFirstTime= false;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	// Called from onPostExecute to hide the loading panel; if the panel cannot be found, the error
	// is shown as a short toast.
	private void Done() {
		try{
			RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
			loadingPanel.setVisibility(View.GONE);

		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile ExecReportAsync employeeLoader;

	// Builds one card per record in doInBackground and passes each finished card through
	// publishProgress, so cards appear one at a time on the UI thread while the rest are still
	// being built.
	public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {
			// The role flags are read once per load. They decide which records are skipped, which
			// rows a card has and whether Delete is offered.
			boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
			boolean IsMaker = QCHelper.ActiveUser.IsMaker();

			// Counts only cards actually built, so skipped closed records add no spacing: the
			// first card shown gets no top margin and every later card gets 30.
			int counter=0;
			for (tblQaWorkMain tbl : ptblQaArray) {
				if (this != employeeLoader) break; // a newer load replaced this one
				// Closed records are only listed for checkers when the next action is not with the maker
				if (tbl.Status.equals("Closed")) {
					if (IsContractor == false && IsMaker == false
							&& !tbl.NextActionBy.equals("M")) {
					} else {
						continue;
					}
				}

				try {
					// Card views are created with the application context on this background
					// thread and are attached to the screen only on the UI thread.
					LinearLayout LL_Rpt_Details = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if (counter > 0) {
						lp.topMargin = 30;
					}
					counter++;

					LL_Rpt_Details.setLayoutParams(lp);
					LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
					// The record is stored as the card's tag; each click listener reads it back
					// from the tag when clicked.
					LL_Rpt_Details.setTag(tbl);
					LL_Rpt_Details.setPadding(20, 10, 20, 10);
					LL_Rpt_Details
					.setBackgroundResource(R.drawable.border_shadow);
					// Background order matters: a confirmed record's border overrides the selected
					// border, which in turn overrides the default.
					if (InternalID == tbl.InternalID) {
						LL_Rpt_Details
						.setBackgroundResource(R.drawable.border_shadow_selected);
					}
					if (tbl.Confirmed.equals("Yes")) {
						LL_Rpt_Details
						.setBackgroundResource(R.drawable.border_shadow_confirmed);
					}

					// Tapping the card opens its sub-items through ShowQaSub, which returns
					// without opening anything for records locked for this role.
					LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								tblQaWorkMain tbl = (tblQaWorkMain) LL_Rpt_Details
										.getTag();
								ShowQaSub(tbl);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

					LinearLayout LL_Rpt_Top = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_Top.setLayoutParams(lp1);
					LL_Rpt_Top.setOrientation(LinearLayout.HORIZONTAL);

					// The top row holds three equally weighted labels: TabID/MainID in bold blue,
					// the status, and the checked date aligned right.
					TextView lblTabMain = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLblTabMain = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lblTabMain.setTypeface(lblTabMain.getTypeface(),
							Typeface.BOLD);
					lblTabMain.setLayoutParams(lpLblTabMain);
					lblTabMain.setTextColor(Color.BLUE);

					TextView lblInspNo = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLbl1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lblInspNo.setLayoutParams(lpLbl1);

					TextView lblDate = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLbl = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lblDate.setGravity(Gravity.RIGHT);
					lblDate.setLayoutParams(lpLbl);
					lblDate.setTextSize(12);
					lblDate.setTextColor(Color.BLACK);

					LinearLayout LL_Rpt_Group = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_Group.setLayoutParams(lp2);
					LL_Rpt_Group.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Group.setPadding(0, 5, 0, 5);

					TextView lblGroup = new TextView(
							_activity.getApplicationContext());
					lblGroup.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lblGroup.setTextColor(Color.BLACK);

					LinearLayout LL_Rpt_ChkdBy = new LinearLayout(_activity.getApplicationContext());
					LL_Rpt_ChkdBy.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_ChkdBy.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_ChkdBy.setPadding(0, 5, 0, 5);
					TextView lblChkdBy = new TextView(_activity.getApplicationContext());
					lblChkdBy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lblChkdBy.setTextColor(Color.BLACK);

					LinearLayout LL_Rpt_RaisedOn = new LinearLayout(_activity.getApplicationContext());
					LL_Rpt_RaisedOn.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					LL_Rpt_RaisedOn.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_RaisedOn.setPadding(0, 5, 0, 5);
					TextView lblRaisedOn = new TextView(_activity.getApplicationContext());
					lblRaisedOn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lblRaisedOn.setTextColor(Color.BLACK);

					LinearLayout LL_Rpt_ToBeRaisedBy = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLbl3 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_ToBeRaisedBy.setLayoutParams(lpLbl3);
					LL_Rpt_ToBeRaisedBy.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_ToBeRaisedBy.setPadding(0, 5, 0, 5);

					TextView lblToBeRaisedBy = new TextView(
							_activity.getApplicationContext());
					lblToBeRaisedBy.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lblToBeRaisedBy.setTextColor(Color.BLACK);

					LinearLayout LL_Rpt_ToBeIntimated = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLbl4 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_ToBeIntimated.setLayoutParams(lpLbl4);
					LL_Rpt_ToBeIntimated.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_ToBeIntimated.setPadding(0, 5, 0, 5);

					TextView lblToBeIntimated = new TextView(
							_activity.getApplicationContext());
					lblToBeIntimated
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lblToBeIntimated.setTextColor(Color.BLACK);

					LinearLayout LL_Rpt_NewComment = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLbl5 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_NewComment.setLayoutParams(lpLbl5);
					LL_Rpt_NewComment.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_NewComment.setPadding(0, 5, 0, 5);

					TextView lblNewComment = new TextView(
							_activity.getApplicationContext());
					lblNewComment.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lblNewComment.setTextColor(Color.BLACK);

					LinearLayout LL_Rpt_Contractor = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLbl6 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_Contractor.setLayoutParams(lpLbl6);
					LL_Rpt_Contractor.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Contractor.setPadding(0, 5, 0, 5);

					TextView lblContractor = new TextView(
							_activity.getApplicationContext());
					lblContractor.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					lblContractor.setTextSize(12);
					lblContractor.setTextColor(Color.BLACK);


					LinearLayout LL_Rpt_ConfirmButton_Holder = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_ConfirmButton_Holder.setLayoutParams(lp5);
					LL_Rpt_ConfirmButton_Holder
					.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_ConfirmButton_Holder.setPadding(0, 5, 0, 10);

					LinearLayout LL_Rpt_Trail_Button_Holder = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					LL_Rpt_Trail_Button_Holder.setLayoutParams(lp4);
					LL_Rpt_Trail_Button_Holder
					.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Trail_Button_Holder.setGravity(Gravity.LEFT);

					// Trail, Delete and Confirm each sit in a weight-1 holder aligned left, center
					// and right, so each button keeps its position whichever of the others are
					// present.
					Button btnTrail = new Button(_activity.getApplicationContext());
					btnTrail.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					btnTrail.setBackgroundResource(R.drawable.button_blue);
					btnTrail.setTextColor(Color.parseColor("#4067B6"));
					btnTrail.setText("Trail");
					btnTrail.setTextSize(12);
					// Zero minimums let the 50/20 padding alone set the button size, and a null
					// transformation method keeps the text's case as written.
					btnTrail.setMinHeight(0);
					btnTrail.setMinimumHeight(0);
					btnTrail.setMinWidth(0);
					btnTrail.setMinimumWidth(0);
					btnTrail.setPadding(50, 20, 50, 20);
					btnTrail.setTransformationMethod(null);
					btnTrail.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								tblQaWorkMain tbl = (tblQaWorkMain) LL_Rpt_Details
										.getTag();
								ShowAuditTrail(tbl);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

					LinearLayout LL_Rpt_Delete_Button_Holder = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					LL_Rpt_Delete_Button_Holder.setLayoutParams(lp6);
					LL_Rpt_Delete_Button_Holder
					.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Delete_Button_Holder.setGravity(Gravity.CENTER);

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
						public void onClick(View v) {
							try {
								tblQaWorkMain tbl = (tblQaWorkMain) LL_Rpt_Details.getTag();
								ConfirmDelete(tbl);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

					LinearLayout LL_Rpt_Confirm_Button_Holder1 = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					LL_Rpt_Confirm_Button_Holder1.setLayoutParams(lp7);
					LL_Rpt_Confirm_Button_Holder1
					.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Confirm_Button_Holder1.setGravity(Gravity.RIGHT);

					Button btnConfirm = new Button(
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
					btnConfirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								tblQaWorkMain tbl = (tblQaWorkMain) LL_Rpt_Details.getTag();
								ChkIfAllItemsAttended(tbl);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

					LinearLayout LL_Rpt_Location = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_Rpt_Location.setLayoutParams(lp9);
					LL_Rpt_Location.setOrientation(LinearLayout.HORIZONTAL);
					LL_Rpt_Location.setPadding(0, 5, 0, 5);

					TextView lblLocation = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams lpLbl9 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lblLocation.setLayoutParams(lpLbl9);
					lblLocation.setTextSize(11);
					lblLocation.setTextColor(Color.BLACK);


					// For example, TabID 2 and MainID 15 show as 2/15.
					lblTabMain.setText(String.valueOf(tbl.TabID) + "/"
							+ String.valueOf(tbl.MainID));
					String _Status = tbl.Status;
					lblInspNo.setText(_Status);

					// Status colours: Closed is green until confirmed and then black, New is blue,
					// Re-Open is magenta, and anything else is black.
					if (_Status.equals("Closed") == true) {
						if (tbl.Confirmed.equals("Yes")) {
							lblInspNo.setTextColor(Color.BLACK);
						} else {
							lblInspNo.setTextColor(Color.GREEN);
						}
					} else if (_Status.equals("New") == true) {
						lblInspNo.setTextColor(Color.BLUE);
					} else if (_Status.equals("Re-Open") == true) {
						lblInspNo.setTextColor(Color.MAGENTA);
					} else {
						lblInspNo.setTextColor(Color.BLACK);
					}

					lblDate.setText(tbl.ChkdDate);
					lblRaisedOn.setText("Raised On: " + tbl.OrigDate);
					lblNewComment.setText("Latest Comment: " + tbl.Notes);
					lblGroup.setText(FormInspectionDetails(tbl.GroupID));

					// Each name lookup opens the users or company table once per card on this
					// background thread; an unknown id shows an empty name after the prefix.
					String ChkdByName = FindLastUpdatedBy(tbl.ChkdBy);
					lblChkdBy.setText("Last updated by: " + ChkdByName);
					lblToBeRaisedBy.setText(Html.fromHtml("Maker: "+ FindLastUpdatedBy(tbl.RaisedBy)));
					lblToBeIntimated.setText("Checker: "+ FindLastUpdatedBy(tbl.IntimatedTo));
					lblContractor.setText("Contractor: "+ FindContractorName(tbl.Contractor));

					// Sets the Confirm button's text, enabled state or visibility from the role
					// and the record's Status, NextActionBy and Confirmed values.
					SetConfirmButton(btnConfirm, tbl);
					// The label shows the level path from MakeLocation, then "=>" and Location1.
					String location = MakeLocation(tbl.Level1ID, tbl.Level2ID,
							tbl.Level3ID, tbl.Level4ID, tbl.Level5ID,
							tbl.Level6ID);
					lblLocation.setText(location + "=>" + tbl.Location1);


					// Card rows in order: top, group, raised date, maker, checker, last updater,
					// latest comment, contractor (checkers only), location, and the button row.
					LL_Rpt_Details.addView(LL_Rpt_Top);
					LL_Rpt_Details.addView(LL_Rpt_Group);
					LL_Rpt_Details.addView(LL_Rpt_RaisedOn);
					LL_Rpt_Details.addView(LL_Rpt_ToBeRaisedBy);
					LL_Rpt_Details.addView(LL_Rpt_ToBeIntimated);
					LL_Rpt_Details.addView(LL_Rpt_ChkdBy);
					LL_Rpt_Details.addView(LL_Rpt_NewComment);
					if ((IsContractor || IsMaker)
							) {
					} else {
						LL_Rpt_Details.addView(LL_Rpt_Contractor);
					}
					LL_Rpt_Details.addView(LL_Rpt_Location);
					LL_Rpt_Details.addView(LL_Rpt_ConfirmButton_Holder);

					LL_Rpt_Top.addView(lblTabMain);
					LL_Rpt_Top.addView(lblInspNo);
					LL_Rpt_Top.addView(lblDate);
					LL_Rpt_Group.addView(lblGroup);
					LL_Rpt_RaisedOn.addView(lblRaisedOn);
					LL_Rpt_ChkdBy.addView(lblChkdBy);
					LL_Rpt_ToBeRaisedBy.addView(lblToBeRaisedBy);
					LL_Rpt_ToBeIntimated.addView(lblToBeIntimated);
					LL_Rpt_NewComment.addView(lblNewComment);
					if ((IsContractor || IsMaker)
											) {
					} else {
						LL_Rpt_Contractor.addView(lblContractor);
					}
					LL_Rpt_ConfirmButton_Holder
					.addView(LL_Rpt_Trail_Button_Holder);
					// Delete is offered only to makers or subcontractors, and only on New records
					// not handed to the checker; the New check already excludes Closed.
					if ((IsContractor || IsMaker)
							&& tbl.Status.equals("Closed") == false
							&& tbl.NextActionBy.equals("C") == false) {
						if(tbl.Status.equals("New")) {
							LL_Rpt_ConfirmButton_Holder.addView(LL_Rpt_Delete_Button_Holder);
						}
					}
					LL_Rpt_ConfirmButton_Holder
					.addView(LL_Rpt_Confirm_Button_Holder1);

					LL_Rpt_Trail_Button_Holder.addView(btnTrail);
					LL_Rpt_Delete_Button_Holder.addView(btnDelete);
					LL_Rpt_Confirm_Button_Holder1.addView(btnConfirm);
					LL_Rpt_Location.addView(lblLocation);

					// publishProgress passes the card to onProgressUpdate on the UI thread, where
					// it is added only if this task is still current.
					publishProgress(LL_Rpt_Details);

				} catch (Exception ex) {
					// The message is captured here because doInBackground runs off the UI thread.
					// The toast is posted with runOnUiThread, and the loop moves on to the next
					// record.
					String ErrMsg = ex.getMessage();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), ErrMsg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return 1;
		}

		protected void onProgressUpdate(LinearLayout... result) {
			// A replaced task may still publish cards it built before noticing; this check keeps
			// those cards out of the new list.
			if (this == employeeLoader)
				AddSingleRow(result[0]);
		}

		/**
		 * Runs on the UI thread after the loop ends or breaks, whether or not this task is still
		 * current.
		 */
		protected void onPostExecute(Integer result) {
			Done();
		}
	}

	// Appends one finished card to the list container; a failure shows as a short toast and does
	// not stop the load.
	private void AddSingleRow(LinearLayout LL_Rpt_Details) {
		try {

			LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMain);
			LL_Rpt_ListMain.addView(LL_Rpt_Details);

		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Builds a location path from the name of each level whose id is positive, joined by "->". Ids
	// 3, 8, 0, 0, 0, 0 give the level-1 name, "->", then the level-2 name. A zero level1 with a
	// positive level2 gives a string starting with "->". A level whose table fails to open with an
	// SQLException is left out.
	private String MakeLocation(long level1id, long level2id, long level3id,
			long level4id, long level5id, long level6id) {
		// Level tables are read from the project database, so the shared path is set before any of
		// them is opened.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String strLocation = "";
		String qry = "";
		tblLevel1ArrayList ptblLevel1Array;
		tblLevel2ArrayList ptblLevel2Array;
		tblLevel3ArrayList ptblLevel3Array;
		tblLevel4ArrayList ptblLevel4Array;
		tblLevel5ArrayList ptblLevel5Array;
		tblLevel6ArrayList ptblLevel6Array;

		if (level1id > 0) {
			qry = " Level1ID=" + level1id + "";
			ptblLevel1Array = new tblLevel1ArrayList(this);
			try {
				ptblLevel1Array.open();
				strLocation = strLocation + ptblLevel1Array.GetLevelName(qry);
				ptblLevel1Array.close();
			} catch (SQLException e) {
			}
		}

		if (level2id > 0) {
			qry = " Level2ID=" + level2id + "";
			ptblLevel2Array = new tblLevel2ArrayList(this);
			try {
				ptblLevel2Array.open();
				strLocation = strLocation + "->"
						+ ptblLevel2Array.GetLevelName(qry);
				ptblLevel2Array.close();
			} catch (SQLException e) {
			}
		}
		if (level3id > 0) {
			qry = " Level3ID=" + level3id + "";
			ptblLevel3Array = new tblLevel3ArrayList(this);
			try {
				ptblLevel3Array.open();
				strLocation = strLocation + "->"
						+ ptblLevel3Array.GetLevelName(qry);
				ptblLevel3Array.close();
			} catch (SQLException e) {
			}
		}
		if (level4id > 0) {
			qry = " Level4ID=" + level4id + "";
			ptblLevel4Array = new tblLevel4ArrayList(this);
			try {
				ptblLevel4Array.open();
				strLocation = strLocation + "->"
						+ ptblLevel4Array.GetLevelName(qry);
				ptblLevel4Array.close();
			} catch (SQLException e) {
			}
		}

		if (level5id > 0) {
			qry = " Level5ID=" + level5id + "";
			ptblLevel5Array = new tblLevel5ArrayList(this);
			try {
				ptblLevel5Array.open();
				strLocation = strLocation + "->"
						+ ptblLevel5Array.GetLevelName(qry);
				ptblLevel5Array.close();
			} catch (SQLException e) {
			}
		}

		if (level6id > 0) {
			qry = " Level6ID=" + level6id + "";
			ptblLevel6Array = new tblLevel6ArrayList(this);
			try {
				ptblLevel6Array.open();
				strLocation = strLocation + "->"
						+ ptblLevel6Array.GetLevelName(qry);
				ptblLevel6Array.close();
			} catch (SQLException e) {
			}
		}

		return strLocation;
	}

	// Returns "FirstName LastName" for the user id, or an empty string if no row is found or the
	// query throws. If several rows come back, the last one wins.
	private String FindLastUpdatedBy(int UserID) {
		String FirstName = "";
		tblUsersArrayList ptblUsersArrayList = new tblUsersArrayList(this);

		try {
			ptblUsersArrayList.open();
			ptblUsersArrayList.GetUserDetails(UserID);
			ptblUsersArrayList.close();
			for (tblUsers tbl1 : ptblUsersArrayList) {
				FirstName = tbl1.FirstName + " " +  tbl1.LastName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return FirstName;
	}

	// Returns the company name for the id, or an empty string when nothing is found or the query
	// throws. With several rows, the last one wins.
	private String FindContractorName(int CompanyID) {
		String Name= "";
		tblCompanyArrayList ptblCompanyArrayList= new tblCompanyArrayList(this);
		try {
			ptblCompanyArrayList.open();
			ptblCompanyArrayList.GetCompanyDetails(CompanyID);
			ptblCompanyArrayList.close();
			for (tblCompany tbl1 : ptblCompanyArrayList) {
				Name = tbl1.compName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Name;
	}

	// Decides whether a record may go to the confirm screen: every sub-item must be modified or
	// closed, and the sub-items together must have at least one new image. For example, 4 items
	// with 4 attended and 0 images gives the photo message, while 3 attended gives the attended
	// message. A record with no sub-items passes the first test (0 equals 0) and then fails on
	// images.
	private void ChkIfAllItemsAttended(tblQaWorkMain tbl) {
		int TotalCountWorkSub = 0;
		int TotalCountWorkSubModified = 0;
		int TotalCountWorkSubImages = 0;
		// Sub-items are linked to their record by PrjID, MainID and TabID.
		String strQry = " PrjID=" + tbl.PrjID +" And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID;
		tblQaWorkSubArrayList ptblQaWorkSubArray = new tblQaWorkSubArrayList(this);
		ptblQaWorkSubArray = new tblQaWorkSubArrayList(this);
		try {
			ptblQaWorkSubArray.open();
			ptblQaWorkSubArray.QuerySelectAll4SelectedLocation(strQry);
			ptblQaWorkSubArray.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		TotalCountWorkSub = ptblQaWorkSubArray.size();
		tblPivotChkListImageArrayList ptblPivotChkListImageArrayList;
		for (tblQaWorkSub tbl2 : ptblQaWorkSubArray) {
			if (tbl2.Modified.equals("Yes") || tbl2.CurrentStatus.equals("Closed"))
				TotalCountWorkSubModified++;
			ptblPivotChkListImageArrayList = new tblPivotChkListImageArrayList(this);
			try {
				ptblPivotChkListImageArrayList.open();
				// Images are counted per sub-item with GetNewRecordsAreYes and summed across all
				// sub-items.
				ptblPivotChkListImageArrayList.GetNewRecordsAreYes(tbl2);
				ptblPivotChkListImageArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			TotalCountWorkSubImages = TotalCountWorkSubImages + ptblPivotChkListImageArrayList.size();
		}

		if (TotalCountWorkSub == TotalCountWorkSubModified) {
			if (TotalCountWorkSubImages<=0) {
				QCHelper.ShowInformationMessage(this, "Atleast one photo must be taken.");
			} else {
				ShowConfirm(tbl);
			}
		} else {
			QCHelper.ShowInformationMessage(this, "All items must be attended");
		}
	}

	// Uses the same rules as ShowQaSub. For makers and subcontractors, Closed hides the button, a
	// record with the checker shows Syncd, and a confirmed record shows Queued. For checkers, a
	// record with the maker shows Syncd and a confirmed record shows Queued. Any other case leaves
	// an enabled Confirm button.
	private void SetConfirmButton(Button btnConfirm, tblQaWorkMain tbl) {
		boolean IsMaker, IsContractor;
		IsMaker = QCHelper.ActiveUser.IsMaker();
		IsContractor = QCHelper.ActiveUser.IsSubContractor();

		try {
			if (IsContractor || IsMaker) {
				if (tbl.Status.equals("Closed") == true) {
					btnConfirm.setVisibility(View.GONE);
				}else if(tbl.NextActionBy.equals("C") == true){
					btnConfirm.setText("Syncd");
					btnConfirm.setEnabled(false);
				} else if(tbl.Confirmed.equals("Yes")){
					btnConfirm.setText("Queued");
					btnConfirm.setEnabled(false);
				}
			} else {
				if (tbl.NextActionBy.equals("M") == true) {
					btnConfirm.setText("Syncd");
					btnConfirm.setEnabled(false);
				} else if(tbl.Confirmed.equals("Yes")){
					btnConfirm.setText("Queued");
					btnConfirm.setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	// Looks up the checklist group name in the master database. The shared path is left pointing
	// at the master database, so callers that then query project tables set it back first, as
	// MakeLocation does.
	private String FormInspectionDetails(int _GroupID) {

		String strChkList = "";
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		tblChkListGroupArrayList ptblChkListGroupArray = new tblChkListGroupArrayList(this);
		try {
			ptblChkListGroupArray.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblChkListGroup tbl = ptblChkListGroupArray.GetSingleRec(_GroupID);
		ptblChkListGroupArray.close();
		strChkList = tbl.GroupName;

		return strChkList;
	}

	// Stores the tapped record for the sub-item screen and for highlighting, then opens that
	// screen only when the record is still open to this role.
	private void ShowQaSub(tblQaWorkMain tbl) {

		QCHelper.tblQaMain = tbl;
		// Set before the role checks, so even a record that cannot be opened is highlighted after
		// the next reload.
		this.InternalID = tbl.InternalID;

		boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean IsMaker = QCHelper.ActiveUser.IsMaker();

		// Makers and subcontractors cannot open Closed records, records with the checker, or
		// confirmed records; checkers cannot open records with the maker or confirmed records.
		if (IsContractor || IsMaker) {
			if (tbl.Status.equals("Closed") == true) {
				return;
			}
			if (tbl.NextActionBy.equals("C") == true) {
				return;
			}
			if (tbl.Confirmed.equals("Yes")) {
				return;
			}
		} else {
			if (tbl.NextActionBy.equals("M") == true) {
				return;
			}
			if (tbl.Confirmed.equals("Yes")) {
				return;
			}
		}

		// The sub-item screen reads the record from QCHelper.tblQaMain, and onResume reloads this
		// list when the user returns.
		Intent intentAuditMain = new Intent(QCReportAct.this,
				QCQAInspectionSubAct.class);
		startActivity(intentAuditMain);

	}
	// Opens the audit trail screen only when the record has at least one trail row, passing the
	// record through QCHelper.tblQaMain; otherwise shows a toast.
	private void ShowAuditTrail(tblQaWorkMain tbl) {

		if (IsAuditFound(tbl) == true) {
			QCHelper.tblQaMain = tbl;
			Intent intentAuditMain = new Intent(QCReportAct.this,
					QCAuditMainAct.class);
			startActivity(intentAuditMain);
		} else {
			Toast.makeText(QCReportAct.this, "No Inspection Trail found",
					Toast.LENGTH_SHORT).show();
		}
	}
	// Reached only from ChkIfAllItemsAttended after its checks pass; the record is passed through
	// QCHelper.tblQaMain.
	private void ShowConfirm(tblQaWorkMain tbl) {

		QCHelper.tblQaMain = tbl;
		Intent intentAuditMain = new Intent(QCReportAct.this,
				QCConfirmAct.class);
		startActivity(intentAuditMain);
	}

	// Public and taking a View, the form a layout click handler needs; finishing this activity
	// returns to the previous screen.
	public void btnGoHome_click(View v) {
		finish();
	}

	// Reports whether the record has any audit trail rows in the project database; a query failure
	// counts as none found.
	private boolean IsAuditFound(tblQaWorkMain tbl) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean IsFound = false;

		tblQaWorkMainAuditTrailArrayList ptblQaWorkMainAuditTrailArray;
		ptblQaWorkMainAuditTrailArray = new tblQaWorkMainAuditTrailArrayList(
				this);
		try {
			ptblQaWorkMainAuditTrailArray.open();
			ptblQaWorkMainAuditTrailArray.GetAuditTrails(tbl);
			ptblQaWorkMainAuditTrailArray.close();

			int maxcount = ptblQaWorkMainAuditTrailArray.size();

			if (maxcount > 0) {
				IsFound = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return IsFound;
	}

	// Asks for confirmation before deleting: Yes calls DeleteChkList, and No only dismisses the
	// dialog.
	private void ConfirmDelete(final tblQaWorkMain tbl) {
		try {

			AlertDialog.Builder AlrtDlg = new AlertDialog.Builder(QCReportAct.this);
			AlrtDlg.setMessage("Are you sure you want to delete?");
			AlrtDlg.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							DeleteChkList(tbl);
						}
					});
			AlrtDlg.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlrtDlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deletes a record along with its sub-items and their images, then reloads the list. Images go
	// first, with one filter per sub-item keyed by InspID, PrjID and TabID, then the sub-items,
	// and finally the main record.
	private void DeleteChkList(tblQaWorkMain tbl) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String  filter = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID +
				" And TabID=" + tbl.TabID;
		tblQaWorkSubArrayList ptblQaWorkSubArray = new tblQaWorkSubArrayList(this);
		try {
			ptblQaWorkSubArray.open();
			ptblQaWorkSubArray.QuerySelectAll4SelectedLocation(filter);
			tblPivotChkListImageArrayList ptblPivotChkListImageArray = new tblPivotChkListImageArrayList(this);
			ptblPivotChkListImageArray.open();
			for (tblQaWorkSub tbl1 : ptblQaWorkSubArray) {
				filter = "InspID=" + tbl1.InspID + " And PrjId=" + tbl1.PrjID + " And TabID=" + tbl1.TabID;
				ptblPivotChkListImageArray.DeleteRecs(filter);
			}
			ptblPivotChkListImageArray.close();

			// The image loop overwrote the filter variable, so the record filter is rebuilt before
			// it is used to delete the sub-items and the main row.
			filter = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID +
					" And TabID=" + tbl.TabID;
			ptblQaWorkSubArray.DeleteRecs(filter);
			ptblQaWorkSubArray.close();

			tblQaWorkMainArrayList ptblQaWorkMainArray = new tblQaWorkMainArrayList(this);
			ptblQaWorkMainArray.open();
			ptblQaWorkMainArray.DeleteRecs(filter);
			ptblQaWorkMainArray.close();

			// Reloading starts a new task that replaces any running load and rebuilds the cards
			// without the deleted record.
			PrepareAndExecute();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}
