package com.dalvivik.event.model;

import java.util.Vector;

/**
 * The container for info regarding an event's execute clause rule argument data objects.
 */
public class EventECRuleArgInfoList  extends Vector<EventECRuleArgInfoData> {
    private static final long serialVersionUID = -149958658421790012L;

    public EventECRuleArgInfoList()
    { super(); }

    /**
     * Gets rule's argument definition by the arg name.
     *
     * @param strRuleArg Attribute Argument name.
     * @return Event's EC rule argument object.
     */
    public EventECRuleArgInfoData getArg(String strRuleArg)
    {
        EventECRuleArgInfoData ecArg = null;
        for (EventECRuleArgInfoData ecRArg: this)
        {
            if (ecRArg.getColumnValue(EventECRuleArgInfoData.ARG).equals(strRuleArg))
            {
                ecArg = ecRArg;
                break;
            }
        }
        return ecArg;
    }

    /**
     * Sets a new rule's argument definition at given index.
     * @param idx Index to set the rule's argument.
     * @param ecRArg Rule's argument info.
     */
    public void setArg(int idx, EventECRuleArgInfoData ecRArg)
    {
        if (ecRArg != null && !contains(ecRArg))
        {
            if (idx > size())   idx = size();
            add(idx, ecRArg);
        }
    }

    /**
     * clears the data structure entirly.
     */
    public void clear()
    {
        for (EventECRuleArgInfoData ecArg: this)
            ecArg.clear();
        removeAllElements();
    }

    /**
     * returns a deepcopy of the data object.
     *
     * @return Object - the deep copy.
     */
    public Object clone()
    {
        EventECRuleArgInfoList oListRet = new EventECRuleArgInfoList();
        for (EventECRuleArgInfoData ecArg: this)
            oListRet.addElement((EventECRuleArgInfoData) ecArg.clone());
        return oListRet;
    }

    /**
     * prints the content
     *
     * @return String - contents of the data structure
     */
    public String print()
    {
        StringBuffer buff = new StringBuffer("EventECRuleArgInfoList object: " + size() + " Arg(s) found.");
        for (EventECRuleArgInfoData ecArg: this)
            buff.append("\n\n   " + ecArg.print());
        return buff.toString();
    }
}
