/*
 * Loads per-contractor defect counts by status for the active project from SQL Server in one
 * grouped query on a worker thread, then draws them as a grouped bar chart with one group per
 * contractor and one bar per status. DownloadData.doInBackground fills six BarEntry lists and a
 * contractor-name list, all held as activity fields. Download_Done reads those lists on the UI
 * thread once the task completes and builds the chart. A touch listener turns a one-finger
 * horizontal swipe on the unzoomed chart into navigation: a leftward swipe opens QCGraphSNAGTower
 * and a rightward one opens QCGraphSNAGPiechart, each finishing this activity.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphSNAGContractor extends Activity {
    /**
     * contractorCount is set from the size of Contractor in Download_Done and becomes the number
     * of bar groups.
     */
    int reserveCountA,reserveCountB,reserveCountC,reserveCountP,contractorCount;
    ResultSet pRsltSetDashC;
    BarChart barChartS;
    /**
     * Each status list gets one entry per result row, in row order, so index i in every list and
     * in Contractor refers to the same contractor.
     */
    ArrayList<BarEntry> Closed =new ArrayList<>();
    ArrayList<BarEntry> ReOpen =new ArrayList<>();
    ArrayList<BarEntry> New=new ArrayList<>();
    ArrayList<BarEntry> Overdue=new ArrayList<>();
    ArrayList<BarEntry> Conditional=new ArrayList<>();
    ArrayList<BarEntry> Completed=new ArrayList<>();
    /**
     * Contractor names in query row order, later fed to IndexAxisValueFormatter as the x-axis
     * labels.
     */
    ArrayList<String> Contractor=new ArrayList<>();
    /**
     * Set to 2 when a second finger touches down, so the ending ACTION_UP of a pinch does not
     * navigate; reset to 0 on each new ACTION_DOWN.
     */
    int pointerCount = 0;
    float touchDownX,touchDownY,touchUpX,touchUpY;
    int reserveX,reserveY,reserveZ,reserveX1,reserveX2,reserveX3,reserveY1,reserveY2,reserveY3,reserveZ1,reserveZ2,reserveZ3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphsnagcontractor);
        barChartS= findViewById(R.id.barchartConSNAG);

        Description description =new Description();
        description.setText("");
        barChartS.setDescription(description);

        barChartS.setDrawBarShadow(false);
        barChartS.setDrawValueAboveBar(true);

        // Value labels are drawn over the bars unless more than 1000 entries are visible.
        barChartS.setMaxVisibleValueCount(1000);
        barChartS.setPinchZoom(false);
        barChartS.setDrawGridBackground(true);
        barChartS.setFitBars(true);
        barChartS.getAxisRight().setEnabled(false);

        barChartS.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A scaleX of 1 or less means the chart is not zoomed; swipes only navigate then,
                // so panning a zoomed chart does not leave the screen.
                float mActualScaleX = barChartS.getViewPortHandler().getScaleX();
                // Masking strips the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
                // extra finger goes down.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (mActualScaleX <= 1){
                            touchDownX = event.getX();
                        touchDownY = event.getY();
                        pointerCount = 0;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerCount = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pointerCount == 0 && mActualScaleX<=1) {
                            touchUpX = event.getX();
                            touchUpY = event.getY();
                            // Example: down at x=400 and up at x=100 is a leftward swipe and opens
                            // the tower chart; equal x values, as in a plain tap, do nothing.
                            if (touchDownX > touchUpX) {
                                Intent intent1 = new Intent(getApplicationContext(), QCGraphSNAGTower.class);
                                startActivity(intent1);
                                finish();
                            } else {
                            if (touchDownX < touchUpX) {
                                Intent intent1 = new Intent(getApplicationContext(), QCGraphSNAGPiechart.class);
                                startActivity(intent1);
                                finish();
                            }
                            }
                        }
                        break;
                }
                // Returning false lets the chart still process the touch for highlighting and
                // zooming.
                return false;
            }
        });
        GetChecklistNumber();
    }

    public void btnHomeScreen_click(View v) {
        // The home button leads to QCSelectTasksAct and finishes this screen.
        Intent intent1 = new Intent(getApplicationContext(), QCSelectTasksAct.class);
        startActivity(intent1);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * Returns 1 on success, -1 if the driver or connection fails, and 0 if the query or reading of
     * rows fails.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            Integer iResult = 1;
            QCHelper.IsConnectedToCentralServer = false;

            Connection conn = null;

            String connectionString = QCHelper.GetSQLServerConnectionString();

            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                conn = DriverManager.getConnection(connectionString);
            } catch (Exception e) {
                return -1;
            }

            if (conn != null) {
                try {
                    QCHelper.IsConnectedToCentralServer = true;
                    Statement stmt;
                    stmt = conn.createStatement();
                    ResultSet rsltSet=null;
                    // Groups the project's defects by contractor; each SUM(CASE…) counts rows with
                    // one status, and Max(C.compCode) yields one company code per group.
                    rsltSet=stmt.executeQuery("Declare @PrjID int ="+QCHelper.ActiveProject.PID+"\n" +
                            "SELECT Max(C.compCode) Contractor, Count(*) As Raised,\n" +
                            "                                                 SUM(CASE WHEN Q.Status='Closed' THEN 1 ELSE 0 END) As Closed,\n" +
                            "                                                 SUM(CASE WHEN Q.Status='Re-Open' THEN 1 ELSE 0 END) As ReOpen,\n" +
                            "                             SUM(CASE WHEN Q.Status='New' THEN 1 ELSE 0 END) As New,\n" +
                            "                             SUM(CASE WHEN Q.Status='Overdue' THEN 1 ELSE 0 END) As Overdue,\n" +
                            "                             SUM(CASE WHEN Q.Status='Conditional' THEN 1 ELSE 0 END) As Conditional,\n" +
                            "                             SUM(CASE WHEN Q.Status='Completed' THEN 1 ELSE 0 END) As Completed\n" +
                            "                                          FROM tblDefects Q \n" +
                            "                                                 INNER JOIN tblProject P ON P.PID = Q.PrjID\n" +
                            "                                                 INNER JOIN tblCompany C ON C.compID = Q.Contractor\n" +
                            "                                          WHERE PrjID = @PrjID \n" +
                            "                                          Group By PrjID, Contractor");
                    // The while loop is one pass per contractor row; a row appends to all six
                    // lists and to Contractor together.
                    while (rsltSet.next()){
                        String Defect = rsltSet.getString("Contractor");
                        Contractor.add(Defect);
                        //Closed
                        int ClosedCount =rsltSet.getInt("Closed");
                        // The x values 1 to 6 are provisional: groupBars in Download_Done rewrites
                        // each entry's x position.
                        Closed.add(new BarEntry(1,ClosedCount));
                        //ReOpen
                        int ReOpenCount =rsltSet.getInt("ReOpen");
                        ReOpen.add(new BarEntry(2,ReOpenCount));
                        //New
                        int NewCount =rsltSet.getInt("New");
                        New.add(new BarEntry(3,NewCount));
                        //Overdue
                        int OverdueCount =rsltSet.getInt("Overdue");
                        Overdue.add(new BarEntry(4,OverdueCount));
                        //Conditional
                        int ConditionalCount =rsltSet.getInt("Conditional");
                        Conditional.add(new BarEntry(5,ConditionalCount));
                        //Completed
                        int CompletedCount =rsltSet.getInt("Completed");
                        Completed.add(new BarEntry(6,CompletedCount));
                    }
                } catch (Exception e) {
                    // On failure the connection is closed here and 0 is returned early, so the
                    // close below is skipped on this path; entries added before the failure remain
                    // in the lists.
                    try {
                        conn.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                    return 0;
                }
            }

            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return iResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0].intValue();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Download_Done(result);
        }
    }
    public void GetChecklistNumber() {
        DownloadData downloadData = new DownloadData();
        downloadData.execute(true, true, true);
    }
    private void Download_Done(int result) {

        if (result == -1) {
            QCHelper.ShowNoInternetMessage(this);
        } else if (result == 0) {
            QCHelper.ShowInformationMessage(this, "Some error. Please try again.");
        } else {
            BarDataSet barDataSetClosed =new BarDataSet(Closed,"Closed");
            barDataSetClosed.setColor(Color.GREEN);
            BarDataSet barDataSetReOpen=new BarDataSet(ReOpen,"ReOpen") ;
            barDataSetReOpen.setColors(new int[] { Color.RED });
            BarDataSet barDataSetNew=new BarDataSet(New,"New");
            barDataSetNew.setColors(new int []{Color.BLUE});
            BarDataSet barDataSetOverdue=new BarDataSet(Overdue,"Overdue");
            barDataSetOverdue.setColor(Color.parseColor("#FF69B4"));
            BarDataSet barDataSetConditional=new BarDataSet(Conditional,"Conditional");
            barDataSetConditional.setColors(new int[]{Color.GRAY});
            BarDataSet barDataSetCompleted=new BarDataSet(Completed,"Completed");
            barDataSetCompleted.setColors(new int[]{Color.YELLOW});

            // The order of data sets here fixes the bar order inside each group: Closed, New,
            // ReOpen, Overdue, Conditional, Completed.
            BarData barData =new BarData(barDataSetClosed,barDataSetNew,barDataSetReOpen,barDataSetOverdue,barDataSetConditional,barDataSetCompleted);
            barChartS.setData(barData);

            YAxis leftAxis = barChartS.getAxis(YAxis.AxisDependency.LEFT);
            // Granularity 1 keeps left-axis steps whole, matching the integer counts.
            leftAxis.setGranularity(1.0f);
            leftAxis.setGranularityEnabled(true);

            final XAxis xAxis = barChartS.getXAxis();
            // Axis positions are mapped to contractor names by index into the Contractor list.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(Contractor));
            contractorCount=Contractor.size();
            barChartS.getAxisLeft().setAxisMinimum(0);

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            // Centred labels place each contractor name under the middle of its group rather than
            // at its left edge.
            xAxis.setCenterAxisLabels(true);
            xAxis.setGranularityEnabled(true);
            int groupCount = contractorCount;

            // With six data sets, one group is 6 × (0.15 + 0.02) + 0.2 = 1.22 x units wide.
            float groupSpace = 0.2f;
            float barSpace = 0.02f;
            float barWidth = 0.15f;
            barData.setBarWidth(barWidth);
            barChartS.getXAxis().setAxisMinimum(0);
            // The axis spans every group, e.g. 3 contractors give a maximum of 1.22 × 3 = 3.66.
            barChartS.getXAxis().setAxisMaximum(0 + barChartS.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
            // groupBars lays out the groups one after another from x=0 and needs the bar width set
            // above, so it must come after setBarWidth.
            barChartS.groupBars(0, groupSpace, barSpace);

            barChartS.invalidate();
        }
    }

    /**
     * Maps an axis position to a label by truncating it to an int index into mValues, e.g. 2.7
     * gives mValues[2]; positions at or past the array length give an empty label.
     */
    public class MyXAxisValueFormatter implements IAxisValueFormatter {

        private String[] mValues;

        public MyXAxisValueFormatter(String[] values){
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // "value" represents the position of the label on the axis (x or y)

            if (mValues.length>(int) value){
                return mValues[(int) value];}
            else {
                return "";
            }

        }
    }

}
