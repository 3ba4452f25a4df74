/*
 * Builds a list of tblUsers either from a server ResultSet, which it can then copy into SQLite, or
 * from queries against the local tblUsers table. Use the Context constructor, then call open()
 * before any query or write, because each of those uses _SQLiteDatabase, which is set only by
 * open(). The no-argument constructor suits only the ResultSet path without SQLite. Every loader
 * appends to the list and never clears it, so calling two of them in turn, or one of them twice,
 * gives a combined list. The project-scoped getters join tblUserMapping on UID and PrjID, keep
 * only PrjAccess = 'Y', and then filter by the AccessRights or Designation strings that tblUsers
 * tests.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblUsersArrayList extends ArrayList<tblUsers> {
    public static final String TABLE_NAME="tblUsers";
	/**
	 * Created only by the Context constructor. It stays null with the no-argument constructor, so
	 * open() and close() would throw a NullPointerException.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Null until open() runs, and still pointing at the closed database after close().
	 */
	private SQLiteDatabase _SQLiteDatabase = null;


    /**
     * Includes PrimaryKey even though tblUsers.cursorToTable never reads it. The other names must
     * match the columns that tblUsers declares.
     */
    private String[] _AllColumns = { "PrimaryKey","uid","LoginName","Password","FirstName","LastName","AccessRights","Designation","PAssigned","Active","CompanyID" };
    
    public tblUsersArrayList(Context context) {
    	_SQLiteDB = new QCSQLiteDB(context);
    }

    public tblUsersArrayList() {
    	
	}

    /**
     * Advances the ResultSet through all its remaining rows and appends one tblUsers per row after
     * whatever the list already holds.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException  {
        while (rs.next()) {
            tblUsers obj = new tblUsers();
            obj.UpdateValuesFromDB(rs);
            this.add(obj);
        }
    }

    public void open() throws SQLException {
    	_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    } 
    
    /**
     * Closing the helper closes the database that open() returned, so call open() again before any
     * further query.
     */
    public void close() {
    	_SQLiteDB.close();  
    }


    /**
     * The ResultSet is read completely before any insert. The whole list is then written,
     * including users added before this call, which would duplicate them in SQLite.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        UpdateValuesFromDB(rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite() {
        for (tblUsers obj : this) {
            obj.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Counts the rows of a full select of every column; an empty table gives 0 and false.
     */
    public boolean isAnyDataAvailable_selectQuery() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,_AllColumns, null, null, null,null, null); 
		cursor.moveToFirst();
        int count =cursor.getCount();
		cursor.close();
		return count>0;
    }
    
    /**
     * On an empty table moveToFirst fails and isAfterLast is already true, so the loop adds
     * nothing.
     */
    public void querySelectAll() {
    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,_AllColumns, null, null, null,null, null); 
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {	
		    	tblUsers obj = tblUsers.cursorToTable(cursor);
		    	this.add(obj);
		    	cursor.moveToNext();
		}		
		cursor.close();
    }

    /**
     * Adds users mapped to the project whose role is Manager or Checker, ordered by first name.
     * The project id is concatenated straight into the SQL. An exception is printed and swallowed,
     * and any users added before the failure stay in the list.
     */
    public void GetCheckers(int nPrjID)
    {
        String strQry="Select u.uid,LoginName,Password,FirstName,LastName,AccessRights,Designation,PAssigned,Active,CompanyID From "+TABLE_NAME+" U "+
                "INNER JOIN tblUserMapping UM ON UM.UID=U.uid AND UM.PrjID="+nPrjID+" AND UM.PrjAccess='Y' "+
                "And (U.AccessRights='Manager' OR U.AccessRights='Checker')"+
                "ORDER BY FirstName";

        try
        {
            Cursor cursor =_SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblUsers obj = tblUsers.cursorToTable(cursor);
                this.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Filters on Designation, 'Project Manager', not on AccessRights, so any role with that
     * designation qualifies.
     */
    public void GetWdcCheckers(int nPrjID)
    {
        String strQry="Select u.uid,LoginName,Password,FirstName,LastName,AccessRights,Designation,PAssigned,Active,CompanyID From "+TABLE_NAME+" U "+   
                "INNER JOIN tblUserMapping UM ON UM.UID=U.uid AND UM.PrjID="+nPrjID+" AND UM.PrjAccess='Y' "+  
                "And U.Designation='Project Manager' "+
                "ORDER BY FirstName";

        try
        {
            Cursor cursor =_SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblUsers obj = tblUsers.cursorToTable(cursor);
                this.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only the Quality role, with no ORDER BY, so the order follows SQLite's query plan.
     */
    public void GetApproversForMaterial(int nPrjID)
    {
        String strQry="Select u.uid,LoginName,Password,FirstName,LastName,AccessRights,Designation,PAssigned,Active,CompanyID From "+TABLE_NAME+" U "+
                "INNER JOIN tblUserMapping UM ON UM.UID=U.uid AND UM.PrjID="+nPrjID+" AND UM.PrjAccess='Y' "+
                "And U.AccessRights='Quality'";

        try
        {
            Cursor cursor =_SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblUsers obj = tblUsers.cursorToTable(cursor);
                this.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * The union of the GetCheckers roles and Quality, unsorted.
     */
    public void GetCheckersForMaterial(int nPrjID)
    {
        String strQry="Select u.uid,LoginName,Password,FirstName,LastName,AccessRights,Designation,PAssigned,Active,CompanyID From "+TABLE_NAME+" U "+
                "INNER JOIN tblUserMapping UM ON UM.UID=U.uid AND UM.PrjID="+nPrjID+" AND UM.PrjAccess='Y' "+
                "And (U.AccessRights='Manager' OR U.AccessRights='Checker' OR U.AccessRights='Quality')";

        try
        {
            Cursor cursor =_SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblUsers obj = tblUsers.cursorToTable(cursor);
                this.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Both conditions must hold: a Manager or Checker role and the exact designation
     * 'Lab-Technician'.
     */
    public void GetLabCheckersForMaterial(int nPrjID)
    {
        String strQry="Select u.uid,LoginName,Password,FirstName,LastName,AccessRights,Designation,PAssigned,Active,CompanyID From "+TABLE_NAME+" U "+
                "INNER JOIN tblUserMapping UM ON UM.UID=U.uid AND UM.PrjID="+nPrjID+" AND UM.PrjAccess='Y' "+
                "And (U.AccessRights='Manager' OR U.AccessRights='Checker') And U.Designation = 'Lab-Technician'";

        try
        {
            Cursor cursor =_SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblUsers obj = tblUsers.cursorToTable(cursor);
                this.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The counterpart of GetCheckers for the Sub Contractor and Maker roles, sorted by first name.
     */
    public void GetContractors(int nPrjID)
    {
        String strQry="Select u.uid,LoginName,Password,FirstName,LastName,AccessRights,Designation,PAssigned,Active,CompanyID From "+TABLE_NAME+" U "+
                "INNER JOIN tblUserMapping UM ON UM.UID=U.uid AND UM.PrjID="+nPrjID+" AND UM.PrjAccess='Y' "+
                "And (U.AccessRights='Sub Contractor' OR U.AccessRights='Maker')"+
                "ORDER BY FirstName";

        try
        {
            Cursor cursor =_SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblUsers obj = tblUsers.cursorToTable(cursor);
                this.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Same roles as GetContractors, further limited to the company of QCHelper.ActiveUser. That
     * user must be set before this call: it is read while the string is built, outside the try, so
     * a null there propagates instead of being printed.
     */
    public void GetMakersForMaterial(int nPrjID)
    {
        String strQry="Select u.uid,LoginName,Password,FirstName,LastName,AccessRights,Designation,PAssigned,Active,CompanyID From "+TABLE_NAME+" U "+
                "INNER JOIN tblUserMapping UM ON UM.UID=U.uid AND UM.PrjID="+nPrjID+" AND UM.PrjAccess='Y' "+
                "And (U.AccessRights='Sub Contractor' OR U.AccessRights='Maker') Where U.CompanyID = "+ QCHelper.ActiveUser.CompanyID+" ORDER BY FirstName";

        try
        {
            Cursor cursor =_SQLiteDatabase.rawQuery(strQry, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblUsers obj = tblUsers.cursorToTable(cursor);
                this.add(obj);
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
    
    
    /**
     * "UID" matches the uid column because SQLite names are case-insensitive. Duplicate local rows
     * for one uid all get added. There is no try, so query errors reach the caller.
     */
    public void GetUserDetails(int uid)
    {
    	String whereClause="UID="+uid;
        Cursor cursor =_SQLiteDatabase.query(TABLE_NAME,_AllColumns, whereClause, null, null,null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblUsers obj = tblUsers.cursorToTable(cursor);
			this.add(obj);
	    	cursor.moveToNext();
		}
		cursor.close();
    }

    /**
     * COUNT always returns exactly one row, so the result depends only on whether that count is
     * above zero. Rows with a NULL uid are not counted.
     */
    public boolean isAnyDataAvailable(){
		boolean isUserIdAvailable = false;
        String nUserIDsQuery = "SELECT COUNT(uid) AS nUserIDs FROM " + tblUsers.TABLE_NAME;
        Cursor cursor = _SQLiteDatabase.rawQuery(nUserIDsQuery,null);
        cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
	      	if (cursor.getLong(cursor.getColumnIndex("nUserIDs")) > 0) {
	        	isUserIdAvailable = true;
	        }
		}
		cursor.close();
        return isUserIdAvailable;
	}

	/**
	 * Empties the SQLite table only; users already loaded into this list stay in it.
	 */
	public void deleteAllData(){
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
