/*
 * Maps one snag photo between a server ResultSet row, the local SQLite table and an Android
 * Cursor. UpdateValuesFromDB fills the fields from the server row, and getContentValues turns them
 * into the values that insertValues writes. cursorToTable rebuilds an object from a local row.
 * createTableIfDoesNotExist has to have run on the database before insertValues or any query.
 * InternalID is generated by SQLite and is never part of the written values.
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
 * One photo of a snag; the server table has the same name. New is "Y" while the photo waits for
 * upload, "N" once uploaded.
 */
public class tblPivotSnagImage {

    public static final String TABLE_NAME = "tblPivotSnagImage";

    /**
     * The local autoincrement key; only cursorToTable sets it, so an object filled from the server
     * or built by hand keeps 0.
     */
    public long InternalID = 0;
    public int ImageID = 0;
    public int DfctID = 0;
    public int PrjID = 0;
    public int TabID = 0;
    public String ImageName = "";
    public String New = "";
    /**
     * UpdateValuesFromDB does not read this, so a downloaded row is stored with whatever the field
     * holds, 0 for a fresh object.
     */
    public int AuditTrail_ID = 0;

    /**
     * New is set to "", so a downloaded row is never taken as pending.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        ImageID = rs.getInt("ImageID");
        DfctID = rs.getInt("DfctID");
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        ImageName = rs.getString("ImageName");
        New = "";
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
        columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("ImageID", "INTEGER"));
        columns.add(new QCDBColumn("DfctID", "INTEGER"));
        columns.add(new QCDBColumn("PrjID", "INTEGER"));
        columns.add(new QCDBColumn("TabID", "INTEGER"));
        columns.add(new QCDBColumn("ImageName", "TEXT"));
        columns.add(new QCDBColumn("New", "TEXT"));
        columns.add(new QCDBColumn("AuditTrail_ID", "INTEGER"));
        // The columns go to the query builder in list order, so InternalID comes first as the key.
        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
    }

    public void insertValues(SQLiteDatabase db) {
        db.insert(TABLE_NAME, null, getContentValues());
    }

    /**
     * InternalID is left out so SQLite assigns it on insert; the other seven columns are written
     * as the fields stand.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ImageID", ImageID);
        cv.put("DfctID", DfctID);
        cv.put("PrjID", PrjID);
        cv.put("TabID", TabID);
        cv.put("ImageName", ImageName);
        cv.put("New", New);
        cv.put("AuditTrail_ID", AuditTrail_ID);
        return cv;
    }

    /**
     * The cursor must be on a row that has all eight columns, as a null projection over this table
     * gives.
     */
    public static tblPivotSnagImage cursorToTable(Cursor cursor) {
        tblPivotSnagImage rec = new tblPivotSnagImage();
        rec.InternalID = cursor.getLong(cursor.getColumnIndex("InternalID"));
        rec.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
        rec.DfctID = cursor.getInt(cursor.getColumnIndex("DfctID"));
        rec.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        rec.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        rec.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
        rec.New = cursor.getString(cursor.getColumnIndex("New"));
        rec.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
        return rec;
    }
}
