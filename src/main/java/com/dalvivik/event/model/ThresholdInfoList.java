package com.dalvivik.event.model;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class serves as the container for all the Threshold info data objects.
 */
public class ThresholdInfoList extends Vector<ThresholdInfoData>
{

        /**
         * Changing this value makes previously serialized lists unreadable.
         */
        static final long serialVersionUID = 0;

        // static reference to the Threshold info container.
        private static ThresholdInfoList m_objThresholdList = null;

    /**
     * Private constructor to prevent instantiation.
     */
    private ThresholdInfoList()
    {
        super();

        return;
    }

    /**
     * Returns the static reference to the ThresholdInfoList object.
     * @return the static reference to the ThresholdInfoList object.
     */
    public static synchronized ThresholdInfoList getReference()
    {
        // Runs under the class lock, so only one list is ever created until the reference is
        // reset.
        if (m_objThresholdList == null)
        {
            m_objThresholdList = new ThresholdInfoList();
        }

        return m_objThresholdList;
    }

    /**
     * Adds the threshold elements into the threshold container.
     * @param dataObj the ThresholdInfoData object to be added into the list.
     */
    public void addThreshold(ThresholdInfoData dataObj)
    {
        // Null is silently ignored. Duplicates are not checked, so getThreshold finds only the
        // first matching entry.
        if (dataObj != null)
            addElement(dataObj);

        return;
    }


    /**
     * Retrieves the threshold for the given threshold ID and the given domain ID.
     * @param thresholdID the threshold ID
     * @param domainID the domain ID
     * @return The ThresholdInfoData object when found, null otherwise.
     */
    public ThresholdInfoData getThreshold(String thresholdID, String domainID)
    {
        ThresholdInfoData dataObj = null;

        // Search
        Iterator<ThresholdInfoData> iter = iterator();
        while (iter.hasNext())
        {
            ThresholdInfoData iterObj = iter.next();
            // Both IDs must match. A null argument never matches, but a stored null threshold ID
            // throws here.
            if (iterObj.getColumnValue(ThresholdInfoData.THRESHOLDID).equals(thresholdID) &&
                        iterObj.getColumnValue(ThresholdInfoData.DOMAINID).equals(domainID))
            {
                dataObj = iterObj;

                break;
            }
        }

        return dataObj;
    }

    /**
     * Clear all the caches along with the containers of this object.
     */
    public void clear()
    {
        // Reset all caches (override as necessary)
        resetCache();

        // Removing all the elements
        Iterator<ThresholdInfoData> iter = iterator();
        while (iter.hasNext())
        {
            // Each element is emptied before removal, so other holders of these objects see
            // cleared data. resetCache runs before any element is touched.
            iter.next().clear();
        }
        removeAllElements();
    }

    /*
     * Clears all cached data.  Individual classes should override this method
     * as necessary.
     */
    public void resetCache()
    {
        // do nothing
    }

    public String print()
    {
        return printAll();
    }

    /**
    * printAll() initates the printing of this object.
    * @return String representation of this object.
    */
    public String printAll()
    {
            StringBuffer strRep = new StringBuffer("ThresholdInfoList object: size " + size());

            // Appending threshold info data one by one.
            Iterator<ThresholdInfoData> iter = iterator();
            while (iter.hasNext())
            {
                    // Each element contributes its own printAll output on a new line.
                    strRep.append("\n" + iter.next().printAll());
            }

            return strRep.toString();
    }

}
