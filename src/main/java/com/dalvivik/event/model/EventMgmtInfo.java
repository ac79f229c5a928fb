/*
 * Holds one event-management agent's record as thirteen string columns in the base data holder,
 * reached by index constants that follow the order of COLUMN_NAMES. Typed getters parse the port
 * columns back to numbers with fallback values. isAgentAlive compares the two millisecond columns
 * against a threshold. A static list of column indices is shared by all instances and filled by
 * the first constructor; it names the columns used in periodic sync.
 */
package com.dalvivik.event.model;

import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.base.SGMSDataHolder;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.util.Vector;

public class EventMgmtInfo extends SGMSDataHolder 
{
	//the order and number of columns in this array determine internal index into the column array
	private static final String []COLUMN_NAMES =
	{
		"instIdentifier",   "moduleID",         "name",              "ipAddress",
		"port",             "regTime",          "syncTime",          "timeZoneID",
		"syslogPort",       "trapPort",         "currentTime",       "syncTimeMSec",
		"currentTimeMSec"
	};

	//these are needed for simple getting/setting of any columns directly by their index (easy/fast direct access)
	private static int ctr = 0;
	/**
	 * Each constant takes the next counter value in declaration order, so INSTIDENTIFIER is 0 and
	 * CURRENTTIME_MSEC is 12. They only match COLUMN_NAMES while both keep the same order and
	 * count.
	 */
	public static final int INSTIDENTIFIER = ctr++;
	public static final int MODULEID       = ctr++;
	public static final int NAME           = ctr++;
	public static final int IPADDRESS      = ctr++;
	public static final int PORT           = ctr++;
	public static final int REGTIME        = ctr++;
	public static final int SYNCTIME       = ctr++;
	public static final int TIMEZONEID     = ctr++;
	public static final int SYSLOG_PORT    = ctr++;
	public static final int TRAP_PORT      = ctr++;
	public static final int CURRENTTIME    = ctr++;
	public static final int SYNCTIME_MSEC  = ctr++;
	public static final int CURRENTTIME_MSEC = ctr++;
	/**
	 * Static, so one list serves every instance, and getPeriodicSyncColumns returns this same
	 * object.
	 */
	protected static Vector<Integer> PERIODIC_SYNC_COLUMNS = new Vector<Integer>();

	/**
	 * Default constructor
	 */
	public EventMgmtInfo()
	{
		super("EventMgmtInfo", COLUMN_NAMES);
		// the shared column list is filled only once
		synchronized (PERIODIC_SYNC_COLUMNS)
		{
			// Locking the shared vector and testing for emptiness means repeated or concurrent
			// construction adds the six indices once instead of appending duplicates.
			if (PERIODIC_SYNC_COLUMNS.isEmpty())
			{
				PERIODIC_SYNC_COLUMNS.addElement(INSTIDENTIFIER);
				PERIODIC_SYNC_COLUMNS.addElement(IPADDRESS);
				PERIODIC_SYNC_COLUMNS.addElement(PORT);
				PERIODIC_SYNC_COLUMNS.addElement(SYSLOG_PORT);
				PERIODIC_SYNC_COLUMNS.addElement(TRAP_PORT);
				PERIODIC_SYNC_COLUMNS.addElement(SYNCTIME);
			}
		}
	}

	public static String getColumnName(int columnIndex)
	{
		String colName = null;

		// An index outside 0 to 12, such as -1 or 13, yields null instead of an array exception.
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

	public Vector<Integer> getPeriodicSyncColumns()
	{
		return PERIODIC_SYNC_COLUMNS;
	}

	public String getIdentifier()
	{
		return getColumnValue(INSTIDENTIFIER);
	}

	public void setIdentifier(String identifier)
	{
		setColumnValue(INSTIDENTIFIER, identifier);
	}

	public String getModuleID()
	{
		return getColumnValue(MODULEID);
	}

	public void setModuleID(String moduleID)
	{
		setColumnValue(MODULEID, moduleID);
	}

	public String getIPInString()
	{
		return getColumnValue(IPADDRESS);
	}

	protected void setIPInString(String ip)
	{
                setColumnValue(IPADDRESS, ip);
	}

	public int getPort()
	{
        // The stored string is parsed, with 21010 passed to the converter as the fallback port.
        return SGMSUtil2.convertStringToInt(getColumnValue(PORT), 21010);
	}

	public void setPort(int port)
	{
		setColumnValue(PORT, String.valueOf(port));
	}

	public int getSyslogPort()
	{
		return SGMSUtil2.convertStringToInt(getColumnValue(SYSLOG_PORT), EventMgmtConstants.EVENT_SYSLOG_PORT_DEFAULT);
	}

	public void setSyslogPort(int syslogPort)
	{
		setColumnValue(SYSLOG_PORT, String.valueOf(syslogPort));
	}

	public int getTrapPort()
	{
		return SGMSUtil2.convertStringToInt(getColumnValue(TRAP_PORT), EventMgmtConstants.EVENT_TRAP_PORT_DEFAULT);
	}

	public void setTrapPort(int trapPort)
	{
		setColumnValue(TRAP_PORT, String.valueOf(trapPort));
	}

	public boolean isAgentAlive() {
		boolean isAlive = true;
		long syncTime = SGMSUtil2.convertStringToLong(getColumnValue(SYNCTIME_MSEC), 0);
		long currentTime = SGMSUtil2.convertStringToLong(getColumnValue(CURRENTTIME_MSEC), 0);
		// The gap is tested only when both millisecond stamps are positive; with 0 as the
		// converter fallback, a missing stamp leaves the agent counted alive. For example, sync
		// 1000 and current 5000 give 4000, which marks the agent dead only if it exceeds
		// EVENTMGMT_UNSYNC_THRESHOLD.
		if ((currentTime > 0) && (syncTime > 0)) {
			long elapsedTime = currentTime - syncTime;
			if(elapsedTime > EventMgmtConstants.EVENTMGMT_UNSYNC_THRESHOLD) {
				isAlive = false;
			}
		}
		return isAlive;
	}

	public void loadInfo(boolean forceLoad)
	{
		// nothing to do
	}

	/**
	 * Reload the event manager info
	 */
	public void reloadInfo() {
		// loadInfo does nothing here, so a reload has no effect unless loadInfo is overridden.
		loadInfo(true);
	}

	/**
	 * Clear the data
	 */
	@Override
	public void clear() {
		super.clear();
	}

	/**
	 * Get a copy of the data
	 */
	@Override
	public Object clone() {

		// A fresh instance takes this object's column values; the static periodic-sync list is not
		// part of the copy.
		EventMgmtInfo evtInfoData = new EventMgmtInfo();
		evtInfoData.setColumnValues(this.getColumnValues());

		return evtInfoData;
    }

	/**
	 *  print information about the object (for debugging purposes)
	 */
	public String print() {

		StringBuffer res = new StringBuffer("EventMgmtInfo object: ");
		res.append("ID - " + this.getColumnValue(INSTIDENTIFIER) + " - " + this.getColumnValue(MODULEID));
		// Starting at 1 skips the identifier column, which the header line already printed.
		for (int i = 1; i < getColumnCount(); i++) {
			res.append("\n   " + getColumnName(i) + " - " + this.getColumnValue(i));
		}

		return res.toString();
    }

}
