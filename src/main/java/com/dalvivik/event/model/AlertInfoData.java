/*
 * An alert record kept as a row of string columns, addressed by the index constants below, with
 * two child lists: contents and destination schedules. Adding, inserting or replacing a child
 * makes this alert its parent. setID pushes the alert ID into every child already held, and clear
 * and clone walk both child lists so children follow their parent. isTimeToPoll compares the
 * in-memory last poll time against the poll interval column. When no poll time is held in memory,
 * it uses the stored UTC fetch timestamp instead.
 */
package com.dalvivik.event.model;

import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.base.SGMSDataHolder;
import com.dalvivik.sgms.util.SGMSUtil;

import java.text.ParsePosition;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class AlertInfoData extends SGMSDataHolder implements EventInfoData
{

	public static final String ALERTID_PREFIX = "ALT";

	/**
	 * Order here must match the index constants below, since getColumnName and the inherited
	 * holder look names up by position.
	 */
	private static final String[] COLUMN_NAMES = {"alertID",   "userID", "alertTypeID",    "name", "description",
			"pollInterval",   "visibleToAll", "disabled",   "lastFetchTimeUTC", "status", "property", "domainID"
			};
	public final static String EVENT_NAME = "Alert";
	public final static String EVENT_CLASSNAME = "com.dalvivik.event.agents.EventMgmtAlertEvent";
	/**
	 * Positions into COLUMN_NAMES, e.g. POLLINTERVAL 5 addresses "pollInterval" and
	 * LASTFETCHTIMEUTC 8 addresses "lastFetchTimeUTC".
	 */
	public static int
			ALERTID = 0,
			USERID = 1,
			ALERTTYPEID = 2,
			NAME = 3,
			DESCRIPTION = 4,
			POLLINTERVAL = 5,
			VISIBLETOALL = 6,
			DISABLED = 7,
			LASTFETCHTIMEUTC = 8,
			STATUS = 9,
			PROPERTY = 10,
			DOMAINID = 11;
	/**
	 * Node ID and panel live outside the column row, so setColumnValues does not carry them; clone
	 * copies them one by one.
	 */
	private String m_strNodeID = null, m_strPanel = null;
	private Vector<AlertContentInfoData> m_vecContents = new Vector<AlertContentInfoData>();
	private Vector<AlertDstSchedInfoData> m_vecDstScheds = new Vector<AlertDstSchedInfoData>();
	/**
	 * Milliseconds since epoch; 0 means no poll recorded in memory, which makes isTimeToPoll fall
	 * back to the lastFetchTimeUTC column.
	 */
	private long m_lLastPollTime = 0;
	private boolean m_bIsStale = false;

	public AlertInfoData()
	{
		super("AlertInfoData", COLUMN_NAMES);
	}


	public static String getColumnName(int nColNum)
	{
		String strColumn = null;

		// Any index outside 0 to 11, e.g. -1 or 12, yields null instead of an exception.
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

	// Contents
	public Vector<AlertContentInfoData> getContents()
	{
		// Returns the field itself, so elements added directly to it skip setParent.
		return m_vecContents;
	}

	public void addContent(AlertContentInfoData alertcontent)
	{
		alertcontent.setParent(this);
		m_vecContents.addElement(alertcontent);
	}

	public void insertContentAt(int nPos, AlertContentInfoData alertcontent)
	{
		alertcontent.setParent(this);
		// Unlike the remove and replace methods, a position past the end is not ignored here:
		// Vector.insertElementAt throws ArrayIndexOutOfBoundsException.
		m_vecContents.insertElementAt(alertcontent, nPos);
	}

	public void removeContentAt(int nPos)
	{
		if (nPos > -1 && nPos < m_vecContents.size())
		{
			// The child is cleared before it is dropped from the list.
			m_vecContents.elementAt(nPos).clear();
			m_vecContents.removeElementAt(nPos);
		}
	}

	public void replaceContent(int nPos, AlertContentInfoData alertcontent)
	{
		if (nPos > -1 && nPos < m_vecContents.size())
		{
			// The old child is cleared and removed, and the new one goes into the same slot; an
			// out-of-range position leaves the list unchanged and the new child unparented.
			m_vecContents.elementAt(nPos).clear();
			m_vecContents.removeElementAt(nPos);

			alertcontent.setParent(this);
			m_vecContents.insertElementAt(alertcontent, nPos);
		}
	}

	// DstScheds
	public Vector<AlertDstSchedInfoData> getDstScheds()
	{
		return m_vecDstScheds;
	}

	public void addDstSched(AlertDstSchedInfoData alertdstsched)
	{
		alertdstsched.setParent(this);
		m_vecDstScheds.addElement(alertdstsched);
	}

	public void insertDstSchedAt(int nPos, AlertDstSchedInfoData alertdstsched)
	{
		alertdstsched.setParent(this);
		m_vecDstScheds.insertElementAt(alertdstsched, nPos);
	}

	public void removeDstSchedAt(int nPos)
	{
		if (nPos > -1 && nPos < m_vecDstScheds.size())
		{
			m_vecDstScheds.elementAt(nPos).clear();
			m_vecDstScheds.removeElementAt(nPos);
		}
	}

	public void replaceDstSched(int nPos, AlertDstSchedInfoData alertdstsched)
	{
		if (nPos > -1 && nPos < m_vecDstScheds.size())
		{
			m_vecDstScheds.elementAt(nPos).clear();
			m_vecDstScheds.removeElementAt(nPos);

			alertdstsched.setParent(this);
			m_vecDstScheds.insertElementAt(alertdstsched, nPos);
		}
	}

	public String getUniqueID()
	{
		// Alert ID followed by node ID, e.g. "12" and "N5" give "12N5"; without a node ID it is
		// the alert ID alone.
		return getID() + (getNodeID() != null ? getNodeID() : "");
	}

	public void setPanel(String strPanel)
	{
		m_strPanel = strPanel;
	}

	public String getPanel()
	{
		return m_strPanel;
	}

	public void setNodeID(String strNodeID)
	{
		m_strNodeID = strNodeID;
	}

	public String getNodeID()
	{
		return m_strNodeID;
	}

	public void setID(String strValue)
	{
		// Only children present now are updated; addContent and addDstSched do not copy the ID, so
		// children added later keep their own value.
		setColumnValue(ALERTID, strValue);

		// Set on all AlertContents and AlertDstScheds
		for (AlertContentInfoData alertcontent_i : getContents())
		{
			alertcontent_i.setColumnValue(AlertContentInfoData.ALERTID, strValue);
		}
		for (AlertDstSchedInfoData alertdstsched_i : getDstScheds())
		{
			alertdstsched_i.setColumnValue(AlertDstSchedInfoData.ALERTID, strValue);
		}
	}

	public String getID()
	{
		return getColumnValue(ALERTID);
	}

	public String getName()
	{
		return EVENT_NAME;
	}

	public String getClassName()
	{

		return EVENT_CLASSNAME;
	}

	public boolean isDisabled()
	{
		// Only the exact string "1" counts as disabled; null or any other value means enabled.
		return (getColumnValue(DISABLED) != null && getColumnValue(DISABLED).equals("1")) ? true : false;
	}

	public long getLastPollTime()
	{
		return m_lLastPollTime;
	}

	public void setLastPollTime(long lValue)
	{
		m_lLastPollTime = lValue;
	}

	public boolean isTimeToPoll()
	{
		boolean bTime = true;
		String strLFTime = null;
		// lCHK is the current time in milliseconds, captured once so every comparison below uses
		// the same instant.
		long lLPTime = getLastPollTime(), lPI = EventMgmtConstants.EVT_POLL_DEF_INTERVAL, lCHK = new Date().getTime();

		// If no last poll time has ever been set use the one retrieved from the
		// database
		if (lLPTime == 0)
		{
			strLFTime = getColumnValue(LASTFETCHTIMEUTC);

			if (strLFTime != null && strLFTime.length() > 0)
			{
				try
				{
					// Set the time zone to UTC before parsing the Time
					SGMSUtil.getDateFormatter().setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
					// Turn the timestamp into a long since Epoch time
					lLPTime = SGMSUtil.getDateFormatter().parse(strLFTime, new ParsePosition(0)).getTime();
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
		}
		try
		{
			// Interval is in seconds; a missing value (parseLong on null) or a non-numeric one
			// falls back to the default.
			lPI = Long.parseLong(getColumnValue(POLLINTERVAL));
		}
		catch (NumberFormatException nfe)
		{
			// default to 1 minute
			lPI = EventMgmtConstants.EVT_POLL_DEF_INTERVAL;
		}

		// Example: last poll at 1,000,000 ms with interval 60 gives 1,060,000; at 1,050,000 no
		// poll is due, at 1,060,001 one is. With lLPTime still 0, a poll is due at once.
		if ((lLPTime + (lPI * 1000)) > lCHK)
		{
			bTime = false;
		}

		return bTime;
	}

	public boolean isStale()
	{
		return m_bIsStale;
	}

	public void markStale()
	{
		// Set only here and reset only by clear.
		m_bIsStale = true;
	}

	public String getFriendlyInterval()
	{
		long lInterval = 0;

		try
		{
			// A missing or non-numeric interval leaves 0, which formats as an empty string.
			lInterval = Long.parseLong(getColumnValue(POLLINTERVAL));
		}
		catch (NumberFormatException nfe)
		{
		}

		return getFriendlyInterval(lInterval);
	}

	public String getFriendlyInterval(long lInterval)
	{
		long lSecs = 0, lMins = 0, lHrs = 0;

		// Example 3725: secs 3725 % 60 = 5, then 62 minutes gives mins 2 and hrs 1, printed as "1
		// hr. 2 mins. 5 secs. ". Zero or negative input prints nothing.
		if (lInterval < 60)
		{
			lSecs = lInterval;
		}
		else
		{
			lSecs = lInterval % 60;
			lInterval = lInterval / 60;
			lMins = lInterval % 60;
			lHrs = lInterval / 60;
		}

		StringBuffer sbFriendly = new StringBuffer("");

		if (lHrs > 0)
		{
			sbFriendly.append(lHrs + " hr" + (lHrs > 1 ? "s" : "") + ". ");
		}

		// Minutes are shown as zero between hours and seconds, e.g. 3605 gives "1 hr. 0 min. 5
		// secs. ".
		if (lMins > 0 || (lHrs > 0 && lSecs > 0))
		{
			sbFriendly.append(lMins + " min" + (lMins > 1 ? "s" : "") + ". ");
		}

		if (lSecs > 0)
		{
			sbFriendly.append(lSecs + " sec" + (lSecs > 1 ? "s" : "") + ". ");
		}

		return sbFriendly.toString();
	}

	public void clear()
	{
		super.clear();

		m_strNodeID = null;
		m_strPanel = null;
		m_bIsStale = false;

		// Clear all AlertContents & AlertDstScheds
		for (AlertContentInfoData contentdata : m_vecContents)
		{
			// Each child is cleared before the lists are emptied, so removed children do not keep
			// their state.
			contentdata.clear();
		}
		for (AlertDstSchedInfoData dstscheddata : m_vecDstScheds)
		{
			dstscheddata.clear();
		}

		m_vecContents.removeAllElements();
		m_vecDstScheds.removeAllElements();
	}

	public Object clone()
	{
		AlertInfoData objDup = new AlertInfoData();
		// Columns go over in one call; the fields outside the row are copied next. Each child is
		// cloned through addContent or addDstSched, so the copies point to the new parent.
		objDup.setColumnValues(getColumnValues());
		objDup.setNodeID(getNodeID());
		objDup.setPanel(getPanel());
		objDup.setLastPollTime(getLastPollTime());
		if (isStale())
			objDup.markStale();

		// Clone our AlertContents
		for (AlertContentInfoData contentdata : m_vecContents)
		{
			objDup.addContent((AlertContentInfoData) contentdata.clone());
		}
		// Clone our AlertDstScheds
		for (AlertDstSchedInfoData dstscheddata : m_vecDstScheds)
		{
			objDup.addDstSched((AlertDstSchedInfoData) dstscheddata.clone());
		}

		return objDup;
	}

	public String print()
	{
		StringBuffer sbToPrint = new StringBuffer("AlertInfoData object (selective): ");

		sbToPrint.append("\nID - " + getColumnValue(ALERTID));
		if (getNodeID() != null)
		{
			sbToPrint.append(" [Node ID: " + getNodeID() + "]");
		}
		sbToPrint.append("\n   Name of the alert - " + getColumnValue(NAME));
		sbToPrint.append("\n   Name of the event (class) - " + getName() + " (" + getClassName() + ")");

		// Print all AlertContents & AlertDstScheds
		sbToPrint.append("\nPrinting contents [size:" + m_vecContents.size() + "]");
		for (AlertContentInfoData content_i : m_vecContents)
		{
			sbToPrint.append("\n" + content_i.print());
		}
		sbToPrint.append("\nPrinting dstscheds [size:" + m_vecDstScheds.size() + "]");
		for (AlertDstSchedInfoData dstsched_i : m_vecDstScheds)
		{
			sbToPrint.append("\n" + dstsched_i.print());
		}

		return sbToPrint.toString();
	}
}
