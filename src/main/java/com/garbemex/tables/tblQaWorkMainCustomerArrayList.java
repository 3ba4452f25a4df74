/*
 * An ArrayList of tblQaWorkMainCustomer rows that also owns a QCSQLiteDB helper for the same
 * table. open() must be called before any method that touches _SQLiteDatabase, and close() closes
 * the helper afterwards. The query methods append matching rows to the list and never clear it
 * first, so calling one twice gives duplicate entries. Writes go through each row's insertValues
 * or updateValues, or directly through update and delete on the table. Upload bookkeeping runs on
 * the Modified, NewRec and Confirmed flags.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblQaWorkMainCustomerArrayList extends ArrayList<tblQaWorkMainCustomer>
{
    public static final String TABLE_NAME = "tblQaWorkMainCustomer";
    public tblQaWorkMainCustomerArrayList()
    {

    }

    /**
     * Stays null until open() assigns the writable database. Every query, insert, update and
     * delete goes through it.
     */
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblQaWorkMainCustomerArrayList (Context context)
    {
        _SQLiteDB = new QCSQLiteDB (context);
    }

    /**
     * The object is added to the list before it is inserted. Its InternalID stays 0 afterwards, so
     * a later updateValues on the same object matches by MainID, PrjID and TabID.
     */
    public void AddQaWorkMain (tblQaWorkMainCustomer table) throws SQLException
    {
        add (table);
        table.insertValues (_SQLiteDatabase);
    }

    /**
     * Delegates to the given object's updateValues using this list's database. It leaves the
     * list's contents unchanged.
     */
    public void UpdateQaWorkMain (tblQaWorkMain table) throws SQLException
    {
        table.updateValues (_SQLiteDatabase);
    }

    /**
     * Calls next() before each read, so the ResultSet must start before its first row. Rows are
     * appended to any that are already in the list.
     */
    public void UpdateValuesFromDB (ResultSet resultSet) throws SQLException
    {
        while (resultSet.next())
        {
            tblQaWorkMainCustomer table = new tblQaWorkMainCustomer();
            table.UpdateValuesFromDB (resultSet);

            add (table);
        }
    }

    /**
     * Uses the active project's PID and the settings' TabID. For PID 5 and TabID 2 the query ends
     * " WHERE PrjID=5 AND TabID=2". The leading space is what separates the clause from the table
     * name.
     */
    public int GetInspectionIdMax () {

        String whereCondition = " WHERE PrjID="+QCHelper.ActiveProject.PID + " AND TabID=" + QCHelper.Settings.TabID;

        int maxID = 0;
        try {
            String query = "SELECT MAX(MainID) AS MainID FROM "+ TABLE_NAME + whereCondition;

            Cursor cursor = _SQLiteDatabase.rawQuery(query, null);

            cursor.moveToFirst ();

            if (!cursor.isAfterLast ())
            {
                maxID = cursor.getInt (cursor.getColumnIndex("MainID"));
            }
            // Close the cursor
            cursor.close();

        } catch (Exception e) {
            // Any exception, including a call made before open(), is printed, and the method
            // returns 0.
            e.printStackTrace();
        }
        return maxID;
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
     * Inserts every element in the list, including elements that were already there before these
     * ResultSet rows were appended.
     */
    public void ExportDBDataToSQLite (ResultSet resultSet) throws SQLException {
        UpdateValuesFromDB (resultSet);
        writeAllDataToSQLite();
    }

    public void writeAllDataToSQLite () {
        for (tblQaWorkMainCustomer table : this) {
            table.insertValues (_SQLiteDatabase);
        }
    }

    public void QuerySelectAll ()
    {
        Cursor cursor = _SQLiteDatabase.query (TABLE_NAME, null, null, null, null, null, null);
        // moving to first cursor
        cursor.moveToFirst ();

        // Iterating the data using cursor
        while (!cursor.isAfterLast ()) {
            tblQaWorkMainCustomer qaWorkMain = tblQaWorkMainCustomer.cursorToTable (cursor);

            add (qaWorkMain);

            cursor.moveToNext ();
        }
        // Close the cursor
        cursor.close ();
    }

    public void QuerySelectNotClosed (int categoryID) {

        // Under SQL comparison rules a NULL Status does not satisfy !='Closed', so rows with NULL
        // status are left out as well as closed ones.
        String whereCondition = "CategoryID="+categoryID+" AND Status!='Closed'";
        Cursor cursor = _SQLiteDatabase.query (tblQaWorkMainCustomer.TABLE_NAME, null, whereCondition, null, null, null, null);
        // moving to first cursor
        cursor.moveToFirst ();

        while (!cursor.isAfterLast ()) {
            // Iterate and add it into the List
            tblQaWorkMainCustomer table = tblQaWorkMainCustomer.cursorToTable (cursor);
            add (table);

            // moving to next cursor
            cursor.moveToNext ();
        }

        // Close the cursor
        cursor.close();
    }

    public void QuerySelectAllExist (int categoryID) {

        String whereCondition = "CategoryID="+categoryID;
        Cursor cursor = _SQLiteDatabase.query (tblQaWorkMainCustomer.TABLE_NAME, null, whereCondition, null, null, null, null);
        // moving to first cursor
        cursor.moveToFirst ();

        while (!cursor.isAfterLast ()) {
            // Iterate and add it into the List
            tblQaWorkMainCustomer table = tblQaWorkMainCustomer.cursorToTable (cursor);
            add (table);

            // moving to next cursor
            cursor.moveToNext ();
        }

        // Close the cursor
        cursor.close();
    }

    public void GetPendingToUploaded () {

        // Selects confirmed rows that are new or edited. For example, NewRec 'Yes' with Confirmed
        // 'No' is skipped until it is confirmed.
        String whereCondition = "(NewRec='Yes' OR Modified='Yes') And Confirmed='Yes'";
        Cursor cursor = _SQLiteDatabase.query (tblQaWorkMainCustomer.TABLE_NAME, null, whereCondition, null, null, null, null);
        // moving to first cursor
        cursor.moveToFirst ();

        while (!cursor.isAfterLast ()) {
            // Iterate and add it into the List
            tblQaWorkMainCustomer table = tblQaWorkMainCustomer.cursorToTable (cursor);
            add (table);

            // moving to next cursor
            cursor.moveToNext ();
        }

        // Close the cursor
        cursor.close();
    }

    public void QuerySelectAllModifiedsAreYes()
    {
        // Unlike GetPendingToUploaded, this ignores NewRec, so a confirmed new row that is not
        // marked modified is left out.
        String query = "Modified='Yes' And Confirmed='Yes'";
        Cursor cursor = _SQLiteDatabase.query (TABLE_NAME, null, query, null, null, null, null);
        // moving to first cursor
        cursor.moveToFirst ();

        // Iterating the data using cursor
        while (!cursor.isAfterLast ()) {
            tblQaWorkMainCustomer qaWorkMain = tblQaWorkMainCustomer.cursorToTable (cursor);

            add (qaWorkMain);

            cursor.moveToNext ();
        }
        // Close the cursor
        cursor.close ();
    }

    public void QuerySelectAllNewRecordsAreYes()
    {
        String query = "NewRec='Yes' And Confirmed='Yes'";
        Cursor cursor = _SQLiteDatabase.query (TABLE_NAME, null, query, null, null, null, null);
        // moving to first cursor
        cursor.moveToFirst ();

        // Iterating the data using cursor
        while (!cursor.isAfterLast ()) {
            tblQaWorkMainCustomer qaWorkMain = tblQaWorkMainCustomer.cursorToTable (cursor);

            add (qaWorkMain);

            cursor.moveToNext ();
        }
        // Close the cursor
        cursor.close ();
    }

    /**
     * The caller supplies the entire WHERE clause, and null returns all rows. The newest ChkdDate
     * comes first; rows where datetime() gives NULL sort last, because SQLite treats NULL as the
     * smallest value.
     */
    public void QueryGetPendingForAction(String whereCondition) {
        Cursor cursor = _SQLiteDatabase.query (TABLE_NAME, null, whereCondition, null, null, null, "datetime(ChkdDate) DESC");

        // moving to first cursor
        cursor.moveToFirst ();

        // Iterating the data using cursor
        while (!cursor.isAfterLast ()) {
            tblQaWorkMainCustomer qaWorkMain = tblQaWorkMainCustomer.cursorToTable (cursor);

            add (qaWorkMain);

            cursor.moveToNext ();
        }
        // Close the cursor
        cursor.close ();
    }

    public void deleteAllData(){

        // Deletes only rows with no pending change: rows marked 'N' by MarkAsUploaded, or rows
        // left '' by UpdateValuesFromDB. Rows with either flag 'Yes' survive, and so do rows with
        // mixed flags.
        String whereCondition = "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')";

        _SQLiteDatabase.delete (tblQaWorkMainCustomer.TABLE_NAME, whereCondition, null);
    }

    public void DeleteRecs(String whereCondition)
    {
        _SQLiteDatabase.delete (tblQaWorkMainCustomer.TABLE_NAME, whereCondition, null);
    }

    /**
     * The loop keeps the last matching row. Because InternalID is the primary key there is at most
     * one match, and when there is none the default object comes back with isExiting false.
     */
    public tblQaWorkMainCustomer QueryGetQADetails (int InternalID)
    {
        String whereCondition = "InternalID="+InternalID;
        Cursor cursor = _SQLiteDatabase.query (tblQaWorkMainCustomer.TABLE_NAME, null, whereCondition, null, null, null, null);
        // moving to first cursor
        cursor.moveToFirst ();

        // An empty record is returned when no row matches
        tblQaWorkMainCustomer table = new tblQaWorkMainCustomer();
        while (!cursor.isAfterLast ()) {
            table = tblQaWorkMainCustomer.cursorToTable (cursor);
            table.isExiting = true;
            // moving to next cursor
            cursor.moveToNext ();
        }

        // Close the cursor
        cursor.close();

        return table;
    }

    public void QuerySelectAll4SelectedLocation(String whereCondition) {

        // For example, with PID 7, level1ID 4 and Level3ID 9, the condition is "PrjID=7 AND
        // Level1ID=4 AND Level3ID=9 AND " followed by the caller's condition. That condition
        // therefore has to be a non-empty SQL expression.
        String whereCondition1 = "PrjID="+QCHelper.ActiveProject.PID;
        String whereCondition2 = whereCondition1 + getWhereConditionWithSelectedLevels();
        String whereCondition3 =  whereCondition2 + " AND " + whereCondition;

        try {
            Cursor cursor = _SQLiteDatabase.query (tblQaWorkMainCustomer.TABLE_NAME, null, whereCondition3, null, null, null, "datetime(ChkdDate) DESC");

            // moving to first cursor
            cursor.moveToFirst ();

            tblQaWorkMainCustomer table;
            while (!cursor.isAfterLast ()) {
                // Iterate and add it into the List
                table = tblQaWorkMainCustomer.cursorToTable (cursor);
                table.isExiting = true;
                add (table);

                // moving to next cursor
                cursor.moveToNext ();
            }


            // Close the cursor
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only levels with an ID above 0 filter the rows. Each level adds " AND" plus its own test.
     */
    private static String getWhereConditionWithSelectedLevels () {

        // Each part begins with " AND", so the result can only be appended after an existing
        // condition. If all six IDs are 0, the result is empty and no level filter is applied.
        String whereCondition="";

        if (QCHelper.level1ID > 0) {
            whereCondition = " AND Level1ID=" + QCHelper.level1ID;
        }

        if (QCHelper.Level2ID > 0) {
            whereCondition = whereCondition + " AND Level2ID=" + QCHelper.Level2ID;
        }

        if (QCHelper.Level3ID > 0) {
            whereCondition = whereCondition + " AND Level3ID=" + QCHelper.Level3ID;
        }

        if (QCHelper.Level4ID > 0) {
            whereCondition = whereCondition + " AND Level4ID=" + QCHelper.Level4ID;
        }

        if (QCHelper.Level5ID > 0) {
            whereCondition = whereCondition + " AND Level5ID=" + QCHelper.Level5ID;
        }

        if (QCHelper.Level6ID > 0) {
            whereCondition = whereCondition + " AND Level6ID=" + QCHelper.Level6ID;
        }

        return whereCondition;
    }

    /**
     * Setting both flags to 'N' removes the row from the upload queries and makes it eligible for
     * deleteAllData. Confirmed goes back to "No", which matches what UpdateValuesFromDB sets.
     */
    public void MarkAsUploaded(int MainRec)
    {
        ContentValues values = new ContentValues ();

        values.put ("Modified", "N");
        values.put ("NewRec", "N");
        values.put ("Confirmed", "No");

        String whereCondition = "InternalID="+MainRec;

        _SQLiteDatabase.update (TABLE_NAME, values, whereCondition, null);
    }
}
