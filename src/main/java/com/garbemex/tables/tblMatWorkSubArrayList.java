/*
 * Holds tblMatWorkSub rows in memory together with the local SQLite connection used to load, write
 * and flag them. Create it with a Context, call open() before any database method, and call
 * close() when finished. Query methods append to the list without clearing it, so two calls in a
 * row accumulate both results. Rows come from a server ResultSet or from the local table. They are
 * written back through each row's own insertValues or updateValues. The Modified, NewRec and
 * Confirmed flags drive which rows are read for upload, marked uploaded or deleted.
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

public class tblMatWorkSubArrayList extends ArrayList<tblMatWorkSub> {

    /**
     * Created only by the Context constructor; the no-argument constructor leaves it null.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Null until open() is called, and every query, insert, update and delete here goes through
     * it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;
    public static final String TABLE_NAME = "tblMatWorkSub";

    // ////////////////////////////////////////////////////////////////////////
    public tblMatWorkSubArrayList() {
        super();
    }

    // /////////////
    public tblMatWorkSubArrayList(Context pcontext) {
        _SQLiteDB = new QCSQLiteDB(pcontext);
    }

    // //////////////////////////////////////////////////////////////
    public void AddMatWorkSub(tblMatWorkSub pMat) throws SQLException {
        // The object is added to the list before the insert. SQLiteDatabase.insert reports errors
        // by returning -1 rather than throwing, so the entry stays in the list either way.
        add(pMat);

        pMat.insertValues(_SQLiteDatabase);
    }

    // -----------------------------------------------------------
    public void UpdateMatWorkSub(tblMatWorkSub pMat) throws SQLException {

        // Only the database row changes; the list itself is not touched, and pMat need not be one
        // of its elements.
        pMat.updateValues(_SQLiteDatabase);
    }

    // ////////////////////////////////////////////////////////////////////////
    public void UpdateValuesFromDB(ResultSet pResultSet) throws java.sql.SQLException {

        // All rows of the result set are loaded into memory

        while (pResultSet.next()) {
            // A new object per row keeps list entries from sharing field values.
            tblMatWorkSub pMat = new tblMatWorkSub();
            pMat.UpdateValuesFromDB(pResultSet);

            add(pMat);
        }
    }

    public int GetInspectionIdMax() {
        // Uses QCHelper.ActiveProject.PID and QCHelper.Settings.TabID, which must be set first.
        // Example: PID 3 and TabID 7 give " WHERE PrjID=3 AND TabID=7", and the leading space is
        // needed because the clause is appended directly after the table name.
        String whereCondition = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND TabID="
                + QCHelper.Settings.TabID;
        // An aggregate without GROUP BY returns exactly one row, holding NULL when no rows match.
        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(InspID) AS InspID FROM tblMatWorkSub"
                + whereCondition, null);
        cursor.moveToFirst();
        int maxValue = 0;
        while (!cursor.isAfterLast()) {
            maxValue = cursor.getInt(cursor.getColumnIndex("InspID"));
            break;
        }
        cursor.close();
        return maxValue;
    }


    // ////////////////////////////////////////////////////////////////////////
    public void open() throws SQLException {
        // Must run before any other database method of this class.
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }


    // ////////////////////////////////////////////////////////////////////////
    public void close() {
        _SQLiteDB.close();
    }

    // ///////////////////////////////
    public void ExportDBDataToSQLite(ResultSet pResultSet) throws SQLException {
        // Put the data from the result set in this list.
        // It will be exported to the SQLite database together with all records
        // of this list
        UpdateValuesFromDB(pResultSet);
        // Every element of the list is inserted, including any that were in it before this call.
        // Each insert drops InternalID, so every insert creates a new row with a new key.
        writeAllDataToSQLite();
    }

    // ///////////////////////////////
    public void writeAllDataToSQLite() {
        // Inserts every record of this list into the SQLite table
        for (tblMatWorkSub mMat : this) {

            // Each row goes through its own insert call, with no enclosing transaction here.
            mMat.insertValues(_SQLiteDatabase);
        }
    }

    // //////////////////////////////////////////////////////////////
    public void QuerySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblMatWorkSub mMat = tblMatWorkSub.cursorToTable(cursor);
            add(mMat);
            cursor.moveToNext();
        }

        cursor.close();
    }

    // /////////////////////////////////////
    public void QuerySelectAllModifiedsAreYes() {

        // Only rows flagged both Modified and Confirmed as 'Yes' are loaded.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes' And Confirmed='Yes'", null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblMatWorkSub mMat = tblMatWorkSub.cursorToTable(cursor);
            add(mMat);
            cursor.moveToNext();
        }

        cursor.close();
    }

    public String QueryGetMainIDsNotUploaded() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
        cursor.moveToFirst();

        String commaSeperatedMainIDs = "";
        int i = 0;
        while (!cursor.isAfterLast()) {
            tblMatWorkSub mMat = tblMatWorkSub.cursorToTable(cursor);
            // The counter keeps a comma off the front. Example: rows with MainID 4, 4 and 9 give
            // "4,4,9", so duplicates are kept, and no matching rows give "".
            if (i == 0) {
                commaSeperatedMainIDs = commaSeperatedMainIDs + mMat.MainID;
            } else {
                commaSeperatedMainIDs = commaSeperatedMainIDs + "," + mMat.MainID;
            }
            i = i + 1;

            cursor.moveToNext();
        }

        cursor.close();

        return commaSeperatedMainIDs;
    }


    public String QueryGetTabIDsNotUploaded() {
        //### Select * FROM tblMatWorkSub WHERE Modified='Yes'

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
        cursor.moveToFirst();
        String commaSeperatedMainIDs = "";
        int i = 0;
        while (!cursor.isAfterLast()) {
            tblMatWorkSub mMat = tblMatWorkSub.cursorToTable(cursor);
            // Same joining as for MainIDs but over TabID, so rows with TabID 2 and 2 give "2,2".
            if (i == 0) {
                commaSeperatedMainIDs = commaSeperatedMainIDs + mMat.TabID;
            } else {
                commaSeperatedMainIDs = commaSeperatedMainIDs + "," + mMat.TabID;
            }
            i = i + 1;

            cursor.moveToNext();
        }

        cursor.close();

        return commaSeperatedMainIDs;
    }


    // //////////////////////
    public void QuerySelectAllNewRecordsAreYes() {

        // New rows are selected only once they are also confirmed.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                "NewRec='Yes' And Confirmed='Yes'",
                null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblMatWorkSub mMat = tblMatWorkSub.cursorToTable(cursor);
            add(mMat);
            cursor.moveToNext();
        }

        cursor.close();
    }

    // ////////////////////////////////////////////////
    public tblQaWorkSub QuerySelectForItemIDAndLevelIds(int ItemID) {
        // Delegates to tblQaWorkSub's static lookup on this list's database; the result is
        // returned and not added to the list.
        return tblQaWorkSub.querySelectForItemIDAndLevelIds(_SQLiteDatabase,
                ItemID);
    }

    // ////////////////////////////////////////////////
    public void deleteAllData() {

        // ### Delete all unconfirmed records in SQLite that are not modified
       String whereClause = "((Modified='N' And NewRec='N') OR (Modified='' And NewRec=''))" +
                " AND (Confirmed='No') ";
        // Removes unconfirmed rows whose two flags are both 'N', as MarkAsUploaded sets them, or
        // both empty, as a ResultSet load sets them. A row with Modified='Yes' and NewRec=''
        // matches neither pair and stays.
        _SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
    }

    // ################
    public void DeleteRecs(String pWhereCondition) {
        // delete the records
        _SQLiteDatabase.delete(TABLE_NAME, pWhereCondition, null);
    }

    // //////////////////////////////////////////////////////////////

    public tblMatWorkSub QueryGetQADetails(int pInternalID) {

        // Example: pInternalID 14 gives "InternalID=14", which matches at most one row because
        // InternalID is the primary key.
        String sql = "InternalID=" + pInternalID;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, sql, null, null, null,
                null);
        cursor.moveToFirst();

        // With no match this default object is returned, with isExiting false and InternalID 0.
        tblMatWorkSub mMatWork = new tblMatWorkSub();
        while (!cursor.isAfterLast()) {
            mMatWork = tblMatWorkSub.cursorToTable(cursor);
            mMatWork.isExiting = true;

            cursor.moveToNext();
        }

        cursor.close();

        return mMatWork;
    }

    // ////////////////////////////////////////////////////////////
    public void QuerySelectAll4SelectedLocation(String pCheckConditions) {


        try {

            // pCheckConditions is passed as a raw WHERE clause, and null selects every row.
            Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                    pCheckConditions, null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblMatWorkSub mMat = tblMatWorkSub.cursorToTable(cursor);
                mMat.isExiting = true;

                add(mMat);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            // Rows added before an exception remain in the list.
            e.printStackTrace();
        }

    }

    // //////////////////////////////////////////////////////////////
    public void MarkAsUploaded(int pInternalID) {
        // Mark the record as uploaded

        ContentValues values = new ContentValues();

        // These values match the first pair tested by deleteAllData, so a row marked here is
        // removed by the next deleteAllData call.
        values.put("Modified", "N");
        values.put("NewRec", "N");
        values.put("Confirmed", "No");
        String whereCondition = "InternalID=" + pInternalID;

        _SQLiteDatabase.update(TABLE_NAME, values, whereCondition, null);
    }

}
