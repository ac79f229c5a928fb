package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * A special event data structure used to monitor alerts live.
 */
public class LiveMonitorInfoData
		extends SGMSDataHolder
		implements EventInfoData
{

	public static final String LIVEMONITORID_PREFIX = "LMR";

	public static final String EVENT_NAME = "LiveMonitor";
	public static final String EVENT_CLASSNAME =
			"com.dalvivik.event.agents.EventMgmtLiveMonitorEvent";

	//the order and number of columns in this array determine internal index into the column array
	private static final String []COLUMN_NAMES =
	{
		"alertID",       "domainID",         "message",
		"severityID",    "additionalInfo"
	};

	//these are needed for simple getting/setting of any columns directly by their index (easy/fast direct access)
	public static int ALERTID        = 0;
	public static int DOMAINID       = 1;
	public static int MESSAGE        = 2;
	public static int SEVERITYID     = 3;
	public static int ADDITIONALINFO = 4;

	// additional information to be present in a LiveMonitor alert event
	private String m_strNodeID            = null;
	private boolean m_bIsStale         = false;

	/**
	 * Default constructor
	 */
	public LiveMonitorInfoData()
	{
		super("LiveMonitorInfoData", COLUMN_NAMES);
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
		m_bIsStale         = false;
	}

	/**
	 * Get a copy of the data
	 */
	@Override
	public Object clone()
	{

		LiveMonitorInfoData evtInfoData = new LiveMonitorInfoData();
		evtInfoData.setColumnValues(this.getColumnValues());
		evtInfoData.setNodeID(this.getNodeID());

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

		StringBuffer res = new StringBuffer("LiveMonitorInfoData object (selective): ");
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
