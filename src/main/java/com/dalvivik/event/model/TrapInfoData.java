package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * The TrapInfoData class holds various Trap fields by extending the
 * SGMSDataHolder class.
 * Fields:
 *  host, serial, message
 */

public class TrapInfoData extends SGMSDataHolder implements EventInfoData
{
        public static final String TRAPID_PREFIX = "TRP";
        public static final String EVENT_NAME = "Trap";
        public static final String EVENT_CLASSNAME = "com.dalvivik.event.agents.EventMgmtTrapEvent";

        // Container for all Trap Info field names.
        private static final String[] COLUMN_NAMES =
        {
            "host", "serial", "message"
        };

	public static int HOST = 0;
	public static int SERIAL = 1;
	public static int MESSAGE = 2;

	// Node ID to which the Event data belongs.
        private String m_strNodeID = null;

        private boolean m_bIsStale = false;

        /**
         * Default constructor for the TrapInfoData class.
         */
        public TrapInfoData()
        {
            super("TrapInfoData", COLUMN_NAMES);
        }

        /**
         * Returns the column name for the given column ID.
         *
         * @param index The identifier for the column
         *
         * @return  The corresponding column name or null if the index is out of range
         */
        public static String getColumnName(int index)
        {
            String colName = null;
            if (index > -1 && index < getColumnCount())
            {
                colName = COLUMN_NAMES[index];
            }

            return colName;
        }

        /**
         * Returns the total number of the columns.
         * @return  total column count
         */
        public static int getColumnCount()
        {
            return COLUMN_NAMES.length;
        }

        /**
         * Returns the unique identifier or key for this event. The key is
         * used in internal representations within the application.
         *
         * @return unique identifier or key for this event
         */
        public String getUniqueID()
        {
                return (getID() + (getNodeID() != null ? getNodeID() : ""));
        }

        /**
         * Sets the node identifier for this event.
         *
         * @param strNodeID The node ID of the event.
         */
        public void setNodeID(String strNodeID)
        {
                m_strNodeID = strNodeID;
        }


        /**
         * Returns the node identifier for this event.
         *
         * @return node ID of the event or null if no ID exists (for non-polling events)
         */
        public String getNodeID()
        {
                return m_strNodeID;
        }


        /**
         * Sets the identifier for this event. Trap events have no identifier, so
         * the value is ignored.
         *
         * @param strEventID The event ID (ignored).
         */
        public void setID(String strEventID)
        {
        }

        /**
         * Returns the identifier for this event.
         *
         * @return an empty string, as trap events have no identifier
         */
        public String getID()
        {
                return new String();
        }


        /**
         * Returns the name of this event.
         *
         * @return event name
         */
        public String getName()
        {
                return EVENT_NAME;
        }


        /**
         * Returns the class name of this event, which is
         * "com.dalvivik.event.agents.EventMgmtTrapEvent".
         * @return event class name
         */
        public String getClassName()
        {
                return EVENT_CLASSNAME;
        }


        /**
         * Returns the disbaled state information of this event.
         * @return disbaled state information of this event
         */
        public boolean isDisabled()
        {
                return false;
        }


        /**
         * Returns last poll time of this event.
         * @return last poll time for this event
         */
        public long getLastPollTime()
        {
                return 0;
        }


        /**
         * Sets the last poll time of this event.
         * @param lastPollTime last poll time for this event
         */
        public void setLastPollTime(long lastPollTime)
        {
        }

        /**
         * Returns true if its time to poll this event.
         * @return always true
         */
        public boolean isTimeToPoll()
        {
                return true;
        }


        /**
         * Returns the stale status of the object.
         */
        public boolean isStale()
        {
            return m_bIsStale;
        }

        /**
         * Marks the data stale
         */
        public void markStale()
        {
            m_bIsStale = true;
        }

        /**
         * This method clears all info.
         */
        public void clear()
        {
            super.clear();
            m_strNodeID = null;
            m_bIsStale = false;
        }

        /**
         * Clones and returns the clone of the object.
         * @return Clone of the TrapInfoData object.
         */
        public Object clone()
        {
            TrapInfoData clonedObj = new TrapInfoData();
            clonedObj.setColumnValues(getColumnValues());
            clonedObj.setNodeID(getNodeID());
            if (isStale())
            {
                clonedObj.markStale();
            }

            return clonedObj;
        }

        /**
        * Selectively forms the String representation of this object.
        * @return String representation of this object.
        */
        public String print()
        {
                StringBuffer strRep = new StringBuffer("TrapInfoData object (selective): ");
                strRep.append("\nID - None");

                if (getNodeID() != null)
                {
                        strRep.append(" [Node ID: " + getNodeID() + "]");
                }

                strRep.append("\n   Name of the event (class) - " + getName() + " (" + getClassName() + ")");

                return strRep.toString();
        }

}
