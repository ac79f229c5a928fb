package com.dalvivik.event.model;

import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.SGMSUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ThisEventMgmtInfo extends EventMgmtInfo
{
    // The singelton instance of ThisEventMgmtInfo class.
    private static ThisEventMgmtInfo m_emInfo = null;

    // The object will be used to lock for synchronization.
    private static Object m_objLockMTI = new Object();


    /**
     * Private constructor for singelton class ThisEventMgmtInfo.
     */
    private ThisEventMgmtInfo()
    {
        super();
        // Loads every column, not just the periodic ones, so a new instance starts fully
        // populated.
        loadInfo(false);
    }

    /**
     * Returns the reference to the object of the ThisEventMgmtInfo class.
     * @return reference to the object of this event manager's information.
     */
    public static ThisEventMgmtInfo getReference()
    {
        // The instance is created under m_objLockMTI, so concurrent first callers still construct
        // only one object.
        synchronized(m_objLockMTI)
        {
            if (m_emInfo == null)
            {
                m_emInfo = new ThisEventMgmtInfo();
            }
        }

        return m_emInfo;
    }

    /**
     * Sets the information as available from the management server. This method takes
     * one optional argument, boolean whether all values are to be set or simply the
     * ones that should regularly synchronized.
     * @param regularSync boolean value to progressively sync MM server information
     * with internal data model
     */
    public void loadInfo(boolean regularSync)
    {
        try
        {
            // With regularSync true, only columns listed in PERIODIC_SYNC_COLUMNS are refreshed.
            // With false, every column below is set.
            if (!regularSync || PERIODIC_SYNC_COLUMNS.contains(INSTIDENTIFIER))
            {
                String str = SGMSUtil.getInstanceIdentifier();
                // A null or blank identifier is stored as an empty string, so setIdentifier never
                // receives null. A non-blank value is stored untrimmed.
                if (str == null || str.trim().length() == 0)
                {
                    str = "";
                }

                setIdentifier(str);
            }

            if (!regularSync || PERIODIC_SYNC_COLUMNS.contains(MODULEID))
            {
                setColumnValue(MODULEID, String.valueOf(ModuleID.getModuleID()));
            }

            if (!regularSync || PERIODIC_SYNC_COLUMNS.contains(NAME))
            {
                // Setting module name
                setColumnValue(NAME, "DalviVik Universal Management Suite - Event Manager");
            }

            if (!regularSync || PERIODIC_SYNC_COLUMNS.contains(IPADDRESS))
            {
                // A local host lookup failure is logged here, so the port below is still set and
                // the previous IP string is kept.
                try
                {
                    setIPAddress( InetAddress.getLocalHost() );
                }
                catch (UnknownHostException e)
                {
                    SGMSUtil.logError(e, "Exception error", "loadInfo", "ThisEventMgmtInfo");
                }
            }

            if (!regularSync || PERIODIC_SYNC_COLUMNS.contains(PORT))
            {
                // The port is fixed and is not read from any setting.
                setPort(21010);
            }

        }
        catch(Exception e)
        {
            // Any other exception skips the columns not yet set and is only logged, so the object
            // may be partly loaded.
            SGMSUtil.logMessage(e, "Exception error", "loadInfo()", "ThisEventMgmtInfo");
            SGMSUtil.printStackTrace(e);
        }
    }

    /**
     * Returns the IP Address of the machine where Event Tracker is resident.
     * Must return null if could not determine the IP Address
     * @return The InetAddress of the machine where Event Tracker is running
     */
    public InetAddress getIPAddress()
    {
        InetAddress inetIP = null;
        try
        {
            // A null or empty IP string gives null without a lookup. A failed lookup also returns
            // null.
            if (getIPInString() != null && getIPInString().length() > 0)
            {
                inetIP = InetAddress.getByName(getIPInString());
            }
        }
        catch (Exception e)
        {
            // ignore the exception.
        }

        return inetIP;
    }

    /**
     * Sets the IP address of the machine where Event Tracker is resident.
     * @param  inetIP The IP address of the machine in InetAddress format
     */
    public void setIPAddress(InetAddress inetIP)
    {
        try
        {
            // A null address leaves the stored IP string unchanged.
            if (inetIP != null)
            {
                setIPInString(inetIP.getHostAddress());
            }
        }
        catch (Exception e)
        {
            SGMSUtil.logError(e, "Exception error", "setIPAddress", "ThisEventMgmtInfo");
        }
    }

    /**
     * Clears all the stored information.
     */
    public void clear()
    {
        super.clear();
        // The next getReference call builds a fresh instance, which reloads all columns.
        m_emInfo = null;
    }

    /**
     * Forms the String representation of this object.
     * @return String representation of this object.
     */
     public String printThis()
     {
         StringBuffer sb = new StringBuffer("ThisEventMgmtInfo: ID - " + getIdentifier());
         sb.append("\n   IP - " + getIPInString());
         sb.append("\n   Port - " + getPort());

         return sb.toString();
     }

}
