/*
 * Mirrors rows of the local tblPivotMatImage table as a list, loading them either from a JDBC
 * ResultSet or from SQLite cursors and appending them to itself. An instance built with a Context
 * owns a QCSQLiteDB helper. open() must run before any query, insert, update or delete, since each
 * of them uses the database handle it sets, and close() releases the helper. Images created on the
 * device are written with New='Yes'. MarkAsConfirmed sets Confirmed='Yes', and MarkAsUploaded
 * changes New to 'N', after which deleteAllData can remove the row. The load methods append
 * without clearing the list, so repeated calls add the same rows again.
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

public class tblPivotMatImageArrayList extends ArrayList<tblPivotMatImage> {

    public static final String TABLE_NAME = "tblPivotMatImage";
    /**
     * Stays null with the no-argument constructor, so open() and close() work only on instances
     * built with a Context.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Set by open(); every query, insert, update and delete in this class dereferences it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblPivotMatImageArrayList() {
        super();
    }

    public tblPivotMatImageArrayList(Context context) {
        super();
        _SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Advances the ResultSet to its end and appends one record per row, so the set cannot be read
     * again with next() afterwards.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblPivotMatImage rec = new tblPivotMatImage();
            rec.UpdateValuesFromDB(rs);
            this.add(rec);
        }
    }

    public int GetImageIdMax (int intInspID) {
        int intID;
        intID = 0;

        // Project and tab come from the shared QCHelper state rather than from parameters, so the
        // result depends on which project and tab are active at the time of the call.
        String sWhere = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND InspID=" + intInspID + " And TabID=" + QCHelper.Settings.TabID;
        // An aggregate without GROUP BY always returns exactly one row, holding NULL when nothing
        // matches, and intID starts at 0 as the fallback. For example, stored ImageIDs 1, 2 and 5
        // for this inspection give 5.
        String sQuery = "SELECT MAX(ImageID) AS ImageID FROM tblPivotMatImage" + sWhere ;

        Cursor cursor = _SQLiteDatabase.rawQuery(sQuery, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            intID = cursor.getInt(cursor.getColumnIndex("ImageID"));
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return intID;
    }


    /**
     * Computes the same maximum as the int overload, but takes the project, inspection and tab
     * from the given work record instead of the global settings.
     */
    public int GetImageIdMax (tblMatWorkSub rec) {
        int intID;
        intID = 0;

        String sWhere = " WHERE PrjID=" + rec.PrjID + " AND InspID=" + rec.InspID + " And TabID=" + rec.TabID;
        String sQuery = "SELECT MAX(ImageID) AS ImageID FROM tblPivotMatImage" + sWhere ;

        Cursor cursor = _SQLiteDatabase.rawQuery(sQuery,null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            intID = cursor.getInt(cursor.getColumnIndex("ImageID"));
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return intID;
    }

    public void open() throws SQLException{


        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    public void ExportDBDataToSQLite(ResultSet rsData) throws SQLException {

        UpdateValuesFromDB(rsData);
        writeDataToSQLite();

    }

    public void writeDataToSQLite(){
        for (tblPivotMatImage rec: this){
            rec.insertValues(_SQLiteDatabase);
        }
    }


    /**
     * Builds one new row from the work record and inserts it at once, without adding it to this
     * list. Cycle is stored one above the record's, so a record at cycle 2 yields an image row at
     * cycle 3. New='Yes' makes the row visible to GetNewRecordsAreYes and CheckPhotoTaken, and
     * also to querySelectAllNewRecordsAreYes once it is confirmed.
     */
    public void insertNewImageDataToSQLite(tblMatWorkSub rec, int agId,int intImageID, String strImageName){

        tblPivotMatImage pivotRec = new tblPivotMatImage();
        pivotRec.ImageID = intImageID;
        pivotRec.InspID = rec.InspID;
        pivotRec.ItemID = rec.ItemID;
        pivotRec.PrjID = rec.PrjID;
        pivotRec.TabID = rec.TabID;
        pivotRec.Cycle = rec.Cycle + 1 ;
        pivotRec.ImageName = strImageName;
        pivotRec.New = "Yes";
        pivotRec.AuditTrail_ID = agId;
        pivotRec.insertValues(_SQLiteDatabase);
    }

    public String GetNewStatus(String strImageName) {
        String strNewStatus = "";

        tblPivotMatImage rec = new tblPivotMatImage();

        String strWhere = "ImageName=?";

        // The name is bound as a selection argument. If several rows share the name, the loop
        // keeps the last one read. If none match, the status comes from the freshly constructed
        // record.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, new String[]{String.valueOf(strImageName)},
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            rec = tblPivotMatImage.cursorToTable(cursor);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        strNewStatus = rec.New;

        return strNewStatus;
    }

    public void GetNewRecordsAreYes(tblMatWorkSub rec){
        // Appends every row still marked New='Yes' for the record's project, tab and inspection,
        // whatever its Confirmed value.
        String strWhere = "PrjID=" + rec.PrjID + " AND TabID=" + rec.TabID + " AND InspID=" + rec.InspID + " AND New='Yes'" ;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblPivotMatImage recM = tblPivotMatImage.cursorToTable(cursor);
            this.add(recM);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

    }


    public void querySelectAll(){

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblPivotMatImage rec = tblPivotMatImage.cursorToTable(cursor);
            this.add(rec);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

    }


    public void querySelectAllNewRecordsAreYes(){

        // Both flags must be 'Yes', so a new image is returned only after MarkAsConfirmed has run
        // for its project, inspection and tab.
        String strQy = "SELECT * FROM tblPivotMatImage " +
                " WHERE New='Yes' AND Confirmed='Yes' " +
                "Order By InternalID";

        Cursor cursor = _SQLiteDatabase.rawQuery(strQy, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblPivotMatImage rec = tblPivotMatImage.cursorToTable(cursor);
            this.add(rec);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

    }

    public void CheckPhotoTaken(tblMatWorkSub rec){
        // Narrower than GetNewRecordsAreYes because it also filters on ItemID, so the list gains
        // only the new images of one item. If the list was empty beforehand and is still empty
        // afterwards, that item has none.
        String strWhere = "PrjID=" + rec.PrjID + " AND TabID=" + rec.TabID + " AND " +
                "InspID=" + rec.InspID +  " AND ItemID=" + rec.ItemID + " AND New='Yes'" ;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblPivotMatImage recM = tblPivotMatImage.cursorToTable(cursor);
            this.add(recM);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
    }

    /**
     * Runs the same MAX query as GetImageIdMax, with every key passed in explicitly.
     */
    public int queryGetImageId(int intPrjId,int intTabId, int intInspId){
        int intID = 0;

        String sWhere = " WHERE PrjID=" + intPrjId + " AND TabID=" + intTabId + " AND InspID=" + intInspId ;

        String sQuery = "SELECT MAX(ImageID) AS ImageID FROM tblPivotMatImage" + sWhere ;

        Cursor cursor = _SQLiteDatabase.rawQuery(sQuery,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            intID = cursor.getInt(cursor.getColumnIndex("ImageID"));
            cursor.moveToNext();
        }
        cursor.close();

        return intID;
    }

    public List<String> queryGetPhotosList(tblMatWorkSub rec){
        List<String> photos = new ArrayList<String>();

        // Only the ImageName column is read. Rows of every New status are included, and because no
        // ORDER BY is given, the names come in whatever order SQLite returns them.
        String strWhere = "PrjID=" + rec.PrjID + " AND InspID=" + rec.InspID + " AND TabID=" + rec.TabID ;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null,
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photos.add(cursor.getString(cursor.getColumnIndex("ImageName")));
            cursor.moveToNext();
        }
        cursor.close();

        return photos;
    }


    public void deleteAllData(){
        // Deletes only rows already uploaded ('N') or with an empty flag; rows still marked 'Yes'
        // survive, so pending local images are kept.
        _SQLiteDatabase.delete(TABLE_NAME, "(New='N' OR New='')" , null);
    }

    public void DeleteRecs(String strWhere){
        // The clause is passed through unchanged, and a null clause deletes every row, as
        // SQLiteDatabase.delete does.
        _SQLiteDatabase.delete(TABLE_NAME, strWhere , null);
    }

    public void MarkAsUploaded(long lngInernalID){

        ContentValues cv = new ContentValues();
        cv.put("New", "N");
        String whereClause = "InternalID=" + lngInernalID ;

        _SQLiteDatabase.update(TABLE_NAME,cv,whereClause,null);
    }

    public void MarkAsUploaded(tblPivotMatImage rec){

        ContentValues cv = new ContentValues();
        cv.put("New", "N");
        // Matches by ImageName, so every row sharing that name is marked uploaded.
        String whereClause = "ImageName=?";

        _SQLiteDatabase.update(TABLE_NAME,cv,whereClause,new String[]{String.valueOf(rec.ImageName)});
    }

    public void MarkAsConfirmed(tblPivotMatImage rec){

        ContentValues cv = new ContentValues();
        cv.put("Confirmed", "Yes");

        // Confirms all rows of the record's project, inspection and tab at once, not only the row
        // for this image.
        String whereClause = "PrjID=" + rec.PrjID + " AND InspID=" + rec.InspID + " AND TabID=" + rec.TabID ;


        _SQLiteDatabase.update(TABLE_NAME,cv,whereClause,null);
    }

}
