package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbemex.qcop.ch.R;

/**
 * The dashboard menu: one button per graph screen, the QA online report and the customer
 * dashboard.
 */
public class Graphoptions extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphoptions);
    }

    /**
     * The graph screens come back through their home buttons, which start a new menu, so this one
     * finishes when it opens a graph.
     */
    private void ShowGraph(Class<?> graph) {
        startActivity(new Intent(getApplicationContext(), graph));
        finish();
    }

    public void btnGraphSnag_click(View v) {
        ShowGraph(QCGraphSNAGContractor.class);
    }

    public void btnGraphRfi_click(View v) {
        ShowGraph(QCGraphRFIPieChart.class);
    }

    public void btnGraphEhs_click(View v) {
        ShowGraph(QCGraphEHSContractorStacked.class);
    }

    public void btnGraphPm_click(View v) {
        ShowGraph(QCGraphPMTowerStacked.class);
    }

    public void btnGraphBoqPkg_click(View v) {
        ShowGraph(QCGraphBOQPiechartPkg.class);
    }

    public void btnGraphBoqLoc_click(View v) {
        ShowGraph(QCGraphBOQPiechartLoc.class);
    }

    // The QA report and the customer dashboard have no home button to this menu: Back returns here.
    public void btnGraphQaReport_click(View v) {
        startActivity(new Intent(this, QCGraphQaOnlineReport_Tower.class));
    }

    public void btnCustomerDashboard_click(View v) {
        startActivity(new Intent(this, QCCustomerDashboard.class));
    }
}
