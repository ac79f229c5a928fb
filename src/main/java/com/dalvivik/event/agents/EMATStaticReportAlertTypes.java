/*
 * Raises report-based alerts. process() gets one numeric value per node through getAlertData() and
 * compares it with each alert content's last fetched value. For each change it adds a notification
 * for every enabled threshold element that the change satisfies, then stores the new value.
 * getAlertData() and getSubscriptionAlertData() share one pattern: they read a per-alert-type
 * table keyed by node id from the EventMgmtDataManager cache, build and store it under a static
 * lock when it is absent, and index it by the alert's node id. For all but one alert type id,
 * getAlertData() asks GlanceReportBean for a summary total instead, with getReportType() choosing
 * the report.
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
import com.dalvivik.sgms.dea.DEAUnitSubscriptionInfo;
import com.dalvivik.sgms.manager.DEAManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.bean.reports.GlanceReportBean;
import com.dalvivik.viewpoint.servlet.ActionUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/** 
 * A subclass of EMATStaticAlertTypes that does processing for alert types that depend on report data.
 */
public class EMATStaticReportAlertTypes extends EMATStaticAlertTypes
{

    /**
     * Serializes the cache reads and loading in getAlertData(); it is static, so every instance
     * shares it.
     */
    public static final Object m_objGADLock  = new Object();
    /**
     * Plays the same role for getSubscriptionAlertData(); being a separate object, it never blocks
     * getAlertData().
     */
    public static final Object m_objGSADLock = new Object();
    
    /**
     * Unknown type.
     */
    private static final int TYPE_UNKNOWN = -1;

    /**
     * Main Constructor. Calls init().
     */
    public EMATStaticReportAlertTypes() 
    {
        init();
    }

    /**
     * Initializes the instance; currently empty.
     */
    private void init()
    {
    }

    /**
     * Process an event.
     * @param event the alert that we need to process.
     * @return a vector holding true if the values changed, false otherwise.
     * @throws Exception if we cannot process. (hard fail).
     */
    @Override
    public Vector<Object> process(EventInfoData event) throws Exception {

        Vector<Object>  ret = new Vector<Object>();
        Boolean  result = new Boolean(false);

        AlertInfoData alert = (AlertInfoData) event;
        // The type's COLUMNS value becomes the only key of alertData below, so only contents whose
        // PARAMNAME equals it receive the fetched value.
        AlertTypeInfoData alertType = (AlertTypeInfoList.getReference().getAlertType(alert.getColumnValue(AlertInfoData.ALERTTYPEID)));

	    try {

            Object objVal = getAlertData(alert);
            // The cast expects getAlertData() to yield a Long or null; any other type throws
            // ClassCastException, which propagates out of process().
            Long   curVal = (Long)objVal;

            Hashtable<String,String> alertData = new Hashtable<String,String>();

            // A null value is stored as an empty string, so a node without data reads the same as
            // a cleared value.
            alertData.put(alertType.getColumnValue(AlertTypeInfoData.COLUMNS) , (curVal == null) ? "" : String.valueOf(curVal));

            if(alertData.size() > 0) {

                ThresholdInfoList thresholds = ThresholdInfoList.getReference();

				if (!thresholds.isEmpty()) {

                    NotificationInfoData notification = null;

                    Iterator<AlertContentInfoData> contents = alert.getContents().iterator();
				
                    while (contents.hasNext()) {
                    
                        AlertContentInfoData content = contents.next();
                        
                        String oldVal = content.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
                        String newVal = alertData.get(content.getColumnValue(AlertContentInfoData.PARAMNAME));
                        
                        // Both sides are normalized so that null and "" compare equal. A content
                        // whose PARAMNAME is not the key also gets "" here. E.g. old "42" and new
                        // "" is a change; old null and new "" is not.
                        oldVal = (oldVal!= null) ? oldVal : "";
                        newVal = (newVal!= null) ? newVal : "";

                        if (!oldVal.equals(newVal)) {
                        
                            // The threshold is looked up per content and per domain.
                            ThresholdInfoData threshold = thresholds.getThreshold(content.getColumnValue(AlertContentInfoData.THRESHOLDID), alert.getColumnValue(AlertInfoData.DOMAINID));
                        
                            if(threshold != null) {

                                Iterator<ThresholdElementInfoData> elements = threshold.getElements().iterator();
                                
                                while (elements.hasNext()) {
                                    ThresholdElementInfoData element = elements.next();
                                    // Every enabled element satisfied by the old/new pair adds its
                                    // own notification, so one change can attach several
                                    // notifications to the same content.
                                    if(!element.isDisabled() && element.isSatisfied(oldVal, newVal)) {
                                        notification = new NotificationInfoData();
                                        notification.setColumnValue(NotificationInfoData.OPERATOR, element.getColumnValue(ThresholdElementInfoData.OPERATOR));
                                        notification.setColumnValue(NotificationInfoData.VALUE, element.getColumnValue(ThresholdElementInfoData.VALUE));
                                        notification.setColumnValue(NotificationInfoData.DESCRIPTION, element.getColumnValue(ThresholdElementInfoData.DESCRIPTION));
                                        notification.setColumnValue(NotificationInfoData.SEVERITYID, element.getColumnValue(ThresholdElementInfoData.SEVERITYID));
                                        content.addNotification(notification);                        
                                    }
                                }

                            }

                            // Called for every differing value, even when no threshold was found
                            // or no element matched.
                            notifyChange();
                        }
                        
                        // The new value is stored on every content, changed or not, so the next
                        // call compares against this run's value.
                        content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, newVal);
                    }
				
                    //does this need to be saved?
                    if (hasChanged()) {
                        // The single Boolean in the returned vector mirrors hasChanged() after all
                        // contents are processed; it stays false when the threshold list is empty.
                        result = new Boolean(true);						
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }

        ret.addElement(result);
        return ret;
    }

    @Override
    protected Object getAlertData(AlertInfoData alert) {

        Object ret = null;
        AlertTypeInfoData alertType = (AlertTypeInfoList.getReference().getAlertType(alert.getColumnValue(AlertInfoData.ALERTTYPEID)));
        
        EventMgmtDataManager  emdm = EventMgmtDataManager.getReference();
        // The cached table for this alert type, keyed by node id; null means it is not loaded yet.
        Hashtable<String,Object> alertData = emdm.getAlertData(alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
        
        if(alertData == null) {

            // Re-reads under the lock, so a table stored by a thread that held the lock is picked
            // up before any reload.
            synchronized(m_objGADLock) {
                alertData = emdm.getAlertData(alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
            }
        }
        
        if(alertData == null) {

            synchronized(m_objGADLock) {

                String type = alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID);

                // Only this alert type id builds its table from the database; every other id takes
                // the report summary branch.
                if (type.equals("ATT0000000000000000000002007")) {

                    try {

                        Vector<String[]> results  = null;

                        try {

                            StringBuffer bw_usage = new StringBuffer();
                            bw_usage.append("SELECT p.id, bw_usage_per_billing_cycle FROM ");
                            bw_usage.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS" + " p, ");
                            bw_usage.append(DataBaseConnectionPool.getTablePrefix() + "VP_ALERT_DATA" + " a ");
                            // Joins the parameter table with the alert data table on id and keeps
                            // rows whose is_unit is positive; the second column holds the per-node
                            // value.
                            bw_usage.append("WHERE p.id = a.id AND is_unit > 0");

                            SGMSUtil.debugOut("EMATStaticReportAlertTypes:getAlertData(): Query: " + bw_usage.toString());
                            
                            results = emdm.getQueryResults(bw_usage.toString());

                        } catch (SQLException sqle) { 
                            // A failed query is only logged. results stays null and nothing is
                            // cached, so the next call runs the query again.
                            SGMSUtil.debugOut("EMATStaticReportAlertTypes:getAlertData(): SQLException occurred while fetching bandwidth usage " + sqle.getMessage());
                       }
                        
                        if(results != null && results.size() > 0) {
                            
                            alertData = new Hashtable<String,Object>();
                            
                            Vector<String[]> args = results;
                            Iterator<String[]> ait = args.iterator();

                            while(ait.hasNext()) {
                                String[] p = ait.next();
                                // Each row maps its id to the parsed value. A non-numeric value
                                // throws NumberFormatException, which the outer catch logs, and
                                // the table is left uncached.
                                alertData.put(p[0], Long.parseLong(p[1]));
                            }

                            // The table is cached only when at least one row came back; an empty
                            // result repeats the query on the next call.
                            emdm.setAlertData(alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID), alertData);	
                        }
                    } catch (Exception e) {
                        SGMSUtil.debugOut("EMATStaticReportAlertTypes:getAlertData(): Exception occurred while reading bandwidth usage " + e.getMessage());
                    }
                } else {

                    // The node id is quoted for the report query, and the current report date id
                    // is used. alertData stays null here, so this total is returned as is, and
                    // nothing is cached for these types.
                    ret = GlanceReportBean.getSummaryTotal("'" + alert.getNodeID() + "'", "3", ActionUtils.getReportDateID(null), 
                                                           getReportType(alertType));
                }
            }
        }

        if(alertData != null) {
            // Looks up this node in the table; a node that is absent yields null.
            ret = alertData.get(alert.getNodeID());
        } 

        return ret;        
    } 

    /**
     * Maps six alert type ids to report type numbers: the first five to 1 through 5 and the sixth
     * to 13. Any other id returns TYPE_UNKNOWN.
     */
    private int getReportType(AlertTypeInfoData alertType) {

        int rType = TYPE_UNKNOWN;

        if (alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID).equals("ATT0000000000000000000002001")) {

            rType = 1;

        } else if (alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID).equals("ATT0000000000000000000002002")) {

            rType = 2;

        } else if (alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID).equals("ATT0000000000000000000002003")) {

            rType = 3;

        } else if (alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID).equals("ATT0000000000000000000002004")) {

            rType = 4;

        } else if (alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID).equals("ATT0000000000000000000002005")) {

            rType = 5;

        } else if (alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID).equals("ATT0000000000000000000002006")) {

            rType = 13;

        }        

        return rType;
    }

    /**
     * Returns a per-node Boolean subscription flag and loads this alert type's table the first
     * time. A non-null argStr takes precedence and asks DEAManager for services; otherwise subCol
     * names a date column of the parameter table. With both null, nothing is loaded and null is
     * returned.
     */
    protected Object getSubscriptionAlertData(AlertInfoData alert, String[] argStr, String subCol) {

        Object ret = null;
        AlertTypeInfoData alertType = (AlertTypeInfoList.getReference().getAlertType(alert.getColumnValue(AlertInfoData.ALERTTYPEID)));
        
        EventMgmtDataManager  emdm = EventMgmtDataManager.getReference();
        Hashtable<String,Object> alertData = emdm.getAlertData(alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID));

        if(alertData == null) {

            synchronized(m_objGSADLock) {
                alertData = emdm.getAlertData(alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
            }
        }
        
        if(alertData == null) {

            synchronized(m_objGSADLock) {

                if(argStr != null) {
                    
                    DEAManager deaMgr = (DEAManager) DEAManager.getReference(null);
                    Vector<DEAUnitSubscriptionInfo> results = deaMgr.getDEAServicesFor(argStr);
                
                    if(results != null && results.size() > 0) {

                        alertData = new Hashtable<String, Object>();
                        Vector<DEAUnitSubscriptionInfo> args = results;
                        Iterator<DEAUnitSubscriptionInfo> ait = args.iterator();

                        while(ait.hasNext()) {

                            DEAUnitSubscriptionInfo info = ait.next();

                            if(info != null) {
                                // A unit can appear in several entries, and once its flag is true
                                // it is never overwritten. The result is therefore true if any
                                // entry is enabled and unexpired: entries false then true give
                                // true, and true then false also give true.
                                Boolean curVal = (Boolean)alertData.get(info.unitid);

                                if(!(curVal != null && curVal.booleanValue())) {
                                    alertData.put(info.unitid, new Boolean(info.isEnabled() && !info.hasExpired()));
                                }
                            }
                        }

                        emdm.setAlertData(alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID), alertData);	
                    }
                } else if(subCol != null) {

                    ResultSet results = null;
                    
                    try {

                        String tmpType = "";

                        int lcv = -1;
                        StringBuffer query = new StringBuffer("");
                        query.append("SELECT id, count(id) FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS ");
                        // Keeps ids that start with UT and whose subCol date is today or later,
                        // counted per id.
                        query.append("WHERE id LIKE " + DataBaseConnectionPool.getReference().delimitDBColumnValue("UT%") + " AND ");

                        query.append( subCol + " >= " + DataBaseConnectionPool.getReference().delimitDBColumnValue(EventMgmtDataManager.toSqlDate(new java.util.Date())) + " ");
                        query.append( "GROUP BY id ORDER BY id");
                
                        SGMSUtil.debugOut("EMATStaticReportAlertTypes:getSubscriptionAlertData(): Query: " + query.toString(), 2);

                        results = EventMgmtDataManager.executeQuery(query.toString());

                        if(results != null) {

                            alertData = new Hashtable<String, Object>();

                            while(results.next()) {

                                String tmpId = results.getString(1);
                                int    count = results.getInt(2);

                                // Ids without qualifying rows never enter the table, so get()
                                // returns null for them rather than false.
                                alertData.put(tmpId, new Boolean(count > 0));
                            }

                            emdm.setAlertData(alertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID), alertData);	
                        }
                    } catch (SQLException sqle) {
                        // The failure is only logged; nothing is cached, so the query repeats on
                        // the next call.
                        SGMSUtil.debugOut("EMATStaticReportAlertTypes:getSubscriptionAlertData(): SQLException occurred while fetching subscription info " + sqle.getMessage());
                    } finally {
                        // Frees the result set whether the loop finished or threw.
                        DataBaseConnectionPool.freeResultSet(results);
                    }
                }
            }
        }

        if(alertData != null) {
            ret = alertData.get(alert.getNodeID());
        } 

        return ret;
    }     
}
