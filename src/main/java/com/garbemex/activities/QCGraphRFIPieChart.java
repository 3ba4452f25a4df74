/*
 * Fetches, for the active project, how many RFI work records have each of five statuses from a SQL
 * Server database, and shows the counts as a pie chart with their total in the centre. onCreate
 * sets up the chart and then starts DownloadData. Its doInBackground runs one COUNT query per
 * status on a worker thread and writes the results into the activity's count fields. onPostExecute
 * then passes a result code to Download_Done on the UI thread, which shows a message for -1 (no
 * connection) or 0 (query error), or calls Show to draw the chart.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphRFIPieChart extends Activity {
    /**
     * These five counts are written by DownloadData.doInBackground and read by Show; they stay 0
     * until a download succeeds.
     */
    int approveCount;
    int newCount;
    int disApproveCount;
    int agreeCount;
    int disAgreeCount;
    float reserveTextS2,reserveTimeT1,reserveTimeT2,disAgreeText;
    PieChart pieChart;
    int reserveCountA,reserveCountB,reserveCountC;
    /**
     * Running total shown in the chart centre; it starts at 0, so the centre reads "0" until Show
     * adds the downloaded counts onto it.
     */
    int TC=0;
    /**
     * Labels are paired by index with yData and with the colour list in Show, so the three orders
     * must match: 0 Approve/green, 1 New/blue, 2 Dis-Approve/red, 3 Agree/pink, 4
     * Dis-Agree/yellow.
     */
    private String[] xData = { "Approve", "New", "Dis-Approve","Agree","Dis-Agree"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphrfipiechart);
        pieChart=(PieChart)findViewById(R.id.piechartRFI);

        Description description =new Description();
        description.setText("");
        pieChart.setDescription(description);
        pieChart.setHoleRadius(15f); //make the hole in middle of chart.
        pieChart.setRotationEnabled(true);
        pieChart.setRotationAngle(150f);
        pieChart.setCenterText(String.valueOf(TC));
        pieChart.setCenterTextSize(15f);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setTransparentCircleRadius(35f);
        pieChart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        // Slice labels are hidden, so status names appear only in the legend.
        pieChart.setDrawEntryLabels(false);
        // The download is started last because its completion calls Show, which writes to the
        // pieChart configured above.
        GetChecklistNumber();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void Show(){
        Log.d("ContentValues", "onCreate: Start");
        int [] yData=new int[5];
        yData[0]=approveCount;
        yData[1]=newCount;
        yData[2]=disApproveCount;
        yData[3]=agreeCount;
        yData[4]=disAgreeCount;
        // Adds every count onto TC, e.g. counts 3, 2, 1, 0, 4 add 10 to the centre total.
        for (int i=0;i<yData.length;i++){
            TC=TC+yData[i];
        }
        pieChart.setCenterText(String.valueOf(TC));
        ArrayList<PieEntry> YE =new ArrayList<>();
        ArrayList<String> xE=new ArrayList<>();
        for (int i=0;i<yData.length;i++){
            // The label given to each PieEntry is what the legend shows for that slice.
            YE.add(new PieEntry(yData[i],xData[i]));
        }
        for (int i=0;i<xData.length;i++){
            xE.add(xData[i]);
        }
        //Create dataset
        PieDataSet pieDataSet=new PieDataSet(YE,"");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(14);
        pieDataSet.setValueLinePart1OffsetPercentage(80f);
        pieDataSet.setValueLinePart1Length(1.0f);
        pieDataSet.setValueLinePart2Length(0.4f);
        // Values sit outside their slices on a two-part leader line that starts at 80% of the
        // radius.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.GREEN);
        colors.add(Color.BLUE);
        colors.add(Color.RED);
        colors.add(Color.parseColor("#FF69B4"));
        colors.add(Color.YELLOW);
        pieDataSet.setColors(colors);

        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setWordWrapEnabled(true);

        PieData pieData =new PieData(pieDataSet);
        pieChart.setData(pieData);
        // The chart only redraws with the new data after invalidate.
        pieChart.invalidate();
    }
    /**
     * Returns 1 on success, -1 when the driver cannot be loaded or the connection fails, and 0
     * when any query or parse fails.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            Integer iResult = 1;
            // Reset first, so a failed connect leaves the shared flag false; it is set true once a
            // connection exists.
            QCHelper.IsConnectedToCentralServer = false;

            Connection conn = null;

            String connectionString = QCHelper.GetSQLServerConnectionString();

            try {
                // Loads the jTDS driver class so DriverManager can resolve the jTDS connection
                // string.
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
                    String Where="";
                    String rsltApprove="";
                    String rsltNew="";
                    String rsltDisapprove="";
                    String rsltAgree="";
                    String rsltDisAgree="";
                    int ProjectID=QCHelper.ActiveProject.PID;
                    // Each query filters on the project ID and one status; COUNT returns a single
                    // row, so the loop keeps that row's value.
                    Where=" PrjID ="+ProjectID+" AND Status ='Approve'";
                    rsltSet=stmt.executeQuery("SELECT COUNT(InternalID) AS Approve FROM tblRFIWorkMain WHERE"+ Where);
                    while (rsltSet.next()) {
                        rsltApprove = rsltSet.getString("Approve");
                    }
                    // Integer.valueOf throws if no row was read and the string is still empty; the
                    // catch below turns that into result 0.
                    approveCount=Integer.valueOf(rsltApprove);

                    Where=" PrjID ="+ProjectID+" AND Status='New'";
                    rsltSet=stmt.executeQuery("SELECT COUNT(InternalID) AS New FROM tblRFIWorkMain WHERE"+ Where);
                    while (rsltSet.next()) {
                        rsltNew = rsltSet.getString("New");
                    }
                    newCount=Integer.valueOf(rsltNew);

                    Where=" PrjID ="+ProjectID+" AND Status ='Dis-Approve'";
                    // The alias is bracketed because of the hyphen, and the column is read back
                    // under that same name.
                    rsltSet=stmt.executeQuery("SELECT COUNT(InternalID) AS [Dis-Approve] FROM tblRFIWorkMain WHERE"+ Where);
                    while (rsltSet.next()) {
                        rsltDisapprove = rsltSet.getString("Dis-Approve");
                    }
                    disApproveCount=Integer.valueOf(rsltDisapprove);

                    Where=" PrjID ="+ProjectID+" AND Status ='Agree'";
                    rsltSet=stmt.executeQuery("SELECT COUNT(InternalID) AS Agree FROM tblRFIWorkMain WHERE"+ Where);
                    while (rsltSet.next()) {
                        rsltAgree = rsltSet.getString("Agree");
                    }
                    agreeCount=Integer.valueOf(rsltAgree);

                    Where=" PrjID ="+ProjectID+" AND Status ='Dis-Agree'";
                    rsltSet=stmt.executeQuery("SELECT COUNT(InternalID) AS [Dis-Agree] FROM tblRFIWorkMain WHERE"+ Where);
                    while (rsltSet.next()) {
                        rsltDisAgree = rsltSet.getString("Dis-Agree");
                    }
                    disAgreeCount=Integer.valueOf(rsltDisAgree);
                } catch (Exception e) {
                    // Counts parsed before the failing query keep their new values.
                    iResult = 0;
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
            // onPostExecute runs on the UI thread, so Download_Done may touch views.
            Download_Done(result);
        }
    }
    public void GetChecklistNumber() {
        DownloadData downloadData = new DownloadData();
        downloadData.execute(true, true, true);
    }
    public void btnHomeScreen_click(View v) {
        // Finishing this activity keeps it off the back stack when going to Graphoptions.
        Intent intent1 = new Intent(getApplicationContext(), Graphoptions.class);
        startActivity(intent1);
        finish();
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
}
