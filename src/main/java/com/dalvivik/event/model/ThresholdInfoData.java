package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The ThresholdInfoData class holds various threshold fields by
 * extending the SGMSDataHolder class.
 * Fields:
 *  thresholdID        - domain-wide unique identifier of the threshold.
 *  userID             - user identifier of the user who created this threshold.
 *  name               - name of the threshold.
 *  visibleToAll       - flag to indicate whether the threshold can be used by all users
 *                        or only by the creator.
 *  property           - property of the variable on which the threshold will be applied.
 *  domainID           - domain identifier of the threshold.
 *
 * Methods:
 *  getElements()      - returns all threshold elements.
 *  addElement()      - adds threshold element.
 *  insertElementAt() - adds threshold element at specific location.
 *  removeElementAt() - removes threshold element from specific location.
 */
public class ThresholdInfoData extends SGMSDataHolder
{
        public static final String THRESHOLDID_PREFIX = "TLD";
        public static final String DATA_PREFIX = "MTD";

        public static final int THRESHOLDID = 0;
        public static final int USERID = 1;
        public static final int NAME = 2;
        public static final int VISIBLETOALL = 3;
        public static final int PROPERTY = 4;
        public static final int DOMAINID = 5;

        // Container for all Threshold Info field names.
        private static final String[] COLUMN_NAMES =
    {
        "thresholdID", "userID", "name", "visibleToAll", "property", "domainID"
    };

        // container to the threshold element objects.
        private Vector<ThresholdElementInfoData> m_vecElements = new Vector<ThresholdElementInfoData>();

        private boolean m_bIsStale = false;

    /**
     * Default constructor for the ThresholdInfoData class.
     */
    public ThresholdInfoData()
    {
        super("ThresholdInfoData", COLUMN_NAMES);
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
     * @return total column count
     */
    public static int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    /**
     * Returns the Vector consisting of threshold element information.
     * @return vector of threshold element information.
     */
    public Vector<ThresholdElementInfoData> getElements()
    {
        return m_vecElements;
    }

    /**
     * Adds the threshold element info at the end of the vector.
     * @param dataObj SGMSData object.
     */
    public void addElement(ThresholdElementInfoData dataObj)
    {
        dataObj.setParent(this);
        m_vecElements.addElement(dataObj);
    }


    /**
     * Inserts the threshold element info at the specified index.
     * @param index the index where the threshold element is to be inserted.
     * @param dataObj SGMSData object.
     */
    public void insertElementAt(int index, ThresholdElementInfoData dataObj)
    {
        dataObj.setParent(this);
        m_vecElements.insertElementAt(dataObj, index);
    }

    /**
     * Removes the threshold element info specified by the index.
     * @param index the index where the threshold element is to be removed.
     */
    public void removeElementAt(int index)
    {
        // Validate index
        if (index > -1 && index < m_vecElements.size())
        {
            m_vecElements.removeElementAt(index);
        }
    }

    /**
     * Replaces the threshold element info specified by the index.
     * @param index the index where the threshold element is to be removed and added.
     * @param dataObj SGMSData object.
     */
    public void replaceElement(int index, ThresholdElementInfoData dataObj)
    {
        // Validate index
        if (index > -1 && index < m_vecElements.size())
        {
            m_vecElements.removeElementAt(index);
            dataObj.setParent(this);
            m_vecElements.insertElementAt(dataObj, index);
        }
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
        m_bIsStale = false;

        // clear elements
        m_vecElements.removeAllElements();
    }


    /**
     * Clones and returns the clone of the object. The cloned object will also contain
     * clones of the children elements.
     * @return Clone of the ThresholdInfoData object.
     */
    public Object clone()
    {
        ThresholdInfoData clonedObj = new ThresholdInfoData();
        clonedObj.setColumnValues(getColumnValues());
        if (isStale())
        {
            clonedObj.markStale();
        }

        // Adding clones of children
        Object childObj = null;
        Enumeration enu = m_vecElements.elements();
        while (enu.hasMoreElements())
        {
            childObj = enu.nextElement();
            clonedObj.addElement((ThresholdElementInfoData) ((ThresholdElementInfoData) childObj).clone());
        }

        return clonedObj;
    }

    /**
    * Forms the String representation of this object.
    * @return String representation of this object.
    */
    public String print()
    {
            StringBuffer strRep = new StringBuffer("ThresholdInfoData object: ");
            strRep.append("ID - " + getColumnValue(THRESHOLDID));

            for (int i = 1; i < getColumnCount(); i++)
            {
                    strRep.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
            }

            // Adding the representation of the threshold element children.
            strRep.append("\nChildren (count: " + m_vecElements.size() + ")");
            Object childObj = null;
            Enumeration enu = m_vecElements.elements();
            while (enu.hasMoreElements())
            {
                    childObj = enu.nextElement();
                    strRep.append("\n" + ((ThresholdElementInfoData) childObj).print());
            }

            return strRep.toString();
    }

}
