package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The rows of tblQaWorkMain_Online as a list. open() must run before the query.
 */
public class tblQaWorkMainArrayList_Online extends ArrayList<tblQaWorkMain_Online>
{
    public static final String TABLE_NAME = "tblQaWorkMain_Online";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblQaWorkMainArrayList_Online (Context context)
    {
        _SQLiteDB = new QCSQLiteDB (context);
    }

    public void open() throws SQLException
    {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase ();
    }

    public void close()
    {
        _SQLiteDB.close ();
    }

    /**
     * Adds the server rows to the list and to the local table.
     */
    public void ExportDBDataToSQLite (ResultSet resultSet) throws SQLException
    {
        while (resultSet.next ()) {
            tblQaWorkMain_Online table = new tblQaWorkMain_Online();
            table.UpdateValuesFromDB (resultSet);
            add (table);
            table.insertValues (_SQLiteDatabase);
        }
    }

    public void deleteAllData ()
    {
        _SQLiteDatabase.delete (TABLE_NAME, null, null);
    }

    /**
     * Appends the rows of the active project; condition is "" or starts with " AND", for example
     * " AND CategoryID= 5". Newest ChkdDate first.
     */
    public void QuerySelectAll (String condition)
    {
        Cursor cursor = _SQLiteDatabase.query (TABLE_NAME, null, "PrjID=" + QCHelper.ActiveProject.PID + condition, null, null, null, "datetime(ChkdDate) DESC");
        for (cursor.moveToFirst (); !cursor.isAfterLast (); cursor.moveToNext ()) {
            add (tblQaWorkMain_Online.cursorToTable (cursor));
        }
        cursor.close ();
    }
}
