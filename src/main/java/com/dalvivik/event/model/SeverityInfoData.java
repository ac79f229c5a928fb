package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * Meta-data class to hold DalviVik Generic Management System (GMS) Application Data - Severity information.  
 * Contains access methods for all the database columns in the table.
 *
 */
public class SeverityInfoData extends SGMSDataHolder {
	
	public static final String SEVERITYID_PREFIX 		= "SEV";
	
	public static final int SEVERITYID	= 0;
	public static final int USERID			= 1;
	public static final int NAME				= 2;
	public static final int SEQUENCENO		= 3;
	public static final int FGCOLOR			= 4;
	public static final int BGCOLOR			= 5;
	public static final int PROPERTY			= 6;
	public static final int DOMAINID			= 7;
	
    // column names (must match actual database table columns)
	private static final String[] COLUMN_NAMES = {"severityID", "userID", "name", "sequenceNo", "fgColor", "bgColor", "property", "domainID"};
	
	private boolean m_bIsStale = false;
	
	/**
	 * Default constructor.
	 */
	public SeverityInfoData() {
		super("SeverityInfoData", COLUMN_NAMES);
	}
	
	/**
	 * Methods to return name of database columns
	 * @param int Column index
	 * @return String - Database column name, Null if invalid input argument
	 */
	public static String getColumnName (int iIndex) {
		String strNames = null; 
		if ((iIndex > -1) && (iIndex < getColumnCount())) {
			strNames = COLUMN_NAMES[iIndex];
		}
		return strNames;
	}
	
	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	/**
	 * boolean - true if dataobject in-memory representation is stale, else false.
	 */
	public boolean isStale() {
		return m_bIsStale;
	}
	
	/**
	 * Marks the data object to reflect that it is stale.
	 */
	public void markStale() {
		m_bIsStale = true;
	}	
	
	/**
	 * Resets this object to state without any data.
	 */
	public void clear() {
		super.clear();
		m_bIsStale = false;
	}	
	
	/**
	 * Clones this meta-data holder.
	 * @return Object - clone of this object instance
	 */
	public Object clone() {
		SeverityInfoData objRet = new SeverityInfoData();
		
		// set the values first
		objRet.setColumnValues(getColumnValues());
		if (isStale()) {
			objRet.markStale();
		}
		
		return objRet;			

	}
	
	/**
	 * Returns a <code>String</code> object containing the formatted important meta-data representation of 
	 * SeverityInfoData object. 
	 * @return String a textual representation of all the important attributes in this data holder
	 */	
	public String print() {
		StringBuffer buf = new StringBuffer("SeverityInfoData object: ");
		buf.append("ID - " + getColumnValue(SEVERITYID));
		for(int iCtr = 1; iCtr < getColumnCount(); iCtr++) {
			buf.append("\n   " + getColumnName(iCtr) + " - " + getColumnValue(iCtr));
		}
		
		return buf.toString();
	}
	
	// getter methods
	
	public String getName() {
		return getColumnValue(NAME);
	}
	
	public String getSequence() {
		return getColumnValue(SEQUENCENO);
	}
	
	public String getFgColor() {
		return getColumnValue(FGCOLOR);
	}

	public String getBgColor() {
		return getColumnValue(BGCOLOR);
	}
	
}
