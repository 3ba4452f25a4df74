/*
 * Holds one work record as public fields and moves it between a JDBC ResultSet, a local Android
 * SQLite table and ContentValues. UpdateValuesFromDB fills an instance from a server-side row,
 * cursorToTable fills one from a local row, and getContentValues supplies the values for both
 * insertValues and updateValues. CreateTableIfDoesNotExist has to have run on the database before
 * any read or write here, because every statement addresses TABLE_NAME by these column names.
 * Lookups by location take the level IDs from static fields of QCHelper instead of from the
 * instance.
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

public class tblWpWorkMain {

	/**
	 * tblWpWorkMainArrayList declares the same table name on its own, so renaming the table means
	 * changing both constants.
	 */
	public static final String TABLE_NAME = "tblWpWorkMain";
	
	/**
	 * Local autoincrement key, 0 on a fresh instance; while it is 0, getWhereCondition matches
	 * rows by MainID, PrjID and TabID instead.
	 */
	public int InternalID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int Level1ID = 0;	
	public int Level2ID = 0;
	public int Level3ID = 0;
	public int Level4ID = 0;
	public int Level5ID = 0;	
	public int Level6ID = 0;	
	public String Location1 = "";		
	public int RaisedBy = 0;
	public int ChkdBy = 0;
	/**
	 * Dates are kept as text; the list class sorts on datetime(ChkdDate), so ChkdDate needs a
	 * format SQLite's datetime() can parse, otherwise it yields NULL and such rows fall to the end
	 * of the descending order.
	 */
	public String OrigDate = null;		
	public String ChkdDate = null;	
	public String ExpDate = null;	
	public String CloseDate = null;	
	public int CategoryID = 0;
	public int GroupID = 0;
	
	public String Notes = "";	
	public int Contractor = 0;
	public String Status = "";		
	public String DwgNo = "";		
	public String WI_Spec = "";			
	public int IntimatedTo = 0;	
	
	/**
	 * Text flags for the upload cycle: the list class selects rows where Modified or NewRec is
	 * 'Yes' together with Confirmed 'Yes', MarkAsUploaded sets them to 'N', 'N' and 'No', and
	 * deleteAllData removes rows whose Modified and NewRec are both 'N' or both empty.
	 */
	public String Modified = "";		
	public String NewRec = "";	
	public String Confirmed = "";		
	public String Uploaded = "";		
	public String NextActionBy = "";		

	// Set when the record was loaded from the local database
	public boolean isExiting = false;
		
	public String ChkListItemName = "";
	public int Cycle = 0;
	
	/**
	 * Copies the row the ResultSet currently points at; the caller moves the cursor. Uploaded is
	 * not read and keeps its current value.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		this.InternalID = rs.getInt("InternalID");
		this.MainID = rs.getInt("MainID");
		this.PrjID = rs.getInt("PrjID");
		this.TabID = rs.getInt("TabID");
		this.Cycle = rs.getInt("Cycle");
		
		this.Level1ID = rs.getInt("Level1ID");		
		this.Level2ID = rs.getInt("Level2ID");
		this.Level3ID = rs.getInt("Level3ID");
		this.Level4ID = rs.getInt("Level4ID");
		this.Level5ID = rs.getInt("Level5ID");		
		this.Level6ID = rs.getInt("Level6ID");
		this.Location1 = rs.getString("Location1");		
		
		this.RaisedBy = rs.getInt("RaisedBy");
		this.ChkdBy= rs.getInt("ChkdBy");			
		
		this.OrigDate = rs.getString("OrigDate");	
		this.ChkdDate = rs.getString("ChkdDate");	
		this.ExpDate = rs.getString("ExpDate");	
		this.CloseDate = rs.getString("CloseDate");	
		
		this.CategoryID = rs.getInt("CategoryID");		
		this.GroupID= rs.getInt("GroupID");		
		
		this.Notes = rs.getString("Notes");					
		this.Contractor= rs.getInt("Contractor");
		this.Status = rs.getString("Status");				
		this.DwgNo = rs.getString("DwgNo");
		this.WI_Spec= rs.getString("WI_Spec");		
		
		this.IntimatedTo = rs.getInt("IntimatedTo");	
		this.NextActionBy = rs.getString("NextActionBy");	
		
		// A server row gets empty Modified and NewRec, so deleteAllData's second clause will
		// remove it, and Confirmed "No" keeps it out of every pending-upload query.
		this.Modified = "";
		this.NewRec = "";
		this.Confirmed = "No";
	}
	
	/**
	 * Column names here must match the ones getContentValues and cursorToTable use, or inserts
	 * fail on an unknown column and getColumnIndex returns -1 on reads. InternalID is the only key
	 * column.
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase db)
	{
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));			
		columns.add(new QCDBColumn("MainID", "INTEGER"));			
		columns.add(new QCDBColumn("PrjID", "INTEGER"));			
		columns.add(new QCDBColumn("TabID", "INTEGER"));			
		columns.add(new QCDBColumn("Cycle", "INTEGER"));	
		columns.add(new QCDBColumn("Level1ID", "INTEGER"));
		columns.add(new QCDBColumn("Level2ID", "INTEGER"));
		columns.add(new QCDBColumn("Level3ID", "INTEGER"));
		columns.add(new QCDBColumn("Level4ID", "INTEGER"));
		columns.add(new QCDBColumn("Level5ID", "INTEGER"));
		columns.add(new QCDBColumn("Level6ID", "INTEGER"));
		columns.add(new QCDBColumn("Location1", "TEXT"));		
		columns.add(new QCDBColumn("RaisedBy", "INTEGER"));	
		columns.add(new QCDBColumn("ChkdBy", "INTEGER"));	
		columns.add(new QCDBColumn("OrigDate", "TEXT"));	
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));	
		columns.add(new QCDBColumn("ExpDate", "TEXT"));	
		columns.add(new QCDBColumn("CloseDate", "TEXT"));	
		columns.add(new QCDBColumn("CategoryID", "INTEGER"));	
		columns.add(new QCDBColumn("GroupID", "INTEGER"));	
		columns.add(new QCDBColumn("Notes", "TEXT"));	
		columns.add(new QCDBColumn("Contractor", "INTEGER"));	
		columns.add(new QCDBColumn("Status", "TEXT"));	
		columns.add(new QCDBColumn("DwgNo", "TEXT"));	
		columns.add(new QCDBColumn("WI_Spec", "TEXT"));	
		columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));	
		
		columns.add(new QCDBColumn("Modified", "TEXT"));	
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("Confirmed", "TEXT"));
		columns.add(new QCDBColumn("Uploaded", "TEXT"));		
		columns.add(new QCDBColumn("NextActionBy", "TEXT"));	

					
		// QCHelper turns the name and column list into the SQL text; this method only supplies
		// them.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));	
	}
	
	public void insertValues(SQLiteDatabase db) {		
		// InternalID is not among the values, so SQLite assigns it; the row id that insert returns
		// is discarded, so this object's InternalID keeps its old value.
		db.insert(TABLE_NAME, null, getContentValues());
	}
	
	public void updateValues(SQLiteDatabase db) {			
		// When InternalID is 0 the condition matches on MainID, PrjID and TabID, so every row
		// sharing those three values is overwritten.
		db.update(TABLE_NAME, getContentValues(), getWhereCondition(), null);
	}
		
	/**
	 * Returns the first matching row flagged as loaded, or null when none matches. The level IDs
	 * come from the current selection in QCHelper, not from this record. The table holds no
	 * ItemID column, so itemID is not matched.
	 */
	public static tblWpWorkMain QuerySelectForItemIDAndLevelIds(SQLiteDatabase db, int itemID) {
				
		Cursor cursor = db.query(TABLE_NAME, null, getWhereConditionWithItemIDandLevelIds(itemID), null, null, null, null);
		
		// On an empty result moveToFirst fails and isAfterLast is true, so the loop body never
		// runs and null is returned.
		cursor.moveToFirst();	
		tblWpWorkMain emp = null;
		
		while (!cursor.isAfterLast()) {					
			emp = cursorToTable(cursor);
			emp.isExiting = true;
			// The break makes the loop act as a single if: only the first row is read.
			break;	
					
		}
		cursor.close();	
		
		return emp;
	}
	
	/**
	 * With InternalID 0, MainID 12, PrjID 3 and TabID 2 this gives "MainID=12 And PrjID=3 And
	 * TabID=2"; with InternalID 40 it gives "InternalID=40".
	 */
	private String getWhereCondition()	{
		String whereCondition = "";
		if (this.InternalID == 0) {
			whereCondition = "MainID=" + this.MainID +  " And PrjID=" + this.PrjID  +  " And TabID=" + this.TabID ;	
		} else {
			whereCondition = "InternalID=" + this.InternalID;	
		}
		
		return whereCondition;
	}
	
	/**
	 * All six levels must match exactly, zeros included, unlike the list class's helper, which
	 * leaves out levels that are 0 or below.
	 */
	private static String getWhereConditionWithItemIDandLevelIds(int itemID)	{			
		return "Level1ID=" + QCHelper.level1ID + 
				" AND Level2ID=" + QCHelper.Level2ID + 
				" AND Level3ID=" + QCHelper.Level3ID + 
				" AND Level4ID=" + QCHelper.Level4ID + 
				" AND Level5ID="  + QCHelper.Level5ID + 
				" AND Level6ID=" +  QCHelper.Level6ID;				
	}	
		
	/**
	 * InternalID is left out, so an insert gets a fresh key and an update never changes the key.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("MainID", MainID);
		cv.put("PrjID", PrjID);
		cv.put("TabID", TabID);
		cv.put("Cycle", Cycle);
		cv.put("Level1ID", Level1ID);
		cv.put("Level2ID", Level2ID);
		cv.put("Level3ID", Level3ID);
		cv.put("Level4ID", Level4ID);
		cv.put("Level5ID", Level5ID);
		cv.put("Level6ID", Level6ID);						
		cv.put("Location1", Location1);	
				
		cv.put("RaisedBy", RaisedBy);	
		cv.put("ChkdBy", ChkdBy);	
		cv.put("OrigDate", OrigDate);	
		cv.put("ChkdDate", ChkdDate);	
		cv.put("ExpDate", ExpDate);	
		cv.put("CloseDate", CloseDate);	
		
		cv.put("CategoryID", CategoryID);	
		cv.put("GroupID",  GroupID);
		
		cv.put("Notes", Notes);		 	
		cv.put("Contractor", Contractor);			
		cv.put("Status", Status);					
		cv.put("DwgNo", DwgNo);							
		cv.put("WI_Spec", WI_Spec);			
		cv.put("IntimatedTo", IntimatedTo);			
		
		cv.put("Modified", Modified);	
		cv.put("NewRec", NewRec);	
		cv.put("Confirmed", Confirmed);	
		cv.put("Uploaded", Uploaded);			
		cv.put("NextActionBy", NextActionBy);			
	
		return cv;
	}
	
	  /**
	   * Reads only the cursor's current row and does not advance it; isExiting is left false, and
	   * callers that load from the table set it themselves.
	   */
	  public static tblWpWorkMain cursorToTable(Cursor cursor) {
		  tblWpWorkMain em = new tblWpWorkMain();
		  em.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));	    
		  
		  em.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));	    
		  em.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));	    
		  em.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));	    
		  em.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));	    
		  
		  em.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));	    
		  em.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));	    
		  em.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));	    
		  em.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));	    
		  em.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));	    
		  em.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));	    
		  em.Location1 = cursor.getString(cursor.getColumnIndex("Location1"));	    
		  
		  em.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));	    
		  em.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));	    
		  
		  em.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));	    
		  em.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));	    
		  em.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));	  
		  em.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));	    
		    
		 em.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));	    
		 em.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));	    
		 
		 em.Notes = cursor.getString(cursor.getColumnIndex("Notes"));	    
		 em.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));	    
		 em.Status = cursor.getString(cursor.getColumnIndex("Status"));	    
		 em.DwgNo = cursor.getString(cursor.getColumnIndex("DwgNo"));	    
		 em.WI_Spec = cursor.getString(cursor.getColumnIndex("WI_Spec"));	    
		 em.IntimatedTo= cursor.getInt(cursor.getColumnIndex("IntimatedTo"));	    
		 
		 em.Modified = cursor.getString(cursor.getColumnIndex("Modified"));	    
		 em.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));	    
		 em.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));	    
		 em.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));	    
		 em.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));	    
		 
	    return em;
	  }	
}
