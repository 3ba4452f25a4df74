/*
 * Holds one row of the activity lookup table and converts it between three forms: a JDBC ResultSet
 * row from the remote database, Android ContentValues for writing to the local SQLite table, and a
 * Cursor row read back from that table. createTableIfDoesNotExist has to run before insertValues
 * or updateValues can write. Both write methods send the same two columns and use ActivityID as
 * the key. toString returns only the activity text.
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

public class tblProgressActivity {
    public static final String TABLE_NAME = "tblProgressActivity";
    public int ActivityID = 0;
    public String Activity = "";

    public tblProgressActivity() {
    }

    public tblProgressActivity(int activityID, String activity) {
        ActivityID = activityID;
        Activity = activity;
    }

    @Override
    public String toString() {
        return Activity;
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        ActivityID = rs.getInt("ActivityID");
        Activity = rs.getString("Activity");
        // Each CRLF pair becomes one space, so "Pour\r\nslab" is stored as "Pour slab". A lone \n
        // or \r is left as it is. The null check is needed because getString returns null for SQL
        // NULL.
        if (Activity != null && Activity.contains("\r\n")) Activity = Activity.replace("\r\n", " ");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase theDatabase) {
        ArrayList<QCDBColumn> mColumnsArrayList = new ArrayList<QCDBColumn>();
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so the remote ActivityID is kept
        // exactly. A second row with the same ID is rejected, and insert then returns -1.
        mColumnsArrayList.add(new QCDBColumn("ActivityID", "INTEGER PRIMARY KEY"));
        mColumnsArrayList.add(new QCDBColumn("Activity", "TEXT"));
        theDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, mColumnsArrayList));
    }

    public void insertValues(SQLiteDatabase theDatabase) {
        theDatabase.insert(TABLE_NAME, null, getContentValues());
    }

    public void updateValues(SQLiteDatabase theDatabase) {
        // The row is matched by ActivityID, passed as a bound argument. ActivityID is also in the
        // values, but it is rewritten with the value it already has.
        theDatabase.update(TABLE_NAME, getContentValues(), "ActivityID = ?", new String[]{String.valueOf(ActivityID)});
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("ActivityID", ActivityID);
        values.put("Activity", Activity);
        return values;
    }

    public static tblProgressActivity cursorToTable(Cursor cursor) {
        tblProgressActivity table = new tblProgressActivity();

        // The cursor must already be on a row and must include both columns. getColumnIndex
        // returns -1 for a missing column.
        table.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
        table.Activity = cursor.getString(cursor.getColumnIndex("Activity"));

        return table;
    }

}
