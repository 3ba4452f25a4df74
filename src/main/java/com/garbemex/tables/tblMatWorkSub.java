/*
 * Maps one row of the local tblMatWorkSub SQLite table to an object with public fields, and copies
 * those fields between a JDBC ResultSet, an Android Cursor and ContentValues. UpdateValuesFromDB
 * fills the object from a server result set and resets Modified, NewRec and Confirmed.
 * cursorToTable reads a local row back, including those three fields. insertValues and
 * updateValues both write through getContentValues, which leaves out InternalID. updateValues
 * finds its row with getWhereCondition, which matches on InternalID when it is nonzero and on
 * MainID, InspID, TabID and PrjID otherwise.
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

public class tblMatWorkSub {
    public static final String TABLE_NAME = "tblMatWorkSub";

    /**
     * Zero means no local row id is known, and getWhereCondition then falls back to the
     * four-column key.
     */
    public int InternalID = 0;
    public int MainID = 0;
    public int InspID = 0;
    public int PrjID = 0;
    public int TabID = 0;
    /**
     * Starts as null, unlike the other strings, so an object whose date was never set writes NULL
     * to ChkdDate.
     */
    public String ChkdDate = null;
    public int ChkdBy = 0;
    public int GroupID = 0;
    public int ItemID = 0;
    public String CurrentStatus = "";
    public String Status_Cont = "";
    public String Status_Client = "";
    public String Status_KL = "";
    public String Modified = "";
    public String NewRec = "";
    /**
     * Defaults to "No". The list class's deleteAllData removes only rows with Confirmed='No', so a
     * freshly built object is deletable once its other two flags are both empty or both 'N'.
     */
    public String Confirmed = "No";

    /**
     * Set true only by lookups that built the object from a stored local row; objects created
     * directly or from a ResultSet keep false.
     */
    public boolean isExiting = false;

    public String Specification = "";
    public String Description = "";
    public String DescriptionKL = "";
    public int Cycle = 0;

    /**
     * Reads by column name from the row the result set is already on, so the caller must call
     * next() first, as the list's UpdateValuesFromDB does. A missing column makes getInt or
     * getString throw SQLException.
     */
    public void UpdateValuesFromDB(ResultSet pResultSet) throws java.sql.SQLException {
        InternalID = pResultSet.getInt("InternalID");
        MainID = pResultSet.getInt("MainID");
        InspID = pResultSet.getInt("InspID");
        PrjID = pResultSet.getInt("PrjID");
        TabID = pResultSet.getInt("TabID");
        Cycle = pResultSet.getInt("Cycle");
        ChkdBy = pResultSet.getInt("ChkdBy");
        ChkdDate = pResultSet.getString("ChkdDate");
        GroupID = pResultSet.getInt("GroupID");
        ItemID = pResultSet.getInt("ItemID");
        Specification = pResultSet.getString("Specification");
        Description = pResultSet.getString("Description");
        DescriptionKL = pResultSet.getString("DescriptionKL");
        CurrentStatus = pResultSet.getString("CurrentStatus");
        Status_Cont = pResultSet.getString("Status_Cont");
        Status_Client = pResultSet.getString("Status_Client");
        Status_KL = pResultSet.getString("Status_KL");

        // These three are not read from the result set but reset, so a row loaded from the server
        // starts as not modified, not new and unconfirmed.
        Modified = "";
        NewRec = "";
        Confirmed = "No";
    }

    // //////////////////////////////////////////////////////////////////
    public static void createTableIfDoesNotExist(SQLiteDatabase mLocalDS) {
        final ArrayList<QCDBColumn> mListColumns = new ArrayList<>();
        // AUTOINCREMENT lets SQLite generate InternalID, which is why getContentValues never
        // supplies it.
        mListColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        mListColumns.add(new QCDBColumn("MainID", "INTEGER"));
        mListColumns.add(new QCDBColumn("InspID", "INTEGER"));
        mListColumns.add(new QCDBColumn("PrjID", "INTEGER"));
        mListColumns.add(new QCDBColumn("TabID", "INTEGER"));
        mListColumns.add(new QCDBColumn("Cycle", "INTEGER"));
        mListColumns.add(new QCDBColumn("ChkdBy", "INTEGER"));
        mListColumns.add(new QCDBColumn("ChkdDate", "TEXT"));
        mListColumns.add(new QCDBColumn("GroupID", "INTEGER"));
        mListColumns.add(new QCDBColumn("ItemID", "INTEGER"));
        mListColumns.add(new QCDBColumn("Specification", "TEXT"));
        mListColumns.add(new QCDBColumn("Description", "TEXT"));
        mListColumns.add(new QCDBColumn("DescriptionKL", "TEXT"));
        mListColumns.add(new QCDBColumn("CurrentStatus", "TEXT"));
        mListColumns.add(new QCDBColumn("Status_Cont", "TEXT"));
        mListColumns.add(new QCDBColumn("Status_Client", "TEXT"));
        mListColumns.add(new QCDBColumn("Status_KL", "TEXT"));
        mListColumns.add(new QCDBColumn("Modified", "TEXT"));
        mListColumns.add(new QCDBColumn("NewRec", "TEXT"));
        mListColumns.add(new QCDBColumn("Confirmed", "TEXT"));

        // Column names and types here must match the keys used in getContentValues and
        // cursorToTable.
        mLocalDS.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, mListColumns));

    }

    // //////////////////////////////////////////////////////////////////
    public void insertValues(SQLiteDatabase mLocalDS)
    {

        ContentValues values = getContentValues();

        // The row id returned by insert is discarded, so this object's InternalID is not changed
        // by the insert.
        mLocalDS.insert(TABLE_NAME, null, values);
    }

    // ---------------------------------------------------------
    public void updateValues(SQLiteDatabase mLocalDS) {
        // The where clause embeds the values directly, so whereArgs is null; with InternalID 0,
        // every row sharing the four key values is updated.
        mLocalDS.update(TABLE_NAME, getContentValues(), getWhereCondition(), null);

    }

    // //////////////////////////////////////////////////////////////////
    public static tblMatWorkSub querySelectForItemIDAndLevelIds(SQLiteDatabase mLocalDS, int ItemID) {
        tblMatWorkSub mMat = null;
        // The level ids in the method name are not used; only ItemID reaches the where clause.
        Cursor cursor = mLocalDS.query(TABLE_NAME, null, getWhereConditionWithItemIDandLevelIds(ItemID), null, null, null, null);
        // On an empty cursor, moveToFirst leaves isAfterLast true, the loop is skipped and null is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            mMat = cursorToTable(cursor);
            mMat.isExiting = true;
            // The break limits the result to the first matching row, even when several rows share
            // the ItemID.
            break;
        }
        cursor.close();

        return mMat;
    }

    // /////////////////////
    private String getWhereCondition() {
        // Example: InternalID 0, MainID 5, InspID 2, TabID 1, PrjID 9 gives "MainID=5 And InspID=2
        // And TabID=1 And PrjID=9", while InternalID 14 gives "InternalID=14".
        if (InternalID == 0)
            return "MainID=" + MainID + " And InspID=" + InspID + " And TabID=" + TabID + " And PrjID=" + PrjID;
        else
            return "InternalID=" + InternalID;
    }

    // /////////////////////
    private static String getWhereConditionWithItemIDandLevelIds(int ItemID) {
        // The table holds no level columns, so only ItemID is matched.
        return "ItemID=" + ItemID;
    }

    // /////////////////////
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // InternalID is omitted, so inserts get a generated key and updates never rewrite the key.
        values.put("MainID", MainID);
        values.put("InspID", InspID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Cycle", Cycle);
        values.put("ChkdBy", ChkdBy);
        values.put("ChkdDate", ChkdDate);
        values.put("GroupID", GroupID);
        values.put("ItemID", ItemID);
        values.put("Specification", Specification);
        values.put("Description", Description);
        values.put("DescriptionKL", DescriptionKL);
        values.put("CurrentStatus", CurrentStatus);
        values.put("Status_Cont", Status_Cont);
        values.put("Status_Client", Status_Client);
        values.put("Status_KL", Status_KL);
        values.put("Modified", Modified);
        values.put("NewRec", NewRec);
        values.put("Confirmed", Confirmed);

        return values;
    }

    // /////////////////////////////////////////////////////////////////
    public static tblMatWorkSub cursorToTable(Cursor cursor) {
        tblMatWorkSub lbl = new tblMatWorkSub();
        try {
            // getColumnIndex returns -1 for an absent column and the getter then throws. The catch
            // prints the error and returns the object, with later fields left at their defaults.
            lbl.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
            lbl.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
            lbl.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
            lbl.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
            lbl.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
            lbl.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
            lbl.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
            lbl.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
            lbl.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
            lbl.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
            lbl.Specification = cursor.getString(cursor.getColumnIndex("Specification"));
            lbl.Description = cursor.getString(cursor.getColumnIndex("Description"));
            lbl.DescriptionKL = cursor.getString(cursor.getColumnIndex("DescriptionKL"));
            lbl.CurrentStatus = cursor.getString(cursor.getColumnIndex("CurrentStatus"));
            lbl.Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
            lbl.Status_Client = cursor.getString(cursor.getColumnIndex("Status_Client"));
            lbl.Status_KL = cursor.getString(cursor.getColumnIndex("Status_KL"));
            lbl.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
            lbl.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
            lbl.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lbl;
    }

}
