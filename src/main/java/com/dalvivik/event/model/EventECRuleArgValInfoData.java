/*
 * Holds one rule argument value as six columns, ruleId, arg, idx, vals, minVal and maxVal, with no
 * state beyond the base data holder, so clear and clone only touch those columns.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * Event's execute clause rule argument value data object.
 */
public class EventECRuleArgValInfoData extends SGMSDataHolder
{
    /**
     * Each constant below takes the next counter value in declaration order, RULEID = 0 up to
     * MAXVAL = 5, matching COLUMN_NAMES. The counter must be declared first so it is set before
     * they read it.
     */
    private static int ctr = 0;
    public static final int RULEID      = ctr++;
    public static final int ARG         = ctr++;
    public static final int IDX         = ctr++;
    public static final int VALS        = ctr++;
    public static final int MINVAL      = ctr++;
    public static final int MAXVAL      = ctr++;

    private static final String COLUMN_NAMES[] =
        { "ruleId", "arg", "idx", "vals", "minVal", "maxVal" };

    /**
     * Creates an empty one.
     */
    public EventECRuleArgValInfoData()
    { super("EventECRuleArgValInfoData", COLUMN_NAMES); }


    /**
     * Any index outside 0..5 gives null.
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

    public void clear()
    { super.clear(); }

    public Object clone()
    {
        EventECRuleArgValInfoData objRet = new EventECRuleArgValInfoData();
        objRet.setColumnValues(getColumnValues());
        return objRet;
    }

    /**
     * The loop starts at 1 because ruleId is already shown in the header.
     */
    public String print()
    {
        StringBuffer buff = new StringBuffer("EventECRuleArgValInfoData object: ");
        buff.append("ID-ARG: " + getColumnValue(RULEID) + "-" + getColumnValue(ARG));
        for (int i = 1; i < getColumnCount(); i++)
            buff.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
        return buff.toString();
    }
}
