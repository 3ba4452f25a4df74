package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of tblLevel2 rows that also wraps the local table. open() must run before any database
 * method.
 */
public class tblLevel2ArrayList extends ArrayList<tblLevel2> {
	
	public static final String TABLE_NAME = "tblLevel2";
	
	//this is to do database operations
	private QCSQLiteDB _SQLiteDB = null;
	
	//it is used to write data to the sqlite.
	private SQLiteDatabase _SQLiteDatabase = null;

	private String[] _AllColumns = {
			"PrimaryKey", 
			"level2ID",
			"level1ID",
			"level2Name"};

	public tblLevel2ArrayList(){
		
	}
	public tblLevel2ArrayList(Context _context) {
		_SQLiteDB = new QCSQLiteDB(_context);
 	}
	
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException {
		while (rSet.next()) {
			tblLevel2 tblData = new tblLevel2();
			tblData.UpdateValuesFromDB(rSet);
			add(tblData);
		}
	}

	public void open() throws SQLException {
	    // call the DBOpenHelper class to create a database and open it for writing operations.
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rSet) throws SQLException{
		UpdateValuesFromDB(rSet);
		//write all data to the SQLite
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		//using for loop write data to the SQLite
		for (tblLevel2 tblData :this) {
 			tblData.insertValues(_SQLiteDatabase);
 		}
	}
	
	//get the cursor from the table tblLevel2
	public void querySelectAll() {
  		// Sorted by name. SQLite column names ignore case, so Level2Name here matches the
  		// level2Name column.
  		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				_AllColumns, 
				null,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				"Level2Name"); 
 		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
 			tblLevel2 modData = tblLevel2.cursorToTable(cursor);
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}
	
	//using parent id, this will fill the child item array list.
	public void QueryWithParentID(long ParentID) {
		
		// Appends the level-2 rows whose parent is the given level-1 id, in table order.
		String whereClause = "Level1ID" + "=" + ParentID;
 		
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				_AllColumns, 
				whereClause,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//FIRST MOVE TO FIRST modData
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			//GET A SINGLE ROW FROM CURSOR
			tblLevel2 modData = tblLevel2.cursorToTable(cursor);

			//ADD IT TO OUR COLLECTION
			add(modData);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
	}		

	
	//return the level id using level 2 name
	public int GetLevelID(String levelName) {
		// The name is a bound argument, so quotes in it need no escaping.
		String whereClause = "Level2Name" + "=?";
		
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
 				null, 		//ALL COLUMNS
 				whereClause, 	
				new String[] {String.valueOf(levelName)}, 
				null, 
				null, 
				null); 

		//FIRST MOVE TO FIRST groupData
		cursor.moveToFirst();
		
		int levelid = 0;
		// If several rows share the name, the last one's id is returned. With no match the result
		// is 0.
		while (!cursor.isAfterLast()) {
			tblLevel2 tblData = tblLevel2.cursorToTable(cursor);
			levelid = (int)tblData.level2ID;
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return levelid;
		
	}

	//Return tblLevel2
	public tblLevel2 GetSingleRec(int level_id) {
		
		String whereClause = "Level2ID" + "=" + level_id;
		
		// With no match, a new default tblLevel2 is returned rather than null.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
 				null, 		//ALL COLUMNS
 				whereClause, 	
				null, 
				null, 
				null, 
				null); 
		
		//FIRST MOVE TO FIRST groupData
		cursor.moveToFirst();
		tblLevel2 tblData = new tblLevel2();
		
		while (!cursor.isAfterLast()) {
			tblData = tblLevel2.cursorToTable(cursor);
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return tblData;
	}	
	
	//return the level 2 name matching the given condition
	public String GetLevelName(String Condition) {
		// Condition is raw SQL used as the selection. With null, every row is read and the last
		// row's name is returned; "" when nothing matches.
		Cursor cursor = _SQLiteDatabase.query(
				TABLE_NAME, 
				_AllColumns, 
				Condition,	//selection criteria
				null, 	//selection args
				null, 	//group by
				null, 	//having
				null); 
		
		//Get First Result
		cursor.moveToFirst();
		String level_name = "";
		while (!cursor.isAfterLast()) {
			tblLevel2 mainData = tblLevel2.cursorToTable(cursor);	
			level_name = mainData.level2Name;
			cursor.moveToNext();
		}
		
		//Make Sure to Close Cursor
		cursor.close();
		
		return level_name;
		
	}	

 	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}


}
