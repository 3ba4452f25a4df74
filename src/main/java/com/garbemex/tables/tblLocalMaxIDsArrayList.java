/*
 * Keeps tblLocalMaxIDs counter rows in a list of tblLocalMaxIDs objects and reads single counters
 * for the active project and tablet. After the list is built with a Context and open() is called,
 * rows can be added (list plus SQLite insert), updated, exported from a JDBC ResultSet, loaded
 * with QuerySelectAll or deleted. GetMainID maps a short key such as "QA" or "WpSub" to one
 * counter column. It reads that column from the row for QCHelper.ActiveProject.PID and
 * QCHelper.Settings.TabID.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLocalMaxIDsArrayList extends ArrayList<tblLocalMaxIDs> {

    public static final String TABLE_NAME = "tblLocalMaxIDs";

    /**
     * Set only by the Context constructor, so open() and close() need it.
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Null until open(), and every database method uses it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblLocalMaxIDsArrayList() {}

    public tblLocalMaxIDsArrayList(Context context) {
        this._SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Appends to the list first and then inserts the row, so both hold the new record.
     */
    public void Add(tblLocalMaxIDs dbo) throws SQLException {
        this.add(dbo);
        dbo.insertValues(_SQLiteDatabase);
    }

    /**
     * Writes only to SQLite and leaves the list unchanged. tblLocalMaxIDs.updateValues passes no
     * WHERE clause.
     */
    public void Update(tblLocalMaxIDs dbo) throws SQLException {
        dbo.updateValues(_SQLiteDatabase);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {

        while (rs.next()) {
            tblLocalMaxIDs dbo = new tblLocalMaxIDs();
            dbo.UpdateValuesFromDB(rs);
            this.add(dbo);
        }
    }

    /**
     * Keys are compared case-sensitively with equals, so "qa" matches nothing. For key "QA",
     * project 7 and tablet 2, the query is SELECT QaMaxID As MaxID FROM tblLocalMaxIDs WHERE
     * PrjID=7 AND TabID=2. The result is 0 when no row matches, and with several matching rows
     * only the first is read.
     */
    public int GetMainID(String strTableName) {
        int nReturn = 0;
        int nProjectID = QCHelper.ActiveProject.PID;
        int nTabID = QCHelper.Settings.TabID;
        String strQry = "";
        String strMaxIDCol = "";
        String strQueryCondition = " WHERE PrjID=" + nProjectID
                +  " AND TabID=" + nTabID;
        // Any exception, including a null key or a query that fails, is printed and leaves the
        // result at 0.
        try {
            if (strTableName.equals("QA"))
                strMaxIDCol = "SELECT QaMaxID As MaxID FROM ";

            if (strTableName.equals("QASub"))
                strMaxIDCol = "SELECT QaSubMaxID As MaxID FROM ";

            if (strTableName.equals("HS"))
                strMaxIDCol = "SELECT HsMaxID As MaxID FROM ";

            if (strTableName.equals("HSSub"))
                strMaxIDCol = "SELECT HsSubMaxID As MaxID FROM ";

            if (strTableName.equals("Mat"))
                strMaxIDCol = "SELECT MatMaxID As MaxID FROM ";

            if (strTableName.equals("MatSub"))
                strMaxIDCol = "SELECT MatSubMaxID As MaxID FROM ";

            if (strTableName.equals("NC"))
                strMaxIDCol = "SELECT NcMaxID As MaxID FROM ";

            if (strTableName.equals("Snag"))
                strMaxIDCol = "SELECT SnagMaxID As MaxID FROM ";

            if (strTableName.equals("QaImg"))
                strMaxIDCol = "SELECT QaImgMaxID As MaxID FROM ";

            if (strTableName.equals("HsImg"))
                strMaxIDCol = "SELECT HsImgMaxID As MaxID FROM ";

            if (strTableName.equals("NcImg"))
                strMaxIDCol = "SELECT NcImgMaxID As MaxID FROM ";

            if (strTableName.equals("SnagImg"))
                strMaxIDCol = "SELECT SnagImgMaxID As MaxID FROM ";

            if (strTableName.equals("RFI"))
                strMaxIDCol = "SELECT RfiMaxID As MaxID FROM ";

            if (strTableName.equals("RFIImg"))
                strMaxIDCol = "SELECT RfiImgMaxID As MaxID FROM ";

            if (strTableName.equals("Wdc"))
                strMaxIDCol = "SELECT WdcMaxID As MaxID FROM ";

            if (strTableName.equals("WdcSub"))
                strMaxIDCol = "SELECT WdcSubMaxID As MaxID FROM ";

            if (strTableName.equals("WdcImg"))
                strMaxIDCol = "SELECT WdcImgMaxID As MaxID FROM ";

            if (strTableName.equals("Dlr"))
                strMaxIDCol = "SELECT DlrMaxID As MaxID FROM ";

            if (strTableName.equals("DlrSub"))
                strMaxIDCol = "SELECT DlrSubMaxID As MaxID FROM ";

            if (strTableName.equals("Wp"))
                strMaxIDCol = "SELECT WpMaxID As MaxID FROM ";

            if (strTableName.equals("WpSub"))
                strMaxIDCol = "SELECT WpSubMaxID As MaxID FROM ";

            strQry = strMaxIDCol + TABLE_NAME + strQueryCondition;
            Cursor cursor = _SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                nReturn = cursor.getInt(cursor.getColumnIndex("MaxID"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nReturn;
    }

    public void open() throws SQLException {
        _SQLiteDatabase = this._SQLiteDB.getWritableDatabase();
    }

    public void close() {
        this._SQLiteDB.close();
    }

    /**
     * writeAllDataToSQLite inserts every item in the list, including ones held before this call.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        this.UpdateValuesFromDB(rs);
        this.writeAllDataToSQLite();
    }

    public void writeAllDataToSQLite() {
        tblLocalMaxIDs dbo;
        for (Object item : this) {
            dbo = (tblLocalMaxIDs) item;
            dbo.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Appends every row in the order SQLite returns them, with no sort and no filter on project or
     * tablet.
     */
    public void QuerySelectAll() {
        tblLocalMaxIDs dbo = null;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dbo = tblLocalMaxIDs.cursorToTable(cursor);
            this.add(dbo);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void DeleteAllData() {
        // Clears the table but not the list.
        this._SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    public void DeleteRecs(String Cond) {
        // Cond is a raw WHERE clause such as PrjID=7, and null deletes every row; the list is not
        // changed.
        this._SQLiteDatabase.delete(TABLE_NAME, Cond, null);
    }

}
