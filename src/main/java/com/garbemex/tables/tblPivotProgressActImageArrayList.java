/*
 * Works both as a list of tblPivotProgressActImage records and as a gateway to their SQLite table.
 * Rows imported through ExportDBDataToSQLite carry New="", images added on the device get New='Y',
 * and MarkAsUploaded changes a row to 'N'. As a result, querySelectAllNewRecordsAreYes gathers
 * only the rows still flagged 'Y'. open() must precede any other database call, because each one
 * uses the handle it stores, and the load methods append without clearing the list.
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
import java.util.List;

public class tblPivotProgressActImageArrayList extends ArrayList<tblPivotProgressActImage> {


    public static final String TABLE_NAME = "tblPivotProgressActImage";
    /**
     * Null when the instance is built without a Context, in which case open() and close() cannot
     * be used.
     */
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;


    public tblPivotProgressActImageArrayList() {
        super();
    }

    public tblPivotProgressActImageArrayList(Context context) {
        super();
        _SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Consumes the ResultSet to its end, adding one record per row.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblPivotProgressActImage rec = new tblPivotProgressActImage();
            rec.UpdateValuesFromDB(rs);
            this.add(rec);
        }
    }

    public int GetImageIdMax (int intActID, int intTabID) {
        int intID;
        intID = 0;

        try {
            // The project comes from the global QCHelper.ActiveProject, while the activity and tab
            // are parameters.
            String sWhere = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND ActID=" + intActID + " And TabID =" + intTabID;
            // The aggregate yields one row, NULL if no image matches, so intID keeps 0 as its
            // fallback. For example, ImageIDs 3 and 7 give 7.
            String sQuery = "SELECT MAX(ImageID) AS ImageID FROM tblPivotProgressActImage" + sWhere ;

            Cursor cursor = _SQLiteDatabase.rawQuery(sQuery, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                intID = cursor.getInt(cursor.getColumnIndex("ImageID"));
                cursor.moveToNext();
            }

            // Make sure to close the cursor
            cursor.close();
        }catch(Exception ex){
            // On any exception the stack trace is printed and the method returns whatever intID
            // held, which is 0 if the failure came before a row was read.
            ex.printStackTrace();
        }

        return intID;
    }

    public void open() throws SQLException{
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * Loads the result set into this list, then inserts every element, including any that were
     * already in the list before the call.
     */
    public void ExportDBDataToSQLite(ResultSet rsData) throws SQLException {

        UpdateValuesFromDB(rsData);
        writeDataToSQLite();

    }

    public void writeDataToSQLite(){
        for (tblPivotProgressActImage rec: this){
            rec.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Inserts a single row straight into the table without adding it to this list. Any exception
     * is caught and discarded, so the caller gets no signal of whether the insert happened.
     */
    public void insertNewImageDataToSQLite(tblProgressActivityRegister rec, int agId,int intImageID, String strImageName){
        try {
            tblPivotProgressActImage pivotRec = new tblPivotProgressActImage();
            pivotRec.ImageID = intImageID;
            pivotRec.ActID = rec.ActID;
            pivotRec.PrjID = rec.PrjID;
            pivotRec.TabID = rec.TabID;
            pivotRec.ImageName = strImageName;
            // 'Y' is the exact value querySelectAllNewRecordsAreYes matches.
            pivotRec.New = "Y";
            pivotRec.AuditTrail_ID = agId;
            pivotRec.insertValues(_SQLiteDatabase);
        }catch(Exception e){

        }
    }

    public String GetNewStatus(String strImageName) {
        String strNewStatus = "";

        tblPivotProgressActImage rec = new tblPivotProgressActImage();

        String strWhere = "ImageName=?";

        // Keeps the last matching row; with no match, the fresh record's default "" is returned.
        Cursor cursor = _SQLiteDatabase.query(tblPivotProgressActImage.TABLE_NAME, null, strWhere, new String[]{String.valueOf(strImageName)},
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rec = tblPivotProgressActImage.cursorToTable(cursor);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        strNewStatus = rec.New;

        return strNewStatus;
    }


    public void querySelectAll(){

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblPivotProgressActImage rec = tblPivotProgressActImage.cursorToTable(cursor);
            this.add(rec);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

    }


    public void querySelectAllNewRecordsAreYes(){

        // Matches only 'Y', so rows imported with "" and rows already marked 'N' are excluded.
        String strWhere = "New='Y'";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblPivotProgressActImage rec = tblPivotProgressActImage.cursorToTable(cursor);
            this.add(rec);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

    }


    /**
     * Runs the same MAX query as GetImageIdMax, but takes the project as a parameter instead of
     * reading it from global state.
     */
    public int queryGetImageId(int intPrjId,int intTabId, int intActID){
        int intID = 0;

        String sWhere = " WHERE PrjID=" + intPrjId + " AND TabID=" + intTabId + " AND ActID=" + intActID ;

        String sQuery = "SELECT MAX(ImageID) AS ImageID FROM tblPivotProgressActImage" + sWhere ;

        Cursor cursor = _SQLiteDatabase.rawQuery(sQuery,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            intID = cursor.getInt(cursor.getColumnIndex("ImageID"));
            cursor.moveToNext();
        }
        cursor.close();

        return intID;
    }

    public List<String> queryGetPhotosList(tblProgressActivityRegister rec){
        List<String> photos = new ArrayList<String>();

        // Rows of every New status are included, and because no ORDER BY is given, the names come
        // in whatever order SQLite returns them.
        String strWhere = "PrjID=" + rec.PrjID + " AND ActID=" + rec.ActID + " AND TabID=" + rec.TabID ;

        Cursor cursor = _SQLiteDatabase.query(tblPivotProgressActImage.TABLE_NAME, null, strWhere, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photos.add(cursor.getString(cursor.getColumnIndex("ImageName")));
            cursor.moveToNext();
        }
        cursor.close();

        return photos;
    }

    public String queryGetPhotoName(tblProgressActivityRegister rec){
        String photo = "";

        String strWhere = "PrjID=" + rec.PrjID + " AND ActID=" + rec.ActID + " AND TabID=" + rec.TabID ;

        // Rows are ordered by ascending ImageID and the loop keeps the last one read, so the name
        // with the highest ImageID wins. With no matching row, "" is returned.
        Cursor cursor = _SQLiteDatabase.query(tblPivotProgressActImage.TABLE_NAME, null, strWhere, null,
                null, null, "ImageID");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photo = cursor.getString(cursor.getColumnIndex("ImageName"));
            cursor.moveToNext();
        }
        cursor.close();

        return photo;
    }


    public void deleteAllData(){
        // A null where clause deletes every row, including those still flagged 'Y'.
        _SQLiteDatabase.delete(tblPivotProgressActImage.TABLE_NAME, null , null);
    }


    /**
     * Returns the count reported by SQLiteDatabase.delete, which is 0 when nothing matched.
     */
    public int DeleteRecord(tblProgressActivityRegister rec){
        String strWhere = "ActID=" + rec.ActID + " AND PrjID=" + rec.PrjID + " AND TabID=" + rec.TabID;
        int intNoOfRecsDeleted = _SQLiteDatabase.delete(tblPivotProgressActImage.TABLE_NAME, strWhere , null);

        return intNoOfRecsDeleted;
    }

    public void MarkAsUploaded(long lngInernalID){

        ContentValues cv = new ContentValues();
        cv.put("New", "N");
        // InternalID is the autoincrement primary key, so at most one row changes.
        String whereClause = "InternalID=" + lngInernalID ;

        _SQLiteDatabase.update(tblPivotProgressActImage.TABLE_NAME,cv,whereClause,null);
    }


}
