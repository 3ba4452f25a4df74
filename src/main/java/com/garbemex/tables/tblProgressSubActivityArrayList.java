/*
 * Keeps a list of sub-activities and moves them between a JDBC ResultSet, the local SQLite table
 * and query results. On an instance built with a Context, open must be called before any method
 * that touches the database, and close releases the helper afterwards. Every loading method
 * appends to the list without clearing it, so repeated calls on one instance pile up duplicate
 * entries.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblProgressSubActivityArrayList extends ArrayList<tblProgressSubActivity>
{
	public static final String TABLE_NAME = "tblProgressSubActivity";

	/**
	 * This is null when the list is built with the no-argument constructor. Such an instance can
	 * only be filled from a ResultSet, because open and close dereference it.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	/**
	 * Projection for queries that only need the sub-activity columns; cursorToTable reads exactly
	 * these three.
	 */
	private String[] _AllColumns =
			{
					"SubActID",
					"ActivityID",
					"SubActName"
			};

	public tblProgressSubActivityArrayList() { }

	public tblProgressSubActivityArrayList(Context context)
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		// rs.next() advances before each read, so rs must start before its first row. Rows are
		// appended in result order.
		while (rs.next())
		{
			tblProgressSubActivity table = new tblProgressSubActivity();
			table.UpdateValuesFromDB(rs);

			this.add(table);
		}
	}

	public void open() throws SQLException
	{
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close()
	{
		_SQLiteDB.close();
	}

	/**
	 * Loads the ResultSet into the list, then inserts every entry in the list, including any that
	 * were there before the call. Requires open.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
	{
		this.UpdateValuesFromDB(rs);
		writeDataToSQLite();

	}

	public void writeDataToSQLite()
	{
		for (tblProgressSubActivity table : this)
		{
			table.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Fetches every row only to count them; isAnyDataAvailable gets the same answer with a COUNT
	 * query.
	 */
	public boolean isAnyDataAvailable_selectQuery()
	{
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);

		cursor.moveToFirst();

		int count = cursor.getCount();

		cursor.close();

		return count>0;
	}

	public void querySelectAll()
	{
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			tblProgressSubActivity table = tblProgressSubActivity.cursorToTable(cursor);
			this.add(table);
		}

		cursor.close();
	}

	public void GetSingleRec(int SubActID)
	{
		String sWhere = "SubActID="+SubActID;

		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, sWhere, null, null, null, null);

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			tblProgressSubActivity table = tblProgressSubActivity.cursorToTable(cursor);
			this.add(table);
		}

		cursor.close();
	}


    /*
	 * Get Sub Trade Activity
	 */
	public void getSubTradeItems(Context ctx, int nActID) throws SQLException
	{
		// nActID is an int, so concatenating it into the filter needs no quoting.
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, _AllColumns, "ActivityID=" + nActID, null, null, null, null);

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            tblProgressSubActivity table = tblProgressSubActivity.cursorToTable(cursor);
            this.add(table);
        }

		cursor.close();
	}


	/**
	 * Returns names in table order, duplicates included, in a new list; this list itself is not
	 * changed.
	 */
	public ArrayList<String> queryGetAllGroupNamesList()
	{
		ArrayList<String> arr = new ArrayList<>();

		String[] columns = new String[]{"SubActName"};

		Cursor cursor =  this._SQLiteDatabase.query(TABLE_NAME, columns, null, null, null, null, null);

		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			int colMyIndex = cursor.getColumnIndex("SubActName");

			arr.add(cursor.getString(colMyIndex));
		}

		cursor.close();

		return arr;
	}

	public void deleteAllData()
	{
		this._SQLiteDatabase.delete(TABLE_NAME,null,null);
	}

	public boolean isAnyDataAvailable()
	{
		// COUNT skips NULL values, but SubActID is the INTEGER PRIMARY KEY and so can never be
		// NULL; the count equals the number of rows.
		String sQuery = "SELECT COUNT(SubActID) AS nSubItmIDs FROM "+TABLE_NAME;

		Cursor cursor = this._SQLiteDatabase.rawQuery(sQuery,null);
		cursor.moveToFirst();

		if(cursor.isAfterLast())
		{
			cursor.close();
			return false;
		}

		long lngCnt = cursor.getLong(cursor.getColumnIndex("nSubItmIDs"));

		cursor.close();

		return lngCnt>0;
	}
}
