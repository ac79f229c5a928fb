package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.logging.Level;

/**
 * A special data structure that is used to configure the GMS log event.
 */
public class GMSLogInfoData
		extends SGMSDataHolder
		implements EventInfoData
{

	public static final String GMSLOGID_PREFIX = "GLG";

	public static final String EVENT_NAME = "GMS Log";
	public static final String EVENT_CLASSNAME =
			"com.dalvivik.event.agents.EventMgmtGMSLogEvent";

	//the order and number of columns in this array determine internal index into the column array
	private static final String []COLUMN_NAMES =
	{
		"message",       "domainID"
	};

	//these are needed for simple getting/setting of any columns directly by their index (easy/fast direct access)
	public static int MESSAGE  = 0;
	public static int DOMAINID = 1;

	// additional information to be present in a GMS log event
	private String m_strNodeID            = null;
	private Level m_lvlLogLevel        = Level.INFO;
	private boolean m_bIsStale         = false;

	/**
	 * Default constructor
	 */
	public GMSLogInfoData()
	{
		super("GMSLogInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int columnIndex)
	{
		String colName = null;

		if (columnIndex > -1 && columnIndex < getColumnCount())
		{
			colName = COLUMN_NAMES[columnIndex];
		}

		return colName;
	}

	public static int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public Level getLogLevel()
	{
		return m_lvlLogLevel;
	}

	public void setLogLevel(Level logLevel)
	{
		m_lvlLogLevel = logLevel;
	}

	@Override
	public String getUniqueID()
	{
                return (getID() + ((getNodeID() != null) ? getNodeID(): ""));
	}

	@Override
	public void setNodeID(String nodeId)
	{
		m_strNodeID = nodeId;
	}

	@Override
	public String getNodeID()
	{
		return m_strNodeID;
	}

	public void setID(String id) {
		// no individual ID stored
	}

	@Override
	public String getID() {
		return new String("");
	}

	@Override
	public String getName() {
		return EVENT_NAME;
	}

	@Override
	public String getClassName() {
		return EVENT_CLASSNAME;
	}

	@Override
	public boolean isDisabled() {
		return false;
	}

	@Override
	public long getLastPollTime() {
		return 0;
	}

	@Override
	public void setLastPollTime(long lastPollTime) {
		//keeping no history
	}

	@Override
	public boolean isTimeToPoll()
	{
		return true;
	}

	@Override
	public boolean isStale()
	{
		return m_bIsStale;
	}

	/**
	 * Marks this object as stale.
	 *
	 */
	@Override
	public void markStale()
	{
		m_bIsStale = true;
	}

	/**
	 * Clean this object
	 */
	@Override
	public void clear()
	{
		super.clear();

		m_strNodeID            = null;
		m_lvlLogLevel        = Level.INFO;
		m_bIsStale         = false;
	}

	/**
	 * Get a copy of the data
	 */
	@Override
	public Object clone()
	{

		GMSLogInfoData evtInfoData = new GMSLogInfoData();
		evtInfoData.setColumnValues(this.getColumnValues());
		evtInfoData.setNodeID(this.getNodeID());
		evtInfoData.setLogLevel(this.getLogLevel());

		if(isStale())
		{
			evtInfoData.markStale();
		}

		return evtInfoData;
    }

	/**
	 *  print information about the object (for debugging purposes)
	 */
	@Override
	public String print() {

		StringBuffer res = new StringBuffer("GMSLogInfoData object (selective): ");
		res.append("\nID - ");
		res.append("None");

		if (this.getNodeID() != null) {
			res.append(" [Node ID: " + this.getNodeID() + "]");
		}
		res.append("\n   Name of the event (class) - ");
		res.append(this.getName());
		res.append(" (" + this.getClassName() + ")");

		return res.toString();
    }
}
