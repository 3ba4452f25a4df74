package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * List of tblPivotNcImage rows with access to the local table. Like the snag photos, a photo
 * waits for upload while New is "Y" (QCImagesAct deletes only such photos), and deleteAllData
 * removes only "N" or "" rows.
 */
public class tblPivotNcImageArrayList extends ArrayList<tblPivotNcImage> {

    public static final String TABLE_NAME = "tblPivotNcImage";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblPivotNcImageArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * Rows read from records are appended, then every row of the list is inserted.
     */
    public void ExportDBDataToSQLite(ResultSet records) throws SQLException {
        while (records.next()) {
            tblPivotNcImage item = new tblPivotNcImage();
            item.UpdateValuesFromDB(records);
            add(item);
        }
        for (tblPivotNcImage item : this)
            item.insertValues(_SQLiteDatabase);
    }

    private static String[] keyArgs(tblNcWorkMain work) {
        return new String[]{String.valueOf(work.PrjID), String.valueOf(work.MainID), String.valueOf(work.TabID)};
    }

    /**
     * Highest ImageID among the photos of this observation, 0 when it has none.
     */
    public int GetImageIdMax(tblNcWorkMain work) {
        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM " + TABLE_NAME
                + " WHERE PrjID=? AND InspID=? AND TabID=?", keyArgs(work));
        int imageID = 0;
        if (cursor.moveToFirst())
            imageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
        cursor.close();
        return imageID;
    }

    public void insertNewImageDataToSQLite(tblNcWorkMain work, int intInternalID, int intImageID, String strImageName) {
        tblPivotNcImage image = new tblPivotNcImage();
        image.ImageID = intImageID;
        image.InspID = work.MainID;
        image.PrjID = work.PrjID;
        image.TabID = work.TabID;
        image.ImageName = strImageName;
        image.New = "Y";
        image.AuditTrail_ID = intInternalID;
        image.insertValues(_SQLiteDatabase);
    }

    /**
     * New flag of the last row with this name, "" when there is none.
     */
    public String GetNewStatus(String strImageName) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"New"}, "ImageName=?", new String[]{strImageName}, null, null, null);
        String status = "";
        if (cursor.moveToLast())
            status = cursor.getString(0);
        cursor.close();
        return status;
    }

    private void addRows(String where, String[] args) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, "InternalID");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            add(tblPivotNcImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void querySelectAll() {
        addRows(null, null);
    }

    public void querySelectAllNewRecordsAreYes() {
        addRows("New='Y'", null);
    }

    /**
     * Appends the photos of this observation that wait for upload.
     */
    public void GetNewRecordsAreYes(tblNcWorkMain work) {
        addRows("PrjID=? AND InspID=? AND TabID=? AND New='Y'", keyArgs(work));
    }

    public List<String> queryGetPhotosList(tblNcWorkMain work) {
        List<String> photos = new ArrayList<String>();
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"ImageName"}, "PrjID=? AND InspID=? AND TabID=?",
                keyArgs(work), null, null, "ImageID");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photos.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return photos;
    }

    /**
     * Removes the uploaded and downloaded rows; photos still to upload stay.
     */
    public void deleteAllData() {
        _SQLiteDatabase.delete(TABLE_NAME, "(New='N' OR New='')", null);
    }

    public void MarkAsUploaded(tblPivotNcImage image) {
        ContentValues values = new ContentValues();
        values.put("New", "N");
        _SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[]{String.valueOf(image.InternalID)});
    }
}
