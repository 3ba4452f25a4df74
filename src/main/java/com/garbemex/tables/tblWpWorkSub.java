package com.garbemex.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One row of tblWpWorkSub held in memory: a work permit's checklist item, with the columns and
 * fields of tblWdcWorkSub in a table of its own.
 */
public class tblWpWorkSub extends tblWdcWorkSub
{
	public static final String TABLE_NAME="tblWpWorkSub";

	public static void createTableIfDoesNotExist(SQLiteDatabase pSQLiteDatabase)
	{
		createTableIfDoesNotExist(pSQLiteDatabase, TABLE_NAME);
	}

	@Override
	protected String getTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * Returns null when no row matches. With several matches, only the first row is returned.
	 */
	public static tblWpWorkSub querySelectForItemIDAndLevelIds(SQLiteDatabase pSQLiteDatabase,int pItemID)
	{
		Cursor cursor = pSQLiteDatabase.query(TABLE_NAME,null, getWhereConditionWithItemIDandLevelIds(pItemID), null, null, null,null);
		tblWpWorkSub lWpSubItem=null;
		cursor.moveToFirst();
		if(!cursor.isAfterLast())
		{
			lWpSubItem=tblWpWorkSub.cursorToTable(cursor);
			lWpSubItem.isExiting=true;
		}
		cursor.close();
		return lWpSubItem;
	}

	public static tblWpWorkSub cursorToTable(Cursor cursor)
	{
		return cursorToTable(cursor, new tblWpWorkSub());
	}
}
