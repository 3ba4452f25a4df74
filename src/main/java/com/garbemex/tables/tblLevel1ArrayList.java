package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblLevel1 rows plus the SQLite connection used to read and write them. As the root of
 * the location tree (QCHelper.AllLevel1ArrayList) it also completes the tree once the children
 * are attached. Loaded rows are appended; the list is never cleared first.
 */
public class tblLevel1ArrayList extends ArrayList<tblLevel1> {

    public static final String TABLE_NAME = "tblLevel1";

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    private String[] _AllColumns = { "PrimaryKey", "level1ID",
            "pid", "level1Name"
    };

    public tblLevel1ArrayList(Context context) {
        this._SQLiteDB = new QCSQLiteDB(context);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblLevel1 dbo = new tblLevel1();
            dbo.UpdateValuesFromDB(rs);
            this.add(dbo);
        }
    }

    public void open() throws SQLException {
        _SQLiteDatabase = this._SQLiteDB.getWritableDatabase();
    }

    public void close() {
        this._SQLiteDB.close();
    }

    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        this.UpdateValuesFromDB(rs);
        this.writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblLevel1 dbo : this) {
            dbo.insertValues(_SQLiteDatabase);
        }
    }

    public void querySelectAll() {
        query(null, null);
    }

    //Adds the level 1 rows of one project, by name
    public void querySelectAll(int pid) {
        query("pid=?", new String[] { String.valueOf(pid) });
    }

    private void query(String condition, String[] args) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, condition, args, null, null, "level1Name");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblLevel1.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Returns the id of the level 1 row with this name (the last one if several), or 0.
     */
    public int GetLevelID(String levelName) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, "level1Name=?",
                new String[] { String.valueOf(levelName) }, null, null, null);
        int levelid = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            levelid = (int) tblLevel1.cursorToTable(cursor).level1ID;
            cursor.moveToNext();
        }
        cursor.close();
        return levelid;
    }

    /**
     * Cond is the text of a WHERE clause. Returns "" when nothing matches, otherwise the name from
     * the last matching row.
     */
    public String GetLevelName(String Cond) {
        String strReturn = "";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, this._AllColumns, Cond, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            strReturn = tblLevel1.cursorToTable(cursor).level1Name;
            cursor.moveToNext();
        }
        cursor.close();
        return strReturn;
    }

    /**
     * Walks the tree built by QCHelper.LoadLevelsData in the order of QCHelper.AllLevelItemsArrayList
     * (each parent before its children). It fills QCHelper.AllTreeViewItemsIndicesArray with the
     * depth of each item (0 for level 1 to 3 for level 4), gives each node its path of names
     * joined by "\" (for example "T1\F2\Flat 3"), and copies the ancestor ids down to level 3 and
     * level 4 rows, which do not store them.
     */
    public void GetAllItemsIndicesArrayAndUpdateNodePathWithName() {
        QCHelper.AllTreeViewItemsIndicesArray = new int[QCHelper.NumberOfTreeViewItems];
        int index = 0;
        for (tblLevel1 level1 : this) {
            level1.nodePathWithName = level1.level1Name;
            QCHelper.AllTreeViewItemsIndicesArray[index++] = 0;
            for (tblLevel2 level2 : level1.Level2ArrayList) {
                level2.nodePathWithName = level1.nodePathWithName + "\\" + level2.level2Name;
                QCHelper.AllTreeViewItemsIndicesArray[index++] = 1;
                for (tblLevel3 level3 : level2.Level3ArrayList) {
                    level3.level1ID = level1.level1ID;
                    level3.nodePathWithName = level2.nodePathWithName + "\\" + level3.level3Name;
                    QCHelper.AllTreeViewItemsIndicesArray[index++] = 2;
                    for (tblLevel4 level4 : level3.Level4ArrayList) {
                        level4.level1ID = level1.level1ID;
                        level4.level2ID = level2.level2ID;
                        level4.nodePathWithName = level3.nodePathWithName + "\\" + level4.level4Name;
                        QCHelper.AllTreeViewItemsIndicesArray[index++] = 3;
                    }
                }
            }
        }
    }

    public void deleteAllData() {
        this._SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
