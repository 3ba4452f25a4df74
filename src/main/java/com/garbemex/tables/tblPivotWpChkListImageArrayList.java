/*
 * Keeps an in-memory list of checklist image rows and runs reads and writes against the local
 * SQLite table of the same name. Rows come either from a JDBC ResultSet, which
 * ExportDBDataToSQLite then inserts one by one, or from local queries that append matching rows to
 * this list without clearing it, so repeating a query duplicates entries. Only the Context
 * constructor creates the helper, and open() must run before any query or write because the
 * database handle stays null until then. The New column drives the upload cycle: images are
 * inserted with "Yes", MarkAsConfirmed sets Confirmed, querySelectAllNewRecordsAreYes picks rows
 * with both set to "Yes", MarkAsUploaded sets New to "N", and deleteAllData then clears rows whose
 * New is "N" or empty.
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

public class tblPivotWpChkListImageArrayList extends ArrayList<tblPivotWpChkListImage> {
    public static final String TABLE_NAME = "tblPivotWpChkListImage";
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Writable handle set by open(); every query and write method below uses it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblPivotWpChkListImageArrayList () { }
    public tblPivotWpChkListImageArrayList (Context p_context) {
        _SQLiteDB = new QCSQLiteDB(p_context);
    }

    /**
     * Fill the list from a database result set
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        tblPivotWpChkListImage dataset;
        // Each server row becomes a new element appended after whatever the list already holds.
        while(rs.next()){
            dataset = new tblPivotWpChkListImage();
            dataset.UpdateValuesFromDB(rs);
            this.add(dataset);
        }
    }

    /**
     * Returns the highest ImageID stored for the given inspection, with project and tab taken from
     * the global QCHelper.ActiveProject and QCHelper.Settings rather than from a record.
     */
    public int GetImageIdMax(int p_InspID){
        String where = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND InspID=" + p_InspID + " And TabID=" + QCHelper.Settings.TabID;

        // The ids are concatenated into the SQL text, and a MAX aggregate returns exactly one row
        // even when no row matches.
        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM " + TABLE_NAME + where,null);

        cursor.moveToFirst();

        int value = 0;
        // The loop exits after one pass, so it only reads the first row; 0 is kept if the cursor
        // is empty.
        while(cursor.isAfterLast() == false){
            value = cursor.getInt(cursor.getColumnIndex("ImageID"));
            break;
        }

        cursor.close();

        return value;
    }

    /**
     * Same lookup as the int overload, but project, inspection and tab all come from the given
     * work sub-record.
     */
    public int GetImageIdMax(tblWpWorkSub p_WpWorkSub){
        String where = " WHERE PrjID=" + p_WpWorkSub.PrjID + " AND InspID=" + p_WpWorkSub.InspID + " And TabID=" + p_WpWorkSub.TabID;

        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM " + TABLE_NAME + where,null);

        cursor.moveToFirst();

        int value = 0;
        while(cursor.isAfterLast() == false){
            value = cursor.getInt(cursor.getColumnIndex("ImageID"));
            break;
        }

        cursor.close();

        return value;
    }

    /**
     * Returns the highest ImageSubID among rows sharing the image's project, inspection, tab and
     * ImageID; insertNewImageSubDataToSQLite adds 1 to it for the next sub-image.
     */
    public int GetImageSubIdMax(tblPivotWpChkListImage p_WpChkListImage){
        String where = " WHERE PrjID=" + p_WpChkListImage.PrjID + " AND InspID=" + p_WpChkListImage.InspID + " And TabID=" + p_WpChkListImage.TabID + " And ImageID=" + p_WpChkListImage.ImageID;

        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageSubID) AS ImageSubID FROM " + TABLE_NAME + where,null);

        cursor.moveToFirst();

        int value = 0;
        while(cursor.isAfterLast() == false){
            value = cursor.getInt(cursor.getColumnIndex("ImageSubID"));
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
     * Appends the server rows to this list, then inserts every element, including any already in
     * the list before the call.
     */
    public void ExportDBDataToSQLite(ResultSet p_rs) throws SQLException {
        this.UpdateValuesFromDB(p_rs);
        this.writeDataToSQLite();
    }

    /**
     * Loop thru data and write to SQLite
     */
    public void writeDataToSQLite(){
        for(tblPivotWpChkListImage dataset : this)
            dataset.insertValues(_SQLiteDatabase);
    }

    /**
     * Builds an image row from the work sub-record with the caller's ImageID, name and audit trail
     * id, and inserts it as pending (New "Yes") so the upload query can pick it up.
     */
    public void insertNewImageDataToSQLite(tblWpWorkSub p_WpWorkSub, int p_AuditTrailID, int p_ImageID, String p_ImageName){
        tblPivotWpChkListImage tblPivotWpChkListImage = new tblPivotWpChkListImage();
        tblPivotWpChkListImage.ImageID = p_ImageID;
        tblPivotWpChkListImage.InspID = p_WpWorkSub.InspID;
        tblPivotWpChkListImage.ItemID = p_WpWorkSub.ItemID;
        tblPivotWpChkListImage.PrjID = p_WpWorkSub.PrjID;
        tblPivotWpChkListImage.TabID = p_WpWorkSub.TabID;
        // Cycle is one past the sub-record's: a sub-record in cycle 2 gives an image in cycle 3.
        tblPivotWpChkListImage.Cycle = p_WpWorkSub.Cycle + 1;
        tblPivotWpChkListImage.ImageName = p_ImageName;
        tblPivotWpChkListImage.New = "Yes";
        tblPivotWpChkListImage.AuditTrail_ID = p_AuditTrailID;

        tblPivotWpChkListImage.insertValues(_SQLiteDatabase);
    }

    /**
     * Adds a sub-image of an existing image by copying the row named p_ImageName, giving it the
     * next ImageSubID and a derived file name, inserting it as a pending row and returning it.
     */
    public tblPivotWpChkListImage insertNewImageSubDataToSQLite(String p_ImageName){
        String where = "ImageName=?";
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                new String[]{String.valueOf(p_ImageName)}, null, null, null);
        cursor.moveToFirst();

        tblPivotWpChkListImage tblPivotWpChkListImage = new tblPivotWpChkListImage();

        // If several rows share the name, the last one read wins; if none match, the default
        // instance built above is used as the template.
        while(cursor.isAfterLast() == false) {
            tblPivotWpChkListImage = tblPivotWpChkListImage.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();

        // Example: with PrjID 3, TabID 1, InspID 12, ImageID 4 and a current highest sub id of 1,
        // the new sub id is 2 and the name becomes 3_1_12_4_2_Wp.jpg.
        int imageSubID = GetImageSubIdMax(tblPivotWpChkListImage) + 1;
        tblPivotWpChkListImage.ImageName = String.format("%d_%d_%d_%d_%d_Wp.jpg",tblPivotWpChkListImage.PrjID,tblPivotWpChkListImage.TabID,tblPivotWpChkListImage.InspID,tblPivotWpChkListImage.ImageID,imageSubID);
        tblPivotWpChkListImage.ImageSubID = imageSubID;
        tblPivotWpChkListImage.New = "Yes";
        tblPivotWpChkListImage.insertValues(_SQLiteDatabase);

        return tblPivotWpChkListImage;
    }

    /**
     * Returns the New flag of the last row named p_ImageName, or the default instance's value when
     * no row has that name.
     */
    public String GetNewStatus(String p_ImageName){
        String where = "ImageName=?";
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                new String[]{String.valueOf(p_ImageName)}, null, null, null);
        cursor.moveToFirst();

        tblPivotWpChkListImage tblPivotWpChkListImage = new tblPivotWpChkListImage();

        while(cursor.isAfterLast() == false) {
            tblPivotWpChkListImage = tblPivotWpChkListImage.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();

        return tblPivotWpChkListImage.New;
    }

    public void querySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            this.add(tblPivotWpChkListImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Get all the records in table that are new (Yes) and confirmed (Yes)
     */
    public void querySelectAllNewRecordsAreYes() {
        // Any failure is printed and swallowed, leaving the rows added before it in the list.
        try {
            Cursor cursor = _SQLiteDatabase.rawQuery(
                    "SELECT * FROM " + TABLE_NAME + "  WHERE New='Yes' AND Confirmed='Yes' Order By InternalID", null);

            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                this.add(tblPivotWpChkListImage.cursorToTable(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends all pending rows (New "Yes") for the sub-record's project, tab and inspection,
     * across all its items.
     */
    public void GetNewRecordsAreYes(tblWpWorkSub p_WpWorkSub) {
        String where = "PrjID=" + p_WpWorkSub.PrjID + " AND TabID=" + p_WpWorkSub.TabID + " AND InspID=" + p_WpWorkSub.InspID + " AND New='Yes'";
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                null, null, null, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            this.add(tblPivotWpChkListImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Narrower than GetNewRecordsAreYes: adds only pending rows for the sub-record's own ItemID,
     * so if the list started empty, an empty list afterwards means no pending photo for that item.
     */
    public void CheckPhotoTaken(tblWpWorkSub p_WpWorkSub) {
        String where = "PrjID=" + p_WpWorkSub.PrjID + " AND TabID=" + p_WpWorkSub.TabID + " AND InspID=" + p_WpWorkSub.InspID + " AND ItemID=" + p_WpWorkSub.ItemID + " AND New='Yes'";
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                null, null, null, null);
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            this.add(tblPivotWpChkListImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Same MAX(ImageID) lookup as GetImageIdMax, with all three ids passed explicitly.
     */
    public int queryGetImageId(int p_PrjID, int p_TabID, int p_InspID) {
        String where = " WHERE PrjID=" + p_PrjID + " AND TabID=" + p_TabID + " AND InspID=" + p_InspID;

        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM " + TABLE_NAME + where,null);

        cursor.moveToFirst();

        int value = 0;
        while(cursor.isAfterLast() == false){
            value = cursor.getInt(cursor.getColumnIndex("ImageID"));
            break;
        }

        cursor.close();

        return value;
    }

    /**
     * Get photo names
     */
    public List<String> queryGetPhotosList(tblWpWorkSub p_WpWorkSub) {
        List<String> result = new ArrayList<String>();

        // No New filter, so uploaded and pending images are both listed.
        String where = "PrjID=" + p_WpWorkSub.PrjID + " AND InspID=" + p_WpWorkSub.InspID + " AND TabID=" + p_WpWorkSub.TabID;

        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                null, null, null, null);

        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            result.add(cursor.getString(cursor.getColumnIndex("ImageName")));
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }
    public String queryGetPhotoName(tblWpWorkSub p_WpWorkSub) {
        String result = "";

        // InspID is matched against the sub-record's MainID here, not its InspID as in the other
        // lookups.
        String where = "PrjID=" + p_WpWorkSub.PrjID + " AND InspID=" + p_WpWorkSub.MainID + " AND TabID=" + p_WpWorkSub.TabID;

        // Rows come back sorted by ImageID ascending and the loop keeps overwriting, so the result
        // is the name with the highest ImageID, or "" when nothing matches.
        Cursor cursor = _SQLiteDatabase.query(
                TABLE_NAME, null, where,
                null, null, null, "ImageID");

        cursor.moveToFirst();
        while(cursor.isAfterLast() == false) {
            result = cursor.getString(cursor.getColumnIndex("ImageName"));
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Removes only rows already uploaded ("N") or with an empty flag; pending "Yes" rows stay.
     */
    public void deleteAllData(){
        String where = "(New='N' OR New='')";
        _SQLiteDatabase.delete(TABLE_NAME,where, null);
    }
    /**
     * p_Where is a raw SQL condition; passing null deletes every row of the table.
     */
    public void DeleteRecs(String p_Where){
         _SQLiteDatabase.delete(TABLE_NAME,p_Where, null);
    }

    public void MarkAsUploaded(long p_InternalID) {
        ContentValues value = new ContentValues();
        value.put("New", "N");

        String where = "InternalID=" + p_InternalID;
        _SQLiteDatabase.update(TABLE_NAME, value, where, null);
    }
    /**
     * Matches by ImageName, so every row with that name is flagged.
     */
    public void MarkAsUploaded(tblPivotWpChkListImage p_tblPivotWpChkListImage) {
        ContentValues value = new ContentValues();
        value.put("New", "N");

        String where = "ImageName=?";
        _SQLiteDatabase.update(TABLE_NAME, value, where, new String[]{String.valueOf(p_tblPivotWpChkListImage.ImageName)});
    }
    /**
     * Confirms every image of the project, inspection and tab at once, not only the given one.
     */
    public void MarkAsConfirmed(tblPivotWpChkListImage p_tblPivotWpChkListImage) {
        ContentValues value = new ContentValues();
        value.put("Confirmed", "Yes");

        String where = "PrjID=" + p_tblPivotWpChkListImage.PrjID + " AND InspID=" + p_tblPivotWpChkListImage.InspID + " AND TabID=" + p_tblPivotWpChkListImage.TabID;
        _SQLiteDatabase.update(TABLE_NAME, value, where, null);
    }
}
