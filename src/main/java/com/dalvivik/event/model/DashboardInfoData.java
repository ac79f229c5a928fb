/*
 * Holds one dashboard event as six named columns kept by the base data holder, plus a node ID and
 * a stale flag kept outside the columns. The event methods give fixed answers: an empty ID, a
 * constant name and class name, never disabled, always due to poll, and a poll time of zero.
 * Because the ID is empty, the unique ID comes from the node ID alone. clear resets, and clone
 * copies, both the columns and the two extra fields.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * Dashboard event data object
 */
public class DashboardInfoData extends SGMSDataHolder implements EventInfoData {
    public static final String DASHBOARDID_PREFIX = "DSH";
    public static final String EVENT_NAME         = "Dashboard";
    public static final String EVENT_CLASSNAME    = "com.dalvivik.event.agents.EventMgmtDashboardEvent";

    // Static column info
    private static final String COLUMN_NAMES[] = { "alertID", "paramName", "additionalInfo", "last_short_description", "last_long_description", "last_describing_severity" };
    /**
     * Positions in COLUMN_NAMES, which must keep the same order; for example, PARAMNAME = 1
     * selects "paramName".
     */
    public static int ALERTID = 0, PARAMNAME = 1, ADDITIONALINFO = 2, LAST_SHORT_DESCRIPTION = 3, LAST_LONG_DESCRIPTION = 4, LAST_DESCRIBING_SEVERITY = 5;

    // Specific data members
    private String m_strNodeID  = null;

    // Flags
    private boolean m_bIsStale = false;





    /**
     * Creates an empty one.
     */
    public DashboardInfoData ()
    { super("DashboardInfoData", COLUMN_NAMES); }

    /**
     * Any index outside 0..5, such as -1 or 6, gives null instead of an array exception.
     */
    public static String getColumnName(int idx)
    {
        String strRet = null;
        if (idx > -1 && idx < getColumnCount())
            strRet = COLUMN_NAMES[idx];
        return strRet;
    }

    public static int getColumnCount()
    { return COLUMN_NAMES.length; }

    /**
     * getID always returns "", so the result is just the node ID: "N7" for node "N7", and "" when
     * no node ID is set.
     */
    public String getUniqueID()
    { return (getID() + (getNodeID() != null ? getNodeID() : "")); }

    public void setNodeID(String strNodeID)
    { m_strNodeID = strNodeID; }
    public String getNodeID()
    { return m_strNodeID; }

    /**
     * No ID is stored, so the argument is dropped and getID still returns an empty string.
     */
    public void setID(String strID) {}
    public String getID()
    { return new String(""); }

    /**
     * Get the event's name.
     * @return Name of the alarm.
     */
    public String getName()
    { return EVENT_NAME; }

    public String getClassName()
    { return EVENT_CLASSNAME; }

    public boolean isDisabled()
    { return false; }

    public long getLastPollTime()
    { return 0; }

    public void setLastPollTime(long tStamp)
    {  }

    /**
     * Method to check if this alarm's polling interval has elapsed.
     * @return True of it is time to poll, false otherwise.
     */
    public boolean isTimeToPoll()
    { return true; }

    public boolean isStale()
    { return m_bIsStale; }

    public void markStale()
    { m_bIsStale = true; }

    /**
     * The node ID and stale flag are reset with the base columns, so a reused object starts out
     * not stale.
     */
    public void clear()
    {
        super.clear();
        m_strNodeID = null;
        m_bIsStale = false;
    }

    /**
     * The stale flag can only be set through markStale, so the copy is marked only when the source
     * is.
     */
    public Object clone()
    {
        DashboardInfoData objRet = new DashboardInfoData();
        objRet.setColumnValues(getColumnValues());
        objRet.setNodeID(getNodeID());
        if (isStale())
            objRet.markStale();
        return objRet;
    }

    /**
     * Prints "ID - None" because no ID is kept; the node ID part is left out when it is null.
     */
    public String print()
    {
        StringBuffer buff = new StringBuffer("DashboardInfoData object (selective): ");
        buff.append("\nID - None");
        if (getNodeID() != null)
            buff.append(" [Node ID: " + getNodeID() + "]");
        buff.append("\n   " + "Name of the event (class) - " + getName() + " (" + getClassName() + ")");
        return buff.toString();
    }
}
