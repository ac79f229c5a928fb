package com.dalvivik.sgms.util;

/**
 * The ID of the module running in this process (12 = Event Manager daemon, 11 = updater).
 */
public class ModuleID
{
	private static int m_nModuleID = 0;

	public static int getModuleID()
	{
		return m_nModuleID;
	}

	public static void setModuleID(int moduleId)
	{
		m_nModuleID = moduleId;
	}
}
