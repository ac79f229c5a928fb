/*
 * Raises offsite capacity alerts by turning a node's available and used sizes into a used
 * percentage and testing it against each content's threshold elements. getAlertData runs one query
 * per alert type, caches the resulting map in EventMgmtDataManager, and returns the size pair for
 * the alert's node id. process compares each content's stored percentage with the new one and,
 * only when they differ, adds a notification for each enabled, satisfied element. The new
 * percentage is then stored on the content.
 */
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
 * Agent for handling the alert type Off Capacity.
 */
public class EMATOffCapStatus extends EMATStaticAlertTypes {

    public final static Object m_objGINLock = new Object();

    public EMATOffCapStatus() {
        super();
        init();
    }

	/**
	 * Method for initializing all member elements to their default state.
	 */
    private void init() { }

	/**
	 * Check the incoming data for thresholds and generate notification
	 * only if a threshold has been met.  Additionally, indicate if there
	 * has been a change in the state of the data for persisting the alert.
	 */
    public Vector<Object> process(EventInfoData event) throws Exception {
        // The returned Boolean is true when any content's percentage differed from its stored
        // value; it is tracked locally, without notifyChange.
        Vector<Object> vReturn = new Vector<Object>();
        boolean change = false;
        AlertInfoData ald = (AlertInfoData)event;
        
        try {
        	// Null or empty data, as for a node with no row, leaves every content untouched and
        	// returns false.
        	String[] dataPreSplit = (String[])getAlertData(ald);
        	if ((dataPreSplit != null) && (dataPreSplit.length > 0)) {
        		long availableSize;
        		long usedSize;
	            ThresholdInfoList til = ThresholdInfoList.getReference();
	            if (!til.isEmpty()) {
	                NotificationInfoData notification = null;
	                ThresholdInfoData thresholdInfo = null;
	                Vector<AlertContentInfoData> contents = ald.getContents();
	                Enumeration<AlertContentInfoData> enum1 = contents.elements();
	                while (enum1.hasMoreElements()) {
	                    AlertContentInfoData acid = enum1.nextElement();
		                String oldData = acid.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
		                String newData = null;
		                //determine if data is valid, compute new value
		        		availableSize = 0L;
		        		usedSize = 0L;
		                try {
							// Index 0 is the available size and index 1 the used size; integer
							// division gives available 200 and used 50 as "25". A zero available
							// size or an unparsable number leaves newData null, which becomes the
							// empty string.
							availableSize = Long.parseLong(dataPreSplit[0]);
		                    usedSize = Long.parseLong(dataPreSplit[1]);
		                    if (availableSize > 0L) {
		                    	newData = String.valueOf((usedSize*100L) / availableSize);
		                    }
		                } catch (NumberFormatException e) { }
		                //compare old value with new value
		                if (oldData == null) { oldData = ""; }
		                if (newData == null) { newData = ""; }
		                // Only a changed percentage is tested against thresholds, so a steady
		                // value raises nothing; a move to or from empty counts as a change.
		                if (!oldData.equals(newData)) {
		                	// The threshold is found by the content's threshold id within the
		                	// alert's domain; if none matches, no notification is added but the
		                	// change is still reported.
		                	thresholdInfo = til.getThreshold(acid.getColumnValue(AlertContentInfoData.THRESHOLDID), ald.getColumnValue(AlertInfoData.DOMAINID));
		                	if (thresholdInfo != null) {
                                Vector<ThresholdElementInfoData> elements = thresholdInfo.getElements();
                                Enumeration<ThresholdElementInfoData> elems = elements.elements();
                                while(elems.hasMoreElements()) {
                                    ThresholdElementInfoData thresholdElement = elems.nextElement();
                                    //if this threshold is disabled, then just ignore
                                    if (thresholdElement.isDisabled()) continue;
                                    // Each enabled, satisfied element gets its own notification,
                                    // so one content can receive several.
                                    if (thresholdElement.isSatisfied(oldData, newData)) {
                                        notification = new NotificationInfoData();
                                        notification.setColumnValue(NotificationInfoData.OPERATOR, thresholdElement.getColumnValue(ThresholdElementInfoData.OPERATOR));
                                        notification.setColumnValue(NotificationInfoData.VALUE, thresholdElement.getColumnValue(ThresholdElementInfoData.VALUE));
                                        notification.setColumnValue(NotificationInfoData.DESCRIPTION, thresholdElement.getColumnValue(ThresholdElementInfoData.DESCRIPTION));
                                        notification.setColumnValue(NotificationInfoData.SEVERITYID, thresholdElement.getColumnValue(ThresholdElementInfoData.SEVERITYID));
                                        StringBuffer sb = new StringBuffer("");
                                        sb.append("The details on the capacity status for offsite storage are:");
		                    			// The footer shows the raw sizes through
		                    			// SGMSUtil.formatSize, not the percentage.
		                    			sb.append("\n\tAvailable size is " + SGMSUtil.formatSize(availableSize));
		                    			sb.append("\n\tUsed size is " + SGMSUtil.formatSize(usedSize));
				            	    	notification.setFooterMessage(sb.toString());
                                        acid.addNotification(notification);
                                    }
                                }
		                	}
			                change = true;
		                }
		                // The percentage is stored for every content, changed or not, and is what
		                // the next run compares against.
		                acid.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, newData);
	                }
	            }
        	}
        } catch (Exception exp) {
            throw exp;
        }
        vReturn.addElement(new Boolean(change));
        return vReturn;
    }

	/**
	 * Overrides the generic lookup with a fixed query that joins PARAMS to SW_IND_ALERT_DATA on
	 * id, keeping only rows whose is_unit equals 3.
	 */
	protected Object getAlertData(AlertInfoData alertData) {
    	Object data = null;
    	AlertTypeInfoData atid = AlertTypeInfoList.getReference().getAlertType(alertData.getColumnValue(AlertInfoData.ALERTTYPEID));
        EventMgmtDataManager emdm = EventMgmtDataManager.getReference();
        Hashtable<String, Object> ht = emdm.getAlertData(atid.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
        if (ht == null) {
        	// The cache is read again inside the lock, so a thread that waited sees a map stored
        	// in the meantime.
        	synchronized (m_objGADLock) {
        		//check again
                ht = emdm.getAlertData(atid.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
        	}
        }
        if (ht == null) {
        	synchronized (m_objGADLock) {
	                Vector<String[]> vData = null;
	                // Exceptions other than SQLException are caught here without a log.
	                try {
	                try {
	                	StringBuffer sb = new StringBuffer();
	                    sb.append("SELECT p.id, offCapAvailable, offCapUsed ");
	                    sb.append("FROM ");
	                	sb.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS" + " p, ");
	                	sb.append(DataBaseConnectionPool.getTablePrefix() + "SW_IND_ALERT_DATA" + " a ");
	                    sb.append("WHERE p.id = a.id AND is_unit = 3");
	                    SGMSUtil.debugOut("EMATOffCapStatus:getAlertData(): Query: " + sb.toString());
	                    vData = emdm.getQueryResults(sb.toString());
	                } catch (SQLException exc) {
	                	SGMSUtil.debugOut("EMATOffCapStatus:getAlertData(): SQLException occurred while fetching the offsite capacity data " + exc.getMessage());
	                }

	                	//empty or null data set is a valid return, so drop down and return null
       	            if ((vData != null) && (vData.size() > 0)) {
       	            	//build hashtable using parameter id as the root
       	            	ht = new Hashtable<String, Object>();
       	                String[] row = null;
         	            Enumeration<String[]> enum2 = vData.elements();
    	                while (enum2.hasMoreElements()) {
         	            	// Each id maps to a two-element array of available then used size, the
         	            	// order process reads by index.
         	            	row = enum2.nextElement();
         	            	//primary key is first column, followed by available and used size
        	                ht.put(row[0], new String[]{row[1], row[2]});
         	            }
        	            // The map is cached under the alert type id, so later calls for any node
        	            // of that type skip the query; an empty result is not cached and the query
        	            // runs again.
        	            emdm.setAlertData(atid.getColumnValue(AlertTypeInfoData.ALERTTYPEID), ht);
       	            }
	                } catch (Exception exc) { }
        	}
        }
        // A node id with no row yields null.
        if (ht != null) {
        	data = ht.get(alertData.getNodeID());
        }
        return data;
    }
}
