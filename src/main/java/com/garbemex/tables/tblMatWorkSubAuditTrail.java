/*
 * Copies a tblMatWorkSub row into a separate audit table that adds an Audit_ID column and has no
 * Confirmed column. The copying constructor takes the next Audit_ID from
 * QCHelper.GetNextAuditId_MatSub on the given database, then copies the data fields and sets
 * NewRec to "Yes". insertValues and getContentValues are overridden to write to the audit table
 * and include Audit_ID. UpdateValuesFromDB is overridden to read Audit_ID from the result set.
 * updateNewRecordsToBlank clears NewRec for every entry that shares an Audit_ID.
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

public class tblMatWorkSubAuditTrail extends tblMatWorkSub {
    /**
     * Hides the parent's constant. Inherited methods that name TABLE_NAME in their own code, such
     * as updateValues, still use "tblMatWorkSub"; only the methods written here use this value.
     */
    public static final String TABLE_NAME = "tblMatWorkSubAuditTrail";

    /**
     * Kept apart from InternalID, which the audit table generates on its own for each inserted
     * row.
     */
    public int Audit_ID = 0;

    public tblMatWorkSubAuditTrail() {
        super();
    }

    public tblMatWorkSubAuditTrail(tblMatWorkSub pMat, SQLiteDatabase pLocalDS)
            throws SQLException {

        // The id is fetched before any field is copied; a failure here throws before the object is
        // filled.
        Audit_ID = QCHelper.GetNextAuditId_MatSub(pLocalDS);

        // InternalID is copied into the object, but getContentValues omits it, so the stored audit
        // row gets its own generated key.
        InternalID = pMat.InternalID;
        MainID = pMat.MainID;
        InspID = pMat.InspID;
        PrjID = pMat.PrjID;
        TabID = pMat.TabID;
        Cycle = pMat.Cycle;
        ChkdBy = pMat.ChkdBy;
        ChkdDate = pMat.ChkdDate;
        GroupID = pMat.GroupID;
        ItemID = pMat.ItemID;
        Specification = pMat.Specification;
        Description = pMat.Description;
        DescriptionKL = pMat.DescriptionKL;
        CurrentStatus = pMat.CurrentStatus;
        Status_Cont = pMat.Status_Cont;
        Status_Client = pMat.Status_Client;
        Status_KL = pMat.Status_KL;

        // Confirmed is not copied and keeps its default "No"; the audit table does not store it.
        Modified = "";
        NewRec = "Yes";
    }

    // //////////////////////////////////////////////////////////////////
    @Override
    public void UpdateValuesFromDB(ResultSet pResultSet)
            throws java.sql.SQLException {
        // The result set must contain an Audit_ID column, and Confirmed is left at its default
        // because the audit table has no such column.
        Audit_ID = pResultSet.getInt("Audit_ID");
        InternalID = pResultSet.getInt("InternalID");
        MainID = pResultSet.getInt("MainID");
        InspID = pResultSet.getInt("InspID");
        PrjID = pResultSet.getInt("PrjID");
        TabID = pResultSet.getInt("TabID");
        Cycle = pResultSet.getInt("Cycle");
        ChkdBy = pResultSet.getInt("ChkdBy");
        ChkdDate = pResultSet.getString("ChkdDate");
        GroupID = pResultSet.getInt("GroupID");
        ItemID = pResultSet.getInt("ItemID");
        Specification = pResultSet.getString("Specification");
        Description = pResultSet.getString("Description");
        DescriptionKL = pResultSet.getString("DescriptionKL");
        CurrentStatus = pResultSet.getString("CurrentStatus");
        Status_Cont = pResultSet.getString("Status_Cont");
        Status_Client = pResultSet.getString("Status_Client");
        Status_KL = pResultSet.getString("Status_KL");

        Modified = "";
        NewRec = "";
    }

    // //////////////////////////////////////////////////////////////////
    public static void createTableIfDoesNotExist(SQLiteDatabase mLocalDS) {
        final ArrayList<QCDBColumn> mListColumns = new ArrayList<>();
        mListColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        // Same columns as the main table plus Audit_ID, and without Confirmed.
        mListColumns.add(new QCDBColumn("Audit_ID", "INTEGER"));
        mListColumns.add(new QCDBColumn("MainID", "INTEGER"));
        mListColumns.add(new QCDBColumn("InspID", "INTEGER"));
        mListColumns.add(new QCDBColumn("PrjID", "INTEGER"));
        mListColumns.add(new QCDBColumn("TabID", "INTEGER"));
        mListColumns.add(new QCDBColumn("Cycle", "INTEGER"));
        mListColumns.add(new QCDBColumn("ChkdBy", "INTEGER"));
        mListColumns.add(new QCDBColumn("ChkdDate", "TEXT"));
        mListColumns.add(new QCDBColumn("GroupID", "INTEGER"));
        mListColumns.add(new QCDBColumn("ItemID", "INTEGER"));
        mListColumns.add(new QCDBColumn("Specification", "TEXT"));
        mListColumns.add(new QCDBColumn("Description", "TEXT"));
        mListColumns.add(new QCDBColumn("DescriptionKL", "TEXT"));
        mListColumns.add(new QCDBColumn("CurrentStatus", "TEXT"));
        mListColumns.add(new QCDBColumn("Status_Cont", "TEXT"));
        mListColumns.add(new QCDBColumn("Status_Client", "TEXT"));
        mListColumns.add(new QCDBColumn("Status_KL", "TEXT"));
        mListColumns.add(new QCDBColumn("Modified", "TEXT"));
        mListColumns.add(new QCDBColumn("NewRec", "TEXT"));

        mLocalDS.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, mListColumns));
    }

    // //////////////////////////////////////////////////////////////////
    @Override
    public void insertValues(SQLiteDatabase mLocalDS)
    {

        // getContentValues dispatches to this class's override, so Audit_ID is written and
        // InternalID is not.
        ContentValues values = getContentValues();

        mLocalDS.insert(TABLE_NAME, null, values);

    }

    // //////////////////////////////////////////////////////////////////
    public void updateNewRecordsToBlank(SQLiteDatabase mLocalDS,
                                        int Program_ID_at_Upload) {

        ContentValues values = new ContentValues();
        // Only NewRec is changed; all other columns keep their stored values.
        values.put("NewRec", "");

        // Example: Program_ID_at_Upload 12 gives "Audit_ID=12", and every audit row with that id
        // is updated.
        mLocalDS.update(TABLE_NAME, values, "Audit_ID=" + Program_ID_at_Upload,
                null);

    }

    // /////////////////////
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Has no Confirmed key, since the audit table has no such column; adding one would make
        // inserts fail.
        values.put("Audit_ID", Audit_ID);
        values.put("MainID", MainID);
        values.put("InspID", InspID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Cycle", Cycle);
        values.put("ChkdBy", ChkdBy);
        values.put("ChkdDate", ChkdDate);
        values.put("GroupID", GroupID);
        values.put("ItemID", ItemID);
        values.put("Specification", Specification);
        values.put("Description", Description);
        values.put("DescriptionKL", DescriptionKL);
        values.put("CurrentStatus", CurrentStatus);
        values.put("Status_Cont", Status_Cont);
        values.put("Status_Client", Status_Client);
        values.put("Status_KL", Status_KL);
        values.put("Modified", Modified);
        values.put("NewRec", NewRec);

        return values;
    }

    // //////////////////////////////////////////////////////////
    public static tblMatWorkSubAuditTrail cursorToTable(Cursor cursor) {
        tblMatWorkSubAuditTrail lbl = new tblMatWorkSubAuditTrail();

        // There is no try/catch here, so an absent column makes the getter throw to the caller
        // instead of returning a partly filled object.
        lbl.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        lbl.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
        lbl.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
        lbl.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
        lbl.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        lbl.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        lbl.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
        lbl.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
        lbl.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        lbl.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
        lbl.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
        lbl.Specification = cursor.getString(cursor
                .getColumnIndex("Specification"));
        lbl.Description = cursor.getString(cursor.getColumnIndex("Description"));
        lbl.DescriptionKL = cursor.getString(cursor.getColumnIndex("DescriptionKL"));
        lbl.CurrentStatus = cursor.getString(cursor
                .getColumnIndex("CurrentStatus"));
        lbl.Status_Cont = cursor.getString(cursor.getColumnIndex("Status_Cont"));
        lbl.Status_Client = cursor.getString(cursor
                .getColumnIndex("Status_Client"));
        lbl.Status_KL = cursor.getString(cursor.getColumnIndex("Status_KL"));
        lbl.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        lbl.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));

        return lbl;
    }

}
