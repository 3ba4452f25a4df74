/*
 * Holds one audit-trail snapshot of a progress activity record, reusing the register's fields
 * through inheritance and adding Audit_ID. The copy constructor captures a register record with
 * the next audit id and marks it pending, while UpdateValuesFromDB fills one from a server
 * ResultSet and marks it "No". createTableIfDoesNotExist, getContentValues and cursorToTable must
 * name the same columns, since getColumnIndex returns -1 for a name the table lacks. InternalID is
 * never written, so SQLite assigns it on insert and cursorToTable reads it back for later updates.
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

public class tblProgressActAuditTrail extends tblProgressActivityRegister {
    public static final String TABLE_NAME = "tblProgressActAuditTrail";

    /**
     * Audit sequence number; 0 until set by the copy constructor, a server row or a cursor.
     */
    public int Audit_ID = 0;

    public tblProgressActAuditTrail() { }
    /**
     * Takes Audit_ID from QCHelper.GetNextAuditId on the given database, then copies the
     * register's fields one by one, so the database must already be open.
     */
    public tblProgressActAuditTrail(tblProgressActivityRegister p_ProgressActivityRegister, SQLiteDatabase p_SQLiteDatabase) throws SQLException {
        int nNextID = QCHelper.GetNextAuditId(p_SQLiteDatabase);

        Audit_ID = nNextID;
        ActID = p_ProgressActivityRegister.ActID;
        PrjID = p_ProgressActivityRegister.PrjID;
        TabID = p_ProgressActivityRegister.TabID;
        Level1ID = p_ProgressActivityRegister.Level1ID;
        Level2ID = p_ProgressActivityRegister.Level2ID;
        Level3ID = p_ProgressActivityRegister.Level3ID;
        Level4ID = p_ProgressActivityRegister.Level4ID;
        Level5ID = p_ProgressActivityRegister.Level5ID;
        Level6ID = p_ProgressActivityRegister.Level6ID;
        ChkdUser = p_ProgressActivityRegister.ChkdUser;
        OrigDate = p_ProgressActivityRegister.OrigDate;
        ChkdDate = p_ProgressActivityRegister.ChkdDate;
        ExpDate = p_ProgressActivityRegister.ExpDate;
        CloseDate = p_ProgressActivityRegister.CloseDate;
        ActivityID = p_ProgressActivityRegister.ActivityID;
        SubActivityID = p_ProgressActivityRegister.SubActivityID;
        Notes = p_ProgressActivityRegister.Notes;
        Status = p_ProgressActivityRegister.Status;
        Closed = p_ProgressActivityRegister.Closed;
        ContractorID = p_ProgressActivityRegister.ContractorID;
        Progress = p_ProgressActivityRegister.Progress;
        // "Yes" marks the snapshot as not yet uploaded, which is what the list class's pending
        // queries select.
        NewRec = "Yes";
    }

    /**
     * Fill the fields from a database result set
     */
    @Override
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        Audit_ID = rs.getInt("Audit_ID");
        ActID = rs.getInt("ActID");
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        Level1ID = rs.getLong("Level1ID");
        Level2ID = rs.getLong("Level2ID");
        Level3ID = rs.getLong("Level3ID");
        Level4ID = rs.getLong("Level4ID");
        Level5ID = rs.getLong("Level5ID");
        Level6ID = rs.getLong("Level6ID");
        ChkdUser = rs.getInt("ChkdUser");
        OrigDate = rs.getString("OrigDate");
        ChkdDate = rs.getString("ChkdDate");
        ExpDate = rs.getString("ExpDate");
        CloseDate = rs.getString("CloseDate");
        ActivityID = rs.getInt("ActivityID");
        SubActivityID = rs.getInt("SubActivityID");
        Notes = rs.getString("Notes");
        Status = rs.getString("Status");
        Closed = rs.getString("Closed");
        ContractorID = rs.getInt("ContractorID");
        Progress = rs.getInt("Progress");
        // Server rows are marked "No" so the NewRec='Yes' queries never treat them as pending
        // uploads.
        NewRec = "No";
    }

    /****************************************************
      * SQLITE
      ***************************************************/

    public static void createTableIfDoesNotExist(SQLiteDatabase p_SQLiteDatabase){
        ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
        // Autoincrement key local to the device; getContentValues leaves it out so each insert
        // gets a fresh one.
        columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("Audit_ID","INTEGER"));
        columns.add(new QCDBColumn("ActID","INTEGER"));
        columns.add(new QCDBColumn("PrjID","INTEGER"));
        columns.add(new QCDBColumn("TabID","INTEGER"));
        // LONG is not a SQLite type name, so by SQLite's affinity rules these columns get NUMERIC
        // affinity, which still stores whole numbers as integers.
        columns.add(new QCDBColumn("Level1ID","LONG"));
        columns.add(new QCDBColumn("Level2ID","LONG"));
        columns.add(new QCDBColumn("Level3ID","LONG"));
        columns.add(new QCDBColumn("Level4ID","LONG"));
        columns.add(new QCDBColumn("Level5ID","LONG"));
        columns.add(new QCDBColumn("Level6ID","LONG"));
        columns.add(new QCDBColumn("ChkdUser","INTEGER"));
        columns.add(new QCDBColumn("OrigDate","TEXT"));
        columns.add(new QCDBColumn("ChkdDate","TEXT"));
        columns.add(new QCDBColumn("ExpDate","TEXT"));
        columns.add(new QCDBColumn("CloseDate","TEXT"));
        columns.add(new QCDBColumn("ActivityID","INTEGER"));
        columns.add(new QCDBColumn("SubActivityID","INTEGER"));
        columns.add(new QCDBColumn("Notes","TEXT"));
        columns.add(new QCDBColumn("Status","TEXT"));
        columns.add(new QCDBColumn("ContractorID","INTEGER"));
        columns.add(new QCDBColumn("Progress","INTEGER"));
        columns.add(new QCDBColumn("NewRec","TEXT"));
        columns.add(new QCDBColumn("Closed","TEXT"));

        String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME,columns);
        p_SQLiteDatabase.execSQL(strSQL);
    }

    /**
     * Adds a new row on every call; since SQLite assigns InternalID, inserting the same object
     * twice gives two rows.
     */
    @Override
    public void insertValues(SQLiteDatabase p_SQLiteDatabase){
        p_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
    }


    /*
      * Update the pending upload to non pending
      */
    public void updateNewRecordsToBlank(SQLiteDatabase p_SQLiteDatabase, int p_InternalID){
        // Uses only p_InternalID, not this object's fields; an empty NewRec keeps the row out of
        // the NewRec='Yes' queries.
        ContentValues values = new ContentValues();
        values.put("NewRec", "");

        String where = "InternalID=" + p_InternalID;

        p_SQLiteDatabase.update(TABLE_NAME, values, where, null);
    }

    /**
     * Builds the insert values for every column except InternalID; the key names must match the
     * column list in createTableIfDoesNotExist.
     */
    @Override
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put("Audit_ID", Audit_ID);
        values.put("ActID", ActID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Level1ID", Level1ID);
        values.put("Level2ID", Level2ID);
        values.put("Level3ID", Level3ID);
        values.put("Level4ID", Level4ID);
        values.put("Level5ID", Level5ID);
        values.put("Level6ID", Level6ID);
        values.put("ChkdUser", ChkdUser);
        values.put("OrigDate", OrigDate);
        values.put("ChkdDate", ChkdDate);
        values.put("ExpDate", ExpDate);
        values.put("CloseDate", CloseDate);
        values.put("ActivityID", ActivityID);
        values.put("SubActivityID", SubActivityID);
        values.put("Notes", Notes);
        values.put("Status", Status);
        values.put("ContractorID",ContractorID);
        values.put("Progress", Progress);
        values.put("NewRec", NewRec);
        values.put("Closed", Closed);

        return values;
    }

    /**
     * Reads the cursor's current row into a new object; the cursor must include every column named
     * here, as the full-row queries in the list class do.
     */
    public static tblProgressActAuditTrail cursorToTable(Cursor cursor) {
        tblProgressActAuditTrail table = new tblProgressActAuditTrail();

        // InternalID is kept so callers can later update this exact row, as
        // updateAllNewRecordsAreYesToBlank does through updateNewRecordsToBlank.
        table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
        table.ActID = cursor.getInt(cursor.getColumnIndex("ActID"));
        table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        table.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
        table.Level2ID = cursor.getLong(cursor.getColumnIndex("Level2ID"));
        table.Level3ID = cursor.getLong(cursor.getColumnIndex("Level3ID"));
        table.Level4ID = cursor.getLong(cursor.getColumnIndex("Level4ID"));
        table.Level5ID = cursor.getLong(cursor.getColumnIndex("Level5ID"));
        table.Level6ID = cursor.getLong(cursor.getColumnIndex("Level6ID"));
        table.ChkdUser = cursor.getInt(cursor.getColumnIndex("ChkdUser"));
        table.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
        table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        table.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
        table.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
        table.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
        table.SubActivityID = cursor.getInt(cursor.getColumnIndex("SubActivityID"));
        table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
        table.Status = cursor.getString(cursor.getColumnIndex("Status"));
        table.ContractorID = cursor.getInt(cursor.getColumnIndex("ContractorID"));
        table.Progress = cursor.getInt(cursor.getColumnIndex("Progress"));
        table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        table.Closed = cursor.getString(cursor.getColumnIndex("Closed"));

        return table;
    }
}
