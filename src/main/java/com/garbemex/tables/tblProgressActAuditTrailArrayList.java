/*
 * Manages a list of audit-trail rows and the local SQLite table behind them. Only the Context
 * constructor creates the helper, and open() must precede every call that touches the database.
 * Entries are inserted as pending rows with NewRec "Yes"; querySelectAllNewRecordsAreYes loads
 * them, and MarkAsUploaded or updateAllNewRecordsAreYesToBlank move them out of that set by
 * writing "N" or an empty string. Query methods append to the list without clearing it.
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

public class tblProgressActAuditTrailArrayList extends ArrayList<tblProgressActAuditTrail>  {
    public static final String TABLE_NAME = "tblProgressActAuditTrail";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblProgressActAuditTrailArrayList() { }
    public tblProgressActAuditTrailArrayList(Context p_context) {
        _SQLiteDB = new QCSQLiteDB(p_context);
    }

    /**
     * Snapshots the register record with the next audit id and inserts it at once; nothing is
     * added to this list.
     */
    public void addAuditTrial(tblProgressActivityRegister p_ProgressActivityRegister) throws SQLException {
        tblProgressActAuditTrail tblProgressActAuditTrail = new tblProgressActAuditTrail(p_ProgressActivityRegister,_SQLiteDatabase);
        tblProgressActAuditTrail.insertValues(_SQLiteDatabase);
    }

    /**
     * Fill the list from a database result set
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        tblProgressActAuditTrail tblProgressActAuditTrail;
        while(rs.next()){
            tblProgressActAuditTrail = new tblProgressActAuditTrail();
            tblProgressActAuditTrail.UpdateValuesFromDB(rs);
            this.add(tblProgressActAuditTrail);
        }
    }


    /**
     * Static so it runs on any open database; it scopes MAX(Audit_ID) to the globally active
     * project only, not to a tab or activity.
     */
    public static int GetAuditIdMax(SQLiteDatabase p_SQLiteDatabase){
        String where = " WHERE PrjID=" + QCHelper.ActiveProject.PID;

        Cursor cursor = p_SQLiteDatabase.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + where,null);

        cursor.moveToFirst();

        int value = 0;
        // The loop exits after one pass; a MAX query yields one row even when no row matches.
        while(cursor.isAfterLast() == false){
            value = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
            break;
        }

        cursor.close();

        return value;
    }

    /***************************************
     *
     * sqlite
     *
     ***************************************/

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * Appends the server rows to this list, then inserts every element of the list.
     */
    public void ExportDBDataToSQLite(ResultSet p_rs) throws SQLException {
        this.UpdateValuesFromDB(p_rs);
        this.writeDataToSQLite();
    }

    /**
     * Loop thru data and write to SQLite
     */
    public void writeDataToSQLite(){
        for(tblProgressActAuditTrail dataset : this)
            dataset.insertValues(_SQLiteDatabase);
    }

    public void querySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, null, null, null, null, null);

        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            this.add(tblProgressActAuditTrail.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Get all the records in table that have new value (Yes)
     */
    public void querySelectAllNewRecordsAreYes() {
        String where = "NewRec='Yes'";
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                null, null, null, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            this.add(tblProgressActAuditTrail.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Returns the highest Audit_ID recorded for one activity within its project and tab.
     */
    public int queryGetAuditTrailIdLatest(tblProgressActivityRegister p_tblProgressActivityRegister) {
        String where = " WHERE PrjID=" + p_tblProgressActivityRegister.PrjID + " AND TabID=" + p_tblProgressActivityRegister.TabID + " AND ActID=" + p_tblProgressActivityRegister.ActID;

        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + where,null);

        cursor.moveToFirst();

        int value = 0;
        while(cursor.isAfterLast() == false){
            value = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
            break;
        }

        cursor.close();

        return value;
    }

    /**
     * Update all the new record to (empty)
     */
    public void updateAllNewRecordsAreYesToBlank() {
        // Each pending row is read back and cleared by its own InternalID through
        // updateNewRecordsToBlank.
        String where = "NewRec='Yes'";
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                null, null, null, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            tblProgressActAuditTrail ProjContract = tblProgressActAuditTrail.cursorToTable(cursor);
            ProjContract.updateNewRecordsToBlank(_SQLiteDatabase, ProjContract.InternalID);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Deletes every row, pending or not, unlike the image list's deleteAllData.
     */
    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME,null, null);
    }

    /**
     * Removes all audit entries for the activity and returns the number of rows deleted.
     */
    public int DeleteRecord(tblProgressActivityRegister Table) {
        String where = "ActID=" + Table.ActID + " AND PrjID=" + Table.PrjID + " AND TabID=" + Table.TabID;
        return _SQLiteDatabase.delete(TABLE_NAME, where, null);
    }

    /**
     * Mark the data as upload
     */
    public void MarkAsUploaded(int p_InternalID) {
        ContentValues value = new ContentValues();
        value.put("NewRec", "N");

        // Failures are printed and swallowed, so callers get no sign that the flag was left
        // unchanged.
        try {
            String where = "InternalID=" + p_InternalID;
            _SQLiteDatabase.update(TABLE_NAME, value, where, null);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
