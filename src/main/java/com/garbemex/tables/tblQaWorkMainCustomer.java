/*
 * Holds one row of the tblQaWorkMainCustomer table as public fields and moves it between a JDBC
 * ResultSet, the local SQLite table and ContentValues. Server rows come in through
 * UpdateValuesFromDB, which also resets the sync flags. insertValues and updateValues write
 * through getContentValues, and cursorToTable and QuerySelectForItemIDAndLevelIds read rows back.
 * CreateTableIfDoesNotExist must have run on the database before any insert or query. The level
 * filter is not passed in as an argument; it is read from QCHelper's static level IDs.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblQaWorkMainCustomer {

    public static final String TABLE_NAME = "tblQaWorkMainCustomer";

    /**
     * InternalID is the local autoincrement key. It stays 0 on objects not read back from SQLite,
     * and that 0 makes getWhereCondition switch to the MainID, PrjID and TabID key.
     */
    public int InternalID = 0;
    public int MainID = 0;
    public int PrjID = 0;

    public int TabID = 0;

    public int Level1ID = 0;
    public int Level2ID = 0;
    public int Level3ID = 0;
    public int Level4ID = 0;
    public int Level5ID = 0;
    public int Level6ID = 0;

    public String Location1 = "";

    public int RaisedBy = 0;

    public int ChkdBy = 0;

    /**
     * Dates are stored as text and default to null, so an unset date is written as SQL NULL. The
     * array list sorts by datetime(ChkdDate), so the text must be in a form SQLite's datetime()
     * can parse.
     */
    public String OrigDate = null;

    public String ChkdDate = null;

    public String ExpDate = null;

    public String CloseDate = null;

    public int CategoryID = 0;

    public int GroupID = 0;

    public String Notes = "";

    public int Contractor = 0;

    public String Status = "";

    public String DwgNo = "";

    public String WI_Spec = "";

    public int IntimatedTo = 0;

    /**
     * The sync flags are compared as strings elsewhere: the upload queries look for 'Yes', and
     * deleteAllData looks for 'N' or ''.
     */
    public String Modified = "";
    public String NewRec = "";
    public String Confirmed = "";
    public String Uploaded = "";
    public String NextActionBy = "";

    /**
     * isExiting is never written to the table. Only the read paths set it to true, to mark an
     * object that came from an existing row.
     */
    public boolean isExiting = false;

    public String ChkListItemName = "";

    public int Cycle = 0;

    /**
     * Copies the same-named columns from the ResultSet's current row, so the caller must already
     * have advanced it (the array list calls next() first). InternalID is copied, but
     * getContentValues leaves it out, so an insert still gets a new local key.
     */
    public void UpdateValuesFromDB (ResultSet resultSet) throws SQLException
    {

        InternalID = resultSet.getInt ("InternalID");
        MainID = resultSet.getInt ("MainID");
        PrjID = resultSet.getInt ("PrjID");

        TabID = resultSet.getInt ("TabID");

        Cycle = resultSet.getInt ("Cycle");

        Level1ID = resultSet.getInt ("Level1ID");
        Level2ID = resultSet.getInt ("Level2ID");
        Level3ID = resultSet.getInt ("Level3ID");
        Level4ID = resultSet.getInt ("Level4ID");
        Level5ID = resultSet.getInt ("Level5ID");
        Level6ID = resultSet.getInt ("Level6ID");

        Location1 = resultSet.getString ("Location1");

        RaisedBy = resultSet.getInt ("RaisedBy");

        ChkdBy = resultSet.getInt ("ChkdBy");

        OrigDate = resultSet.getString ("OrigDate");

        ChkdDate = resultSet.getString ("ChkdDate");

        ExpDate = resultSet.getString ("ExpDate");

        CloseDate = resultSet.getString ("CloseDate");

        CategoryID = resultSet.getInt ("CategoryID");

        GroupID = resultSet.getInt ("GroupID");

        Notes = resultSet.getString ("Notes");

        Contractor = resultSet.getInt ("Contractor");

        Status = resultSet.getString ("Status");

        DwgNo = resultSet.getString ("DwgNo");

        WI_Spec = resultSet.getString ("WI_Spec");

        IntimatedTo = resultSet.getInt ("IntimatedTo");

        NextActionBy = resultSet.getString ("NextActionBy");

        // Empty Modified and NewRec mark a downloaded row as clean. Such a row is matched by
        // deleteAllData's second test and is skipped by the upload queries, which need 'Yes'.
        // Uploaded is not touched here.
        Modified = "";
        NewRec = "";
        Confirmed = "No";
    }

    /**
     * Each QCDBColumn pairs a column name with its SQLite type, and QCHelper.getCreateTableQuery
     * builds the statement from them. These names must match the keys used in getContentValues and
     * cursorToTable, or those methods will miss a column.
     */
    public static void CreateTableIfDoesNotExist (SQLiteDatabase db)
    {
        ArrayList<QCDBColumn> arColumns = new ArrayList<QCDBColumn>();
        arColumns.add (new QCDBColumn ("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        arColumns.add (new QCDBColumn ("MainID", "INTEGER"));
        arColumns.add (new QCDBColumn ("PrjID", "INTEGER"));
        arColumns.add (new QCDBColumn ("TabID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Cycle", "INTEGER"));
        arColumns.add (new QCDBColumn ("Level1ID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Level2ID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Level3ID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Level4ID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Level5ID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Level6ID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Location1", "TEXT"));
        arColumns.add (new QCDBColumn ("RaisedBy", "INTEGER"));
        arColumns.add (new QCDBColumn ("ChkdBy", "INTEGER"));
        arColumns.add (new QCDBColumn ("OrigDate", "TEXT"));
        arColumns.add (new QCDBColumn ("ChkdDate", "TEXT"));
        arColumns.add (new QCDBColumn ("ExpDate", "TEXT"));
        arColumns.add (new QCDBColumn ("CloseDate", "TEXT"));
        arColumns.add (new QCDBColumn ("CategoryID", "INTEGER"));
        arColumns.add (new QCDBColumn ("GroupID", "INTEGER"));
        arColumns.add (new QCDBColumn ("Notes", "TEXT"));
        arColumns.add (new QCDBColumn ("Contractor", "INTEGER"));
        arColumns.add (new QCDBColumn ("Status", "TEXT"));
        arColumns.add (new QCDBColumn ("DwgNo", "TEXT"));
        arColumns.add (new QCDBColumn ("WI_Spec", "TEXT"));
        arColumns.add (new QCDBColumn ("IntimatedTo", "INTEGER"));

        arColumns.add (new QCDBColumn ("Modified", "TEXT"));
        arColumns.add (new QCDBColumn ("NewRec", "TEXT"));
        arColumns.add (new QCDBColumn ("Confirmed", "TEXT"));
        arColumns.add (new QCDBColumn ("Uploaded", "TEXT"));
        arColumns.add (new QCDBColumn ("NextActionBy", "TEXT"));

        db.execSQL (QCHelper.getCreateTableQuery (TABLE_NAME, arColumns));
    }

    /**
     * The row id returned by db.insert is discarded, so this object's InternalID keeps its old
     * value, usually 0.
     */
    public void insertValues (SQLiteDatabase db) {
        ContentValues values = getContentValues();

        db.insert (tblQaWorkMainCustomer.TABLE_NAME, null, values);
    }

    /**
     * Overwrites every column except InternalID on each row the condition matches. The
     * composite-key form can match more than one row.
     */
    public void updateValues (SQLiteDatabase db) {

        ContentValues values = getContentValues();

        String whereCondition = getWhereCondition();

        db.update (tblQaWorkMainCustomer.TABLE_NAME, values, whereCondition, null);
    }

    private String getWhereCondition () {
        String whereCondition;
        // For example, with InternalID 0, MainID 12, PrjID 3 and TabID 2, the condition is
        // "MainID=12 And PrjID=3 And TabID=2".
        if (InternalID==0){
            whereCondition = "MainID=" + MainID + " And PrjID="+ PrjID + " And TabID="+ TabID;
        }else{
            whereCondition = "InternalID=" + InternalID;
        }

        return whereCondition;
    }

    /**
     * Tests all six QCHelper level IDs, including any that are 0. The array list's selected-levels
     * builder skips zeros instead. With levels 4,0,0,0,0,0 this gives "Level1ID=4 AND Level2ID=0
     * AND Level3ID=0 …".
     */
    private static String getWhereConditionWithItemIDandLevelIds(int itemID) {
        String whereCondition;

        whereCondition = "Level1ID=" + QCHelper.level1ID + " AND Level2ID=" +
                QCHelper.Level2ID + " AND Level3ID=" + QCHelper.Level3ID + " AND Level4ID=" + QCHelper.Level4ID +
                " AND Level5ID=" + QCHelper.Level5ID + " AND Level6ID=" + QCHelper.Level6ID;
        return whereCondition;
    }

    /**
     * InternalID is left out, so on insert SQLite's AUTOINCREMENT assigns it, and an update never
     * changes a row's key.
     */
    public ContentValues getContentValues () {
        ContentValues values = new ContentValues();

        values.put("MainID", MainID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Cycle", Cycle);
        values.put("Level1ID", Level1ID);
        values.put("Level2ID", Level2ID);
        values.put("Level3ID", Level3ID);
        values.put("Level4ID", Level4ID);
        values.put("Level5ID", Level5ID);
        values.put("Level6ID", Level6ID);
        values.put("Location1", Location1);
        values.put("RaisedBy", RaisedBy);
        values.put("ChkdBy", ChkdBy);
        values.put("OrigDate", OrigDate);
        values.put("ChkdDate", ChkdDate);
        values.put("ExpDate", ExpDate);
        values.put("CloseDate", CloseDate);
        values.put("CategoryID", CategoryID);
        values.put("GroupID", GroupID);
        values.put("Notes", Notes);
        values.put("Contractor", Contractor);
        values.put("Status", Status);
        values.put("DwgNo", DwgNo);
        values.put("WI_Spec", WI_Spec);
        values.put("IntimatedTo", IntimatedTo);

        values.put("Modified", Modified);
        values.put("NewRec", NewRec);
        values.put("Confirmed", Confirmed);
        values.put("Uploaded", Uploaded);
        values.put("NextActionBy", NextActionBy);

        return values;
    }

    /**
     * Reads the cursor's current row without moving the cursor. Each column is found by name, so
     * the query must return all the listed columns, but their order does not matter.
     */
    public static tblQaWorkMainCustomer cursorToTable (Cursor cursor) {
        tblQaWorkMainCustomer table = new tblQaWorkMainCustomer();
        table.InternalID = cursor.getInt (cursor.getColumnIndex("InternalID"));
        table.MainID = cursor.getInt (cursor.getColumnIndex("MainID"));
        table.PrjID = cursor.getInt (cursor.getColumnIndex("PrjID"));
        table.TabID = cursor.getInt (cursor.getColumnIndex("TabID"));
        table.Cycle = cursor.getInt (cursor.getColumnIndex("Cycle"));
        table.Level1ID = cursor.getInt (cursor.getColumnIndex("Level1ID"));
        table.Level2ID = cursor.getInt (cursor.getColumnIndex("Level2ID"));
        table.Level3ID = cursor.getInt (cursor.getColumnIndex("Level3ID"));
        table.Level4ID = cursor.getInt (cursor.getColumnIndex("Level4ID"));
        table.Level5ID = cursor.getInt (cursor.getColumnIndex("Level5ID"));
        table.Level6ID = cursor.getInt (cursor.getColumnIndex("Level6ID"));
        table.Location1 = cursor.getString (cursor.getColumnIndex("Location1"));
        table.RaisedBy = cursor.getInt (cursor.getColumnIndex("RaisedBy"));
        table.ChkdBy = cursor.getInt (cursor.getColumnIndex("ChkdBy"));
        table.OrigDate = cursor.getString (cursor.getColumnIndex("OrigDate"));
        table.ChkdDate = cursor.getString (cursor.getColumnIndex("ChkdDate"));
        table.ExpDate = cursor.getString (cursor.getColumnIndex("ExpDate"));
        table.CloseDate = cursor.getString (cursor.getColumnIndex("CloseDate"));
        table.CategoryID = cursor.getInt (cursor.getColumnIndex("CategoryID"));
        table.GroupID = cursor.getInt (cursor.getColumnIndex("GroupID"));
        table.Notes = cursor.getString (cursor.getColumnIndex("Notes"));
        table.Contractor = cursor.getInt (cursor.getColumnIndex("Contractor"));
        table.Status = cursor.getString (cursor.getColumnIndex("Status"));
        table.DwgNo = cursor.getString (cursor.getColumnIndex("DwgNo"));
        table.WI_Spec = cursor.getString (cursor.getColumnIndex("WI_Spec"));
        table.IntimatedTo = cursor.getInt (cursor.getColumnIndex("IntimatedTo"));
        table.Modified = cursor.getString (cursor.getColumnIndex("Modified"));
        table.NewRec = cursor.getString (cursor.getColumnIndex("NewRec"));
        table.Confirmed = cursor.getString (cursor.getColumnIndex("Confirmed"));
        table.Uploaded = cursor.getString (cursor.getColumnIndex("Uploaded"));
        table.NextActionBy = cursor.getString (cursor.getColumnIndex("NextActionBy"));

        return table;
    }

    /**
     * Returns the first row matching the current QCHelper level selection, flagged isExiting. The
     * table holds no ItemID column, so itemID is not matched. Returns null when nothing matches, so callers must check.
     */
    public static tblQaWorkMainCustomer QuerySelectForItemIDAndLevelIds (SQLiteDatabase db, int itemID) {

        tblQaWorkMainCustomer table = null;

        String whereCondition = getWhereConditionWithItemIDandLevelIds(itemID);

        // Null columns selects every column, which cursorToTable needs.
        Cursor cursor = db.query (tblQaWorkMainCustomer.TABLE_NAME, null, whereCondition, null, null, null, null);

        // moving to first cursor
        cursor.moveToFirst();

        // Take the first matching row, if any
        if (!cursor.isAfterLast()) {
            table = cursorToTable (cursor);
            table.isExiting = true;
        }
        // Close the cursor
        cursor.close();
        return table;
    }
}
