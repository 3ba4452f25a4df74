/*
 * Maps one observation photo between a server ResultSet, the ContentValues written to the local
 * table and an Android Cursor read from it. createTableIfDoesNotExist defines the columns that
 * getContentValues writes and cursorToTable reads. SQLite generates InternalID, so it is read back
 * only from a cursor. Unlike the HSE photo, this photo has no ItemID, Cycle or Confirmed column.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One photo of an observation; InspID holds the observation's MainID. The server keeps it in
 * tblPivotObsImage. New is "Y" while the photo waits for upload, "N" once uploaded.
 */
public class tblPivotNcImage {

    public static final String TABLE_NAME = "tblPivotNcImage";

    /**
     * Stays 0 until the row is read back through cursorToTable, because UpdateValuesFromDB does
     * not set it.
     */
    public long InternalID = 0;
    public int ImageID = 0;
    public int InspID = 0;
    public int PrjID = 0;
    public int TabID = 0;
    public String ImageName = "";
    public String New = "";
    /**
     * Holds whatever number the server sends or the caller passes on insert; this class does not
     * interpret it.
     */
    public int AuditTrail_ID = 0;

    /**
     * New is set to "", so a downloaded row is never taken as pending.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        ImageID = rs.getInt("ImageID");
        InspID = rs.getInt("InspID");
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        ImageName = rs.getString("ImageName");
        AuditTrail_ID = rs.getInt("AuditTrail_ID");
        New = "";
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
        // With AUTOINCREMENT, SQLite never hands out a used key again, so an InternalID kept in
        // memory cannot end up pointing at a later row.
        columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("ImageID", "INTEGER"));
        columns.add(new QCDBColumn("InspID", "INTEGER"));
        columns.add(new QCDBColumn("PrjID", "INTEGER"));
        columns.add(new QCDBColumn("TabID", "INTEGER"));
        columns.add(new QCDBColumn("ImageName", "TEXT"));
        columns.add(new QCDBColumn("New", "TEXT"));
        columns.add(new QCDBColumn("AuditTrail_ID", "INTEGER"));
        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
    }

    public void insertValues(SQLiteDatabase db) {
        db.insert(TABLE_NAME, null, getContentValues());
    }

    public ContentValues getContentValues() {
        // InternalID is omitted so that each insert gets a fresh key, and a re-inserted object
        // becomes a new row.
        ContentValues cv = new ContentValues();
        cv.put("ImageID", ImageID);
        cv.put("InspID", InspID);
        cv.put("PrjID", PrjID);
        cv.put("TabID", TabID);
        cv.put("ImageName", ImageName);
        cv.put("New", New);
        cv.put("AuditTrail_ID", AuditTrail_ID);
        return cv;
    }

    public static tblPivotNcImage cursorToTable(Cursor cursor) {
        tblPivotNcImage rec = new tblPivotNcImage();
        // Columns are looked up by name, so their order in the cursor does not matter, but every
        // one of them must be in the projection.
        rec.InternalID = cursor.getLong(cursor.getColumnIndex("InternalID"));
        rec.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
        rec.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
        rec.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        rec.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        rec.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
        rec.New = cursor.getString(cursor.getColumnIndex("New"));
        rec.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
        return rec;
    }
}
