/*
 * Holds one email event as six named columns kept by the base data holder, plus a node ID, a stale
 * flag and an optional vector of log table records. The event methods give fixed answers: an empty
 * ID, a constant name and class name, never disabled, always due to poll. The unique ID therefore
 * comes from the node ID alone. setCustomTableData stores clones of the records it is given, and
 * clone goes through it, so a copy gets its own record objects. clear resets the columns, node ID
 * and flag, and removes the table data.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;
import com.dalvivik.sgms.logging.shared.MLogTableDataHolder;

import java.util.Vector;

/**
 * Email event data object
 */
public class EmailInfoData extends SGMSDataHolder implements EventInfoData {
    public static final String EMAILID_PREFIX  = "EML";
    public static final String EVENT_NAME      = "Email";
    public static final String EVENT_CLASSNAME = "com.dalvivik.event.agents.EventMgmtEmailEvent";

    // Static column info
    private static final String COLUMN_NAMES[] = { "to", "from", "subject", "message", "body", "domainID" };
    /**
     * Positions in COLUMN_NAMES, which must keep the same order; for example, SUBJECT = 2 selects
     * "subject".
     */
    public static int TO = 0, FROM = 1, SUBJECT = 2, MESSAGE = 3, BODY = 4, DOMAINID = 5;

    // Specific data members
    private String              m_strNodeID         = null;
    // Custom table data information
    private Vector<MLogTableDataHolder> m_vecCustomTableData = null;

    // Flags
    private boolean m_bIsStale = false;


    /**
     * Creates an empty one.
     */
    public EmailInfoData ()
    { super("EmailInfoData", COLUMN_NAMES); }

    /**
     * Any index outside 0..5 gives null instead of an array exception.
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
     * getID always returns "", so the result is the node ID, or "" when none is set.
     */
    public String getUniqueID()
    { return (getID() + (getNodeID() != null ? getNodeID() : "")); }

    public void setNodeID(String strNodeID)
    { m_strNodeID = strNodeID; }
    public String getNodeID()
    { return m_strNodeID; }

    /**
     * No ID is stored; the argument is dropped.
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
     * Flag to indicate availability of custom table data.
     * @return True of custom table data is available for this email.
     */
    public boolean hasCustomTableData()
    { return (m_vecCustomTableData != null); }
    /**
     * A null argument leaves no table data. An empty vector gives an empty but non-null vector, so
     * hasCustomTableData then returns true. Each record is cloned into a new vector, so the stored
     * vector shares no record objects with the caller's.
     */
    public void    setCustomTableData(Vector<MLogTableDataHolder> vecEvents)
    {
        // The old data is dropped first, so passing null clears any earlier table data.
        m_vecCustomTableData = null;
        if (vecEvents != null)
        {
            m_vecCustomTableData = new Vector<MLogTableDataHolder>();
            for (MLogTableDataHolder logRecord: vecEvents)
                m_vecCustomTableData.addElement((MLogTableDataHolder) logRecord.clone());
        }
    }
    /**
     * Returns the stored vector itself, so changes made through it change this object.
     */
    public Vector<MLogTableDataHolder> getCustomTableData()
    { return m_vecCustomTableData; }

    public void clear()
    {
        super.clear();
        m_strNodeID = null;
        m_bIsStale = false;
        // The vector is emptied before the reference is dropped, so a caller still holding it from
        // getCustomTableData sees it emptied too.
        if (m_vecCustomTableData != null)   m_vecCustomTableData.removeAllElements();
        m_vecCustomTableData = null;
    }

    public Object clone()
    {
        EmailInfoData objRet = new EmailInfoData();
        objRet.setColumnValues(getColumnValues());
        objRet.setNodeID(getNodeID());
        if (isStale())
            objRet.markStale();
        // Going through setCustomTableData gives the copy its own record clones. A source with no
        // table data leaves the copy with none.
        objRet.setCustomTableData(getCustomTableData());
        return objRet;
    }

    /**
     * Only the node ID, name and class are printed; the columns and table data are not.
     */
    public String print()
    {
        StringBuffer buff = new StringBuffer("EmailInfoData object (selective): ");
        buff.append("\nID - None");
        if (getNodeID() != null)
            buff.append(" [Node ID: " + getNodeID() + "]");
        buff.append("\n   " + "Name of the event (class) - " + getName() + " (" + getClassName() + ")");
        return buff.toString();
    }
}
