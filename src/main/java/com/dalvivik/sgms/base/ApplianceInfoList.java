package com.dalvivik.sgms.base;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The appliance types, keyed by their ID as a string.
 */
public class ApplianceInfoList
{
	// appliance serial numbers are 12 characters long
	private static final int SERIAL_LENGTH = 12;

	private LinkedHashMap<String, ApplianceInfoData> m_mapAppliances = new LinkedHashMap<String, ApplianceInfoData>();

	public static int getMinSerialLength()
	{
		return SERIAL_LENGTH;
	}

	public static int getMaxSerialLength()
	{
		return SERIAL_LENGTH;
	}

	public void addAppliance(ApplianceInfoData appliance)
	{
		m_mapAppliances.put(String.valueOf(appliance.getID()), appliance);
	}

	public ApplianceInfoData getAppliance(String id)
	{
		return m_mapAppliances.get(id);
	}

	public Iterator<ApplianceInfoData> iterator()
	{
		return m_mapAppliances.values().iterator();
	}
}
