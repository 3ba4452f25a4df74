/*
 * Keeps a list of tblDlr rows backed by the same SQLite table. It offers bulk loading from JDBC,
 * single-row insert and update, filtered queries that append to the list, and upload-state
 * bookkeeping. Build it with the Context constructor and call open() before any database call.
 * Many filters are concatenated from the shared static QCHelper state: ActiveProject.PID,
 * Settings.TabID, level1ID and Level2ID. GetPendingToUploaded gathers rows with NewRec 'Yes' or
 * Modified 'Yes'/'Y', and MarkAsUploaded sets both flags to 'N'. deleteAllData removes only rows
 * whose flags are both 'N' or both empty.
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

public class tblDlrArrayList extends ArrayList<tblDlr> {
    public static final String TABLE_NAME = "tblDlr";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    public tblDlrArrayList() {

    }
    public tblDlrArrayList(Context ctx) {
        _SQLiteDB = new QCSQLiteDB(ctx);
    }

    /**
     * The row is appended to the list and inserted, but its InternalID stays as it was, because
     * insertValues does not read back the new key.
     */
    public void AddWork(tblDlr t) throws SQLException {
        this.add(t);
        t.insertValues(_SQLiteDatabase);
    }
    /**
     * Writes to SQLite only; the list is left unchanged.
     */
    public void UpdateWork(tblDlr t) throws SQLException {
        t.updateValues(_SQLiteDatabase);
    }

    public void UpdateValuesFromDB(ResultSet rczOracleCursor) throws SQLException {
        while(rczOracleCursor.next()) {
            tblDlr t = new tblDlr();
            t.UpdateValuesFromDB(rczOracleCursor);
            add (t);
        }
    }

    /**
     * Returns the highest DlrID within the active project and tab, for example 7 when that scope
     * holds DlrIDs 3 and 7. MAX over no rows still returns one row holding NULL, which getInt
     * reads as 0.
     */
    public int GetDlrIDMax() {
        String whereCondition = " WHERE PrjID="+QCHelper.ActiveProject.PID +
                                " AND TabID=" + QCHelper.Settings.TabID;

        String sql = "SELECT MAX(DlrID) AS mDfctID FROM " + TABLE_NAME + whereCondition;

        Cursor c = _SQLiteDatabase.rawQuery(sql, null);
        c.moveToFirst();
        int nDfctID = 0;
        if (!c.isAfterLast()) {
            nDfctID = c.getInt(c.getColumnIndex("mDfctID"));
        }
        c.close();

        return nDfctID;
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }
    public void close() {
        _SQLiteDB.close();
    }

    public void ExportDBDataToSQLite(ResultSet rczOracleCursor) throws SQLException {
        UpdateValuesFromDB(rczOracleCursor);
        writeAllDataToSQLite();
    }

    public void writeAllDataToSQLite() {
        for (tblDlr t:this) {
            t.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * InternalID is the primary key, so at most one row matches. When none does, the method
     * returns a fresh tblDlr with InternalID 0 and isExiting false instead of null.
     */
    public tblDlr QueryGetSnagDetails(int snagInternalID) {
        String whereCondition = "InternalID="+snagInternalID;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, null);
        cursor.moveToFirst();
        tblDlr t = new tblDlr();
        while (!cursor.isAfterLast()) {
            t = tblDlr.cursorToTable(cursor);
            t.isExiting = true;

            cursor.moveToNext();
        }
        cursor.close();
        return t;
    }

    /**
     * ChkdType is appended with no separator, so it must be empty or start with " AND". For
     * example, PID 5, level1ID 10, Level2ID 20 and " AND NextActionBy='X'" give "PrjID=5 AND
     * Level1ID=10 AND Level2ID=20 AND NextActionBy='X'". Rows are ordered newest first; dates that
     * datetime cannot parse become NULL and sort last.
     */
    public void QuerySelectValidate(String ChkdType) {
        String whereCondition = "PrjID="+QCHelper.ActiveProject.PID + " AND";
        whereCondition += getWhereConditionWithSelectedLevels();
        whereCondition += ChkdType;

        String orderBy = "datetime(LastChkdDate) DESC";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, orderBy);
        cursor.moveToFirst();
        tblDlr t = new tblDlr();
        while (!cursor.isAfterLast()) {
            t = tblDlr.cursorToTable(cursor);
            t.isExiting = true;
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Uses the same filter and ordering as QuerySelectValidate.
     */
    public void QuerySelectAll4SelectedLocation(String chkdType) {
        String whereCondition = "PrjID="+QCHelper.ActiveProject.PID + " AND";
        whereCondition += getWhereConditionWithSelectedLevels();
        whereCondition += chkdType;

        String orderBy = "datetime(LastChkdDate) DESC";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDlr t = tblDlr.cursorToTable(cursor);
            t.isExiting = true;
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * The caller supplies the whole condition; rows are not marked isExiting.
     */
    public void QueryGetPendingForAction(String whereCondition) {
        String orderBy = "datetime(LastChkdDate) DESC";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDlr t = tblDlr.cursorToTable(cursor);
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public int GetFlatsCount(String whereCondition) {
        // The caller's condition follows WHERE verbatim; the count is read through the alias
        // Flats, and 0 is returned when no row comes back.
        String sql = "SELECT COUNT(Distinct Level3ID) As Flats FROM " + TABLE_NAME + " WHERE " + whereCondition ;
        Cursor cursor = _SQLiteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();

        int NoOfFlats = 0;
        if (!cursor.isAfterLast()) {
            NoOfFlats = cursor.getInt(cursor.getColumnIndex("Flats"));
        }
        cursor.close();

        return NoOfFlats;
    }

    /**
     * Unlike getWhereConditionWithSelectedLevels, both level terms are always present, even when
     * 0. For example, level1ID 10 and Level2ID 0 match only rows stored with Level2ID 0.
     */
    public void querySelectAll() {
        String whereCondition = "PrjID="+QCHelper.ActiveProject.PID + " AND";
        whereCondition += getWhereConditionWithLevelIdsNew();

        String orderBy = "datetime(LastChkdDate) DESC";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDlr t = tblDlr.cursorToTable(cursor);
            t.isExiting = true;
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Level1ID is included only when above 0, and Level2ID is appended with a leading AND. For
     * example, 10 and 20 give " Level1ID=10 AND Level2ID=20", and 10 and 0 give " Level1ID=10".
     */
    public String getWhereConditionWithSelectedLevels() {
        String whereCondition = "";
        if (QCHelper.level1ID > 0) whereCondition = " Level1ID=" + QCHelper.level1ID;

        if (QCHelper.Level2ID > 0) whereCondition = whereCondition +" AND Level2ID=" + QCHelper.Level2ID;
        return whereCondition;
    }
    private static String getWhereConditionWithLevelIdsNew() {
        String whereCondition = " Level1ID="+ QCHelper.level1ID + " AND Level2ID=" + QCHelper.Level2ID;
        return whereCondition;
    }
    public void GetPendingToUploaded() {
        // The parentheses keep the three alternatives together as one condition.
        String whereCondition = "(NewRec='Yes' OR Modified='Yes' OR Modified='Y')";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDlr t = tblDlr.cursorToTable(cursor);
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void querySelectAllModifiedsAreYes() {
        String whereCondition = "Modified='Yes' OR Modified='Y'";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDlr t = tblDlr.cursorToTable(cursor);
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }
    public void querySelectAllNewRecordsAreYes() {
        String whereCondition = "NewRec='Yes'";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereCondition, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblDlr t = tblDlr.cursorToTable(cursor);
            add(t);
            cursor.moveToNext();
        }
        cursor.close();
    }
    public tblDlr querySelectForItemIDAndLevelIds() {
        return tblDlr.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
    }



    public void deleteAllData() {
        // Rows with any 'Yes' or 'Y' flag, or with one flag 'N' and the other empty, survive, so
        // pending local edits are not lost.
        String whereClauseForFalses = "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')";
        _SQLiteDatabase.delete(TABLE_NAME, whereClauseForFalses, null);
    }

    /**
     * Only rows still flagged NewRec 'Yes' are deleted. The return is the number of rows removed,
     * 0 when the record was already uploaded or does not exist.
     */
    public int DeleteRecord(int nSnagID) {
        String whereClause = "InternalID="+nSnagID + " AND NewRec='Yes'";
        return _SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
    }

    /**
     * Setting both flags to 'N' drops the row from the pending queries and makes it removable by
     * deleteAllData.
     */
    public void MarkAsUploaded(int InternalID) {
        ContentValues contentValuesMarkAsUploaded = new ContentValues();
        contentValuesMarkAsUploaded.put("Modified", "N");
        contentValuesMarkAsUploaded.put("NewRec", "N");

        String whereConditionforUploaded = "InternalID="+InternalID;

        _SQLiteDatabase.update(TABLE_NAME, contentValuesMarkAsUploaded, whereConditionforUploaded, null);
    }
}
