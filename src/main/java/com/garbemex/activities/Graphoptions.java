package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblQaWorkMainArrayList_Online;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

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
        new DownloadQaData().execute(true);
    }

    /**
     * Copies the active project's QA inspections from the server into the project database's
     * tblQaWorkMain_Online, which the QA report lists. -1 means no connection, 0 means the query
     * failed, and 1 means the rows are written.
     */
    public class DownloadQaData extends AsyncTask<Boolean, Integer, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {
            QCHelper.IsConnectedToCentralServer = false;
            Connection con;

            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception e) {
                return -1;
            }

            tblQaWorkMainArrayList_Online openTable = null;
            try {
                QCHelper.IsConnectedToCentralServer = true;
                // All categories: the report filters by category itself.
                PreparedStatement stmt = con.prepareStatement("SELECT * FROM tblQaWorkMain WHERE PrjID = ?");
                stmt.setInt(1, QCHelper.ActiveProject.PID);
                QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
                tblQaWorkMainArrayList_Online tblQaObj = new tblQaWorkMainArrayList_Online(getApplicationContext());
                tblQaObj.open();
                openTable = tblQaObj;
                tblQaObj.deleteAllData();
                tblQaObj.ExportDBDataToSQLite(stmt.executeQuery());
                tblQaObj.close();
            } catch (Exception e) {
                try {
                    if (openTable != null) openTable.close();
                } catch (Exception ignored) {
                }
                try {
                    con.close();
                } catch (SQLException ignored) {
                }
                return 0;
            }

            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == -1) {
                QCHelper.ShowNoInternetMessage(Graphoptions.this);
            } else if (result == 0) {
                QCHelper.ShowInformationMessage(Graphoptions.this, "Some error. Please try again.");
            } else {
                startActivity(new Intent(Graphoptions.this, QCGraphQaOnlineReport_Tower.class));
            }
        }
    }

    public void btnCustomerDashboard_click(View v) {
        startActivity(new Intent(this, QCCustomerDashboard.class));
    }
}
