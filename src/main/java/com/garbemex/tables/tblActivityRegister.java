/*
 * Maps one row of the local SQLite activity register table to public fields and back. Rows come in
 * from a JDBC ResultSet through UpdateValuesFromDB or from an Android Cursor through
 * cursorToTable. They go out as ContentValues for inserts or updates. The column names in
 * CreateTableIfDoesNotExist must match the keys used in all four mappings. The level lookup reads
 * the selection shared in QCHelper.SelectedLevelObject. WHERE clauses are built by joining numeric
 * fields into SQL text, so only numbers reach them.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblActivityRegister {

	public static final String TABLE_NAME = "tblActivityRegister";
	
	/**
	 * A value of 0 means SQLite has not yet assigned a row id. getWhereCond and
	 * getContentValuesForUpdate both treat 0 as "no row id known".
	 */
	public int InternalID=0;
	public int ActID=0;
	public int PDA_ID=0;
	public int PrjID=0;
	/**
	 * Level ids are stored as long through getLong and put(long). In getWhereCond a level of 0 is
	 * compared with equals like any other value, so it matches only rows stored with 0, not every
	 * level.
	 */
	public long Level1ID=0,Level2ID=0,Level3ID=0,Level4ID=0,Level5ID=0,Level6ID=0;
    public int PackageID=0,ActivityID=0,SubActivityID=0;
    public String  Notes=""; 
    public String Status=""; 
    public int Progress=0;
    public double BoqTotal=0;
    public double BoqTarget=0; 
    public double BoqConsumed=0; 
    public String BoqUnit=""; 
    /**
     * The dates start as null and are kept as TEXT. A null here is written to the row as SQL NULL.
     */
    public String ExpDate=null; 
    public String OrigDate=null; 
    public String CloseDate=null; 
    public String Closed=""; 
    public int ChkdUser=0;
    public int UID=0;
    public String ChkdDate=null;
    public int ContractorID=0;
    public String  NewRec=""; 
    public String Modified="";
    /**
     * Set to true only when the object was filled from a row found by a lookup, as in
     * querySelectForItemIDAndLevelIds. New objects and cursorToTable leave it false.
     */
    public boolean isExiting=false;
	
	
	public tblActivityRegister()
	{
		
		
	}
	
	/**
	 * Reads the ResultSet's current row, so the caller must already have moved it onto a row with
	 * next(). JDBC getInt and getDouble return 0 for SQL NULL, while getString returns null.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		this.InternalID=resultSet.getInt("InternalID");
		this.ActID=resultSet.getInt("ActID");
		this.PDA_ID=resultSet.getInt("PDA_ID");
		this.PrjID=resultSet.getInt("PrjID");

		this.Level1ID=resultSet.getLong("Level1ID");
		this.Level2ID=resultSet.getLong("Level2ID");
		this.Level3ID=resultSet.getLong("Level3ID");
		this.Level4ID=resultSet.getLong("Level4ID");
		this.Level5ID=resultSet.getLong("Level5ID");
		this.Level6ID=resultSet.getLong("Level6ID");
		
		this.PackageID=resultSet.getInt("PackageID");
		this.ActivityID=resultSet.getInt("ActivityID");
		this.SubActivityID=resultSet.getInt("SubActivityID");
		
		this.Notes=resultSet.getString("Notes");
		this.Status=resultSet.getString("Status");

		this.Progress=resultSet.getInt("Progress");
		this.BoqTarget=resultSet.getDouble("BoqTarget");
        this.BoqTotal=resultSet.getDouble("BoqTotal");
		this.BoqConsumed=resultSet.getDouble("BoqConsumed");
		this.BoqUnit=resultSet.getString("BoqUnit");

		this.OrigDate=resultSet.getString("OrigDate");

		this.ChkdDate=resultSet.getString("ChkdDate");
        this.ExpDate=resultSet.getString("ExpDate");
		this.CloseDate=resultSet.getString("CloseDate");
		this.Closed=resultSet.getString("Closed");

		this.ChkdUser=resultSet.getInt("ChkdUser");		
		// The change flags are cleared rather than read, so a row loaded from the server starts
		// with no pending local change.
		this.NewRec="";
		this.Modified="";
        this.ContractorID=resultSet.getInt("ContractorID");
		
	}
	
	
	//Database code
	
	public static void CreateTableIfDoesNotExist(SQLiteDatabase db){
		
		// The order of this list sets the table's column order. InternalID is the autoincrement
		// key that getContentValues leaves out.
		ArrayList<QCDBColumn> DBColumns=new ArrayList<QCDBColumn>();
		
		DBColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		DBColumns.add(new QCDBColumn("ActID", "INTEGER"));
		DBColumns.add(new QCDBColumn("PDA_ID", "INTEGER"));
		DBColumns.add(new QCDBColumn("PrjID", "INTEGER"));
        DBColumns.add(new QCDBColumn("Level1ID", "LONG"));
        DBColumns.add(new QCDBColumn("Level2ID", "LONG"));
        DBColumns.add(new QCDBColumn("Level3ID", "LONG"));
        DBColumns.add(new QCDBColumn("Level4ID", "LONG"));
        DBColumns.add(new QCDBColumn("Level5ID", "LONG"));
        DBColumns.add(new QCDBColumn("Level6ID", "LONG"));

        DBColumns.add(new QCDBColumn("PackageID", "INTEGER"));
        DBColumns.add(new QCDBColumn("ActivityID", "INTEGER"));
        DBColumns.add(new QCDBColumn("SubActivityID", "INTEGER"));

        DBColumns.add(new QCDBColumn("Notes", "TEXT"));
        DBColumns.add(new QCDBColumn("Status", "TEXT"));
        DBColumns.add(new QCDBColumn("Progress", "INTEGER"));

        DBColumns.add(new QCDBColumn("BoqTarget", "DOUBLE"));
        DBColumns.add(new QCDBColumn("BoqTotal", "DOUBLE"));
        DBColumns.add(new QCDBColumn("BoqConsumed", "DOUBLE"));
        DBColumns.add(new QCDBColumn("BoqUnit", "TEXT"));

        DBColumns.add(new QCDBColumn("OrigDate", "TEXT"));
        DBColumns.add(new QCDBColumn("ChkdDate", "TEXT"));
        DBColumns.add(new QCDBColumn("ExpDate", "TEXT"));
        DBColumns.add(new QCDBColumn("CloseDate", "TEXT"));

        DBColumns.add(new QCDBColumn("Closed", "TEXT"));
        DBColumns.add(new QCDBColumn("ChkdUser", "INTEGER"));

        DBColumns.add(new QCDBColumn("NewRec", "TEXT"));
        DBColumns.add(new QCDBColumn("Modified", "TEXT"));
        DBColumns.add(new QCDBColumn("ContractorID", "INTEGER"));


		
        // QCHelper builds the statement text from the table name and this column list.
        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, DBColumns));
		
		
	}
	
	
	/**
	 * InternalID is not in the values, so SQLite assigns it. The row id that insert returns is
	 * dropped, so this object's InternalID stays 0 after the insert.
	 */
	public void insertValues(SQLiteDatabase db2)
	{
		db2.insert(TABLE_NAME, null, getContentValues());
	} 
	
	/**
	 * Any exception from update is caught and printed, so callers never see a failure. The logged
	 * count stays 0 both on an exception and when no row matched.
	 */
	public void updateValues(SQLiteDatabase db2)
	{
		
		// OrigDate and NewRec are not in the update set, so an update keeps their stored values.
		ContentValues values =getContentValuesForUpdate();
		String where= getWhereCond();
		int UpdateStatus=0;
		try
		{
			UpdateStatus=db2.update(TABLE_NAME, values,where,null);
			
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		
		}
		
		Log.v("Our Status :",""+UpdateStatus);
		
		
	}
	/**
	 * Example: InternalID 0, PackageID 3, ActivityID 7, SubActivityID 0, Level1ID 12 and the other
	 * levels 0 give "PackageID=3 AND ActivityID=7 AND SubActivityID=0 AND Level1ID=12 AND
	 * Level2ID=0 … AND Level6ID=0". Every row that matches this is updated, not just one.
	 */
	private String getWhereCond() {
    	
    	if(this.InternalID==0) //without an internal id, match on package, activity and levels
    	{
    		return  "PackageID="+PackageID+" AND ActivityID="+this.ActivityID+" AND SubActivityID="+this.SubActivityID+" AND Level1ID="+this.Level1ID+" AND Level2ID="+this.Level2ID+" AND Level3ID="+this.Level3ID+" AND Level4ID="+this.Level4ID+" AND Level5ID="+this.Level5ID+" AND Level6ID="+this.Level6ID;
    		
    	}
    	else //match on the internal id
    	{
    		return  "InternalID="+InternalID;		
    	}
		
	}
	
	private String getWhereCondition() {
    	
    	if(this.ActID==0) //without an activity id, also match on the levels
    	{
    		return  "ActID="+this.ActID+" AND Level1ID="+this.Level1ID+" AND Level2ID="+this.Level2ID+" AND Level3ID="+this.Level3ID+" AND Level4ID="+this.Level4ID+" AND Level5ID="+this.Level5ID+" AND Level6ID="+this.Level6ID;
    		
    	}
    	else //match on the activity id
    	{
    		return  "ActID="+ActID;		
    	}
		
	}
	
	
	
	
	/**
	 * The type of the shared selection decides how deep the ids go. A tblLevel1 fills one id and a
	 * tblLevel4 fills four, while levels 5 and 6 are always 0. A null or any other type fails
	 * every instanceof check, so all ids stay 0. Example: a tblLevel3 with ids 4, 9 and 2 gives "
	 * Level1ID=4 AND Level2ID=9 AND Level3ID=2 AND Level4ID=0 AND Level5ID=0 AND Level6ID=0".
	 */
	private static String getWhereConditionWithItemIDandLevelIds()
	{
		long level1ID=0,level2ID=0,level3ID=0,level4ID=0;
		Object selectedLevelObject=QCHelper.SelectedLevelObject;
		
		if(selectedLevelObject instanceof tblLevel1)
        {
			tblLevel1 tempRecord=(tblLevel1)selectedLevelObject;
			level1ID=tempRecord.level1ID;
        }
        else if(selectedLevelObject instanceof tblLevel2)
        {
        	tblLevel2 tempRecord=(tblLevel2)selectedLevelObject;
        	level1ID=tempRecord.level1ID;
        	level2ID=tempRecord.level2ID;
        }
        else if(selectedLevelObject instanceof tblLevel3)
        {
        	tblLevel3 tempRecord=(tblLevel3)selectedLevelObject;
        	level1ID=tempRecord.level1ID;
        	level2ID=tempRecord.level2ID;
        	level3ID=tempRecord.level3ID;
        }
        else if(selectedLevelObject instanceof tblLevel4)
        {
        	tblLevel4 tempRecord=(tblLevel4)selectedLevelObject;
        	level1ID=tempRecord.level1ID;
        	level2ID=tempRecord.level2ID;
        	level3ID=tempRecord.level3ID;
        	level4ID=tempRecord.level4ID;
        }
		return  " Level1ID="+level1ID+" AND Level2ID="+level2ID+" AND Level3ID="+level3ID+" AND Level4ID="+level4ID+" AND Level5ID=0 AND Level6ID=0";
		
	}
	
	
	/**
	 * Returns null when no row matches, so callers must check for null. With no ORDER BY, which
	 * row counts as first among several matches is up to SQLite.
	 */
	public static tblActivityRegister querySelectForItemIDAndLevelIds(SQLiteDatabase db2)
	{
		
		Cursor cursor = db2.query(TABLE_NAME, null,
				getWhereConditionWithItemIDandLevelIds(), null, null, null, null);

		tblActivityRegister tempRecord=null;
		cursor.moveToFirst();
		  
		// take only the first matching row
		if (!cursor.isAfterLast()) {
			
			tempRecord=cursorToTable(cursor);
			tempRecord.isExiting=true;
		} 
		  // make sure to close the cursor
		cursor.close();
		
		return tempRecord;
		
		
	}
	
	
	
	

	/**
	 * InternalID is left out so the autoincrement key is assigned on insert. Each key must match a
	 * column name in CreateTableIfDoesNotExist.
	 */
	public ContentValues getContentValues()
	{
		
		ContentValues contentValues3= new ContentValues();
		contentValues3.put("ActID",this.ActID);
		contentValues3.put("PDA_ID",this.PDA_ID);
		contentValues3.put("PrjID", this.PrjID);
		
		contentValues3.put("Level1ID",this.Level1ID);
		contentValues3.put("Level2ID",this.Level2ID);
		contentValues3.put("Level3ID",this.Level3ID);
		contentValues3.put("Level4ID",this.Level4ID);
		contentValues3.put("Level5ID",this.Level5ID);
		contentValues3.put("Level6ID",this.Level6ID);
		
		contentValues3.put("PackageID",this.PackageID);
		contentValues3.put("ActivityID",this.ActivityID);
		contentValues3.put("SubActivityID",this.SubActivityID);
		
		contentValues3.put("Notes",this.Notes);
		contentValues3.put("Status",this.Status);
		
		contentValues3.put("Progress",this.Progress);
		contentValues3.put("BoqTarget",this.BoqTarget);
		contentValues3.put("BoqTotal",this.BoqTotal);
		contentValues3.put("BoqConsumed",this.BoqConsumed);
		contentValues3.put("BoqUnit",this.BoqUnit);
		
		contentValues3.put("OrigDate",this.OrigDate);
		
		contentValues3.put("ChkdDate",this.ChkdDate);
		contentValues3.put("ExpDate",this.ExpDate);
		contentValues3.put("CloseDate",this.CloseDate);
		contentValues3.put("Closed",this.Closed);
		contentValues3.put("ChkdUser",this.ChkdUser);

		contentValues3.put("NewRec",this.NewRec);
		contentValues3.put("Modified",this.Modified);	
        contentValues3.put("ContractorID",this.ContractorID);

		
		return contentValues3;
		
		
	}
	
	
	/**
	 * InternalID is added only when it is nonzero. When it is 0 the stored key is left alone
	 * rather than overwritten with 0.
	 */
	public ContentValues getContentValuesForUpdate()
	{
		
		
		ContentValues contentValues4= new ContentValues();
		if(this.InternalID!=0) contentValues4.put("InternalID", this.InternalID);
		
		contentValues4.put("ActID",this.ActID);
		contentValues4.put("PDA_ID",this.PDA_ID);
		contentValues4.put("PrjID", this.PrjID);
		
		contentValues4.put("Level1ID",this.Level1ID);
		contentValues4.put("Level2ID",this.Level2ID);
		contentValues4.put("Level3ID",this.Level3ID);
		contentValues4.put("Level4ID",this.Level4ID);
		contentValues4.put("Level5ID",this.Level5ID);
		contentValues4.put("Level6ID",this.Level6ID);
		
		contentValues4.put("PackageID",this.PackageID);
		contentValues4.put("ActivityID",this.ActivityID);
		contentValues4.put("SubActivityID",this.SubActivityID);
		
		contentValues4.put("Notes",this.Notes);
		contentValues4.put("Status",this.Status);
		
		contentValues4.put("Progress",this.Progress);
		contentValues4.put("BoqTarget",this.BoqTarget);
		contentValues4.put("BoqTotal",this.BoqTotal);
		contentValues4.put("BoqConsumed",this.BoqConsumed);
		contentValues4.put("BoqUnit",this.BoqUnit);
		
		contentValues4.put("ChkdDate",this.ChkdDate);
		contentValues4.put("ExpDate",this.ExpDate);
		contentValues4.put("CloseDate",this.CloseDate);
		contentValues4.put("Closed",this.Closed);
		contentValues4.put("ChkdUser",this.ChkdUser);

		contentValues4.put("Modified",this.Modified);	
        contentValues4.put("ContractorID",this.ContractorID);

		
		return contentValues4;
		
		
		
	}
	
	/**
	 * Reads the cursor's current row, so the cursor must be on a row. It must also include every
	 * column read here, which the queries with a null projection do. isExiting is not set here;
	 * callers set it.
	 */
	public static tblActivityRegister cursorToTable(Cursor cursor) {
		
		tblActivityRegister tableObject = new tblActivityRegister();
		
		tableObject.InternalID= cursor.getInt(cursor.getColumnIndex("InternalID"));
		tableObject.ActID= cursor.getInt(cursor.getColumnIndex("ActID"));
		tableObject.PDA_ID= cursor.getInt(cursor.getColumnIndex("PDA_ID"));
		tableObject.PrjID= cursor.getInt(cursor.getColumnIndex("PrjID"));
		
		tableObject.Level1ID= cursor.getLong(cursor.getColumnIndex("Level1ID"));
		tableObject.Level2ID= cursor.getLong(cursor.getColumnIndex("Level2ID"));
		tableObject.Level3ID= cursor.getLong(cursor.getColumnIndex("Level3ID"));
		tableObject.Level4ID= cursor.getLong(cursor.getColumnIndex("Level4ID"));
		tableObject.Level5ID= cursor.getLong(cursor.getColumnIndex("Level5ID"));
		tableObject.Level6ID= cursor.getLong(cursor.getColumnIndex("Level6ID"));
		
		tableObject.PackageID= cursor.getInt(cursor.getColumnIndex("PackageID"));
		tableObject.ActivityID= cursor.getInt(cursor.getColumnIndex("ActivityID"));
		tableObject.SubActivityID= cursor.getInt(cursor.getColumnIndex("SubActivityID"));
		
		tableObject.Notes= cursor.getString(cursor.getColumnIndex("Notes"));
		tableObject.Status= cursor.getString(cursor.getColumnIndex("Status"));
	
		tableObject.Progress= cursor.getInt(cursor.getColumnIndex("Progress"));
		tableObject.BoqTarget= cursor.getDouble(cursor.getColumnIndex("BoqTarget"));
		tableObject.BoqTotal= cursor.getDouble(cursor.getColumnIndex("BoqTotal"));
		tableObject.BoqConsumed= cursor.getDouble(cursor.getColumnIndex("BoqConsumed"));
		tableObject.BoqUnit= cursor.getString(cursor.getColumnIndex("BoqUnit"));

		tableObject.OrigDate= cursor.getString(cursor.getColumnIndex("OrigDate"));

		tableObject.ChkdDate= cursor.getString(cursor.getColumnIndex("ChkdDate"));
		tableObject.ExpDate= cursor.getString(cursor.getColumnIndex("ExpDate"));
		tableObject.CloseDate= cursor.getString(cursor.getColumnIndex("CloseDate"));
        tableObject.Closed= cursor.getString(cursor.getColumnIndex("Closed"));

		tableObject.ChkdUser= cursor.getInt(cursor.getColumnIndex("ChkdUser"));		

		// Unlike UpdateValuesFromDB, the stored change flags are read as they are, so pending
		// local changes stay visible.
		tableObject.NewRec= cursor.getString(cursor.getColumnIndex("NewRec"));	
		tableObject.Modified= cursor.getString(cursor.getColumnIndex("Modified"));
		tableObject.ContractorID= cursor.getInt(cursor.getColumnIndex("ContractorID"));
		
		
		
		//return the object
		return tableObject;
	}
	
	
}
