/*
 * Maps one row of the material group table, which ties a GroupID and GroupName to a CategoryID,
 * between a JDBC ResultSet, the local SQLite table and ContentValues. UpdateValuesFromDB fills it
 * from a remote row. insertValues and updateValues write it through getContentValues, and
 * cursorToTable rebuilds it from a local cursor.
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

public class tblMatGroup {

    public static final String TABLE_NAME = "tblMatGroup";

    public int GroupID = 0;
    public int CategoryID = 0;
    public String GroupName = "";

    /**
     * ChkID and ChkListItemsList are not stored in or loaded from the table. A group built by
     * cursorToTable therefore has ChkID 0 and a newly constructed list.
     */
    public int ChkID = 0;

    public tblChkListItemArrayList ChkListItemsList = new tblChkListItemArrayList();

    public tblMatGroup() {
    }

    public tblMatGroup (int _CategoryID, int _GroupID, String _GroupName) {
        CategoryID = _CategoryID;
        GroupID = _GroupID;
        GroupName = _GroupName;
    }

    @Override
    public String toString() {
        return GroupName;
    }

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        CategoryID = Rs.getInt("CategoryID");
        GroupID = Rs.getInt("GroupID");
        GroupName = Rs.getString("GroupName");
        // A name sent as "Main\r\nFloor" is kept as "Main Floor". The null check guards against a
        // NULL column, for which getString returns null.
        if (GroupName != null && GroupName.contains("\r\n")) GroupName = GroupName.replace("\r\n", " ");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase sqlDatabase) {
        ArrayList<QCDBColumn> dbColumns = new ArrayList<>();
        dbColumns.add(new QCDBColumn("PrimaryKey" , "INTEGER PRIMARY KEY AUTOINCREMENT"));
        dbColumns.add(new QCDBColumn("GroupID", "INTEGER"));
        dbColumns.add(new QCDBColumn("CategoryID", "INTEGER"));
        dbColumns.add(new QCDBColumn("GroupName", "TEXT"));
        // PrimaryKey never appears in getContentValues, so SQLite assigns it on each insert, and
        // inserting the same group twice yields two rows.
        sqlDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns));
    }

    public void insertValues(SQLiteDatabase sqlDatabase) {
        ContentValues values = this.getContentValues();
        sqlDatabase.insert(TABLE_NAME, null, values);
    }

    public void updateValues(SQLiteDatabase sqlDatabase) {
        ContentValues values = this.getContentValues();
        // Matching on GroupID updates every local row with that GroupID, whatever its PrimaryKey
        // or CategoryID.
        sqlDatabase.update(TABLE_NAME, values, "GroupID = ?", new String[]{String.valueOf(GroupID)});
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("GroupID",GroupID);
        values.put("CategoryID",CategoryID);
        values.put("GroupName",GroupName);
        return values;
    }

    public static tblMatGroup cursorToTable(Cursor cursor) {
        tblMatGroup o = new tblMatGroup();
        o.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
        o.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        o.GroupName = cursor.getString(cursor.getColumnIndex("GroupName"));
        return o;
    }

}
