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
 * Agent for handling generically the static alert types.
 */
public class EMATStaticAlertTypes implements EventMgmtEvent {

    /**
     * Shared by every agent instance and subclass that loads alert data, so all cache loads use
     * one monitor.
     */
    public final static Object m_objGADLock = new Object();

	/**
	 * Sticky per instance: set by notifyChange, cleared only by resetChange or init(event), never
	 * by process.
	 */
	private boolean m_bChangeFlagged;

    public EMATStaticAlertTypes() {
        super();
        init();
    }

	/**
	 * Method for initializing all member elements to their default state.
	 */
    private void init() {
    	m_bChangeFlagged = false;
    }

	/**
	 * Generic initialization method.
	 *
	 * @param event - Object containing information about the alert to init.
	 *
	 * @return - Boolean indicating if the initialization was successful.
	 */
	public boolean init(EventInfoData event) throws Exception {
		// Clearing the flag here is what limits hasChanged() to work done after this init.
		boolean success = true;
        resetChange();
		return success;
	}

	/**
	 * Check the incoming data for thresholds and generate notification
	 * only if a threshold has been met.  Additionally, indicate if there
	 * has been a change in the state of the data for persisting the alert.
	 */
    public Vector<Object> process(EventInfoData event) throws Exception {
        Vector<Object> vReturn = new Vector<Object>();
        boolean change = false;
        AlertInfoData ald = (AlertInfoData)event;
    	AlertTypeInfoData atid = AlertTypeInfoList.getReference().getAlertType(ald.getColumnValue(AlertInfoData.ALERTTYPEID));
        
        try {
        	String[] dataPreSplit = (String[])getAlertData(ald);
        	// Names come from COLUMNS in the same order as the query's select list minus the id.
        	// For example, COLUMNS "a;b" and data {"1","2"} give {a=1, b=2}.
        	String[] colNames = SGMSUtil.tokenize(atid.getColumnValue(AlertTypeInfoData.COLUMNS), ";", true);
        	//build a column name to value map
        	Hashtable<String, String> htTemp = new Hashtable<String, String>();
        	if (dataPreSplit != null) {
            	for (int i = 0; i < dataPreSplit.length; i++) {
        			// Assumes the row has no more values than COLUMNS has names; the query selects
        			// one value per name.
        			htTemp.put(colNames[i], dataPreSplit[i]);
            	}
        	}
        	// With no data for the node, no content is touched, not even its last fetched value.
        	if (htTemp.size() > 0) {
	            ThresholdInfoList til = ThresholdInfoList.getReference();
	            if (!til.isEmpty()) {
	                ThresholdInfoData thresholdInfo = null;
	                Vector<AlertContentInfoData> contents = ald.getContents();
	                Enumeration<AlertContentInfoData> enum1 = contents.elements();
	                while (enum1.hasMoreElements()) {
	                    AlertContentInfoData acid = enum1.nextElement();
		                String oldData = acid.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
		                //determine if data is valid
		                String newData = htTemp.get(acid.getColumnValue(AlertContentInfoData.PARAMNAME));
		                if (oldData == null) { oldData = ""; }
		                if (newData == null) { newData = ""; }
		                if (!oldData.equals(newData)) {
		                	thresholdInfo = til.getThreshold(acid.getColumnValue(AlertContentInfoData.THRESHOLDID), ald.getColumnValue(AlertInfoData.DOMAINID));
		                	if (thresholdInfo != null) {
                                Vector<ThresholdElementInfoData> elements = thresholdInfo.getElements();
                                Enumeration<ThresholdElementInfoData> elems = elements.elements();
                                while(elems.hasMoreElements()) {
                                    ThresholdElementInfoData thresholdElement = elems.nextElement();
                                    //if this threshold is disabled, then just ignore
                                    if (thresholdElement.isDisabled()) continue;
                                    if (thresholdElement.isSatisfied(oldData, newData)) {
                                        NotificationInfoData notification = new NotificationInfoData();
                                        notification.setColumnValue(NotificationInfoData.OPERATOR, thresholdElement.getColumnValue(ThresholdElementInfoData.OPERATOR));
                                        notification.setColumnValue(NotificationInfoData.VALUE, thresholdElement.getColumnValue(ThresholdElementInfoData.VALUE));
                                        notification.setColumnValue(NotificationInfoData.DESCRIPTION, thresholdElement.getColumnValue(ThresholdElementInfoData.DESCRIPTION));
                                        notification.setColumnValue(NotificationInfoData.SEVERITYID, thresholdElement.getColumnValue(ThresholdElementInfoData.SEVERITYID));
                                        acid.addNotification(notification);
                                    }
                                }
		                	}
	                        // Flagged on any differing value, even when no threshold exists or
	                        // none is met.
	                        notifyChange();
		                }
		                acid.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, newData);
	                }
	                // Reflects changes since the last init, not only this call, because process
	                // never clears the flag.
	                if (hasChanged()) { change = true; }
	            }
        	}
        } catch (Exception exp) {
            throw exp;
        }
        vReturn.addElement(new Boolean(change));
        return vReturn;
    }

	/**
	 * Method for setting up the alertData for this alert type from the
	 * event management alert data table.  Will pull the data and store
	 * it if it cannot find any when needed.
	 * 
	 * @param alertData - AlertInfoData to use for referencing the data in table.
	 * 
	 * @return - Object containing the instance's data related to the alert types.
	 */
    protected Object getAlertData(AlertInfoData alertData) {
    	Object data = null;
    	AlertTypeInfoData atid = AlertTypeInfoList.getReference().getAlertType(alertData.getColumnValue(AlertInfoData.ALERTTYPEID));
        EventMgmtDataManager emdm = EventMgmtDataManager.getReference();
        // The cache is held per alert type id in the data manager and shared across instances.
        Hashtable<String, Object> ht = emdm.getAlertData(atid.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
        if (ht == null) {
        	synchronized (m_objGADLock) {
        		//check again
                ht = emdm.getAlertData(atid.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
        	}
        }
        if (ht == null) {
        	synchronized (m_objGADLock) {
	                Vector<String[]> vData = null;
	                try {
	                try {
	                	StringBuffer sb = new StringBuffer();
                    	
	                	// The whole TABLES string is compared, so "PARAMS" alone gets alias p. Any
	                	// other value, including a list containing PARAMS, uses x aliases and
	                	// joins PARAMS separately as p.
	                	boolean useX = !(atid.getColumnValue(AlertTypeInfoData.TABLES).equalsIgnoreCase("PARAMS"));
	                	String paramTblPrefix = useX ? "x" : "p";
	                	String[] columns = SGMSUtil.tokenize(atid.getColumnValue(AlertTypeInfoData.COLUMNS), ";", true);
	                	String[] tables = SGMSUtil.tokenize(atid.getColumnValue(AlertTypeInfoData.TABLES), ";", true);
	                	// COLUMNS and TABLES must list the same number of entries. Otherwise no
	                	// query runs, nothing is cached, and null is returned.
	                	if ((columns == null) || (tables == null) || (columns.length == tables.length)) {
                    		
		                	StringBuffer sbColumns = new StringBuffer("");
		                	for (String s: columns) {
		                		if (sbColumns.length() > 0) { sbColumns.append(", "); }
		                		sbColumns.append(s);
		                	}
		                	
		                	// The first distinct table gets the bare alias and later ones get 1,
		                	// 2, and so on; repeats are skipped. For example, "A;B;A" with x gives
		                	// "A x, B x1" and ends with i = 1.
		                	int i = -1;
		                	StringBuffer sbTables = new StringBuffer("");
		                	for (String s: tables) {
		                		if (sbTables.indexOf(s + " ") == -1) {
			                		//don't add a table that already used
			                		if (sbTables.length()>0) { sbTables.append(", "); }
			                		sbTables.append(DataBaseConnectionPool.getTablePrefix() + s + " " + paramTblPrefix);
			                		if (++i>0) { sbTables.append((tables.length>1)?i:""); }
		                		}
		                	}
		                	
		                	//join every additional table alias on the id of the first one
		                	StringBuffer sbWhere = new StringBuffer("");
		                	// With i = 2 this yields "x.id = x1.id AND x.id = x2.id AND ".
		                	int ii = 0;
		                	while (++ii <= i) {
		                		sbWhere.append(paramTblPrefix + ".id = " + paramTblPrefix + ii + ".id AND ");
		                	}
		                	
		                    // The id comes from the first alias, so column 0 of every row is the
		                    // cache key.
		                    sb.append("SELECT " + paramTblPrefix + ".id, " + sbColumns.toString() + " ");
		                    sb.append("FROM ");
		                    if (useX) {
			                	sb.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS" + " p, ");
		                    }
		                    sb.append(sbTables.toString() + " ");
		                    sb.append("WHERE ");
		                    if (useX) {
		                    	sb.append("p.id = " + paramTblPrefix + ".id AND ");
		                    }
		                    if (sbWhere.length() > 0) {
		                    	sb.append(sbWhere.toString());
		                    }
		                    // Closes the WHERE clause; every earlier fragment ends in "AND ".
		                    // Example: "SELECT p.id, c1 FROM <prefix>PARAMS p WHERE is_unit > 0".
		                    sb.append("is_unit > 0");
		                    
		                    SGMSUtil.debugOut("EMATStaticAlertTypes:getAlertData(): Query: " + sb.toString());
		                    vData = emdm.getQueryResults(sb.toString());
	                	}
	                } catch (SQLException exc) {
	                	SGMSUtil.debugOut("EMATStaticAlertTypes:getAlertData(): SQLException occurred while fetching the alert data " + exc.getMessage());
	                }
 
	                	//empty or null data set is a valid return, so drop down and return null
       	            if ((vData != null) && (vData.size() > 0)) {
       	            	//build hashtable using parameter id as the root
       	            	ht = new Hashtable<String, Object>();
       	                String[] row = null;
           	            String[] rowData = null;
         	            Enumeration<String[]> enum2 = vData.elements();
         	            int ii = -1;
    	                while (enum2.hasMoreElements()) {
         	            	row = enum2.nextElement();
         	            	//primary key is first column
         	            	rowData = new String[row.length-1];
         	            	ii = -1;
         	            	while (++ii < row.length - 1) {
         	            		rowData[ii] = row[ii+1];	//skip first column value
         	            	}
        	                //put this data into the returned data array
        	                ht.put(row[0], rowData);
         	            }
        	            // Cached only for a non-empty result, so an empty table is re-queried on
        	            // every call.
        	            emdm.setAlertData(atid.getColumnValue(AlertTypeInfoData.ALERTTYPEID), ht);
       	            }
	                } catch (Exception exc) {
	                	SGMSUtil.debugOut("EMATStaticAlertTypes:getAlertData(): Exception occurred while reading the alert data " + exc.getMessage());
	                }
        	}
        }
        if (ht != null) {
        	data = ht.get(alertData.getNodeID());
        }
        return data;
    }

	/**
	 * Generic termination method to close any opened resources.
	 *
	 * @param event - Object containing information about the alert to invoke wrapup on.
	 *
	 * @return - Boolean indicating if the cleanup was successful.
	 */
	public boolean wrapUp(EventInfoData event) throws Exception {
        boolean success = true;
        // No resources are held by the generic agent, so this always returns true.
        return success;
	}

	/**
	 * Used to flag this agent instance as being in a altered state requiring the need 
	 * to update the corresponding alerts contents data.
	 */
	public void notifyChange() {
		m_bChangeFlagged = true;
	}

	/**
	 * Used to indicate if this agent instance is in an altered state or not.
	 * 
	 * @return - Boolean indicating the state of the flag; true if changed, else false.
	 */
	public boolean hasChanged() {
		return m_bChangeFlagged;
	}
	
	/**
	 * Flags this agent instance as being in an unchanged state.
	 */
	public void resetChange() {
		m_bChangeFlagged = false;
	}
	
}
