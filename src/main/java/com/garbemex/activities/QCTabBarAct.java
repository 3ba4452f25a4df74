/*
 * Hosts a tabbed screen whose tabs depend on the task code in QCHelper.TaskSelected: a location
 * picker, a task-specific register screen, sync, a task-specific report and settings, each run as
 * a child activity. onCreate builds the tabs through Initialize, paints them with
 * SetTabBackGround, then picks the start tab, and onTabChanged repaints them on every switch. The
 * activity publishes itself in QCHelper.QCTabBarAct and reads the static GoForDownload,
 * TaskSelected and ActiveUser, so those must be set before it starts. Tab indexes shift because
 * some tasks leave tabs out.
 */
package com.garbemex.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

@SuppressWarnings("deprecation")
public class QCTabBarAct extends TabActivity implements OnTabChangeListener {
	/**
	 * Assigned in onCreate before Initialize runs; every other method reads it, so none of them
	 * may run earlier.
	 */
	TabHost pTabHost;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qctab_bar);
		getActionBar().setHomeButtonEnabled(true);
		// Exposes this instance through a static field so other code can reach it; nothing here
		// clears it.
		QCHelper.QCTabBarAct = this;

		pTabHost = (TabHost) findViewById(android.R.id.tabhost);
		pTabHost.setOnTabChangedListener(this);

		Initialize();

		SetTabBackGround();

		// A one-shot flag, reset at once so a later recreation does not jump again. Index 2 is the
		// Sync tab when both Location and Register are present.
		if (QCHelper.GoForDownload) {
			QCHelper.GoForDownload = false;
			pTabHost.setCurrentTab(2);
		}

		// Pending tasks open on the Report tab; this runs after the download jump and overrides
		// it. In the full order Location, Register, Sync, Report, Settings, Report sits at index
		// 3.
		if (QCHelper.TaskSelected.equals("QA_Pending")
				|| QCHelper.TaskSelected.equals("HSE_Pending")
				|| QCHelper.TaskSelected.equals("Obs_Pending")
				|| QCHelper.TaskSelected.equals("Snag_Pending")
				|| QCHelper.TaskSelected.equals("Wp_Pending")
				|| QCHelper.TaskSelected.equals("BoQ_Pending")
				|| QCHelper.TaskSelected.equals("Pm_Pending")
				|| QCHelper.TaskSelected.equals("RFI_Pending")
				|| QCHelper.TaskSelected.equals("Mat_Pending")
				|| QCHelper.TaskSelected.equals("Wdc_Pending")) {

			// A subcontractor on a snag task has no Register tab, and Wdc tasks have no Location
			// tab, so in both cases Report moves to index 2. This test uses IsSubContractor while
			// Initialize compares AccessRights, and the two must agree for index 2 to be Report.
			if (QCHelper.TaskSelected.equals("Snag_Pending")
					&& QCHelper.ActiveUser.IsSubContractor()){
				pTabHost.setCurrentTab(2);
			} else if (QCHelper.TaskSelected.equals("Wdc_Pending")){
				pTabHost.setCurrentTab(2);
			} else {
				pTabHost.setCurrentTab(3);
			}
		}
	}

	/**
	 * Creates five tab specs, binds the Register and Report specs to the activities for the
	 * current task code, then adds only the tabs that task allows. Each code matches at most one
	 * branch of each if chain. TaskSelected must hold one of the listed codes, because TabHost
	 * rejects a spec that has no content when it is added. For example, "HSE_Pending" gets
	 * QCHsInspectionAct and QCHsReportAct, and "Dlr" gets Location, Register, Sync and Settings.
	 */
	private void Initialize() {
		String TaskValue = QCHelper.TaskSelected;
		// Must run before any addTab call.
		pTabHost.setup();

		TabSpec tabSpecLocation = pTabHost.newTabSpec("Location");
		TabSpec tabSpecRegister = pTabHost.newTabSpec("Inspection");
		TabSpec tabSpecSync = pTabHost.newTabSpec("Sync");
		TabSpec tabSpecReport = pTabHost.newTabSpec("Report");
		TabSpec tabSpecSettings = pTabHost.newTabSpec("Settings");

		// setting Title and Icon for each Tab
		tabSpecLocation.setIndicator("", getResources().getDrawable(R.drawable.location_blue));
		tabSpecLocation.setContent(new Intent(this, SelectLocation.class));
		
		tabSpecRegister.setIndicator("", getResources().getDrawable(R.drawable.register_blue));
		if(TaskValue.equals("QA") || TaskValue.equals("QA_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCQAInspectionAct.class));
		} if(TaskValue.equals("HSE") || TaskValue.equals("HSE_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCHsInspectionAct.class));
		} if(TaskValue.equals("Snag") || TaskValue.equals("Snag_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCRegistrationAct.class));
		} if(TaskValue.equals("Obs") || TaskValue.equals("Obs_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCNcAct.class));
		} if(TaskValue.equals("Dlr") || TaskValue.equals("Dlr_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCLaborAct.class));
		} if(TaskValue.equals("BoQ") || TaskValue.equals("BoQ_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCActivityAct.class));
		} if(TaskValue.equals("Mat") || TaskValue.equals("Mat_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCMatInspectionAct.class));
		} if(TaskValue.equals("Pm") || TaskValue.equals("Pm_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCProgressActivityAct.class));
		} if(TaskValue.equals("RFI") || TaskValue.equals("RFI_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCRFIInspectionAct.class));
		} if(TaskValue.equals("Wdc") || TaskValue.equals("Wdc_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCWdcAct.class));
		} if(TaskValue.equals("Wp") || TaskValue.equals("Wp_Pending")){
			tabSpecRegister.setContent(new Intent(this, QCWpAct.class));
		}
		
		tabSpecSync.setIndicator("", getResources().getDrawable(R.drawable.sync_blue));
		tabSpecSync.setContent(new Intent(this, QCSyncAct.class));
		
		tabSpecReport.setIndicator("", getResources().getDrawable(R.drawable.report_blue));
		if(TaskValue.equals("QA") || TaskValue.equals("QA_Pending")){
			tabSpecReport.setContent(new Intent(this, QCReportAct.class));
		} if(TaskValue.equals("HSE") || TaskValue.equals("HSE_Pending")){
			tabSpecReport.setContent(new Intent(this, QCHsReportAct.class));
		} if(TaskValue.equals("Snag") || TaskValue.equals("Snag_Pending")){
			tabSpecReport.setContent(new Intent(this, QCSnagReportAct.class));
		} if(TaskValue.equals("Obs") || TaskValue.equals("Obs_Pending")){
			tabSpecReport.setContent(new Intent(this, QCNcReportAct.class));
		} if(TaskValue.equals("Mat") || TaskValue.equals("Mat_Pending")){
			tabSpecReport.setContent(new Intent(this, QCMatReportAct.class));
		} if(TaskValue.equals("BoQ") || TaskValue.equals("BoQ_Pending")){
			tabSpecReport.setContent(new Intent(this, QCBoQReportAct.class));
		} if(TaskValue.equals("Pm") || TaskValue.equals("Pm_Pending")){
			tabSpecReport.setContent(new Intent(this, QCPMReportAct.class));
		} if(TaskValue.equals("RFI") || TaskValue.equals("RFI_Pending")){
			tabSpecReport.setContent(new Intent(this, QCRFIReportAct.class));
		} if(TaskValue.equals("Wdc") || TaskValue.equals("Wdc_Pending")){
			tabSpecReport.setContent(new Intent(this, QCWdcReportAct.class));
		} if(TaskValue.equals("Wp") || TaskValue.equals("Wp_Pending")){
			tabSpecReport.setContent(new Intent(this, QCWpReportAct.class));
		}
		
		tabSpecSettings.setIndicator("", getResources().getDrawable(R.drawable.settings_blue));
		tabSpecSettings.setContent(new Intent(this, QCSettingsAct.class));
		
		// Adding all TabSpec to TabHost
		if (!TaskValue.equals("Wdc") && !TaskValue.equals("Wdc_Pending")){
			pTabHost.addTab(tabSpecLocation);
		}
		
		// For snag tasks, the Register tab is hidden when AccessRights is exactly "Sub
		// Contractor".
		if (TaskValue.equals("Snag") || TaskValue.equals("Snag_Pending")){
			if (!QCHelper.ActiveUser.AccessRights.equals("Sub Contractor")){
				pTabHost.addTab(tabSpecRegister);
			}
		} else {
			pTabHost.addTab(tabSpecRegister);
		}
		
		pTabHost.addTab(tabSpecSync);
		
		// Dlr has no report screen, so its Report spec, which never got content, must stay out of
		// the host.
		if (!TaskValue.equals("Dlr") && !TaskValue.equals("Dlr_Pending")){
			pTabHost.addTab(tabSpecReport);
		}
		
		pTabHost.addTab(tabSpecSettings);
	}

	// Sets the initial tab colors and highlights the first tab as selected
	@SuppressWarnings("deprecation")
	private void SetTabBackGround() {
		// Runs once after Initialize; onTabChanged repaints the tabs the same way on each later
		// switch.
		for (int i = 0; i < pTabHost.getTabWidget().getChildCount(); i++) {
			pTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.WHITE);
		}
		// Forces tab 0 current before highlighting, so the highlight lands on the first tab;
		// onCreate may then switch tabs, and onTabChanged moves the highlight.
		pTabHost.getTabWidget().setCurrentTab(0);
		// Setting up Selected Tab color
		pTabHost.getTabWidget()
				.getChildAt(pTabHost.getCurrentTab())
				.setBackgroundColor(Color.LTGRAY);

	}

	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= 11) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button closes this screen and returns to whatever started it.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Resets every tab to a white background with white title text, then marks the current tab
		// light grey with black text. The title view is looked up by the platform's default title
		// id, so an indicator without that id would give null here.
		for (int i = 0; i < pTabHost.getTabWidget().getChildCount(); i++) {
			pTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.WHITE);
			TextView tv = (TextView) pTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

			tv.setTextColor(Color.parseColor("#ffffff")); // unselected
		}

		pTabHost.getTabWidget()
				.getChildAt(pTabHost.getCurrentTab())
				.setBackgroundColor(Color.LTGRAY);
		TextView tv = (TextView) pTabHost.getCurrentTabView().findViewById(
				android.R.id.title);
		tv.setTextColor(Color.parseColor("#000000")); // selected
	}
}
