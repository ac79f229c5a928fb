package com.dalvivik.sgms.util;

import java.io.File;
import java.util.HashMap;

/**
 * Keys of the maps that ConfigFileReader and getConfigFileName return.
 */
public class ConfigFileReaderUtil
{
	public static final String STATUS = "status";
	public static final String MSG = "msg";
	public static final String CONFIG_FILE = "configFile";
	public static final String CONFIG_FILE_TABLE = "configFileTable";

	/**
	 * @return CONFIG_FILE (SGMSUtil.getConfigFile()), STATUS "true" if it exists, else "false" and MSG
	 */
	public static HashMap<String, String> getConfigFileName()
	{
		HashMap<String, String> result = new HashMap<String, String>();
		String fileName = SGMSUtil.getConfigFile();
		boolean exists = new File(fileName).isFile();
		result.put(STATUS, String.valueOf(exists));
		result.put(CONFIG_FILE, fileName);
		if (!exists)
		{
			result.put(MSG, "Config file [" + fileName + "] does not exist");
		}
		return result;
	}
}
