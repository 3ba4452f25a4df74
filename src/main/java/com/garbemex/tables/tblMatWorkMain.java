/*
 * Holds one record of the local tblMatWorkMain SQLite table as public fields and moves it between
 * three forms: a server JDBC ResultSet row, an Android ContentValues used for insert or update,
 * and a Cursor row read back from SQLite. CreateTableIfDoesNotExist defines the columns that
 * getContentValues writes and cursorToTable reads, so a column added to one of the three has to be
 * added to the others. Writes are keyed by getWhereCondition, which falls back to MainID, PrjID
 * and TabID while InternalID is still 0. The Modified, NewRec and Confirmed text flags are what
 * tblMatWorkMainArrayList filters on to pick rows for upload and deletion.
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

public class tblMatWorkMain {
	/**
	 * Local autoincrement key; 0 means the object was not loaded from SQLite, since insertValues
	 * does not read back the id SQLite assigns.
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
	public int RaisedBy = 0;
    public int ChkdBy = 0;
	public String OrigDate = null;
	public String ChkdDate = null;
	public String ExpDate = null;
	public String CloseDate = null;
	public int CategoryID = 0;
	public int GroupID = 0;	
	public String Notes = "";	
	public int Contractor = 0;	
	public String Status = "";	
	public String Vendor = "";
	public String VehicleNo = "";
	public String BrandName = "";
	public String ChallanNo = "";
	public String Spec = "";
	public int IntimatedTo = 0;	
	public int IntimatedToKL = 0;
	/**
	 * Compared against 'Yes', 'N' and '' by the list class; 'Yes' together with Confirmed 'Yes'
	 * marks a row as pending upload.
	 */
	public String Modified = "";
	public String NewRec = "";
	public String Confirmed = "";
	public String Uploaded = "";
	public String NextActionBy = "";
	/**
	 * Set to true only by the lookups that load a row from SQLite; cursorToTable and
	 * UpdateValuesFromDB leave it false.
	 */
	public boolean isExiting = false;
    /**
     * Not read from or written to any table here.
     */
    public String ChkListItemName = "";
    public int Cycle = 0;
	public double Quantity = 0;
	public String Unit = "";

	public static final String TABLE_NAME = "tblMatWorkMain";
			
	public tblMatWorkMain(){}
	
	/**
	 * Reads the current row of a server ResultSet by column name; the caller advances the
	 * ResultSet. InternalID is copied from the server row as it is.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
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
		this.RaisedBy = rs.getInt("RaisedBy");
        this.ChkdBy = rs.getInt("ChkdBy");
		this.OrigDate = rs.getString("OrigDate");
		this.ChkdDate = rs.getString("ChkdDate");
		this.ExpDate = rs.getString("ExpDate");
		this.CloseDate = rs.getString("CloseDate");
		this.CategoryID = rs.getInt("CategoryID");
		this.GroupID = rs.getInt("GroupID");
		this.Notes = rs.getString("Notes");
		this.Contractor = rs.getInt("Contractor");
		this.Status = rs.getString("Status");
		this.Vendor = rs.getString("Vendor");
		this.VehicleNo = rs.getString("VehicleNo");
		this.BrandName = rs.getString("BrandName");
		this.ChallanNo = rs.getString("ChallanNo");		
		this.Spec = rs.getString("Spec");
		this.IntimatedTo = rs.getInt("IntimatedTo");		
		this.IntimatedToKL = rs.getInt("IntimatedToKL");		
		this.NextActionBy = rs.getString("NextActionBy");	
		// The local flags are reset rather than read: Modified and NewRec become "" and Confirmed
		// "No", while Uploaded keeps its field value, so a row saved this way is not pending
		// upload and matches the empty-flag branch of deleteAllData.
		this.Modified = "";	
		this.NewRec = "";
		this.Confirmed = "No";	
		this.Quantity =  rs.getDouble("Quantity");
		this.Unit = rs.getString("Unit");
	}
	
	/**
	 * Column names here must match those used by getContentValues, cursorToTable and the list
	 * class's queries; the SQL text itself comes from QCHelper.getCreateTableQuery. Quantity is
	 * the only floating-point column.
	 */
	public static void CreateTableIfDoesNotExist(final SQLiteDatabase _SQLiteDatabase){
		ArrayList<QCDBColumn> cols = new ArrayList<>();
		// InternalID is never put into ContentValues, so SQLite assigns it on each insert.
		cols.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("MainID", "INTEGER"));
		cols.add(new QCDBColumn("PrjID", "INTEGER"));
		cols.add(new QCDBColumn("TabID", "INTEGER"));
        cols.add(new QCDBColumn("Cycle", "INTEGER"));
		cols.add(new QCDBColumn("Level1ID", "INTEGER"));
		cols.add(new QCDBColumn("Level2ID", "INTEGER"));
		cols.add(new QCDBColumn("Level3ID", "INTEGER"));
		cols.add(new QCDBColumn("Level4ID", "INTEGER"));
		cols.add(new QCDBColumn("Level5ID", "INTEGER"));
		cols.add(new QCDBColumn("Level6ID", "INTEGER"));
		cols.add(new QCDBColumn("RaisedBy", "INTEGER"));
        cols.add(new QCDBColumn("ChkdBy", "INTEGER"));
		cols.add(new QCDBColumn("OrigDate", "TEXT"));
		cols.add(new QCDBColumn("ChkdDate", "TEXT"));
		cols.add(new QCDBColumn("ExpDate", "TEXT"));
		cols.add(new QCDBColumn("CloseDate", "TEXT"));
		cols.add(new QCDBColumn("CategoryID", "INTEGER"));
		cols.add(new QCDBColumn("GroupID", "INTEGER"));
		cols.add(new QCDBColumn("Notes", "TEXT"));
		cols.add(new QCDBColumn("Contractor", "INTEGER"));
		cols.add(new QCDBColumn("Status", "TEXT"));
		cols.add(new QCDBColumn("Vendor", "TEXT"));
		cols.add(new QCDBColumn("VehicleNo", "TEXT"));
		cols.add(new QCDBColumn("BrandName", "TEXT"));
		cols.add(new QCDBColumn("ChallanNo", "TEXT"));		
		cols.add(new QCDBColumn("Spec", "TEXT"));		
		cols.add(new QCDBColumn("IntimatedTo", "INTEGER"));		
		cols.add(new QCDBColumn("IntimatedToKL", "INTEGER"));		
		cols.add(new QCDBColumn("Modified", "TEXT"));
		cols.add(new QCDBColumn("NewRec", "TEXT"));
		cols.add(new QCDBColumn("Confirmed", "TEXT"));
		cols.add(new QCDBColumn("Uploaded", "TEXT"));
		cols.add(new QCDBColumn("NextActionBy", "TEXT"));
		cols.add(new QCDBColumn("Quantity", "DOUBLE"));
		cols.add(new QCDBColumn("Unit", "TEXT"));		
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME,cols));
	}             	

    /**
     * Inserts a new row from getContentValues; InternalID is omitted there, so SQLite gives the
     * row a fresh key on each call, and calling this twice for the same object stores two rows.
     */
    public void insertValues(final SQLiteDatabase _SQLiteDatabase){
        ContentValues _ContentValues = getContentValues();
        _SQLiteDatabase.insert(TABLE_NAME, null, _ContentValues);
    }
	
	/**
	 * Rewrites every column except InternalID in the rows matched by getWhereCondition. With
	 * InternalID 0 the match is on MainID, PrjID and TabID, so every row sharing that combination
	 * receives these values.
	 */
	public void updateValues(final SQLiteDatabase _SQLiteDatabase){
		ContentValues _ContentValues = getContentValues();		
		_SQLiteDatabase.update(TABLE_NAME, _ContentValues, getWhereCondition(), null);
	}	
	
	/**
	 * Returns null when nothing matches, otherwise the first match with isExiting set. The level
	 * filter comes from the current QCHelper level ids, not from arguments; the table holds no
	 * ItemID column, so itemID is not matched.
	 */
	public static tblMatWorkMain QuerySelectForItemIDAndLevelIds(final SQLiteDatabase SQLiteDatabase, int itemID)
	{
		tblMatWorkMain row = null;			
		Cursor cursor = SQLiteDatabase.query(TABLE_NAME, null, getWhereConditionWithItemIDandLevelIds(itemID), null, null, null, null);
		// On an empty result moveToFirst leaves the cursor past the end, so isAfterLast is the
		// no-match test.
		cursor.moveToFirst();				
		if (!cursor.isAfterLast()) {					
			row = cursorToTable(cursor);	
			row.isExiting = true;
		}
		cursor.close();	
		
		return row;
	}
		
	/**
	 * Example: InternalID 42 gives "InternalID=42"; InternalID 0 with MainID 5, PrjID 2 and TabID
	 * 1 gives "MainID=5 And PrjID=2 And TabID=1".
	 */
	private String getWhereCondition(){
        if(InternalID == 0){
            return "MainID="+this.MainID + " And PrjID="+this.PrjID+" And TabID="+this.TabID;}
		return "InternalID=" + InternalID;
	}
			
	/**
	 * Every level is compared, including those at 0, so a level of 0 in QCHelper only matches rows
	 * stored with level 0; getWhereConditionWithSelectedLevels in the list class instead skips
	 * levels at 0.
	 */
	private static String getWhereConditionWithItemIDandLevelIds(int itemID){
	    return  "Level1ID="+QCHelper.level1ID + " AND Level2ID="+QCHelper.Level2ID +
                " AND Level3ID="+QCHelper.Level3ID + " AND Level4ID="+QCHelper.Level4ID +
                " AND Level5ID="+QCHelper.Level5ID + " AND Level6ID="+QCHelper.Level6ID;
    }
	
	/**
	 * Built fresh on each call for both insert and update; InternalID, isExiting and
	 * ChkListItemName are not included. A null date field is stored as SQL NULL.
	 */
	public ContentValues getContentValues(){
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("MainID", this.MainID);
		_ContentValues.put("PrjID", this.PrjID);
		_ContentValues.put("TabID", this.TabID);
        _ContentValues.put("Cycle", this.Cycle );
		_ContentValues.put("Level1ID", this.Level1ID);
		_ContentValues.put("Level2ID", this.Level2ID);
		_ContentValues.put("Level3ID", this.Level3ID);
		_ContentValues.put("Level4ID", this.Level4ID);
		_ContentValues.put("Level5ID", this.Level5ID);
		_ContentValues.put("Level6ID", this.Level6ID);		
		_ContentValues.put("RaisedBy", this.RaisedBy);
        _ContentValues.put("ChkdBy", this.ChkdBy);
		_ContentValues.put("OrigDate", this.OrigDate);
		_ContentValues.put("ChkdDate", this.ChkdDate);
		_ContentValues.put("ExpDate", this.ExpDate);
		_ContentValues.put("CloseDate", this.CloseDate);
		_ContentValues.put("CategoryID", this.CategoryID);
		_ContentValues.put("GroupID", this.GroupID);		
		_ContentValues.put("Notes", this.Notes);
		_ContentValues.put("Contractor", this.Contractor);
		_ContentValues.put("Status", this.Status);
		_ContentValues.put("Vendor", this.Vendor);
		_ContentValues.put("VehicleNo", this.VehicleNo);
		_ContentValues.put("BrandName", this.BrandName);
		_ContentValues.put("ChallanNo", this.ChallanNo);
		_ContentValues.put("Spec", this.Spec);
		_ContentValues.put("IntimatedTo", this.IntimatedTo);		
		_ContentValues.put("IntimatedToKL", this.IntimatedToKL);		
		_ContentValues.put("Modified", this.Modified);			
		_ContentValues.put("NewRec", this.NewRec);
		_ContentValues.put("Confirmed", this.Confirmed);
		_ContentValues.put("Uploaded", this.Uploaded);     
		_ContentValues.put("NextActionBy", this.NextActionBy);
		_ContentValues.put("Quantity", this.Quantity);
		_ContentValues.put("Unit", this.Unit);
		return _ContentValues;
	}
	
	/**
	 * Copies the cursor's current row without moving it, looking each column up by name, so the
	 * cursor must have been queried with all columns (a null projection). isExiting stays false;
	 * callers that need it set it afterwards.
	 */
	public static tblMatWorkMain cursorToTable(Cursor cursor) {			
		tblMatWorkMain row = new tblMatWorkMain();
		row.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		row.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		row.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        row.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		row.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		row.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		row.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		row.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		row.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		row.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));		
		row.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
        row.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		row.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		row.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));		
		row.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
		row.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		row.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		row.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));		
		row.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		row.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));	
		row.Status = cursor.getString(cursor.getColumnIndex("Status"));
		row.Vendor = cursor.getString(cursor.getColumnIndex("Vendor"));
		row.VehicleNo = cursor.getString(cursor.getColumnIndex("VehicleNo"));
		row.BrandName = cursor.getString(cursor.getColumnIndex("BrandName"));
		row.ChallanNo = cursor.getString(cursor.getColumnIndex("ChallanNo"));
		row.Spec = cursor.getString(cursor.getColumnIndex("Spec"));
		row.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));		
		row.IntimatedToKL = cursor.getInt(cursor.getColumnIndex("IntimatedToKL"));		
		row.Modified = cursor.getString(cursor.getColumnIndex("Modified"));		
		row.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));			
		row.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		row.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));	
		row.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		row.Quantity = cursor.getDouble(cursor.getColumnIndex("Quantity"));
		row.Unit = cursor.getString(cursor.getColumnIndex("Unit"));
		return row;
	}	
}
