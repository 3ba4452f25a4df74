/*
 * Represents one user account and moves it between a server JDBC ResultSet, a single self-closing
 * XML element, the local SQLite table and an Android Cursor. The role checks compare AccessRights
 * against fixed strings, and the same strings appear in the SQL filters in tblUsersArrayList. In
 * the local table an autoincrement PrimaryKey is the key, and uid is a plain column that may
 * repeat. EmailID is a field, but none of the constructors, XML, ContentValues or cursor paths set
 * or store it, so it stays "".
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

public class tblUsers {
    public static final String TABLE_NAME = "tblUsers";
    /**
     * Stored in a LONG column and read with getLong, so ids beyond int range survive the round
     * trip here, even though tblUsersArrayList.GetUserDetails takes an int.
     */
    public long uid=0;
    public String LoginName="";
    public String Password="";
    public String FirstName="";
    public String LastName="";
    public String EmailID="";
    public String AccessRights="";
    public String Designation="";
    public String PAssigned="";
    public String Active="";
    public int CompanyID = 0;

    public tblUsers() {

    }



    /**
     * EmailID has no parameter and keeps its "" default.
     */
    public tblUsers(long uid, String loginName, String password, String firstName, String lastName, String accessRights, String designation, String PAssigned, String active, int companyID) {
        this.uid = uid;
        LoginName = loginName;
        Password = password;
        FirstName = firstName;
        LastName = lastName;
        AccessRights = accessRights;
        Designation = designation;
        this.PAssigned = PAssigned;
        Active = active;
        this.CompanyID = companyID;
    }
    @Override
    public String toString() {
        // Concatenation prints a null name as "null", so a user loaded with a NULL FirstName shows
        // as "null Smith".
        return FirstName+" "+LastName;
    }
    /**
     * Writes every field except EmailID as an attribute, in a fixed order, inside one self-closing
     * element. For example, uid 7 and LoginName ab begin the string as <tblUsers uid="7"
     * LoginName="ab" and it ends with CompanyID="0" />. Field values go in without escaping.
     */
    public String getXmlString() {
        String xml="<"+TABLE_NAME+" uid=\""+uid+"\" ";
        xml+="LoginName=\""+LoginName+"\" ";
        xml+="Password=\""+Password+"\" ";
        xml+="FirstName=\""+FirstName+"\" ";
        xml+="LastName=\""+LastName+"\" ";
        xml+="AccessRights=\""+AccessRights+"\" ";
        xml+="Designation=\""+Designation+"\" ";
        xml+="PAssigned=\""+PAssigned+"\" ";
        xml+="Active=\""+Active+"\" ";
        xml+="CompanyID=\""+CompanyID+"\" ";
        xml+="/>";
        return  xml;
    }

    /**
     * Returns null unless the text contains "<tblUsers". Otherwise each attribute is pulled out by
     * name through the QCHelper readers, mirroring getXmlString, and EmailID is again left at "".
     */
    public static tblUsers getObjectFromXMLString(String strXml) {
        if(strXml.contains("<"+TABLE_NAME)) {
            tblUsers obj = new tblUsers();
            obj.uid = QCHelper.getNodeValueLong(strXml, "uid");
            obj.LoginName = QCHelper.getNodeValue(strXml, "LoginName");
            obj.Password = QCHelper.getNodeValue(strXml, "Password");
            obj.FirstName = QCHelper.getNodeValue(strXml, "FirstName");
            obj.LastName = QCHelper.getNodeValue(strXml, "LastName");
            obj.AccessRights = QCHelper.getNodeValue(strXml, "AccessRights");
            obj.Designation = QCHelper.getNodeValue(strXml, "Designation");
            obj.PAssigned = QCHelper.getNodeValue(strXml, "PAssigned");
            obj.Active = QCHelper.getNodeValue(strXml, "Active");
            obj.CompanyID = QCHelper.getNodeValueInt(strXml, "CompanyID");
            return obj;
        }else
            return  null;
    }


    /**
     * Each role test is an exact, case-sensitive equals on AccessRights, so "maker" does not count
     * as Maker. A null AccessRights, which a NULL column can produce, throws NullPointerException
     * in every one of these methods.
     */
    public boolean IsSubContractor()
    {
        return AccessRights.equals("Sub Contractor");
    }

    public boolean IsMaker()
    {
        return AccessRights.equals("Maker");
    }
    public boolean IsManagement()
    {
        return AccessRights.equals("Management");
    }

    public boolean IsOpHead()
    {
        return AccessRights.equals("Operation Head");
    }

    public boolean IsProjectHead()
    {
        return AccessRights.equals("Project Head");
    }

    public boolean IsConsultant()
    {
        return AccessRights.equals("Consultant");
    }

    public boolean IsQuality()
    {
        return AccessRights.equals("Quality");
    }
    public boolean IsCRM()
    {
        return AccessRights.equals("CRM");
    }


    public boolean IsChecker()
    {
        return AccessRights.equals("Checker");
    }

    public boolean IsManager()
    {
        return AccessRights.equals("Manager");
    }


    /**
     * Unlike tblUserMapping, this reads the id with the lowercase label "uid" and as a long. A
     * NULL CompanyID becomes 0.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        uid = rs.getLong("uid");
        LoginName = rs.getString("LoginName");
        Password = rs.getString("Password");
        FirstName = rs.getString("FirstName");
        LastName = rs.getString("LastName");
        AccessRights = rs.getString("AccessRights");
        Designation = rs.getString("Designation");
        PAssigned = rs.getString("PAssigned");
        Active = rs.getString("Active");
        CompanyID = rs.getInt("CompanyID");
    }

    /**
     * PrimaryKey is a local surrogate that SQLite assigns. uid is not unique, so inserting the
     * same user twice stores two rows.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
        _SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, new ArrayList<QCDBColumn>() {{
            add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
            add(new QCDBColumn("uid", "LONG"));
            add(new QCDBColumn("LoginName", "TEXT"));
            add(new QCDBColumn("Password", "TEXT"));
            add(new QCDBColumn("FirstName", "TEXT"));
            add(new QCDBColumn("LastName", "TEXT"));
            add(new QCDBColumn("AccessRights", "TEXT"));
            add(new QCDBColumn("Designation", "TEXT"));
            add(new QCDBColumn("PAssigned", "TEXT"));
            add(new QCDBColumn("Active", "TEXT"));
            add(new QCDBColumn("CompanyID", "INTEGER"));
        }}));
    }

    public void insertValues(SQLiteDatabase _SQLiteDatabase) {
    	ContentValues newValues = getContentValues();
		_SQLiteDatabase.insert(TABLE_NAME, null, newValues);  	
    }

    /**
     * SQLite column names are case-insensitive, so "UID" matches the uid column. Every local row
     * with this uid is overwritten, and no row is added when none matches.
     */
    public void UpdateUsrValues(SQLiteDatabase _SQLiteDatabase) {
        ContentValues newValues = getContentValues();
        _SQLiteDatabase.update(TABLE_NAME, newValues,"UID="+uid,null);
    }

    /**
     * PrimaryKey is left out so that SQLite assigns it on insert. Including it would make update
     * rewrite keys.
     */
    public ContentValues getContentValues() {
    	ContentValues newValues = new ContentValues();
		newValues.put("uid", uid);
		newValues.put("LoginName", LoginName);
		newValues.put("Password", Password);
		newValues.put("FirstName", FirstName);
		newValues.put("LastName", LastName);
		newValues.put("AccessRights", AccessRights);
		newValues.put("Designation", Designation);
        newValues.put("PAssigned", PAssigned);
        newValues.put("Active", Active);
        newValues.put("CompanyID", CompanyID);
		return newValues;
    }
    
    /**
     * There is no try block here, unlike tblUserMapping.cursorToTable, so a cursor that lacks one
     * of these columns throws to the caller. PrimaryKey is not read back.
     */
    public static tblUsers cursorToTable(Cursor cur)
    {
    	tblUsers obj = new tblUsers();
		obj.uid = cur.getLong(cur.getColumnIndex("uid"));
		obj.LoginName = cur.getString(cur.getColumnIndex("LoginName"));
		obj.Password = cur.getString(cur.getColumnIndex("Password"));
		obj.FirstName = cur.getString(cur.getColumnIndex("FirstName"));
		obj.LastName = cur.getString(cur.getColumnIndex("LastName"));
		obj.AccessRights = cur.getString(cur.getColumnIndex("AccessRights"));
		obj.Designation = cur.getString(cur.getColumnIndex("Designation"));
        obj.PAssigned = cur.getString(cur.getColumnIndex("PAssigned"));
        obj.Active = cur.getString(cur.getColumnIndex("Active"));
        obj.CompanyID = cur.getInt(cur.getColumnIndex("CompanyID"));
    	return obj;
    }
}
