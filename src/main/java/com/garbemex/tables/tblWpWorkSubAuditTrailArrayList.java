/*
 * Holds audit-trail snapshots in a list and runs their SQLite work on the tblWpWorkSubAuditTrail
 * table through a handle that open() must set first. addAuditTrial writes a snapshot of a live
 * tblWpWorkSub row straight to the table. ResultSet loading followed by writeDataToSQLite copies
 * downloaded rows in, and the query methods append matching rows to the list. MarkAsUploaded
 * clears a row's pending flag, and deleteAllData empties the table.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblWpWorkSubAuditTrailArrayList extends ArrayList<tblWpWorkSubAuditTrail> 
{

	public static final String TABLE_NAME = tblWpWorkSubAuditTrail.TABLE_NAME;
	 private  QCSQLiteDB _SQLiteDB=null;
	 private  SQLiteDatabase _SQLiteDatabase =null;
		


	public tblWpWorkSubAuditTrailArrayList( ) {
		
	}   	
	
	public tblWpWorkSubAuditTrailArrayList(Context context) {
		 _SQLiteDB = new QCSQLiteDB(context);
	}   	
	

	
	/**
	 * Inserts the snapshot without adding it to this list. The snapshot constructor reads the next
	 * audit id from the same handle, so open() must run first.
	 */
	public void addAuditTrial(tblWpWorkSub wpwvo) throws SQLException {
		tblWpWorkSubAuditTrail at = new tblWpWorkSubAuditTrail(wpwvo,_SQLiteDatabase);
		at.insertValues(_SQLiteDatabase);
	}

	
	 public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblWpWorkSubAuditTrail at = new tblWpWorkSubAuditTrail();
			at.UpdateValuesFromDB(rs);
			this.add(at);
		}
	 }	
	 
		/**
		 * Static and given its own handle, so it works without an opened list. It considers only
		 * the active project's rows and yields 0 when the cursor has no row.
		 */
		public static int GetAuditIdMax(SQLiteDatabase dbs)
		{
			String sSelect  = " WHERE PrjID=" +  QCHelper.ActiveProject.PID ;
			String sQry = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME +  sSelect;
			
			Cursor cursor = dbs.rawQuery(sQry, null);
	    	int AID=0;
	    	
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) 
	        {
	        	AID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
	        	break;
	        }
	        // Make sure to close the cursor
	        cursor.close();
		    return AID;
		}	 
	 

		/**
		 * Open SQLite Database with Writeable Mode
		 * 
		 * @throws SQLException
		 */
		public void open() throws SQLException {
			_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
		}
		
		
		  public void close() {
			  _SQLiteDB.close();
		  }
		
	  
		
		  /**
		   * Refresh SQLite Database tblWpWorkSubAuditTrail with live ResultSet
		   * @param rs
		   * @throws SQLException
		   */
		public void ExportDBDataToSQLite(ResultSet rs) throws SQLException{
			//Update All values in arraylist
	    	this.UpdateValuesFromDB(rs);
	    	//Write all data to database
	    	this.writeDataToSQLite();
		}	
		

		  public void writeDataToSQLite(){
			  
			  for (tblWpWorkSubAuditTrail am : this) {
				  am.insertValues(_SQLiteDatabase);
			  }// End For
			  
		}		 // End writeDataToSQLite	 
		
		
		public void querySelectAll() {
			Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWpWorkSubAuditTrail wpwvo = tblWpWorkSubAuditTrail.cursorToTable(cursor);
				add(wpwvo);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		}	
		
		
		public void QuerySelectAllNewRecordsAreYes() {
			String sSelect  = "NewRec='Yes'";
			Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, sSelect, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWpWorkSubAuditTrail wpwvo = tblWpWorkSubAuditTrail.cursorToTable(cursor);
				add(wpwvo);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		}		
		
		/**
		 * Returns the latest audit id for the row's project, tab and inspection together. For
		 * PrjID 2, TabID 5 and InspID 11, it gives the largest Audit_ID among rows holding all
		 * three values.
		 */
		public int queryGetAuditTrailIdLatest(tblWpWorkSub wpwvo)
		{
			String sSelect  = " WHERE PrjID=" +  wpwvo.PrjID ;
			sSelect = sSelect + " AND TabID=" +   wpwvo.TabID ;
			sSelect = sSelect + " AND InspID=" +   wpwvo.InspID ;

			String sQry = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME +  sSelect;
			
	        Cursor cursor = ( _SQLiteDatabase).rawQuery(sQry, null);
	    	int InspID=0;
			
	        cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	        	InspID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
	        	break;
	        }
	        // Make sure to close the cursor
	        cursor.close();
		    return InspID;
		}	
		
		
		
		
		public void deleteAllData(){
			// A null where clause removes every row, unlike the sub-table list, which keeps rows
			// still pending.
			_SQLiteDatabase.delete(TABLE_NAME, null, null);
		}	 
		
		
		/**
		 * Only NewRec changes, to 'N', which takes the row out of the NewRec='Yes' selection.
		 * Update errors are printed and swallowed.
		 */
		public void MarkAsUploaded(int internalId){
			ContentValues cv = new ContentValues();
			cv.put("NewRec", "N");
			try
			{ 
				String sWhere ="InternalID=" + internalId; 
				_SQLiteDatabase.update(TABLE_NAME, cv, sWhere, null);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}		 
		
		
		
}
