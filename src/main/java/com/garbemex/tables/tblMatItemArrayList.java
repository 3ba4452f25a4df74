/*
 * Holds a list of material items and moves it between a JDBC ResultSet and the local SQLite table.
 * An instance built with a Context must be opened before use and closed after. The load methods
 * append to the list without clearing it; querySelectAll loads every item and getChkListItems
 * loads only those of one group.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblMatItemArrayList extends ArrayList<tblMatItem> {

    public static final String TABLE_NAME = "tblMatItem";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	// Database fields
    private String[] _AllColumns = {
            "PrimaryKey",
            "ItemID",
            "GroupID",
            "ItemName",
            "PhotoReq",
    };

    public tblMatItemArrayList() {
    }

	public tblMatItemArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
	}

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        while (Rs.next()) {
            tblMatItem o = new tblMatItem();
            o.UpdateValuesFromDB(Rs);
            add(o);
        }
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * Rows are appended and then the whole list is inserted, so items already present are inserted
     * a second time.
     */
    public void ExportDBDataToSQLite(ResultSet Rs) throws SQLException {
        UpdateValuesFromDB(Rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblMatItem o : this) {
            o.insertValues(_SQLiteDatabase);
        }

    }

    /**
     * The argument is compared with ItemID, so 40 gives "ItemID=40". The last matching row is
     * returned, or a new item with zero IDs and empty strings if none matches.
     */
    public tblMatItem GetSingleRec(int CheckListID) {
        String selection = "ItemID" + "=" + CheckListID;
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, null, selection, null, null, null, null);
        cursor.moveToFirst();
        tblMatItem o = new tblMatItem();
        while (!cursor.isAfterLast()) {
            o = tblMatItem.cursorToTable(cursor);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return o;
    }

    public void querySelectAll() {
        Cursor cursor = null;
        // _AllColumns includes every column that cursorToTable reads, so this projection is enough
        // to rebuild each item.
        cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblMatItem.cursorToTable(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    public void getChkListItems(final Context context, int GroupId) throws SQLException {
        // Appends the items whose GroupID equals GroupId, and a group with no items leaves the
        // list unchanged.
        String selection = "GroupID" + "=" + GroupId;
        Cursor cursor = null;
        cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblMatItem ChkListItem = tblMatItem.cursorToTable(cursor);
            this.add(ChkListItem);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
    }

    /**
     * Removes every row of the local item table but leaves the in-memory list as it is.
     */
    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
