package com.dalvivik.event.model;

import java.util.Vector;

/**
 * The container for info regarding an event's execute clause rule group data objects.
 */
public class EventECRuleGroupInfoList extends Vector<EventECRuleGroupInfoData> {
    private static final long serialVersionUID = -149958658421790112L;

    public EventECRuleGroupInfoList()
    { super(); }

    /**
     * Gets rule's group definition by the group ID.
     *
     * @param strGroupId Group ID.
     * @return Event's EC rule group object.
     */
    public EventECRuleGroupInfoData getGroup(String strGroupId)
    {
        EventECRuleGroupInfoData ecGrp = null;
        for (EventECRuleGroupInfoData ecRGrp: this)
        {
            if (ecRGrp.getColumnValue(EventECRuleGroupInfoData.GROUPID).equals(strGroupId))
            {
                ecGrp = ecRGrp;
                break;
            }
        }
        return ecGrp;
    }

    /**
     * Adds a new rule's group definition if not already present.
     *
     * @param ecRGrp Rule's group info.
     */
    public void addGroup(EventECRuleGroupInfoData ecRGrp)
    {
        if (ecRGrp != null && !contains(ecRGrp))
            addElement(ecRGrp);
    }

    public EventECRuleInfoData getRule(String strRuleId)
    {
        EventECRuleInfoData ecRule = null;
        for (EventECRuleGroupInfoData ecRGrp: this)
        {
            if (ecRGrp == null)
                continue;
            ecRule = ecRGrp.getRule(strRuleId);
            if (ecRule != null)
                break;
        }
        return ecRule;
    }
    public void    addRule(EventECRuleInfoData ecRule)
    {
        if (ecRule != null)
        {
            EventECRuleGroupInfoData ecRGrp = getGroup(ecRule.getColumnValue(EventECRuleInfoData.GROUPID));
            if (ecRGrp != null)
                ecRGrp.addRule(ecRule);;
        }
    }
    /**
     * clears the data structure entirly.
     */
    public void clear()
    {
        for (EventECRuleGroupInfoData ecGrp: this)
            ecGrp.clear();
        removeAllElements();
    }

    /**
     * returns a deepcopy of the data object.
     *
     * @return Object - the deep copy.
     */
    public Object clone()
    {
        EventECRuleGroupInfoList oListRet = new EventECRuleGroupInfoList();
        for (EventECRuleGroupInfoData ecGrp: this)
            oListRet.addElement((EventECRuleGroupInfoData) ecGrp.clone());
        return oListRet;
    }

    /**
     * prints the content
     *
     * @return String - contents of the data structure
     */
    public String print()
    {
        StringBuffer buff = new StringBuffer("EventECRuleGroupInfoList object: " + size() + " Rule Group(s) found.");
        for (EventECRuleGroupInfoData ecGrp: this)
            buff.append("\n\n   " + ecGrp.print());
        return buff.toString();
    }
}
