/*
 * Represents one row of the tblQaWorkSubCustomer SQLite table as public fields and converts it
 * between a JDBC ResultSet, a ContentValues map and an Android Cursor. UpdateValuesFromDB fills a
 * record from the server result set and resets the local flags. getContentValues supplies the
 * values for both insertValues and updateValues, and cursorToTable rebuilds a record when rows are
 * read back. updateValues finds its target row by InternalID once one is known, and otherwise by
 * MainID, InspID, TabID and PrjID together.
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

public class tblQaWorkSubCustomer {

	public static final String TABLE_NAME = "tblQaWorkSubCustomer";
	// Data
	public int InternalID = 0;
	public int MainID = 0;
	public int InspID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public String ChkdDate = null;
	public int ChkdBy = 0;
	public int GroupID = 0;
	public int ItemID = 0;
	public String CurrentStatus = "";
	public String Status_Cont = "";
	public String Status_Client = "";
	
	/**
	 * The list class compares these flag strings literally: 'Yes' marks a pending change, while
	 * 'N' or an empty string marks an unchanged row.
	 */
	public String Modified = "";
	public String NewRec = "";
	/**
	 * Defaults to 'No', and the upload selections pick only rows where it is 'Yes'.
	 */
	public String Confirmed = "No";
	/**
	 * The query helpers set this to true when a record is read from an existing row, and it is
	 * never written to the table.
	 */
	public boolean isExiting = false;	
	public String Specification = "";
	public String Description = "";
	public int Cycle = 0;

	
    
	/**
	 * Column names must match the server result set. A missing column makes the getter throw
	 * SQLException, leaving the fields read before it already set.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		InternalID = rs.getInt("InternalID");
		MainID = rs.getInt("MainID");
		InspID = rs.getInt("InspID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Cycle = rs.getInt("Cycle");
		ChkdBy = rs.getInt("ChkdBy");
		ChkdDate = rs.getString("ChkdDate");
		GroupID = rs.getInt("GroupID");
		ItemID = rs.getInt("ItemID");
		Specification = rs.getString("Specification");
		Description = rs.getString("Description");		
		CurrentStatus = rs.getString("CurrentStatus");
		Status_Cont = rs.getString("Status_Cont");
		Status_Client = rs.getString("Status_Client");
		
		// Imported rows get empty flags and Confirmed 'No', which matches the second pattern that
		// deleteAllData removes.
		Modified = "";
		NewRec = "";
		Confirmed = "No";
	}
	
	/* SQLite Table Creation*/
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> TableColumns = new ArrayList<QCDBColumn>();
		TableColumns.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		TableColumns.add(new QCDBColumn("MainID","INTEGER"));
		TableColumns.add(new QCDBColumn("InspID","INTEGER"));
		TableColumns.add(new QCDBColumn("PrjID","INTEGER"));
		TableColumns.add(new QCDBColumn("TabID","INTEGER"));
		TableColumns.add(new QCDBColumn("Cycle","INTEGER"));
		TableColumns.add(new QCDBColumn("ChkdBy","INTEGER"));
		TableColumns.add(new QCDBColumn("ChkdDate","TEXT"));
		TableColumns.add(new QCDBColumn("GroupID","INTEGER"));
		TableColumns.add(new QCDBColumn("ItemID","INTEGER"));
		TableColumns.add(new QCDBColumn("Specification","TEXT"));
		TableColumns.add(new QCDBColumn("Description","TEXT"));
		TableColumns.add(new QCDBColumn("CurrentStatus","TEXT"));
		TableColumns.add(new QCDBColumn("Status_Cont","TEXT"));
		TableColumns.add(new QCDBColumn("Status_Client","TEXT"));
		TableColumns.add(new QCDBColumn("Modified","TEXT"));
		TableColumns.add(new QCDBColumn("NewRec","TEXT"));
		TableColumns.add(new QCDBColumn("Confirmed","TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, TableColumns));
	}	
	
	/* SQLite Calls Starts*/
	public void insertValues(SQLiteDatabase _SQLiteDatabase){
		 // getContentValues leaves out InternalID, so SQLite assigns a new key on every insert.
		 _SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}
	
	public void updateValues(SQLiteDatabase _SQLiteDatabase){
		 // Writes every stored column, not only the changed ones, to the row that
		 // getWhereCondition selects.
		 _SQLiteDatabase.update(TABLE_NAME, getContentValues(), getWhereCondition(), null);	 
	}
	
	private String getWhereCondition(){
		// For example, InternalID 0 with MainID 5, InspID 2, TabID 1 and PrjID 3 gives "MainID=5
		// And InspID=2 And TabID=1 And PrjID=3", while InternalID 12 gives "InternalID=12".
		return  InternalID == 0 ? "MainID=" + MainID + " And InspID=" + InspID + " And TabID=" + TabID + " And PrjID=" + PrjID : "InternalID=" + InternalID;
			 
	}
	
	public static tblQaWorkSubCustomer querySelectForItemIDAndLevelIds(SQLiteDatabase _SQLiteDatabase, int ItemID){
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, getWhereConditionWithItemIDandLevelIds(ItemID), null, null, null, null);
		cursor.moveToFirst();
		tblQaWorkSubCustomer result = null;
		// Only the first matching row is used, and with no match the method returns null.
		if (!cursor.isAfterLast()) {
			tblQaWorkSubCustomer table = tblQaWorkSubCustomer.cursorToTable(cursor);
			result = table;
			result.isExiting = true;
		}
		// make sure to close the cursor
		cursor.close();
		return result;
	}
	
	/**
	 * The table holds no level columns, so only ItemID is matched.
	 */
	private static String getWhereConditionWithItemIDandLevelIds(int ItemID){
		 return "ItemID=" + ItemID;
		 
	}

	/**
	 * isExiting is not stored, and InternalID is skipped so an update never overwrites the key.
	 */
	public ContentValues getContentValues(){
		ContentValues initialValues = new ContentValues();
		initialValues.put("MainID", MainID);
		initialValues.put("InspID", InspID);
		initialValues.put("PrjID", PrjID);
		initialValues.put("TabID", TabID);
		initialValues.put("Cycle", Cycle);
		initialValues.put("ChkdBy", ChkdBy);
		initialValues.put("ChkdDate", ChkdDate);
		initialValues.put("GroupID", GroupID);
		initialValues.put("ItemID", ItemID);
		initialValues.put("Specification", Specification);
		initialValues.put("Description", Description);
		initialValues.put("CurrentStatus", CurrentStatus);
		initialValues.put("Status_Cont", Status_Cont);
		initialValues.put("Status_Client", Status_Client);
		initialValues.put("Modified", Modified);
		initialValues.put("NewRec", NewRec);
		initialValues.put("Confirmed", Confirmed);
		return initialValues;
	}
	
	public static tblQaWorkSubCustomer cursorToTable(Cursor cursor) {
		tblQaWorkSubCustomer table = new tblQaWorkSubCustomer();
		try{
			// For a missing column getColumnIndex returns -1, and the getter then throws. The
			// catch returns the record with the fields set up to that point and defaults for the
			// rest.
			table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
			table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
			table.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
			table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
			table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
			table.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
			table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
			table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
			table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
			table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
			table.Specification = cursor.getString(cursor.getColumnIndex("Specification"));
			table.Description = cursor.getString(cursor.getColumnIndex("Description"));
			table.CurrentStatus = cursor.getString(cursor.getColumnIndex("CurrentStatus"));
			table.Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
			table.Status_Client = cursor.getString(cursor.getColumnIndex("Status_Client"));
			table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
			table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
			table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return table;
	}	
	/* SQLite calls end*/

}
