/*
 * Handles a warranty alert event by reading its "warranty_expiry" subscription value. When that
 * value is false or absent, every alert content gets a new notification carrying one fixed
 * severity id. When it is true, every content's last reported severity is set to an empty string.
 * The returned vector holds a single Boolean that is always true.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;

import java.util.Iterator;
import java.util.Vector;

public class EMATWarrantyLicense extends EMATStaticReportAlertTypes {
    /**
     * Constructor.
     */
    public EMATWarrantyLicense() {
        init();
    }

    /**
     * init method
     */
    private void init() {
    }

    /**
     * process method
     *
     * @param event EventInfoData
     * @return Vector
     * @throws Exception
     */
    public Vector<Object> process(EventInfoData event) throws Exception {
        Vector vector = new Vector();
        boolean result = true;

        // The cast happens outside the try block, so an event that is not an AlertInfoData fails
        // here with a ClassCastException.
        AlertInfoData alertInfo = (AlertInfoData) event;

        try {
            Boolean alertData = (Boolean) getSubscriptionAlertData(alertInfo, null,
                    "warranty_expiry");

            // An absent subscription value counts as false, so it takes the notification branch.
            if (alertData == null) {
                alertData = new Boolean(false);
            }

            if (!alertData) {
                Iterator alertContentInfoItr = alertInfo.getContents().iterator();

                while (alertContentInfoItr.hasNext()) {
                    AlertContentInfoData alertContentInfoData = (AlertContentInfoData) alertContentInfoItr
                            .next();
                    NotificationInfoData notificationInfoData = new NotificationInfoData();
                    notificationInfoData.setColumnValue(notificationInfoData.SEVERITYID,
                            "SEV0000000000000000000000002");

                    alertContentInfoData.addNotification(notificationInfoData);
                }
            } else {
                Iterator alertContentInfoItr = alertInfo.getContents().iterator();

                while (alertContentInfoItr.hasNext()) {
                    AlertContentInfoData alertContentInfoData = (AlertContentInfoData) alertContentInfoItr
                            .next();
                    // In this branch the severity is cleared and no notification is added.
                    alertContentInfoData.setColumnValue(alertContentInfoData.LASTREPORTEDSEVERITY, "");
                }
            }
        } catch (Exception exception) {
            throw exception;
        }

        // The result flag is never changed, so callers always receive true.
        vector.addElement(new Boolean(result));

        return vector;
    }
}
