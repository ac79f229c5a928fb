/*
 * Describes an alert type as thirteen named columns in the SGMSDataHolder base, read and written
 * through the index constants below. It follows the node record's pattern: a static column-name
 * lookup, clone through a fresh holder given the current column values, and a print of the ID and
 * name only.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

public class AlertTypeInfoData extends SGMSDataHolder
{

	public static final String
			STR_VALUE_DELIMITER = ";",
			ALERTTYPEID_PREFIX = "ATT";

	private static final String[] COLUMN_NAMES =
		{
		    "alertTypeID",
		    "name",
		    "description",
        "type",
        "panel",
		    "typeOfUnits",
		    "webpage",
        "agentClass",
		    "columns",
		    "tables",
		    "whereClause",
        "useThreshold",
		    "property"
        };
	/**
	 * The indexes mirror COLUMN_NAMES, running 0 to 12. A new column has to be appended to both
	 * lists in step, or names and indexes drift apart.
	 */
	public static int
			ALERTTYPEID = 0,
			NAME = 1,
			DESCRIPTION = 2,
			TYPE = 3,
			PANEL = 4,
			TYPEOFUNITS = 5,
			WEBPAGE = 6,
			AGENTCLASS = 7,
			COLUMNS = 8,
			TABLES = 9,
			WHERECLAUSE = 10,
			USETHRESHOLD = 11,
			PROPERTY = 12;

	public AlertTypeInfoData()
	{
		super("AlertTypeInfoData", COLUMN_NAMES);
	}


	public static String getColumnName(int nColNum)
	{
		String strColumn = null;

		// Only 0 to 12 are valid; any other index, such as 13, returns null.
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
		AlertTypeInfoData objDup = new AlertTypeInfoData();
		objDup.setColumnValues(getColumnValues());

		return objDup;
	}

	public String print()
	{
		StringBuffer sbToPrint = new StringBuffer("AlertTypeInfoData object (selective): ");

		sbToPrint.append("ID - " + getColumnValue(ALERTTYPEID));
		sbToPrint.append("\n   Name of the AlertType - " + getColumnValue(NAME));

		return sbToPrint.toString();
	}
}
