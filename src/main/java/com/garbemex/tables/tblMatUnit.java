/*
 * Maps one row of the unit table, a UnitID with its Unit text, between a JDBC ResultSet, the local
 * SQLite table and ContentValues. Rows are only inserted here, through getContentValues, and read
 * back with cursorToTable.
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

public class tblMatUnit {

    public static final String TABLE_NAME = "tblMatUnit";

    public int UnitID = 0;
    public String Unit = "";

    public tblMatUnit() {
    }

    public tblMatUnit (int _UnitID, String _Unit) {
        UnitID = _UnitID;
        Unit = _Unit;
    }

    @Override
    public String toString() {
        return Unit;
    }

    public void UpdateValuesFromDB(ResultSet Rs) throws SQLException {
        UnitID = Rs.getInt("UnitID");
        // Unit is copied without any line-break cleanup and is null when the column is NULL.
        Unit = Rs.getString("Unit");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase sqlDatabase) {
        ArrayList<QCDBColumn> dbColumns = new ArrayList<>();
        // PrimaryKey is never put into ContentValues, so SQLite numbers each inserted row itself.
        dbColumns.add(new QCDBColumn("PrimaryKey" , "INTEGER PRIMARY KEY AUTOINCREMENT"));
        dbColumns.add(new QCDBColumn("UnitID", "INTEGER"));
        dbColumns.add(new QCDBColumn("Unit", "TEXT"));

        sqlDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns));
    }

    public void insertValues(SQLiteDatabase sqlDatabase) {
        ContentValues values = this.getContentValues();
        sqlDatabase.insert(TABLE_NAME, null, values);
    }


    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("UnitID",UnitID);
        values.put("Unit",Unit);

        return values;
    }

    public static tblMatUnit cursorToTable(Cursor cursor) {
        tblMatUnit o = new tblMatUnit();
        // The cursor must include UnitID and Unit, because getColumnIndex gives -1 otherwise.
        o.UnitID = cursor.getInt(cursor.getColumnIndex("UnitID"));
        o.Unit = cursor.getString(cursor.getColumnIndex("Unit"));

        return o;
    }
}
