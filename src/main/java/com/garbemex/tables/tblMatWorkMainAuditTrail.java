/*
 * Represents one row of the material-work audit table in the local SQLite database, as a snapshot
 * of a tblMatWorkMain record. A snapshot is built in one of three ways: by copying a main record,
 * which flags it NewRec "Yes" and gives it an Audit_ID from QCHelper; by reading a JDBC ResultSet
 * row; or by reading an Android Cursor row. getContentValues then feeds insertValues. The column
 * names in CreateTableIfDoesNotExist, getContentValues, UpdateValuesFromDB and cursorToTable must
 * stay identical, because each of them maps fields by string name.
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

public class tblMatWorkMainAuditTrail extends tblMatWorkMain {
	public static final String TABLE_NAME = "tblMatWorkMainAuditTrail"; //Do not change

	//Fields Values
	public int Audit_ID = 0;

	/**
	 * Leaves every field at its default so that UpdateValuesFromDB or cursorToTable can fill it
	 * afterwards.
	 */
	public tblMatWorkMainAuditTrail() { }
	
	//Constructor copying a main record into a new audit trail entry
	public tblMatWorkMainAuditTrail(tblMatWorkMain tblMatMain, SQLiteDatabase SQLiteDatabase) throws SQLException {
        // The audit id is fetched before any field is copied, and it is the only database access
        // in this constructor.
        Audit_ID = QCHelper.GetNextAuditId_MatMain(SQLiteDatabase);

        // InternalID is copied too, but getContentValues leaves it out, so an inserted snapshot
        // gets a fresh autoincrement key rather than the main record's.
        InternalID = tblMatMain.InternalID;
        MainID = tblMatMain.MainID;
        PrjID = tblMatMain.PrjID;
        TabID = tblMatMain.TabID;
        Cycle = tblMatMain.Cycle;
        Level1ID = tblMatMain.Level1ID;
        Level2ID = tblMatMain.Level2ID;
        Level3ID = tblMatMain.Level3ID;
        Level4ID = tblMatMain.Level4ID;
        Level5ID = tblMatMain.Level5ID;
        Level6ID = tblMatMain.Level6ID;
        RaisedBy = tblMatMain.RaisedBy;
        ChkdBy = tblMatMain.ChkdBy;
        OrigDate = tblMatMain.OrigDate;
        ChkdDate = tblMatMain.ChkdDate;
        ExpDate = tblMatMain.ExpDate;
        CloseDate = tblMatMain.CloseDate;
        CategoryID = tblMatMain.CategoryID;
        GroupID = tblMatMain.GroupID;
        Notes = tblMatMain.Notes;
        Contractor = tblMatMain.Contractor;
        Status = tblMatMain.Status;
        Vendor = tblMatMain.Vendor;
        VehicleNo = tblMatMain.VehicleNo;
        BrandName = tblMatMain.BrandName;
        ChallanNo = tblMatMain.ChallanNo;
        Spec = tblMatMain.Spec;
        IntimatedTo = tblMatMain.IntimatedTo;
        IntimatedToKL = tblMatMain.IntimatedToKL;

        // Marks the snapshot as pending; QuerySelectAllNewRecordsAreYes and
        // UpdateAllNewRecordsAreYesToBlank select rows by exactly this value.
        NewRec = "Yes";

        Quantity = tblMatMain.Quantity;
        Unit = tblMatMain.Unit;
    }
	
	/**
	 * Fills the fields from the current row of a JDBC result set, so the caller must already have
	 * advanced it with next(). For SQL NULL columns, JDBC getInt yields 0 and getString yields
	 * null.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet ResultTable) throws SQLException {	
		InternalID = ResultTable.getInt("InternalID");
		Audit_ID = ResultTable.getInt("Audit_ID");
		MainID = ResultTable.getInt("MainID");
		PrjID = ResultTable.getInt("PrjID");
		TabID = ResultTable.getInt("TabID");
		Cycle = ResultTable.getInt("Cycle");
		Level1ID = ResultTable.getInt("Level1ID");
		Level2ID = ResultTable.getInt("Level2ID");
		Level3ID = ResultTable.getInt("Level3ID");
		Level4ID = ResultTable.getInt("Level4ID");
		Level5ID = ResultTable.getInt("Level5ID");
		Level6ID = ResultTable.getInt("Level6ID");
		RaisedBy = ResultTable.getInt("RaisedBy");
		ChkdBy = ResultTable.getInt("ChkdBy");
		OrigDate = ResultTable.getString("OrigDate");
		ChkdDate = ResultTable.getString("ChkdDate");
		ExpDate = ResultTable.getString("ExpDate");
		CloseDate = ResultTable.getString("CloseDate");
		CategoryID = ResultTable.getInt("CategoryID");
		GroupID = ResultTable.getInt("GroupID");
		Notes = ResultTable.getString("Notes");
		Contractor = ResultTable.getInt("Contractor");
		Status = ResultTable.getString("Status");
		Vendor = ResultTable.getString("Vendor");
		VehicleNo = ResultTable.getString("VehicleNo");
		BrandName = ResultTable.getString("BrandName");
		ChallanNo = ResultTable.getString("ChallanNo");
		Spec = ResultTable.getString("Spec");
		IntimatedTo = ResultTable.getInt("IntimatedTo");
		IntimatedToKL = ResultTable.getInt("IntimatedToKL");
		
		// Rows read from the result set are not flagged as pending, so once inserted they are not
		// picked up by the NewRec='Yes' queries.
		NewRec = "";
		
		Quantity = ResultTable.getInt("Quantity");
		Unit = ResultTable.getString("Unit");
	}
	
	/**
	 * Builds the column list and executes whatever statement QCHelper.getCreateTableQuery produces
	 * for it. InternalID is the only autoincrement primary key; Audit_ID has no unique constraint
	 * here, so several rows may share one value.
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase SQLiteDatabase) {
		ArrayList<QCDBColumn> Columns = new ArrayList<QCDBColumn>();
		
		Columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		Columns.add(new QCDBColumn("Audit_ID", "INTEGER"));
		Columns.add(new QCDBColumn("MainID", "INTEGER"));
		Columns.add(new QCDBColumn("PrjID", "INTEGER"));
		Columns.add(new QCDBColumn("TabID", "INTEGER"));
		Columns.add(new QCDBColumn("Cycle", "INTEGER"));
		Columns.add(new QCDBColumn("Level1ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level2ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level3ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level4ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level5ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level6ID", "INTEGER"));
		Columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		Columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		Columns.add(new QCDBColumn("OrigDate", "TEXT"));
		Columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		Columns.add(new QCDBColumn("ExpDate", "TEXT"));
		Columns.add(new QCDBColumn("CloseDate", "TEXT"));
		Columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		Columns.add(new QCDBColumn("GroupID", "INTEGER"));
		Columns.add(new QCDBColumn("Notes", "TEXT"));
		Columns.add(new QCDBColumn("Contractor", "INTEGER"));
		Columns.add(new QCDBColumn("Status", "TEXT"));
		Columns.add(new QCDBColumn("Vendor", "TEXT"));
		Columns.add(new QCDBColumn("VehicleNo", "TEXT"));
		Columns.add(new QCDBColumn("BrandName", "TEXT"));
		Columns.add(new QCDBColumn("ChallanNo", "TEXT"));
		Columns.add(new QCDBColumn("Spec", "TEXT"));
		Columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		Columns.add(new QCDBColumn("IntimatedToKL", "INTEGER"));
		Columns.add(new QCDBColumn("NewRec", "TEXT"));
		Columns.add(new QCDBColumn("Quantity", "INTEGER"));
		Columns.add(new QCDBColumn("Unit", "TEXT"));
		
		SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, Columns));
	}
	
	/**
	 * Inserts a new row built by getContentValues; InternalID is absent there, so SQLite assigns
	 * it. The row id returned by insert (-1 on failure) is ignored.
	 */
	@Override
	public void insertValues(SQLiteDatabase SQLiteDatabase) {
		SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}
	
	/**
	 * Clears the NewRec flag of every row whose Audit_ID column equals the argument; despite the
	 * parameter name, the value is compared with Audit_ID, and UpdateAllNewRecordsAreYesToBlank
	 * passes an Audit_ID. For example, an argument of 7 blanks NewRec on all rows with Audit_ID 7,
	 * whatever their InternalID.
	 */
	public void updateNewRecordsToBlank(SQLiteDatabase SQLiteDatabase, int InternalID) {
		ContentValues values = new ContentValues();
		values.put("NewRec", "");
		
		String WhereClause = "Audit_ID" + "=" + InternalID;
		SQLiteDatabase.update("tblMatWorkMainAuditTrail", values, WhereClause, null);
	}

	/**
	 * Maps every column except InternalID by name; these keys must match the names created in
	 * CreateTableIfDoesNotExist, or the insert fails.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("Audit_ID", Audit_ID);
		values.put("MainID", MainID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Cycle", Cycle);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("RaisedBy", RaisedBy);
		values.put("ChkdBy", ChkdBy);
		values.put("OrigDate", OrigDate);
		values.put("ChkdDate", ChkdDate);
		values.put("ExpDate", ExpDate);
		values.put("CloseDate", CloseDate);
		values.put("CategoryID", CategoryID);
		values.put("GroupID", GroupID);
		values.put("Notes", Notes);
		values.put("Contractor", Contractor);
		values.put("Status", Status);
		values.put("Vendor", Vendor);
		values.put("VehicleNo", VehicleNo);
		values.put("BrandName", BrandName);
		values.put("ChallanNo", ChallanNo);
		values.put("Spec", Spec);
		values.put("IntimatedTo", IntimatedTo);
		values.put("IntimatedToKL", IntimatedToKL);
		values.put("NewRec", NewRec);
		values.put("Quantity", Quantity);
		values.put("Unit", Unit);
		return values;
	}
	
	/**
	 * Builds a snapshot from the cursor's current row, so the caller must have positioned it with
	 * moveToFirst or moveToNext and not gone past the end. NewRec is read as stored here, unlike
	 * UpdateValuesFromDB, which blanks it.
	 */
	public static tblMatWorkMainAuditTrail cursorToTable(Cursor C) {
		tblMatWorkMainAuditTrail Table = new tblMatWorkMainAuditTrail();
		Table.InternalID = C.getInt(C.getColumnIndex("InternalID"));
		Table.Audit_ID = C.getInt(C.getColumnIndex("Audit_ID"));
		Table.MainID = C.getInt(C.getColumnIndex("MainID"));
		Table.PrjID = C.getInt(C.getColumnIndex("PrjID"));
		Table.TabID = C.getInt(C.getColumnIndex("TabID"));
		Table.Cycle = C.getInt(C.getColumnIndex("Cycle"));
		Table.Level1ID = C.getInt(C.getColumnIndex("Level1ID"));
		Table.Level2ID = C.getInt(C.getColumnIndex("Level2ID"));
		Table.Level3ID = C.getInt(C.getColumnIndex("Level3ID"));
		Table.Level4ID = C.getInt(C.getColumnIndex("Level4ID"));
		Table.Level5ID = C.getInt(C.getColumnIndex("Level5ID"));
		Table.Level6ID = C.getInt(C.getColumnIndex("Level6ID"));
		Table.RaisedBy = C.getInt(C.getColumnIndex("RaisedBy"));
		Table.ChkdBy = C.getInt(C.getColumnIndex("ChkdBy"));
		Table.OrigDate = C.getString(C.getColumnIndex("OrigDate"));
		Table.ChkdDate = C.getString(C.getColumnIndex("ChkdDate"));
		Table.ExpDate = C.getString(C.getColumnIndex("ExpDate"));
		Table.CloseDate = C.getString(C.getColumnIndex("CloseDate"));
		Table.CategoryID = C.getInt(C.getColumnIndex("CategoryID"));
		Table.GroupID = C.getInt(C.getColumnIndex("GroupID"));
		Table.Notes = C.getString(C.getColumnIndex("Notes"));
		Table.Contractor = C.getInt(C.getColumnIndex("Contractor"));
		Table.Status = C.getString(C.getColumnIndex("Status"));
		Table.Vendor = C.getString(C.getColumnIndex("Vendor"));
		Table.VehicleNo = C.getString(C.getColumnIndex("VehicleNo"));
		Table.BrandName = C.getString(C.getColumnIndex("BrandName"));
		Table.ChallanNo = C.getString(C.getColumnIndex("ChallanNo"));
		Table.Spec = C.getString(C.getColumnIndex("Spec"));
		Table.IntimatedTo = C.getInt(C.getColumnIndex("IntimatedTo"));
		Table.IntimatedToKL = C.getInt(C.getColumnIndex("IntimatedToKL"));
		Table.NewRec = C.getString(C.getColumnIndex("NewRec"));
		Table.Quantity = C.getInt(C.getColumnIndex("Quantity"));
		Table.Unit = C.getString(C.getColumnIndex("Unit"));
		return Table;
	}	

}
