/*
 * Keeps an appendable list of sub-activities, fills it from a server ResultSet or from local
 * SQLite queries, and can write it into tblSubActivity. The Context constructor makes a QCSQLiteDB
 * helper; open() must be called before any query or write, and close() afterwards. Every loader
 * adds to the existing entries instead of replacing them.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblSubActivityArrayList extends ArrayList<tblSubActivity> {
	public final static String TABLE_NAME = "tblSubActivity";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	private String[] _AllColumns = {"SubActID", "ActivityID", "SubActName", "Unit", "BoqTotal" };

	public tblSubActivityArrayList() {

	}

	public tblSubActivityArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblSubActivity tbl = new tblSubActivity();
			tbl.UpdateValuesFromDB(rs);
			this.add(tbl);
		}
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}
	
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		writeDataToSQLite();
	}
	public void writeDataToSQLite() {
		for (tblSubActivity tt : this) {
			tt.insertValues(_SQLiteDatabase);
		}
	}
	/**
	 * Loads every row only to read the count; isAnyDataAvailable gets the same answer with a COUNT
	 * query.
	 */
	public boolean isAnyDataAvailable_selectQuery()
    {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

		cursor.moveToFirst();
		
		int count = cursor.getCount();
		
		// make sure to close the cursor
		cursor.close();

		return (count>0);
    }
	public void querySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblSubActivity tt = tblSubActivity.cursorToTable(cursor);
			this.add(tt);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	
	/**
	 * SubActID is the primary key, so this adds at most one entry.
	 */
	public void GetSingleRec(int SubActID) 
	{
		String condition = " SubActID=" + SubActID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblSubActivity tt = tblSubActivity.cursorToTable(cursor);
			this.add(tt);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}

	public void GetBoqUnit(int SubActID) {

		String condition = " SubActID=" + SubActID;
	}		
		
	/**
	 * condition is pasted as raw SQL into the WHERE clause of a subquery on tblActivityRegister,
	 * so it must be a valid expression over that table's columns. Each result's name becomes a
	 * label that joins package, activity and sub-activity, for example "Civil: Walls: Plaster".
	 * The inner joins drop sub-activities that lack a matching activity or package. SQLite
	 * resolves ORDER BY SubActName to that alias, so the results sort by the full label.
	 */
	public void GetFlats(String condition)
	{
		String qry = "SELECT SubActID, L3.ActivityID, (L1.PackageName || ': ' || L2.Activity || ': ' || L3.SubActName) As SubActName, Unit, Description";
		qry = qry + " FROM tblSubActivity L3";
		qry = qry + " INNER JOIN tblActivity L2 ON L2.ActivityID=L3.ActivityID";
		qry = qry + " INNER JOIN tblPackage L1 ON L1.PackageID=L2.PackageID";
		
		qry = qry + " WHERE L3.SubActID IN";
		qry = qry + " (SELECT Distinct SubActivityID FROM tblActivityRegister " + " WHERE " + condition+")";
		
		qry = qry + " ORDER BY SubActName";
		

		Cursor cursor = _SQLiteDatabase.rawQuery(qry, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblSubActivity tt = tblSubActivity.cursorToTable(cursor);
			this.add(tt);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	/**
	 * Adds every sub-activity whose ActivityID equals the argument, in the order the query returns
	 * them.
	 */
	public void getSubTradeItems(Context context, int ActivityID) throws SQLException
	{
		String whereClause = "ActivityID=" + ActivityID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblSubActivity tt = tblSubActivity.cursorToTable(cursor);
			this.add(tt);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	/**
	 * Returns the names in the order the query yields them, keeping duplicates and nulls; this
	 * list object is not changed.
	 */
	public ArrayList<String> queryGetAllGroupNamesList() 
	{
		ArrayList<String> items = new ArrayList<>();
		String[] columns = new String[] { "SubActName" };
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, columns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String s_ = cursor.getString(cursor.getColumnIndex("SubActName"));
			items.add(s_);
			cursor.moveToNext();
		}
		
		cursor.close();		
		return (items);
		
	}
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

    /**
     * COUNT without GROUP BY returns exactly one row, so the isAfterLast branch runs whenever the
     * query succeeds; the cursor is closed on both return paths.
     */
    public boolean isAnyDataAvailable()
    {
        String qrySELECT = "SELECT";
        String qryWhere = "";

        String qryCount = qrySELECT + " COUNT(SubActID) AS nSubItmIDs FROM " + TABLE_NAME + qryWhere;
        Cursor cursor = _SQLiteDatabase.rawQuery(qryCount, null);
        cursor.moveToFirst();

        if(!cursor.isAfterLast())
        {
            long nSubItmIDs = cursor.getLong(cursor.getColumnIndex("nSubItmIDs"));
            if(nSubItmIDs>0)
            {
                cursor.close();
                return true;
            }
        }

        cursor.close();
        return false;
    }
}
