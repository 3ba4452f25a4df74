package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One QA inspection (tblQaWorkMain) held in memory. Field names are the column names, locally and
 * on the server. tblQaWorkMain_Online and tblQaWorkMainAuditTrail extend it and reuse getColumns,
 * getContentValues and setValuesFromCursor for their own tables.
 */
public class tblQaWorkMain {

    public static final String TABLE_NAME = "tblQaWorkMain";

    public int InternalID = 0;
    public int MainID = 0;
    public int PrjID = 0;
    public int TabID = 0;
    public int Cycle = 0;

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
     * Dates are the strings of QCHelper.GetCurrentDateTime; ChkdDate is sorted with
     * datetime(ChkdDate). CloseDate stays null until the inspection is closed, which AutoSync
     * checks to choose its UPDATE.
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
     * Upload flags: 'Yes' marks a pending row, MarkAsUploaded writes "N"/"N"/"No", rows from the
     * server get ""/""/"No". NextActionBy is 'M' (maker) or 'C' (checker).
     */
    public String Modified = "";
    public String NewRec = "";
    public String Confirmed = "";
    public String Uploaded = "";
    public String NextActionBy = "";

    /**
     * Not stored: true for rows read back from SQLite, and the group name shown on the sub screen.
     */
    public boolean isExiting = false;
    public String ChkListItemName = "";

    /**
     * Reads the server row the ResultSet is on. Uploaded is not a server column and keeps its value.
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

        // Server rows have nothing pending, so deleteAllData may remove them on the next download.
        Modified = "";
        NewRec = "";
        Confirmed = "No";
    }

    public static void CreateTableIfDoesNotExist (SQLiteDatabase db)
    {
        db.execSQL (QCHelper.getCreateTableQuery (TABLE_NAME, getColumns ()));
    }

    /**
     * The local columns; the same names are used in getContentValues and setValuesFromCursor.
     */
    static ArrayList<QCDBColumn> getColumns ()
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
        return arColumns;
    }

    /**
     * SQLite generates InternalID; the new key is not copied back, so a later updateValues on this
     * object matches by MainID, PrjID and TabID.
     */
    public void insertValues (SQLiteDatabase db) {
        db.insert (TABLE_NAME, null, getContentValues());
    }

    public void updateValues (SQLiteDatabase db) {
        db.update (TABLE_NAME, getContentValues(), getWhereCondition(), null);
    }

    private String getWhereCondition () {
        if (InternalID == 0)
            return "MainID=" + MainID + " And PrjID=" + PrjID + " And TabID=" + TabID;
        return "InternalID=" + InternalID;
    }

    /**
     * Every column but InternalID; null dates are stored as SQL NULL.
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
     * The cursor must be on a row holding every column of getColumns (a null projection does).
     * isExiting is left to the caller.
     */
    public static tblQaWorkMain cursorToTable (Cursor cursor) {
        tblQaWorkMain table = new tblQaWorkMain();
        table.setValuesFromCursor (cursor);
        return table;
    }

    void setValuesFromCursor (Cursor cursor) {
        InternalID = cursor.getInt (cursor.getColumnIndex("InternalID"));
        MainID = cursor.getInt (cursor.getColumnIndex("MainID"));
        PrjID = cursor.getInt (cursor.getColumnIndex("PrjID"));
        TabID = cursor.getInt (cursor.getColumnIndex("TabID"));
        Cycle = cursor.getInt (cursor.getColumnIndex("Cycle"));
        Level1ID = cursor.getInt (cursor.getColumnIndex("Level1ID"));
        Level2ID = cursor.getInt (cursor.getColumnIndex("Level2ID"));
        Level3ID = cursor.getInt (cursor.getColumnIndex("Level3ID"));
        Level4ID = cursor.getInt (cursor.getColumnIndex("Level4ID"));
        Level5ID = cursor.getInt (cursor.getColumnIndex("Level5ID"));
        Level6ID = cursor.getInt (cursor.getColumnIndex("Level6ID"));
        Location1 = cursor.getString (cursor.getColumnIndex("Location1"));
        RaisedBy = cursor.getInt (cursor.getColumnIndex("RaisedBy"));
        ChkdBy = cursor.getInt (cursor.getColumnIndex("ChkdBy"));
        OrigDate = cursor.getString (cursor.getColumnIndex("OrigDate"));
        ChkdDate = cursor.getString (cursor.getColumnIndex("ChkdDate"));
        ExpDate = cursor.getString (cursor.getColumnIndex("ExpDate"));
        CloseDate = cursor.getString (cursor.getColumnIndex("CloseDate"));
        CategoryID = cursor.getInt (cursor.getColumnIndex("CategoryID"));
        GroupID = cursor.getInt (cursor.getColumnIndex("GroupID"));
        Notes = cursor.getString (cursor.getColumnIndex("Notes"));
        Contractor = cursor.getInt (cursor.getColumnIndex("Contractor"));
        Status = cursor.getString (cursor.getColumnIndex("Status"));
        DwgNo = cursor.getString (cursor.getColumnIndex("DwgNo"));
        WI_Spec = cursor.getString (cursor.getColumnIndex("WI_Spec"));
        IntimatedTo = cursor.getInt (cursor.getColumnIndex("IntimatedTo"));
        Modified = cursor.getString (cursor.getColumnIndex("Modified"));
        NewRec = cursor.getString (cursor.getColumnIndex("NewRec"));
        Confirmed = cursor.getString (cursor.getColumnIndex("Confirmed"));
        Uploaded = cursor.getString (cursor.getColumnIndex("Uploaded"));
        NextActionBy = cursor.getString (cursor.getColumnIndex("NextActionBy"));
    }
}
