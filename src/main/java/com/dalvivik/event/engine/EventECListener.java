package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.espertech.esper.client.UpdateListener;
import com.dalvivik.event.agents.EventMgmtDstSchedHandler;
import com.dalvivik.event.daemon.EventMgmtService;
import com.dalvivik.event.manager.EventMgmtSvcManager;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.EventECRuleGroupInfoList;
import com.dalvivik.event.model.EventECRuleInfoData;
import com.dalvivik.event.model.EventECRuleStmtInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.SeverityInfoList;
import com.dalvivik.event.util.EventECPerfMetricsData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SGMS Event CEP Abstract Listener Class
 * Provides a base class for Event Listeners
 */
public class EventECListener implements UpdateListener {

    /**
     * Shared by all listeners of all engines. MSG_STARTTIME is set when the counter is zero, i.e.
     * on the first alert handled.
     */
    public static long MSG_COUNTER = 0;
    public static long MSG_STARTTIME = 0;

    protected EventECEngine m_objECEngine = null;
    protected EventECRuleStmtInfoData m_objStmtData = null;
    /**
     * Static table keyed by listener instance. An entry is added in the constructor and removed by
     * clear(); after that, getPerfMet() returns null.
     */
    private static Hashtable<Object, EventECPerfMetricsData> m_htPerfMetrics = new Hashtable<Object, EventECPerfMetricsData>();

    private String m_strName = "";

    private boolean m_bPrintNewEvents = true;
    private boolean m_bPrintOldEvents = true;
    
    /**
     * Constructor: Creates the listener and saves the passed in engine instance
     * @param objEngine engine instance
     */
    public EventECListener(EventECEngine objEngine) {
        m_objECEngine = objEngine;
        // init() runs before the metrics entry exists, so an overriding init() cannot use
        // getPerfMet().
        init();
        registerForPerfMet();
    }

    /**
     * Initializes instance's local data/variables
     */
    protected void init() {
    }

    /**
     * Retrieves StmtData associated with the listener
     * @return rule statement data
     */
    public EventECRuleStmtInfoData getStmtData() {
        return m_objStmtData;
    }

    /**
     * Sets StmtData associated with the listener
     * @param objStmtData rule statement data
     */
    public void setStmtData(EventECRuleStmtInfoData objStmtData) {
        m_objStmtData = objStmtData;
    }

    /**
     * Retrieves listener's name
     * @return name
     */
    public String getName() {
        return m_strName;
    }
    
    /**
     * Sets listener's name
     * @param strName name
     */
    public void setName(String strName) {
        m_strName = strName;
        // Requires a registered metrics entry; calling this after clear() throws
        // NullPointerException.
        getPerfMet().setName(m_strName);
    }

    /**
     * Executed upon the event arriving, after the filtered is successfully 
     * processed (satisfied all the rules) through the EPS statement
     * @param newEvents new events arrived after the last update (or start)
     * @param oldEvents old events that left the engine after the last update (or start)
     */
    public void update(EventBean[] newEvents, EventBean[] oldEvents) {
        // Exceptions are caught here so none propagate back into Esper's listener dispatch.
        try {
            if(SGMSUtil.getDebugMode() > 2) {
                SGMSUtil.debugOut(printAll(newEvents, oldEvents));
            }
            
            // Do the configured distribution schedules
            performDstScheds(getStmtData());
        }
        catch (Exception e) {
            SGMSUtil.debugOut("EventECListener: update: Exception thrown: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Performs the distribution schedules associated with the rule
     * @param objRuleStmtData rule statement data whose distribution schedules are performed
     * @return true if the execution of the distribution schedules is successful,
     *         false otherwise
     */
    protected boolean performDstScheds(EventECRuleStmtInfoData objRuleStmtData) {
        return performDstScheds(objRuleStmtData, null);
    }
    
    /**
     * Performs the distribution schedules associated with the rule
     * @param objRuleStmtData rule statement data whose distribution schedules are performed
     * @param objNotificationData formatted Notification message
     * @return true if the execution of the distribution schedules is successful,
     *         false otherwise
     */
    protected boolean performDstScheds(EventECRuleStmtInfoData objRuleStmtData, NotificationInfoData objNotificationData) {
        boolean bResult = false;
        
        try {
            // Null statement data returns false without doing anything.
            if(objRuleStmtData != null) {
                Vector<Object> vecDstSchdEvents = handleDstScheds(objRuleStmtData, objNotificationData);
                
                if(vecDstSchdEvents != null && vecDstSchdEvents.size() > 0) {
                    // Without an event agent the generated events are dropped, yet the result is
                    // still true. True only means no exception was thrown.
                    if(EventMgmtService.getEventAgent() != null) {
                        // send the new event back into the Mgt queue for processing
                        for(Object objEventData : vecDstSchdEvents) { 
                            // Every element must be an EventInfoData. A different type throws, the
                            // method returns false, and the later elements are not sent.
                            EventMgmtService.getEventAgent().handleRequest((EventInfoData)objEventData);
                        }
                    }
                }
                bResult = true;
            }
        }
        catch(Exception e) {
            SGMSUtil.debugOut("EventECListener: performDstScheds: Exception thrown: " + e.getMessage());
            e.printStackTrace();
        }
        
        return bResult;
    }

    /**
     * Handles the distribution of alerts. Derived listeners can override this 
     * method to change how alert messages are distributed
     * @param objRuleStmtData rule statement data associated with the alert
     * @param objNotificationData formatted Notification message
     * @return Vector of EventInfoData instances
     */
    @SuppressWarnings("unchecked")
    protected Vector<Object> handleDstScheds(EventECRuleStmtInfoData objRuleStmtData, NotificationInfoData objNotificationData) {
        Vector<Object> vecEvents = new Vector<Object>();
    
        // use the passed in notification data, if not, use a new blank instance
        objNotificationData = (objNotificationData != null ? 
                                (NotificationInfoData) objNotificationData.clone() : new NotificationInfoData());

        // Adds a UI monitor-screen schedule for this statement's alert id and domain before the
        // schedules are handled.
        AlertDstSchedInfoData objFakeData = new AlertDstSchedInfoData();
        objFakeData.setColumnValue(AlertDstSchedInfoData.ALERTID, objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.STMTID));
        objFakeData.setColumnValue(AlertDstSchedInfoData.TYPE, String.valueOf(EventMgmtConstants.EVT_DST_TYPE_UI));
        objFakeData.setColumnValue(AlertDstSchedInfoData.SUBTYPE, String.valueOf(EventMgmtConstants.EVT_DST_SUBTYPE_MONITOR_SCREEN_UI));
        objFakeData.setColumnValue(AlertDstSchedInfoData.DESTINATION, "");
        objFakeData.setColumnValue(AlertDstSchedInfoData.SCHEDULE, "SCD0000000000000000000000001");
        objFakeData.setColumnValue(AlertDstSchedInfoData.DOMAINID, objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.DOMAINID));
        
        // This is attached to getStmtData(), not to the argument; in the shown callers the two are
        // the same object.
        getStmtData().addDstSched(objFakeData);
        
        // Counts every alert handled by any listener, measured from the time of the first one.
        if(MSG_COUNTER == 0) {
            MSG_STARTTIME = new Date().getTime();
        }
        MSG_COUNTER++;
        
        objNotificationData.setSubject(getSubject(objRuleStmtData, objNotificationData));
        objNotificationData.setMessage(getMessage(objRuleStmtData, objNotificationData));
        // Subject and message are built from the notification passed in here, so custom subject or
        // message and short or long data come from the caller.
        objNotificationData.setColumnValue(NotificationInfoData.SEVERITYID, 
                                           objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.SEVERITYID));
        // The handler's result replaces the empty vector above and may be null; performDstScheds
        // accepts null.
        vecEvents = new EventMgmtDstSchedHandler().handleDstScheds(objRuleStmtData, objNotificationData);

        return vecEvents;
    }

    /**
     * Generates a custom subject if supplied by the notification data or 
     * returns a canned message based on rule and notification data
     * @param objRuleStmtData rule statement data instance
     * @param objNotificationData formatted Notification message
     * @return subject string
     */
    protected String getSubject(EventECRuleStmtInfoData objRuleStmtData, NotificationInfoData objNotificationData) {
        if(objNotificationData != null && objNotificationData.hasCustomSubject()) {
            return objNotificationData.getCustomSubject();
        }

        StringBuffer buff = new StringBuffer("");
        SeverityInfoList objSeverityList = SeverityInfoList.getReference();
        SeverityInfoData objSeverity = null;
        // An unknown severity leaves the subject without a prefix.
        objSeverity = objSeverityList.getSeverity(objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.SEVERITYID), objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.DOMAINID));
        buff.append(objSeverity != null ? objSeverity.getColumnValue(SeverityInfoData.NAME) + ": ":"");

        buff.append("Alert triggered for " + objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.NAME) + " ");

        // Short data longer than 100 characters is cut. Example: 150 characters become the first
        // 100 plus "...", 103 in all.
        int nMaxTrim = 100;
        if(objNotificationData!=null && objNotificationData.hasShortData()) {
            String strShortData = objNotificationData.getShortData();
            buff.append("[" + (strShortData.length() > nMaxTrim ? strShortData.substring(0, nMaxTrim) + "..." : strShortData) + "] ");
        }

        buff.append("at " + SGMSUtil.getCurrentDateInUTCInString() + " UTC");
        
        return buff.toString();
    }

    /**
     * Generates a custom message if supplied by the notification data or 
     * returns a canned message based on rule and notification data
     * @param objRuleStmtData rule statement data instance
     * @param objNotificationData formatted Notification message
     * @return message string
     */
    protected String getMessage(EventECRuleStmtInfoData objRuleStmtData, NotificationInfoData objNotificationData) {
        if(objNotificationData != null && objNotificationData.hasCustomMessage()) {
            return objNotificationData.getCustomMessage();
        }

        StringBuffer buff = new StringBuffer("");
        SeverityInfoList objSeverityList = SeverityInfoList.getReference();
        SeverityInfoData objSeverity = null;
        objSeverity = objSeverityList.getSeverity(objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.SEVERITYID), objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.DOMAINID));
        buff.append(objSeverity != null ? objSeverity.getColumnValue(SeverityInfoData.NAME) + ": ":"");

        buff.append("Alert triggered for " + objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.NAME) + " ");

        buff.append("at " + SGMSUtil.getCurrentDateInUTCInString() + " UTC");
        
        EventECRuleInfoData objRuleData = null;        
        EventMgmtSvcManager objEventMgr = EventMgmtSvcManager.getReference();
        // All rules are loaded again for every message that is built.
        EventECRuleGroupInfoList allRules = objEventMgr.loadAllRules();

        if(allRules != null) {
            objRuleData = allRules.getRule(objRuleStmtData.getColumnValue(EventECRuleStmtInfoData.RULEID));
        }

        if(objRuleData != null) {
            String strRuleText = objRuleData.generateFText(objRuleStmtData.getArgValues());

            // The rule text line appears only when it is non-empty. The template name and
            // description are added whenever the rule is found.
            if(strRuleText != null && strRuleText.length() > 0) {
                buff.append("\n");
                buff.append("Rule used: " + strRuleText + ".");
            }
            
            buff.append("\n");
            buff.append("Based on Rule template: " + objRuleData.getColumnValue(EventECRuleInfoData.NAME) + " ");

            buff.append("\n");
            buff.append("Description: " + objRuleData.getColumnValue(EventECRuleInfoData.DESCRIPTION) + " ");
        }
        
        if(objNotificationData!=null && objNotificationData.hasLongData()) {
            buff.append("\n");
            buff.append("Details: " + objNotificationData.getLongData() + " ");
        }
        
        return buff.toString();
    }

    /**
     * Sets the ability to print new events
     * @param m_bPrintNewEvents enables printing of new events
     */
    public void printNewEvents(boolean m_bPrintNewEvents) {
        this.m_bPrintNewEvents = m_bPrintNewEvents;
    }

    /**
     * Queries the ability to print new events
     * @return true if new events can be printed, false otherwise
     */
    public boolean canPrintNewEvents() {
        return m_bPrintNewEvents;
    }
    
    /**
     * Sets the ability to print old events
     * @param m_bPrintOldEvents enables printing of old events
     */
    public void printOldEvents(boolean m_bPrintOldEvents) {
        this.m_bPrintOldEvents = m_bPrintOldEvents;
    }

    /**
     * Queries the ability to print old events
     * @return true if old events can be printed, false otherwise
     */
    public boolean canPrintOldEvents() {
        return m_bPrintOldEvents;
    }

    /**
     * Clears/Resets all local variables
     */
    public void clear() {
        m_objStmtData = null;
        m_strName = "";
        m_bPrintNewEvents = true;
        m_bPrintOldEvents = true;
        // After this, getPerfMet() returns null for this listener.
        m_htPerfMetrics.remove(this);
    }

    /**
     * Displays all the filtered events in string/text format
     * @param newEvents new events arrived after the last update (or start)
     * @param oldEvents old events that left the engine after the last update (or start)
     * @return List of events in string format
     */
    public String printAll(EventBean[] newEvents, EventBean[] oldEvents) {
        StringBuffer buff = new StringBuffer("");
        buff.append("Class: " + getClass().getName() + "\n");
        
        // Old events print before new ones; either part is skipped when its flag is off or its
        // array is null.
        if(canPrintOldEvents() && oldEvents != null) {
            buff.append(new Date() + ": " + getName() + ": oE " + oldEvents.length + "\n");
            for (int i = 0; i < oldEvents.length; i++) {
                buff.append(getName() + ": oE " + (i + 1) + "/" + oldEvents.length + ": " + oldEvents[i] + "\n");
            }
        }
        if(canPrintNewEvents() && newEvents != null) {
            buff.append(new Date() + ": " + getName() + ": nE " + newEvents.length + "\n");
            for (int i = 0; i < newEvents.length; i++) {
                buff.append(getName() + ": nE " + (i + 1) + "/" + newEvents.length + ": " + newEvents[i] + "\n");
            }
        }
        
        return buff.toString();
    }
    
    protected void registerForPerfMet() {
        m_htPerfMetrics.put(this, new EventECPerfMetricsData());
    }
    
    public EventECPerfMetricsData getPerfMet() {
        return m_htPerfMetrics.get(this);
    }
    
}
