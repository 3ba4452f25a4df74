/*
 * Shows one nonconformance record, the shared QCHelper.tblNcMain, in an edit form and lets
 * permitted roles change it and save it back. onCreate builds a location path from the record's
 * six level IDs. It then fills four cascading spinners from the master database: type (QA or HS),
 * category, checklist and checkpoint. It also fills the assignee spinner from user lists held in
 * QCHelper. RefillData then selects the stored values, and FreezeSections disables controls by
 * role and record state. Each loader first points the static QCHelper.PathFileDbQCop at the master
 * database, and submit switches it to the project database before writing the record through
 * tblNcWorkMainArrayList.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.DatePickerFragment;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblChkListItem;
import com.garbemex.tables.tblChkListItemArrayList;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblHseCategory;
import com.garbemex.tables.tblHseCategoryArrayList;
import com.garbemex.tables.tblHseGroup;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblHseItem;
import com.garbemex.tables.tblHseItemArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QCNcEditDetails extends Activity {

	/**
	 * Backs the assignee spinner. AddItemsForIntimateTo rebuilds it on each call from the checker
	 * or the contractor user list, with a "Select" entry (uid 0) at index 0.
	 */
	private tblUsersArrayList _intimatedClientUsersArrayList = null;
	private tblNcWorkMain pMainWork;
	/**
	 * These role flags are read from QCHelper.ActiveUser when the activity object is created, so
	 * ActiveUser must already be set by then. onCreate and FreezeSections use them to decide what
	 * this user may edit.
	 */
	boolean isContractor = QCHelper.ActiveUser.IsSubContractor();
	boolean isMaker = QCHelper.ActiveUser.IsMaker();
	boolean isUserMngmnt = QCHelper.ActiveUser.IsManagement();
	boolean isConsultant = QCHelper.ActiveUser.IsConsultant();
	boolean isQuality = QCHelper.ActiveUser.IsQuality();
	boolean isCRM = QCHelper.ActiveUser.IsCRM();
	boolean isOpHead = QCHelper.ActiveUser.IsOpHead();
	boolean isProjHead = QCHelper.ActiveUser.IsProjectHead();



	/**
	 * The setup order matters. Each child spinner loader reads the current selection of the
	 * spinner above it, so type must come before category, category before checklist, and
	 * checklist before checkpoint. Likewise the buttons must get their grey style before
	 * RefillData highlights the stored severity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcobservationeditdetails);


		try {

			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			// This holds a reference to the shared record, not a copy, so the field changes made
			// in submit land on the same object that QCHelper.tblNcMain points to.
			pMainWork = QCHelper.tblNcMain;
			String sLocation;
			// Only levels with an ID above zero add a name, joined by "->". For example, IDs 3, 8,
			// 0, 0, 0, 0 give "name of level 1 ID 3->name of level 2 ID 8".
			sLocation = MakeLocation(pMainWork.Level1ID, pMainWork.Level2ID,pMainWork.Level3ID,pMainWork.Level4ID,pMainWork.Level5ID,pMainWork.Level6ID);
			TextView tv = (TextView) findViewById(R.id.lblNcSubLocation);
			tv.setText(sLocation);

			// On this first pass the type spinner starts at position 0, "QA". So the category list
			// is the QA one, and the checklist and checkpoint queries run with the placeholder ID
			// 0.
			AddItemsToType();
			AddItemsToCategory();
			AddItemsForChecklist();
			AddItemsToCheckPoints();
			AddItemsForIntimateTo();

			SetButtons();
			RefillData();

			// Locking runs after RefillData so the stored values are already shown in the controls
			// that become disabled.
			FreezeSections();
			Button btnSubmit = (Button) findViewById(R.id.btnObsSubmitEditDetails);
			// Makers and subcontractors also have every input disabled in FreezeSections, so
			// hiding the submit button leaves them with a read-only view.
			if(isMaker || isContractor)
				btnSubmit.setVisibility(View.GONE);

		}catch (Exception e) {
			// Any exception during setup ends setup where it occurred and is only printed, so the
			// screen may show some sections filled and others still at their defaults.
			e.printStackTrace();
		}
	}
    /**
     * Puts the stored record back into the form one level at a time. After selecting a parent
     * value, the method reloads the child list so that the child loader queries with the parent
     * just chosen. Each loader registers a new listener whose first callback is ignored, so the
     * selection callbacks that follow do not rebuild these lists again and reset them to "Select".
     */
    public void RefillData(){
    	pMainWork = QCHelper.tblNcMain;

			   Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);


			   // The type is matched by exact string. If the stored NcType is neither "QA" nor
			   // "HS", the category, checklist and checkpoint matching below is skipped, and those
			   // spinners stay on their placeholder entries.
			   String sType = pMainWork.NcType;
			   for (int i=0; i<spinType.getCount(); i++) {

				if (((String)spinType.getItemAtPosition(i)).equals(sType)) {
					spinType.setSelection(i);
					break;
				}
			   }
			   // The category list is rebuilt for the type just selected, because the list built
			   // in onCreate always belongs to the default type, QA.
			   AddItemsToCategory();
			   Spinner spinCat = (Spinner) findViewById(R.id.cmbObsCategoryEditDetails);
			   int nCatId = pMainWork.CategoryID;
			   // The cast must agree with the list type. QA lists hold tblChkListCategory entries
			   // and HS lists hold tblHseCategory entries, and the type spinner was just set to
			   // the same sType used here.
			   if(sType.equals("QA") == true){
				   for (int i=0; i<spinCat.getCount(); i++) {
						 tblChkListCategory cg = new tblChkListCategory();
						 cg = (tblChkListCategory) spinCat.getItemAtPosition(i);
						 // If no entry matches, for example a stored CategoryID of 0 or one
						 // missing from the master database, the spinner stays on "Select" at
						 // index 0, and submit would then refuse to save.
						 if (nCatId == cg.CategoryID) {
							 spinCat.setSelection(i);
							 break;
						 }
				   }
			   }else if(sType.equals("HS") == true){


				   for (int i=0; i<spinCat.getCount(); i++) {

						tblHseCategory cg = new tblHseCategory();
						cg = (tblHseCategory) spinCat.getItemAtPosition(i);
						if (nCatId == cg.CategoryID) {
							spinCat.setSelection(i);
							break;
						}
				   }
			   }
			   // The checklist query uses the category selected just above. For example,
			   // CategoryID 7 loads only the groups under category 7.
			   AddItemsForChecklist();
			   Spinner spChk = (Spinner) findViewById(R.id.cmbObsCheckListEditDetails);
			   int nChkId = pMainWork.GroupID;
			   if(sType.equals("QA") == true){
				   for (int i=0; i<spChk.getCount(); i++) {

					tblChkListGroup cg = new tblChkListGroup();
					cg = (tblChkListGroup) spChk.getItemAtPosition(i);
					if (nChkId == cg.GroupID) {
						spChk.setSelection(i);
						break;
					}
			   }
			   }else if(sType.equals("HS") == true){
				   for (int i=0; i<spChk.getCount(); i++) {

						tblHseGroup cg = new tblHseGroup();
						cg = (tblHseGroup) spChk.getItemAtPosition(i);
						if (nChkId == cg.GroupID) {
							spChk.setSelection(i);
							break;
						}
				   }
			   }
			   // The checkpoint list is loaded for the group just selected, and the matching below
			   // compares by ItemID.
			   AddItemsToCheckPoints();
			   Spinner spPnt = (Spinner) findViewById(R.id.cmbObsCheckPointEditDetails);
			   int nPntId = pMainWork.ItemID;
			   if(sType.equals("QA") == true){
				   for (int i=0; i<spPnt.getCount(); i++) {

					tblChkListItem cg = new tblChkListItem();
					cg = (tblChkListItem) spPnt.getItemAtPosition(i);
					if (nPntId == cg.ItemID) {
						spPnt.setSelection(i);
						break;
					}
			   }
			   }else if(sType.equals("HS") == true){
				   for (int i=0; i<spPnt.getCount(); i++) {

						tblHseItem cg = new tblHseItem();
						cg = (tblHseItem) spPnt.getItemAtPosition(i);
						if (nPntId == cg.ItemID) {
							spPnt.setSelection(i);
							break;
						}
				   }
			   }

			   EditText txtObs = (EditText) findViewById(R.id.txtObservationEditDetails);
			   txtObs.setText(pMainWork.Observation);

			   EditText txtRca = (EditText) findViewById(R.id.txtRCEditDetails);
			   txtRca.setText(pMainWork.RootCause);

			   EditText txtCa = (EditText) findViewById(R.id.txtCAEditDetails);
			   txtCa.setText(pMainWork.CorrectiveAction);

			   EditText txtPa = (EditText) findViewById(R.id.txtPAEditDetails);
			   txtPa.setText(pMainWork.PreventiveAction);

			   TextView txtExpDate = (TextView) findViewById(R.id.txtObsExpDateEditDetails);
			   txtExpDate.setText(pMainWork.ExpDate);

			   // setSelected changes the view's selected state, not its checked state. The
			   // checkbox is only ever switched on here, when MI is "Y", so MI must be non-null.
			   CheckBox chkMi = (CheckBox) findViewById(R.id.chkMIEditDetails); /* checkbox */
			   chkMi.setSelected(false);
			   if(pMainWork.MI.equals("Y") == true){
				   chkMi.setChecked(true);
			   }
			   // The mapping is inverted: a stored Rectifiable value of "N" ticks the "not
			   // rectifiable" box, and submit writes the reverse.
			   CheckBox chkUnRectified = (CheckBox) findViewById(R.id.chkNotRectifiableEditDetails); /* checkbox */
			   chkUnRectified.setSelected(false);
			   if(pMainWork.Rectifiable.equals("N") == true){
				   chkUnRectified.setChecked(true);
			   }

			   Button lowBtn = (Button) findViewById(R.id.btnLowEditDetails);
			   Button medBtn = (Button) findViewById(R.id.btnMediumEditDetails);
			   Button highBtn = (Button) findViewById(R.id.btnHighEditDetails);
			   // Matching is case-sensitive on "Low", "Medium" and "High". The selected state set
			   // here is what submit later reads as the severity; the background only shows it.
			   switch (pMainWork.Severity) {
					case "Low":
						lowBtn.setSelected(true);
						lowBtn.setBackgroundResource(R.drawable.button_selected);
					    break;

					case "Medium":
						medBtn.setSelected(true);
						medBtn.setBackgroundResource(R.drawable.button_selected);
					    break;

					case "High":
						highBtn.setSelected(true);
						highBtn.setBackgroundResource(R.drawable.button_selected);
					    break;

					default:
						   lowBtn.setSelected(false);
						   medBtn.setSelected(false);
						   highBtn.setSelected(false);
					    break;
			   }

			   Spinner spinUsers = (Spinner) findViewById(R.id.cmbObsIntimateToEditDetails);
			   // A reassignment takes precedence. With ReAssignedTo 12 and IntimatedTo 5, the user
			   // with uid 12 is selected; with ReAssignedTo 0, the user with uid 5 is.
			   int nIntUserId = (int) 0;
			   if(pMainWork.ReAssignedTo > 0)
				   nIntUserId = pMainWork.ReAssignedTo;
			   else
				   nIntUserId = pMainWork.IntimatedTo;
			   // For makers and subcontractors the spinner has no adapter, so getCount is 0 and
			   // nothing is selected.
			   for (int i=0; i<spinUsers.getCount(); i++) {
					tblUsers cg = new tblUsers();
					cg = (tblUsers) spinUsers.getItemAtPosition(i);
					if (nIntUserId == cg.uid) {
						spinUsers.setSelection(i);
						break;
					}
			   }
    }

    /**
     * Gives all three severity buttons the same unselected grey style with compact sizing. Passing
     * null to setTransformationMethod removes any text transformation, such as a theme's all-caps,
     * so the labels show as written.
     */
    private void SetButtons() {
		// Get a reference to the Button view that we will configure.
		Button lowBtn = (Button) findViewById(R.id.btnLowEditDetails);

		// Set the default style.
		lowBtn.setBackgroundResource(R.drawable.button_grey);
		lowBtn.setTextColor(Color.DKGRAY);
		lowBtn.setTextSize(12);
		lowBtn.setMinHeight(0);
		lowBtn.setMinimumHeight(0);
		lowBtn.setMinWidth(0);
		lowBtn.setMinimumWidth(0);
		lowBtn.setPadding(50, 10, 50, 10);
		lowBtn.setTransformationMethod(null);


		// Get a reference to the Button view that we will configure.
		Button medBtn = (Button) findViewById(R.id.btnMediumEditDetails);
		// Set the default style.
		medBtn.setBackgroundResource(R.drawable.button_grey);
		medBtn.setTextColor(Color.DKGRAY);
		medBtn.setTextSize(12);
		medBtn.setMinHeight(0);
		medBtn.setMinimumHeight(0);
		medBtn.setMinWidth(0);
		medBtn.setMinimumWidth(0);
		medBtn.setPadding(50, 10, 50, 10);
		medBtn.setTransformationMethod(null);

		// Get a reference to the Button view that we will configure.
		Button highBtn = (Button) findViewById(R.id.btnHighEditDetails);
		// Set the default style.
		highBtn.setBackgroundResource(R.drawable.button_grey);
		highBtn.setTextColor(Color.DKGRAY);
		highBtn.setTextSize(12);
		highBtn.setMinHeight(0);
		highBtn.setMinimumHeight(0);
		highBtn.setMinWidth(0);
		highBtn.setMinimumWidth(0);
		highBtn.setPadding(50, 10, 50, 10);
		highBtn.setTransformationMethod(null);
    }

    /**
     * After any of the three severity handlers runs, exactly one button is selected. Submit
     * requires at least one selected button and turns the selected one into the Severity string.
     */
    public void btnLowEditDetails_click(View v) throws Exception {
			Button btnLow = (Button) findViewById(R.id.btnLowEditDetails);
			Button btnMed = (Button) findViewById(R.id.btnMediumEditDetails);
			Button btnHigh = (Button) findViewById(R.id.btnHighEditDetails);

			btnLow.setSelected(true);
			btnLow.setBackgroundResource(R.drawable.button_selected);

			btnMed.setSelected(false);
			btnMed.setBackgroundResource(R.drawable.button_grey);
			btnHigh.setSelected(false);
			btnHigh.setBackgroundResource(R.drawable.button_grey);
	}
    public void btnMediumEditDetails_click(View v) throws Exception {
    	Button btnLow = (Button) findViewById(R.id.btnLowEditDetails);
		Button btnMed = (Button) findViewById(R.id.btnMediumEditDetails);
		Button btnHigh = (Button) findViewById(R.id.btnHighEditDetails);

		btnLow.setSelected(false);
		btnLow.setBackgroundResource(R.drawable.button_grey);
		btnMed.setSelected(true);
		btnMed.setBackgroundResource(R.drawable.button_selected);
		btnHigh.setSelected(false);
		btnHigh.setBackgroundResource(R.drawable.button_grey);
	}
    public void btnHighEditDetails_click(View v) throws Exception {
		Button btnLow = (Button) findViewById(R.id.btnLowEditDetails);
		Button btnMed = (Button) findViewById(R.id.btnMediumEditDetails);
		Button btnHigh = (Button) findViewById(R.id.btnHighEditDetails);

		btnLow.setSelected(false);
		btnLow.setBackgroundResource(R.drawable.button_grey);
		btnMed.setSelected(false);
		btnMed.setBackgroundResource(R.drawable.button_grey);
		btnHigh.setSelected(true);
		btnHigh.setBackgroundResource(R.drawable.button_selected);
	}

    /**
     * The form is not reloaded here. Values set in onCreate and edits made by the user remain as
     * they are when the screen resumes.
     */
    @Override
    protected void onResume() {
		super.onResume();
    }

    /**
     * Resets the classification spinners and the assignee spinner to index 0, which is the
     * "Select" placeholder, and re-enables the four classification spinners. Root cause,
     * corrective and preventive action, the checkboxes and severity are left unchanged.
     */
    public void ClearAll(){
		 Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);
		 Spinner spinCat = (Spinner) findViewById(R.id.cmbObsCategoryEditDetails);
		 Spinner spChk = (Spinner) findViewById(R.id.cmbObsCheckListEditDetails);
		 Spinner spPnt = (Spinner) findViewById(R.id.cmbObsCheckPointEditDetails);
		 Spinner spinUsers = (Spinner) findViewById(R.id.cmbObsIntimateToEditDetails);
		 EditText txtObs = (EditText) findViewById(R.id.txtObservationEditDetails);
		 TextView txtExpDate = (TextView) findViewById(R.id.txtObsExpDateEditDetails);

		 spinType.setEnabled(true);
		 spinType.setSelection(0);
		 spinCat.setEnabled(true);
		 spinCat.setSelection(0);
		 spChk.setEnabled(true);
		 spChk.setSelection(0);
		 spPnt.setEnabled(true);
		 spPnt.setSelection(0);
		 spinUsers.setSelection(0);
		 txtObs.setText("");
		 txtExpDate.setText("");
    }

    /**
     * The type list is fixed at two entries, and their order sets the default: index 0, "QA", is
     * what the child loaders see before any selection is made.
     */
    private void AddItemsToType() {
    	QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);

		// Spinner Drop down elements
		List<String> lstType = new ArrayList<String>();
		lstType.add("QA");
		lstType.add("HS");
		// Creating adapter for spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lstType);

		// Drop down layout style - list view with radio button
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinType.setAdapter(adapter);
		// When the user changes the type, the three child lists are rebuilt top-down, because each
		// loader reads the selection of the spinner above it. The first callback after
		// registration is skipped.
		spinType.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Each new listener object starts with its own flag set to true, so only that
			// listener's first callback is skipped.
			boolean isFirstTime = true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(isFirstTime == false) {
					AddItemsToCategory();
					AddItemsForChecklist();
					AddItemsToCheckPoints();
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

    /**
     * Registers a new category listener with a fresh first-time flag and then fills the list for
     * the selected type. Changing the category rebuilds only the checklist list. The checkpoints
     * follow through the checklist spinner's own listener.
     */
    private void AddItemsToCategory() {
    	QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner spinCat = (Spinner) findViewById(R.id.cmbObsCategoryEditDetails);
		Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);
		String sType = spinType.getSelectedItem().toString();
		spinCat.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean isFirstTime = true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(isFirstTime == false){
					try {
						AddItemsForChecklist();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// If open or the query throws an SQLException, close is skipped and the list keeps
		// whatever rows it has. It still gets the "Select" entry, so the spinner always has at
		// least one item.
		if(sType.equals("QA") == true){
			tblChkListCategoryArrayList lstCat = new tblChkListCategoryArrayList(this);
		    try {
		        	lstCat.open();
		        	lstCat.querySelectAll();
		        	lstCat.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }

		    tblChkListCategory nw  = new tblChkListCategory();
			nw.CategoryID = 0;
			nw.CategoryName = "Select";
	        // The placeholder at index 0 has CategoryID 0. Submit relies on position 0 meaning
	        // that no category has been chosen.
	        lstCat.add(0, nw);
	        // Creating adapter for spinner
			ArrayAdapter<tblChkListCategory> dataAdapter = new ArrayAdapter<tblChkListCategory>(this, android.R.layout.simple_spinner_item, lstCat);

			// Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spinCat.setAdapter(dataAdapter);
		}else if(sType.equals("HS") == true){            /* HSE Category */
			tblHseCategoryArrayList lstCat = new tblHseCategoryArrayList(this);
		    try {
		        	lstCat.open();
		        	lstCat.querySelectAll();
		        	lstCat.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }

		    tblHseCategory nw  = new tblHseCategory();
			nw.CategoryID = 0;
			nw.CategoryName = "Select";
	        lstCat.add(0, nw);
	        // Creating adapter for spinner
			ArrayAdapter<tblHseCategory> dataAdapter = new ArrayAdapter<tblHseCategory>(this, android.R.layout.simple_spinner_item, lstCat);

			// Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spinCat.setAdapter(dataAdapter);
		}
	}

    /**
     * Loads the checklist groups under the selected category. When the category is still the
     * "Select" entry, the query runs with category ID 0. QA groups use the multiline layouts,
     * while HS groups use the standard spinner layouts.
     */
    private void AddItemsForChecklist() {
    	QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner spChk = (Spinner) findViewById(R.id.cmbObsCheckListEditDetails);
		Spinner spinCat = (Spinner) findViewById(R.id.cmbObsCategoryEditDetails);
		spChk.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean isFirstTime = true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(isFirstTime == false){
					try {
						AddItemsToCheckPoints();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);
		String sType = spinType.getSelectedItem().toString();
		if(sType.equals("QA") == true){
				// The selected category must be of the type matching sType. The loaders run in
				// order from type downward, so the category spinner was filled for the same type.
				tblChkListCategory sCatItem = (tblChkListCategory) spinCat.getSelectedItem();
				int sCatID = sCatItem.CategoryID;
				tblChkListGroupArrayList lstChk = new tblChkListGroupArrayList(this);
		    try {
		        	lstChk.open();
		        	lstChk.GetChklists(sCatID);
		        	lstChk.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }

			/* Add default value */
			tblChkListGroup blnkCl = new  tblChkListGroup();
			blnkCl.GroupID = 0;
			blnkCl.GroupName = "Select";
			lstChk.add(0, blnkCl);
			ArrayAdapter<tblChkListGroup> dataAdapter = new ArrayAdapter<tblChkListGroup>(this, R.layout.multiline_spinner_dropdown_item, lstChk);

			// Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

			// attaching data adapter to spinner
			spChk.setAdapter(dataAdapter);
		}else if(sType.equals("HS") == true){
			  tblHseCategory sCatItem = (tblHseCategory) spinCat.getSelectedItem();
				int sCatID = sCatItem.CategoryID;
				tblHseGroupArrayList lstChk = new tblHseGroupArrayList(this);
		    try {
		        	lstChk.open();
		        	lstChk.GetChklists(sCatID);
		        	lstChk.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }

			/* Add default value */
			tblHseGroup blnkCl = new  tblHseGroup();
			blnkCl.GroupID = 0;
			blnkCl.GroupName = "Select";
			lstChk.add(0, blnkCl);
			ArrayAdapter<tblHseGroup> dataAdapter = new ArrayAdapter<tblHseGroup>(this, android.R.layout.simple_spinner_item, lstChk);

			// Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spChk.setAdapter(dataAdapter);
		}
    }

    /**
     * Like its siblings, this method sets the database path to the master database before reading.
     */
    private void AddItemsToCheckPoints() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner spPnt = (Spinner) findViewById(R.id.cmbObsCheckPointEditDetails);
		Spinner spChk = (Spinner) findViewById(R.id.cmbObsCheckListEditDetails);
		Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);
		String sType = spinType.getSelectedItem().toString();
		// Checkpoints are fetched by the group ID selected in the checklist spinner, and the
		// activity itself is passed to getChkListItems as a context.
		if(sType.equals("QA") == true){
				tblChkListGroup sChkItem = (tblChkListGroup) spChk.getSelectedItem();
				int sChkID = sChkItem.GroupID;
				tblChkListItemArrayList lstChkPnt = new tblChkListItemArrayList(this);
				try {
		        	lstChkPnt.open();
		        	lstChkPnt.getChkListItems(this, sChkID);
		        	lstChkPnt.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }
				/* Add default value */
				tblChkListItem blnkClp = new  tblChkListItem();
				blnkClp.ItemID = 0;
				blnkClp.ItemName = "Select";
				// The placeholder at index 0 has ItemID 0, which submit's position check treats as
				// no checkpoint chosen.
				lstChkPnt.add(0, blnkClp);
				ArrayAdapter<tblChkListItem> dataAdapter = new ArrayAdapter<tblChkListItem>(this, R.layout.multiline_spinner_item, lstChkPnt);

				// Drop down layout style - list view with radio button
				dataAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

				// attaching data adapter to spinner
				spPnt.setAdapter(dataAdapter);
		}else if(sType.equals("HS") == true){
			  tblHseGroup sChkItem = (tblHseGroup) spChk.getSelectedItem();
				int sChkID = sChkItem.GroupID;
				tblHseItemArrayList lstChkPnt = new tblHseItemArrayList(this);
				try {
		        	lstChkPnt.open();
		        	lstChkPnt.getChkListItems(this, sChkID);
		        	lstChkPnt.close();
		        } catch (SQLException e) {
		        	e.printStackTrace();
		        }
				/* Add default value */
				tblHseItem blnkClh = new  tblHseItem();
				blnkClh.ItemID = 0;
				blnkClh.ItemName = "Select";
				lstChkPnt.add(0, blnkClh);
				ArrayAdapter<tblHseItem> dataAdapter = new ArrayAdapter<tblHseItem>(this, R.layout.multiline_spinner_item, lstChkPnt);

				// Drop down layout style - list view with radio button
				dataAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

				// attaching data adapter to spinner
				spPnt.setAdapter(dataAdapter);
		}

	}

    /**
     * Fills the assignee spinner according to the active user's role. Its listener stores the
     * chosen uid, or a company's compID for a non-user item, in the spinner's tag after skipping
     * the first callback. Submit reads the selected tblUsers item directly rather than the tag.
     */
    private void AddItemsForIntimateTo() {
		final Spinner pSpinner = (Spinner) findViewById(R.id.cmbObsIntimateToEditDetails);
		pSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			boolean isFirstTime = true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// On selecting a spinner item
				if(isFirstTime == false){
						try{
							Object selectedItem = pSpinner.getSelectedItem();
							 if (selectedItem instanceof tblUsers)
							 {
								 tblUsers user = (tblUsers)selectedItem;
							     if (null != user) {
							    	 pSpinner.setTag(user.uid);
							     }
							 }
							 else {
								 tblCompany company = (tblCompany)selectedItem;
							     if (null != company) {
							    	 pSpinner.setTag(company.compID);

							     }
							 }

					  } catch (Exception e) {
							e.printStackTrace();
					  }
				  }
				  isFirstTime = false;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
		});
		// These role flags are read again here from QCHelper.ActiveUser, with the same calls used
		// for the activity's fields.
		boolean isManagement = QCHelper.ActiveUser.IsManagement();
		boolean isSModel = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();
		boolean isConsultant = QCHelper.ActiveUser.IsConsultant();
		boolean isQuality = QCHelper.ActiveUser.IsQuality();
		boolean isCRM = QCHelper.ActiveUser.IsCRM();
		boolean isOpHead = QCHelper.ActiveUser.IsOpHead();
		boolean isProjHead = QCHelper.ActiveUser.IsProjectHead();
	    // A new list is created on each call, so calling this method again does not add a second
	    // "Select" entry or duplicate users.
	    _intimatedClientUsersArrayList = new tblUsersArrayList();
	    // The six roles in this condition get the checker list. Makers and subcontractors get no
	    // adapter at all, and every other role gets the contractor list.
	    if(isManagement == true || isConsultant == true || isQuality == true || isCRM == true || isOpHead == true || isProjHead == true){ /* For management, let the list be same as checker */
	    	// The users are copied into this screen's own list, so the "Select" placeholder does
	    	// not reach the list held by QCHelper.
	    	_intimatedClientUsersArrayList.addAll(QCHelper.CheckerUsersArrayList);
	    	tblUsers blnkU = new  tblUsers();
			blnkU.uid = 0;
			blnkU.FirstName = "Select";
			_intimatedClientUsersArrayList.add(0, blnkU);
	    	 // Creating adapter for spinner
			ArrayAdapter<tblUsers> dataAdapter = new ArrayAdapter<tblUsers>(this, android.R.layout.simple_spinner_item, _intimatedClientUsersArrayList);

			// Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			pSpinner.setAdapter(dataAdapter);
	    }else if(isSModel == true || isMaker == true){
	    	/* No need to Assign */
	    }else{
	    	 // Any role not covered above picks from the contractor users, with the same
	    	 // copy-then-placeholder approach as the checker branch.
	    	 _intimatedClientUsersArrayList.addAll(QCHelper.ContractorUsersArrayList);
	    	 tblUsers blnkU = new  tblUsers();
			 blnkU.uid = 0;
			 blnkU.FirstName = "Select";
	    	 _intimatedClientUsersArrayList.add(0, blnkU);
	    	 // Creating adapter for spinner
			ArrayAdapter<tblUsers> dataAdapter = new ArrayAdapter<tblUsers>(this, android.R.layout.simple_spinner_item, _intimatedClientUsersArrayList);

			// Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			pSpinner.setAdapter(dataAdapter);
	    }
	}
    /**
     * The date TextView is stored in QCHelper.txtExpDate before the picker fragment is shown,
     * which is where the picker can reach it. The expected date is read back from that TextView on
     * submit.
     */
    public void btnObsSetDateEditDetails_click(View v) throws Exception {
		TextView txtExpDate = (TextView) findViewById(R.id.txtObsExpDateEditDetails);
		QCHelper.txtExpDate = txtExpDate;
		DatePickerFragment newFragment = new DatePickerFragment();
	    newFragment.show(getFragmentManager(), "datePicker");
	}
    /**
     * The checks run in a fixed order, and the first one that fails shows a short toast and
     * returns without writing anything. Only when all checks pass are the form values copied into
     * the shared record and saved.
     */
    public void btnObsSubmitEditDetails_click(View v) throws Exception {
		 Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);
		 Spinner spinCat = (Spinner) findViewById(R.id.cmbObsCategoryEditDetails);
		 Spinner spChk = (Spinner) findViewById(R.id.cmbObsCheckListEditDetails);
		 Spinner spPnt = (Spinner) findViewById(R.id.cmbObsCheckPointEditDetails);
		 EditText txtObs = (EditText) findViewById(R.id.txtObservationEditDetails);
		 EditText txtRootCause = (EditText) findViewById(R.id.txtRCEditDetails);
		 EditText txtCA = (EditText) findViewById(R.id.txtCAEditDetails);
		 EditText txtPA = (EditText) findViewById(R.id.txtPAEditDetails);
		 Spinner spinUsers = (Spinner) findViewById(R.id.cmbObsIntimateToEditDetails);
		 TextView txtExpDate = (TextView) findViewById(R.id.txtObsExpDateEditDetails);



		 /* Get All utility control */

		 CheckBox chkMI = (CheckBox) findViewById(R.id.chkMIEditDetails);
		 CheckBox chkNotRectifiable = (CheckBox) findViewById(R.id.chkNotRectifiableEditDetails);

		Button btnLow = (Button) findViewById(R.id.btnLowEditDetails);
		Button btnMedium = (Button) findViewById(R.id.btnMediumEditDetails);
		Button btnHigh = (Button) findViewById(R.id.btnHighEditDetails);

		String sType = spinType.getSelectedItem().toString();
		// These checks use the spinner position, not an ID. Position 0 is always the "Select"
		// placeholder added by the loaders.
		int nCatID = spinCat.getSelectedItemPosition();
		if(nCatID == 0){
			Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();
			return;
		}
		int nChkID = spChk.getSelectedItemPosition();
		if(nChkID == 0){
			Toast.makeText(getApplicationContext(), "Please select a checklist", Toast.LENGTH_SHORT).show();
			return;
		}
		int nPntID = spPnt.getSelectedItemPosition();
		if(nPntID == 0){
			Toast.makeText(getApplicationContext(), "Please select a checkpoint", Toast.LENGTH_SHORT).show();
			return;
		}


		if(!btnLow.isSelected() && !btnMedium.isSelected() && !btnHigh.isSelected()){
			Toast.makeText(getApplicationContext(), "Please set Severity", Toast.LENGTH_SHORT).show();
			return;
		}

		if(txtObs.getText().toString().length() == 0){
			Toast.makeText(getApplicationContext(), "Please enter Observation", Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtRootCause.getText().toString().length() == 0){
			Toast.makeText(getApplicationContext(), "Please enter the Root Cause", Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtCA.getText().toString().length() == 0){
			Toast.makeText(getApplicationContext(), "Please enter Corrective Action", Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtPA.getText().toString().length() == 0){
			Toast.makeText(getApplicationContext(), "Please enter Preventive Action", Toast.LENGTH_SHORT).show();
			return;
		}
		// The check uses only the text length. An empty field, or any text of five characters or
		// fewer, is rejected; six or more characters pass without further checks.
		if(txtExpDate.getText().length() <= 5){
			Toast.makeText(getApplicationContext(), "Please set an Expected Deadline Date", Toast.LENGTH_SHORT).show();
			return;
		}

		tblUsers nAssignId = ((tblUsers)spinUsers.getSelectedItem());
		// This is null only when the user spinner has no adapter or no items, which is the case
		// for maker and subcontractor roles. The "Select" entry is a tblUsers object with uid 0,
		// so it counts as no user picked.
		if(nAssignId == null || nAssignId.uid == 0){
			Toast.makeText(getApplicationContext(), "Please select Intimated / Assigned User", Toast.LENGTH_SHORT).show();
			return;
		}

	    // If QCHelper.Settings is null or its TabID is 0, the save is refused until a tablet ID
	    // has been stored in settings.
	    int tabid = 0;
		if(QCHelper.Settings != null)
			tabid = QCHelper.Settings.TabID;
		if(tabid == 0){
			Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
			return;
		}


		// From here on the shared database path points at the project database, which is where the
		// record is written.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		// Because the shared record object is changed in place, other code holding
		// QCHelper.tblNcMain sees these values even if the update below throws.
		pMainWork = QCHelper.tblNcMain;
		pMainWork.Modified = "Yes";      /* For a submission, always check with "Yes" */
		pMainWork.NcType = sType;
		if(sType.equals("QA") == true){
			tblChkListCategory tcl = (tblChkListCategory) spinCat.getSelectedItem();
		    tblChkListGroup chl = (tblChkListGroup) spChk.getSelectedItem();
		    tblChkListItem pnt = (tblChkListItem) spPnt.getSelectedItem();
			pMainWork.CategoryID = tcl.CategoryID;
			pMainWork.GroupID = chl.GroupID;
			pMainWork.ItemID = pnt.ItemID;

		}else if(sType.equals("HS") == true){
			  tblHseCategory tcl = (tblHseCategory) spinCat.getSelectedItem();
			  tblHseGroup chl = (tblHseGroup) spChk.getSelectedItem();
			  tblHseItem pnt = (tblHseItem) spPnt.getSelectedItem();
				pMainWork.CategoryID = tcl.CategoryID;
				pMainWork.GroupID = chl.GroupID;
				pMainWork.ItemID = pnt.ItemID;
		}
		// The record is stamped with the active project's ID. Notes is cleared to an empty string
		// on every save from this screen.
		pMainWork.PrjID = QCHelper.ActiveProject.PID;
		pMainWork.Observation = txtObs.getText().toString();
		pMainWork.Notes = "";
		pMainWork.RootCause = txtRootCause.getText().toString();
		pMainWork.CorrectiveAction = txtCA.getText().toString();
		pMainWork.PreventiveAction = txtPA.getText().toString();
		pMainWork.ExpDate = txtExpDate.getText().toString();

		// The assignee's company is stored as Contractor alongside the user's uid in IntimatedTo.
		pMainWork.Contractor = nAssignId.CompanyID;
		pMainWork.IntimatedTo = (int)nAssignId.uid;
		// MI follows the checkbox: "Y" when checked, "N" when unchecked.
		if(chkMI.isChecked() == true){
			pMainWork.MI = "Y";
		}else{
			pMainWork.MI = "N";
		}
		// This is the inverse of RefillData: a ticked "not rectifiable" box stores Rectifiable as
		// "N", otherwise it stores "Y".
		if(chkNotRectifiable.isChecked() == true){
			pMainWork.Rectifiable = "N";
		}else{
			pMainWork.Rectifiable = "Y";
		}
		// Validation above guarantees that one button is selected, so one of these branches always
		// sets Severity.
		if(btnLow.isSelected() == true){
			pMainWork.Severity = "Low";
		}else if(btnMedium.isSelected() == true){
			pMainWork.Severity = "Medium";
		}else if(btnHigh.isSelected() == true){
			pMainWork.Severity = "High";
		}
		pMainWork.Modified = "Yes";
		// The checker fields record the active user, the current time and the tablet ID checked
		// above.
		pMainWork.ChkdBy = (int)QCHelper.ActiveUser.uid;
		pMainWork.ChkdDate = QCHelper.GetCurrentDateTime();
		pMainWork.TabID = tabid;
		pMainWork.isExiting = true;

		// Any exception from open or UpdateWorkMain propagates out of this handler, so the success
		// toast and finish are reached only after the update returns.
		tblNcWorkMainArrayList pm = new tblNcWorkMainArrayList(this);
		pm.open();
		pm.UpdateWorkMain(pMainWork);
		pm.close();
		Toast.makeText(getApplicationContext(), "Data has been submitted successfully!", Toast.LENGTH_SHORT).show();
		finish();

	}
	/* Copies the current level IDs onto the work item */
    private void UpdateLevelIdsNew(tblNcWorkMain w){
       w.Level1ID = QCHelper.level1ID;
       w.Level2ID = QCHelper.Level2ID;;
       w.Level3ID = QCHelper.Level3ID;;
       w.Level4ID = QCHelper.Level4ID;;
       w.Level5ID = QCHelper.Level5ID;;
       w.Level6ID = QCHelper.Level6ID;;
    }

    /**
     * Builds a "->"-separated path of level names from the project database. A level is looked up
     * only when its ID is above zero. For example, IDs 3, 0, 9 for the first three levels give the
     * name for level 1 ID 3 followed by "->" and the name for level 3 ID 9. If level 1 is 0 but
     * level 2 is set, the result starts with "->".
     */
    private String MakeLocation(long level1id, long level2id, long level3id, long level4id, long level5id, long level6id){

		String sLocation = "";
		String sWhereClause = "";
		 /* Level I Name */
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        if(level1id > 0) {
	        // Each filter is built as text from the numeric ID, for example " Level1ID=3", and
	        // passed to GetLevelName.
	        sWhereClause = " Level1ID=" + level1id;
	        tblLevel1ArrayList Li1List = new tblLevel1ArrayList(this);
			try {
				Li1List.open();
				sLocation = sLocation + Li1List.GetLevelName(sWhereClause);
				Li1List.close();
			} catch (SQLException e) {
	        }
        }

        sWhereClause = "";
        if(level2id > 0) {
		    sWhereClause = " Level2ID=" + level2id;
		    tblLevel2ArrayList Li2List = new tblLevel2ArrayList(this);
		    try {
		    	Li2List.open();
		    	sLocation = sLocation + "->" + Li2List.GetLevelName(sWhereClause);
		    	Li2List.close();
		    } catch (SQLException e) {
	        }
        }

        sWhereClause = "";
		if(level3id > 0) {
		   sWhereClause = " Level3ID=" + level3id;
		   tblLevel3ArrayList Li3List = new tblLevel3ArrayList(this);
		   try {
		    Li3List.open();
		    sLocation = sLocation + "->" + Li3List.GetLevelName(sWhereClause);
			Li3List.close();
		   } catch (SQLException e) {
		   }
		}

	    sWhereClause = "";
		if(level4id > 0) {
		   sWhereClause = " Level4ID=" + level4id;
	       tblLevel4ArrayList Li4List = new tblLevel4ArrayList(this);
		    try {
		    	Li4List.open();
			    sLocation = sLocation + "->" + Li4List.GetLevelName(sWhereClause);
			    Li4List.close();
		    } catch (SQLException e) {
	     	}
	    }

	    sWhereClause = "";
		if(level5id > 0) {
			   sWhereClause = " Level5ID=" + level5id;
		       tblLevel5ArrayList Li5List = new tblLevel5ArrayList(this);
			    try {
			    	Li5List.open();
				    sLocation = sLocation + "->" + Li5List.GetLevelName(sWhereClause);
				    Li5List.close();
			    } catch (SQLException e) {
		     	}
		}
				
		sWhereClause = "";
		if(level6id > 0) {
		   sWhereClause = " Level6ID=" + level6id;
	       tblLevel6ArrayList Li6List = new tblLevel6ArrayList(this);
		    try {
	        	Li6List.open();
	        	sLocation = sLocation + "->" + Li6List.GetLevelName(sWhereClause);
	        	Li6List.close();
	        } catch (SQLException e) {
	     	}
	    }
		return sLocation;
	}


    /**
     * Locks inputs by role and by the record's state. Makers and subcontractors get every control
     * disabled. For other roles, NextActionBy "C" or Confirmed "Yes" disables everything and hides
     * submit. NextActionBy "M" locks classification, observation, flags, severity and assignee,
     * but leaves root cause and the corrective and preventive action fields editable. Any other
     * state leaves the whole form editable.
     */
    private void FreezeSections(){
    	Spinner spinType = (Spinner) findViewById(R.id.cmbObsTypeEditDetails);
		Spinner spinCat = (Spinner) findViewById(R.id.cmbObsCategoryEditDetails);
		Spinner spChk = (Spinner) findViewById(R.id.cmbObsCheckListEditDetails);
		Spinner spPnt = (Spinner) findViewById(R.id.cmbObsCheckPointEditDetails);
		EditText txtObs = (EditText) findViewById(R.id.txtObservationEditDetails);
		EditText txtRootCause = (EditText) findViewById(R.id.txtRCEditDetails);
		EditText txtCA = (EditText) findViewById(R.id.txtCAEditDetails);
		EditText txtPA = (EditText) findViewById(R.id.txtPAEditDetails);
		 CheckBox chkMI = (CheckBox) findViewById(R.id.chkMIEditDetails);
		 CheckBox chkNotRectifiable = (CheckBox) findViewById(R.id.chkNotRectifiableEditDetails);

		Button btnLow = (Button) findViewById(R.id.btnLowEditDetails);
		Button btnMedium = (Button) findViewById(R.id.btnMediumEditDetails);
		Button btnHigh = (Button) findViewById(R.id.btnHighEditDetails);

		Button btnSubmitDetails = (Button) findViewById(R.id.btnObsSubmitEditDetails);
		// Submit is enabled first so that only the branches below restrict it. For makers and
		// subcontractors, onCreate hides it separately after this method returns.
		btnSubmitDetails.setEnabled(true);
		Spinner spinUsers = (Spinner) findViewById(R.id.cmbObsIntimateToEditDetails);
		LinearLayout llNcDetails = (LinearLayout) findViewById(R.id.LL_NcEditDetails);
	    if(isContractor == true || isMaker == true){
	    	spinType.setEnabled(false);
	  		spinCat.setEnabled(false);
	  		spChk.setEnabled(false);
	  		spPnt.setEnabled(false);
	  		txtObs.setEnabled(false);
	  		txtRootCause.setEnabled(false);
	  		txtCA.setEnabled(false);
	  		txtPA.setEnabled(false);
	  		chkMI.setEnabled(false);
	        chkNotRectifiable.setEnabled(false);
	  		btnLow.setEnabled(false);
			btnMedium.setEnabled(false);
			btnHigh.setEnabled(false);
	  		spinUsers.setEnabled(false);
	  		return;
		}else{                  /* For others */
			// NextActionBy and Confirmed must be non-null here, because both are compared with
			// equals.
			if(pMainWork.NextActionBy.equals("C") == true || pMainWork.Confirmed.equals("Yes") == true){ /*Freeze all, save button not required */
				spinType.setEnabled(false);
				spinCat.setEnabled(false);
				spChk.setEnabled(false);
				spPnt.setEnabled(false);
				txtObs.setEnabled(false);
				txtRootCause.setEnabled(false);
				txtCA.setEnabled(false);
				txtPA.setEnabled(false);
				chkMI.setEnabled(false);
				chkNotRectifiable.setEnabled(false);
				btnLow.setEnabled(false);
				btnMedium.setEnabled(false);
				btnHigh.setEnabled(false);
				spinUsers.setEnabled(false);
				btnSubmitDetails.setVisibility(View.GONE);
			}else if(pMainWork.NextActionBy.equals("M") == true){
				spinType.setEnabled(false);
				spinCat.setEnabled(false);
				spChk.setEnabled(false);
				spPnt.setEnabled(false);
				txtObs.setEnabled(false);
				chkMI.setEnabled(false);
	            chkNotRectifiable.setEnabled(false);
	      		btnLow.setEnabled(false);
	    		btnMedium.setEnabled(false);
	    		btnHigh.setEnabled(false);
				spinUsers.setEnabled(false);
			}
		}
    }
}
