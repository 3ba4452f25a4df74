/*
 * Carries one project between a server ResultSet row, the local tblProject table and a Cursor. The
 * local table has its own autoincrement PrimaryKey, which the object never holds; PID is the
 * server's id and is stored as a plain column.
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
 * One project of the master tblProject table. The project spinners show ProjectName and look the
 * row up again by that name.
 */
public class tblProject {
    public static final String TABLE_NAME = "tblProject";
    public int PID = 0;
    public String ProjectName = "";

    public tblProject() {
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        PID = rs.getInt("PID");
        ProjectName = rs.getString("ProjectName");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
        ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
        // A local-only key; the class has no field for it, so reading a row back loses it.
        cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        cols.add(new QCDBColumn("PID", "INTEGER"));
        cols.add(new QCDBColumn("ProjectName", "TEXT"));
        _SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
    }

    public void insertValues(SQLiteDatabase _SQLiteDatabase) {
        _SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
    }

    /**
     * PrimaryKey is not put, so SQLite numbers each insert, and inserting the same project twice
     * gives two rows.
     */
    public ContentValues getContentValues() {
        ContentValues newValues = new ContentValues();
        newValues.put("PID", PID);
        newValues.put("ProjectName", ProjectName);
        return newValues;
    }

    /**
     * The cursor must include the PID and ProjectName columns.
     */
    public static tblProject cursorToTable(Cursor cur) {
        tblProject obj = new tblProject();
        obj.PID = cur.getInt(cur.getColumnIndex("PID"));
        obj.ProjectName = cur.getString(cur.getColumnIndex("ProjectName"));
        return obj;
    }
}
