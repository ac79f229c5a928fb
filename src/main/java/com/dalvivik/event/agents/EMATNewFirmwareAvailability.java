/*
 * Checks for newer firmware and, when some units have it, attaches one notification to every
 * content of the alert. The notification carries a subject, a message and a table of units.
 * process calls the PRDB client, passes its name/value output and the alert's domain id to
 * ParamsManager, hands both to generateNewFirmwareNotice, then sets the change flag. wrapUp relies
 * on that flag, set by process on the same instance, to blank and persist each content's stored
 * values.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.EventMgmtSettings;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.shared.MLogTableDataHolder;
import com.dalvivik.sgms.manager.FirmwareManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.prdb.PRDBClient;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Agent for handling the alert type New Firmware Availability.
 */
public class EMATNewFirmwareAvailability extends EMATStaticAlertTypes {
	
    public EMATNewFirmwareAvailability() {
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
        // The returned vector holds a single Boolean; success is never set false here, so it is
        // true whenever no exception escapes.
        Vector<Object> vReturn = new Vector<Object>();
        boolean success = true;
        AlertInfoData ald = (AlertInfoData)event;
        
        try {
        	//Contact PRDB service to retrive the list of the Firmware Avaialble for each model
            PRDBClient prdbClient = new PRDBClient();
            
            // The request carries only a task description; setMethod picks the remote operation by
            // number before execute runs the call, and the reply is read back as name/value pairs.
            HashMap<String, String> nameValuePairsIn = new HashMap<String,String>();
            nameValuePairsIn.put("taskDescription", "Periodic Firmware Availibity Check");
            prdbClient.setNameValuePairsIn(nameValuePairsIn);
            prdbClient.setMethod(19);
            prdbClient.execute();
            HashMap<String,String> nameValuePairsOut = prdbClient.getNameValuePairsOut();
        	//check firmware for all the Units
            ParamsManager pM = (ParamsManager) ParamsManager.getReference();
        	// Each inner vector lists the units of one model that generateNewFirmwareNotice will
        	// report, and its position must line up with the FIRMWAREINSTANCE_<n> key in
        	// nameValuePairsOut.
        	Vector<Vector<String[]>> vUnitsStatusList = pM.checkNewFirmwareForAllModels(nameValuePairsOut, ald.getColumnValue(AlertInfoData.DOMAINID));
        	//generate Notification
        	generateNewFirmwareNotice(ald, nameValuePairsOut, vUnitsStatusList);
        	//say that things have changed.
        	notifyChange();
        	
        } catch (Exception exp) {
            throw exp;
        }
        vReturn.addElement(new Boolean(success));
        return vReturn;
    }

	/**
	 * Set all the alerts incoming data to null.
	 */
    public boolean wrapUp(EventInfoData event) throws Exception {
        boolean success = true;
		// The flag is true only if process reached notifyChange since the last reset, so a run
		// that threw skips the clearing.
		if(hasChanged()) {
	        AlertInfoData ald = (AlertInfoData)event;
	        
	        try {
	            EventMgmtDataManager emdm = EventMgmtDataManager.getReference();
	            Vector<AlertContentInfoData> vContents = ald.getContents();
	            Enumeration<AlertContentInfoData> eContents = vContents.elements();
	            AlertContentInfoData acid;
	            
	            while(eContents.hasMoreElements()) {
	                acid = eContents.nextElement();
	                // Both stored values are emptied on every content before updateContentInfo
	                // writes the whole alert back.
	                acid.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, "");
                    acid.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY, "");
	            }
	            
	            emdm.updateContentInfo(ald);
	            
	        } catch (Exception exp) {
	            throw exp;
	        }
		}                
        return success;
    }

	/**
	 * Notify the user that new firmware is available.
	 * @param ald - AlertInfoData
	 * @param nameValuePairsOut - Name value pair from the PRDB call
	 * @param vFirmware - Firmware Image details 
	 */
	public void  generateNewFirmwareNotice(AlertInfoData ald, HashMap nameValuePairsOut, Vector<Vector<String[]>> vFirmware) {
        AlertContentInfoData acid;
        String contents;
        String subject;
	    NotificationInfoData notification = null;
		StringTokenizer tokenizer = null;
		boolean bNewFirmwareAvailable = false;	//true if there is new firmware for at least one of the model versions; else false
	    // An empty result means no model has units to report, so nothing is attached.
	    if (vFirmware.size() == 0) {
	    	//the PRDB inquiry was successful but firmwares for all boxes is the latest and hence there is no relevant alert to be generated
	    	SGMSUtil.debugOut("EMATNewFirmwareAvailability: generateNewFirmwareNotice: Firmware check successful. No new firmware found since last check.", 2);
	    	return;
	    }
	    
		String gmsSerial = EventMgmtSettings.getReference().getGMSSerial();
    
			// The subject is fixed from this first sentence; contents is then reused for the
			// message heading.
			contents = "DalviVik GMS (Serial Number: " + gmsSerial + ") has detected new firmware availability";
			subject = new String(contents);
			FirmwareManager firmwareManager = (FirmwareManager) FirmwareManager.getReference(DataBaseConnectionPool.getReference());
			contents = "DalviVik GMS (Serial Number: " + gmsSerial + ") has found new firmware for the following units:\n";
			StringBuffer sbContents = new StringBuffer(contents);
			// One table holder carries the column names and rows; each row array follows the
			// column order Serial Number, Current, Available, Unit Name.
			Vector<MLogTableDataHolder> customTableData = new Vector<MLogTableDataHolder>();
			MLogTableDataHolder tableData = new  MLogTableDataHolder();
			customTableData.addElement(tableData);
			
			Vector<String> vColNames = new Vector<String>();
			tableData.setDefaultTableColNames(vColNames);
			vColNames.addElement("Serial Number");
			vColNames.addElement("Current");
			vColNames.addElement("Available");
			vColNames.addElement("Unit Name");
			sbContents.append("\n<TABLE>");
			Vector<String[]> vColVals = new Vector<String[]>();
			tableData.setDefaultTableColValues(vColVals);
			
			int modelCount = 0;
			String unitMAC;
			int totalUnits = 0;
			String latestVersion = "";
			
			//vFirmware
			Vector<String[]> vUnits;

			// modelCount advances once per model vector, empty ones included, so model n reads
			// FIRMWAREINSTANCE_n; the first ';' token of that value is the available version, e.g.
			// "A;B" gives "A".
			for (Vector a: vFirmware) {
				vUnits = a;
				tokenizer = new StringTokenizer( (String) nameValuePairsOut.get("FIRMWAREINSTANCE_"+modelCount), ";");
				latestVersion = ""; 
				if (tokenizer!= null)
					latestVersion = tokenizer.nextToken();
					
					if (vUnits.size() > 0) {
						bNewFirmwareAvailable = true;
						SGMSUtil.debugOut("EMATNewFirmwareAvailability: generateNewFirmwareNotice: vUnits.size(): " + vUnits.size(), 2);
						String unitName ="";
									
						// Each unit array holds the name at index 0 and the serial at index 1; the
						// current version is looked up by serial, and each row adds one to the
						// total in the message.
						for ( String[] unit: vUnits) {
							unitMAC = unit[1];
							unitName = unit[0];
							String vaules[] = new String[vColNames.size()];
							vaules[0] = unitMAC;
							vaules[1] = firmwareManager.getFirmwareDisplayVersionFromSerial(unitMAC);
							vaules[2] = latestVersion;
							vaules[3] = unitName;
								
							vColVals.addElement(vaules);								
								
							SGMSUtil.debugOut("EMATNewFirmwareAvailability: generateNewFirmwareNotice: unitMAC = " + unitMAC  +
							"; unitName: " + unitName + "; version: " + latestVersion, 2);
								
							totalUnits++;
						}	
					}
					modelCount++;

				}
				
			
			sbContents.append("\n\n Total Units: " + totalUnits
					+ "\n\n You can download the firmware images from www.firmware-portal.example site.");
			
			// A notification is built only when at least one model had units; operator, value and
			// severity are left empty.
			if (bNewFirmwareAvailable == true) {
				//new firmware available for at least one of the model versions, and hence generate Notificaton object
		
				notification = new NotificationInfoData();
				notification.setColumnValue(NotificationInfoData.OPERATOR, "");
				notification.setColumnValue(NotificationInfoData.VALUE, "");
				notification.setColumnValue(NotificationInfoData.SEVERITYID, "");
				notification.setCustomSubject(subject);
				notification.setCustomMessage(sbContents.toString());
				notification.setCustomTableData(customTableData);
		
				// The same notification instance is added to every content of the alert.
				Vector<AlertContentInfoData> contents1 = ald.getContents();
				Enumeration<AlertContentInfoData> e = contents1.elements();
				while (e.hasMoreElements()) {
					acid = e.nextElement();
					acid.addNotification(notification);
				}
			}
			
}

}
