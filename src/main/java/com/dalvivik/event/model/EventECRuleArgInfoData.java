/*
 * Holds one execute-clause rule argument as seven named columns, handed to SGMSDataHolder and read
 * through getColumnValue, plus a table of argument-value objects keyed by each value's IDX column.
 * The column constants index COLUMN_NAMES, and clear, clone and print each walk both the columns
 * and the value table.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Hashtable;

/**
 * Event's execute clause rule argument data object.
 */
public class EventECRuleArgInfoData extends SGMSDataHolder {
    /**
     * Each constant takes the next counter value, so RULEID is 0 and DEFVAL is 6; reordering them
     * without reordering COLUMN_NAMES would mismatch the names.
     */
    private static int ctr = 0;
    public static final int RULEID     = ctr++;
    public static final int ARG        = ctr++;
    public static final int DESCRIPTION= ctr++;
    public static final int PARAMTYPE  = ctr++;
    public static final int GUITYPE    = ctr++;
    public static final int COMPCLASS  = ctr++;
    public static final int DEFVAL     = ctr++;

    private static final String COLUMN_NAMES[] =
        { "ruleId", "arg", "description", "paramType", "guiType", "compClass", "defVal" };

    private Hashtable<String, EventECRuleArgValInfoData> m_htArgVals = new Hashtable<String, EventECRuleArgValInfoData>();


    /**
     * Creates an empty one.
     */
    public EventECRuleArgInfoData ()
    { super("EventECRuleArgInfoData", COLUMN_NAMES); }

    public static String getColumnName(int idx)
    {
        String strRet = null;
        // Indexes outside 0 to 6 yield null instead of an exception.
        if (idx > -1 && idx < getColumnCount())
            strRet = COLUMN_NAMES[idx];
        return strRet;
    }

    public static int getColumnCount()
    { return COLUMN_NAMES.length; }

    public Hashtable<String, EventECRuleArgValInfoData> getArgVals()
    { return m_htArgVals; }
    public EventECRuleArgValInfoData getArgVal(String strIdx)
    { return m_htArgVals.get(strIdx); }
    public void  setArgVal(EventECRuleArgValInfoData objArgVal)
    {
        // A value whose IDX matches an existing key replaces the earlier one.
        if (objArgVal != null)
            m_htArgVals.put(objArgVal.getColumnValue(EventECRuleArgValInfoData.IDX), objArgVal);
    }

    public void clear()
    {
        super.clear();
        // Each value is cleared before the table is emptied, so objects still referenced elsewhere
        // are emptied too.
        for (EventECRuleArgValInfoData objArgVal: m_htArgVals.values())
            objArgVal.clear();
        m_htArgVals.clear();
    }

    public Object clone()
    {
        EventECRuleArgInfoData objRet = new EventECRuleArgInfoData();
        objRet.setColumnValues(getColumnValues());
        // Each clone is re-keyed by its own IDX through setArgVal.
        for (EventECRuleArgValInfoData ecArgVal: m_htArgVals.values())
            objRet.setArgVal((EventECRuleArgValInfoData) ecArgVal.clone());
        return objRet;
    }

    public String print()
    {
        StringBuffer buff = new StringBuffer("EventECRuleArgInfoData object: ");
        buff.append("ID-ARG: " + getColumnValue(RULEID) + "-" + getColumnValue(ARG));
        // Starts at 1 because RULEID is already in the header; ARG appears twice.
        for (int i = 1; i < getColumnCount(); i++)
            buff.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
        buff.append("\n   " + "Printing EventECRuleArgValInfoList objects: " + m_htArgVals.size() + " Arg Val(s) found.");
        for (EventECRuleArgValInfoData objArgVal: m_htArgVals.values())
            buff.append("\n" + objArgVal.print());
        return buff.toString();
    }
}
