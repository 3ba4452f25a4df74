/*
 * Represents one audit-trail snapshot of a tblWpWorkSub row, stored in its own SQLite table
 * tblWpWorkSubAuditTrail with an extra Audit_ID column. It reuses the parent's fields and
 * overrides ResultSet loading, insert and ContentValues building so they target this table and
 * carry Audit_ID. A snapshot is built from a live row plus the next audit id, from a JDBC
 * ResultSet, or from a Cursor through cursorToTable. The Modified and NewRec flags it is given
 * decide whether the list class later selects it as pending.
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

public class tblWpWorkSubAuditTrail  extends tblWpWorkSub{
	
	public static final String TABLE_NAME="tblWpWorkSubAuditTrail";
	

	/**
	 * Audit sequence number, kept apart from InternalID, which is the table's autoincrement key.
	 */
	public int Audit_ID = 0;
	
	public tblWpWorkSubAuditTrail( ) 
	{ 
		super();
	}
	

	/**
	 * Takes the next audit id from QCHelper through db, so db must already be open. NewRec 'Yes'
	 * with Modified blank makes the snapshot match the list's NewRec='Yes' selection for upload.
	 * InternalID is copied, but getContentValues leaves it out, so an inserted snapshot gets a new
	 * InternalID from the autoincrement column.
	 */
	public tblWpWorkSubAuditTrail( tblWpWorkSub tblWpSub, SQLiteDatabase db ) throws SQLException
	{ 
		super();
		this.Audit_ID = QCHelper.GetNextAuditId_WpSub(db);
		this.InternalID = tblWpSub.InternalID;
		this.MainID = tblWpSub.MainID;
		this.InspID = tblWpSub.InspID;
		this.PrjID = tblWpSub.PrjID;
		this.TabID = tblWpSub.TabID;
		this.Cycle = tblWpSub.Cycle;
		this.ChkdBy= tblWpSub.ChkdBy;
		
		this.ChkdDate = tblWpSub.ChkdDate;
		this.GroupID = tblWpSub.GroupID;
		this.ItemID = tblWpSub.ItemID;
		this.Specification = tblWpSub.Specification;
		this.Description = tblWpSub.Description;
		this.CurrentStatus = tblWpSub.CurrentStatus;
		this.Status_Cont = tblWpSub.Status_Cont;
		this.Status_Client = tblWpSub.Status_Client;			
		
		this.Modified = "";
		this.NewRec = "Yes";
	}


	/**
	 * Loads a downloaded audit row, including its Audit_ID. Both flags are blanked, so rows that
	 * came from the ResultSet are not picked up as new for upload.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		//Assign values from Resultset to local object
		
		this.Audit_ID     			  			= 	rs.getInt("Audit_ID");
		this.InternalID                     	=   rs.getInt("InternalID");		
		this.MainID                     	 	=   rs.getInt("MainID");		
		this.InspID                     	=   rs.getInt("InspID");
		this.PrjID                     	 	=   rs.getInt("PrjID");
		this.TabID                     	 	=   rs.getInt("TabID");
		this.Cycle                     	 	=   rs.getInt("Cycle");
		this.ChkdBy                     	=   rs.getInt("ChkdBy");
		
		this.ChkdDate                     	=   rs.getString("ChkdDate");
		this.GroupID                     	=   rs.getInt("GroupID");
		this.ItemID            	 			= 	rs.getInt("ItemID");
		this.Specification            	 	= 	rs.getString("Specification");
		this.Description            	 	= 	rs.getString("Description");
		this.CurrentStatus            	 	= 	rs.getString("CurrentStatus");
		this.Status_Cont            	 	= 	rs.getString("Status_Cont");
		this.Status_Client            	 	= 	rs.getString("Status_Client");

		this.Modified=""; 
	    this.NewRec="";
        
	}


	/**
	 * Lists every column with its SQL type, lets QCHelper build the statement, then runs it.
	 * InternalID is the only key and autoincrements, so inserts never supply it. These names must
	 * match the keys in getContentValues and the reads in cursorToTable.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		ArrayList<QCDBColumn> cols =new ArrayList<QCDBColumn>();
		
		cols.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("Audit_ID", "INTEGER"));
		cols.add(new QCDBColumn("MainID", "INTEGER"));
		cols.add(new QCDBColumn("InspID", "INTEGER"));
		cols.add(new QCDBColumn("PrjID", "INTEGER"));
		cols.add(new QCDBColumn("TabID", "INTEGER"));
		cols.add(new QCDBColumn("Cycle", "INTEGER"));
		cols.add(new QCDBColumn("ChkdBy", "INTEGER"));
		cols.add(new QCDBColumn("ChkdDate", "TEXT"));
		cols.add(new QCDBColumn("GroupID", "INTEGER"));
		cols.add(new QCDBColumn("ItemID", "INTEGER"));
		
		cols.add(new QCDBColumn("Specification", "TEXT"));
		cols.add(new QCDBColumn("Description", "TEXT"));
		cols.add(new QCDBColumn("CurrentStatus", "TEXT"));
		cols.add(new QCDBColumn("Status_Cont", "TEXT"));
		cols.add(new QCDBColumn("Status_Client", "TEXT"));
		
		cols.add(new QCDBColumn("Modified", "TEXT"));
		cols.add(new QCDBColumn("NewRec", "TEXT"));
		
		

	    String sQry = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		_SQLiteDatabase.execSQL(sQry);
	}



	
	/**
	 * Insert into SQLite Database
	 */
	@Override
	public void insertValues(SQLiteDatabase db){
		// Writes into the audit table rather than the parent's, using the Audit_ID-bearing values
		// from the overridden getContentValues.
		db.insert(TABLE_NAME, null, getContentValues());
	}


	/**
	 * Matches on Audit_ID, not InternalID, so every row carrying that audit id has its NewRec
	 * cleared.
	 */
	public void updateNewRecordsToBlank(SQLiteDatabase db, int auditId) {
    	ContentValues cv = new ContentValues();
    	cv.put("NewRec", "");
    	
    	db.update(TABLE_NAME, cv, "Audit_ID=" + auditId, null);
	}	
	
	/**
	 * Puts every column except InternalID and leaves that key to the table's autoincrement.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
    
		cv.put("Audit_ID", Audit_ID);
		cv.put("MainID", MainID);
		cv.put("InspID", InspID);
		cv.put("PrjID", PrjID);
		cv.put("TabID", TabID);
    
		
		cv.put("Cycle", Cycle);
		cv.put("ChkdBy", ChkdBy);
		cv.put("ChkdDate", ChkdDate);
		cv.put("GroupID", GroupID);
		cv.put("ItemID", ItemID);
		cv.put("Specification", Specification);
		
		cv.put("Description", Description);
		cv.put("CurrentStatus", CurrentStatus);
		cv.put("Status_Cont", Status_Cont);
		cv.put("Status_Client", Status_Client);
		
		cv.put("Modified", Modified);
		cv.put("NewRec", NewRec);
		
		return cv;
	}
	
	
	/**
	 * Select DataBaseCursor data to your application table (tblWpWorkSubAuditTrail in this case)
	 */
	public static tblWpWorkSubAuditTrail cursorToTable(Cursor cursor) {
		// The cursor must carry every column read below, because getColumnIndex returns -1 for a
		// missing name. Queries with a null projection, as in the list class, satisfy this.
		tblWpWorkSubAuditTrail table = new tblWpWorkSubAuditTrail();
		
		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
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
		
	    return table;
	}	
}
