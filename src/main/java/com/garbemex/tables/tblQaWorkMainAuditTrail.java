/*
 * Stores snapshots of tblQaWorkMain rows in their own table. The copy constructor turns a live
 * record into a new snapshot, and the inherited write path stores it with Audit_ID added.
 * cursorToTable reads a snapshot back. The table reuses tblQaWorkMain's column list with Audit_ID
 * placed second, so the two tables share every other column name. The snapshot constructor needs
 * an open database, because the next Audit_ID is read from it before any field is copied.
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
 * A snapshot of a tblQaWorkMain row in tblQaWorkMainAuditTrail: the same columns plus Audit_ID,
 * which numbers the snapshots of the project.
 */
public class tblQaWorkMainAuditTrail extends tblQaWorkMain {

    public static final String TABLE_NAME = "tblQaWorkMainAuditTrail";

    /**
     * Stays 0 until the snapshot constructor, a server read or cursorToTable sets it.
     */
    public int Audit_ID = 0;

    public tblQaWorkMainAuditTrail() { }

    /**
     * Copies the record under the next Audit_ID, read from the given open database. NewRec "Yes"
     * queues the snapshot for upload.
     */
    public tblQaWorkMainAuditTrail(tblQaWorkMain main, SQLiteDatabase db) throws SQLException {
        // Modified, Confirmed and Uploaded are not copied from the source and keep their ""
        // defaults.
        Audit_ID = QCHelper.GetNextAuditId_QaMain(db);
        InternalID = main.InternalID;
        MainID = main.MainID;
        PrjID = main.PrjID;
        TabID = main.TabID;
        Cycle = main.Cycle;
        Level1ID = main.Level1ID;
        Level2ID = main.Level2ID;
        Level3ID = main.Level3ID;
        Level4ID = main.Level4ID;
        Level5ID = main.Level5ID;
        Level6ID = main.Level6ID;
        Location1 = main.Location1;
        RaisedBy = main.RaisedBy;
        ChkdBy = main.ChkdBy;
        OrigDate = main.OrigDate;
        ChkdDate = main.ChkdDate;
        ExpDate = main.ExpDate;
        CloseDate = main.CloseDate;
        CategoryID = main.CategoryID;
        GroupID = main.GroupID;
        Notes = main.Notes;
        Contractor = main.Contractor;
        Status = main.Status;
        DwgNo = main.DwgNo;
        WI_Spec = main.WI_Spec;
        IntimatedTo = main.IntimatedTo;
        NextActionBy = main.NextActionBy;
        NewRec = "Yes";
    }

    /**
     * Reads a server row of tblQaWorkMainAuditTrail; NewRec "" keeps it out of the upload.
     */
    @Override
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        // The base method is not called; ExpDate, CloseDate, NextActionBy, Modified and Confirmed
        // are not read and keep their current values, null or "" on a fresh object.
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
     * getColumns builds a new list on each call, so adding Audit_ID at index 1 only changes this
     * table and places it right after InternalID.
     */
    public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> columns = getColumns();
        columns.add(1, new QCDBColumn("Audit_ID", "INTEGER"));
        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
    }

    @Override
    public void insertValues(SQLiteDatabase db) {
        // Needed because the inherited insertValues names tblQaWorkMain.TABLE_NAME directly and
        // would write the snapshot into the live table.
        db.insert(TABLE_NAME, null, getContentValues());
    }

    @Override
    public ContentValues getContentValues() {
        // The base values already hold every shared column except InternalID; only Audit_ID is
        // added here.
        ContentValues values = super.getContentValues();
        values.put("Audit_ID", Audit_ID);
        return values;
    }

    /**
     * Hides the base static cursorToTable; the cursor must also have the Audit_ID column, which
     * setValuesFromCursor does not read.
     */
    public static tblQaWorkMainAuditTrail cursorToTable(Cursor cursor) {
        tblQaWorkMainAuditTrail table = new tblQaWorkMainAuditTrail();
        table.setValuesFromCursor(cursor);
        table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
        return table;
    }
}
