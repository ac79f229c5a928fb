package com.dalvivik.event.agents;

import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Agent for handling the Alert Type Intrusion Licence.
 */
public class EMATIntrusionLicense extends EMATStaticReportAlertTypes {

    public EMATIntrusionLicense() {
        super();
        init();
    }

	/**
	 * Method for initializing all member elements to their default state.
	 */
    private void init() { }

	/**
	 * Check the incoming data for notification.
	 */
    public Vector<Object> process(EventInfoData event) throws Exception {
        Vector<Object> vReturn = new Vector<Object>();
        boolean success = true;
        AlertInfoData ald = (AlertInfoData)event;
		
        try {
	        //get license info
			Boolean license = (Boolean)getSubscriptionAlertData(ald, new String[]{"IDP", "IDPL"}, null);
			//if null, assume no license
			if (license == null) { license = new Boolean(false); }
			
			if (!license.booleanValue()) {
		        Vector<AlertContentInfoData> contents = ald.getContents();
		        Enumeration<AlertContentInfoData> e = contents.elements();
		        //generate a notification object for each content indicating there is no license.
		        while (e.hasMoreElements()) {
		        	AlertContentInfoData acid = e.nextElement();
		        	NotificationInfoData noid = new NotificationInfoData();
		        	noid.setColumnValue(NotificationInfoData.SEVERITYID, "SEV0000000000000000000000002");
		        	acid.addNotification(noid);
		        }
		        
			} else {
				//reset any prior settings of last reported severity
		        Vector<AlertContentInfoData> contents = ald.getContents();
		        Enumeration<AlertContentInfoData> e = contents.elements();
		        while (e.hasMoreElements()) {
		        	AlertContentInfoData acid = (AlertContentInfoData)e.nextElement();
		        	acid.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY, "");
		        }
			}
        } catch (Exception exp) {
            throw exp;
        }
        vReturn.addElement(new Boolean(success));
        return vReturn;
    }

}
