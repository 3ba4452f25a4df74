/*
 * Runs the material inspection screen. The user picks a category and checklist group from the
 * master database, fills in vendor, vehicle, brand, challan, spec, quantity and unit, chooses a
 * user to intimate, and submits. onCreate fills every spinner and the group search box, but only
 * when the master group table has data. onResume uses QCHelper flags to pick Add mode, which
 * clears the form, or Edit mode, which loads QCHelper.tblMatMain into it. Submitting validates the
 * form, inserts or updates a tblMatWorkMain in the project database, and on Add creates one sub
 * record per checklist item. The code switches QCHelper.PathFileDbQCop between the master and
 * project paths around its reads and writes, and FrmFillDropdowns stops the checklist from being
 * rebuilt twice when a category is set in code.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblMatCategory;
import com.garbemex.tables.tblMatCategoryArrayList;
import com.garbemex.tables.tblMatGroup;
import com.garbemex.tables.tblMatGroupArrayList;
import com.garbemex.tables.tblMatItem;
import com.garbemex.tables.tblMatItemArrayList;
import com.garbemex.tables.tblMatUnit;
import com.garbemex.tables.tblMatUnitArrayList;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

public class QCMatInspectionAct extends Activity {

	/**
	 * Users offered in the Intimate To spinner, rebuilt by AddItemsForIntimateTo with a "Select"
	 * placeholder of uid 0 at index 0.
	 */
	private tblUsersArrayList _intimatedClientUsersArrayList = null;
	/**
	 * Holds "Add" or "Edit". onResume and btnMatSubmit_click set it, and the submit path reads it
	 * to choose between insert and update; it stays empty until the first onResume.
	 */
	private String AddOrEdit = "";
	/**
	 * True while ShowData or FillDropDowns select a category in code; a finger lifted on the
	 * category spinner sets it back to false.
	 */
	private boolean FrmFillDropdowns = false;
	/**
	 * Record being created or edited: ShowData takes it from QCHelper.tblMatMain in Edit mode, and
	 * the Add branch of submit replaces it with a new instance.
	 */
	private tblMatWorkMain pMainWork;

	/**
	 * Registers this activity in QCHelper and points the database path at the master file. If
	 * tblMatGroup holds no rows, every child of the main layout is disabled; otherwise the
	 * spinners and search box are built. Any exception is printed and swallowed, so the screen
	 * still opens half-filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcmatinspection);

		try {
			QCHelper.MatInspectionAct = this;
			// Categories, groups and units below are all read from the master database, so the
			// path must be set before the first table list is opened.
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			tblMatGroupArrayList tblMatGrouptArrayList = new tblMatGroupArrayList(this);
			tblMatGrouptArrayList.open();
			boolean HasData = tblMatGrouptArrayList.isAnyDataAvailable();
			tblMatGrouptArrayList.close();

			if (!HasData) {
				QCHelper.setChildrenEnableDisable(
						(LinearLayout) findViewById(R.id.MatLLayoutMain), false);
			} else {
				// Categories must be loaded first, because AddItemsForChecklist reads the selected
				// category; at this point that is the placeholder with CategoryID 0.
				AddItemsToCategory();
				AddItemsForChecklist();
				SetItemsForSearch();

				// QCHelper keeps this label so that UpdateSelectedLocation can write the selected
				// location into it.
				QCHelper.TextViewSelectedLocation = (TextView) findViewById(R.id.lblMatHeading);
				QCHelper.UpdateSelectedLocation();

				ChangeLabelNameIntimatedOrAssignedTo();
				this.AddItemsForIntimateTo();
				AddItemsToMatUnit();

				Button btnSubmit = (Button) findViewById(R.id.btnMatSubmit);
				// Only a designation equal to "Store Keeper" (case-sensitive) keeps the submit
				// button; every other user sees the form without it.
				if (!QCHelper.ActiveUser.Designation.equals("Store Keeper"))
					btnSubmit.setVisibility(View.GONE);
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Exactly one of three branches runs on each resume, checked in this order: returning from
		// the sub screen, an edit request, or a plain Add.
		super.onResume();
		if (QCHelper.ReturnFromMatSub) {
			// The flag is cleared at once, so the next resume no longer jumps to tab index 2.
			QCHelper.ReturnFromMatSub = false;

			// navigate to next tab - In Fixed Order
			QCHelper.QCTabBarAct.pTabHost.setCurrentTab(2);
		} else if (QCHelper.ForMatMainEdit) {
			// Clearing the edit flag here means a later resume falls back to Add unless some other
			// code sets the flag again.
			QCHelper.ForMatMainEdit = false;
			AddOrEdit = "Edit";
			ShowData();
		} else {
			// Add mode resets the heading and clears the form through SetlblHeading.
			AddOrEdit = "Add";
			SetlblHeading();
		}
	}

	/**
	 * Shows QCHelper.SelectedLevel on a dark green (#003300) background with yellow text, then
	 * clears the form; any exception from ClearAll is printed, not thrown.
	 */
	public void SetlblHeading() {
		LinearLayout lay = (LinearLayout) findViewById(R.id.LLMatHeading);
		TextView lbl = (TextView) findViewById(R.id.lblMatHeading);

		lbl.setText(QCHelper.SelectedLevel);

		lay.setBackgroundColor(Color.parseColor("#003300"));
		lbl.setTextColor(Color.YELLOW);

		/*
		 * IF THE HEADING LABEL IS ENETERED, THEN THE FORM IS ENABLED FOR USER
		 * TO SELECT THE CATEGORY AND CHECKLIST. THEREFORE, NEED TO CLEAR THE
		 * DATA
		 */
		try {
			ClearAll();
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	/**
	 * The label text is fixed to "Intimated To" whatever the user's role.
	 */
	private void ChangeLabelNameIntimatedOrAssignedTo() {
		TextView lbl = (TextView) findViewById(R.id.lblMatIntimateTo);
		lbl.setText("Intimated To");
	}

	/**
	 * Returns the form to its Add state: the category and checklist spinners are re-enabled after
	 * ShowData locked them, the spinners go back to placeholder position 0, and the text fields
	 * are emptied. Quantity and unit are left as they are.
	 */
	public void ClearAll() {
		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbMatCategory);
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbMatCheckList);
		EditText txtVendor = (EditText) findViewById(R.id.txtMatVendor);
		EditText txtVehicleNo = (EditText) findViewById(R.id.txtMatVehicle);
		EditText txtBrand = (EditText) findViewById(R.id.txtMatBrand);
		EditText txtChallan = (EditText) findViewById(R.id.txtMatChallan);
		EditText txtSpec = (EditText) findViewById(R.id.txtMatSpec);
		Spinner cmbIntimateTo = (Spinner) findViewById(R.id.cmbMatIntimateTo);

		// DROPDOWNS
		cmbCategory.setEnabled(true);
		cmbCategory.setSelection(0);
		cmbCheckList.setEnabled(true);
		cmbCheckList.setSelection(0);

		txtVendor.setText("");
		txtVehicleNo.setText("");
		txtBrand.setText("");
		txtChallan.setText("");
		txtSpec.setText("");

		cmbIntimateTo.setVisibility(View.VISIBLE);
		cmbIntimateTo.setSelection(0);
	}

	/**
	 * Wires the category spinner and fills it from the master category table, with a "Select"
	 * entry of CategoryID 0 placed first.
	 */
	private void AddItemsToCategory() {
		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbMatCategory);
		cmbCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Spinner reports a selection when its adapter is first laid out; skipping
					// that first call keeps the initial layout from rebuilding the checklist.
					boolean isFirstTime = true;

					public void onItemSelected(AdapterView<?> parentView,
											   View selectedItemView, int position, long id) {
						if (!isFirstTime) {
							try {
								// FrmFillDropdowns is true while FillDropDowns or ShowData sets the
								// category by code, and each already rebuilds the checklist itself; a second
								// rebuild here would replace the adapter and lose the checklist
								// selection it made.
								if (!FrmFillDropdowns)
									AddItemsForChecklist();
							} catch (Exception er) {
								er.printStackTrace();
							}
						}
						isFirstTime = false;
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}

				});

		// Lifting a finger on the spinner marks the next change as user-driven, so a category
		// picked by hand after a programmatic fill rebuilds the checklist again.
		cmbCategory.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					FrmFillDropdowns = false;
				}
				// Returning false leaves the touch to the spinner, so it still opens normally.
				return false;
			}
		});

		tblMatCategoryArrayList tblMatCategoryArrayList = new tblMatCategoryArrayList(this);
		// A SQLException is printed and the list keeps whatever it holds, so the spinner may show
		// only the placeholder.
		try {
			tblMatCategoryArrayList.open();
			tblMatCategoryArrayList.querySelectAll();
			tblMatCategoryArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		tblMatCategory mat = new tblMatCategory();
		mat.CategoryID = 0;
		mat.CategoryName = "Select";

		// The placeholder at index 0 is what submit rejects with its position-0 check.
		tblMatCategoryArrayList.add(0, mat);

		ArrayAdapter<tblMatCategory> dataAdapter = new ArrayAdapter<tblMatCategory>(
				this, android.R.layout.simple_spinner_item,
				tblMatCategoryArrayList);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbCategory.setAdapter(dataAdapter);
	}

	/**
	 * Rebuilds the checklist spinner from the groups of the selected category; when the
	 * placeholder is selected, GetChklists receives cid 0. AddItemsToCategory must have run first,
	 * or getSelectedItem returns null.
	 */
	private void AddItemsForChecklist() {
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbMatCheckList);
		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbMatCategory);
		// The groups are master data; a submit or another tab leaves the path on the project database.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		tblMatCategory mat = (tblMatCategory) cmbCategory.getSelectedItem();
		int cid = mat.CategoryID;

			tblMatGroupArrayList tblMatGrouptArrayList = new tblMatGroupArrayList(this);
			try {
				tblMatGrouptArrayList.open();
				tblMatGrouptArrayList.GetChklists(cid);
				tblMatGrouptArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			for (tblMatGroup lstGroup : tblMatGrouptArrayList) {
				tblMatItemArrayList tblMatItemArrayList = new tblMatItemArrayList(this);
				try {
					tblMatItemArrayList.open();
					tblMatItemArrayList.getChkListItems(this, lstGroup.GroupID);
					tblMatItemArrayList.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// A "Select" group with GroupID 0 goes first, matching the position-0 check in submit.
			tblMatGroup mat2 = new tblMatGroup();
			mat2.GroupID = 0;
			mat2.GroupName = "Select";

			tblMatGrouptArrayList.add(0, mat2);
			ArrayAdapter<tblMatGroup> dataAdapter1 = new ArrayAdapter<tblMatGroup>(
					this, android.R.layout.simple_spinner_item,
					tblMatGrouptArrayList);
			dataAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// A fresh adapter puts the checklist spinner back at position 0, which is why callers
			// choose the group only after this call.
			cmbCheckList.setAdapter(dataAdapter1);
	}

	/**
	 * Fills the search box with every group from the master database. Picking a suggestion selects
	 * that group's category and checklist through FillDropDowns.
	 */
	private void SetItemsForSearch() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		tblMatGroupArrayList tblMatGroupArrayList = new tblMatGroupArrayList(this);
		try {
			tblMatGroupArrayList.open();
			tblMatGroupArrayList.querySelectAll();
			tblMatGroupArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		final AutoCompleteTextView AcTv = (AutoCompleteTextView) findViewById(R.id.txtSearchMat);

		ArrayAdapter<tblMatGroup> dataAdapter = new ArrayAdapter<tblMatGroup>(
				this, android.R.layout.simple_spinner_item,
				tblMatGroupArrayList);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// A threshold of 1 starts suggestions after the first typed character; ArrayAdapter
		// filters on each item's toString text.
		AcTv.setThreshold(1);
		// set adapter to AutoCompleteTextView
		AcTv.setAdapter(dataAdapter);
		AcTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The position is read from the filtered adapter the text view is using, so it
				// names the group that was tapped in the suggestion list.
				tblMatGroup objSelectedItem = (tblMatGroup) AcTv.getAdapter().getItem(position);
				int groupId = objSelectedItem.GroupID;
				int categoryId = objSelectedItem.CategoryID;
				FillDropDowns(categoryId, groupId);
			}
		});
	}

	/**
	 * The two arguments are matched against CategoryID and GroupID values, not spinner positions.
	 * For example, search picks a group with CategoryID 3 and GroupID 12: the category at the
	 * position holding ID 3 is selected, the checklist is rebuilt for category 3, and then the row
	 * with GroupID 12 is selected. If no ID matches, that spinner's selection is left unchanged.
	 */
	private void FillDropDowns(int cmbCategoryIndex, int cmbCheckListIndex) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		// Set before the category changes, so the listener callback that follows this programmatic
		// setSelection does not rebuild the checklist again.
		this.FrmFillDropdowns = true;

		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbMatCategory);
		Spinner cmbCheckList;
		int i = 0;

		tblMatCategory objMatCategory = new tblMatCategory();
		for (i = 0; i < cmbCategory.getCount(); i++) {
			objMatCategory = (tblMatCategory) cmbCategory.getItemAtPosition(i);
			if (objMatCategory.CategoryID == cmbCategoryIndex) {
				cmbCategory.setSelection(i);
				break;
			}
		}

		// Rebuilt directly so the loop below searches the groups of the category just selected;
		// getSelectedItem already reflects the setSelection call above.
		this.AddItemsForChecklist();
		cmbCheckList = (Spinner) findViewById(R.id.cmbMatCheckList);
		for (i = 0; i < cmbCheckList.getCount(); i++) {
			tblMatGroup objChklist = new tblMatGroup();
			objChklist = (tblMatGroup) cmbCheckList.getItemAtPosition(i);
			if (objChklist.GroupID == cmbCheckListIndex) {
				cmbCheckList.setSelection(i);
				break;
			}
		}

	}

	/**
	 * Copies the record in QCHelper.tblMatMain into the form for Edit mode. The category,
	 * checklist and intimate spinners must already be filled, as onCreate does when groups exist.
	 */
	private void ShowData() {
		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbMatCategory);
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbMatCheckList);

		int cid, gid;
		int i = 0;

		EditText txtVendor = (EditText) findViewById(R.id.txtMatVendor);
		EditText txtVehicle = (EditText) findViewById(R.id.txtMatVehicle);
		EditText txtBrand = (EditText) findViewById(R.id.txtMatBrand);
		EditText txtChallan = (EditText) findViewById(R.id.txtMatChallan);
		EditText txtSpec = (EditText) findViewById(R.id.txtMatSpec);

		pMainWork = QCHelper.tblMatMain;
		// Keeps the category listener from rebuilding the checklist after the loop below has set
		// the group.
		this.FrmFillDropdowns = true;

		txtVendor.setText(pMainWork.Vendor);
		txtVehicle.setText(pMainWork.VehicleNo);
		txtBrand.setText(pMainWork.BrandName);
		txtChallan.setText(pMainWork.ChallanNo);
		txtSpec.setText(pMainWork.Spec);

		// -----------------------------------
		// Set ItemsForCategory
		// -----------------------------------
		tblMatCategory objCategory = new tblMatCategory();
		// Selection is by matching CategoryID; if no spinner item matches, the spinner stays where
		// it was.
		cid = pMainWork.CategoryID;
		for (i = 0; i < cmbCategory.getCount(); i++) {
			objCategory = (tblMatCategory) cmbCategory.getItemAtPosition(i);
			if (objCategory.CategoryID == cid) {
				cmbCategory.setSelection(i);
				break;
			}
		}

		// -----------------------------------
		// Set Items for ChkList - For the Category Id
		// -----------------------------------
		this.AddItemsForChecklist();

		tblMatGroup objGroup = new tblMatGroup();
		// The group is searched only after the checklist has been rebuilt for the record's
		// category, because the rebuild resets the checklist to position 0.
		gid = pMainWork.GroupID;
		for (i = 0; i < cmbCheckList.getCount(); i++) {
			objGroup = (tblMatGroup) cmbCheckList.getItemAtPosition(i);
			if (objGroup.GroupID == gid) {
				cmbCheckList.setSelection(i);
				break;
			}
		}

		// disable the category and Cklist
		cmbCategory.setEnabled(false);
		// Both spinners stay locked while editing; ClearAll unlocks them when the screen next
		// returns to Add.
		cmbCheckList.setEnabled(false);

		// intimated To
		Spinner cmbIntimatedTo = (Spinner) findViewById(R.id.cmbMatIntimateTo);
		tblUsers objIntimated;

		// The intimated user is matched by uid; if that user is not in the list, the spinner keeps
		// its current selection.
		int UserID = pMainWork.IntimatedTo;
		for (i = 0; i < cmbIntimatedTo.getCount(); i++) {
			objIntimated = (tblUsers) cmbIntimatedTo.getItemAtPosition(i);
			if (objIntimated.uid == UserID) {
				cmbIntimatedTo.setSelection(i);
				break;
			}
		}

	}

	/**
	 * Fills the Intimate To spinner according to the active user's role. Its listener stores the
	 * chosen entry's id on the spinner as a Long tag.
	 */
	private void AddItemsForIntimateTo() {
		final Spinner pSpinner = (Spinner) findViewById(R.id.cmbMatIntimateTo);

		pSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					boolean isFirstTime = true;

					public void onItemSelected(AdapterView<?> parentView,
											   View selectedItemView, int position, long id) {
						if (!isFirstTime) {
							try {
								Object currentItem = pSpinner
										.getSelectedItem();
								// For a tblUsers entry the tag is its uid; any other item is cast
								// to tblCompany and its compID is used. Submit reads
								// getSelectedItem, not the tag.
								if (currentItem instanceof tblUsers) {
									// If its tblUser
									tblUsers resultItem = (tblUsers) currentItem;
									if (resultItem != null) {
										pSpinner.setTag(Long.valueOf(resultItem.uid));
									}
								} else {
									// Else Any other type of object
									tblCompany resultItem = (tblCompany) currentItem;
									if (resultItem != null) {
										pSpinner
												.setTag(Long.valueOf(resultItem.compID));
									}
								}
							} catch (Exception er) {
								er.printStackTrace();
							}
						}
						isFirstTime = false;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		// A user who is neither a subcontractor nor a maker is offered
		// MatLabCheckerUsersArrayList; a subcontractor or maker is offered
		// MatMakersUsersArrayList.
		boolean CurrIsSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean CurrIsMaker = QCHelper.ActiveUser.IsMaker();

		_intimatedClientUsersArrayList = null;
		_intimatedClientUsersArrayList = new tblUsersArrayList();

		if ((!CurrIsSubContractor) && (!CurrIsMaker)) {
			_intimatedClientUsersArrayList.addAll(QCHelper.MatLabCheckerUsersArrayList);
		} else {
			// Current User is Sub COntractor
			_intimatedClientUsersArrayList.addAll(QCHelper.MatMakersUsersArrayList);
		}

		// intimated should not contain self
		this.RemoveSelfFromIntimateTo();

		// The placeholder has uid 0, which submit rejects as "no user chosen".
		tblUsers objUsers;
		objUsers = new tblUsers();
		objUsers.uid = 0;
		objUsers.FirstName = "Select";
		_intimatedClientUsersArrayList.add(0, objUsers);
		ArrayAdapter<tblUsers> dataAdapter1 = new ArrayAdapter<tblUsers>(this,
				android.R.layout.simple_spinner_item,
				_intimatedClientUsersArrayList);

		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(dataAdapter1);
	}

	/**
	 * Drops entries from the intimate list whose uid equals the active user's uid, so users are
	 * not offered themselves.
	 */
	private void RemoveSelfFromIntimateTo() {
		long yID = QCHelper.ActiveUser.uid;
		tblUsers objUserLocal;

		for (int i = 0; i < _intimatedClientUsersArrayList.size(); i++) {
			objUserLocal = (tblUsers) _intimatedClientUsersArrayList.get(i);
			if (objUserLocal.uid == yID)
				_intimatedClientUsersArrayList.remove(i);
		}
	}

	/**
	 * Fills the unit spinner from the unit table through whatever path QCHelper.PathFileDbQCop
	 * holds; the earlier calls in onCreate have left it on the master database. A "Select" entry
	 * of UnitID 0 goes first.
	 */
	private void AddItemsToMatUnit() {
		Spinner cmbUnit = (Spinner) findViewById(R.id.cmbMatUnit);
		cmbUnit
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					boolean isFirstTime = true;

					public void onItemSelected(AdapterView<?> parentView,
											   View selectedItemView, int position, long id) {
						isFirstTime = false;
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}

				});

		tblMatUnitArrayList tblMatUnitArrayList = new tblMatUnitArrayList(this);
		try {
			tblMatUnitArrayList.open();
			tblMatUnitArrayList.querySelectAll();
			tblMatUnitArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		tblMatUnit mat = new tblMatUnit();
		mat.UnitID = 0;
		mat.Unit = "Select";

		tblMatUnitArrayList.add(0, mat);

		ArrayAdapter<tblMatUnit> dataAdapter = new ArrayAdapter<tblMatUnit>(
				this, android.R.layout.simple_spinner_item,
				tblMatUnitArrayList);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbUnit.setAdapter(dataAdapter);
	}

	/**
	 * Returning true lets the inflated menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qcqainspection, menu);
		return true;
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast. It then fills
	 * pMainWork, writes it to the project database and moves to tab index 3. Exceptions from the
	 * table writes propagate to the caller.
	 */
	public void btnMatSubmit_click(View view) throws Exception {
		boolean CurrIsSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean CurrIsMaker = QCHelper.ActiveUser.IsMaker();

		Spinner cmbCategory = (Spinner) findViewById(R.id.cmbMatCategory);
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbMatCheckList);
		EditText txtVendor = (EditText) findViewById(R.id.txtMatVendor);
		EditText txtVehicle = (EditText) findViewById(R.id.txtMatVehicle);
		EditText txtBrand = (EditText) findViewById(R.id.txtMatBrand);
		EditText txtChallan = (EditText) findViewById(R.id.txtMatChallan);
		EditText txtSpec = (EditText) findViewById(R.id.txtMatSpec);
		Spinner cmbIntimateTo = (Spinner) findViewById(R.id.cmbMatIntimateTo);
		EditText txtMatQuanity = (EditText) findViewById(R.id.txtMatQuantity);
		Spinner cmbUnit = (Spinner) findViewById(R.id.cmbMatUnit);

		// Values are trimmed, so whitespace-only input counts as empty; brand and spec are not
		// required.
		String txtVendorValue = txtVendor.getText().toString().trim();
		String txtVehicleNoValue = txtVehicle.getText().toString().trim();
		String txtChallanValue = txtChallan.getText().toString().trim();

		// ------------------------------------------------------
		// ENTERED VALUES VALIDATED AND SUBMIT THE DATA TO THE DATABASE
		// ------------------------------------------------------
		if (cmbCategory.getSelectedItemPosition() == 0) {
			Toast.makeText(this.getApplicationContext(),
					"Please select a category", Toast.LENGTH_SHORT).show();
			return;
		}

		if (cmbCategory.getSelectedItemPosition() == 0) {
			Toast.makeText(this.getApplicationContext(),
					"Please select a category", Toast.LENGTH_SHORT).show();
			return;
		}

		if (cmbCheckList.getSelectedItemPosition() == 0) {
			Toast.makeText(this.getApplicationContext(),
					"Please select a check list group", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (txtVendorValue.equals("")) {
			Toast.makeText(this.getApplicationContext(),
					"Please enter 'Vendor Name' !", Toast.LENGTH_SHORT).show();
			return;
		}

		if (txtVehicleNoValue.equals("")) {
			Toast.makeText(this.getApplicationContext(),
					"Please enter 'Vehicle No' !", Toast.LENGTH_SHORT).show();
			return;
		}

		if (txtChallanValue.equals("")) {
			Toast.makeText(this.getApplicationContext(),
					"Please enter 'Challan' !", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only an empty field is rejected here. On Add the text goes to Double.parseDouble, which
		// throws NumberFormatException for non-numeric text.
		if (txtMatQuanity.length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please enter Quanity", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Intimated to
		tblUsers objIntimated = (tblUsers) cmbIntimateTo.getSelectedItem();
		// A null selection or the uid 0 placeholder both count as no user chosen.
		if (objIntimated == null || objIntimated.uid == 0) {
			Toast.makeText(this.getApplicationContext(),
					"Please select Intimated / Assigned User",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// unit
		if (cmbUnit.getSelectedItemPosition() == 0) {
			Toast.makeText(this.getApplicationContext(),
					"Please select the Unit", Toast.LENGTH_SHORT).show();
			return;
		}

		tblMatUnit objUnit = (tblMatUnit) cmbUnit.getSelectedItem();
		// Checks the unit object itself as well as its position, so a unit without an ID is
		// rejected too.
		if (objUnit == null || objUnit.UnitID == 0) {
			Toast.makeText(this.getApplicationContext(),
					"Please select the unit", Toast.LENGTH_SHORT).show();
			return;
		}

		// A TabID of 0 means the settings were never saved; the tablet ID is stamped on every
		// record written below.
		if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0) {
			Toast.makeText(this.getApplicationContext(),
					"Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// If the edit flag is still set, the submit is forced into Edit mode and the flag is
		// cleared.
		if (QCHelper.ForMatMainEdit) {
			AddOrEdit = "Edit";
			QCHelper.ForMatMainEdit = false;
		}

		// From here on, reads and writes, including the max-ID lookups, go to the project
		// database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		if (AddOrEdit.equals("Add")) {
			// A new record starts with Status "New", NewRec "Yes", Cycle 0 and a MainID from
			// GetNextMainID with "Mat". Quantity and unit are set only on this Add path.
			pMainWork = new tblMatWorkMain();
			QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
			pMainWork.MainID = QCHelper.GetNextMainID(this, "Mat");
			pMainWork.Status = "New";
			pMainWork.NewRec = "Yes";
			pMainWork.Cycle = 0;

			tblMatCategory objCategory = (tblMatCategory) cmbCategory.getSelectedItem();
			tblMatGroup objGroup = (tblMatGroup) cmbCheckList.getSelectedItem();

			pMainWork.PrjID = QCHelper.ActiveProject.PID;
			pMainWork.CategoryID = objCategory.CategoryID;
			pMainWork.GroupID = objGroup.GroupID;
			pMainWork.OrigDate = QCHelper.GetCurrentDateTime();
			pMainWork.ChkListItemName = objGroup.GroupName;
			pMainWork.RaisedBy = (int) QCHelper.ActiveUser.uid;
			pMainWork.Quantity = Double.parseDouble(txtMatQuanity.getText().toString());
			pMainWork.Unit = objUnit.Unit;
		} else {
			AddOrEdit = "Edit";
		}

		// Must run before the form values are copied into pMainWork below, because it compares the
		// form against pMainWork's stored fields; after the copy the two would always match.
		boolean IsModified = CheckIfModified();

		// if contractor ID
		if (CurrIsSubContractor || CurrIsMaker) {
			// Subcontractors and makers stamp their own company as the contractor.
			pMainWork.Contractor = QCHelper.ActiveUser.CompanyID;
		}

		pMainWork.IntimatedTo = (int) objIntimated.uid;
		pMainWork.Vendor = txtVendor.getText().toString();
		pMainWork.VehicleNo = txtVehicle.getText().toString();
		pMainWork.BrandName = txtBrand.getText().toString();
		pMainWork.ChallanNo = txtChallan.getText().toString();
		pMainWork.Spec = txtSpec.getText().toString();

		pMainWork.ChkdBy = (int) QCHelper.ActiveUser.uid;
		pMainWork.ChkdDate = QCHelper.GetCurrentDateTime();
		pMainWork.TabID = QCHelper.Settings.TabID;

		// Copies the six location level IDs from QCHelper onto the record.
		UpdateLevelIdsNew(pMainWork);

		pMainWork.isExiting = true;
		// Published so that ShowData can load this same record when the screen is reopened for
		// editing.
		QCHelper.tblMatMain = pMainWork;

		QCHelper.SelectedCheckList = pMainWork.ChkListItemName;

		// -----------------------------------------
		// SUBMIT POINT OF NO RETURN - COMMIT THE DATA
		// -----------------------------------------
		if (AddOrEdit.equals("Add")) {
			// ADD
			tblMatWorkMainArrayList tblMatWorkMainArrayList = new tblMatWorkMainArrayList(
					this);
			// After the insert, MainID is stored as MatMaxID and saved through UpdateMaxIDs.
			tblMatWorkMainArrayList.open();
			tblMatWorkMainArrayList.AddMatWorkMain(pMainWork);
			tblMatWorkMainArrayList.close();

			QCHelper.tblMaxIDs.MatMaxID = pMainWork.MainID;
			QCHelper.UpdateMaxIDs(this);

			// Add the checklist items of the group as sub records
			AddNewCheckItems();

			Toast.makeText(this.getApplicationContext(),
					"Data has been submitted successfully!", Toast.LENGTH_SHORT)
					.show();
		} else {
			// EDIT
			// Update the data into the database table of the current location
			if (IsModified) {
				// An edit with no detected change writes nothing and shows no toast, but the tab
				// still switches below.
				pMainWork.Modified = "Yes";

				tblMatWorkMainArrayList tblMatWorkMainArrayList = new tblMatWorkMainArrayList(this);
				tblMatWorkMainArrayList.open();
				tblMatWorkMainArrayList.UpdateWorkMain(pMainWork);
				tblMatWorkMainArrayList.close();

				Toast.makeText(this.getApplicationContext(),
						"Data has been submitted successfully!",
						Toast.LENGTH_SHORT).show();
			}
		}
		// Both the Add and the Edit path end on tab index 3.
		QCHelper.QCTabBarAct.pTabHost.setCurrentTab(3);
	}

	/**
	 * Reads the items of pMainWork's group from the master database, then inserts one
	 * tblMatWorkSub per item into the project database. For example, a group with 4 items gives 4
	 * sub rows, each with its own InspID from GetNextMainID("MatSub"), the new MainID, Cycle 0 and
	 * CurrentStatus "New". The path is left on the project database afterwards. A SQLException is
	 * printed, and any rows inserted before it stay in the database.
	 */
	private void AddNewCheckItems() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblMatItemArrayList tblMatItemArrayList = new tblMatItemArrayList(this);

		int GroupID = pMainWork.GroupID;

		try {
			tblMatItemArrayList.open();
			tblMatItemArrayList.getChkListItems(this, GroupID);
			tblMatItemArrayList.close();

			// The switch must come after the master read and before GetMaxIDs, which has to see
			// the project database's counters.
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);

			tblMatWorkSubArrayList tblMatWorkSubArrayList = new tblMatWorkSubArrayList(this);
			tblMatWorkSubArrayList.open();
			for (tblMatItem iChkItem : tblMatItemArrayList) {
				tblMatWorkSub objWorkSub = new tblMatWorkSub();

				objWorkSub.InspID = QCHelper.GetNextMainID(this, "MatSub");
				objWorkSub.GroupID = GroupID;
				objWorkSub.ItemID = iChkItem.ItemID;
				objWorkSub.MainID = pMainWork.MainID;
				objWorkSub.PrjID = QCHelper.ActiveProject.PID;
				objWorkSub.TabID = QCHelper.Settings.TabID;
				objWorkSub.Cycle = 0;
				objWorkSub.ChkdBy = (int) QCHelper.ActiveUser.uid;
				objWorkSub.ChkdDate = QCHelper.GetCurrentDateTime();
				objWorkSub.Status_Cont = "Yes";
				objWorkSub.isExiting = true;
				objWorkSub.CurrentStatus = "New";
				objWorkSub.NewRec = "Yes";

				tblMatWorkSubArrayList.AddMatWorkSub(objWorkSub);
				// The max ID is saved after each insert, so if a later insert fails the stored max
				// still covers the rows already written.
				QCHelper.tblMaxIDs.MatSubMaxID = objWorkSub.InspID;
				QCHelper.UpdateMaxIDs(this);
			}
			tblMatWorkSubArrayList.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true at the first difference between the form and pMainWork, checking the intimated
	 * uid, then the trimmed vendor, vehicle and brand. Challan, spec and quantity are not
	 * compared. For example, form vendor "ABC " trims to "ABC" and equals a stored "ABC", so that
	 * field alone does not mark the record modified.
	 */
	private boolean CheckIfModified() {
		EditText txtVendor = (EditText) findViewById(R.id.txtMatVendor);
		EditText txtVehicle = (EditText) findViewById(R.id.txtMatVehicle);
		EditText txtBrand = (EditText) findViewById(R.id.txtMatBrand);
		Spinner cmbIntimateTo = (Spinner) findViewById(R.id.cmbMatIntimateTo);

		boolean Modified = false;

		String txtVendorValue, txtVehicleNoValue, txtBrandNoValue;
		int IntimateIDValue;

		txtVendorValue = txtVendor.getText().toString().trim();
		txtVehicleNoValue = txtVehicle.getText().toString().trim();
		txtBrandNoValue = txtBrand.getText().toString().trim();
		tblUsers objUser = (tblUsers) cmbIntimateTo.getSelectedItem();
		IntimateIDValue = (int) objUser.uid;

		if (IntimateIDValue != pMainWork.IntimatedTo)
			Modified = true;
		else if (!txtVendorValue.equals(pMainWork.Vendor))
			Modified = true;
		else if (!txtVehicleNoValue.equals(pMainWork.VehicleNo))
			Modified = true;
		else if (!txtBrandNoValue.equals(pMainWork.BrandName))
			Modified = true;

		return Modified;
	}

	/**
	 * Copies the current location's six level IDs from QCHelper onto the given record; nothing is
	 * checked or defaulted.
	 */
	private void UpdateLevelIdsNew(tblMatWorkMain objMain) {
		objMain.Level1ID = QCHelper.level1ID;
		objMain.Level2ID = QCHelper.Level2ID;
		objMain.Level3ID = QCHelper.Level3ID;
		objMain.Level4ID = QCHelper.Level4ID;
		objMain.Level5ID = QCHelper.Level5ID;
		objMain.Level6ID = QCHelper.Level6ID;
	}

}
