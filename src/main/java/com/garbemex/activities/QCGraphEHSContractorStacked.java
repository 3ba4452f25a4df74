/*
 * Shows, for the active project, a stacked bar per contractor counting EHS work items as Closed,
 * New, ReOpen, Open and Completed, and lets a tapped segment open a filtered report. onCreate sets
 * up the chart and starts DownloadData, which runs one grouped SQL Server query. For each row it
 * appends the contractor code to Contractor and one five-value BarEntry to Closed, and
 * Download_Done then calls Show to draw them. A tap stores the contractor label in QCHelper.Tower
 * and the stack index in Stat, and for indexes 1 to 4 starts DownloadNewData. DownloadNewData
 * resolves the contractor id, copies the matching rows into a local table and opens
 * QCGraphEhsOnlineReport_Contractor. QCHelper.Tower, Status, PathFileDbQCop and
 * IsConnectedToCentralServer are static state shared with other code.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblHsWorkMainArrayList_Online;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphEHSContractorStacked extends Activity {

    float floatS1, floatS2, floatT1, floatT2;
    int intP, intQ, intA, intB, intC;
    int intX, intY, intZ, intX1, intY1, intZ1, intX2, intY2, intZ2, intX3, intY3, intZ3;
    BarChart barChartC;
    ResultSet pRsltSetDashC = null;
    int pointerCount = 0;
    /**
     * Closed holds every bar: one stacked entry per contractor whose five y values run Closed,
     * New, ReOpen, Open, Completed, matching the stack labels and colours set in Show.
     */
    ArrayList<BarEntry> Closed = new ArrayList<>();
    ArrayList<BarEntry> ReOpen = new ArrayList<>();
    ArrayList<BarEntry> New = new ArrayList<>();
    ArrayList<BarEntry> Open = new ArrayList<>();
    ArrayList<BarEntry> Completed = new ArrayList<>();
    /**
     * Contractor codes in query row order; entry i names the bar whose x value floors to i.
     */
    ArrayList<String> Contractor = new ArrayList<>();
    /**
     * Stack index of the last tapped segment, as a string. DownloadNewData copies it when it is
     * created to choose the status filter.
     */
    String Stat = "";

    Activity _activity;
    int contractorCount ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphehscontractorstacked);

        _activity = this;
        barChartC = findViewById(R.id.barchartContrEHS);
        barChartC.setDrawBarShadow(false);
        barChartC.setDrawValueAboveBar(true);
        // MPAndroidChart stops drawing value text once the entries on screen exceed this count, so
        // labels stay visible for up to 1000 bars.
        barChartC.setMaxVisibleValueCount(1000);
        barChartC.setPinchZoom(false);         // scaling can now only be done on x- and y-axis separately
        barChartC.setDrawGridBackground(false);
        barChartC.setFitBars(true);
        YAxis rightAxis = barChartC.getAxisRight();
        rightAxis.setEnabled(false);

        GetChecklistNumberT();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void GetChecklistNumberT(){
        QCGraphEHSContractorStacked.DownloadData downloadDataT = new QCGraphEHSContractorStacked.DownloadData();
        Boolean p[] = new Boolean[3];
        p[0] = true;
        p[1] = true;
        p[2] = true;
        downloadDataT.execute(p);
    }

    public void Show(){

        // Colour i paints stack segment i, so the order here must follow the five counts in each
        // BarEntry.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#3cb44b"));
        colors.add(Color.parseColor("#0082c8"));
        colors.add(Color.parseColor("#e6194b"));
        colors.add(Color.parseColor("#FF69B4"));
        colors.add(Color.parseColor("#ffe119"));


        BarDataSet set1;
        set1 = new BarDataSet(Closed, "");
        set1.setColors(colors);
        set1.setDrawIcons(false);
        // These labels, in this order, name the legend items for the five stacked values of each
        // entry.
        set1.setStackLabels(new String[]{"Closed", "New", "ReOpen",  "Open" , "Completed"});
        BarData data = new BarData(set1);
        data.setValueFormatter(new MyValueFormatter());

        barChartC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                Log.d("I clicked on", String.valueOf(e.describeContents()));
                String Lbl = String.valueOf(e.describeContents());
                BarEntry e1 = (BarEntry) e;
                Log.e("LABEL", String.valueOf(e1.describeContents()));
                // Bars sit at x = row - 0.4, e.g. JDBC row 1 gives 0.6 and row 2 gives 1.6;
                // flooring yields 0 and 1, which the axis formatter maps to Contractor.get(0) and
                // Contractor.get(1).
                float Labl = (float) Math.floor(e.getX());
                QCHelper.Tower = barChartC.getXAxis().getValueFormatter().getFormattedValue(Labl, barChartC.getXAxis());
                // The stack index is the tapped segment, 0 to 4 in stack-label order; index 0
                // (Closed) only shows a toast and fetches nothing.
                Stat = String.valueOf(h.getStackIndex());
                if(Stat.equals("0")) { Toast.makeText(getApplicationContext(), "Closed", Toast.LENGTH_LONG).show(); }
                else if(Stat.equals("1")) { Toast.makeText(getApplicationContext(), "New", Toast.LENGTH_LONG).show();
                    // DownloadNewData copies Stat when it is constructed, so Stat must already
                    // hold this tap's index; QCHelper.Status is assigned just after execute
                    // returns, and the task does not read it.
                    DownloadNewData downloadNewData = new DownloadNewData();
                    Boolean p[] = new Boolean[1];
                    p[0] = true;
                    downloadNewData.execute(p);
                    QCHelper.Status = "New";
                }
                else if(Stat.equals("2")) { Toast.makeText(getApplicationContext(), "Re-Open", Toast.LENGTH_LONG).show();
                    DownloadNewData downloadNewData = new DownloadNewData();
                    Boolean p[] = new Boolean[1];
                    p[0] = true;
                    downloadNewData.execute(p);
                    QCHelper.Status = "Re-Open";
                }
                else if(Stat.equals("3")) { Toast.makeText(getApplicationContext(), "Open", Toast.LENGTH_LONG).show();
                    DownloadNewData downloadNewData = new DownloadNewData();
                    Boolean p[] = new Boolean[1];
                    p[0] = true;
                    downloadNewData.execute(p);
                    QCHelper.Status = "Open";
                }
                else if(Stat.equals("4")) { Toast.makeText(getApplicationContext(), "Completed", Toast.LENGTH_LONG).show();
                    DownloadNewData downloadNewData = new DownloadNewData();
                    Boolean p[] = new Boolean[1];
                    p[0] = true;
                    downloadNewData.execute(p);
                    QCHelper.Status = "Completed";
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        barChartC.setData(data);
        YAxis yAxis = barChartC.getAxis(YAxis.AxisDependency.LEFT);
        yAxis.setGranularity(1f);
        yAxis.setGranularityEnabled(true);
        Legend leged = barChartC.getLegend();
        leged.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        barChartC.animateY(1000);

        XAxis xAxis = barChartC.getXAxis();
        // IndexAxisValueFormatter labels a whole-number x value with the Contractor entry at that
        // index and gives an empty label outside the list.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(Contractor));
        contractorCount = Contractor.size();
        barChartC.getAxisLeft().setAxisMinimum(0f);


        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM );
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);
        // The minimum set here is replaced by 0 a few lines down, so the axis spans 0 to the
        // largest entry x plus 4; e.g. three contractors put the last bar at 2.6 and the axis end
        // at 6.6.
        xAxis.setAxisMinimum(data.getXMin() + 4f);
        xAxis.setAxisMaximum(data.getXMax() + 4f);

        xAxis.setAxisMinimum(0f);


        // A width of 0.5 centred on row - 0.4 makes the first bar span 0.35 to 0.85, so bars do
        // not touch.
        float barWidth = 0.50f;
        data.setBarWidth(barWidth);

        barChartC.invalidate();
    }


    /**
     * Looks up the local id for QCHelper.Tower. It points the global QCHelper.PathFileDbQCop at
     * the master database; the caller points it back at the project database. Returns 0 if the
     * lookup throws SQLException.
     */
    private int FindTowerID(){
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        int tempID = 0;
        tblCompanyArrayList tblObjT = new tblCompanyArrayList(this);
        try {
            tblObjT.open();
            tempID = tblObjT.GetLevelID(QCHelper.Tower);
            tblObjT.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return tempID;
    }


    /**
     * Finishing here drops the chart from the back stack after returning to the graph options
     * screen.
     */
    public  void  btnHomeScreen_click(View view){
        Intent myIntent = new Intent(getApplicationContext(), Graphoptions.class);
        startActivity(myIntent);
        finish();
    }
    /**
     * Result codes passed to Download_Done: -1 when the driver or connection fails, 0 when the
     * query or a read fails, 1 on success.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {

            QCHelper.IsConnectedToCentralServer = false;
            Connection con = null;

            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
                //return if not able to connect to central db server
            } catch (Exception ex) {
                return -1;
            }

            //If connection is available
            if (con != null) {

                try {
                    QCHelper.IsConnectedToCentralServer = true;
                    Statement statement =con.createStatement();
                    int tempPrjID = QCHelper.ActiveProject.PID;
                    ResultSet pRsltSetDashC = null;
                    // Grouping by PrjID and Contractor gives one row per contractor. Each SUM
                    // counts that contractor's rows with exactly one status string, so rows with
                    // any other status appear only in Raised, which is not read below.
                    String tempCmd = "Declare @PrjID int =" + tempPrjID 	+
                            "\nSELECT Max(C.compCode) Contractor, Count(*) As Raised, " +
                            "\n                     SUM" +
                            "(CASE WHEN Q.Status='Closed' THEN 1 ELSE 0 END) As Closed, " +
                            "\n                     SUM" +
                            "(CASE WHEN Q.Status='Re-Open' THEN 1 ELSE 0 END) As ReOpen,\n"+
                            "                     SUM" +
                            "(CASE WHEN Q.Status='New' THEN 1 ELSE 0 END) As New,\n"+
                            "                     SUM" +
                            "(CASE WHEN Q.Status='Open' THEN 1 ELSE 0 END) As Opencase,\n"+
                            "                     SUM" +
                            "(CASE WHEN Q.Status='Completed' THEN 1 ELSE 0 END) As Completed \n"+
                            "              FROM tblHsWorkMain Q\n" +
                            "                     INNER JOIN tblProject P ON P.PID = Q.PrjID \n" +
                            "                     INNER JOIN tblCompany C ON C.compID = Q.Contractor\n" +
                            "              WHERE PrjID = @PrjID\n" +
                            "              Group By PrjID, Contractor\n";

                    pRsltSetDashC = statement.executeQuery(tempCmd);

                    while (pRsltSetDashC.next()) {

                        // getRow is 1-based, so the first contractor gets row 1 and, through the
                        // offset below, x = 0.6.
                        int qq = pRsltSetDashC.getRow();
                        String Cont = pRsltSetDashC.getString("Contractor");
                        Contractor.add(Cont);

                        float closedCount = pRsltSetDashC.getFloat("Closed");
                        float newCount = pRsltSetDashC.getFloat("New");
                        float reOpenCount = pRsltSetDashC.getFloat("ReOpen");
                        float openCount = pRsltSetDashC.getFloat("Opencase");
                        float completedCount = pRsltSetDashC.getFloat("Completed");

                        // runs once: one stacked entry per contractor
                        for (int i = 0; i < 2; i += 2) {
                            // Example: row 3 with counts 2, 1, 0, 4, 3 becomes a bar at x 2.6
                            // whose segments stack in that order, from Closed at the bottom to
                            // Completed at the top.
                            BarEntry point1 = new BarEntry((float) qq - 0.4f, new float[]{closedCount, newCount, reOpenCount, openCount, completedCount});
                            Closed.add(point1);

                        }

                    }
                }
                catch (Exception ex2){
                    // A failed query or read closes the connection and reports 0 so Download_Done
                    // shows an error instead of drawing partial lists.
                    try { con.close(); } catch (SQLException e) { e.printStackTrace(); }
                    return 0  ;
                }
            }

            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int i = progress[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            Download_Done(result);
        }
    }
    /**
     * Runs on the UI thread from onPostExecute; only result 1 draws the chart.
     */
    private void Download_Done(int iResult){

        if(iResult == -1){
            QCHelper.ShowNoInternetMessage(QCGraphEHSContractorStacked.this);
        }
        else if(iResult == 0){
            QCHelper.ShowInformationMessage(QCGraphEHSContractorStacked.this, "Some error. Please try again.");
        }
        else {
            Show();
        }
    }

    public class DownloadNewData extends AsyncTask<Boolean, Integer, Integer> {

        /**
         * Copied at construction so a later tap that changes the outer Stat cannot alter the
         * filter of a task already started.
         */
        private final String Stat = QCGraphEHSContractorStacked.this.Stat;

        @Override
        protected Integer doInBackground(Boolean... params) {

            QCHelper.IsConnectedToCentralServer = false;
            Connection con = null;

            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
                //return if not able to connect to central db server
            } catch (Exception ex) {
                return -1;
            }

            //If connection is available
            if (con != null) {

                tblHsWorkMainArrayList_Online tblNCObj = null;
                try {
                    QCHelper.IsConnectedToCentralServer = true;
                    Statement statement = con.createStatement();
                    int tempPrjID = QCHelper.ActiveProject.PID;
                    // FindTowerID switches QCHelper.PathFileDbQCop to the master database, so it
                    // must run before the path is set back on the next line.
                    int tempTowerID = FindTowerID();
                    // The online rows go to the project database, where the report reads them.
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
                    String condition = "";
                    ResultSet pRsltSetChecklists = null;

                    // Each branch selects the project's tblHsWorkMain rows with the tapped status
                    // and the resolved contractor id; any other Stat value skips the export yet
                    // still returns 1.
                    if(Stat.equals("1")) {
                        condition = " PrjID =" +
                                tempPrjID + " AND Status ='New' AND Contractor=" + tempTowerID;
                        String sCmd = "SELECT * FROM tblHsWorkMain WHERE" + condition;
                        pRsltSetChecklists = statement.executeQuery(sCmd);

                        tblNCObj = new tblHsWorkMainArrayList_Online(_activity.getApplicationContext());
                        tblNCObj.open();
                        // Clearing the table first leaves only this selection in it, so the report
                        // never mixes results from earlier taps.
                        tblNCObj.deleteAllData();
                        tblNCObj.ExportDBDataToSQLite(pRsltSetChecklists);
                        tblNCObj.close();

                    }
                    else if(Stat.equals("2")) {
                        condition = " PrjID =" +
                                tempPrjID + " AND Status ='Re-Open' AND Contractor=" + tempTowerID;
                        String sCmd = "SELECT * FROM tblHsWorkMain WHERE" + condition;
                        pRsltSetChecklists = statement.executeQuery(sCmd);

                        tblNCObj = new tblHsWorkMainArrayList_Online(_activity.getApplicationContext());
                        tblNCObj.open();
                        tblNCObj.deleteAllData();
                        tblNCObj.ExportDBDataToSQLite(pRsltSetChecklists);
                        tblNCObj.close();
                    }
                    else if(Stat.equals("3")) {
                        condition = " PrjID =" +
                                tempPrjID + " AND Status ='Open' AND Contractor=" + tempTowerID;
                        String sCmd = "SELECT * FROM tblHsWorkMain WHERE" + condition;
                        pRsltSetChecklists = statement.executeQuery(sCmd);

                        tblNCObj = new tblHsWorkMainArrayList_Online(_activity.getApplicationContext());
                        tblNCObj.open();
                        tblNCObj.deleteAllData();
                        tblNCObj.ExportDBDataToSQLite(pRsltSetChecklists);
                        tblNCObj.close();
                    }
                    else if(Stat.equals("4")) {
                        condition = " PrjID =" +
                                tempPrjID + " AND Status ='Completed' AND Contractor=" + tempTowerID;
                        String sCmd = "SELECT * FROM tblHsWorkMain WHERE" + condition;
                        pRsltSetChecklists = statement.executeQuery(sCmd);

                        tblNCObj = new tblHsWorkMainArrayList_Online(_activity.getApplicationContext());
                        tblNCObj.open();
                        tblNCObj.deleteAllData();
                        tblNCObj.ExportDBDataToSQLite(pRsltSetChecklists);
                        tblNCObj.close();
                    }

                }
                catch (Exception ex2){
                    // Closes the local table if it was opened before the failure, then closes the
                    // server connection.
                    if (tblNCObj != null) {
                        try { tblNCObj.close(); } catch (Exception e) { e.printStackTrace(); }
                    }
                    try { con.close(); } catch (SQLException e) { e.printStackTrace(); }
                    return 0;
                }
            }

            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int i = progress[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            DownloadNew_Done(result);
        }
    }
    /**
     * On success the report opens on top of this activity without finishing it, so going back
     * returns to the chart.
     */
    private void DownloadNew_Done(int iResult){

        if(iResult == -1){
            QCHelper.ShowNoInternetMessage(_activity);
        }
        else if(iResult == 0){
            QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
        }
        else {
            Intent myIntent = new Intent(this, QCGraphEhsOnlineReport_Contractor.class);
            startActivity(myIntent);
        }
    }


}
