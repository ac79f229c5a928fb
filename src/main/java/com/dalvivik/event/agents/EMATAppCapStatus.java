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
 * This class is used to check the appliance capacity status values for each device stored
 * in the database and if they exceed a specified threshold, notifications are
 * generated with the appropriate severity values, which are used by the caller
 * of this class to send out alerts to registered alert subscribers. This
 * class derives most of its code from the EMATStaticAlertTypes and hence
 * is used for static reporting alerts.
 */

public class EMATAppCapStatus extends EMATStaticAlertTypes {

    /**
     * Any generic lock that needs to be used to lock portions of the code segment
     */
    public static final Object m_objGINLock = new Object();

    /**
     * Initializes the object.
     */
    public EMATAppCapStatus() {
        init();
    }

    /**
     * The initialize method which may be used to initialize any variables
     * of the class that require only one time initialization.
     */
    private void init() {
    }

    /**
     * The implementation of this function looks for thresholds set by the user and
     * compares them against the capacity that is used for the device.
     * If a threshold is satisfied, a new notification is added indicating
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
            // alertInfo is null when the node has no row in the loaded capacity data or the data
            // could not be loaded. The flag then stays false.
            if ((alertInfo != null) && (alertInfo.length > 0)) {
                // Get the reference to the threshold list
                ThresholdInfoList thresholdList = ThresholdInfoList.getReference();
                if (!thresholdList.isEmpty()) {
                    // Declared outside the loop. Every content reads the same alertInfo row, so
                    // each pass computes the same value. A pass that cannot compute one keeps the
                    // value from the pass before.
                    String sValue = null;
                    // First trigger all policy contents for this policy
                    Vector contentList = alertData.getContents();
                    for (Enumeration e = contentList.elements(); e.hasMoreElements(); ) {
                        AlertContentInfoData contentData = (AlertContentInfoData) e.nextElement();
                        // Reset for each content, so the footer shows 0 for a size that fails to
                        // parse.
                        long availableSize = 0L, usedSize = 0L;
                        String sLastReadValue = contentData.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
                        try {
                            // A parse failure skips the rest of the block. If availableSize parses
                            // but usedSize does not, availableSize keeps its value, usedSize stays
                            // 0, and no percentage is computed.
                            availableSize = Long.parseLong(alertInfo[0]);
                            // Integer division truncates: 750 used of 1000 available gives "75",
                            // and 999 of 1000 gives "99". An available size of 0 or less leaves
                            // sValue unset.
                            usedSize = Long.parseLong(alertInfo[1]);
                            // Used capacity as a percentage of the available capacity
                            if (availableSize > 0) sValue = String.valueOf((usedSize * 100) / availableSize);
                        } catch (NumberFormatException nfe) {
                        }
                        // Null on either side becomes the empty string. An unparseable or zero
                        // capacity on a content with no previous value therefore compares equal
                        // and is skipped.
                        if (sLastReadValue == null) sLastReadValue = "";
                        if (sValue == null) sValue = "";
                        // if the current value of App CAp does not match
                        // the previous fetched value, then only go ahead for more
                        // processing for the alerts. Otherwise it means that no
                        // new alerts are generated for thresholds which are already
                        // satisfied.
                        if (!sLastReadValue.equals(sValue)) {
                            // First try to locate the threshold for the content
                            ThresholdInfoData thresholdData = thresholdList.getThreshold(contentData.getColumnValue(AlertContentInfoData.THRESHOLDID), alertData.getColumnValue(AlertInfoData.DOMAINID));
                            // If the threshold is found, check if the averages satisfy
                            // any of the thresholds. The thresholds are checked in the order
                            // in which they have been stored.
                            if (thresholdData != null) {
                                // Check if any of the thresholds is satisfied for this device
                                Vector thresholds = thresholdData.getElements();
                                for (Enumeration f = thresholds.elements(); f.hasMoreElements(); ) {
                                    ThresholdElementInfoData thresholdElement = (ThresholdElementInfoData) f.nextElement();
                                    if (!thresholdElement.isDisabled()) {
                                        // Thresholds are compared against the percentage string,
                                        // not the raw sizes. Each enabled element that reports
                                        // itself satisfied adds its own notification.
                                        if (thresholdElement.isSatisfied(sLastReadValue, sValue)) {
                                            // Create a new notification and add it to the contents notifications collection
                                            NotificationInfoData notificationData = new NotificationInfoData();
                                            // Operator, value, description and severity all come
                                            // from the threshold element. The raw sizes go only
                                            // into the footer.
                                            notificationData.setColumnValue(NotificationInfoData.OPERATOR, thresholdElement.getColumnValue(ThresholdElementInfoData.OPERATOR));
                                            notificationData.setColumnValue(NotificationInfoData.VALUE, thresholdElement.getColumnValue(ThresholdElementInfoData.VALUE));
                                            notificationData.setColumnValue(NotificationInfoData.DESCRIPTION, thresholdElement.getColumnValue(ThresholdElementInfoData.DESCRIPTION));
                                            notificationData.setColumnValue(NotificationInfoData.SEVERITYID, thresholdElement.getColumnValue(ThresholdElementInfoData.SEVERITYID));
                                            StringBuffer description = new StringBuffer("");
                                            description.append("The details on the capacity status for the appliance are:");
                                            description.append("\n\tAvailable size is ").append(SGMSUtil.formatSize(availableSize));
                                            description.append("\n\tUsed size is ").append(SGMSUtil.formatSize(usedSize));
                                            notificationData.setFooterMessage(description.toString());
                                            contentData.addNotification(notificationData);
                                        }
                                    }
                                }
                            }
                            // Set on any change of the percentage, even when no threshold matched.
                            // An alert can therefore be requested without any notification.
                            bSendAlert = true;
                        }
                        // In any case, set the current value to be the last fetched value
                        contentData.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, sValue);
                    }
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
     * This function queries the database and obtains from it all the
     * capacity for all the devices in the device list. The
     * objects are stored in a hash table which uses the ID of the device to
     * make retrieval easy.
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
                        query.append("SELECT p.id, appCapAvailable, appCapUsed ");
                        query.append("FROM ").append(DataBaseConnectionPool.getTablePrefix()).append("PARAMS").append(" p, ");
                        query.append(DataBaseConnectionPool.getTablePrefix()).append("SW_IND_ALERT_DATA").append(" a ");
                        query.append("WHERE p.id = a.id AND is_unit = 3");
                        SGMSUtil.debugOut("EMATAppCapStatus:getAlertData(): Query: " + query.toString());
                        vTemp = eventDataManager.getQueryResults(query.toString());
                    } catch (SQLException sqlexception) {
                        // A failed query is only logged. vTemp stays null, nothing is cached, and
                        // the next call queries again.
                        SGMSUtil.debugOut("EMATAppCapStatus:getAlertData(): SQLException occurred while fetching the capacity data " + sqlexception.getMessage());
                    }
                    // An empty result is not cached either, so each call repeats the query until
                    // rows exist.
                    if ((vTemp != null) && (vTemp.size() > 0)) {
                        alertInfo = new Hashtable();
                        for (Enumeration e = vTemp.elements(); e.hasMoreElements(); ) {
                            String[] sInfo = (String[]) e.nextElement();
                            // Index 0 is appCapAvailable and index 1 is appCapUsed, the order in
                            // which process() parses them.
                            alertInfo.put(sInfo[0], new String[]{sInfo[1], sInfo[2]});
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
        // objRetValue stays null when no data was loaded or the node id has no row.
        return objRetValue;
    }
}
