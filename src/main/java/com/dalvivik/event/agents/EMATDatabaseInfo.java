/*
 * Measures the disk size of the main, archive and raw syslog databases and reports it as a
 * healthcheck notification. getDatabaseSizeInfo reads database names from the config file and
 * builds an insertion-ordered map from key to {name, data bytes, log bytes}. It finds raw syslog
 * databases by name prefix, queries each database's size, and adds the raw sizes into the single
 * RAW entry. process publishes each positive data size through ImplInfoManager and, when a GMS
 * serial is set, attaches one size summary notification to every alert content before flagging a
 * change with notifyChange. wrapUp acts only when hasChanged reports that flag: it blanks each
 * content's last fetched value and severity and saves them through EventMgmtDataManager.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.EventMgmtSettings;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ImplInfoManager;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class EMATDatabaseInfo extends EMATStaticAlertTypes 
{
	
	/**
	 * Keys of the map built by getDatabaseSizeInfo, also accepted in its vecDBName filter; RAW
	 * doubles as the prefix for the keys of discovered raw databases (rawsyslog0, rawsyslog1,
	 * ...).
	 */
	public static final String MAIN = "main";
	public static final String ARCHIVE = "archive";
	public static final String RAW = "rawsyslog";
	
	// constructor
	public EMATDatabaseInfo() {
		init();
	}
	
	private void init()
	{
	}
	
	/**
	 * Returns an empty vector when getDatabaseSizeInfo yields null, otherwise a one-element vector
	 * holding Boolean true; any exception is rethrown to the caller.
	 */
	public Vector<Object> process(EventInfoData EIData) throws Exception
	{	
		Vector<Object> toReturn = new Vector<Object>();
		boolean bool = true;
		AlertInfoData aidata = (AlertInfoData) EIData;
		
		try
		{
			// A null filter asks for all three database groups.
			LinkedHashMap<String, Object[]> map = getDatabaseSizeInfo(null);
			if (map == null)
				return toReturn;
			
			// publish the size of each database
			Object[] objectArray = null;
			String dbKey;
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				dbKey = iter.next();
				objectArray = map.get(dbKey);
				
				// Index 1 is data bytes; zero-sized entries, including unmeasured ones, are not
				// published, and the key is "dbSize_" plus the database name.
				long lobData=(Long)objectArray[1];
				if(lobData>0){
				ImplInfoManager.addImplInfo("dbSize_"+ objectArray[0], Long.toString(lobData), false);
				}
			
			}
			String gmsSerial = EventMgmtSettings.getReference().getGMSSerial();
			// The literal text "null" counts as no serial, so no notification is built.
			if (gmsSerial != null && gmsSerial.length() > 0 && !gmsSerial.equalsIgnoreCase("null"))
			{
				NotificationInfoData ndata = new NotificationInfoData();
				ndata.setColumnValue(NotificationInfoData.OPERATOR, "");
				ndata.setColumnValue(NotificationInfoData.VALUE, "");
				ndata.setColumnValue(NotificationInfoData.SEVERITYID, "");
				// On VPS the serial number is left out of the subject.
				ndata.setCustomSubject("Database Healthcheck " + (ProductizationUtil.getInstance().isVPS() ? "" : "(GMS Serial Number: " + gmsSerial + ")"));
				int count = 0;
				long databaseSize = 0;
				StringBuffer sbuf = new StringBuffer("");				
				iter = map.keySet().iterator();
				while (iter.hasNext())
				{
					dbKey = iter.next();
					objectArray = map.get(dbKey);
					// The RAW aggregate is skipped by key, but each discovered rawsyslogN entry is
					// still listed; count advances for every key, skipped or not.
					if (!dbKey.equals(RAW))
					{
						// Total is data plus log bytes; the log part stays 0 unless the SQL Server
						// branch filled it.
						databaseSize = (Long) objectArray[1] + (Long) objectArray[2];
						// The first map entry, normally main, is always listed even at size 0;
						// later ones only when their total is positive, e.g. an archive of 0 bytes
						// is left out.
						if (count == 0 || (count > 0 && databaseSize > 0))
							sbuf.append("Database " + ((String) objectArray[0]).toUpperCase() + " current size is " + SGMSUtil.formatSize(databaseSize) + ".\n");
					}
					count++;
				}
				
				ndata.setCustomMessage(sbuf.toString());
				// The same notification object is added to every content of the alert.
				Vector<AlertContentInfoData> contentVector = aidata.getContents();
				for (AlertContentInfoData content : contentVector) {
					content.addNotification(ndata);
				}
			}
			
			notifyChange();
			bool = true;
		}
		catch(Exception e)
		{
			throw e;
		}
		
		toReturn.addElement(new Boolean(bool));
		return toReturn;
	}

	/**
	 * Returns true in all cases that do not throw; the reset and save happen only after process
	 * called notifyChange.
	 */
	public boolean wrapUp(EventInfoData EIData) throws Exception
	{	
		boolean	bool = true;
		if (hasChanged())
		{	
			AlertInfoData	aidata	=	(AlertInfoData)EIData;
			try
			{
				EventMgmtDataManager emdm = EventMgmtDataManager.getReference();

				Vector<AlertContentInfoData>contents=aidata.getContents();
					for(AlertContentInfoData content:contents){
					
						content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE,"" );
						content.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY,"");
					}
					// Saves the blanked column values of the whole alert in one call.
					emdm.updateContentInfo(aidata);
				
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		return bool;
	}
	
	/**
	 * Returns null on Oracle or when the config table cannot be read; otherwise a map of key to
	 * {name, data bytes, log bytes}, limited to the keys in vecDBName unless it is null, with
	 * zeros where a size query failed.
	 */
	protected LinkedHashMap<String, Object[]> getDatabaseSizeInfo(Vector<String> vecDBName)
	{
		// This is not required if it's Oracle.
		if (DataBaseConnectionPool.isOracle())
			return null;

		SGMSUtil sgmsutil = new SGMSUtil(DataBaseConnectionPool.getReference());
		ConfigFileReader configFileReader = new ConfigFileReader();
		Hashtable<String, String> configFileHashtable = new Hashtable<String, String>();

		HashMap<String, String> configFileDetails = ConfigFileReaderUtil.getConfigFileName();

		HashMap<String, Object> controlFileDetails = null;

		// The config is read in two stages, file name then file contents, each carrying a status;
		// a failed stage leaves configFileHashtable empty, which ends in the null return below.
		if (Boolean.parseBoolean(configFileDetails.get(ConfigFileReaderUtil.STATUS).toString()))
			controlFileDetails = configFileReader.readFile(configFileDetails.get(ConfigFileReaderUtil.CONFIG_FILE));

		else
		{
			SGMSUtil.debugOut("EMATDatabaseInfo.getDatabaseSizeInfo(): " + configFileDetails.get(ConfigFileReaderUtil.MSG).toString());
		}

		if (controlFileDetails != null && Boolean.parseBoolean(controlFileDetails.get(ConfigFileReaderUtil.STATUS).toString()))
			configFileHashtable = (Hashtable<String, String>) controlFileDetails.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
		else if (controlFileDetails != null)
			SGMSUtil.debugOut("EMATDatabaseInfo.getDatabaseSizeInfo(): " + controlFileDetails.get(ConfigFileReaderUtil.MSG).toString());

		if (configFileHashtable == null || configFileHashtable.size() == 0)
		{
			System.err.println("EMATDatabaseInfo: getDatabaseSizeInfo: Could not read ConfigFile " + SGMSUtil.getConfigFile());
			return null;
		}

		Object[] objArray = null;
		LinkedHashMap<String, Object[]> data = new LinkedHashMap<String, Object[]>();
		ResultSet rs = null;
		String dbName = null;
		StringBuffer sb = new StringBuffer("");
		// Insertion order is main, archive, raw, then discovered raw databases, which process
		// relies on for its first-entry rule.
		if (vecDBName == null || vecDBName.contains(MAIN))
		{
			// Main database
			dbName = DataBaseConnectionPool.getDataBase();
			// An empty or blank configured name falls back to a fixed default name, the same rule
			// used for the other two groups.
			if (dbName == null || dbName.trim().length() == 0)
				dbName = "SGMSDB";
			objArray = new Object[3];
			objArray[0] = dbName;
			objArray[1] = new Long(0);
			objArray[2] = new Long(0);
			data.put(MAIN, objArray);
		}
		if (vecDBName == null || vecDBName.contains(ARCHIVE))
		{
			// Archive database
			dbName = configFileHashtable.get("archiveDBName1");
			if (dbName == null || dbName.trim().length() == 0)
				dbName = "SGMSDB_ARCHIVE";
			objArray = new Object[3];
			objArray[0] = dbName;
			objArray[1] = new Long(0);
			objArray[2] = new Long(0);
			data.put(ARCHIVE, objArray);
		}
		if (vecDBName == null || vecDBName.contains(RAW))
		{
			// Raw syslog db
			dbName = configFileHashtable.get("rawSyslogDatabase");
			if (dbName == null || dbName.trim().length() == 0)
				dbName = "rawsyslogdb";
			objArray = new Object[3];
			objArray[0] = dbName;
			objArray[1] = new Long(0);
			objArray[2] = new Long(0);
			data.put(RAW, objArray);

			// Prefix match also finds the base database itself, e.g. base rawsyslogdb with
			// rawsyslogdb and rawsyslogdb_1 gives keys rawsyslog0 and rawsyslog1; a failure here
			// is only logged and sizing still runs.
			if (DataBaseConnectionPool.isSQLServer()) {
				sb.append("SELECT  name FROM master..sysdatabases WHERE NAME LIKE '" + dbName + "%'");
			} else {
				sb.append("SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE schema_name LIKE '" + dbName + "%'");
			}

			try
			{
				rs = sgmsutil.executeQuery(sb.toString());
				if (rs != null)
				{
					int i = 0;
					while (rs.next())
					{
						dbName = rs.getString(1);
						objArray = new Object[3];
						objArray[0] = dbName;
						objArray[1] = new Long(0);
						objArray[2] = new Long(0);
						data.put(RAW + (i++), objArray);
					}
				}
			}
			catch (Exception e)
			{
				SGMSUtil.debugOut("EMATDatabaseInfo: getDatabaseSizeInfo: Error getting raw syslog database names: " + e.getMessage(), 2);
			}
			// The result set is freed and the buffer emptied before the size queries reuse both.
			rs = DataBaseConnectionPool.freeResultSet(rs);
			sb.setLength(0);
		}

		try
		{
			String compareName = null, szValue = null, szLogValue = null;
			boolean bRawDb = false;
			long rawData = 0, rawLog = 0;
			// RAW entry, or null when the filter left out RAW.
			Object[] rawArray = data.get(RAW);
			Iterator<String> iter = data.keySet().iterator();
			while (iter.hasNext())
			{
				sb.setLength(0);
				dbName = iter.next();
				objArray = data.get(dbName);

				// Recomputed on every pass because the SQL Server branch overwrites compareName
				// with the SYSFILES table path.
				compareName = configFileHashtable.get("rawSyslogDatabase");
				if (compareName == null || compareName.trim().length() == 0)
					compareName = "rawsyslogdb";

				// the base raw syslog database is skipped; its entry holds the aggregate of the others
				if (objArray[0].toString().equalsIgnoreCase(compareName) || (rawArray != null && objArray[0].toString().equalsIgnoreCase(rawArray[0].toString())))
				{
					continue;
				}

				// SQL Server sums SIZE in the database's SYSFILES for the file named like the
				// database and multiplies by 8192; other engines sum index_length and data_length
				// over the schema's tables.
				if (DataBaseConnectionPool.isSQLServer())
				{
					compareName = objArray[0] + "." + DataBaseConnectionPool.getDataBaseOwner() + "." + "SYSFILES";
					sb.append("SELECT CONVERT(BIGINT, CONVERT(DEC(15), SUM(SIZE)) * CONVERT(VARCHAR(11),8192) / 1) ");
					sb.append("FROM " + compareName + " WHERE RTRIM(UPPER(NAME)) LIKE '" + objArray[0] + "'");
				}
				else
				{
					sb.append("SELECT (SUM(index_length) + SUM(data_length)) FROM information_schema.tables WHERE table_schema LIKE '" + objArray[0] + "'");
				}
				SGMSUtil.debugOut("EMATDatabaseInfo: getDatabaseSizeInfo: Query 1: " + sb.toString(), 2);
				rs = sgmsutil.executeQuery(sb.toString());
				// An empty or null value leaves the preset 0; no row at all sets 0 and logs it.
				if (rs != null && rs.next())
				{
					szValue = rs.getString(1);
					if (szValue != null && szValue.length() > 0)
						objArray[1] = Long.parseLong(szValue);
				}
				else
				{
					objArray[1] = 0L;
					SGMSUtil.debugOut("EMATDatabaseInfo: getDatabaseSizeInfo: Failed to retreive DB size info for database " + objArray[0]);
				}
				rs = DataBaseConnectionPool.freeResultSet(rs);

				// Only SQL Server gets a log size, from the file named <database>_LOG; elsewhere
				// index 2 stays 0.
				if (DataBaseConnectionPool.isSQLServer())
				{
					sb.setLength(0);
					compareName = objArray[0] + "." + DataBaseConnectionPool.getDataBaseOwner() + "." + "SYSFILES";
					sb.append("SELECT CONVERT(BIGINT,CONVERT(DEC(15), SUM(SIZE)) * CONVERT(VARCHAR(11),8192) / 1) ");
					sb.append("FROM " + compareName + " WHERE RTRIM(UPPER(NAME)) LIKE '" + objArray[0] + "_LOG'");
					SGMSUtil.debugOut("EMATDatabaseInfo: getDatabaseSizeInfo: Query 2: " + sb.toString(), 2);
					rs = sgmsutil.executeQuery(sb.toString());
					if (rs != null && rs.next())
					{
						szLogValue = rs.getString(1);
						if (szLogValue != null && szLogValue.length() > 0)
							objArray[2] = Long.parseLong(szLogValue);
					}
					else
					{
						objArray[2] = 0L;
						SGMSUtil.debugOut("EMATDatabaseInfo: getDatabaseSizeInfo: Failed to retreive log size info for database " + objArray[0]);
					}
					rs = DataBaseConnectionPool.freeResultSet(rs);
				}

				// Replacing the value of an existing key is not a structural change, so the keySet
				// iterator stays valid.
				data.put(dbName, objArray);
				// Only the discovered rawsyslogN entries reach here, since the RAW entry itself
				// was skipped above by name.
				if (dbName.startsWith(RAW))
				{
					bRawDb = true;
					rawData = rawData + (Long) objArray[1];
					rawLog = rawLog + (Long) objArray[2];
				}
			}

			// Overwrites the RAW entry's zeros with the totals, e.g. rawsyslog1 at 100 MB and
			// rawsyslog2 at 200 MB give RAW 300 MB of data.
			if (bRawDb)
			{
				objArray = data.get(RAW);
				objArray[1] = rawData;
				objArray[2] = rawLog;
				data.put(RAW, objArray);
			}
		}
		catch (Exception e)
		{
			// A failure stops the loop but the map is still returned with the sizes filled so far.
			SGMSUtil.debugOut("EMATDatabaseInfo: getDatabaseSizeInfo: Exception " + e.getMessage());
		}
		finally
		{
			// Frees the result set left open if an exception interrupted a query.
			rs = DataBaseConnectionPool.freeResultSet(rs);
		}
		return data;
	}
}
