/*
 * Maps one row of tblLocalMaxIDs: a PrjID and TabID pair plus 22 integer counters named after
 * record kinds and their sub and image records. The same 24 column names appear in
 * UpdateValuesFromDB (from a JDBC ResultSet), createTableIfDoesNotExist, getContentValues (used
 * for insert and update) and cursorToTable (from a SQLite cursor). Adding a column therefore means
 * editing the field list and all four of those methods. Every column is INTEGER and every field
 * starts at 0.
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

public class tblLocalMaxIDs {

    public static final String TABLE_NAME = "tblLocalMaxIDs";

    /**
     * PrjID and TabID identify the row; tblLocalMaxIDsArrayList.GetMainID filters on both.
     */
    public int PrjID = 0;
    public int TabID = 0;
    public int QaMaxID = 0;
    public int QaSubMaxID = 0;
    public int QaImgMaxID = 0;
    public int HsMaxID = 0;
    public int HsSubMaxID = 0;
    public int HsImgMaxID = 0;
    public int NcMaxID = 0;
    public int NcImgMaxID = 0;
    public int SnagMaxID = 0;
    public int SnagImgMaxID = 0;
    public int RfiMaxID = 0;
    public int RfiImgMaxID = 0;
    public int MatMaxID = 0;
    public int MatSubMaxID = 0;
    public int MatImgMaxID = 0;
    public int WdcMaxID = 0;
    public int WdcSubMaxID = 0;
    public int WdcImgMaxID = 0;
    public int DlrMaxID = 0;
    public int WpMaxID = 0;
    public int WpSubMaxID = 0;
    public int WpImgMaxID = 0;

    /**
     * Reads the ResultSet's current row, so the caller must already have advanced it with next().
     * Under JDBC, getInt returns 0 for a SQL NULL, so a missing counter reads as 0.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        QaMaxID = rs.getInt("QaMaxID");
        RfiMaxID= rs.getInt("RfiMaxID");
        HsMaxID = rs.getInt("HsMaxID");
        NcMaxID= rs.getInt("NcMaxID");
        MatMaxID = rs.getInt("MatMaxID");
        SnagMaxID = rs.getInt("SnagMaxID");
        WdcMaxID = rs.getInt("WdcMaxID");
        DlrMaxID = rs.getInt("DlrMaxID");
        WpMaxID = rs.getInt("WpMaxID");

        QaSubMaxID = rs.getInt("QaSubMaxID");
        HsSubMaxID = rs.getInt("HsSubMaxID");
        MatSubMaxID = rs.getInt("MatSubMaxID");
        WdcSubMaxID = rs.getInt("WdcSubMaxID");
        WpSubMaxID = rs.getInt("WpSubMaxID");

        QaImgMaxID = rs.getInt("QaImgMaxID");
        RfiImgMaxID= rs.getInt("RfiImgMaxID");
        HsImgMaxID = rs.getInt("HsImgMaxID");
        NcImgMaxID= rs.getInt("NcImgMaxID");
        MatImgMaxID = rs.getInt("MatImgMaxID");
        SnagImgMaxID = rs.getInt("SnagImgMaxID");
        WdcImgMaxID = rs.getInt("WdcImgMaxID");
        WpImgMaxID = rs.getInt("WpImgMaxID");
    }

    /**
     * Column order here sets the table layout. The cursor and ContentValues code look columns up
     * by name, so their order does not matter. QCHelper.getCreateTableQuery builds the statement
     * from the table name and this list, and execSQL runs it.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase sqLiteDatabase) {
        ArrayList<QCDBColumn> LitsOfColumns = new ArrayList<QCDBColumn>();

        LitsOfColumns.add(new QCDBColumn("PrjID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("TabID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("QaMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("QaSubMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("HsMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("HsSubMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("MatMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("MatSubMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("NcMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("SnagMaxID", "INTEGER"));

        LitsOfColumns.add(new QCDBColumn("RfiMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("WdcMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("WdcSubMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("DlrMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("WpMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("WpSubMaxID", "INTEGER"));

        LitsOfColumns.add(new QCDBColumn("QaImgMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("HsImgMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("NcImgMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("SnagImgMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("RfiImgMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("MatImgMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("WdcImgMaxID", "INTEGER"));
        LitsOfColumns.add(new QCDBColumn("WpImgMaxID", "INTEGER"));

        sqLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, LitsOfColumns));
    }

    public void insertValues(SQLiteDatabase _SQLiteDatabase) {
        ContentValues newRecord = this.getContentValues();
        // Each call adds a new row. Nothing here prevents a second row with the same PrjID and
        // TabID.
        _SQLiteDatabase.insert(TABLE_NAME, null, newRecord);
    }

    public void updateValues(SQLiteDatabase _SQLiteDatabase) {
        ContentValues newRecord = this.getContentValues();
        // No WHERE clause is given, so the update writes these values into every row of the table.
        _SQLiteDatabase.update(TABLE_NAME, newRecord, null, null);
    }
    /**
     * Ignores its own fields and returns a new object. That object is either the last row read or,
     * because dbo is created before the loop, an all-zero instance when the table is empty.
     */
    public tblLocalMaxIDs querySelectAll(SQLiteDatabase _SQLiteDatabase) {
        tblLocalMaxIDs dbo = null;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        dbo = new tblLocalMaxIDs();
        while (!cursor.isAfterLast()) {
            dbo = tblLocalMaxIDs.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return dbo;
    }

    /**
     * One put per field, each keyed by the column name used in createTableIfDoesNotExist, so
     * insert and update write all 24 columns.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("PrjID", this.PrjID);
        values.put("TabID", this.TabID);
        values.put("QaMaxID", this.QaMaxID);
        values.put("QaSubMaxID", this.QaSubMaxID);
        values.put("HsMaxID", this.HsMaxID);
        values.put("HsSubMaxID", this.HsSubMaxID);
        values.put("NcMaxID", this.NcMaxID);
        values.put("SnagMaxID", this.SnagMaxID);
        values.put("MatMaxID", this.MatMaxID);
        values.put("MatSubMaxID", this.MatSubMaxID);
        values.put("RfiMaxID", this.RfiMaxID);
        values.put("WdcMaxID", this.WdcMaxID);
        values.put("WdcSubMaxID", this.WdcSubMaxID);
        values.put("DlrMaxID", this.DlrMaxID);
        values.put("WpMaxID", this.WpMaxID);
        values.put("WpSubMaxID", this.WpSubMaxID);
        values.put("QaImgMaxID", this.QaImgMaxID);
        values.put("HsImgMaxID", this.HsImgMaxID);
        values.put("NcImgMaxID", this.NcImgMaxID);
        values.put("SnagImgMaxID", this.SnagImgMaxID);
        values.put("RfiImgMaxID", this.RfiImgMaxID);
        values.put("MatImgMaxID", this.MatImgMaxID);
        values.put("WdcImgMaxID", this.WdcImgMaxID);
        values.put("WpImgMaxID", this.WpImgMaxID);
        return values;
    }
    /**
     * Looks up every column by name, so the cursor must include all 24. getColumnIndex gives -1
     * for a name that is absent. querySelectAll passes null columns, which supplies them all.
     */
    public static tblLocalMaxIDs cursorToTable(Cursor cursor) {
        tblLocalMaxIDs dbo = new tblLocalMaxIDs();
        dbo.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        dbo.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        dbo.QaMaxID = cursor.getInt(cursor.getColumnIndex("QaMaxID"));
        dbo.QaSubMaxID = cursor.getInt(cursor.getColumnIndex("QaSubMaxID"));
        dbo.HsMaxID = cursor.getInt(cursor.getColumnIndex("HsMaxID"));
        dbo.HsSubMaxID = cursor.getInt(cursor.getColumnIndex("HsSubMaxID"));
        dbo.MatMaxID = cursor.getInt(cursor.getColumnIndex("MatMaxID"));
        dbo.MatSubMaxID = cursor.getInt(cursor.getColumnIndex("MatSubMaxID"));
        dbo.NcMaxID = cursor.getInt(cursor.getColumnIndex("NcMaxID"));
        dbo.SnagMaxID = cursor.getInt(cursor.getColumnIndex("SnagMaxID"));
        dbo.RfiMaxID = cursor.getInt(cursor.getColumnIndex("RfiMaxID"));
        dbo.WdcMaxID = cursor.getInt(cursor.getColumnIndex("WdcMaxID"));
        dbo.WdcSubMaxID = cursor.getInt(cursor.getColumnIndex("WdcSubMaxID"));
        dbo.DlrMaxID = cursor.getInt(cursor.getColumnIndex("DlrMaxID"));
        dbo.WpMaxID = cursor.getInt(cursor.getColumnIndex("WpMaxID"));
        dbo.WpSubMaxID = cursor.getInt(cursor.getColumnIndex("WpSubMaxID"));
        dbo.QaImgMaxID = cursor.getInt(cursor.getColumnIndex("QaImgMaxID"));
        dbo.HsImgMaxID = cursor.getInt(cursor.getColumnIndex("HsImgMaxID"));
        dbo.NcImgMaxID = cursor.getInt(cursor.getColumnIndex("NcImgMaxID"));
        dbo.SnagImgMaxID = cursor.getInt(cursor.getColumnIndex("SnagImgMaxID"));
        dbo.MatImgMaxID = cursor.getInt(cursor.getColumnIndex("MatImgMaxID"));
        dbo.RfiImgMaxID = cursor.getInt(cursor.getColumnIndex("RfiImgMaxID"));
        dbo.WdcImgMaxID = cursor.getInt(cursor.getColumnIndex("WdcImgMaxID"));
        dbo.WpImgMaxID = cursor.getInt(cursor.getColumnIndex("WpImgMaxID"));
        return dbo;
    }

    public void deleteAllData(SQLiteDatabase _SQLiteDatabase)
    {
        // A null WHERE clause removes every row.
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

}
