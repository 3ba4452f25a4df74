/*
 * Maps one row of the tblWdcWorkSub SQLite table to public fields and back. Rows come in from a
 * JDBC ResultSet or an Android Cursor. They go out through getContentValues for insert or update,
 * which pick their table through the overridable getTableName. Modified, NewRec and Confirmed act
 * as local flags: rows read from a ResultSet start with both flags blank and Confirmed set to No,
 * while rows read from a Cursor keep whatever the table holds. The protected overloads let a
 * subclass reuse the schema and column reading with its own table name and instance.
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

public class tblWdcWorkSub
{
	/**
	 * Shared by the static queries here, while insert and update go through getTableName so a
	 * subclass can send them to its own table.
	 */
	public static final String TABLE_NAME="tblWdcWorkSub";
	
	/**
	 * Zero means the object was not read from the table; getWhereCondition then falls back to the
	 * four-column key.
	 */
	public int InternalID=0;
	public int MainID=0;
	public int InspID=0;		
	public int PrjID=0;
	public int TabID=0;
	public String ChkdDate=null;
	public int ChkdBy=0;
	public int GroupID=0;
	public int ItemID=0;
	public String CurrentStatus="";
	public String Status_Cont="";
	public String Status_Client="";
	public String Modified="";
	public String NewRec="";
	/**
	 * Defaults to No, the same value MarkAsUploaded writes and deleteAllData looks for.
	 */
	public String Confirmed="No";
	/**
	 * Set true only when the object was filled from an existing table row by a lookup; a new
	 * object starts false.
	 */
	public boolean isExiting=false;
	public String Specification="";
	public String Description="";
	public int Cycle=0;	
	
	/**
	 * Reads the current row of a JDBC result set without moving it, so the caller drives next().
	 * The three flag fields are reset rather than read, so the row enters the local table as
	 * neither modified nor new.
	 */
	public void UpdateValuesFromDB(ResultSet pRs) throws SQLException
	{
		InternalID=pRs.getInt("InternalID");
		MainID=pRs.getInt("MainID");
		InspID=pRs.getInt("InspID");		
		PrjID=pRs.getInt("PrjID");
		TabID=pRs.getInt("TabID");
		Cycle=pRs.getInt("Cycle");	
		ChkdBy=pRs.getInt("ChkdBy");		
		ChkdDate=pRs.getString("ChkdDate");
		GroupID=pRs.getInt("GroupID");
		ItemID=pRs.getInt("ItemID");
		Specification=pRs.getString("Specification");
		Description=pRs.getString("Description");
		CurrentStatus=pRs.getString("CurrentStatus");
		Status_Cont=pRs.getString("Status_Cont");
		Status_Client=pRs.getString("Status_Client");
		Modified="";
		NewRec="";
		Confirmed="No";
	}	
	public static void createTableIfDoesNotExist(SQLiteDatabase pSQLiteDatabase)
	{
		createTableIfDoesNotExist(pSQLiteDatabase, TABLE_NAME);
	}

	/** The same columns serve tblWpWorkSub. */
	protected static void createTableIfDoesNotExist(SQLiteDatabase pSQLiteDatabase, String tableName)
	{
	
		// Column order here has no effect on reading, since cursorToTable looks up each column by
		// name.
		ArrayList<QCDBColumn> colList=new ArrayList<QCDBColumn>();
		// getContentValues leaves InternalID out, so SQLite assigns it on insert.
		colList.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		colList.add(new QCDBColumn("MainID","INTEGER"));
		colList.add(new QCDBColumn("InspID","INTEGER"));	
		colList.add(new QCDBColumn("PrjID","INTEGER"));	
		colList.add(new QCDBColumn("TabID","INTEGER"));
		colList.add(new QCDBColumn("Cycle","INTEGER"));	
		colList.add(new QCDBColumn("ChkdBy","INTEGER"));
		colList.add(new QCDBColumn("ChkdDate","TEXT"));
		colList.add(new QCDBColumn("GroupID","INTEGER"));
		colList.add(new QCDBColumn("ItemID","INTEGER"));		
		colList.add(new QCDBColumn("Specification","TEXT"));
		colList.add(new QCDBColumn("Description","TEXT"));
		colList.add(new QCDBColumn("CurrentStatus","TEXT"));
		colList.add(new QCDBColumn("Status_Cont","TEXT"));
		colList.add(new QCDBColumn("Status_Client","TEXT"));
		colList.add(new QCDBColumn("Modified","TEXT"));
		colList.add(new QCDBColumn("NewRec","TEXT"));
		colList.add(new QCDBColumn("Confirmed","TEXT"));		
				
		pSQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(tableName, colList));
	
	}
	
	public void insertValues(SQLiteDatabase pSQLiteDatabase)
	{
		// Writes every column but InternalID, so each call adds a new row even for an object read
		// from an existing one.
		pSQLiteDatabase.insert(getTableName(), null, getContentValues());
	}	
	
	public void updateValues(SQLiteDatabase pSQLiteDatabase)
	{
		// Rewrites every column but InternalID on the rows that getWhereCondition matches; with
		// InternalID zero, that can be several rows sharing the same four key values.
		pSQLiteDatabase.update(getTableName(), getContentValues(), getWhereCondition(), null);
	}	

	protected String getTableName()
	{
		return TABLE_NAME;
	}
	
	public static tblWdcWorkSub querySelectForItemIDAndLevelIds(SQLiteDatabase pSQLiteDatabase,int pItemID)
	{
		// Only the first matching row is used, and with none the result is null, so callers must
		// check it before use.
		Cursor cursor = pSQLiteDatabase.query(TABLE_NAME,null, getWhereConditionWithItemIDandLevelIds(pItemID), null, null, null,null);
		tblWdcWorkSub lQaSubItem=null;
		cursor.moveToFirst();			
	    if(!cursor.isAfterLast()) 
	    {
	    	lQaSubItem=tblWdcWorkSub.cursorToTable(cursor);
	    	lQaSubItem.isExiting=true;
	    };		      	  	    	    	
		cursor.close();		
		return lQaSubItem;  	  
	}	

	private String getWhereCondition()
	{
		// For example, InternalID 0 with MainID 5, InspID 2, TabID 1 and PrjID 9 gives "MainID=5
		// And InspID=2 And TabID=1 And PrjID=9", while InternalID 17 gives "InternalID=17".
		return (InternalID==0)?
				"MainID=" + MainID + " And InspID=" + InspID  + " And TabID=" + TabID  + " And PrjID=" + PrjID:
				"InternalID=" + InternalID;
	}
	
	/**
	 * The table holds no level columns, so only ItemID is matched.
	 */
	protected static String getWhereConditionWithItemIDandLevelIds(int itemID)
	{
		return 	"ItemID=" + itemID;
	}
		
	public  ContentValues getContentValues()
	{
		// Keys match the column names created by createTableIfDoesNotExist; a null ChkdDate is
		// stored as SQL NULL.
		ContentValues lValues=new ContentValues();
    	lValues.put("MainID", MainID); 	
    	lValues.put("InspID", InspID); 	
    	lValues.put("PrjID", PrjID);	    	
    	lValues.put("TabID", TabID); 
    	lValues.put("Cycle", Cycle);
    	lValues.put("ChkdBy", ChkdBy); 	
    	lValues.put("ChkdDate", ChkdDate); 	
    	lValues.put("GroupID", GroupID); 	    	
    	lValues.put("ItemID", ItemID); 
    	lValues.put("Specification", Specification);
    	lValues.put("Description", Description);
    	lValues.put("CurrentStatus", CurrentStatus); 
      	lValues.put("Status_Cont", Status_Cont);  	
      	lValues.put("Status_Client", Status_Client);
    	lValues.put("Modified", Modified);
    	lValues.put("NewRec", NewRec);  
    	lValues.put("Confirmed", Confirmed);   	    	
    	return lValues;
	}
	
	public static tblWdcWorkSub cursorToTable(Cursor cursor) 
	{		
		// Reads the cursor's current row; the caller positions the cursor and closes it.
		return cursorToTable(cursor, new tblWdcWorkSub());
	}

	/**
	 * Generic so a subclass can pass its own instance and get it back typed, filled from the same
	 * column names.
	 */
	protected static <T extends tblWdcWorkSub> T cursorToTable(Cursor cursor, T lQaSubItem) 
	{		
		try
		{
			lQaSubItem.InternalID= cursor.getInt(cursor.getColumnIndex("InternalID"));	
			lQaSubItem.MainID=cursor.getInt(cursor.getColumnIndex("MainID"));
			lQaSubItem.InspID=cursor.getInt(cursor.getColumnIndex("InspID"));					
			lQaSubItem.PrjID=cursor.getInt(cursor.getColumnIndex("PrjID"));					
			lQaSubItem.TabID=cursor.getInt(cursor.getColumnIndex("TabID"));
			lQaSubItem.Cycle=cursor.getInt(cursor.getColumnIndex("Cycle"));	
			lQaSubItem.ChkdBy= cursor.getInt(cursor.getColumnIndex("ChkdBy"));
			lQaSubItem.ChkdDate= cursor.getString(cursor.getColumnIndex("ChkdDate"));
			lQaSubItem.GroupID= cursor.getInt(cursor.getColumnIndex("GroupID"));
			lQaSubItem.ItemID= cursor.getInt(cursor.getColumnIndex("ItemID"));				
			lQaSubItem.Specification= cursor.getString(cursor.getColumnIndex("Specification"));				
			lQaSubItem.Description= cursor.getString(cursor.getColumnIndex("Description"));				
			lQaSubItem.CurrentStatus= cursor.getString(cursor.getColumnIndex("CurrentStatus"));
			lQaSubItem.Status_Cont= cursor.getString(cursor.getColumnIndex("Status_Cont"));
			lQaSubItem.Status_Client= cursor.getString(cursor.getColumnIndex("Status_Client"));			
			lQaSubItem.Modified= cursor.getString(cursor.getColumnIndex("Modified"));
			lQaSubItem.NewRec= cursor.getString(cursor.getColumnIndex("NewRec"));
			lQaSubItem.Confirmed= cursor.getString(cursor.getColumnIndex("Confirmed"));			
			
		}
		catch(Exception ex)
		{
			// A failed read, such as a missing column, is only printed; the object comes back with
			// the fields set up to that point and defaults for the rest.
			ex.printStackTrace();
		}
		return lQaSubItem;
	}
}
