/*
 * Fetches per-tower defect counts for the active project from the central SQL Server on a
 * background thread, then draws them as stacked bars. onCreate configures the chart and a swipe
 * listener, then starts DownloadData. doInBackground fills Location and Towers side by side and
 * returns a result code. onPostExecute passes that code to Download_Done, which shows a message or
 * calls Show to bind both lists to the chart. The worker thread writes the lists and the UI thread
 * reads them, and onPostExecute runs only after doInBackground returns.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Stacked bar chart of the active project's defects per tower (level 1), one part per status.
 * A horizontal swipe moves on to the other snag graphs, as on QCGraphSNAGContractor.
 */
public class QCGraphSNAGTower extends Activity {
    /**
     * Configured in onCreate; it has no data until Show runs after a successful download.
     */
    BarChart barChartT;
    /**
     * One stacked entry per tower, in the order of Location; the values follow the stack labels
     * set in Show().
     */
    ArrayList<BarEntry> Towers = new ArrayList<>();
    /**
     * Tower names, parallel to Towers: index i names the tower whose bar sits at x i + 0.5, and
     * the x-axis formatter reads its labels from this list.
     */
    ArrayList<String> Location = new ArrayList<>();
    /**
     * 0 during a one-finger gesture and 2 once a second finger lands. It is reset only by an
     * ACTION_DOWN taken while the chart is not zoomed, so a pinch never ends in navigation.
     */
    int pointerCount = 0;
    /**
     * Pixel x positions where the swipe started and ended; only their order is compared.
     */
    float touchDownX, touchUpX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphsnagtower);
        barChartT = findViewById(R.id.barchartTowerSNAG);

        // An empty description text keeps the chart from drawing any description label.
        Description description = new Description();
        description.setText("");
        barChartT.setDescription(description);
        barChartT.setDrawBarShadow(false);
        barChartT.setDrawValueAboveBar(true);
        barChartT.setMaxVisibleValueCount(1000);
        barChartT.setPinchZoom(false);
        barChartT.setDrawGridBackground(false);
        barChartT.setFitBars(true);
        // Only the left axis, set up in Show, carries the count scale.
        barChartT.getAxisRight().setEnabled(false);

        barChartT.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A scale above 1 means the chart is zoomed in; drags are then left to the chart
                // for panning, and no swipe is tracked.
                float mActualScaleX = barChartT.getViewPortHandler().getScaleX();
                // Masking removes the pointer index, so ACTION_POINTER_DOWN matches whichever
                // extra finger goes down.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (mActualScaleX <= 1) {
                            touchDownX = event.getX();
                            pointerCount = 0;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerCount = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Leftward goes on to the pie chart, rightward back to the contractor bars.
                        if (pointerCount == 0 && mActualScaleX <= 1) {
                            touchUpX = event.getX();
                            // Example: down at x 300 and up at 120 gives 300 > 120, so the pie
                            // chart opens. Equal positions, as in a tap, open nothing.
                            if (touchDownX > touchUpX) {
                                startActivity(new Intent(getApplicationContext(), QCGraphSNAGPiechart.class));
                                // Finishing keeps the graph screens from piling up on the back
                                // stack.
                                finish();
                            } else if (touchDownX < touchUpX) {
                                startActivity(new Intent(getApplicationContext(), QCGraphSNAGContractor.class));
                                finish();
                            }
                        }
                        break;
                }
                // Returning false lets the chart's own touch handling still see every event, so
                // zooming and highlighting keep working.
                return false;
            }
        });
        // The chart stays empty until the download finishes and Show runs.
        GetChecklistNumber();
    }

    public void btnHomeScreen_click(View v) {
        startActivity(new Intent(getApplicationContext(), Graphoptions.class));
        finish();
    }

    public void GetChecklistNumber() {
        // AsyncTask runs doInBackground off the UI thread and delivers its result to onPostExecute
        // on the UI thread.
        new DownloadData().execute(true);
    }

    /**
     * Result codes: -1 when the driver or connection fails, 0 when the query fails, 1 otherwise.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            // The flag is cleared first, so it stays false when the driver or connection fails,
            // and it is set only once a connection is open.
            QCHelper.IsConnectedToCentralServer = false;
            Connection con;

            try {
                // Loading the jTDS driver class registers it, so DriverManager can resolve the
                // connection string.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception e) {
                return -1;
            }

            try {
                QCHelper.IsConnectedToCentralServer = true;
                // One row per tower with a count per status.
                PreparedStatement stmt = con.prepareStatement("SELECT Max(L.level1Name) Tower,\n" +
                        "       SUM(CASE WHEN Q.Status='Closed' THEN 1 ELSE 0 END) As Closed,\n" +
                        "       SUM(CASE WHEN Q.Status='New' THEN 1 ELSE 0 END) As New,\n" +
                        "       SUM(CASE WHEN Q.Status='Re-Open' THEN 1 ELSE 0 END) As ReOpen,\n" +
                        "       SUM(CASE WHEN Q.Status='Overdue' THEN 1 ELSE 0 END) As Overdue,\n" +
                        "       SUM(CASE WHEN Q.Status='Conditional' THEN 1 ELSE 0 END) As Conditional,\n" +
                        "       SUM(CASE WHEN Q.Status='Completed' THEN 1 ELSE 0 END) As Completed\n" +
                        "  FROM tblDefects Q\n" +
                        "       INNER JOIN tblLevel1 L ON L.Level1ID = Q.Level1ID\n" +
                        " WHERE Q.PrjID = ?\n" +
                        " Group By Q.Level1ID");
                // Binds the active project's ID to the only placeholder. The query has no ORDER
                // BY, so the towers come in whatever group order the server returns.
                stmt.setInt(1, QCHelper.ActiveProject.PID);
                ResultSet rsltSet = stmt.executeQuery();
                while (rsltSet.next()) {
                    // Adding the name first makes Location.size() equal i + 1 for row i, which
                    // gives the entry's x. The first tower gets 0.5 and the third 2.5. The six
                    // stack values follow the label and colour order in Show.
                    Location.add(rsltSet.getString("Tower"));
                    // Tower i sits at x i + 0.5, in the middle of its axis label.
                    Towers.add(new BarEntry(Location.size() - 0.5f, new float[]{rsltSet.getFloat("Closed"),
                            rsltSet.getFloat("New"), rsltSet.getFloat("ReOpen"), rsltSet.getFloat("Overdue"),
                            rsltSet.getFloat("Conditional"), rsltSet.getFloat("Completed")}));
                }
            } catch (Exception e) {
                try {
                    con.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                // Download_Done turns 0 into the "Some error" message.
                return 0;
            }

            try {
                // A failure to close is only printed; the data has already been read, so 1 is
                // still returned.
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Download_Done(result);
        }
    }

    /**
     * Maps the task's result code: -1 to the no-internet message, 0 to a retry message, anything
     * else to drawing the chart.
     */
    private void Download_Done(int result) {
        if (result == -1) {
            QCHelper.ShowNoInternetMessage(this);
        } else if (result == 0) {
            QCHelper.ShowInformationMessage(this, "Some error. Please try again.");
        } else {
            Show();
        }
    }

    private void Show() {
        // The colours of QCGraphSNAGContractor's statuses, in the order of the stack labels.
        BarDataSet set1 = new BarDataSet(Towers, "");
        // Each colour fills the stack segment with the same index: green Closed, blue New, red
        // ReOpen, pink Overdue, grey Conditional, yellow Completed.
        set1.setColors(new int[]{Color.GREEN, Color.BLUE, Color.RED, Color.parseColor("#FF69B4"), Color.GRAY, Color.YELLOW});
        set1.setDrawIcons(false);
        set1.setStackLabels(new String[]{"Closed", "New", "ReOpen", "Overdue", "Conditional", "Completed"});
        BarData data = new BarData(set1);
        data.setValueFormatter(new MyValueFormatter());
        // X units are one per tower, so a bar centred at i + 0.5 spans i + 0.25 to i + 0.75.
        data.setBarWidth(0.5f);
        barChartT.setData(data);

        YAxis leftAxis = barChartT.getAxis(YAxis.AxisDependency.LEFT);
        // Granularity 1 keeps the left axis on whole counts.
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisMinimum(0);
        barChartT.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);

        XAxis xAxis = barChartT.getXAxis();
        // With granularity 1 and centred labels, the label for axis value i, Location[i], is drawn
        // between i and i + 1, under that tower's bar.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(Location));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(0f);
        // For 3 towers the axis runs 0 to 3, giving slots for bars at 0.5, 1.5 and 2.5 with no
        // spare space at either end.
        xAxis.setAxisMaximum(Location.size());

        // Redraws the chart with the new data and axis settings.
        barChartT.invalidate();
    }
}
