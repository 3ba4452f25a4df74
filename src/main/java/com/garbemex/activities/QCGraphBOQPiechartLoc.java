/*
 * Shows a pie chart of bill-of-quantities totals for the active project, fetched from a central
 * SQL Server and filtered by cascading spinners for three location levels plus a package and an
 * item. Spinner listeners reset the IDs below them and rebuild the dependent spinners from local
 * tables, and some of them call GetChecklistNumber, which starts a DownloadData task. That task
 * picks one query from the current combination of Level1, Level2, Level3, PackID and ItemID and
 * collects labels and values into its own lists. On success it hands them to CData and PData on
 * the UI thread before Show redraws the chart. The loaders also rewrite the static QCHelper
 * database path, switching between the master and project databases, and each loader sets it
 * before reading its table.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblActivity;
import com.garbemex.tables.tblActivityArrayList;
import com.garbemex.tables.tblLevel1;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblPackage;
import com.garbemex.tables.tblPackageArrayList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphBOQPiechartLoc extends Activity {
    private boolean FrmShowDetails = false;
    private boolean FrmFillDropdowns = false;
    /**
     * Reset to 0 in Show, but written to the chart's center text only in onCreate, where
     * String.valueOf(0f) shows "0.0".
     */
    float TB=0;

    /**
     * Read once when the activity object is constructed, so QCHelper.ActiveProject must already be
     * set; it filters the Level1 list, while DownloadData reads the project ID from QCHelper
     * again.
     */
    private int Pid = QCHelper.ActiveProject.PID;
    private String Level1Name = null;
    private String Level2Name = null;
    private String Level3Name = null;
    private String Level4Name = null;
    private String Level5Name = null;
    /**
     * Selected location IDs, with 0 meaning the "Select" row or nothing chosen; DownloadData
     * compares each against 0 to pick its query, so the listeners reset the lower levels whenever
     * a higher one changes.
     */
    long Level1 = 0, Level2 = 0, Level3 = 0;
    /**
     * Selected package and item IDs, with the same 0-means-none rule; ItemID only counts toward a
     * query when PackID is also above 0.
     */
    int PackID = 0;
    int ItemID = 0;

    int a,b,c,p,q,x,y,z;
    float s1,s2,t1,t2;
    int[] CatData = new int[]{};
    /**
     * Slice values and their labels, kept parallel by index: entry i of CData is drawn with label
     * i of PData. They are replaced together in onPostExecute, or cleared together when a
     * selection goes back to "Select".
     */
    ArrayList<Float> CData =new ArrayList<Float>();
    ArrayList<String> PData =new ArrayList<String>();
    ArrayList<String> DData =new ArrayList<String>();
    private String[] xData = { "Closed", "New","ReOpen","Open","Completed" };

    PieChart pieChart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphboqpiechartloc);
        pieChart = (PieChart) findViewById(R.id.piechartBOQ);

        Description description = new Description();
        description.setText("");

        pieChart.setDescription(description);
        pieChart.setHoleRadius(15f);
        pieChart.setRotationEnabled(true);

        pieChart.setCenterText(String.valueOf(TB));
        pieChart.setCenterTextSize(15f);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setTransparentCircleRadius(35f);
        pieChart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        // Slice labels are hidden on the chart itself; the category names appear through the
        // legend built in Show.
        pieChart.setDrawEntryLabels(false);

        // Only the first spinner is filled here; the Level2, Level3, package and item spinners get
        // adapters later, as selections cascade down. A query error inside FillLevel1 is printed
        // there, so this catch covers only what escapes it.
        try {
            FillLevel1();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the package spinner from the master database with a "Select" row at index 0 (PackageID
     * 0) and installs a listener that rebuilds the item spinner for each newly chosen package.
     * Choosing a real package triggers a download; choosing "Select" empties the chart.
     */
    private void AddItemsForPackage() {

        // The shared path is set to the master database here; FillLevel1, AddLevel2 and AddLevel3
        // set it to the project database, so its value reflects whichever loader ran last.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

        final Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQPackage);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the selection event fired when the adapter is first set
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener is set before the adapter, and a Spinner reports its initial
                // selection once the adapter is attached; that first callback only flips
                // isFirstTime, so filling the spinner never starts a download.
                if (!isFirstTime) {
                    try {
                        PackID = 0;
                        ItemID = 0;
                        // Runs before PackID is read, but AddItemsForTrade takes the package
                        // straight from the spinner, so the item list matches the new choice; it
                        // also installs a fresh item listener whose first callback is ignored.
                        AddItemsForTrade();
                        Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQPackage);
                        final tblPackage selPack = (tblPackage) dropdown.getSelectedItem();
                        PackID = selPack.PackageID;
                        Spinner dropdownActivity = (Spinner) findViewById(R.id.cmbBOQItem);
                        dropdownActivity.setSelection(0);

                        // What the download returns also depends on the level IDs; see the query
                        // choice in DownloadData.
                        if (PackID != 0) {
                            GetChecklistNumber();
                        } else {
                            CData.clear();
                            PData.clear();
                            Show();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        // Clears FrmFillDropdowns when the finger lifts; returning false leaves the touch to the
        // Spinner so it still opens.
        dropdown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    FrmFillDropdowns = false;
                }
                return false;
            }
        });
        tblPackageArrayList lstTrade = null;
        try {
            lstTrade = new tblPackageArrayList(this);
            lstTrade.open();
            lstTrade.querySelectAll();
            lstTrade.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        // The sentinel row with ID 0 is what the listeners treat as nothing chosen; it goes at
        // index 0, so setSelection(0) elsewhere returns to it.
        tblPackage all = new tblPackage();
        all.PackageID = 0;
        all.PackageName = "Select";
        lstTrade.add(0, all);
        ArrayAdapter<tblPackage> adapter = new ArrayAdapter<tblPackage>(this, android.R.layout.simple_spinner_item, lstTrade);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);



    }

    /**
     * Rebuilds the item spinner from the activities of the package currently shown in the package
     * spinner. Its listener sets ItemID and downloads for a real item, or clears the chart when
     * "Select" is chosen.
     */
    private void AddItemsForTrade() {

        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

        final Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQItem);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTime) {
                    try {
                        ItemID = 0;
                        Spinner dropdownActivity = (Spinner) findViewById(R.id.cmbBOQItem);
                        final tblActivity selActivity = (tblActivity) dropdownActivity.getSelectedItem();
                        ItemID = selActivity.ActivityID;

                        // When the levels and package are also set, an ItemID above 0 makes the
                        // download total each sub-activity of that item.
                        if (ItemID != 0) {
                            GetChecklistNumber();
                        } else {
                            CData.clear();
                            PData.clear();
                            Show();
                        }

                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        dropdown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    FrmFillDropdowns = false;
                }
                return false;
            }
        });

        Spinner dropdownActivity = (Spinner) findViewById(R.id.cmbBOQPackage);
        final tblPackage selPackage = (tblPackage) dropdownActivity.getSelectedItem();
        // With the "Select" package this is 0, and that 0 is passed on to getTradeItems.
        int PackageID = selPackage.PackageID;


        tblActivityArrayList lstTrade = new tblActivityArrayList(this);

        try {
            lstTrade.open();
            lstTrade.getTradeItems(this, PackageID);
            lstTrade.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        tblActivity all = new tblActivity();
        all.ActivityID = 0;
        all.Activity = "Select";
        lstTrade.add(0, all);
        ArrayAdapter<tblActivity> adapter = new ArrayAdapter<tblActivity>(this, android.R.layout.simple_spinner_item, lstTrade);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);


    }

    /**
     * Fills the Level1 spinner with the active project's locations from the project database. Its
     * listener clears all three level IDs, rebuilds Level2 for the new choice and sends the
     * Level2, Level3, package and item spinners back to index 0; it starts no download itself.
     */
    private void FillLevel1() throws SQLException {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        final Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQLevel1);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean isFirstTime = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTime) {
                    try {

                        // Cleared first so no earlier lower-level ID survives if a later step
                        // throws into the catch below.
                        Level1 = 0;
                        Level2 = 0;
                        Level3 = 0;

                        // AddLevel2 reads the Level1 spinner directly, so it sees the new choice
                        // even though the Level1 field is still 0 at this point.
                        AddLevel2();

                        Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQLevel1);
                        final tblLevel1 selLevel1 = (tblLevel1) dropdown.getSelectedItem();
                        Level1 = (int) selLevel1.level1ID;

                        Spinner dropdown1 = (Spinner) findViewById(R.id.cmbBOQLevel2);
                        dropdown1.setSelection(0);
                        Spinner dropdown2 = (Spinner) findViewById(R.id.cmbBOQLevel3);
                        dropdown2.setSelection(0);
                        Spinner dropdown3 = (Spinner) findViewById(R.id.cmbBOQPackage);
                        dropdown3.setSelection(0);
                        Spinner dropdown4 = (Spinner) findViewById(R.id.cmbBOQItem);
                        dropdown4.setSelection(0);


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                isFirstTime = false;

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tblLevel1ArrayList lstLevel1 = new tblLevel1ArrayList(this);

        try {
            lstLevel1.open();
            lstLevel1.querySelectAll(Pid);
            lstLevel1.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        tblLevel1 all = new tblLevel1();
        all.level1ID = 0;
        all.level1Name = "Select";
        lstLevel1.add(0, all);
        ArrayAdapter<tblLevel1> adapter = new ArrayAdapter<tblLevel1>(this, android.R.layout.simple_spinner_item, lstLevel1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);


    }

    /**
     * Maps the pending task names "QA_Pending" and "HSE_Pending" back to "QA" and "HSE" on every
     * call, then clears spinners and shared QCHelper IDs below the given level: 2 clears Level3, 1
     * clears Level2 and Level3 and detaches the Level3 adapter. Any other value changes only the
     * task name.
     */
    private void ResetLevels(int Level) {
        Spinner dropdown2 = (Spinner) findViewById(R.id.cmbBOQLevel2);
        Spinner dropdown3 = (Spinner) findViewById(R.id.cmbBOQLevel3);
       if (QCHelper.TaskSelected.equals("QA_Pending")) {
            QCHelper.TaskSelected = "QA";
        }
        if (QCHelper.TaskSelected.equals("HSE_Pending")) {
            QCHelper.TaskSelected = "HSE";
        }
        if (Level == 2) {
            dropdown3.setSelection(0);
            QCHelper.Level3ID = 0;
        }
        if (Level == 1) {
            dropdown2.setSelection(0);
            dropdown3.setSelection(0);
            QCHelper.Level3ID = 0;
            QCHelper.Level2ID = 0;
            dropdown3.setAdapter(null);
        }
    }
    /**
     * Rebuilds the Level2 spinner from the rows under the current Level1 choice and records the
     * Level1 name and ID. Its listener sets Level2; if an item is already chosen it re-reads the
     * package and item and downloads again, otherwise it reloads the package spinner and resets it
     * to "Select", and then it rebuilds Level3.
     */
    private void AddLevel2() {


        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        final Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQLevel2);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTime) {
                    try {

                        // Set before the download below starts, because doInBackground reads
                        // Level2 and Level3 from the fields when it runs.
                        Level2 = (int) ((tblLevel2) parent.getSelectedItem()).level2ID;
                        Level3 = 0;

                        // ItemID above 0 means a package and item were picked earlier, so the
                        // chart is refreshed for the new Level2 without making the user choose
                        // them again.
                        if (ItemID != 0) {
                            Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQPackage);
                            final tblPackage selPack = (tblPackage) dropdown.getSelectedItem();
                            PackID = selPack.PackageID;

                            Spinner dropdownActivity = (Spinner) findViewById(R.id.cmbBOQItem);
                            final tblActivity selActivity = (tblActivity) dropdownActivity.getSelectedItem();
                            ItemID = selActivity.ActivityID;

                            GetChecklistNumber();
                        } else {
                            // Recreating the package spinner also installs a fresh listener, so
                            // the callback from its new adapter is ignored and no download starts
                            // from it.
                            AddItemsForPackage();
                            Spinner dropdownPack = (Spinner) findViewById(R.id.cmbBOQPackage);
                            dropdownPack.setSelection(0);
                            Spinner dropdownActivity = (Spinner) findViewById(R.id.cmbBOQItem);
                            dropdownActivity.setSelection(0);
                            PackID = 0;
                        }
                        // Called after Level2 is set so AddLevel3 lists the children of the new
                        // Level2 choice.
                        AddLevel3();

                        Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQLevel2);
                        final tblLevel2 selLevel2 = (tblLevel2) dropdown.getSelectedItem();
                        Level2 = (int) selLevel2.level2ID;

                        Spinner dropdown3 = (Spinner) findViewById(R.id.cmbBOQLevel3);
                        dropdown3.setSelection(0);
                        Level3 = 0;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        Spinner dropdownLevel1 = (Spinner) findViewById(R.id.cmbBOQLevel1);
        final tblLevel1 selLevel1 = (tblLevel1) dropdownLevel1.getSelectedItem();
        int al1 = (int) selLevel1.level1ID;

        // Names are cleared first; only a real Level1 choice (ID above 0) stores its display
        // string and updates QCHelper.level1ID, so picking "Select" leaves the shared ID as it
        // was.
        Level1Name = "";
        Level2Name = "";
        Level3Name = "";

        if (al1 > 0) {
            Level1Name = dropdownLevel1.getSelectedItem().toString();
            QCHelper.level1ID = al1;
        } else {
            Level1Name = "";
        }

        tblLevel2ArrayList lstLevel2 = new tblLevel2ArrayList(this);

        // An open failure is only printed; the query and close below still run.
        try {
            lstLevel2.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        lstLevel2.QueryWithParentID(al1);
        lstLevel2.close();

        tblLevel2 all = new tblLevel2();
        all.level2ID = 0;
        all.level2Name = "Select";
        lstLevel2.add(0, all);

        ArrayAdapter<tblLevel2> adapterl2 = new ArrayAdapter<tblLevel2>(this, android.R.layout.simple_spinner_item, lstLevel2);
        adapterl2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapterl2);
    }

    /**
     * Rebuilds the Level3 spinner under the current Level2 choice. Its listener sets Level3, sends
     * the item spinner back to index 0, and downloads if a package is chosen or empties the chart
     * otherwise.
     */
    private void AddLevel3() {


        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        final Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQLevel3);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isFirstTime) {
                    try {

                        Level3 = 0;

                        Spinner dropdown = (Spinner) findViewById(R.id.cmbBOQLevel3);
                        final tblLevel3 selLevel3 = (tblLevel3) dropdown.getSelectedItem();
                        Level3 = (int) selLevel3.level3ID;

                        Spinner dropdownActivity = (Spinner) findViewById(R.id.cmbBOQItem);
                        // Only the spinner position changes here; the ItemID field is not reset in
                        // this listener.
                        dropdownActivity.setSelection(0);


                            if (PackID != 0) {
                                GetChecklistNumber();
                            } else {
                                CData.clear();
                                PData.clear();
                                Show();
                            }



                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        Spinner dropdownLevel2 = (Spinner) findViewById(R.id.cmbBOQLevel2);
        final tblLevel2 selLevel2 = (tblLevel2) dropdownLevel2.getSelectedItem();
        int al1 = (int) selLevel2.level2ID;
        Level2Name = "";
        Level3Name = "";
        Level4Name = "";
        Level5Name = "";
        // As in AddLevel2, only a Level2 ID above 0 updates the display name and
        // QCHelper.Level2ID.
        if (al1 > 0) {
            Level2Name = dropdownLevel2.getSelectedItem().toString();
            QCHelper.Level2ID = al1;
        }

        tblLevel3ArrayList lstLevel3 = new tblLevel3ArrayList(this);

        try {
            lstLevel3.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        lstLevel3.QueryWithParentID(al1);
        lstLevel3.close();

        tblLevel3 all = new tblLevel3();
        all.level3ID = 0;
        all.level3Name = "Select";
        lstLevel3.add(0, all);

        ArrayAdapter<tblLevel3> adapterl3 = new ArrayAdapter<tblLevel3>(this, android.R.layout.simple_spinner_item, lstLevel3);

        adapterl3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapterl3);


    }

    /**
     * Turns the parallel CData and PData lists into pie entries and redraws; with both empty the
     * chart gets a data set with no entries.
     */
    private void Show() {

        Log.d("ContentValues", "onCreate: Start");
        TB=0;

        ArrayList pieEntries = new ArrayList<>();
        for (int i = 0; i < CData.size(); i++) {
            // Example: a row with category "Tiles", BoqTarget "40" and Raised 12.5 arrives as
            // PData "Tiles(40)" and CData 12.5, giving a slice of size 12.5 labelled "Tiles(40)"
            // in the legend.
            pieEntries.add(new PieEntry(CData.get(i), PData.get(i)));
        }

        String label = "";
        ArrayList<String>xLabel = new ArrayList<>(PData);

        // Ten fixed colors; MPAndroidChart reuses them in order when there are more slices than
        // colors, so an eleventh slice takes the first color again.
        final ArrayList colors = new ArrayList<>();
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

        PieDataSet dataSet = new PieDataSet(pieEntries, label);

        dataSet.setSliceSpace(2f);
        dataSet.setValueTextSize(14f);
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(1f);
        dataSet.setValueLinePart2Length(0.2f);
        // Values are drawn outside their slices on leader lines, whose offsets and lengths are set
        // just above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setWordWrapEnabled(true);
        legend.setTypeface(Typeface.DEFAULT_BOLD);

        PieData data = new PieData(dataSet);
        MyBoQValueFormatter myBoQValueFormatter = new MyBoQValueFormatter();
        // Slice values are printed through MyBoQValueFormatter rather than the chart's default
        // number format.
        data.setValueFormatter(myBoQValueFormatter);

        pieChart.setData(data);

        // setData alone does not repaint the chart; invalidate makes it draw the new data set.
        pieChart.invalidate();




    }

    /**
     * Each call starts a new DownloadData task, and each finished task replaces the chart data in
     * turn.
     */
    public void GetChecklistNumber() {
        DownloadData downloadData = new DownloadData();
        downloadData.execute(true, true, true);
    }

    /**
     * Returns to the Graphoptions screen; finish() removes this activity so Back does not return
     * to it.
     */
    public void btnHomeScreen_click(View v) {
        startActivity(new Intent(getApplicationContext(), Graphoptions.class));
        finish();

    }

    /**
     * Maps the task result: -1 (driver or connection failure) shows the no-internet message, 0
     * (query failure) a retry message, anything else redraws; on -1 and 0 CData and PData keep
     * their earlier contents.
     */
    private void Download_Done(int retCode) {

        if (retCode == -1) {
            QCHelper.ShowNoInternetMessage(QCGraphBOQPiechartLoc.this);
        } else if (retCode == 0) {
            QCHelper.ShowInformationMessage(this, "Some error. Please try again.");
        } else {
            Show();
        }
    }

    /**
     * Runs the chart query off the UI thread. Rows go into the task's own lists, and the
     * activity's lists are replaced only in onPostExecute on the UI thread; the result is 1 for
     * success, 0 for a query error and -1 when no connection could be made.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {

        private final ArrayList<Float> loadedCData = new ArrayList<Float>();
        private final ArrayList<String> loadedPData = new ArrayList<String>();

        @Override
        protected Integer doInBackground(Boolean... booleans) {

            // Stays false unless a connection is obtained, so this QCHelper flag reflects the
            // latest attempt.
            QCHelper.IsConnectedToCentralServer = false;

            Connection con = null;

            try {
                // Loading the jTDS class registers its driver with DriverManager; if that or the
                // connection fails, the task returns -1 before any query runs.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                  con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            } catch (Exception ex) {
                return -1;
            }

            try {
                if (con != null) {
                    QCHelper.IsConnectedToCentralServer = true;

                    Statement stmt1 = con.createStatement();


                    int PrjID= QCHelper.ActiveProject.PID;

                    String CountSelect = "Declare @PrjID int =" + PrjID +
                            "\n" +
                            "Select Count (Distinct PackageID) As C From tblActivityRegister   WHERE PrjID = @PrjID\n";
                    ResultSet rsCount = stmt1.executeQuery(CountSelect);

                    while (rsCount.next()) {
                        rsCount.getInt("C");
                    }

                    String s1="",s2="",s3="",s4="";
                    // Four candidate queries, chosen below. Those with ItemID above 0 total each
                    // sub-activity of that item; those with ItemID 0 total each activity in the
                    // package. Each includes Level3ID = Level3, so with Level3 at 0 it keeps only
                    // rows whose Level3ID is 0.
                    if(Level1 > 0 && Level2 > 0 && Level3 == 0 && PackID >0 && ItemID>0 ) {
                        s1 = "Declare @PrjID int =" + PrjID +
                                "\n" +
                                "SELECT Max(C.SubActName) Category, Sum(Q.BoqTotal) As Raised , Sum(Q.BoqTarget) As BoqTarget FROM tblActivityRegister Q\n" +
                                "   INNER JOIN tblProject P ON P.PID = Q.PrjID\n" +
                                "   INNER JOIN tblSubActivity C ON C.SubActID = Q.SubActivityID\n" +
                                "   WHERE PrjID = @PrjID AND Level1ID = " + Level1 + " AND Level2ID = " + Level2 + " AND Level3ID = " + Level3 +" AND Q.ActivityID="+ItemID+
                                "   Group By PrjID, SubActName";
                    }

                    if(Level1 > 0 && Level2 > 0 && Level3 >0 && PackID >0 && ItemID>0 ) {
                        s2 = "Declare @PrjID int =" + PrjID +
                                "\n" +
                                "SELECT Max(C.SubActName) Category, Sum(Q.BoqTotal) As Raised , Sum(Q.BoqTarget) As BoqTarget FROM tblActivityRegister Q\n" +
                                "   INNER JOIN tblProject P ON P.PID = Q.PrjID\n" +
                                "   INNER JOIN tblSubActivity C ON C.SubActID = Q.SubActivityID\n" +
                                "   WHERE PrjID = @PrjID AND Level1ID = " + Level1 + " AND Level2ID = " + Level2 + " AND Level3ID = " + Level3 +" AND Q.ActivityID="+ItemID+
                                "   Group By PrjID, SubActName";
                    }

                    if(Level1 > 0 && Level2 > 0 && Level3 == 0 && PackID >0 && ItemID==0) {
                        s3 = "Declare @PrjID int =" + PrjID +
                                "\n" +
                                "SELECT Max(C.Activity) Category, Sum(Q.BoqTotal) As Raised , Sum(Q.BoqTarget) As BoqTarget FROM tblActivityRegister Q\n" +
                                "   INNER JOIN tblProject P ON P.PID = Q.PrjID\n" +
                                "   INNER JOIN tblActivity C ON C.ActivityID = Q.ActivityID\n" +
                                "   WHERE PrjID = @PrjID AND Level1ID = " + Level1 + " AND Level2ID = " + Level2 + " AND Level3ID = " + Level3 +" AND Q.PackageID="+PackID+
                                "   Group By PrjID, Activity";
                    }
                    if (Level1 > 0 && Level2 > 0 && Level3 >0 && PackID >0 && ItemID==0) {
                        s4 = "Declare @PrjID int =" + PrjID +
                                "\n" +
                                "SELECT Max(C.Activity) Category, Sum(Q.BoqTotal) As Raised , Sum(Q.BoqTarget) As BoqTarget FROM tblActivityRegister Q\n" +
                                "   INNER JOIN tblProject P ON P.PID = Q.PrjID\n" +
                                "   INNER JOIN tblActivity C ON C.ActivityID = Q.ActivityID\n" +
                                "   WHERE PrjID = @PrjID AND Level1ID = " + Level1 + " AND Level2ID = " + Level2 + " AND Level3ID = " + Level3 +" AND Q.PackageID="+PackID+
                                "   Group By PrjID, Activity";
                    }


                    // Used when only Level1 is chosen: totals per package under that Level1,
                    // ignoring PackID and ItemID.
                    String packageQuery = "Declare @PrjID int =" + PrjID +
                            "\n" +
                            "SELECT Max(C.PackageName) Category, Sum(Q.BoqTotal) As Raised , Sum(Q.BoqTarget) As BoqTarget FROM tblActivityRegister Q\n" +
                            "   INNER JOIN tblProject P ON P.PID = Q.PrjID\n" +
                            "   INNER JOIN tblPackage C ON C.PackageID = Q.PackageID\n" +
                            "   WHERE PrjID = @PrjID AND Level1ID = " + Level1 +
                             "    Group By PrjID, PackageName";

                    // Stays null when no combination of selections matches
                    String sql2 = null;
                    // The five conditions cannot overlap, so at most one assigns sql2. Example:
                    // Level1 5, Level2 7, Level3 0, PackID 3, ItemID 0 matches only the third and
                    // uses s3; Level1 5 with Level2 and Level3 at 0 uses packageQuery; Level1 5
                    // and Level2 7 with PackID 0 matches none.
                    if(Level1 > 0 && Level2 > 0 && Level3 == 0 && PackID >0 && ItemID>0 ) {
                        sql2 = s1;
                    }
                    if(Level1 > 0 && Level2 > 0 && Level3 >0 && PackID >0 && ItemID>0 ) {
                        sql2 = s2;
                    }
                    if(Level1 > 0 && Level2 > 0 && Level3 == 0 && PackID >0 && ItemID==0) {
                        sql2 = s3;
                    }
                    if (Level1 > 0 && Level2 > 0 && Level3 >0 && PackID >0 && ItemID==0) {
                        sql2 = s4;
                    }
                    if(Level1>0 && Level2==0 && Level3==0) {
                        sql2 = packageQuery;
                    }


                    // With no matching query there is no result set; the loop is skipped, the
                    // lists stay empty and the task still returns 1, so the chart is redrawn with
                    // no slices.
                    ResultSet rs = sql2 == null ? null : stmt1.executeQuery(sql2);

                    loadedCData.clear();
                    loadedPData.clear();


                    while (rs != null && rs.next()) {

                        // BoqTarget is read as text only to append it to the label in brackets;
                        // Raised, the summed BoqTotal, sets the slice size.
                        String CatCount = rs.getString("BoqTarget");
                        String Cat = rs.getString("Category");

                        loadedPData.add(Cat +"("+ CatCount +")");
                        float Raised = rs.getFloat("Raised");
                        loadedCData.add(Raised);

                    }

                }


            } catch (Exception ex) {
                // Any failure while querying closes the connection and returns 0, which
                // Download_Done reports as an error to retry.
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return 0;
            }

            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Reached only when the connection opened and the query block finished without an
            // exception.
            return 1;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int rowIndex = values[0];
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Only a successful run replaces CData and PData; Download_Done is called for every
            // result so failures still show a message.
            if (integer == 1) {
                CData.clear();
                CData.addAll(loadedCData);
                PData.clear();
                PData.addAll(loadedPData);
            }
            Download_Done(integer);
        }
    }
}
