/*
 * Loads package lists into memory and reads and writes the local tblPackage table, using itself as
 * the ArrayList that receives results. Only the Context constructor creates the database helper.
 * After that, open must be called before any query, insert or delete, since each of them uses the
 * handle it sets, and close releases the helper. The query methods that fill this list append to
 * it rather than replace it, so callers clear it first when they want only the new results.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblPackageArrayList extends ArrayList<tblPackage> {

    /**
     * Same value as tblPackage.TABLE_NAME; the two must stay equal.
     */
    public static final String TABLE_NAME = "tblPackage";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    /**
     * Matches the three columns created by tblPackage.createTableIfDoesNotExist.
     */
    private String[] _AllColumns = { "PrimaryKey", "PackageID", "PackageName" };

    public tblPackageArrayList() {

    }

    public tblPackageArrayList(Context p_Context) {
        _SQLiteDB = new QCSQLiteDB(p_Context);
    }

    /**
     * Advances p_ResultSet from its current position to the end, appending one tblPackage per
     * remaining row, which leaves the result set consumed.
     */
    public void UpdateValuesFromDB(ResultSet p_ResultSet) throws SQLException {
        while (p_ResultSet.next()) {
            tblPackage TablePackage = new tblPackage();
            TablePackage.UpdateValuesFromDB(p_ResultSet);
            this.add(TablePackage);
        }
    }

    public void open() throws SQLException {
        this._SQLiteDatabase = this._SQLiteDB.getWritableDatabase();
    }

    public void close() {
        this._SQLiteDB.close();
    }

    /**
     * Appends the result-set rows and then inserts the whole list, so items already in the list
     * before the call are inserted again; open must have been called.
     */
    public void ExportDBDataToSQLite(ResultSet p_ResultSet) throws SQLException {
        UpdateValuesFromDB(p_ResultSet);
        writeDataToSQLite();
    }

    /**
     * Each item is inserted separately without an enclosing transaction, and because PackageID is
     * not unique, repeating the call duplicates rows.
     */
    public void writeDataToSQLite() {
        for (tblPackage o : this) {
            o.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Fetches every row only to count them. moveToFirst does not affect getCount, so an empty
     * table gives 0 and false.
     */
    public boolean isAnyDataAvailable_selectQuery() {
        boolean bRet = false;

        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME,
                this._AllColumns, null, null, null, null, null);
        cursor.moveToFirst();

        int n = cursor.getCount();
        if (n > 0) bRet = true;

        cursor.close();

        return bRet;
    }

    /**
     * PackageID is an int, so the concatenated WHERE clause is always a plain comparison. Every
     * row with that PackageID is appended, and none when nothing matches, because moveToFirst on
     * an empty cursor leaves it after the last row.
     */
    public void GetSingleRec(int p_PackageID) {
        String WhereCond = "PackageID=" + p_PackageID;
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCond, null, null, null, null);
        cursor.moveToFirst();

        tblPackage tPackage = new tblPackage();
        while (!cursor.isAfterLast()) {
            tPackage = tblPackage.cursorToTable(cursor);
            this.add(tPackage);
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Appends every row, so calling it twice without clearing the list doubles every entry.
     */
    public void querySelectAll() {
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, null,
                null, null, null, null);
        cursor.moveToFirst();

        tblPackage tPackage = new tblPackage();
        while (!cursor.isAfterLast()) {
            tPackage = tblPackage.cursorToTable(cursor);
            this.add(tPackage);
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Adds one entry per sub-activity whose SubActID appears in tblActivityRegister under the
     * caller's condition. Each entry carries its package's PackageID and a label such as "Civil:
     * Slab: Casting", built from the package, activity and sub-activity names. prjwithSubwork is
     * inserted into the SQL unchanged, so it must be a complete condition on tblActivityRegister
     * columns. If any of the three names is NULL, SQLite's || makes the whole label NULL.
     * ActivityID is selected, but cursorToTable ignores it.
     */
    public void GetFlats(String prjwithSubwork) {

        // prjwithSubwork is a WHERE clause fragment for tblActivityRegister
        String rawQueryString = "SELECT L1.PackageID, L3.ActivityID, (L1.PackageName || ': ' || L2.Activity || ': ' || L3.SubActName) As PackageName " +
                "FROM tblSubActivity L3 " +
                "INNER JOIN tblActivity L2 " +
                "ON L2.ActivityID=L3.ActivityID " +
                "INNER JOIN tblPackage L1 " +
                "ON L1.PackageID=L2.PackageID " +
                "WHERE L3.SubActID " +
                "IN (SELECT Distinct SubActivityID FROM tblActivityRegister WHERE " + prjwithSubwork + ") ORDER BY PackageName";
        Cursor cursor = this._SQLiteDatabase.rawQuery(rawQueryString, null);

        cursor.moveToFirst();
        tblPackage tPackage = new tblPackage();
        while (!cursor.isAfterLast()) {
            tPackage = tblPackage.cursorToTable(cursor);
            this.add(tPackage);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Returns a new list of every PackageName in query order and leaves this list untouched; NULL
     * names come back as null entries.
     */
    public ArrayList<String> queryGetAllCategoryNamesList() {
        ArrayList<String> p_Arraylist = new ArrayList<String>();
        String col_Name = "PackageName";
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, new String[]{col_Name}, null, null, null, null, null);

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            String rctplData = cursor.getString(cursor.getColumnIndex(col_Name));
            p_Arraylist.add(rctplData);
            cursor.moveToNext();
        }
        cursor.close();

        return p_Arraylist;
    }

    /**
     * Removes every row in the table but not the items held in this list.
     */
    public void deleteAllData() {
        this._SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    /**
     * COUNT(PackageID) always yields exactly one row, so the isAfterLast check never skips. Rows
     * whose PackageID is NULL are not counted, so a table holding only such rows returns false
     * here, unlike isAnyDataAvailable_selectQuery.
     */
    public boolean isAnyDataAvailable() {
        boolean bRet = false;

        String SQL = "SELECT COUNT(PackageID) AS nGroupIDs FROM " + TABLE_NAME;
        Cursor p_Cursor = this._SQLiteDatabase.rawQuery(SQL, null);
        p_Cursor.moveToFirst();
        if (p_Cursor.isAfterLast() == false) {
            long nRet = p_Cursor.getLong(p_Cursor.getColumnIndex("nGroupIDs"));
            if (nRet > 0) {
                bRet = true;
            }
        }
        p_Cursor.close();

        return bRet;
    }
}
