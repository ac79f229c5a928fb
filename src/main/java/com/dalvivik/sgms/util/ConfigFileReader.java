package com.dalvivik.sgms.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Reads a config file of key=value lines; '#' starts a comment line, blank lines are skipped.
 */
public class ConfigFileReader
{
	public static final String PREFIX_EVENTMGMT = "eventmgmt.";
	public static final String PREFIX_SCHEDULER = "scheduler.";

	/**
	 * @return STATUS (Boolean), and CONFIG_FILE_TABLE (Hashtable of the keys) when read, else MSG
	 */
	public HashMap<String, Object> readFile(String fileName)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		Hashtable<String, String> table = new Hashtable<String, String>();
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				int idx = line.indexOf('=');
				if (!line.startsWith("#") && idx > 0)
				{
					table.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
				}
			}
			result.put(ConfigFileReaderUtil.STATUS, Boolean.TRUE);
			result.put(ConfigFileReaderUtil.CONFIG_FILE_TABLE, table);
		}
		catch (IOException e)
		{
			result.put(ConfigFileReaderUtil.STATUS, Boolean.FALSE);
			result.put(ConfigFileReaderUtil.MSG, "Could not read config file [" + fileName + "]: " + e.getMessage());
		}
		return result;
	}
}
