/*
 * Maps one row of the material item table, linking an ItemID, ItemName and PhotoReq text to a
 * GroupID, between a JDBC ResultSet, the local SQLite table and ContentValues. Items are inserted
 * but never updated here. insertValues writes the current fields, and cursorToTable rebuilds an
 * item from a local cursor.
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

public class tblMatItem {

    public static final String TABLE_NAME = "tblMatItem";

    public int ItemID = 0;
    public int GroupID = 0;
    public String ItemName = "";
    public String PhotoReq = "";

    public tblMatItem() {
    }

    public tblMatItem (int _ItemID, int _GroupID, String _ItemName, String _PhotoReq) {
        ItemID = _ItemID;
        GroupID = _GroupID;
        ItemName = _ItemName;
        PhotoReq = _PhotoReq;
    }

    @Override
    public String toString() {
        return ItemName;
    }

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        ItemID = Rs.getInt("ItemID");
        GroupID = Rs.getInt("GroupID");
        ItemName = Rs.getString("ItemName");
        // Unlike the category and group names, ItemName is copied as received, line breaks
        // included. PhotoReq is null when its column is NULL.
        PhotoReq = Rs.getString("PhotoReq");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase sqlDatabase) {
        ArrayList<QCDBColumn> dbColumns = new ArrayList<>();
        // SQLite fills PrimaryKey on insert because getContentValues never sets it, so each insert
        // of the same item adds another row.
        dbColumns.add(new QCDBColumn("PrimaryKey" , "INTEGER PRIMARY KEY AUTOINCREMENT"));
        dbColumns.add(new QCDBColumn("ItemID", "INTEGER"));
        dbColumns.add(new QCDBColumn("GroupID", "INTEGER"));
        dbColumns.add(new QCDBColumn("ItemName", "TEXT"));
        dbColumns.add(new QCDBColumn("PhotoReq", "TEXT"));

        sqlDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns));
    }

    public void insertValues(SQLiteDatabase sqlDatabase) {
        ContentValues values = this.getContentValues();
        sqlDatabase.insert(TABLE_NAME, null, values);
    }


    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("ItemID",ItemID);
        values.put("GroupID",GroupID);
        values.put("ItemName",ItemName);
        values.put("PhotoReq",PhotoReq);
        return values;
    }

    public static tblMatItem cursorToTable(Cursor cursor) {
        tblMatItem o = new tblMatItem();
        // The cursor must carry all four columns, because getColumnIndex gives -1 for one it
        // lacks.
        o.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
        o.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
        o.ItemName = cursor.getString(cursor.getColumnIndex("ItemName"));
        o.PhotoReq = cursor.getString(cursor.getColumnIndex("PhotoReq"));
        return o;
    }

}
