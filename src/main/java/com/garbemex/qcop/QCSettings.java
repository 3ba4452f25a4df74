/*
 * Keeps the app's settings and round-trips them through one self-closing QCSettings XML element
 * stored at QCHelper.PathFileXmlSettings. LoadDataFromXml reads that file and replaces
 * QCHelper.Settings with the parsed object. writeXml serializes the instance back to the same
 * path. Server address and FTP credentials are static, so parsing changes them for the whole
 * process, not just for the returned object.
 */
package com.garbemex.qcop;

import com.garbemex.classes.QCHelper;

import java.io.File;

public class QCSettings {

	public double ApplicationVersion = 1.0;
	public int TabID = 0;
	public int AutoSync = 0;
	/** The central server's host (SQL Server, FTP, photos); kept even while no Settings.xml is loaded. */
	public static String ServerAddress = "203.0.113.12";
	/** The photo upload's FTP account, read from Settings.xml like ServerAddress. */
	public static String FtpUser = "FTP_USER";
	public static String FtpPassword = "FTP_PASSWORD";
	
	public QCSettings() {
		ApplicationVersion = 1.0;
	}
	
	
	/**
	 * Writes every setting as an attribute. The version attribute comes from QCHelper.APP_VERSION,
	 * not from the ApplicationVersion field.
	 */
	public String getXMLString() {
		String strSTR42 = "<QCSettings ";
		strSTR42 += "ApplicationVersion=\"" + String.valueOf(QCHelper.APP_VERSION) + "\" ";
		strSTR42 += "TabID=\"" + String.valueOf(TabID) + "\" ";
		strSTR42 += "AutoSync=\"" + String.valueOf(AutoSync) + "\" ";
		strSTR42 += "ServerAddress=\"" + ServerAddress + "\" ";
		strSTR42 += "FtpUser=\"" + FtpUser + "\" ";
		strSTR42 += "FtpPassword=\"" + FtpPassword + "\" ";
		strSTR42 += "/>";
		return strSTR42;
	}
	
	
	
	/**
	 * Returns null when the text has no QCSettings tag. An empty or absent ServerAddress, FtpUser
	 * or FtpPassword leaves the current static value in place. Any parse error is printed and
	 * swallowed, and the object comes back with only the fields set before the error.
	 */
	public static QCSettings getObjectFromXMLString(String xmlString) {
		QCSettings objToReturn = null;
		
		if (xmlString.contains("<QCSettings")) {
			objToReturn = new QCSettings();
			try {
				try {
					objToReturn.ApplicationVersion = 2.0;
					
					if (!QCHelper.getNodeValue(xmlString, "ServerAddress").equals(""))
						ServerAddress = QCHelper.getNodeValue(xmlString, "ServerAddress");
					if (!QCHelper.getNodeValue(xmlString, "FtpUser").equals(""))
						FtpUser = QCHelper.getNodeValue(xmlString, "FtpUser");
					if (!QCHelper.getNodeValue(xmlString, "FtpPassword").equals(""))
						FtpPassword = QCHelper.getNodeValue(xmlString, "FtpPassword");
					objToReturn.TabID          = QCHelper.getNodeValueInt(xmlString, "TabID");
					objToReturn.AutoSync       = QCHelper.getNodeValueInt(xmlString, "AutoSync");
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex2) {
				throw ex2;
			}
		}
		return objToReturn;
	}
	
	public static void LoadDataFromXml() throws Exception {
		
		File fxml = new File(QCHelper.PathFileXmlSettings);
		if (!fxml.exists()) {
			return;
		}
		
		String strXmlData = "";
		try {
			try {
				strXmlData = QCHelper.readXMLFile(QCHelper.PathFileXmlSettings, true);
			} catch (Exception ex2) {
				throw ex2;
			}
			QCHelper.Settings = QCSettings.getObjectFromXMLString(strXmlData);
		} catch (Exception ex) {
			throw ex;
		}

	}
	
	
	
	public void writeXml() {
		QCHelper.writeXMLFile(QCHelper.PathFileXmlSettings, getXMLString());
	}
	
}
