/*
 * Lets a user raise a new inspection request and saves it as a tblRFIWorkMain record. The
 * category, checklist-group and company spinners are filled from database tables, and each list
 * gets a "Select" placeholder with ID 0 at index 0. On submit, each selection and input is
 * validated, the record is built and inserted, and the stored max IDs are advanced. State is
 * shared through static QCHelper fields: PathFileDbQCop is set to the master path before checklist
 * queries and to the project path before company reads and record writes. The new record is also
 * published as QCHelper.tblRfiMain.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.DatePickerFragment;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblChkListItemArrayList;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblRFIWorkMain;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.Calendar;

public class QCRFIInspectionAct extends Activity {

	/**
	 * Holds the record built by the submit handler; ShowData instead loads it from
	 * QCHelper.tblRfiMain.
	 */
	private tblRFIWorkMain pMainWork;
	private tblUsersArrayList _intimatedClientUsersArrayList = null;

	private String AddOrEdit = "";

	TimePickerDialog timePickerDialog;

	/**
	 * These fields are refreshed on every click of the time field so the picker opens at the
	 * current time; amPm is set when a time is chosen.
	 */
	Calendar calendar;
	int currentHour;
	int currentMinute;
	int currentSec;
	String amPm;

	EditText chooseTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcrfiinspection);

		try {

			// Publishes this activity through a static helper field so other code can reach it.
			QCHelper.RFIInspectionAct = this;

			// Checklist groups and categories are read from the master database, so the path must
			// point there before any checklist table is opened.
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			boolean _isData = false;

			tblChkListGroupArrayList pArrayList = new tblChkListGroupArrayList(
					this);
			pArrayList.open();
			_isData = pArrayList.isAnyDataAvailable();
			pArrayList.close();

			if (!_isData) {
				// No checklist data: the whole form stays disabled
				LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LLayoutMainRFI);
				// The early return also skips wiring the time field, so no time picker is attached
				// on an empty database.
				QCHelper.setChildrenEnableDisable(mainLayout, false);
				return;
			} else {
				// Order matters: AddItemsForChecklist reads the category spinner's selected item,
				// which is null until AddItemsToCategory has set its adapter. At this point that
				// item is the "Select" entry, so groups are queried with category ID 0.
				AddItemsToCategory();
				AddItemsForChecklist();

				QCHelper.TextViewSelectedLocation = (TextView) findViewById(R.id.lblHeadingRFI);
				QCHelper.UpdateSelectedLocation();

				// AddItemsToCompany switches PathFileDbQCop to the project database, and it stays
				// that way after this call.
				AddItemsToCompany();
				Button btnSubmit = (Button) findViewById(R.id.btnSubmitRFI);
				// Only subcontractor or maker users get an enabled submit button; the submit
				// handler checks the same roles again before writing.
				if (QCHelper.ActiveUser.IsSubContractor()
						|| QCHelper.ActiveUser.IsMaker()) {
					btnSubmit.setEnabled(true);
				} else {
					btnSubmit.setEnabled(false);
				}

			}

			chooseTime = (EditText) findViewById(R.id.txtTimeRFI);
			chooseTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					calendar = Calendar.getInstance();
					currentHour = calendar.get(Calendar.HOUR_OF_DAY);
					currentMinute = calendar.get(Calendar.MINUTE);
					currentSec = calendar.get(Calendar.SECOND);

					// The false argument selects a 12-hour picker; the dialog opens at the hour
					// and minute captured above.
					new TimePickerDialog(QCRFIInspectionAct.this,
							new TimePickerDialog.OnTimeSetListener() {

								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									// Hour 0 becomes "12:xx AM", 12 becomes "12:xx PM" and 13
									// becomes "01:xx PM", because hourOfDay % 12 == 0 is mapped to
									// 12. For example, 13:05 gives "01:05 PM".
									if (hourOfDay >= 12) {
										amPm = "PM";
									} else {
										amPm = "AM";
									}

									chooseTime.setText(String.format("%02d:%02d",
											hourOfDay % 12 == 0 ? 12 : hourOfDay % 12, minute)
											+ " " + amPm);
								}
							}, currentHour, currentMinute, false).show();
				}
			});

		} catch (Exception ex) {
			// Any setup failure is only printed, so the screen stays as far as it got.
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AddOrEdit = "Add";

		SetlblHeading_Snag();

	}

	/**
	 * Runs on every resume, so the heading shows the current QCHelper.SelectedLevel on a dark
	 * green background with yellow text. It overwrites whatever UpdateSelectedLocation wrote in
	 * onCreate.
	 */
	public void SetlblHeading_Snag() {

		LinearLayout linHeadingRFI = (LinearLayout) findViewById(R.id.LLHeadingRFI);
		TextView tv = (TextView) findViewById(R.id.lblHeadingRFI);
		tv.setText(QCHelper.SelectedLevel);
		linHeadingRFI.setBackgroundColor(Color.parseColor("#003300"));
		tv.setTextColor(Color.YELLOW);

	}

	/**
	 * Index 0 is always the "Select" placeholder added in AddItemsForChecklist.
	 */
	public void SetChecklistSelectionToSelect() {
		Spinner spCheckList = (Spinner) findViewById(R.id.cmbCheckListRFI);

		spCheckList.setSelection(0);

	}

	/**
	 * Resets both spinners to their placeholders and re-enables them, undoing the lock that
	 * ShowData applies. It also clears location and time; the expiry date and company are left as
	 * they are.
	 */
	public void ClearAll() {

		Spinner spCategory = (Spinner) findViewById(R.id.cmbCategoryRFI);
		Spinner spCheckList = (Spinner) findViewById(R.id.cmbCheckListRFI);

		EditText txtLocation = (EditText) findViewById(R.id.txtLocationRFI);
		EditText txtTime = (EditText) findViewById(R.id.txtTimeRFI);

		spCategory.setEnabled(true);
		spCategory.setSelection(0);
		spCheckList.setEnabled(true);
		spCheckList.setSelection(0);
		txtLocation.setText("");
		txtTime.setText("");

		if (QCHelper.ActiveUser.IsSubContractor()
				|| QCHelper.ActiveUser.IsMaker()) {
		}

	}

	private void AddItemsToCategory() {
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbCategoryRFI);
		pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// A spinner reports a selection once when its adapter is first set. The flag ignores
			// that call, because onCreate already loaded the checklist, and reloads only on later
			// user changes.
			private boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isFirstTime) {

					try {
						AddItemsForChecklist();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		tblChkListCategoryArrayList pArrayList = new tblChkListCategoryArrayList(
				this);

		try {
			pArrayList.open();
			// If the query fails, the error is only printed and the spinner then shows just the
			// "Select" entry.
			pArrayList.querySelectAll();
			pArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The placeholder sits at position 0, and the submit handler rejects position 0 as "no
		// category chosen".
		tblChkListCategory _temp = new tblChkListCategory();
		_temp.CategoryID = 0;
		_temp.CategoryName = "Select";
		pArrayList.add(0, _temp);

		ArrayAdapter<tblChkListCategory> pAdapter = new ArrayAdapter<tblChkListCategory>(
				this, android.R.layout.simple_spinner_item, pArrayList);
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(pAdapter);

	}

	/**
	 * Rebuilds the checklist-group spinner for the currently selected category. It attaches each
	 * group's checklist items, opening the item table once per group. The category spinner must
	 * already have an adapter, or selectedItem is null and reading CategoryID throws.
	 */
	private void AddItemsForChecklist() {

		Spinner pSpinner = (Spinner) findViewById(R.id.cmbCheckListRFI);
		Spinner spinChkListCategory = (Spinner) findViewById(R.id.cmbCategoryRFI);
		tblChkListCategory selectedItem = (tblChkListCategory) spinChkListCategory
				.getSelectedItem();
		int catIDVal = selectedItem.CategoryID;

		// Reset to the master path here because AddItemsToCompany or the submit handler may have
		// left the project path active.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblChkListGroupArrayList pArrayList = new tblChkListGroupArrayList(this);
		try {
			pArrayList.open();
			pArrayList.GetChklists(catIDVal);
			pArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (tblChkListGroup item : pArrayList) {
			tblChkListItemArrayList ChkListItems;
			ChkListItems = new tblChkListItemArrayList(this);
			try {
				ChkListItems.open();
				ChkListItems.getChkListItems(this, item.GroupID);
				ChkListItems.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			item.ChkListItemsList = ChkListItems;
		}

		// A group with GroupID 0 is inserted after the item loading, so it has no item list.
		tblChkListGroup _temp = new tblChkListGroup();
		_temp.GroupID = 0;
		_temp.GroupName = "Select";
		pArrayList.add(0, _temp);

		ArrayAdapter<tblChkListGroup> pAdapter = new ArrayAdapter<tblChkListGroup>(
				this, android.R.layout.simple_spinner_item, pArrayList);
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(pAdapter);

	};

	/**
	 * Shows the shared record QCHelper.tblRfiMain: it selects the matching category, rebuilds the
	 * groups for that category, selects the matching group, then locks both spinners. If no ID
	 * matches, that spinner keeps its current selection.
	 */
	private void ShowData() {

		Spinner spinChkListCategory = (Spinner) findViewById(R.id.cmbCategoryRFI);
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbCheckListRFI);
		pMainWork = QCHelper.tblRfiMain;

		EditText txtLocation = (EditText) findViewById(R.id.txtLocationRFI);

		txtLocation.setText(pMainWork.Location1);

		for (int i = 0; i < spinChkListCategory.getCount(); i++) {
			tblChkListCategory item = (tblChkListCategory) spinChkListCategory
					.getItemAtPosition(i);
			if (item.CategoryID == pMainWork.CategoryID) {
				spinChkListCategory.setSelection(i);
				break;
			}
		}

		// This must come after the category selection above, since it builds the group list from
		// whichever category is selected.
		AddItemsForChecklist();

		for (int i = 0; i < pSpinner.getCount(); i++) {
			tblChkListGroup item = (tblChkListGroup) pSpinner.getItemAtPosition(i);
			if (item.GroupID == pMainWork.GroupID) {
				pSpinner.setSelection(i);
				break;
			}
		}

		// category and checklist group cannot be changed once loaded
		spinChkListCategory.setEnabled(false);
		pSpinner.setEnabled(false);

	}

	/**
	 * Fills the company spinner from the project database and adds a "Select" entry with compID 0
	 * at index 0.
	 */
	private void AddItemsToCompany() {
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbRfiCompany);
		// Companies live in the project database; this path stays active after the method returns.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		try {

			tblCompanyArrayList pArrayList = new tblCompanyArrayList(this);
			try {
				pArrayList.open();
				pArrayList.querySelectAll();
				pArrayList.close();

			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			tblCompany _temp = new tblCompany();
			_temp.compID = 0;
			_temp.compName = "Select";
			pArrayList.add(0, _temp);

			ArrayAdapter<tblCompany> pAdapter = new ArrayAdapter<tblCompany>(
					this, android.R.layout.simple_spinner_item, pArrayList);
			pAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			pSpinner.setAdapter(pAdapter);
			

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qcqainspection, menu);
		return true;
	}

	/**
	 * Checks run in a fixed order (category, checklist, time, date, company, settings, location,
	 * role), and the first failure shows a toast and stops. Index 0 of each spinner is the
	 * placeholder, so position 0 counts as nothing selected. Exceptions from the database calls
	 * propagate to the caller.
	 */
	public void btnSubmitRfi_click(View v) throws Exception {

		boolean _permission = false;
		boolean _isContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean _isMaker = QCHelper.ActiveUser.IsMaker();

		Spinner cmbCatgory = (Spinner) findViewById(R.id.cmbCategoryRFI);
		Spinner cmbCheckList = (Spinner) findViewById(R.id.cmbCheckListRFI);
		EditText txtLocation = (EditText) findViewById(R.id.txtLocationRFI);
		TextView txtExpDate = (TextView) findViewById(R.id.txtRfiExpDate);
		EditText txtTime = (EditText) findViewById(R.id.txtTimeRFI);
		Spinner cmbCompany = (Spinner) findViewById(R.id.cmbRfiCompany);

		if (cmbCatgory.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a category",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (cmbCheckList.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select a check list group", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// length() is the character count of the field text, so an untouched time field fails
		// here.
		if (txtTime.length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please enter Inspection time!", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (txtExpDate.length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please enter Inspection date", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (cmbCompany.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select a Contractor Company", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// A record can only be created after a non-zero tablet ID has been saved on the settings
		// screen; both the null and the zero case show the same prompt.
		if (QCHelper.Settings != null) {
			if (QCHelper.Settings.TabID != 0) {
				// The location requirement is skipped in debug mode.
				if (QCHelper.IsDebug == false) {
					if (QCHelper.level1ID == 0) {
						Toast.makeText(
								getApplicationContext(),
								"Please select a location from 'SELECT LOCATION' tab",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
				if (_isContractor || _isMaker)
					_permission = true;
				if (_permission == false) {
					Toast.makeText(getApplicationContext(),
							"No permission to raise an inspection.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				this.pMainWork = new tblRFIWorkMain();

				// Max IDs are loaded first so that GetNextMainID can derive the next RFI ID. Once
				// the insert succeeds, RfiMaxID is set to that ID and saved, so the next submit
				// gets a new one.
				QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
				this.pMainWork.MainID = QCHelper
						.GetNextMainID(this, "RFI");
				this.pMainWork.Status = "New";
				this.pMainWork.NewRec = "Yes";
				this.pMainWork.Cycle = 1;

				tblChkListCategory tblSelectedCategory = (tblChkListCategory) cmbCatgory
						.getSelectedItem();
				tblChkListGroup tblSelectedGroup = (tblChkListGroup) cmbCheckList
						.getSelectedItem();
				tblCompany tblSelectedCompany = (tblCompany) cmbCompany
						.getSelectedItem();

				this.pMainWork.PrjID = QCHelper.ActiveProject.PID;
				this.pMainWork.CategoryID = tblSelectedCategory.CategoryID;
				this.pMainWork.GroupID = tblSelectedGroup.GroupID;
				this.pMainWork.OrigDate = QCHelper.GetCurrentDateTime();
				// specified by user not current one.
				this.pMainWork.ExpDate = txtExpDate.getText().toString() + " "
						+ txtTime.getText().toString();
				// compID and uid are narrowed with int casts, so values beyond the int range would
				// wrap.
				this.pMainWork.Contractor = (int) tblSelectedCompany.compID;
				this.pMainWork.RaisedBy = (int) QCHelper.ActiveUser.uid;
				this.pMainWork.NextActionBy = "C";
				this.pMainWork.AgreedOn = "";

				this.pMainWork.Location1 = txtLocation.getText().toString();

				this.pMainWork.ChkdBy = (int) QCHelper.ActiveUser.uid;
				this.pMainWork.ChkdDate = QCHelper.GetCurrentDateTime();

				this.pMainWork.TabID = QCHelper.Settings.TabID;
				// Copies the currently selected location levels onto the record before it is
				// stored.
				UpdateLevelIdsNew(this.pMainWork);
				this.pMainWork.isExiting = true;

				// Published before the insert so other screens see the same object.
				QCHelper.tblRfiMain = this.pMainWork;

				tblRFIWorkMainArrayList arrayList = new tblRFIWorkMainArrayList(
						this);
				arrayList.open();
				arrayList.AddQaWorkMain(this.pMainWork);
				arrayList.close();

				// This runs only if AddQaWorkMain returned normally; if the insert throws, the
				// stored max IDs stay unchanged.
				QCHelper.tblMaxIDs.RfiMaxID = this.pMainWork.MainID;
				QCHelper.UpdateMaxIDs(this);

				Toast.makeText(getApplicationContext(),
						"Data has been submitted successfully!",
						Toast.LENGTH_SHORT).show();

				// Switches the shared tab host to tab index 3 once the record is saved.
				QCHelper.QCTabBarAct.pTabHost.setCurrentTab(3);

			} else {
				Toast.makeText(getApplicationContext(),
						"Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab",
						Toast.LENGTH_SHORT).show();

			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab",
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Copies the six location-level IDs from the static helper fields; the first comes from the
	 * lower-case level1ID field, as the submit check does.
	 */
	private void UpdateLevelIdsNew(tblRFIWorkMain pMainWork) {
		pMainWork.Level1ID = QCHelper.level1ID;
		pMainWork.Level2ID = QCHelper.Level2ID;
		pMainWork.Level3ID = QCHelper.Level3ID;
		pMainWork.Level4ID = QCHelper.Level4ID;
		pMainWork.Level5ID = QCHelper.Level5ID;
		pMainWork.Level6ID = QCHelper.Level6ID;

	}

	public void btnRfiSetDate_click(View view) {
		// The target date TextView is stored in a static helper field before the picker fragment
		// is shown.
		QCHelper.txtExpDate = (TextView) findViewById(R.id.txtRfiExpDate);
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
	}

}
