/*
 * Maps audit-trail snapshots of work-permit records between three shapes: a JDBC ResultSet from
 * the server, a ContentValues row for the local SQLite table, and a Cursor read back from that
 * table. It reuses the fields inherited from tblWpWorkMain and adds Audit_ID. The column set is
 * defined once in CreateTableIfDoesNotExist and repeated by hand in the mapping methods. Rows
 * enter through UpdateValuesFromDB, are stored with insertValues and are rebuilt with
 * cursorToTable.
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

/**
 * A snapshot of a tblWpWorkMain row stored in its own table. Each snapshot carries its own
 * Audit_ID.
 */
public class tblWpWorkMainAuditTrail extends tblWpWorkMain {
	
	/**
	 * Stays 0 until a server row or cursor sets it. It is stored as an ordinary INTEGER column,
	 * not as the table key.
	 */
	public int Audit_ID=0;
	/**
	 * Hides the parent's static TABLE_NAME, so the unqualified uses in this class resolve to this
	 * table rather than to tblWpWorkMain's.
	 */
	public static final String TABLE_NAME="tblWpWorkMainAuditTrail";
	
	public tblWpWorkMainAuditTrail() {
	}

	/**
	 * Rows loaded from the server get NewRec "", so they are not uploaded again.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		// InternalID is copied from the server row into the object, but getContentValues leaves it
		// out, so the local table assigns its own value on insert.
		InternalID = rs.getInt("InternalID");
		Audit_ID = rs.getInt("Audit_ID");
		MainID = rs.getInt("MainID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Cycle = rs.getInt("Cycle");
		Level1ID = rs.getInt("Level1ID");
		Level2ID = rs.getInt("Level2ID");
		Level3ID = rs.getInt("Level3ID");
		Level4ID = rs.getInt("Level4ID");
		Level5ID = rs.getInt("Level5ID");
		Level6ID = rs.getInt("Level6ID");
		Location1 = rs.getString("Location1");
		RaisedBy = rs.getInt("RaisedBy");
		ChkdBy = rs.getInt("ChkdBy");
		OrigDate = rs.getString("OrigDate");
		ChkdDate = rs.getString("ChkdDate");
		ExpDate = rs.getString("ExpDate");
		CloseDate = rs.getString("CloseDate");
		CategoryID = rs.getInt("CategoryID");
		GroupID = rs.getInt("GroupID");
		Notes = rs.getString("Notes");
		Contractor = rs.getInt("Contractor");
		Status = rs.getString("Status");
		DwgNo = rs.getString("DwgNo");
		WI_Spec = rs.getString("WI_Spec");
		IntimatedTo = rs.getInt("IntimatedTo");
		NewRec = "";
	}
	
	/**
	 * The columns here must stay in step with getContentValues and cursorToTable.
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase)
	{
		// QCHelper.getCreateTableQuery turns this list into one statement, which execSQL runs; the
		// list order sets the column order.
		ArrayList<QCDBColumn> columns=new ArrayList<QCDBColumn>();
		// InternalID is the only key; with AUTOINCREMENT, SQLite hands out rising values and does
		// not reuse them after deletes.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		// No uniqueness constraint, so two snapshots with the same Audit_ID can both be inserted.
		columns.add(new QCDBColumn("Audit_ID", "INTEGER"));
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
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}
	
	@Override
	public void insertValues(SQLiteDatabase _SQLiteDatabase)
	{		
		// The row id that insert returns is not kept, so the in-memory InternalID does not change
		// to the stored value.
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	} 
	
	/**
	 * Every column of CreateTableIfDoesNotExist except InternalID, which the table assigns.
	 */
	@Override
	public ContentValues getContentValues()
	{
		// Each key must match a column name in CreateTableIfDoesNotExist exactly; a key with no
		// matching column makes the insert fail.
		ContentValues content = new ContentValues();
		content.put("Audit_ID", Audit_ID);
		content.put("MainID", MainID);
		content.put("PrjID", PrjID);
		content.put("TabID", TabID);
		content.put("Cycle", Cycle);
		content.put("Level1ID", Level1ID);
		content.put("Level2ID", Level2ID);
		content.put("Level3ID", Level3ID);
		content.put("Level4ID", Level4ID);
		content.put("Level5ID", Level5ID);
		content.put("Level6ID", Level6ID);
		content.put("Location1", Location1);
		content.put("RaisedBy", RaisedBy);
		content.put("ChkdBy", ChkdBy);
		content.put("OrigDate", OrigDate);
		content.put("ChkdDate", ChkdDate);
		content.put("ExpDate", ExpDate);
		content.put("CloseDate", CloseDate);
		content.put("CategoryID", CategoryID);
		content.put("GroupID", GroupID);
		content.put("Notes", Notes);
		content.put("Contractor", Contractor);
		content.put("Status", Status);
		content.put("DwgNo", DwgNo);
		content.put("WI_Spec", WI_Spec);
		content.put("IntimatedTo", IntimatedTo);
		// NewRec is stored as held, so a row loaded from the server writes an empty string, and
		// cursorToTable reads the same string back.
		content.put("NewRec", NewRec);
		return content;
	}
	
	/**
	 * Columns are looked up by name, so the cursor must include all of them (a null projection).
	 */
	public static tblWpWorkMainAuditTrail cursorToTable(Cursor cursor) {
		// getInt turns a SQL NULL into 0 for the integer fields, while getString keeps null for
		// the text fields.
		tblWpWorkMainAuditTrail row=new tblWpWorkMainAuditTrail();
		row.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		row.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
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
		row.Location1 = cursor.getString(cursor.getColumnIndex("Location1"));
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
		row.DwgNo = cursor.getString(cursor.getColumnIndex("DwgNo"));
		row.WI_Spec = cursor.getString(cursor.getColumnIndex("WI_Spec"));
		row.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		// NewRec is the only field read here that UpdateValuesFromDB does not take from the
		// server, so a snapshot created on the device keeps its own flag when read back.
		row.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		return row;
	}
}
