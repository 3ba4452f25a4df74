/*
 * Holds a list of tblRFIWorkMain rows together with the SQLite connection it reads and writes
 * through. The Context constructor creates the QCSQLiteDB helper, and open() must run before any
 * method that uses _SQLiteDatabase; close() closes the helper. The query methods append to the
 * list without clearing it, so two calls in a row combine their results. Rows read from a JDBC
 * ResultSet can be collected and then inserted locally. The Modified and NewRec flags decide which
 * rows count as pending upload and which deleteAllData removes.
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

public class tblRFIWorkMainArrayList extends ArrayList<tblRFIWorkMain> {

    /**
     * Set only by the Context constructor. With the no-argument constructor, open() and close()
     * have no helper to use.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Stays null until open() is called.
     */
    private SQLiteDatabase _SQLiteDatabase = null;
    public static final String TABLE_NAME = "tblRFIWorkMain";

    public tblRFIWorkMainArrayList(Context context)
    {
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public tblRFIWorkMainArrayList()
    {

    }

    /**
     * Adds the object to the list and inserts it. The key SQLite assigns is not copied back into
     * the object.
     */
    public void AddQaWorkMain(tblRFIWorkMain aRFIWorkMain) throws SQLException {
        this.add(aRFIWorkMain);
        aRFIWorkMain.insertValues(this._SQLiteDatabase);
    }

    public void UpdateRFIWorkMain(tblRFIWorkMain aRFIWorkMain) throws SQLException {
        aRFIWorkMain.updateValues(this._SQLiteDatabase);
    }

    /**
     * Walks forward from the ResultSet's current position and appends one new object per row.
     */
    public void UpdateValuesFromDB(ResultSet Cursor) throws SQLException {
        while (Cursor.next()) {
            tblRFIWorkMain aQA = new tblRFIWorkMain();
            aQA.UpdateValuesFromDB(Cursor);
            this.add(aQA);
        }
    }

    /**
     * SQL MAX over no matching rows still returns one row holding NULL, and getInt reads that as
     * 0. For example, stored MainIDs 4 and 9 give 9, and an empty project gives 0. Any exception
     * is printed and 0 is returned.
     */
    public int GetInspectionIdMax() {
        String sql = "SELECT MAX(MainID) AS MainID FROM tblRFIWorkMain"
                + " WHERE PrjID=" + QCHelper.ActiveProject.PID +
                " AND TabID=" + QCHelper.Settings.TabID;
        int returnID=0;

        try
        {
            Cursor cursor = this._SQLiteDatabase.rawQuery(sql, null);
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                returnID= cursor.getInt(cursor.getColumnIndex("MainID"));
            }

            cursor.close();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  returnID;
    }

    public void open() throws SQLException {
        this._SQLiteDatabase = this._SQLiteDB.getWritableDatabase();
    }

    public void close() {
        this._SQLiteDB.close();
    }

    /**
     * Inserts every element in the list, including objects that were in it before this call.
     */
    public void ExportDBDataToSQLite(ResultSet DBCursor) throws SQLException {
        this.UpdateValuesFromDB(DBCursor);
        this.writeAllDataToSQLite();
    }


    /**
     * Nothing checks for rows already stored, so writing the same list twice stores duplicates
     * under new InternalIDs.
     */
    public void writeAllDataToSQLite() {
        for (tblRFIWorkMain aRFIWorkMain: this) {
            aRFIWorkMain.insertValues(this._SQLiteDatabase);
        }
    }

    public void QuerySelectAll() {
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblRFIWorkMain aRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
            this.add(aRFIWorkMain);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
    }

    public void GetPendingToUploaded()
    {
        // Matches rows where either flag is 'Yes'. MarkAsUploaded sets both flags to 'N', which
        // takes a row out of this set.
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "(NewRec='Yes' OR Modified='Yes')", null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblRFIWorkMain aRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
            this.add(aRFIWorkMain);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
    }

    public void QuerySelectAllModifiedsAreYes() {
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblRFIWorkMain aRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
            this.add(aRFIWorkMain);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
    }

    public void QuerySelectAllNewRecordsAreYes() {
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblRFIWorkMain aRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
            this.add(aRFIWorkMain);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
    }

    /**
     * WhereCondition is raw SQL, and null selects every row. datetime() returns NULL for text it
     * can't parse, so such rows sort after all dated rows in this descending order.
     */
    public void QueryGetPendingForAction(String WhereCondition) {
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCondition, null, null, null, "datetime(ChkdDate) DESC");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblRFIWorkMain aRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
            this.add(aRFIWorkMain);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
    }

    public void deleteAllData() {
        // Removes only rows whose flags are both 'N' or both empty. A row with either flag 'Yes'
        // is kept, and so is a mixed row such as 'N' with ''.
        this._SQLiteDatabase.delete(TABLE_NAME, "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')", null);
    }

    public void DeleteRecs(String WhereCondition) {
        // A null WhereCondition deletes every row.
        this._SQLiteDatabase.delete(TABLE_NAME, WhereCondition, null);
    }

    /**
     * If no row matches, the result is a new empty object with InternalID 0 and isExiting false,
     * never null. Since InternalID is the primary key, the loop runs at most once.
     */
    public tblRFIWorkMain QueryGetQADetails(int InspectionID) {
        String WhereCondition = "InternalID=" + InspectionID;
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCondition, null, null, null, null);
        cursor.moveToFirst();
        tblRFIWorkMain aRFIWorkMain = new tblRFIWorkMain();

        while (!cursor.isAfterLast()) {
            aRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
            aRFIWorkMain.isExiting = true;
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return aRFIWorkMain;
    }

    /**
     * LocationSelected is appended as raw SQL after AND. For example, PID 3 and level1ID 5 give
     * "PrjID=3 AND Level1ID=5 AND " followed by that text. On an exception the trace is printed,
     * and the list keeps any rows already added.
     */
    public void QuerySelectAll4SelectedLocation(String LocationSelected) {
        String WhereCondition = "PrjID=" + QCHelper.ActiveProject.PID;
        WhereCondition += getWhereConditionWithSelectedLevels();
        WhereCondition += " AND " + LocationSelected;

        try {
            Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCondition, null, null, null, "datetime(ChkdDate) DESC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                tblRFIWorkMain aRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
                aRFIWorkMain.isExiting = true;
                this.add(aRFIWorkMain);
                cursor.moveToNext();
            }

            // make sure to close the cursor
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Levels of 0 are skipped. For example, level1ID 5 and Level2ID 8 with the rest 0 give "
     * AND Level1ID=5 AND Level2ID=8".
     */
    private static String getWhereConditionWithSelectedLevels()
    {
        String Value = "";
        if (QCHelper.level1ID > 0) Value = " AND Level1ID=" + QCHelper.level1ID;
        if (QCHelper.Level2ID > 0) Value += " AND Level2ID=" + QCHelper.Level2ID;
        if (QCHelper.Level3ID > 0) Value += " AND Level3ID=" + QCHelper.Level3ID;
        if (QCHelper.Level4ID > 0) Value += " AND Level4ID=" + QCHelper.Level4ID;
        if (QCHelper.Level5ID > 0) Value += " AND Level5ID=" + QCHelper.Level5ID;
        if (QCHelper.Level6ID > 0) Value += " AND Level6ID=" + QCHelper.Level6ID;

        return Value;
    }

    /**
     * After this update the row leaves GetPendingToUploaded's results and matches deleteAllData's
     * 'N' branch.
     */
    public void MarkAsUploaded(int InternalID) {
        ContentValues cv = new ContentValues();
        cv.put("Modified", "N");
        cv.put("NewRec", "N");
        String whereCondition = "InternalID=" + InternalID;
        this._SQLiteDatabase.update(TABLE_NAME, cv, whereCondition, null);
    }
}
