/*
 * Holds a rule group as three columns, groupID, name and description, plus a list of rule objects
 * owned by the group. Rules are added and looked up by rule ID through that list, which rules()
 * also exposes. clear empties both the columns and the list. clone copies the columns and fills
 * the new group's list from a clone of this one's.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * Event's execute clause rule group data object.
 */
public class EventECRuleGroupInfoData extends SGMSDataHolder
{
    public static final String GROUPID_PREFIX = "RUG";
    /**
     * Each constant takes the next counter value: GROUPID = 0, NAME = 1, DESCRIPTION = 2, matching
     * COLUMN_NAMES.
     */
    private static int ctr = 0;
    public static final int GROUPID    = ctr++;
    public static final int NAME       = ctr++;
    public static final int DESCRIPTION= ctr++;


    private static final String COLUMN_NAMES[] =
        { "groupID", "name", "description" };

    /**
     * Created with the group and never reassigned, so rules() always returns this same non-null
     * list.
     */
    private EventECRuleInfoList m_lstRules = new EventECRuleInfoList();

    /**
     * Creates an empty one.
     */
    public EventECRuleGroupInfoData ()
    { super("EventECRuleGroupInfoData", COLUMN_NAMES); }


    public static String getColumnName(int idx)
    {
        String strRet = null;
        if (idx > -1 && idx < getColumnCount())
            strRet = COLUMN_NAMES[idx];
        return strRet;
    }

    public static int getColumnCount()
    { return COLUMN_NAMES.length; }

    public EventECRuleInfoList rules()
    { return m_lstRules; }

    /**
     * The lookup is done by the list's getRule.
     */
    public EventECRuleInfoData getRule(String strRuleId)
    { return m_lstRules.getRule(strRuleId); }
    public void  addRule(EventECRuleInfoData objRule)
    { m_lstRules.addRule(objRule); }

    public void clear()
    {
        super.clear();
        m_lstRules.clear();
    }

    public Object clone()
    {
        EventECRuleGroupInfoData objRet = new EventECRuleGroupInfoData();
        objRet.setColumnValues(getColumnValues());
        // Loops over a clone of the list and adds each of its entries to the new group's own list.
        for (EventECRuleInfoData objRule: (EventECRuleInfoList) m_lstRules.clone())
            objRet.rules().addRule(objRule);
        return objRet;
    }

    public String print()
    {
        StringBuffer buff = new StringBuffer("EventECRuleGroupInfoData object: ");
        buff.append("ID - " + getColumnValue(GROUPID));
        // The loop starts at 1 because groupID is already shown in the header; the rule list is
        // printed after the columns.
        for (int i = 1; i < getColumnCount(); i++)
            buff.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
        buff.append("\n\n   " + m_lstRules.print());
        return buff.toString();
    }
}
