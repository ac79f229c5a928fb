package com.dalvivik.event.agents;

import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is used to check the Content Filter license status in the devices for the report after which alert will be generated. This
 * class derives most of its code from the EMATStaticReportAlertTypes and hence
 * is used for static reporting alerts.
 */

public class EMATContentFilterLicense extends EMATStaticReportAlertTypes {

    /**
     * Initializes the object.
     */
    public EMATContentFilterLicense() {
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
     * It checks the Content Filter license expiry of the alert. If the license is not
     * valid, a new notification with critical severity is added to every content.
     * Otherwise the last reported severity of every content is cleared.
     *
     * @param eventInfoData A reference to the <CODE>EventInfoData</CODE> class
     *                      containing required information
     * @return The return value as an object containing one boolean value
     * indicating whether it is time to generate an alert for this
     * alert type.
     * @throws Exception if any exception occurs while processing
     */

    public Vector<Object> process(EventInfoData eventInfoData) throws Exception {
        Vector<Object> objRetValue = new Vector<Object>();
        boolean bSendAlert = true;
        AlertInfoData alertData = (AlertInfoData) eventInfoData;

        try {
            // Since the function getSubscriptionAlertData on the base class returns an Object,
            // we have to cast it to suit our requirements.
            Boolean bAlertData = (Boolean) getSubscriptionAlertData(alertData, null, "cfl_expiry");
            if (bAlertData == null) bAlertData = new Boolean(false);

            if (!bAlertData.booleanValue()) {

                // First trigger all policy contents for this policy
                Vector contentList = alertData.getContents();
                for (Enumeration e = contentList.elements(); e.hasMoreElements(); ) {
                    AlertContentInfoData contentData = (AlertContentInfoData) e.nextElement();

                    NotificationInfoData notificationData = new NotificationInfoData();
                    notificationData.setColumnValue(NotificationInfoData.SEVERITYID, "SEV0000000000000000000000002");
                    contentData.addNotification(notificationData);
                }

            } else {
                // Clear the last reported severity of all contents
                Vector contentList = alertData.getContents();
                for (Enumeration e = contentList.elements(); e.hasMoreElements(); ) {
                    AlertContentInfoData contentData = (AlertContentInfoData) e.nextElement();

                    contentData.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY, "");
                }
            }
        } catch (Exception e) {
            throw e;
        }
        objRetValue.addElement(new Boolean(bSendAlert));
        return objRetValue;
    }
}
