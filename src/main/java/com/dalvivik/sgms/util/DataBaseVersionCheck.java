package com.dalvivik.sgms.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.ResultSet;

/**
 * Checks that the database schema is the version this code needs.
 */
public class DataBaseVersionCheck
{
	private static final String DB_VERSION = "2";

	/**
	 * @return true if db_version holds the version this code needs
	 */
	public boolean performCheck()
	{
		String version = null;
		ResultSet rs = null;
		try
		{
			rs = new SGMSUtil(DataBaseConnectionPool.getReference()).executeQuery("SELECT version FROM " + DataBaseConnectionPool.getTablePrefix() + "db_version");
			if (rs.next())
				version = rs.getString(1);
		}
		catch (Exception e)
		{
			SGMSUtil.logError(e, "Could not read the database version", "performCheck", "DataBaseVersionCheck");
		}
		finally
		{
			DataBaseConnectionPool.freeResultSet(rs);
		}
		return DB_VERSION.equals(version);
	}
}
