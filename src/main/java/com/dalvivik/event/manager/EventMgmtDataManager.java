/*
 * Keeps shared in-memory alert, node, severity, threshold, schedule and event lists in step with
 * the database, and sends buffered row updates back to it in batches. populateAlertData and
 * populateEventData read from the database into the process-wide list singletons. Entries that are
 * no longer found are marked stale rather than deleted, and removeStale later prunes every list.
 * Callers queue writes through the update methods into one of four synchronized vectors. A vector
 * is flushed when it reaches EVT_PERS_BUFFER_SIZE, or when flush runs; flush is driven by a timer
 * that is started only when the module ID is 11. Each flush binds the buffered rows to one of four
 * UPDATE strings built once in the constructor and executes them as a single JDBC batch.
 */
package com.dalvivik.event.manager;

import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertNodeInfoData;
import com.dalvivik.event.model.AlertNodeInfoList;
import com.dalvivik.event.model.AlertTypeInfoData;
import com.dalvivik.event.model.AlertTypeInfoList;
import com.dalvivik.event.model.DashboardInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.EventInfoList;
import com.dalvivik.event.model.EventMgmtSettings;
import com.dalvivik.event.model.ScheduleInfoList;
import com.dalvivik.event.model.SchedulingInfoDataInf;
import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.SeverityInfoList;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.event.model.ThresholdInfoList;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public class EventMgmtDataManager extends EventMgmtManager {

	/**
	 * Lazily created singleton returned by getReference; the private constructor means this is the
	 * only way an instance is made.
	 */
	private static EventMgmtDataManager m_objEventMgmtDataManager = null;
	/**
	 * Timer that periodically calls flush through EventMgmtDataPers; it stays null when the module
	 * ID is not 11, and then buffers drain only when they fill up or flush is called directly.
	 */
	public UtilTimer m_objEventMgmtDataPersTimer;
	/**
	 * Pending alert-row updates, each a fresh copy built in updateAlertInfo; drained and cleared
	 * by flushAlertInfo while holding this vector's lock.
	 */
	private Vector<AlertInfoData> m_vecAlertInfoData  	= new Vector<AlertInfoData>();
	private StringBuffer m_strUpdateAlertInfo = null;
	/**
	 * Pending content updates that leave the reported time untouched; one buffered alert can
	 * become several batch rows in flushContentInfo, one per content entry.
	 */
	private Vector<AlertInfoData> m_vecContentInfoData  	= new Vector<AlertInfoData>();
	private StringBuffer m_strUpdateContentInfo = null;
	/**
	 * Pending content updates that also stamp the reported time; filled when updateContentInfo is
	 * called with true and drained by flushContentAndRepTimeInfo.
	 */
	private Vector<AlertInfoData> m_vecContentAndRepTimeInfoData  	= new Vector<AlertInfoData>();	
	private StringBuffer m_strUpdateContentAndRepTimeInfo = null;
	/**
	 * Pending description updates for content rows, drained by flushContentDescInfo with one batch
	 * row per entry.
	 */
	private Vector<DashboardInfoData> m_vecContentDescInfoData  	= new Vector<DashboardInfoData>();	
	private StringBuffer m_strUpdateContentDescInfo = null;	
	/**
	 * Per-alert data keyed by unique ID; created on the first setAlertData and set back to null by
	 * clearData, so readers must handle null.
	 */
	private Hashtable<String,Hashtable<String,Object>> m_htAlertData = null;
	
	/**
	 * Starts the persistence timer only when the module ID is 11, then builds the four UPDATE
	 * statements. The order of the ? placeholders in each string must match the order of the
	 * 1-based setString/setTimestamp indexes in the matching flush method, or values land in the
	 * wrong columns.
	 */
	private EventMgmtDataManager() {
		
		// Start the periodic action to clear up data that is sitting at the cache
		if(ModuleID.getModuleID() == 11)
		{
			// The timer first fires after EVT_PERS_TMR_DELAY, then repeats at the interval set
			// below; each run calls flush on this manager.
			m_objEventMgmtDataPersTimer = new UtilTimer("EventMgmtDataPers Thread",
					EventMgmtConstants.EVT_PERS_TMR_DELAY,	// Wait 5 seconds before starting for the first time
					new EventMgmtDataPers(this));    			
			
			// Set the execution to 15sec
			m_objEventMgmtDataPersTimer.setInterval(EventMgmtConstants.EVT_PERS_TMR_INTERVAL);
			m_objEventMgmtDataPersTimer.startTimer();
		}
		
		// Create the Reusable SQL Statement to speed up the updates, considering the DB is updated pretty often
		m_strUpdateAlertInfo = new StringBuffer("");
		
		// UPDATE ALERTS
		m_strUpdateAlertInfo.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE + " SET ");
		// Placeholders 1 and 2 are the fetch time and status, 3 is the node ID and 4 is the alert
		// ID, matching the binding order in flushAlertInfo.
		m_strUpdateAlertInfo.append(AlertInfoData.getColumnName(AlertInfoData.LASTFETCHTIMEUTC) + " = ?, ");
		m_strUpdateAlertInfo.append(AlertInfoData.getColumnName(AlertInfoData.STATUS) + " = ? ");
		// WHERE id = <node_id> AND alertid = <alert_id>
		m_strUpdateAlertInfo.append("WHERE id = ? AND ");
		m_strUpdateAlertInfo.append(AlertInfoData.getColumnName(AlertInfoData.ALERTID) + " = ?");

		m_strUpdateContentInfo = new StringBuffer("");
		
		// UPDATE ALERTCONTENTS
		m_strUpdateContentInfo.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE + " SET ");
		// Five placeholders: fetched value, severity, then alert ID, node ID and additional info
		// in the WHERE clause.
		m_strUpdateContentInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LASTFETCHEDVALUE) + " = ?, ");
		m_strUpdateContentInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LASTREPORTEDSEVERITY) + " = ? ");
		// WHERE alertid = <alert_id> AND id = <node_id> AND additionalinfo = <additional_info>
		m_strUpdateContentInfo.append("WHERE ");
		m_strUpdateContentInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.ALERTID) + " = ? AND ");
		m_strUpdateContentInfo.append("id = ? AND ");
		m_strUpdateContentInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.ADDITIONALINFO) + " = ?");

		m_strUpdateContentAndRepTimeInfo = new StringBuffer("");
		
		// UPDATE ALERTCONTENTS
		m_strUpdateContentAndRepTimeInfo.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE + " SET ");
		// Same as the content update, with the reported time inserted as placeholder 3, so the
		// WHERE values move to positions 4 to 6.
		m_strUpdateContentAndRepTimeInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LASTFETCHEDVALUE) + " = ?, ");
		m_strUpdateContentAndRepTimeInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LASTREPORTEDSEVERITY) + " = ?, ");
		m_strUpdateContentAndRepTimeInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LASTREPORTEDTIME) + " = ? ");
		// WHERE alertid = <alert_id> AND id = <node_id> AND additionalinfo = <additional_info>
		m_strUpdateContentAndRepTimeInfo.append("WHERE ");
		m_strUpdateContentAndRepTimeInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.ALERTID) + " = ? AND ");
		m_strUpdateContentAndRepTimeInfo.append("id = ? AND ");
		m_strUpdateContentAndRepTimeInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.ADDITIONALINFO) + " = ?");
		
		m_strUpdateContentDescInfo = new StringBuffer("");
		
		// UPDATE ALERTCONTENTS
		m_strUpdateContentDescInfo.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE + " SET ");
		// Seven placeholders: short description, long description, describing severity, then alert
		// ID, node ID, parameter name and additional info.
		m_strUpdateContentDescInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LAST_SHORT_DESCRIPTION) + " = ?, ");
		m_strUpdateContentDescInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LAST_LONG_DESCRIPTION) + " = ?, ");
		m_strUpdateContentDescInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.LAST_DESCRIBING_SEVERITY) + " = ? ");
		// WHERE alertid = <alert_id> AND id = <node_id> AND paramname = <param_name> AND additionalinfo = <additional_info>
		m_strUpdateContentDescInfo.append("WHERE ");
		m_strUpdateContentDescInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.ALERTID) + " = ? AND ");
		m_strUpdateContentDescInfo.append("id = ? AND ");
		m_strUpdateContentDescInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.PARAMNAME) + " = ? AND ");
		m_strUpdateContentDescInfo.append(AlertContentInfoData.getColumnName(AlertContentInfoData.ADDITIONALINFO) + " = ?");		
		
		SGMSUtil.debugOut("Const(): " + "EventMgmtDataManager is initialized");		
	}

	/**
	 * Sets the inherited pool field if it is still null, then creates the singleton on first use.
	 * The constructor reads the table prefix from the connection pool, so the pool must be able to
	 * supply it before the first call.
	 */
	public static EventMgmtDataManager getReference() {
		if (pool == null)
		{
			pool = DataBaseConnectionPool.getReference();
		}
		
		if ( m_objEventMgmtDataManager == null ) {			
			m_objEventMgmtDataManager = new EventMgmtDataManager();
		}
		return m_objEventMgmtDataManager;
	}
	
	/**
	 * Alert data is loaded before events, so the node, type and schedule lists are filled before
	 * events are rebuilt.
	 */
	public void populateData() {
		populateAlertData();
		populateEventData();
	}
	
	/**
	 * Refreshes the alert caches from the database. Alert types load only when their list is
	 * empty, so later calls never reload them. Nodes are reconciled in place: existing entries are
	 * updated, new ones are added and missing ones are removed. Severities, thresholds and
	 * schedules are marked stale and the fresh database rows are added, so the old entries remain
	 * until removeStale runs. Settings and users are refreshed last.
	 */
	public void populateAlertData() {
		
		// Populate the Alert Types
		AlertTypeInfoList objAlertTypeInfoList = AlertTypeInfoList.getReference();
		AlertTypeInfoData aAlertType = null;
		synchronized (objAlertTypeInfoList) {
			if(objAlertTypeInfoList.size() == 0) {
				// Populate from the DB only if it does not exists
				Vector<AlertTypeInfoData> vAlertTypes = getAlertTypes();
				for (Iterator<AlertTypeInfoData> iterator = vAlertTypes.iterator(); iterator.hasNext();) {
					aAlertType = iterator.next();
					objAlertTypeInfoList.addAlertType(aAlertType);
				}
			}
		}	
		
		// Populate the Alert Node Data
		AlertNodeInfoList objAlertNodeInfoList  = AlertNodeInfoList.getReference();
		AlertNodeInfoData aAlertNodeInfoData	= null;
		synchronized (objAlertNodeInfoList) {
			
			// Snapshot of every cached node ID. Each ID seen in the query result is struck off
			// below, and whatever remains is removed. Example: cache A,B and query rows B,C gives
			// B updated, C added and A removed.
			Vector<String> vecNodesIDsToMarkStale = new Vector<String>();
			for (Iterator<AlertNodeInfoData> iterator = objAlertNodeInfoList.iterator(); iterator.hasNext();) {
				aAlertNodeInfoData = iterator.next();
				vecNodesIDsToMarkStale.addElement(aAlertNodeInfoData.getColumnValue(AlertNodeInfoData.NODEID));				
			}

			ResultSet rs = null;
			
			try {
				StringBuffer query = new StringBuffer ("");
			
				// SELECT p.id, node_name, serial, FirstName, LastName, EmailAddr1, EmailAddr2
				// FROM <prefix>PARAMS p, <prefix>PARAMS1 p1 
				// WHERE p.id = p1.id
				query.append("SELECT p.id, node_name, serial, ");
				query.append("FirstName, LastName, EmailAddr1, EmailAddr2 ");
				query.append("FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS" + " p, ");
				query.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS1" + " p1 ");
				query.append("WHERE p.id = p1.id");
				
				SGMSUtil.debugOut("EventMgmtDataManager: populateData: " + "QUERY: " + query.toString(), 2);
				rs = executeQuery(query.toString());
				if (rs != null) {
					
					String strNodeID 		= null;
					String strNodeName 		= null;
					String strSerialNum 	= null;
					String strUserFName 	= null;
					String strUserLName 	= null;
					String strEmailAddr1 	= null;
					String strEmailAddr2 	= null;
				
					while (rs.next()) {
						// Get the next record
						strNodeID 		= rs.getString(1);
						// A null ID becomes the empty string, so the lookup, the stored NODEID and
						// the stale-list removal all use the same key.
						strNodeID 		= strNodeID==null? "" : strNodeID;	
						
						aAlertNodeInfoData = objAlertNodeInfoList.getAlertNode(strNodeID);

						// A new node is added to the list before its columns are set; the setters
						// below change that same object, so the listed entry ends up filled in.
						if(aAlertNodeInfoData == null) {
							// It means that this is a new alert node, in case
							aAlertNodeInfoData = new AlertNodeInfoData();
							objAlertNodeInfoList.addAlertNode(aAlertNodeInfoData);
						}

						aAlertNodeInfoData.setColumnValue(AlertNodeInfoData.NODEID, strNodeID);						
						
						strNodeName 	= rs.getString("node_name");
						strNodeName 	= strNodeName==null? "" : strNodeName;
						aAlertNodeInfoData.setColumnValue(AlertNodeInfoData.NODENAME, strNodeName);				

						strSerialNum 	= rs.getString("serial");
						strSerialNum 	= strSerialNum==null? "" : strSerialNum;
						aAlertNodeInfoData.setColumnValue(AlertNodeInfoData.SERIAL, strSerialNum);				

						// Set additional information - User information
						strUserFName 	= rs.getString("FirstName");
						strUserFName 	= strUserFName==null? "" : strUserFName;
						aAlertNodeInfoData.setColumnValue(AlertNodeInfoData.USERFNAME, strUserFName);				

						strUserLName 	= rs.getString("LastName");
						strUserLName 	= strUserLName==null? "" : strUserLName;
						aAlertNodeInfoData.setColumnValue(AlertNodeInfoData.USERLNAME, strUserLName);				
						
						strEmailAddr1 	= rs.getString("EmailAddr1");
						strEmailAddr1 	= strEmailAddr1==null? "" : strEmailAddr1;
						aAlertNodeInfoData.setColumnValue(AlertNodeInfoData.USEREMAILADDR1, strEmailAddr1);				
						
						strEmailAddr2 	= rs.getString("EmailAddr2");
						strEmailAddr2 	= strEmailAddr2==null? "" : strEmailAddr2;
						aAlertNodeInfoData.setColumnValue(AlertNodeInfoData.USEREMAILADDR2, strEmailAddr2);				

						// Remove from the stale list ...
						vecNodesIDsToMarkStale.remove(strNodeID);
					}
				}
			} catch (SQLException se) {
				SGMSUtil.debugOut("EventMgmtDataManager: populateData: " + "SQLException occurred while fetching unit info: " + se.getMessage());
				// When the query fails, the stale list is emptied so that no cached node is
				// removed; without this, one failed read would remove every node.
				vecNodesIDsToMarkStale.clear();
			} finally {
				DataBaseConnectionPool.freeResultSet(rs);				
			}

			// Only IDs that were cached before this call and not returned by a successful query
			// get here.
			for (String strStaleNodeID : vecNodesIDsToMarkStale)
			{
				objAlertNodeInfoList.removeAlertNode(strStaleNodeID);
			}			
		}
		
		// Populate the Severities
		Vector<SeverityInfoData> vSeverities = getSeverities();
		SeverityInfoList objSeverityInfoList = SeverityInfoList.getReference();
		SeverityInfoData aSeverityData = null;
		synchronized(objSeverityInfoList) {
			// Every existing entry is flagged first; fresh entries are then added, and removeStale
			// later discards the flagged ones.
			for (Iterator<SeverityInfoData> iter = objSeverityInfoList.iterator(); iter.hasNext();) {
				aSeverityData = iter.next();
				aSeverityData.markStale();
			}
			
			for (Iterator<SeverityInfoData> it = vSeverities.iterator(); it.hasNext();) {
				aSeverityData = it.next();
				objSeverityInfoList.addSeverity(aSeverityData);
			}
		}			
		
		// Populate the Thresholds
		Vector<ThresholdInfoData> vThresholds = getThresholds();
		ThresholdInfoList objThresholdInfoList = ThresholdInfoList.getReference();
		ThresholdInfoData aThresholdData = null;
		synchronized(objThresholdInfoList) {

			for (Iterator<ThresholdInfoData> iter = objThresholdInfoList.iterator(); iter.hasNext();) {
				aThresholdData = iter.next();
				aThresholdData.markStale();
			}
			
			for (Iterator<ThresholdInfoData> it = vThresholds.iterator(); it.hasNext();) {
				aThresholdData = it.next();
				objThresholdInfoList.addThreshold(aThresholdData);
			}
		}			
		
		// Populate the Schedules
		ScheduleInfoList objScheduleInfoList = ScheduleInfoList.getReference();
		SchedulingInfoDataInf aSchedInfoData = null;
		synchronized(objScheduleInfoList) {

			for (Iterator<SchedulingInfoDataInf> iter = objScheduleInfoList.iterator(); iter.hasNext();) {
				aSchedInfoData = iter.next();
				aSchedInfoData.markStale();
			}

			// Here the schedules are read while the list lock is held. If the result is null,
			// nothing is added and every existing schedule stays stale, so the next removeStale
			// empties the list.
			Vector<SchedulingInfoDataInf> vSchedules = getSchedulingInfo();

			if(vSchedules != null)
			{
				for (Iterator<SchedulingInfoDataInf> it = vSchedules.iterator(); it.hasNext();) {
					aSchedInfoData = it.next();
					objScheduleInfoList.addSchedule(aSchedInfoData);
				}
			}
		}			

		EventMgmtSettings objEventMgmtSettings = EventMgmtSettings.getReference();
		SGMSUtil pUtil = new SGMSUtil(DataBaseConnectionPool.getReference());
		objEventMgmtSettings.setGMSSerial(GenericLicense.getReference().getProductSN());
		objEventMgmtSettings.setSenderEmail(pUtil.getCosmoParam("sender"));
		int iPref = 0;
		try
		{			
			// Any failure, including a missing (null) or non-numeric parameter, is caught here,
			// and the format falls back to 0.
			iPref = Integer.parseInt(pUtil.getCosmoParam("emailFormatPreference"));
		}
		catch (Exception e) {}
		objEventMgmtSettings.setEmailFormat(iPref);
		
		UserManager objUserManager = (UserManager) UserManager.getReference();
		objEventMgmtSettings.setUsersInfo(objUserManager.getAllUsers());
	}

	/**
	 * Rebuilds the event list from the alerts read from the database. A matching existing event is
	 * replaced by an updated clone and the old instance is marked stale. An unmatched alert is
	 * cloned in as a new event. Cached events whose unique ID never matched are marked stale, and
	 * removeStale drops them later.
	 */
	public void populateEventData() {
		
		// Populate the Events 
		EventInfoList objEventInfoList = EventInfoList.getReference();
		Vector<AlertInfoData>  vAlerts = getAlerts();
		AlertInfoData aAlert = null;
		synchronized(objEventInfoList) {

			// Map each existing event's unique id to its position in the list
			Hashtable<String, Integer> htEventIndexes = new Hashtable<String, Integer>();
			int counter = 0;
			for (Iterator<EventInfoData> iter = objEventInfoList.iterator(); iter.hasNext();) {
				EventInfoData aEvent = iter.next();
				htEventIndexes.put(aEvent.getUniqueID(), new Integer(counter));
				counter++;
			}

			EventInfoData 	aExistingEvent = null;
			Integer 		iEventIndex = null;
			AlertInfoData 	objClonedEvent = null;
			AlertContentInfoData objClonedEventContent = null;
			AlertDstSchedInfoData objClonedEventDstSched = null;
			Vector<AlertContentInfoData> vContent = null;		
			Vector<AlertDstSchedInfoData> vDstSched = null;		
			for (Iterator<AlertInfoData> it = vAlerts.iterator(); it.hasNext();) {

				aAlert = it.next();

				// Only alerts without a node or for "UT" nodes are handled
				if (aAlert.getNodeID() == null || aAlert.getNodeID().trim().length() <= 0 
						|| aAlert.getNodeID().trim().startsWith("UT")) {
				
					iEventIndex = htEventIndexes.get(aAlert.getUniqueID());
					if (iEventIndex != null) {
						aExistingEvent = objEventInfoList.getEventAt(iEventIndex.intValue());
					} else {
						aExistingEvent = null;
					}
					
					if (aExistingEvent != null) {
						// Starting from a clone of the cached event keeps every column except the
						// four copied from the database alert below, so runtime values survive the
						// refresh.
						objClonedEvent = (AlertInfoData) ((AlertInfoData) aExistingEvent).clone();

						objClonedEvent.setColumnValue(AlertInfoData.ALERTTYPEID, 
								aAlert.getColumnValue(AlertInfoData.ALERTTYPEID));

						objClonedEvent.setColumnValue(AlertInfoData.NAME, 
								aAlert.getColumnValue(AlertInfoData.NAME));

						objClonedEvent.setColumnValue(AlertInfoData.POLLINTERVAL, 
								aAlert.getColumnValue(AlertInfoData.POLLINTERVAL));

						objClonedEvent.setColumnValue(AlertInfoData.DISABLED, 
								aAlert.getColumnValue(AlertInfoData.DISABLED));

						// Each old content entry is cleared and the list emptied before fresh
						// clones are added, so the clone ends up with exactly the contents now in
						// the database, with no leftovers or duplicates.
						vContent = objClonedEvent.getContents();
						if(vContent.size() > 0) {
							for (Iterator<AlertContentInfoData> iter = vContent.iterator(); iter.hasNext();) {
								objClonedEventContent = iter.next();
								objClonedEventContent.clear();
							}
							vContent.clear();
						}

						for (Iterator<AlertContentInfoData> iter = aAlert.getContents().iterator(); iter.hasNext();) {
							objClonedEventContent = iter.next();
							objClonedEvent.addContent((AlertContentInfoData) objClonedEventContent.clone());
						}

						// Destination schedules are replaced the same way as the contents:
						// cleared, emptied, then refilled with clones of the fresh entries.
						vDstSched = objClonedEvent.getDstScheds();
						if(vDstSched.size() > 0) {
							for (Iterator<AlertDstSchedInfoData> iter = vDstSched.iterator(); iter.hasNext();) {
								objClonedEventDstSched = iter.next();
								objClonedEventDstSched.clear();
							}
							vDstSched.clear();
						}
						
						for (Iterator<AlertDstSchedInfoData> iter = aAlert.getDstScheds().iterator(); iter.hasNext();) {
							objClonedEventDstSched = iter.next();
							objClonedEvent.addDstSched((AlertDstSchedInfoData) objClonedEventDstSched.clone());
						}
						
						// The clone joins the list while the old instance stays in place, marked
						// stale, until removeStale removes it by index.
						objEventInfoList.addEvent(objClonedEvent);
						
						// The old instance is replaced by the clone: mark it stale and drop it from the not-found list
						aExistingEvent.markStale();
						// Removing the matched ID leaves only unmatched events for the
						// stale-marking pass below.
						htEventIndexes.remove(aExistingEvent.getUniqueID());
					}
					else 
					{
						// A brand-new event is a clone, so later changes to the cached event do
						// not reach the alert object returned by getAlerts.
						objClonedEvent = (AlertInfoData) aAlert.clone();
						if(objClonedEvent.getColumnValue(AlertInfoData.DOMAINID) == null 
								|| objClonedEvent.getColumnValue(AlertInfoData.DOMAINID).trim().length() == 0)
						{
							// A blank domain ID is replaced by this fixed default before the event
							// is stored.
							objClonedEvent.setColumnValue(AlertInfoData.DOMAINID, "DMN0000000000000000000000001");
						}
						objEventInfoList.addEvent(objClonedEvent);
					}
				}
			}

			// Now go thru the list of ids that are in hash table to clear up the items with stale unit id
			Collection<Integer> cNotFoundEvents = htEventIndexes.values();
			EventInfoData aNotFoundEvent = null;
			for (Iterator<Integer> iter = cNotFoundEvents.iterator(); iter.hasNext();) {
				Integer iValue = iter.next();
				if (iValue != null) {
					aNotFoundEvent = objEventInfoList.getEventAt(iValue.intValue());
					if (aNotFoundEvent != null) {
						aNotFoundEvent.markStale();
					}
				}
			}
		}

	}
	
	/**
	 * Removes stale entries from each list under that list's lock. Each loop walks from the last
	 * index down to 0, so removing entry i does not shift entries not yet visited. Example: size 3
	 * with entries 0 and 2 stale: i=2 is removed, i=1 is kept, i=0 is removed. resetCache runs
	 * after each of the first three lists; the event list has no such call.
	 */
	public void removeStale() {
		synchronized (SeverityInfoList.getReference())
		{
			SeverityInfoData aSevToTest = null;
			for (int i = SeverityInfoList.getReference().size() - 1; i > - 1; i--) {
				aSevToTest = SeverityInfoList.getReference().get(i);
				if(aSevToTest.isStale()) {
					SeverityInfoList.getReference().remove(i);
				}
			}
			SeverityInfoList.getReference().resetCache();
		}
		
		synchronized (ThresholdInfoList.getReference())
		{
			ThresholdInfoData aThresToTest = null;
			for (int i = ThresholdInfoList.getReference().size() - 1; i > - 1; i--) {
				aThresToTest = ThresholdInfoList.getReference().get(i);
				if(aThresToTest.isStale()) {
					ThresholdInfoList.getReference().remove(i);
				}
			}
			ThresholdInfoList.getReference().resetCache();
		}

		synchronized (ScheduleInfoList.getReference())
		{
			SchedulingInfoDataInf aSchedToTest = null;
			for (int i = ScheduleInfoList.getReference().size() - 1; i > - 1; i--) {
				aSchedToTest = ScheduleInfoList.getReference().get(i);
				if(aSchedToTest.isStale()) {
					ScheduleInfoList.getReference().remove(i);
				}
			}
			ScheduleInfoList.getReference().resetCache();
		}

		synchronized (EventInfoList.getReference())
		{
			EventInfoData aEventToTest = null;
			for (int i = EventInfoList.getReference().size() - 1; i > - 1; i--) {
				aEventToTest = EventInfoList.getReference().getEventAt(i);
				if(aEventToTest.isStale()) {
					EventInfoList.getReference().removeEventAt(i);
				}
			}
		}
	}
	
	/**
	 * Returns null both when no data has ever been stored (map not yet created) and when the ID
	 * has no entry.
	 */
	public synchronized Hashtable<String, Object> getAlertData(String uniqueID) {
		Hashtable<String, Object> ht = null;
		if(m_htAlertData == null) {
			return ht;
		} else {
			synchronized(m_htAlertData) {
				ht = m_htAlertData.get(uniqueID);
			}
		}
		return ht;
	}
	
	/**
	 * The map is created on first use even when ht is null; a null table is never stored, and a
	 * repeated ID replaces the earlier table.
	 */
	public synchronized void setAlertData(String uniqueID, Hashtable<String, Object> ht) {
		if(m_htAlertData == null) {
			m_htAlertData = new Hashtable<String,Hashtable<String, Object>>();
		}
		synchronized(m_htAlertData) {
			if(ht != null) {
				m_htAlertData.put(uniqueID, ht);
			}
		}
	}
	
	/**
	 * Empties every shared list and the settings. Each alert-data table is cleared before the map
	 * is dropped, so any holder of a table returned by getAlertData sees it empty. The buffered
	 * writes are not touched, which is why clear flushes first.
	 */
	public void clearData() { 
		
		synchronized (AlertNodeInfoList.getReference()) {
			AlertNodeInfoList.getReference().clear();
		}

		synchronized (SeverityInfoList.getReference()) {
			SeverityInfoList.getReference().clear();
		}			
		
		synchronized (ThresholdInfoList.getReference()) {
			ThresholdInfoList.getReference().clear();
		}			
		
		synchronized (ScheduleInfoList.getReference()) {
			ScheduleInfoList.getReference().clear();
		}			

		synchronized (EventInfoList.getReference()) {
			EventInfoList.getReference().clear();
		}

		EventMgmtSettings.getReference().clear();
		
		if(m_htAlertData != null)
		{
			// Locks on this, the same monitor as the synchronized getAlertData and setAlertData,
			// and checks again inside because the first check is made without the lock.
			synchronized(this) {
				if(m_htAlertData != null) 
				{
					Hashtable<String, Object> ht = null;
					for (Iterator<Hashtable<String,Object>> it = m_htAlertData.values().iterator(); it.hasNext();) {
						ht = it.next();
						ht.clear();						
					}
					m_htAlertData.clear();
				}				
				m_htAlertData = null;
			}
		}
	}
	
	/**
	 * Buffers a copy holding the columns, node ID, panel and last poll time, so later changes by
	 * the caller do not alter the queued row. Returns false only for null input. When the buffer
	 * reaches the threshold, this caller's thread runs the flush and may get its SQLException.
	 */
	public boolean updateAlertInfo(AlertInfoData aAlertData)  throws SQLException {
		if(aAlertData == null) {
			return false;
		}
		
		synchronized (m_vecAlertInfoData) {
			AlertInfoData aData = new AlertInfoData();
			aData.setColumnValues(aAlertData.getColumnValues());
			aData.setNodeID(aAlertData.getNodeID());
			aData.setPanel(aAlertData.getPanel());
			aData.setLastPollTime(aAlertData.getLastPollTime());
			m_vecAlertInfoData.addElement(aData);
		}
		
		// Send this to DB when reach >= 200 records
		if(m_vecAlertInfoData.size() >= EventMgmtConstants.EVT_PERS_BUFFER_SIZE) {
			// flushAlertInfo takes the buffer lock itself, so the size check above can run without
			// the lock.
			flushAlertInfo();
		}
		
		return true;
	}
	
	/**
	 * Writes every buffered alert as one batch while holding the buffer lock, so producers block
	 * until the batch finishes. Returns true when the buffer is empty. On SQLException the error,
	 * the SQL text and the per-row log go to the pool, and the exception is rethrown; the buffer
	 * is cleared only after a successful executeBatch, so failed rows remain queued for the next
	 * flush.
	 */
	public boolean flushAlertInfo()  throws SQLException {
		boolean bReturn = false;
		Connection objConnection = null;
		AlertInfoData objAlertData = null;
		PreparedStatement objPS = null;
		StringBuffer sbLogInfo = new StringBuffer("");
		int size = 0;

		try {
			size = m_vecAlertInfoData.size();
			if (size > 0) {
				synchronized(m_vecAlertInfoData) {
					
					objConnection = DataBaseConnectionPool.getReference().requestConnection();					
					objPS = objConnection.prepareStatement(m_strUpdateAlertInfo.toString());

					// Set the calendar to use UTC
					java.util.Calendar cal = java.util.Calendar.getInstance();
					cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
	
					int iIdx = 0;
					
					for (Iterator<AlertInfoData> iter = m_vecAlertInfoData.iterator(); iter.hasNext();) {
						// The index restarts at 0 for each row, so that row's values bind to
						// placeholders 1 to 4.
						iIdx = 0;						
						objAlertData = iter.next();
	
						// Current Time 
						iIdx++;
						objPS.setString(iIdx, SGMSUtil.getCurrentDateInUTCInString());	
						
						// Status
						iIdx++;
						// The status column is written as an empty string for every row.
						objPS.setString(iIdx, "");
						
						// WHERE id = <nodeID>
						iIdx++;
						objPS.setString(iIdx, objAlertData.getNodeID());	
						
						// alertid = <alertID>
						iIdx++;
						objPS.setString(iIdx, objAlertData.getColumnValue(AlertInfoData.ALERTID));
						
						// The log text builds one line per row and is sent with the SQL only when
						// the batch fails.
						if(sbLogInfo.length() > 0) {
							sbLogInfo.append("\n");
						}
						sbLogInfo.append(SGMSUtil.getCurrentDateInUTCInString() + ":");
						sbLogInfo.append(":");
						sbLogInfo.append(objAlertData.getNodeID() + ":");
						sbLogInfo.append(objAlertData.getColumnValue(AlertInfoData.ALERTID));
						
						// Now map this set to the query 
						objPS.addBatch();
					}
					if(objPS != null) {
						objPS.executeBatch();
					}
					// Empty out the Vector
					m_vecAlertInfoData.clear();
				}
			}
			bReturn = true;
		} 
		catch (SQLException se) 
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flushAlertInfo: " + "SQLException while saving the alert info data", 2);
			pool.sendError(objConnection, se, m_strUpdateAlertInfo.toString() + "\n" + sbLogInfo.toString());
			throw se;
		} finally {
		// Close the PreparedStatements
			 try {
				 if( objPS != null )
				 {
					 objPS.close();
				 }
				 if (objConnection != null)
				 {
					 DataBaseConnectionPool.getReference().freeConnection(objConnection);
				 }
			 } catch( SQLException se ) {
				 SGMSUtil.debugOut("EventMgmtDataManager: flushAlertInfo: " + "SQLException while closing the prepared statement and connection (after use)", 2);
				 throw se;
			 }
		}

		return bReturn;
	}

	/**
	 * Defaults to leaving the reported time unchanged.
	 */
	public boolean updateContentInfo(AlertInfoData aAlertData)  throws SQLException {
		return updateContentInfo(aAlertData, false);
	}
	
	/**
	 * Returns false only for null input. The whole alert, with its contents, is cloned into one of
	 * two buffers. With true the flush also stamps the reported time; with false it writes only
	 * the fetched value and severity. The buffer that reaches the threshold is flushed on the
	 * caller's thread.
	 */
	public boolean updateContentInfo(AlertInfoData aAlertData, boolean bLastReportedTime)  throws SQLException {
		// In case the lastReportedTime is sent as true. This is the case where the severity has been changed for the alert. 
		// so the lastReportedTime should be changed to CURRENT TIME. Otherwise the lastreportedtime should not be considered
		// and should be ignored
		if(aAlertData == null) {
			return false;
		}
		
		if(bLastReportedTime) {
			// Update the reported time as well as the severity
			synchronized (m_vecContentAndRepTimeInfoData) {
				m_vecContentAndRepTimeInfoData.addElement((AlertInfoData) aAlertData.clone());
			}
			
			// Send this to DB when reach >= 200 records
			if(m_vecContentAndRepTimeInfoData.size() >= EventMgmtConstants.EVT_PERS_BUFFER_SIZE) {
				flushContentAndRepTimeInfo();
			}
			
		} else {
			// Ignore the LastReportedTime and update only severity and lastfetchedvalue
			synchronized (m_vecContentInfoData) {
				m_vecContentInfoData.addElement((AlertInfoData) aAlertData.clone());
			}

			if(m_vecContentInfoData.size() >= EventMgmtConstants.EVT_PERS_BUFFER_SIZE) {
				flushContentInfo();
			}
		}
		return true;
	}
	
	/**
	 * Writes one batch row for each content entry of each buffered alert. Example: buffered alerts
	 * with 3 and 0 contents give 3 rows. The node ID comes from the parent alert and the other
	 * WHERE values from the content entry. If no alert has contents, an empty batch runs and the
	 * buffer is still cleared.
	 */
	public boolean flushContentInfo()  throws SQLException {
		boolean bReturn 				= false;
		Connection objConnection 		= null;
		AlertInfoData objAlertData 			= null;
		AlertContentInfoData objContentData = null;
		PreparedStatement objPS 		= null;
		StringBuffer sbLogInfo 			= new StringBuffer("");
		int size 						= 0;
		
		try {
			size = m_vecContentInfoData.size();
			if (size > 0) {		
				synchronized(m_vecContentInfoData) {
					
					objConnection = DataBaseConnectionPool.getReference().requestConnection();					
					objPS = objConnection.prepareStatement(m_strUpdateContentInfo.toString());

					// Set the calendar to use UTC
					java.util.Calendar cal = java.util.Calendar.getInstance();
					cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
	
					int iIdx = 0;
					for (Iterator<AlertInfoData> iter = m_vecContentInfoData.iterator(); iter.hasNext();) {
						objAlertData = iter.next();
						
						if(objAlertData.getContents().size() > 0) {
							// Run thru the contents
							for (Iterator<AlertContentInfoData> iterator = objAlertData.getContents().iterator(); iterator.hasNext();) {
								// Reset per content entry, because each entry is its own parameter
								// set.
								iIdx = 0;
								objContentData = iterator.next();
								
								// lastfetchedvalue
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE));

								// lastreportedseverity
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY));
								
								// WHERE alertid = <alertID>
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.ALERTID));	
								
								// id = <nodeID>
								iIdx++;
								// The content row is matched by the parent alert's node ID.
								objPS.setString(iIdx, objAlertData.getNodeID());	

								// additionalinfo = <additionalinfo>
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.ADDITIONALINFO));

								if(sbLogInfo.length() > 0) {
									sbLogInfo.append("\n");
								}
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE) + ":");
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY) + ":");
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.ALERTID) + ":");
								sbLogInfo.append(objAlertData.getNodeID() + ":");
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.ADDITIONALINFO));

								// Now map this set to the query 
								objPS.addBatch();
							}
						}
					}
				
					if(objPS != null) {
						objPS.executeBatch();
					}
					// Empty out the Vector
					m_vecContentInfoData.clear();
				}
			}
			bReturn = true;
		} 
		catch (SQLException se) 
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flushContentInfo: " + "SQLException while saving the content info data", 2);
			pool.sendError(objConnection, se, m_strUpdateContentInfo.toString() + "\n" + sbLogInfo.toString());
			throw se;
		} finally {
		// Close the PreparedStatements
			 try {
				 if( objPS != null )
				 {
					 objPS.close();
				 }
				 if (objConnection != null)
				 {
					 DataBaseConnectionPool.getReference().freeConnection(objConnection);
				 }
			 } catch( SQLException se ) {
				 SGMSUtil.debugOut("EventMgmtDataManager: flushContentInfo: " + "SQLException while closing the prepared statement and connection (after use)", 2);
				 throw se;
			 }
		}

		return bReturn;
	}

	/**
	 * Same as flushContentInfo, plus a reported-time column. tsCurrent is taken once before the
	 * loop, so every row in one batch gets the same time, while the log text calls for a new UTC
	 * string on each row.
	 */
	public boolean flushContentAndRepTimeInfo()  throws SQLException {
		boolean bReturn 				= false;
		Connection objConnection 		= null;
		AlertInfoData objAlertData 			= null;
		AlertContentInfoData objContentData = null;
		PreparedStatement objPS 		= null;
		StringBuffer sbLogInfo 			= new StringBuffer("");
		int size 						= 0;
		
		try {
			size = m_vecContentAndRepTimeInfoData.size();
			if (size > 0) {
				synchronized(m_vecContentAndRepTimeInfoData) {
	
					objConnection = DataBaseConnectionPool.getReference().requestConnection();					
					objPS = objConnection.prepareStatement(m_strUpdateContentAndRepTimeInfo.toString());
	
					// Set the calendar to use UTC
					java.util.Calendar cal = java.util.Calendar.getInstance();
					cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
	
					java.sql.Timestamp tsCurrent = new java.sql.Timestamp(new java.util.Date().getTime());
	
					int iIdx = 0;
					
					for (Iterator<AlertInfoData> iter = m_vecContentAndRepTimeInfoData.iterator(); iter.hasNext();) {
						objAlertData = iter.next();
						
						if(objAlertData.getContents().size() > 0) {
							// Run thru the contents
							for (Iterator<AlertContentInfoData> iterator = objAlertData.getContents().iterator(); iterator.hasNext();) {
								iIdx = 0;
								objContentData = iterator.next();
								
								// lastfetchedvalue
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE));
	
								// lastreportedseverity
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY));
	
								// reported time
								iIdx++;
								// Binding with the UTC calendar stores the timestamp as UTC rather
								// than in the JVM's default zone.
								objPS.setTimestamp(iIdx, tsCurrent, cal);
								
								// WHERE alertid = <alertID>
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.ALERTID));	
								
								// id = <nodeID>
								iIdx++;
								objPS.setString(iIdx, objAlertData.getNodeID());	
	
								// additionalinfo = <additionalinfo>
								iIdx++;
								objPS.setString(iIdx, objContentData.getColumnValue(AlertContentInfoData.ADDITIONALINFO));
	
								if(sbLogInfo.length() > 0) {
									sbLogInfo.append("\n");
								}
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE) + ":");
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY) + ":");
								sbLogInfo.append(SGMSUtil.getCurrentDateInUTCInString() + ":");
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.ALERTID) + ":");
								sbLogInfo.append(objAlertData.getNodeID() + ":");
								sbLogInfo.append(objContentData.getColumnValue(AlertContentInfoData.ADDITIONALINFO));
	
								// Now map this set to the query 
								objPS.addBatch();
							}
						}
					}
					if(objPS != null) {
						objPS.executeBatch();
					}
					// Empty out the Vector
					m_vecContentAndRepTimeInfoData.clear();
				}
			}
			bReturn = true;
		} 
		catch (SQLException se) 
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flushContentAndRepTimeInfo: " + "SQLException while saving the content info data with Reported Time", 2);
			pool.sendError(objConnection, se, m_strUpdateContentAndRepTimeInfo.toString() + "\n" + sbLogInfo.toString());
			throw se;
		} finally {
		// Close the PreparedStatements
			 try {
				 if( objPS != null )
				 {
					 objPS.close();
				 }
				 if (objConnection != null)
				 {
					 DataBaseConnectionPool.getReference().freeConnection(objConnection);
				 }
			 } catch( SQLException se ) {
				 SGMSUtil.debugOut("EventMgmtDataManager: flushContentAndRepTimeInfo: " + "SQLException while closing the prepared statement and connection (after use)", 2);
				 throw se;
			 }
		}

		return bReturn;
	}

	/**
	 * Returns false only for null input. A clone is buffered, and the buffer is flushed on the
	 * caller's thread at the threshold.
	 */
	public boolean updateContentDescInfo(DashboardInfoData aData)  throws SQLException {
		if(aData == null) {
			return false;
		}
		
		synchronized (m_vecContentDescInfoData) {
			m_vecContentDescInfoData.addElement((DashboardInfoData) aData.clone());
		}
		
		// Send this to DB when reach >= 200 records
		if(m_vecContentDescInfoData.size() >= EventMgmtConstants.EVT_PERS_BUFFER_SIZE) {
			flushContentDescInfo();
		}
		return true;
	}
	
	/**
	 * Writes one batch row per buffered description entry, binding all seven placeholders
	 * including the parameter name. Failure handling matches the other flush methods: report to
	 * the pool, rethrow, and keep the buffer for the next attempt.
	 */
	public boolean flushContentDescInfo()  throws SQLException {
		boolean bReturn 				= false;
		Connection objConnection 		= null;
		DashboardInfoData objAlertData 			= null;
		PreparedStatement objPS 		= null;
		StringBuffer sbLogInfo 			= new StringBuffer("");
		int size 						= 0;
		
		try {
			size = m_vecContentDescInfoData.size();
			if (size > 0) {		
				synchronized(m_vecContentDescInfoData) {
					
					objConnection = DataBaseConnectionPool.getReference().requestConnection();					
					objPS = objConnection.prepareStatement(m_strUpdateContentDescInfo.toString());

					// Set the calendar to use UTC
					java.util.Calendar cal = java.util.Calendar.getInstance();
					cal.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
	
					int iIdx = 0;
					
					for (Iterator<DashboardInfoData> iter = m_vecContentDescInfoData.iterator(); iter
							.hasNext();) {
						iIdx = 0;						
						objAlertData = iter.next();
	
						// Last Short Description
						iIdx++;
						objPS.setString(iIdx, objAlertData.getColumnValue(DashboardInfoData.LAST_SHORT_DESCRIPTION));
						
						// Last Long Description
						iIdx++;
						// The long description is passed as a character stream whose length is the
						// string's character count.
						objPS.setCharacterStream(iIdx, new StringReader(objAlertData.getColumnValue(DashboardInfoData.LAST_LONG_DESCRIPTION)), objAlertData.getColumnValue(DashboardInfoData.LAST_LONG_DESCRIPTION).length());
						
						// Last Describing Severity
						iIdx++;
						objPS.setString(iIdx, objAlertData.getColumnValue(DashboardInfoData.LAST_DESCRIBING_SEVERITY));

						// WHERE alertid = <alertID>
						iIdx++;
						objPS.setString(iIdx, objAlertData.getColumnValue(DashboardInfoData.ALERTID));	
						
						// id = <nodeID>
						iIdx++;
						objPS.setString(iIdx, objAlertData.getNodeID());	

						// Param Name
						iIdx++;
						objPS.setString(iIdx, objAlertData.getColumnValue(DashboardInfoData.PARAMNAME));	
						
						// additionalinfo = <additionalinfo>
						iIdx++;
						objPS.setString(iIdx, objAlertData.getColumnValue(DashboardInfoData.ADDITIONALINFO));

						if(sbLogInfo.length() > 0) {
							sbLogInfo.append("\n");
						}
						sbLogInfo.append(objAlertData.getColumnValue(DashboardInfoData.LAST_SHORT_DESCRIPTION) + ":");
						sbLogInfo.append(objAlertData.getColumnValue(DashboardInfoData.LAST_LONG_DESCRIPTION) + ":");
						sbLogInfo.append(objAlertData.getColumnValue(DashboardInfoData.LAST_DESCRIBING_SEVERITY) + ":");
						sbLogInfo.append(objAlertData.getColumnValue(DashboardInfoData.ALERTID) + ":");
						sbLogInfo.append(objAlertData.getNodeID() + ":");
						sbLogInfo.append(objAlertData.getColumnValue(DashboardInfoData.PARAMNAME) + ":");
						sbLogInfo.append(objAlertData.getColumnValue(DashboardInfoData.ADDITIONALINFO));

						// Now map this set to the query 
						objPS.addBatch();
					}
					objPS.executeBatch();
					// Empty out the Vector
					m_vecContentDescInfoData.clear();
				}
			}
			bReturn = true;
		} 
		catch (SQLException se) 
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flushContentDescInfo: " + "SQLException while saving the content desc info data", 2);
			pool.sendError(objConnection, se, m_strUpdateContentDescInfo.toString() + "\n" + sbLogInfo.toString());
			throw se;
		} finally {
		// Close the PreparedStatements
			 try {
				 if( objPS != null )
				 {
					 objPS.close();
				 }
				 if (objConnection != null)
				 {
					 DataBaseConnectionPool.getReference().freeConnection(objConnection);
				 }
			 } catch( SQLException se ) {
				 SGMSUtil.debugOut("EventMgmtDataManager: flushContentDescInfo: " + "SQLException while closing the prepared statement and connection (after use)", 2);
				 throw se;
			 }
		}

		return bReturn;
	}
	
	/**
	 * Each buffer is flushed in its own try block, so a failure in one does not stop the others.
	 * Errors are logged and swallowed, and the failed buffer keeps its rows for the next timer
	 * run. Order: alerts, content with reported time, content only, descriptions.
	 */
	protected void flush()
	{
		// Persist the changes of the Alert Info
		try
		{
			flushAlertInfo();
		} 
		catch (Exception e)
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flush: " + "SQLException while saving the alert info data", 2);
			e.printStackTrace();
		}
		
		try
		{
			flushContentAndRepTimeInfo();
		} 
		catch (Exception e)
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flush: " + "SQLException while saving the content info data [RepTime-TRUE]", 2);
			e.printStackTrace();
		}
		
		// Persist the changes of the Alert Contents Info
		try
		{
			flushContentInfo();
		} 
		catch (Exception e)
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flush: " + "SQLException while saving the content info data [RepTime-FALSE]", 2);
			e.printStackTrace();
		}
		
		// Persist the changes of the Dashboard Desc Info
		try
		{
			flushContentDescInfo();
		} 
		catch (Exception e)
		{
			SGMSUtil.debugOut("EventMgmtDataManager: flush: " + "SQLException while saving the content desc info data", 2);
			e.printStackTrace();
		}

	}
	
	public void clear() {
		// Flushing first writes pending rows before the caches are emptied; clearData does not
		// drain the write buffers.
		flush();
		clearData();
	}

	/**
	 * Timer action that the constructor builds; each timer run calls flush on the manager it
	 * holds.
	 */
	public class EventMgmtDataPers implements UtilAction {

        /**
         * Refers to this action instance itself; performAction calls performPeriodicAction through
         * it.
         */
        public final EventMgmtDataPers emdp = this;
        private EventMgmtDataManager m_dataMgr = null;
        
        public EventMgmtDataPers(EventMgmtDataManager dataMgr) {
            m_dataMgr = dataMgr;
        }
        
        protected void performPeriodicAction() {
            // Persist                	
            m_dataMgr.flush();        	
        }
        
        /**
         * Catches and logs any exception, so a failed run does not propagate out of the timer's
         * call.
         */
        public void performAction() {
        	try
        	{
        		emdp.performPeriodicAction();
        	} 
        	catch (Exception e) 
        	{
        		SGMSUtil.logError(e, "Exception Error", "performAction", "EventMgmtDataPers");
        	}
        }
    }    
}
