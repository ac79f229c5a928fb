package com.dalvivik.sgms.base;

/**
 * One appliance type: its ID, name and the suffix its node IDs carry.
 */
public class ApplianceInfoData
{
	private int m_nID;
	private String m_strName;
	private String m_strSuffix;

	public ApplianceInfoData(int id, String name, String suffix)
	{
		m_nID = id;
		m_strName = name;
		m_strSuffix = suffix;
	}

	public int getID()
	{
		return m_nID;
	}

	public String getName()
	{
		return m_strName;
	}

	public String getSuffix()
	{
		return m_strSuffix;
	}
}
