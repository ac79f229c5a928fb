package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertTypeInfoData;
import com.dalvivik.event.model.AlertTypeInfoList;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.event.model.ThresholdInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to check the quota size usage for Agents for the report after which alert will be
 * generated. This class derives most of its code from the EMATStaticAlertTypes and
 * hence is used for static reporting alerts.
 */

public class EMATAgentQuotaReached extends EMATStaticAlertTypes {

    /**
     * Initializes the object.
     */
    public EMATAgentQuotaReached() {
        init();
    }

    /**
     * The initialize method which may be used to initialize any variables
     * of the class that require only one time initialization.
     */
    private void init() {
    }

    /**
     * This method is responsible in carrying out the operation based on requirements.
     * It iterates over the contents of the alert and checks the agent quota for each of them.
     * It looks for
     * thresholds set by the user in the agent quota field and checks if the current
     * quota reached value satisfies any of them. If a
     * threshold is satisfied, a new notification is added indicating
     * the severity of the threshold. The caller uses this information
     * for creating an alert and sending it to all notification clients
     * registered to receive it.
     *
     * @param eventInfoData A reference to the <CODE>EventInfoData</CODE> class
     *                      containing required information
     * @return The return value as an object containing one boolean value
     * indicating whether it is time to generate an alert for this
     * alert type.
     * @throws Exception if any exception occurs while processing
     */
    public Vector<Object> process(EventInfoData eventInfoData) throws Exception {
        // The result always holds exactly one Boolean: whether an alert should be sent for this
        // call.
        Vector<Object> objRetValue = new Vector<Object>();
        boolean bSendAlert = false;
        AlertInfoData alertData = (AlertInfoData) eventInfoData;

        try {
            // Since the function getAlertData on the base class returns an Object,
            // we have to cast it to suit our requirements. Also, the Object has
            // to be checked for null before using it as an array.

            String[] alertInfo = (String[]) getAlertData(alertData);
            // alertInfo is null when the node has no row in the loaded quota data or the data
            // could not be loaded. In that case no content is touched and the flag stays false.
            if ((alertInfo != null) && (alertInfo.length > 0)) {
                // Get the reference to the threshold list
                ThresholdInfoList thresholdList = ThresholdInfoList.getReference();
                if (!thresholdList.isEmpty()) {
                    // First trigger all policy contents for this policy
                    Vector contentList = alertData.getContents();
                    for (Enumeration e = contentList.elements(); e.hasMoreElements(); ) {
                        AlertContentInfoData contentData = (AlertContentInfoData) e.nextElement();
                        String sLastReadValue = contentData.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
                        // Index 0 is quotaReached, index 1 quotaSize and index 2 quotaAgentName,
                        // in the order getAlertData stores them. Every content of the alert is
                        // compared against this same node value.
                        String sValue = alertInfo[0];
                        // Null on either side becomes the empty string. So a content never read
                        // before and a node with no value compare equal, and the content is
                        // skipped.
                        if (sLastReadValue == null) sLastReadValue = "";
                        if (sValue == null) sValue = "";
                        // if the current value of AgentQuotaReached does not match
                        // the previous fetched value, then only go ahead for more
                        // processing for the alerts. Otherwise it means that no
                        // new alerts are generated for thresholds which are already
                        // satisfied.
                        if (!sLastReadValue.equals(sValue)) {
                            // First try to locate the threshold for the content
                            ThresholdInfoData thresholdData = thresholdList.getThreshold(contentData.getColumnValue(AlertContentInfoData.THRESHOLDID), alertData.getColumnValue(AlertInfoData.DOMAINID));
                            // If the threshold is found, check if the size units value satisfies
                            // the values of the report
                            if (thresholdData != null) {
                                // Check if any of the thresholds is satisfied for this report
                                Vector thresholds = thresholdData.getElements();
                                for (Enumeration f = thresholds.elements(); f.hasMoreElements(); ) {
                                    ThresholdElementInfoData thresholdElement = (ThresholdElementInfoData) f.nextElement();
                                    if (!thresholdElement.isDisabled()) {
                                        // Each enabled element that reports itself satisfied adds
                                        // its own notification, so one change can produce several.
                                        // The previous value is passed along with the current one.
                                        if (thresholdElement.isSatisfied(sLastReadValue, sValue)) {
                                            // Create a new notification and add it to the contents notifications collection
                                            NotificationInfoData notificationData = new NotificationInfoData();
                                            notificationData.setColumnValue(NotificationInfoData.OPERATOR, thresholdElement.getColumnValue(ThresholdElementInfoData.OPERATOR));
                                            notificationData.setColumnValue(NotificationInfoData.VALUE, thresholdElement.getColumnValue(ThresholdElementInfoData.VALUE));
                                            // An empty quota size or agent name drops that part of
                                            // the text. For example, an empty name leaves the text
                                            // ending in "reached for Agent ".
                                            String sDescription = "Allotted quota size ";
                                            sDescription += (alertInfo[1].length() > 0 ? "of " + SGMSUtil.formatSize(alertInfo[1]) : "");
                                            sDescription += " reached for Agent ";
                                            sDescription += (alertInfo[2].length() > 0 ? "'" + alertInfo[2] + "'" : "");
                                            notificationData.setColumnValue(NotificationInfoData.DESCRIPTION, sDescription + "");
                                            notificationData.setColumnValue(NotificationInfoData.SEVERITYID, thresholdElement.getColumnValue(ThresholdElementInfoData.SEVERITYID));
                                            contentData.addNotification(notificationData);
                                        }
                                    }
                                }
                            }
                            // Called whenever the value differs, even if no threshold matched.
                            // hasChanged() below then turns any change into a send flag, and
                            // wrapUp() resets the node row.
                            notifyChange();
                        }
                        // In any case, set the current value to be the last fetched value
                        contentData.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, sValue);
                    }
                    // Read once after all contents, so one changed content is enough to set the
                    // flag.
                    if (hasChanged()) bSendAlert = true;
                }
            }
        } catch (Exception e) {
            // Rethrown unchanged, so no result vector is returned on failure.
            throw e;
        }
        objRetValue.addElement(new Boolean(bSendAlert));
        return objRetValue;
    }

    /**
     * Queries the database for the agent quota data of all devices and caches it
     * in a hash table keyed by the device ID. Returns the entry for the node of
     * the given alert, or null if none is found.
     */
    protected Object getAlertData(AlertInfoData alertInfoData) {
        Object objRetValue = null;
        // Get the global alert type id mapped to the policy type id
        Hashtable alertInfo = null;
        // The cache is keyed by the global alert type id, not the policy's. All alerts of this
        // type therefore share one load of the data for every node.
        AlertTypeInfoData alertTypeData = AlertTypeInfoList.getReference().getAlertType(alertInfoData.getColumnValue(AlertInfoData.ALERTTYPEID));
        EventMgmtDataManager eventDataManager = EventMgmtDataManager.getReference();
        alertInfo = eventDataManager.getAlertData(alertTypeData.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
        // Read again under the lock, so a thread that waited while another thread filled the cache
        // uses that result.
        if (alertInfo == null) {
            synchronized (m_objGADLock) {
                alertInfo = eventDataManager.getAlertData(alertTypeData.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
            }
        }
        // Still empty: one query loads the rows of all devices, not only this node.
        if (alertInfo == null) {
            synchronized (m_objGADLock) {
                Vector vTemp = null;
                try {
                    try {
                        StringBuffer query = new StringBuffer();
                        // Create the query
                        query.append("SELECT p.id, quotaReached, quotaSize, quotaAgentName ");
                        query.append("FROM ").append(DataBaseConnectionPool.getTablePrefix()).append("PARAMS").append(" p, ");
                        query.append(DataBaseConnectionPool.getTablePrefix()).append("SW_IND_ALERT_DATA").append(" a ");
                        query.append("WHERE p.id = a.id AND is_unit = 3");
                        SGMSUtil.debugOut("EMATAgentQuotaReached:getAlertData(): Query: " + query.toString());
                        vTemp = eventDataManager.getQueryResults(query.toString());
                    } catch (SQLException sqlexception) {
                        // A failed query is only logged. vTemp stays null, nothing is cached, and
                        // the next call queries again.
                        SGMSUtil.debugOut("EMATAgentQuotaReached:getAlertData(): SQLException occurred while fetching the quota data " + sqlexception.getMessage());
                    }
                    // An empty result is not cached either, so each call repeats the query until
                    // rows exist.
                    if ((vTemp != null) && (vTemp.size() > 0)) {
                        alertInfo = new Hashtable();
                        for (Enumeration e = vTemp.elements(); e.hasMoreElements(); ) {
                            String[] sInfo = (String[]) e.nextElement();
                            // Keyed by p.id. The value keeps the three remaining columns in select
                            // order.
                            alertInfo.put(sInfo[0], new String[]{sInfo[1], sInfo[2], sInfo[3]});
                        }
                        eventDataManager.setAlertData(alertTypeData.getColumnValue(AlertTypeInfoData.ALERTTYPEID), alertInfo);
                    }
                } catch (Exception exception) {
                }
            }
        }
        // If there is any alert data stored, look for the value corresponding to the policy
        // identifier and return it
        if (alertInfo != null) objRetValue = alertInfo.get(alertInfoData.getNodeID());
        // Null when the node id is not among the loaded rows.
        return objRetValue;
    }

    /**
     * If anything changed during processing, resets the quota data of the node
     * in the database and clears the last fetched value and last reported
     * severity of all contents.
     */
    public boolean wrapUp(EventInfoData eventInfoData) throws Exception {
        boolean bRetValue = true;
        // Runs only after process() saw a changed value for some content.
        if (hasChanged()) {
            AlertInfoData alertData = (AlertInfoData) eventInfoData;
            try {
                EventMgmtDataManager eventDataManager = EventMgmtDataManager.getReference();
                // Resets quotaReached to "0", quotaSize to "-1" and the agent name to empty. This
                // applies only to the row of this alert's node.
                eventDataManager.updateColumns(
                        new String[]{"ID"},
                        new String[]{alertData.getNodeID()},
                        new String[]{"quotaReached", "quotaSize", "quotaAgentName"},
                        new String[]{"0", "-1", ""},
                        DataBaseConnectionPool.getTablePrefix() + "SW_IND_ALERT_DATA");
                // Initialize all values of the contents and store them in the database
                for (Enumeration e = alertData.getContents().elements(); e.hasMoreElements(); ) {
                    AlertContentInfoData contentData = (AlertContentInfoData) e.nextElement();
                    // Clearing both values makes the next process() compare against the empty
                    // string. The cleared values are then written back to the database below.
                    contentData.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, "");
                    contentData.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY, "");
                }
                eventDataManager.updateContentInfo(alertData);
            } catch (Exception e) {
                throw e;
            }
        }
        // Always true; a failure surfaces only as the rethrown exception.
        return bRetValue;
    }
}
