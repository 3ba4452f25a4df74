/*
 * Maps one row of the material category table between a JDBC ResultSet, an Android SQLite table
 * and ContentValues. UpdateValuesFromDB reads a row from a remote result. insertValues and
 * updateValues write it locally through getContentValues, and cursorToTable reads it back. The
 * local table holds an auto-numbered PrimaryKey beside the CategoryID and CategoryName columns.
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

public class tblMatCategory {

    public static final String TABLE_NAME = "tblMatCategory";

    public int CategoryID = 0;
    public String CategoryName = "";

    public tblMatCategory() {
    }

    public tblMatCategory (int _CategoryID, String _CategoryName) {
        CategoryID = _CategoryID;
        CategoryName = _CategoryName;
    }

    @Override
    public String toString() {
        return CategoryName;
    }

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        CategoryID = Rs.getInt("CategoryID");
        CategoryName = Rs.getString("CategoryName");
        // Windows line breaks inside a name become single spaces, so "Steel\r\nPipe" is kept as
        // "Steel Pipe". The null check is needed because getString returns null for an SQL NULL.
        if (CategoryName != null && CategoryName.contains("\r\n")) CategoryName = CategoryName.replace("\r\n", " ");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase sqlDatabase) {
        ArrayList<QCDBColumn> dbColumns = new ArrayList<>();
        dbColumns.add(new QCDBColumn("PrimaryKey" , "INTEGER PRIMARY KEY AUTOINCREMENT"));
        dbColumns.add(new QCDBColumn("CategoryID", "INTEGER"));
        dbColumns.add(new QCDBColumn("CategoryName", "TEXT"));

        // QCHelper turns the column list into the statement. PrimaryKey is listed here but never
        // put into ContentValues, so SQLite numbers each row on insert.
        sqlDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns));
    }

    public void insertValues(SQLiteDatabase sqlDatabase) {
        ContentValues values = this.getContentValues();
        sqlDatabase.insert(TABLE_NAME, null, values);
    }

    public void updateValues(SQLiteDatabase sqlDatabase) {
        ContentValues values = this.getContentValues();
        // Rows are matched on CategoryID, not PrimaryKey, so every local row sharing that
        // CategoryID receives the same values.
        sqlDatabase.update(TABLE_NAME, values, "CategoryID = ?", new String[]{String.valueOf(CategoryID)});
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("CategoryID",CategoryID);
        values.put("CategoryName",CategoryName);

        return values;
    }

    public static tblMatCategory cursorToTable(Cursor cursor) {
        tblMatCategory o = new tblMatCategory();
        // The cursor must include CategoryID and CategoryName, because getColumnIndex returns -1
        // for a column it lacks.
        o.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        o.CategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));

        return o;
    }
}
