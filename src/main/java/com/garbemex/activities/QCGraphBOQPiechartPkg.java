/*
 * Loads the summed BoqTotal of each package of the active project from SQL Server over JDBC and
 * draws the totals as a pie chart. onCreate starts the DownloadData AsyncTask. Its background step
 * fills PData with package names and CData with their totals, in matching order, and sets the
 * shared QCHelper.IsConnectedToCentralServer flag. onPostExecute hands the result code to
 * Download_Done. Download_Done shows a message for -1 or 0 and calls Show for 1. Show builds the
 * slices and the centre total from the two lists.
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

public class QCGraphBOQPiechartPkg extends Activity {


    /**
     * TB holds the sum of all slice values shown as the chart's centre text; Show adds every CData
     * value onto it.
     */
    float floatS1, floatS2, floatT1, floatT2, TB = 0;
    int intP, intQ, intA, intB, intC;
    int intX, intY, intZ;
    PieChart pieChart;
    int[] CatData = {};
    /**
     * CData and PData are parallel lists: index i in each describes the same package, written
     * together by DownloadData and read together by Show.
     */
    ArrayList<Float> CData = new ArrayList<>();
    ArrayList<String> PData = new ArrayList<>();
    private  String[]  xData = { "Closed" , "New" , "ReOpen" ,  "Open" , "Completed" };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphboqpiechartpkg);

        // The chart is only drawn once this download finishes with result 1, so the view stays
        // empty until then.
        GetChecklistNumber();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void Show() {

        Log.d("ContentValues", "onCreate: Start");

        // Example: totals 120.5 and 79.5 add up to TB = 200.0, shown in the centre as "200.0"
        // through String.valueOf.
        for(int i=0;i<CData.size();i++) {
            TB+=CData.get(i);
        }

        pieChart = findViewById(R.id.piechartBOQ);
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);

        pieChart.setHoleRadius(15f);

        pieChart.setRotationEnabled(false);
        pieChart.setCenterText( String.valueOf(TB) );
        pieChart.setCenterTextSize(15);
        pieChart.setCenterTextColor(Color.BLACK);

        pieChart.setTransparentCircleRadius(35);
        pieChart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        pieChart.setDrawEntryLabels(false);


        ArrayList<PieEntry> yValues = new ArrayList<>();
        for (int i = 0; i < CData.size(); i++){
            // PData.get(i) relies on PData being at least as long as CData; DownloadData adds to
            // both in the same loop pass, so their lengths match.
            yValues.add(new PieEntry(CData.get(i), PData.get(i)));
        }
        ArrayList<String> xValues = new ArrayList<>(PData);

        // Ten colours; MPAndroidChart picks a slice's colour by index modulo the list size, so an
        // eleventh package reuses the first colour.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#e6194b"));
        colors.add(Color.parseColor("#3cb44b"));
        colors.add(Color.parseColor("#ffe119"));
        colors.add(Color.parseColor("#0082c8"));
        colors.add(Color.parseColor("#f58231"));
        colors.add(Color.parseColor("#911eb4"));
        colors.add(Color.parseColor("#f032e6"));
        colors.add(Color.parseColor("#fabebe"));
        colors.add(Color.parseColor("#808000"));
        colors.add(Color.parseColor("#808080"));

        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(2f);
        dataSet.setValueTextSize(14);
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(1.f);
        dataSet.setValueLinePart2Length(.4f);
        // Values are drawn outside their slices on two-part leader lines, since entry labels
        // inside slices are switched off above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        Legend l = pieChart.getLegend();
        l.setEnabled(true);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setWordWrapEnabled(true);

        //create pie data object
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new MyValueFormatter());
        pieChart.setData(pieData);
        pieChart.invalidate();
    }





    public  void GetChecklistNumber(){

        QCGraphBOQPiechartPkg.DownloadData downloadData = new QCGraphBOQPiechartPkg.DownloadData();
        Boolean p[] = new Boolean[3];
        p[0] = true;
        p[1] = true;
        p[2] = true;
        downloadData.execute(p);

    }

    /**
     * Finishing this activity removes the chart from the back stack after opening the task
     * selection screen.
     */
    public  void  btnHomeScreen_click(View view){
        Intent myIntent = new Intent(getApplicationContext(), QCSelectTasksAct.class);
        startActivity(myIntent);
        finish();
    }

    /**
     * Result codes passed to Download_Done: -1 when the driver or connection fails, 0 when a query
     * or read fails, 1 on success.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {

            // Stays false unless getConnection succeeds, so a failed attempt leaves the shared
            // flag showing no central connection.
            QCHelper.IsConnectedToCentralServer = false;
            Connection con = null;

            try {
                // Loads the jTDS driver class so that DriverManager can resolve the SQL Server
                // connection string.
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
                    ResultSet pRsltSetDashC1 = null;
                    // Counts the distinct packages of the project. The loop below reads at most
                    // this many rows.
                    String sCmdDashC = "Declare @PrjID int =" + tempPrjID 	+
                            "\nSelect Count (Distinct PackageID) As C From tblActivityRegister " +
                            "  WHERE PrjID = @PrjID\n" ;
                    pRsltSetDashC = statement.executeQuery(sCmdDashC);
                    // If the count query returns no row, category stays 0, the loop below reads
                    // nothing and the chart gets no slices.
                    int category =0;
                    while (pRsltSetDashC.next()) {
                        category = pRsltSetDashC.getInt("C");
                    }
                    // Grouping by PrjID and PackageName yields one row per package name, with Max
                    // only picking that name and Sum adding its BoqTotal values.
                    String sCmd = "Declare @PrjID int =" + tempPrjID 	+
                            "\nSELECT Max(C.PackageName) Category, Sum(Q.BoqTotal) As Raised FROM tblActivityRegister Q" +
                            "\n   INNER JOIN tblProject P ON P.PID = Q.PrjID" +
                            "\n   INNER JOIN tblPackage C ON C.PackageID = Q.PackageID" +
                            "\n   WHERE PrjID = @PrjID" +
                            "\n   Group By PrjID, PackageName";

                    pRsltSetDashC1 = statement.executeQuery(sCmd);

                    int k=0;
                    String category1;
                    float Value;
                    // Reads up to `category` rows and stops early if fewer rows come back.
                    while(k<category && pRsltSetDashC1.next()){
                        category1 = pRsltSetDashC1.getString("Category");
                        PData.add(category1);
                        Value = pRsltSetDashC1.getFloat("Raised");
                        CData.add(Value);
                        ++k;
                    }

                }
                catch (Exception ex2){
                    try {
                        con.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // A failed query or read closes the connection and reports 0, which
                    // Download_Done turns into an error message.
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
            // onPostExecute runs on the UI thread, so Download_Done may call Show, which touches
            // views.
            Download_Done(result);
        }
    }

    private void Download_Done(int iResult){

        if(iResult == -1){
            QCHelper.ShowNoInternetMessage(QCGraphBOQPiechartPkg.this);
        }
        else if(iResult == 0){
            QCHelper.ShowInformationMessage(QCGraphBOQPiechartPkg.this, "Some error. Please try again.");
        }
        else {
            Show();
        }
    }


}
