/*
 * Holds one category as an id and a name, loaded from a server ResultSet, stored in a local SQLite
 * table keyed by an autoincrement PrimaryKey, and read back from a Cursor. updateValues finds
 * local rows by CategoryID, and toString returns the bare name.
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

public class tblWdcCategory {
    public static final String TABLE_NAME = "tblWdcCategory";
    public int CategoryID=0;
    public String CategoryName="";

    public tblWdcCategory() {
    }

    public tblWdcCategory(int categoryId, String categoryName) {
        CategoryID = categoryId;
        CategoryName = categoryName;
    }

    @Override
    public String toString() {
        return CategoryName;
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        CategoryID = rs.getInt("CategoryID");
        CategoryName = rs.getString("CategoryName");
        // Each CRLF pair becomes one space, so "Civil\r\nWorks" is stored as "Civil Works". A lone
        // "\n" or "\r" is left as is.
        if (CategoryName != null && CategoryName.contains("\r\n"))
            CategoryName = CategoryName.replace("\r\n", " ");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
        _SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, new ArrayList<QCDBColumn>() {{
            add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
            add(new QCDBColumn("CategoryID", "INTEGER"));
            add(new QCDBColumn("CategoryName", "TEXT"));
        }}));
    }

    public void insertValues(SQLiteDatabase _SQLiteDatabase) {
    	ContentValues newValues = getContentValues();
		_SQLiteDatabase.insert(TABLE_NAME, null, newValues);
    }

    public void updateValues(SQLiteDatabase _SQLiteDatabase) {
        ContentValues newValues = getContentValues();
        // CategoryID is bound as a parameter. Every row with that id is rewritten, and when none
        // exists nothing is inserted.
        _SQLiteDatabase.update(TABLE_NAME, newValues, "CategoryID = ?", new String[]{String.valueOf(CategoryID)});
    }

    public ContentValues getContentValues() {
    	ContentValues newValues = new ContentValues();
		newValues.put("CategoryID", CategoryID);
		newValues.put("CategoryName", CategoryName);
		return newValues;
    }
    
    /**
     * The cursor must already sit on a row. PrimaryKey is not read, and a missing column throws to
     * the caller.
     */
    public static tblWdcCategory cursorToTable(Cursor cur)
    {
        tblWdcCategory obj = new tblWdcCategory();
		obj.CategoryID = cur.getInt(cur.getColumnIndex("CategoryID"));
		obj.CategoryName = cur.getString(cur.getColumnIndex("CategoryName"));
    	return obj;
    }
}
