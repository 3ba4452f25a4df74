package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The HSE inspections as a list, with the local tblHsWorkMain table behind it. open() must run
 * before any query or write. Every query appends to the list without clearing it.
 */
public class tblHsWorkMainArrayList extends ArrayList<tblHsWorkMain>
{
    public static final String TABLE_NAME = "tblHsWorkMain";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblHsWorkMainArrayList (Context context)
    {
        _SQLiteDB = new QCSQLiteDB (context);
    }

    public void open() throws SQLException
    {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase ();
    }

    public void close()
    {
        _SQLiteDB.close ();
    }

    /**
     * The row joins the list and is inserted; its InternalID stays 0.
     */
    public void AddHsWorkMain (tblHsWorkMain table) throws SQLException
    {
        add (table);
        table.insertValues (_SQLiteDatabase);
    }

    public void UpdateHsWorkMain (tblHsWorkMain table) throws SQLException
    {
        table.updateValues (_SQLiteDatabase);
    }

    public void UpdateValuesFromDB (ResultSet resultSet) throws SQLException
    {
        while (resultSet.next())
        {
            tblHsWorkMain table = new tblHsWorkMain();
            table.UpdateValuesFromDB (resultSet);
            add (table);
        }
    }

    /**
     * Writes the server rows into the local table.
     */
    public void ExportDBDataToSQLite (ResultSet resultSet) throws SQLException {
        UpdateValuesFromDB (resultSet);
        for (tblHsWorkMain table : this) {
            table.insertValues (_SQLiteDatabase);
        }
    }

    /**
     * Highest MainID of the active project on this tablet, 0 when there is none.
     */
    public int GetInspectionIdMax () {
        int maxID = 0;
        Cursor cursor = _SQLiteDatabase.rawQuery ("SELECT MAX(MainID) AS MainID FROM " + TABLE_NAME + " WHERE PrjID=? AND TabID=?",
                new String[] { String.valueOf (QCHelper.ActiveProject.PID), String.valueOf (QCHelper.Settings.TabID) });
        if (cursor.moveToFirst ())
            maxID = cursor.getInt (cursor.getColumnIndex ("MainID"));
        cursor.close ();
        return maxID;
    }

    public void QuerySelectAllNewRecordsAreYes ()
    {
        addRows ("NewRec='Yes' And Confirmed='Yes'", null, false);
    }

    public void QuerySelectAllModifiedsAreYes ()
    {
        addRows ("Modified='Yes' And Confirmed='Yes'", null, false);
    }

    /**
     * Rows confirmed and waiting for upload, new or modified.
     */
    public void GetPendingToUploaded ()
    {
        addRows ("(NewRec='Yes' OR Modified='Yes') And Confirmed='Yes'", null, false);
    }

    /**
     * The caller's condition is used as it stands; newest ChkdDate first.
     */
    public void QueryGetPendingForAction (String whereCondition)
    {
        addRows (whereCondition, "datetime(ChkdDate) DESC", false);
    }

    /**
     * Rows of the active project at the location chosen in the Location tab (levels above 0),
     * plus the caller's condition, newest ChkdDate first and flagged isExiting.
     */
    public void QuerySelectAll4SelectedLocation (String whereCondition)
    {
        String where = "PrjID=" + QCHelper.ActiveProject.PID + getWhereConditionWithSelectedLevels () + " AND " + whereCondition;
        try {
            addRows (where, "datetime(ChkdDate) DESC", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getWhereConditionWithSelectedLevels ()
    {
        String where = "";
        if (QCHelper.level1ID > 0) where = " AND Level1ID=" + QCHelper.level1ID;
        if (QCHelper.Level2ID > 0) where += " AND Level2ID=" + QCHelper.Level2ID;
        if (QCHelper.Level3ID > 0) where += " AND Level3ID=" + QCHelper.Level3ID;
        if (QCHelper.Level4ID > 0) where += " AND Level4ID=" + QCHelper.Level4ID;
        if (QCHelper.Level5ID > 0) where += " AND Level5ID=" + QCHelper.Level5ID;
        if (QCHelper.Level6ID > 0) where += " AND Level6ID=" + QCHelper.Level6ID;
        return where;
    }

    private void addRows (String where, String orderBy, boolean isExiting)
    {
        Cursor cursor = _SQLiteDatabase.query (TABLE_NAME, null, where, null, null, null, orderBy);
        for (cursor.moveToFirst (); !cursor.isAfterLast (); cursor.moveToNext ()) {
            tblHsWorkMain table = tblHsWorkMain.cursorToTable (cursor);
            table.isExiting = isExiting;
            add (table);
        }
        cursor.close ();
    }

    /**
     * Removes the rows with nothing pending (uploaded, or as downloaded); rows with a 'Yes' flag
     * stay for the next upload.
     */
    public void deleteAllData ()
    {
        _SQLiteDatabase.delete (TABLE_NAME, "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')", null);
    }

    public void DeleteRecs (String whereCondition)
    {
        _SQLiteDatabase.delete (TABLE_NAME, whereCondition, null);
    }

    /**
     * Clears the flags after the upload so the row matches none of the upload queries.
     */
    public void MarkAsUploaded (int internalID)
    {
        ContentValues values = new ContentValues ();
        values.put ("Modified", "N");
        values.put ("NewRec", "N");
        values.put ("Confirmed", "No");
        _SQLiteDatabase.update (TABLE_NAME, values, "InternalID=?", new String[] { String.valueOf (internalID) });
    }
}
