/*
 * Shows a pie of the active project's defect counts per status. onCreate sets up the chart and a
 * swipe listener, then starts DownloadData, which queries the server on a background thread and
 * fills yData. onPostExecute passes the result code to Download_Done, which reports failure or
 * calls Show to build the slices and sum TC. A swipe replaces this screen with another snag graph,
 * and the home button starts a new Graphoptions; both finish this screen.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pie chart of the active project's defects per status, the total in the centre. A horizontal
 * swipe moves on to the other snag graphs, as on QCGraphSNAGContractor.
 */
public class QCGraphSNAGPiechart extends Activity {
    PieChart pieChart;
    /**
     * Total of yData, shown in the centre; 0 until Show runs.
     */
    int TC = 0;
    /**
     * 0 while a single finger is down; set to 2 when another finger joins, which cancels the swipe
     * for that gesture.
     */
    int pointerCount = 0;
    float touchDownX, touchUpX;
    /**
     * The statuses in slice order; yData[i] is the count of xData[i].
     */
    private String[] xData = {"Closed", "New", "Re-Open", "Overdue", "Conditional", "Completed"};
    /**
     * All zeros until the download; a status absent from the results stays 0, and MyValueFormatter
     * leaves its slice without a value label.
     */
    int[] yData = new int[xData.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphsnagpiechart);
        pieChart = findViewById(R.id.piechartSNAG);

        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        pieChart.setHoleRadius(15f);
        // A drag is a swipe to the next graph here, not a turn of the pie.
        pieChart.setRotationEnabled(false);
        // Shows "0" until Show replaces it with the real total.
        pieChart.setCenterText(String.valueOf(TC));
        pieChart.setCenterTextSize(15f);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setTransparentCircleRadius(35f);
        pieChart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        // Slice labels are off; the legend names the statuses instead.
        pieChart.setDrawEntryLabels(false);

        pieChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer index, so a second finger's ACTION_POINTER_DOWN
                // matches whichever finger it is.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        // Reset at the start of every gesture, so a previous multi-finger touch
                        // does not block the next swipe.
                        pointerCount = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pointerCount = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Leftward goes on to the contractor bars, rightward back to the towers.
                        if (pointerCount == 0) {
                            touchUpX = event.getX();
                            // Any horizontal difference, even one pixel, counts as a swipe; equal
                            // X, a plain tap, goes nowhere.
                            if (touchDownX > touchUpX) {
                                startActivity(new Intent(getApplicationContext(), QCGraphSNAGContractor.class));
                                finish();
                            } else if (touchDownX < touchUpX) {
                                startActivity(new Intent(getApplicationContext(), QCGraphSNAGTower.class));
                                finish();
                            }
                        }
                        break;
                }
                // Returning false passes every event on to the chart's own touch handling.
                return false;
            }
        });
        GetChecklistNumber();
    }

    public void btnHomeScreen_click(View v) {
        // Graphoptions finished itself when it opened a graph, so a new one is started here.
        startActivity(new Intent(getApplicationContext(), Graphoptions.class));
        finish();
    }

    public void GetChecklistNumber() {
        new DownloadData().execute(true);
    }

    /**
     * Result codes: -1 when the driver or connection fails, 0 when the query fails, 1 otherwise.
     * Statuses not in xData are not counted.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            // Stays false if the driver or connection fails; it is set true only once a connection
            // exists.
            QCHelper.IsConnectedToCentralServer = false;
            Connection con;

            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception e) {
                return -1;
            }

            try {
                QCHelper.IsConnectedToCentralServer = true;
                PreparedStatement stmt = con.prepareStatement(
                        "SELECT Status, COUNT(*) As Raised FROM tblDefects WHERE PrjID = ? Group By Status");
                stmt.setInt(1, QCHelper.ActiveProject.PID);
                ResultSet rsltSet = stmt.executeQuery();
                while (rsltSet.next()) {
                    // E.g. a row ("Re-Open", 4) finds index 2 and sets yData[2] to 4; an unlisted
                    // status gets -1 and is skipped.
                    int i = Arrays.asList(xData).indexOf(rsltSet.getString("Status"));
                    if (i >= 0)
                        yData[i] = rsltSet.getInt("Raised");
                }
            } catch (Exception e) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                // yData may already be partly filled, but Download_Done does not call Show for 0,
                // so nothing is drawn.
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
            // Runs on the UI thread, where Show may touch the chart.
            Download_Done(result);
        }
    }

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
        ArrayList<PieEntry> YE = new ArrayList<>();
        for (int i = 0; i < yData.length; i++) {
            // E.g. yData {3, 1, 0, 0, 0, 2} gives TC 6 and six entries; zero counts still get an
            // entry, so colours stay aligned with xData.
            TC = TC + yData[i];
            YE.add(new PieEntry(yData[i], xData[i]));
        }
        pieChart.setCenterText(String.valueOf(TC));

        PieDataSet pieDataSet = new PieDataSet(YE, "");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(14);
        // Values sit outside their slices, so small slices still show readable numbers.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // The colours of QCGraphSNAGContractor's statuses, in the order of xData.
        pieDataSet.setColors(new int[]{Color.GREEN, Color.BLUE, Color.RED, Color.parseColor("#FF69B4"), Color.GRAY, Color.YELLOW});

        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setWordWrapEnabled(true);

        PieData pieData = new PieData(pieDataSet);
        // MyValueFormatter drops decimals and blanks zero values.
        pieData.setValueFormatter(new MyValueFormatter());
        pieChart.setData(pieData);
        // Redraws the chart with the new data and centre text.
        pieChart.invalidate();
    }
}
