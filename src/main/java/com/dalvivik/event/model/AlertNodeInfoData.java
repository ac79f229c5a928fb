/*
 * Describes a node record as seven named columns held by the SGMSDataHolder base, addressed
 * through the index constants below. Columns are read by index, clone builds a fresh holder and
 * hands it this object's column values, and print reports only the ID and name columns.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

public class AlertNodeInfoData extends SGMSDataHolder
{

	public static final String ALERTNODEID_PREFIX = "ATN";

	private static final String[] COLUMN_NAMES = {"nodeID",   "nodeName", "serial",   "userFName", "userLName",
			"userEmailAddr1",   "userEmailAddr2"
			};
	/**
	 * Each constant is the position of its name in COLUMN_NAMES, so both lists must stay in the
	 * same order. They are not final, so reassigning one changes which column every lookup reads.
	 */
	public static int
			NODEID = 0,
			NODENAME = 1,
			SERIAL = 2,
			USERFNAME = 3,
			USERLNAME = 4,
			USEREMAILADDR1 = 5,
			USEREMAILADDR2 = 6;

	public AlertNodeInfoData()
	{
		super("AlertNodeInfoData", COLUMN_NAMES);
	}


	public static String getColumnName(int nColNum)
	{
		String strColumn = null;

		// Only 0 to 6 are valid; an index such as -1 or 7 returns null instead of throwing.
		if (nColNum > -1 && nColNum < getColumnCount())
		{
			strColumn = COLUMN_NAMES[nColNum];
		}

		return strColumn;
	}

	public static int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public void clear()
	{
		super.clear();
	}

	public Object clone()
	{
		AlertNodeInfoData objDup = new AlertNodeInfoData();
		objDup.setColumnValues(getColumnValues());

		return objDup;
	}

	public String print()
	{
		StringBuffer sbToPrint = new StringBuffer("AlertNodeInfoData object (selective): ");

		sbToPrint.append("ID - " + getColumnValue(NODEID));
		sbToPrint.append("\n   Name of the node - " + getColumnValue(NODENAME));

		return sbToPrint.toString();
	}
}
