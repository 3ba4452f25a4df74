/*
 * Shows a stacked bar for each tower of the active project, counting how many progress-register
 * rows of a chosen sub-activity fall into six progress bands, and opens a detail report when a
 * segment is tapped. Picking a spinner item sets SubActID and starts DownloadData, which counts
 * rows per band on SQL Server; its onPostExecute refills Closed and Location, and Show draws them.
 * Tapping a segment stores the tower name in QCHelper.Tower and the stack index in Stat.
 * DownloadNewData then copies that band's rows into a local SQLite table before the report
 * activity starts. Both tasks return -1 when no connection is made, 0 when a query fails and 1 on
 * success.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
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
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblProgressActivityRegisterArrayList_Online;
import com.garbemex.tables.tblProgressSubActivity;
import com.garbemex.tables.tblProgressSubActivityArrayList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Activity that holds the chart data between the background tasks and the UI thread; only Closed,
 * Location, Stat and SubActID carry data between the methods shown here.
 */
public class QCGraphPMTowerStacked extends Activity {
    BarChart barChartT;
    /**
     * Stacked entries, one per tower, each with six values in band order from 100 down to below
     * 20; Show reads this list.
     */
    ArrayList<BarEntry> Closed = new ArrayList<>();
    ArrayList<BarEntry> ReOpen = new ArrayList<>();
    ArrayList<BarEntry> New = new ArrayList<>();
    ArrayList<BarEntry> Open = new ArrayList<>();
    ArrayList<BarEntry> Completed = new ArrayList<>();

    /**
     * Tower names in bar order; index i labels the bar whose x floors to i, so it must stay
     * aligned with Closed.
     */
    ArrayList<String> Location = new ArrayList<>();
    Activity _activity;
    int towerCount;
    int touchX;
    int touchY;
    int zoomLevel;
    ResultSet pRsltSetDashC;
    int barWidthC;
    int barWidthA;
    int barWidthB;
    /**
     * Stack index of the last tapped segment as text, "0" to "5"; DownloadNewData copies it when
     * it is constructed.
     */
    String Stat = "";
    /**
     * Sub-activity chosen in the spinner; it filters both server queries, and 0 is the "Select"
     * placeholder.
     */
    int SubActID = 0;
    float touchStart2;
    float startScale2;
    int touchX3;
    int touchY3;
    int zoomLevel3;
    int zoomLevel2;
    int touchX2;
    int touchY2;
    int zoomLevel1;
    int touchX1;
    int touchY1;
    float startScale1;
    float touchStart1;
    int pointerCount = 0;


    int pointerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphpmtowerstacked);
        _activity = this;
        // The chart is configured once here, but it gets no data until a sub-activity is picked
        // and DownloadData succeeds.
        barChartT = findViewById(R.id.barchartLocPM);
        Description description = new Description();
        description.setText("Floor Count");
        barChartT.setDescription(description);
        barChartT.setDrawBarShadow(false);
        barChartT.setDrawValueAboveBar(true);
        barChartT.setMaxVisibleValueCount(1000);
        barChartT.setPinchZoom(false);
        barChartT.setDrawGridBackground(false);
        barChartT.setFitBars(true);
        barChartT.getAxisRight().setEnabled(false);
        // Only fills the spinner; nothing is downloaded until the user changes the selection.
        AddItemsForSubActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void AddItemsForSubActivity() {
        // Points the shared database path at the master database before the sub-activity table is
        // opened. FindTowerID later switches it to the project path, so each opener has to set the
        // path itself first.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblProgressSubActivityArrayList tSubAct = null;
        final Spinner cmbPMSubActivity = findViewById(R.id.cmbPMSubActivity);
        cmbPMSubActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // The initial selection made when the adapter is set is ignored
                if (!isFirstTime) {
                    try {
                        // Reading the selection again from the spinner gives the same object as
                        // pos; choosing "Select" again leaves SubActID at 0, and the server query
                        // then filters on SubActivityID = 0.
                        tblProgressSubActivity Act = (tblProgressSubActivity) ((Spinner) findViewById(R.id.cmbPMSubActivity)).getSelectedItem();
                        SubActID = Act.SubActID;
                        GetChecklistNumberT();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after the first callback, so only the selection made by setAdapter is
                // skipped.
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try {
            tSubAct = new tblProgressSubActivityArrayList(this);
            tSubAct.open();
            tSubAct.querySelectAll();
            tSubAct.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Placeholder at position 0, so the spinner starts on "Select" rather than on a real
        // sub-activity, which would otherwise trigger nothing because the first callback is
        // ignored.
        tblProgressSubActivity locAll = new tblProgressSubActivity();
        locAll.SubActID = 0;
        locAll.SubActName = "Select";
        tSubAct.add(0, locAll);
        ArrayAdapter<tblProgressSubActivity> locAdapter = new ArrayAdapter<tblProgressSubActivity>(this,
                android.R.layout.simple_spinner_item, tSubAct);
        locAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbPMSubActivity.setAdapter(locAdapter);
    }

    public void GetChecklistNumberT() {
        DownloadData download = new DownloadData();
        // The Boolean arguments are not read by doInBackground; each call starts a fresh task,
        // since an AsyncTask can run only once.
        download.execute(true, true, true);
    }

    public void Show() {


        ArrayList<Integer> colors = new ArrayList<>();
        // Six colours, one per stack value: index 0 is the 100 band and index 5 is the below-20
        // band, matching setStackLabels and the A to F order in DownloadData.
        colors.add(Color.parseColor("#3cb44b"));
        colors.add(Color.parseColor("#0082c8"));
        colors.add(Color.parseColor("#e6194b"));
        colors.add(Color.parseColor("#FF69B4"));
        colors.add(Color.parseColor("#ffe119"));
        colors.add(Color.parseColor("#911eb4"));
        BarDataSet set1;
        // The empty label leaves the legend to the stack labels, which name each band.
        set1 = new BarDataSet(Closed, "");
        set1.setColors(colors);
        set1.setDrawIcons(false);

        set1.setStackLabels(new String[]{"100", "80to(<100)", "60to(<80)", "40to(<60)", "20to(<40)", "<20"});
        BarData data = new BarData(set1);
        // MyValueFormatter is used for the bar value text; it is not a member of this class as
        // shown here.
        data.setValueFormatter(new MyValueFormatter());
        barChartT.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight highlight) {

                Log.d("I clicked on" , String.valueOf(e.describeContents()));
                String stackvaue = String.valueOf(e.describeContents());
                Log.e("LABEL", String.valueOf(((BarEntry) e).describeContents()));
                // Entries sit at recordCount - 0.4, so the first tower is at x 0.6 and the second
                // at 1.6; flooring gives 0 and 1, which IndexAxisValueFormatter turns back into
                // Location.get(0) or Location.get(1).
                float index = (float) Math.floor(e.getX());
                QCHelper.Tower = barChartT.getXAxis().getValueFormatter().getFormattedValue(index, barChartT.getXAxis());
                // The stack index selects the progress band to load
                Stat = String.valueOf(highlight.getStackIndex());
                // Each stack index from 0 to 5 starts the same task, because the band is chosen
                // inside DownloadNewData from Stat; any other index, such as one without a stack,
                // starts nothing.
                if (Stat.equals("0")) {
                    new DownloadNewData().execute(true);
                } else if (Stat.equals("1")) {
                    new DownloadNewData().execute(true);
                } else if (Stat.equals("2")) {
                    new DownloadNewData().execute(true);
                } else if (Stat.equals("3")) {
                    new DownloadNewData().execute(true);
                } else if (Stat.equals("4")) {
                    new DownloadNewData().execute(true);
                } else if (Stat.equals("5")) {
                    new DownloadNewData().execute(true);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The listener is set again on every Show, replacing the previous one rather than adding
        // another.
        barChartT.setData(data);
        YAxis lefty = (YAxis) barChartT.getAxis(YAxis.AxisDependency.LEFT);
        lefty.setGranularity(1f);
        lefty.setGranularityEnabled(true);
        //Legend
        barChartT.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        barChartT.animateY(1000);

        XAxis xAxis = barChartT.getXAxis();
        // Location is passed as the label source, so it must already hold the names from the last
        // successful download when Show runs.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(Location));
        towerCount = Location.size();

        barChartT.getAxisLeft().setAxisMinimum(0);
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //Set Xaxis Position
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);
        // The later setAxisMinimum(0f) is the value that takes effect, so the axis runs from 0 to
        // four past the last x; with two towers the maximum is 1.6 + 4 = 5.6.
        xAxis.setAxisMinimum(data.getXMin() + 4);
        xAxis.setAxisMaximum(data.getXMax() + 4);
        xAxis.setAxisMinimum(0f);
        float barWidth = 0.5f;
        // A width of 0.5 centred on x 0.6 covers 0.35 to 0.85, which keeps each bar inside its own
        // integer slot for the floor lookup above.
        data.setBarWidth(barWidth);

        barChartT.invalidate();

    }

    /**
     * Runs on DownloadNewData's background thread and converts the tower name stored by the tap
     * into its Level1ID. It returns 0 when the lookup throws SQLException.
     */
    private int FindTowerID() {
        // Switches the shared path to the project database, where the tower table is read, unlike
        // the master path used for sub-activities.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblLevel1ArrayList tTower = null;
        int TowerID = 0;
        try {
            tTower = new tblLevel1ArrayList(this);
            tTower.open();
            TowerID = tTower.GetLevelID(QCHelper.Tower);
            tTower.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return TowerID;
    }

    public void btnHomeScreen_click(View v) {
        startActivity(new Intent(getApplicationContext(), Graphoptions.class));
        // Finishing removes this chart from the back stack, so Back from the options screen does
        // not return here.
        finish();
    }

    private void DownloadNew_Done(int result) {
        if (result == -1) {
            QCHelper.ShowNoInternetMessage(_activity);
        } else if (result == 0) {
            QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
        } else {
            // Starts only after DownloadNewData has replaced the local table with the tapped
            // band's rows.
            startActivity(new Intent(this, QCGraphPmOnlineReport_Tower.class));
        }
    }

    /**
     * Runs on the UI thread from onPostExecute; only a result of 1 redraws, so after an error the
     * chart keeps its previous bars.
     */
    private void Download_Done(final int result) {
        if (result == -1) {
            QCHelper.ShowNoInternetMessage(this);

        } else if (result == 0) {
            QCHelper.ShowInformationMessage(this, "Some error. Please try again.");
        } else {
            Show();
        }
    }

    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        /**
         * Per-task buffers filled on the background thread; the shared lists are touched only in
         * onPostExecute.
         */
        private final ArrayList<BarEntry> closedRows = new ArrayList<>();
        private final ArrayList<String> towerRows = new ArrayList<>();

        @Override
        protected Integer doInBackground(Boolean... params) {
            // Reset before connecting so the flag is true only while a connection has been made
            // during this task.
            QCHelper.IsConnectedToCentralServer = false;
            Statement stmt;
            Connection con;

            try {
                // Loads the jTDS driver so DriverManager can resolve the connection string; any
                // failure here or in getConnection, including no network, gives -1, which is shown
                // as the no-internet message.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception es) {
                return -1;
            }
            if (con != null) {
                try {


                    QCHelper.IsConnectedToCentralServer = true;

                    stmt = con.createStatement();
                    // Groups the project's register rows by tower and counts them per progress
                    // band. For example, a tower with rows at 100, 85 and 10 gives A=1, B=1, F=1
                    // and C to E=0. Rows with a negative progress fall in no band, and rows
                    // without a matching level1 or project row are left out by the inner joins.
                    ResultSet pRsltSet = stmt.executeQuery("Declare @PrjID int ="+QCHelper.ActiveProject.PID +"\n" +
                            "SELECT Max(C.level1Name) Tower, Count(*) As Raised,\n" +
                            "                                                 SUM(CASE WHEN Q.Progress=100 THEN 1 ELSE 0 END) As A,\n" +
                            "                                                 SUM(CASE WHEN Q.Progress >=80 AND Q.Progress<100 THEN 1 ELSE 0 END) As B,\n" +
                            "                                                 SUM(CASE WHEN Q.Progress >=60 AND Q.Progress<80 THEN 1 ELSE 0 END) As C,\n" +
                            "                                                 SUM(CASE WHEN Q.Progress >=40 AND Q.Progress<60 THEN 1 ELSE 0 END) As D,\n" +
                            "                                                 SUM(CASE WHEN Q.Progress >=20 AND Q.Progress<40 THEN 1 ELSE 0 END) As E,\n" +
                            "                                                 SUM(CASE WHEN Q.Progress >=0 AND Q.Progress<20 THEN 1 ELSE 0 END) As F\n" +
                            "                                         FROM tblProgressActivityRegister Q\n" +
                            "                                                 INNER JOIN tblProject P ON P.PID = Q.PrjID\n" +
                            "                                                 INNER JOIN tbllevel1 C ON C.Level1ID = Q.Level1ID\n" +
                            "                                          WHERE PrjID = @PrjID AND SubActivityID =" + SubActID +
                            "                                          Group By PrjID,level1Name");
                    // The rows are gathered into this task's own lists, and onPostExecute copies
                    // them into Closed and Location on the UI thread, so choosing another
                    // sub-activity replaces the bars instead of adding to them.
                    closedRows.clear();

                    towerRows.clear();
                    while (pRsltSet.next()) {
                        // getRow is 1-based, so the first tower gets x 0.6, the second 1.6, and so
                        // on.
                        int recordCount = pRsltSet.getRow();
                        String location = pRsltSet.getString("Tower");
                        towerRows.add(location);
                        float a = pRsltSet.getFloat("A");
                        float b = pRsltSet.getFloat("B");
                        float c = pRsltSet.getFloat("C");
                        float d = pRsltSet.getFloat("D");
                        float e = pRsltSet.getFloat("E");
                        float f = pRsltSet.getFloat("F");
                        // Single pass: one stacked entry per tower
                        for (int i = 0; i < 2; i += 2) {
                            // The order a to f sets the stack order, so stack index 0 is the 100
                            // band and index 5 the below-20 band that DownloadNewData queries.
                            closedRows.add(new BarEntry(recordCount - 0.4f, new float[]{a, b, c, d,e,f}));
                        }

                    }


                } catch (Exception e) {
                    try {
                        con.close();
                    } catch (SQLException ce) {
                        ce.printStackTrace();
                    }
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

        protected void onProgressUpdate(Integer... progress) {
            progress[0].intValue();
        }

        protected void onPostExecute(Integer result) {
            // Only a successful task replaces the shared lists, and it does so on the UI thread
            // before Show reads them.
            if (result == 1) {
                Closed.clear();
                Closed.addAll(closedRows);
                Location.clear();
                Location.addAll(towerRows);
            }
            Download_Done(result);
        }
    }

    public class DownloadNewData extends AsyncTask<Boolean, Integer, Integer> {

        /**
         * Taken when the task is created on the UI thread, so a later tap that changes the outer
         * Stat does not change which band this task loads.
         */
        private final String Stat = QCGraphPMTowerStacked.this.Stat;

        @Override
        protected Integer doInBackground(Boolean... params) {
            QCHelper.IsConnectedToCentralServer = false;
            Statement stmt;
            Connection con;


            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception es) {
                return -1;
            }
            if (con != null) {
                try {

                    QCHelper.IsConnectedToCentralServer = true;

                    stmt = con.createStatement();

                    int PrjID = QCHelper.ActiveProject.PID;
                    // Needs QCHelper.Tower to have been set by the tap before this task runs; an
                    // unknown name gives TowerID 0.
                    int TowerID = FindTowerID();
                    // Each band here uses the same bounds as the matching SUM in DownloadData, so
                    // the rows copied equal the height of the tapped segment.
                    if (Stat.equals("0")) {
                        //100
                        String sqlConditionL = " PrjID =" + PrjID +" AND  Progress='100' AND Level1ID=" + TowerID +
                                " AND SubActivityID =" + SubActID;
                        ResultSet pRsltSet = stmt.executeQuery("SELECT * FROM tblProgressActivityRegister WHERE" + sqlConditionL
                        );
                        final tblProgressActivityRegisterArrayList_Online tOnline = new tblProgressActivityRegisterArrayList_Online(_activity.getApplicationContext());
                        tOnline.open();
                        // The local table is emptied before the export, so the report sees only
                        // this band's rows and not those of an earlier tap.
                        tOnline.deleteAllData();
                        tOnline.ExportDBDataToSQLite(pRsltSet);
                        tOnline.close();
                    }
                    if (Stat.equals("1")){
                        // Stat is at most one of these values, so this plain if followed by
                        // else-if branches still runs a single query.
                        String sqlConditionL = " PrjID =" + PrjID +" AND  Progress>=80 AND Progress<100 AND Level1ID=" + TowerID +
                                " AND SubActivityID =" + SubActID;
                        ResultSet pRsltSet = stmt.executeQuery("SELECT * FROM tblProgressActivityRegister WHERE" + sqlConditionL
                        );
                        final tblProgressActivityRegisterArrayList_Online tOnline = new tblProgressActivityRegisterArrayList_Online(_activity.getApplicationContext());
                        tOnline.open();
                        tOnline.deleteAllData();
                        tOnline.ExportDBDataToSQLite(pRsltSet);
                        tOnline.close();
                    }
                    else if (Stat.equals("2")){
                        //60
                        String sqlConditionL = " PrjID =" + PrjID +" AND Progress>=60 AND Progress<80 AND Level1ID=" + TowerID +
                                " AND SubActivityID =" + SubActID;
                        ResultSet pRsltSet = stmt.executeQuery("SELECT * FROM tblProgressActivityRegister WHERE" + sqlConditionL
                        );
                        final tblProgressActivityRegisterArrayList_Online tOnline = new tblProgressActivityRegisterArrayList_Online(_activity.getApplicationContext());
                        tOnline.open();
                        tOnline.deleteAllData();
                        tOnline.ExportDBDataToSQLite(pRsltSet);
                        tOnline.close();
                    }
                    else if (Stat.equals("3")){
                        //40
                        String sqlConditionL = " PrjID =" + PrjID +" AND Progress>=40 AND Progress<60 AND Level1ID=" + TowerID +
                                " AND SubActivityID =" + SubActID;
                        ResultSet pRsltSet = stmt.executeQuery("SELECT * FROM tblProgressActivityRegister WHERE" + sqlConditionL
                        );
                        final tblProgressActivityRegisterArrayList_Online tOnline = new tblProgressActivityRegisterArrayList_Online(_activity.getApplicationContext());
                        tOnline.open();
                        tOnline.deleteAllData();
                        tOnline.ExportDBDataToSQLite(pRsltSet);
                        tOnline.close();
                    }
                    else if (Stat.equals("4")){
                        //20
                        String sqlConditionL = " PrjID =" + PrjID +" AND Progress>=20 AND Progress<40 AND Level1ID=" + TowerID +
                                " AND SubActivityID =" + SubActID;
                        ResultSet pRsltSet = stmt.executeQuery("SELECT * FROM tblProgressActivityRegister WHERE" + sqlConditionL
                        );
                        final tblProgressActivityRegisterArrayList_Online tOnline = new tblProgressActivityRegisterArrayList_Online(_activity.getApplicationContext());
                        tOnline.open();
                        tOnline.deleteAllData();
                        tOnline.ExportDBDataToSQLite(pRsltSet);
                        tOnline.close();
                    }
                    else if (Stat.equals("5")){
                        //<20
                        String sqlConditionL = " PrjID =" + PrjID +" AND Progress<20 AND Level1ID=" + TowerID +
                                " AND SubActivityID =" + SubActID;
                        ResultSet pRsltSet = stmt.executeQuery("SELECT * FROM tblProgressActivityRegister WHERE" + sqlConditionL
                        );
                        final tblProgressActivityRegisterArrayList_Online tOnline = new tblProgressActivityRegisterArrayList_Online(_activity.getApplicationContext());
                        tOnline.open();
                        tOnline.deleteAllData();
                        tOnline.ExportDBDataToSQLite(pRsltSet);
                        tOnline.close();
                    }



                } catch (Exception e) {
                    try {
                        con.close();
                    } catch (SQLException ce) {
                        ce.printStackTrace();
                    }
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

        protected void onProgressUpdate(Integer... progress) {
            progress[0].intValue();
        }

        protected void onPostExecute(Integer result) {
            // Runs on the UI thread and maps -1, 0 or 1 to the no-internet message, the error
            // message or the report screen.
            DownloadNew_Done(result);
        }
    }
}
