package com.dalvivik.event.manager;

import com.dalvivik.event.agents.EventMgmtDstSchedHandler;
import com.dalvivik.event.daemon.EventMgmtService;
import com.dalvivik.event.engine.EventECEngine;
import com.dalvivik.event.engine.EventECListener;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.EventECRuleArgInfoData;
import com.dalvivik.event.model.EventECRuleArgValInfoData;
import com.dalvivik.event.model.EventECRuleGroupInfoData;
import com.dalvivik.event.model.EventECRuleGroupInfoList;
import com.dalvivik.event.model.EventECRuleInfoData;
import com.dalvivik.event.model.EventECRuleStmtInfoData;
import com.dalvivik.event.model.ThisEventMgmtInfo;
import com.dalvivik.event.syslog.EventSyslogReceiver;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * EventMgmtSvcManager class is designed for storing Objects in and retrieving
 * data from the connected database
 *
 */
public class EventMgmtSvcManager extends TableManager {
	// Constants for rule types
	public static final int		TYPE_UNKNOWN		= -1;			// Rule type unknown
	public static final int		TYPE_INSERT			= 0;			// Rule refers to statement that perform a single Insert to the
																		// database
	public static final int		TYPE_UPDATE			= 1;			// Rule refers to statement that performs an Update

	// Constants for database tables
	public static final String	EVENTMGMT_TABLE		= "eventmgmt";
	/**
	 * Every query adds DataBaseConnectionPool.getTablePrefix() in front of these table names.
	 */
	public static final String	EC_RULE_GROUPS_TABLE	= "ec_rule_groups";
	public static final String	EC_RULES_TABLE		= "ec_rules";
	public static final String	EC_RULE_ARGS_TABLE	= "ec_rule_args";
	public static final String	EC_RULE_ARGVALS_TABLE	= "ec_rule_argvals";
	public static final String	EC_RULE_STMTS_TABLE	= "ec_rule_stmts";

	/**
	 * Utility timer to run a periodic action
	 */
	public UtilTimer m_objEventMgmtDataPersTimer;

	// The singleton instance of this class
	private static EventMgmtSvcManager	m_objEMSManager		= null;

	// Registered queries (by table ID) along with their batched data
	private Hashtable<String, PSQueryData> m_htQueryData									= new Hashtable<String, PSQueryData>();

	// Event Management rule groups
	private EventECRuleGroupInfoList		m_lstRuleGroups									= null;
	/**
	 * Last forwarding host and port applied to the live monitoring service, compared against the
	 * database settings on each cycle.
	 */
	private String						m_strLiveMonitoringHost							= "127.0.0.1";
	private int							m_nLiveMonitoringPort							= 21011;
	/**
	 * Zero makes the first populateData call load immediately.
	 */
	private long						m_lLastLoadTime									= 0L;

	/**
	 * EventMgmtSvcManager Constructor which will depend on the UtilTimer Method to store
	 * updated data in the Db
	 */
	private EventMgmtSvcManager()
	{
		// Periodic persistence is started only when the module ID is 12. Otherwise
		// m_objEventMgmtDataPersTimer stays null and nothing is flushed automatically.
		if(ModuleID.getModuleID() == 12) {
			/*
			 * Initialize a timer to perform periodic data persistence in the db
			 */
			m_objEventMgmtDataPersTimer = new UtilTimer("EventMgmtDataPersManager Thread", EventMgmtConstants.EVT_PERS_TMR_DELAY,
					new EventMgmtDataPers(this));
			m_objEventMgmtDataPersTimer.setInterval(EventMgmtConstants.EVT_PERS_TMR_INTERVAL);
			m_objEventMgmtDataPersTimer.startTimer();
		} //if(ModuleID.getModuleID() == 12)
		SGMSUtil.logMessage(null, "EventMgmtSvcManager is initialized", "Const()", "EventMgmtSvcManager");
	}

	/**
	 * This method will return the reference to this type SingleTon instance of this Class
	 *
	 * @return SingleTon instance of this class
	 */

	public static EventMgmtSvcManager getReference()
	{
		// The instance is created on the first call, which also starts the timer in module 12.
		if(m_objEMSManager == null) {
			m_objEMSManager = new EventMgmtSvcManager();
		}
		return m_objEMSManager;
	}

	/**
	 * Method to update an EventMgmtSvc instance
	 *
	 * @param obj Reference to object that needs to be updated
	 * @return boolean true when instance was updated successfully
	 * @exception SQLException
	 */
	public boolean updateInstance(Object obj)
			throws SQLException
	{
		return true;
	}

	/**
	 * Method to read and cache the Event Management specific rules from the database
	 *
	 * @return list of rule groups with their rules, arguments and argument values
	 */
	public EventECRuleGroupInfoList loadAllRules() {
		// Rules are read once and cached, and later calls return the cached tree. Any failure
		// resets the cache to null, so that call returns null and the next call reads everything
		// again.
		if (m_lstRuleGroups == null) {
			m_lstRuleGroups = new EventECRuleGroupInfoList();
			synchronized (m_lstRuleGroups) {
				EventECRuleGroupInfoData ecRuleGroup = null;
				EventECRuleInfoData esperRule = null;
				EventECRuleArgInfoData esperRuleArg = null;
				EventECRuleArgValInfoData esperRuleArgVal = null;
				ResultSet rs = null;
				StringBuffer sbQuery = new StringBuffer("");
				try {
					// Prepare statement to retrieve rules from ec_rule_groups table
					sbQuery.append("SELECT ");
					for (int i = 0; i < EventECRuleGroupInfoData.getColumnCount(); ++i) {
						if (i > 0) sbQuery.append(",");
						sbQuery.append( EventECRuleGroupInfoData.getColumnName(i) );
					}
					sbQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + EC_RULE_GROUPS_TABLE);
					SGMSUtil.debugOut("EventMgmtSvcManager: loadAllRules: Query 1: " + sbQuery.toString(), 2);
					// build and add rule groups list into a tree
					rs = executeQuery(sbQuery.toString());
					while (rs.next()) {
						ecRuleGroup = new EventECRuleGroupInfoData();
						for (int i = 0; i < EventECRuleGroupInfoData.getColumnCount(); ++i) {
							// JDBC columns are 1-based. The SELECT list follows getColumnName
							// order, so column i+1 fills field i.
							ecRuleGroup.setColumnValue(i, rs.getString(i+1));
						}
						m_lstRuleGroups.addGroup(ecRuleGroup);
					}
					rs = DataBaseConnectionPool.freeResultSet(rs);

					// Prepare statement to retrieve rules from ec_rules table
					sbQuery.setLength(0);
					// The tables are read in dependency order: groups, rules, arguments, values.
					// Each step attaches to objects built by the step before, so reordering leaves
					// rows with nothing to attach to.
					sbQuery.append("SELECT ");
					for (int i = 0; i < EventECRuleInfoData.getColumnCount(); ++i) {
						if (i > 0) sbQuery.append(",");
						sbQuery.append( EventECRuleInfoData.getColumnName(i) );
					}
					sbQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + EC_RULES_TABLE);
					SGMSUtil.debugOut("EventMgmtSvcManager: loadAllRules: Query 2: " + sbQuery.toString(), 2);
					// build and add rules associated with their respective rule groups
					rs = executeQuery(sbQuery.toString());
					while (rs.next()) {
						esperRule = new EventECRuleInfoData();
						for (int i = 0; i < EventECRuleInfoData.getColumnCount(); ++i) {
							esperRule.setColumnValue(i, rs.getString(i+1));
						}
						m_lstRuleGroups.addRule(esperRule);
					}
					rs = DataBaseConnectionPool.freeResultSet(rs);

					// Prepare statement to retrieve arguments (to be used as arg1, arg2, arg3, etc. in the rules statements) from ec_rule_args table
					sbQuery.setLength(0);
					Vector<EventECRuleArgInfoData> lstUnknownArgs = new Vector<EventECRuleArgInfoData>();
					sbQuery.append("SELECT ");
					for (int i = 0; i < EventECRuleArgInfoData.getColumnCount(); ++i) {
						if (i > 0) sbQuery.append(",");
						sbQuery.append( EventECRuleArgInfoData.getColumnName(i) );
					}
					sbQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + EC_RULE_ARGS_TABLE);
					SGMSUtil.debugOut("EventMgmtSvcManager: loadAllRules: Query 3: " + sbQuery.toString(), 2);
					rs = executeQuery(sbQuery.toString());
					while (rs.next()) {
						esperRuleArg = new EventECRuleArgInfoData();
						for (int i = 0; i < EventECRuleArgInfoData.getColumnCount(); ++i) {
							esperRuleArg.setColumnValue(i, rs.getString(i+1));
						}
						// Arguments tagged with the common rule ID are held back. After all
						// rule-specific arguments are in place, they are attached to every rule
						// that references that argument name but has none yet, so a rule-specific
						// argument always wins.
						if (esperRuleArg.getColumnValue(EventECRuleArgInfoData.RULEID).equals(EventMgmtConstants.EVT_RULE_TYPE_ASSIGNED_COMMON)) {
							lstUnknownArgs.add(esperRuleArg);
							continue;
						}
						// Every group holding a rule with this ID receives the argument. A row
						// whose rule ID matches no rule is dropped.
						for (EventECRuleGroupInfoData grp : m_lstRuleGroups) {
							esperRule = grp.getRule(esperRuleArg.getColumnValue(EventECRuleArgInfoData.RULEID));
							if (esperRule == null) {
								continue;
							}
							esperRule.setArg(esperRuleArg);
						} //for (EventECRuleGroupInfoData grp : m_lstRuleGroups)
					} //while (rs.next())
					// Check to see if there are any unknown arguments and if so, add them to any rule that uses them if not added already
					if (lstUnknownArgs.size() > 0) {
						for (EventECRuleArgInfoData eRUArg : lstUnknownArgs) {
							// move through the data structure and add this Unknown argument to any entries that use it
							for (EventECRuleGroupInfoData grp : m_lstRuleGroups) {
								for (EventECRuleInfoData eRU : grp.rules()) {
									// getArgIndex != -1 means the rule's statement uses this
									// argument name; getArg == null means no rule-specific
									// argument was set for it.
									if ((eRU.getArgIndex(eRUArg.getColumnValue(EventECRuleArgInfoData.ARG)) != -1) &&
											(eRU.getArg(eRUArg.getColumnValue(EventECRuleArgInfoData.ARG)) == null)) {
										// this rule uses this argument, but doesn't have this argument added, so add it
										eRU.setArg(eRUArg);
									}
								} // for (EventECRuleInfoData eRU : grp.rules())
							} //for (EventECRuleGroupInfoData grp : m_lstRuleGroups))
						} //for (EventECRuleArgInfoData eRUArg : lstUnknownArgs)
					}
					rs = DataBaseConnectionPool.freeResultSet(rs);

					// Prepare statement to retrieve values for respective arguments from ec_rule_argvals table
					sbQuery.setLength(0);
					esperRule = null;
					Vector<EventECRuleArgValInfoData> lstUnknownArgVals = new Vector<EventECRuleArgValInfoData>();
					sbQuery.append("SELECT ");
					for (int i = 0; i < EventECRuleArgValInfoData.getColumnCount(); ++i) {
						if (i > 0) sbQuery.append(",");
						sbQuery.append( EventECRuleArgValInfoData.getColumnName(i) );
					}
					sbQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + EC_RULE_ARGVALS_TABLE);
					SGMSUtil.debugOut("EventMgmtSvcManager: loadAllRules: Query 4: " + sbQuery.toString(), 2);
					rs = executeQuery(sbQuery.toString());
					while (rs.next()) {
						esperRuleArgVal = new EventECRuleArgValInfoData();
						// populate the rule arg val
						for (int i = 0; i < EventECRuleArgValInfoData.getColumnCount(); ++i) {
							esperRuleArgVal.setColumnValue(i, rs.getString(i+1));
						} //for (int i = 0; i < EventECRuleArgValInfoData.getColumnCount(); ++i)
						if (esperRuleArgVal.getColumnValue(EventECRuleArgValInfoData.RULEID).equals(EventMgmtConstants.EVT_RULE_TYPE_ASSIGNED_COMMON)) {
							lstUnknownArgVals.add(esperRuleArgVal);
							continue;
						}
						for (EventECRuleGroupInfoData grp : m_lstRuleGroups) {
							esperRule = grp.getRule(esperRuleArgVal.getColumnValue(EventECRuleArgValInfoData.RULEID));
							if (esperRule == null) {
								continue;
							}
							// The value is dropped when the rule has no argument of that name,
							// which is why arguments must be loaded first.
							esperRuleArg = esperRule.getArg(esperRuleArgVal.getColumnValue(EventECRuleArgValInfoData.ARG));
							if (esperRuleArg == null) {
								continue;
							}
							esperRuleArg.setArgVal(esperRuleArgVal);
						} //for (EventECRuleGroupInfoData grp : m_lstRuleGroups)
					} //while (rs.next())
					// Check to see if there are any unknown argument values and if so, add them to any rule that uses them if not added already
					if (lstUnknownArgVals.size() > 0) {
						for (EventECRuleArgValInfoData eRUArgVal : lstUnknownArgVals) {
							// move through the data structure and add this Unknown argument value to any entries that use it
							for (EventECRuleGroupInfoData grp : m_lstRuleGroups) {
								for (EventECRuleInfoData eRU : grp.rules()) {
									EventECRuleArgInfoData arg = eRU.getArg(eRUArgVal.getColumnValue(EventECRuleArgValInfoData.ARG));
									// A common value goes only to arguments whose own rule ID
									// matches it, that is, to common arguments. Rule-specific
									// arguments keep their own values.
									if ((arg != null) && (arg.getColumnValue(EventECRuleArgInfoData.RULEID).equals(eRUArgVal.getColumnValue(EventECRuleArgValInfoData.RULEID)))) {
										arg.setArgVal(eRUArgVal);
									} //if (arg != null && arg.getColumnValue(EventECRuleArgInfoData.RULEID).equals(eRUArgVal.getColumnValue(EventECRuleArgValInfoData.RULEID)))
								} // for (EventECRuleInfoData eRU : grp.rules())
							} //for (EventECRuleGroupInfoData grp : m_lstRuleGroups))
						} //for (EventECRuleArgValInfoData eRUArgVal : lstUnknownArgVals)
					}
					rs = DataBaseConnectionPool.freeResultSet(rs);
				} //try
				catch(SQLException se) {
					SGMSUtil.debugOut("EventMgmtSvcManager: loadAllRules: SQLException while running/processing query:\n" + sbQuery.toString(), 2);
					se.printStackTrace();
					if(m_lstRuleGroups != null) {
						m_lstRuleGroups.clear();
						m_lstRuleGroups = null;
					}
				}
				catch(Exception e) {
					SGMSUtil.debugOut("EventMgmtSvcManager: loadAllRules: Exception occurred: " + e.getMessage(), 2);
					e.printStackTrace();
					if(m_lstRuleGroups != null) {
						m_lstRuleGroups.clear();
						m_lstRuleGroups = null;
					}
				}
				finally {
					DataBaseConnectionPool.freeResultSet(rs);
				}
			}
			// The tree is printed only above debug level 2 and only when loading succeeded.
			if (SGMSUtil.getDebugMode() > 2 && m_lstRuleGroups != null) {
				SGMSUtil.debugOut("\nPrinting the ESPER Rules' Tree:\n" + m_lstRuleGroups.print() + "\n", 3);
			}
		} //if (m_lstRuleGroups == null)
		return m_lstRuleGroups;
	}

	/**
	 * Helper method used to fetch the data of a rule statement from the database
	 *
	 * @param strRuleStmtID for which the data is requested
	 */
	public Vector<EventECRuleStmtInfoData> getRuleStatement(String strRuleStmtID) {
		Hashtable<String, String[]> params = new Hashtable<String, String[]>();
		// Each criterion maps a column name to {value, table name}. The table name chooses the r.
		// or s. alias in the WHERE clause.
		params.put(EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.STMTID), new String[] {strRuleStmtID, EC_RULE_STMTS_TABLE});
		return getRuleStatements(params);
	}

	/**
	 * Method used to fetch the collection of rule statements from the database for all Event Management Rule types
	 *
	 * @param htParams Mapping of Rules' attributes and their values that act as search criteria
	 * @return Vector of EventECRuleStmtInfoData objects
	 */
	public Vector<EventECRuleStmtInfoData> getRuleStatements(Hashtable<String, String[]> htParams) {
		Vector<EventECRuleStmtInfoData> vecRuleStmts = new Vector<EventECRuleStmtInfoData>();
		EventECRuleStmtInfoData ecRuleStmt = null;
		ResultSet rs = null;
		StringBuffer strQuery = new StringBuffer("");
		Hashtable<String, EventECRuleStmtInfoData> appAlertedRules = new Hashtable<String, EventECRuleStmtInfoData>();

		try {
			strQuery.append("SELECT ");
			for (int i = 0; i < EventECRuleStmtInfoData.getColumnCount(); ++i) {
				if (i > 0) strQuery.append(",");
				strQuery.append( "s." + EventECRuleStmtInfoData.getColumnName(i) );
			}
			strQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + EC_RULE_STMTS_TABLE + " s" + ", " +
					DataBaseConnectionPool.getTablePrefix() + EC_RULES_TABLE + " r");
			strQuery.append(" WHERE " + "s." + EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.RULEID) + " = " + "r." + EventECRuleInfoData.getColumnName(EventECRuleInfoData.RULEID));
			String key = null;
			if (htParams != null && htParams.size() > 0) {
				String strValue = null;
				String [] strValues = null;
				Enumeration<String> e = htParams.keys();
				while (e.hasMoreElements()) {
					key = e.nextElement();
					strValues = htParams.get(key);
					strValue = key;
					// A table name other than these two leaves the column unqualified in the WHERE
					// clause.
					if (strValues[1].equalsIgnoreCase(EC_RULES_TABLE)) {
						strValue = "r." + strValue;
					} else if (strValues[1].equalsIgnoreCase(EC_RULE_STMTS_TABLE)) {
						strValue = "s." + strValue;
					}
					// Every criterion is ANDed onto the join, and its value goes through
					// pool.delimitDBColumnValue.
					strQuery.append(" AND " + strValue + " = " + pool.delimitDBColumnValue(strValues[0]));
				}
			}
			// Ordering query to get results according to rule priority values
			strQuery.append(" ORDER BY " + "r." + EventECRuleInfoData.getColumnName(EventECRuleInfoData.PRIORITY));
			// build and add rules' info data into the array
			SGMSUtil.debugOut("EventMgmtSvcManager: getRuleStatements: Query: " + strQuery.toString() , 2);
			rs = executeQuery(strQuery.toString());
			while (rs.next()) {
				ecRuleStmt = new EventECRuleStmtInfoData();
				for (int i = 0; i < EventECRuleStmtInfoData.getColumnCount(); ++i) {
					ecRuleStmt.setColumnValue(i, rs.getString(i+1));
				}
				vecRuleStmts.add(ecRuleStmt);
				appAlertedRules.put(ecRuleStmt.getColumnValue(EventECRuleStmtInfoData.STMTID), ecRuleStmt);
			}
			// Check to see if there are rule statements to retrieve destination mappings for
			Hashtable<String,Object> htDstSchedMappings = new Hashtable<String,Object>();
			// Schedules are looked up only for the requested statement ID when one was given,
			// otherwise for every statement just found. With no criteria at all, the lookup map
			// stays empty.
			if (htParams != null && htParams.size() > 0) {
				key = EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.STMTID);
				Vector<String> vecValues = new Vector<String>();
				if (htParams.containsKey(key)) {
					String [] strValues = htParams.get(key);
					if (strValues != null && strValues.length == 2) {
						vecValues.addElement(strValues[0]);
						htDstSchedMappings.put(AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID), vecValues);
					}
				} else if (appAlertedRules.size() > 0) {
					Enumeration<String> e = appAlertedRules.keys();
					while (e.hasMoreElements()) {
						vecValues.addElement(e.nextElement());
					}
					htDstSchedMappings.put(AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID), vecValues);
				}
			} //if (htParams != null && htParams.size() > 0)
			String [] strColumns = new String[AlertDstSchedInfoData.getColumnCount()];
			for (int i = 0; i < AlertDstSchedInfoData.getColumnCount(); ++i) {
				strColumns[i] = AlertDstSchedInfoData.getColumnName(i);
			}
			Vector<String[]> vecResults = getRowsOrderedByInVector(htDstSchedMappings, strColumns, new String[] {AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID)}, DataBaseConnectionPool.getTablePrefix() + EventMgmtManager.ALERTDSTSCHEDMAPPINGS_TABLE, false);
			EventECRuleStmtInfoData appAlerted = null;
			AlertDstSchedInfoData adsInfo = null;
			String [] strValues = null;
			for (String[] vec : vecResults) {
				strValues = vec;
				// Check to see that this statement is for an existing Rule and if so, then add this destination schedule to the rule statement
				if (strValues[0].startsWith(EventECRuleStmtInfoData.STMTID_PREFIX)) {
					adsInfo = new AlertDstSchedInfoData();
					for (int i = 0; i < AlertDstSchedInfoData.getColumnCount(); ++i) {
						adsInfo.setColumnValue(i, strValues[i]);
					}
					// retrieve the rule statement object that this destination mapping is associated with
					appAlerted = appAlertedRules.get(adsInfo.getColumnValue(AlertDstSchedInfoData.ALERTID));
					// A mapping whose statement is not in this result is dropped.
					if (appAlerted != null) {
						// associate this alert destination schedule mapping to this rule statement object
						appAlerted.addDstSched(adsInfo);
					}
				} //if (strValues[0].startsWith(EventECRuleStmtInfoData.STMTID_PREFIX))
			} //for (String[] vec : vecResults)
			appAlertedRules.clear();
		}
		catch(SQLException se) {
			SGMSUtil.debugOut("EventMgmtSvcManager: getRuleStatements: SQLException " + se.getMessage() + " occurred while running/processing query:\n" + strQuery.toString() , 2);
			se.printStackTrace();
		}
		catch(Exception e) {
			SGMSUtil.debugOut("EventMgmtSvcManager: getRuleStatements: Exception occurred: " + e.getMessage(), 2);
			e.printStackTrace();
		}
		finally {
			DataBaseConnectionPool.freeResultSet(rs);
		}
		// Errors are logged, not thrown, so callers get whatever statements were read before the
		// failure, possibly none.
		return vecRuleStmts;
	}

	/**
	 * Method used to fetch the collection of rule statements from the database for all Event Management Rule types that have their update flag set
	 * @param nRuleType Represents the type of rule (e.g. TYPE_INSERT, TYPE_UPDATE, etc.)
	 */
	public void verifyRuleStatementUpdates(int nRuleType)
	{
		// Rules of unknown type and TYPE_INSERT rules are never checked for updates.
		if(nRuleType == TYPE_UNKNOWN || nRuleType == TYPE_INSERT) {
			return;
		} //if(nRuleType == TYPE_UNKNOWN || nRuleType == TYPE_INSERT)

		try {
			Hashtable<String, String[]> params = new Hashtable<String, String[]>();
			// Only statements whose rule has this type and whose update flag equals the updated
			// state match. One match reloads every rule of the registered engine.
			params.put(EventECRuleInfoData.getColumnName(EventECRuleInfoData.TYPE), new String [] {String.valueOf(nRuleType), EC_RULES_TABLE});
			params.put(EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.UPDFLAG), new String [] {String.valueOf(EventMgmtConstants.EVT_RULE_STMT_STATE_UPDATED), EC_RULE_STMTS_TABLE});
			Vector<EventECRuleStmtInfoData> vecRuleStmts = getRuleStatements(params);

			if (vecRuleStmts.size() > 0) {
				EventECEngine ecEngine = EventMgmtService.getRegisteredEngine(nRuleType);
				if (ecEngine != null) ecEngine.reloadRules();
			}
		} //try
		catch (Exception e) {
			SGMSUtil.debugOut("EventMgmtSvcManager: verifyRuleStatementUpdates: Exception occurred: " + e.getMessage(), 2);
			e.printStackTrace();
		}
	}

	/**
	 * Method to update the rule statement for all Rules of a specified type with a given status of the update flag
	 *
	 * @param nRuleType is an integer representing the Rule type for which rule statements have to be updated
	 * @param nFlag is an integer representing the status of the update flag
	 */
	public boolean setRuleStatementUpdateStatus(int nRuleType, int nFlag)
	{
		boolean bUpdated = true;
		// Types 0 and below change nothing, yet still report true.
		if(nRuleType > 0) {
			try {
				StringBuffer strQuery = new StringBuffer("");
				strQuery.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + EC_RULE_STMTS_TABLE + " ");
				// Every statement of every rule of this type gets the flag, through the IN
				// subquery on ec_rules.
				strQuery.append("SET " + EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.UPDFLAG) + " = " + pool.delimitDBColumnValue(String.valueOf(nFlag)) + " ");
				strQuery.append("WHERE " + EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.RULEID) + " IN (");
				strQuery.append("SELECT " + EventECRuleInfoData.getColumnName(EventECRuleInfoData.RULEID) + " ");
				strQuery.append("FROM " + DataBaseConnectionPool.getTablePrefix() + EC_RULES_TABLE + " ");
				strQuery.append("WHERE " + EventECRuleInfoData.getColumnName(EventECRuleInfoData.TYPE) + " = " + pool.delimitDBColumnValue(String.valueOf(nRuleType)));
				strQuery.append(")");
				SGMSUtil.debugOut("EventMgmtSvcManager: setRuleStatementUpdateStatus: Query: " + strQuery.toString(), 2);
				executeUpdate(strQuery.toString());
			}
			catch(SQLException se) {
				bUpdated = false;
				SGMSUtil.debugOut("EventMgmtSvcManager: setRuleStatementUpdateStatus: SQLException occurred: " + se.getMessage(), 2);
				se.printStackTrace();
			}
			catch(Exception e) {
				bUpdated = false;
				SGMSUtil.debugOut("EventMgmtSvcManager: setRuleStatementUpdateStatus: Exception occurred: " + e.getMessage(), 2);
				e.printStackTrace();
			}
		}
		return bUpdated;
	}

	/**
	 * Method to check for any updates to the LiveMonitoring settings in the database and create/use the appropriate structure to send live monitoring data (if any)
	 */
	public void verifyLiveMonitoringSettingUpdates() {
		try {
			SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
			String strLiveMonitorForwardingHost = util.getCosmoParam("liveMonitorForwardAddress", "");
			String strLiveMonitorForwardingPort = util.getCosmoParam("liveMonitorForwardPort", "");
			// A missing or non-numeric port, including the empty default, falls back to 21011.
			int nLiveMonitorForwardingPort = 21011;
			try {
				nLiveMonitorForwardingPort = Integer.parseInt(strLiveMonitorForwardingPort);
			} //try
			catch(NumberFormatException nfe) {
				nLiveMonitorForwardingPort = 21011;
			}
			if (strLiveMonitorForwardingHost.trim().length() > 0) {
				// There is a host or hosts specified, so check to see if there are any changes to the list
				boolean bCreateStructure = (EventMgmtService.getLiveMonitoringService().getCurrNumOfForwardingHosts() == 0);
				if (!bCreateStructure) {
					// There are hosts defined, so check to see if the list is different from what is listed in the database
					bCreateStructure = ((!m_strLiveMonitoringHost.equals(strLiveMonitorForwardingHost)) || (m_nLiveMonitoringPort != nLiveMonitorForwardingPort));
				}
				if (bCreateStructure) {
					// something has changed with the list, so need to create new structure for data forwarding
					EventMgmtService.getLiveMonitoringService().flushForwardingHostsList();
					// The configured host string is registered as a single forwarding entry with
					// one port.
					EventMgmtService.getLiveMonitoringService().addForwardingHost(strLiveMonitorForwardingHost, nLiveMonitorForwardingPort);
					m_strLiveMonitoringHost = strLiveMonitorForwardingHost;
					m_nLiveMonitoringPort = nLiveMonitorForwardingPort;
				}
			} //if (strLiveMonitorForwardingHost.trim().length() > 0)
			else {
				// No host specified, so clean out any data in the forwarding structure if needed
				if (EventMgmtService.getLiveMonitoringService().getCurrNumOfForwardingHosts() > 0) {
					EventMgmtService.getLiveMonitoringService().flushForwardingHostsList();
				}
			}

			// Now check to see if Live Monitoring is enabled and set the toggle switch based on it's setting and when
			// it was last queried
			long lCurrTimeInMSecs = 0L;
			long lLiveMonitoringEnabledAt = 0L;
			try {
				String strDateUTCTime = SGMSUtil.getCurrentDateInUTCInString();
				Date dtCurrTime = SGMSUtil.getDateFormatter().parse(strDateUTCTime);
				if ( dtCurrTime != null ) lCurrTimeInMSecs = dtCurrTime.getTime();
				String strLiveMonitoringEnabledTime = util.getCosmoParam("liveMonitorForwardEnabled", "");
				Date dtLiveMonitoringEnabledAt = SGMSUtil.getDateFormatter().parse(strLiveMonitoringEnabledTime);
				if ( dtLiveMonitoringEnabledAt != null ) lLiveMonitoringEnabledAt = dtLiveMonitoringEnabledAt.getTime();
			} //try
			catch (Exception ex) {
				lLiveMonitoringEnabledAt = 0L;
			}
			// Live Monitoring is enabled. Check to see if its been more than 5 minutes since the database was last queried
			EventMgmtService.setLiveMontoringEnabled((lLiveMonitoringEnabledAt+300000L) >= lCurrTimeInMSecs);
			long lEmailLimit = EventMgmtConstants.EVT_DST_TYPE_EMAIL_LIMIT_DEFAULT;
			// Check to see if there are any new email limit values set and if so, then use them, otherwise, use the default value
			try {
				try {
					// The default is passed as the parameter default, so a missing setting yields
					// the default limit rather than a parse error.
					lEmailLimit = Long.parseLong(util.getCosmoParam("liveMonitorEmailThrottleLimit", String.valueOf(EventMgmtConstants.EVT_DST_TYPE_EMAIL_LIMIT_DEFAULT)));
				}
				catch (NumberFormatException nfe) {
					lEmailLimit = EventMgmtConstants.EVT_DST_TYPE_EMAIL_LIMIT_DEFAULT;
				}
				EventMgmtDstSchedHandler.setEmailLimit(lEmailLimit);
			} //try
			catch (Exception ex) {
				// A failure while applying the email limit zeroes the start time, so the call
				// below turns live monitoring off.
				lLiveMonitoringEnabledAt = 0L;
			}
			EventMgmtService.setLiveMontoringEnabled((lLiveMonitoringEnabledAt+300000L) >= lCurrTimeInMSecs);
		}
		catch (Exception e) {
			SGMSUtil.debugOut("EventMgmtSvcManager: verifyLiveMonitoringSettingUpdates: Exception occurred: " + e.getMessage(), 2);
			e.printStackTrace();
		}
	}

	public void populateData() {
		try {
			long lCurTimeInMSecs = (new java.util.Date()).getTime();
			// Alert data is reloaded at most once per 300000 ms. The last-load time starts at 0,
			// so the first call always loads. The time is recorded only after a successful load,
			// so a failed load is retried on the next cycle.
			if ((m_lLastLoadTime+300000L) < lCurTimeInMSecs) {
				EventMgmtDataManager aMgr = EventMgmtDataManager.getReference();
				aMgr.clearData();
				aMgr.populateAlertData();
				m_lLastLoadTime = lCurTimeInMSecs;
			} //if ((m_lLastLoadTime+300000L) < lCurTimeInMSecs)
		}
		catch (Exception e) {
			SGMSUtil.debugOut("EventMgmtSvcManager: populateData: Exception occurred: "+ e.getMessage(), 2);
			e.printStackTrace();
		}
	}

	/**
	 * Method to register queries for batch execution
	 *
	 * @param strTableID String representing the table name
	 * @param strQuery String representing the query to be executed with variable (question mark) placemarks for data
	 * insertion
	 * @param nQueryType Represents the type of query being stored: Insert, update or delete
	 */
	public void registerQuery(String strTableID, String strQuery, int nQueryType) {
		// Re-registering a table keeps its existing entry. Rows already queued stay and are
		// executed later with the new query string and type.
		PSQueryData queryInfo = m_htQueryData.get(strTableID);
		if(queryInfo == null) {
			queryInfo = new PSQueryData();
		} //if(queryInfo == null)
		queryInfo.setQueryString(strQuery);
		queryInfo.setQueryType(nQueryType);
		m_htQueryData.put(strTableID, queryInfo);
	}

	/**
	 * Method to enter the input data along with its corresponding metadata for batch processing against the queried table
	 *
	 * @param strTableID represents the table for which the input data is intended
	 * @param inputData Mapping of input data
	 * @return true when the data is successfully added
	 * @exception SQLException
	 */
	public boolean performQuery(String strTableID, Object[] inputData)
		throws SQLException
	{
		boolean bAdded = false;
		if(strTableID == null || inputData == null) {
			return bAdded;
		} //if(strTableID == null || inputData == null)

		PSQueryData queryInfo = m_htQueryData.get(strTableID);
		if(queryInfo == null) {
			return bAdded;
		} //if(queryInfo == null)
		// The row must supply exactly one value per '?' in the registered query. For example,
		// "INSERT INTO t VALUES (?,?,?)" needs a three-element array. Otherwise the row is refused
		// with false.
		if (inputData.length != queryInfo.getParamCount()) {
			return bAdded;
		}
		// setData drops an empty array. A query with no '?' therefore accepts an empty array and
		// returns true, but queues nothing.
		queryInfo.setData(inputData);

		// If the batch is of size 200 then execute the batch
		if(queryInfo.getData().size() >= EventMgmtConstants.EVT_PERS_BUFFER_SIZE) {
			flushQuery(strTableID);
		}
		bAdded = true;
		return bAdded;
	}

	/**
	 * Method to execute the batched query of a particular table if data is available
	 *
	 * @param strTableID represents the table for which the input data is intended
	 * @return true when the batched data is successfully flushed
	 * @exception SQLException
	 */
	public boolean flushQuery(String strTableID)
		throws SQLException
	{
		boolean bFlushed = false;
		if(strTableID == null) {
			return bFlushed;
		} //if(strTableID == null)
		PSQueryData queryInfo = m_htQueryData.get(strTableID);
		if(queryInfo == null) {
			return bFlushed;
		} //if(queryInfo == null)
		Connection connection = null;
		PreparedStatement ps = null;
		StringBuffer sbQuery = new StringBuffer("");
		try {
			if(queryInfo.getData().size() > 0) {
				Vector<Object[]> vQueryData = queryInfo.getData();
				// Lock the row vector for the whole bind-and-execute pass. setData and clearData
				// lock the same vector, so rows queued during a flush wait until it ends and are
				// never cleared without being sent.
				synchronized(vQueryData) {
					connection = DataBaseConnectionPool.getReference().requestConnection();
					ps = connection.prepareStatement(queryInfo.getQueryString());
					int nColIndex = 0;
					for (Object[] data : vQueryData) {
						nColIndex = 0;
						for (Object objValue : data) {
							if(objValue instanceof String) {
								// Values are bound in array order, and the parameter index
								// advances only for String, Integer, Long and java.sql.Date
								// values.
								ps.setString(++nColIndex, (String)objValue);
							} //if(objValue instanceof String)
							else if(objValue instanceof Integer) {
								ps.setInt(++nColIndex, ((Integer)objValue).intValue());
							} //else if(objValue instanceof Integer)
							else if(objValue instanceof Long) {
								ps.setLong(++nColIndex, ((Long)objValue).longValue());
							} //else if(objValue instanceof Long)
							else if(objValue instanceof java.sql.Date) {
								ps.setDate(++nColIndex, ((java.sql.Date)objValue));
							} //else if(objValue instanceof java.sql.Date)
							if (nColIndex != (data.length+1)) {
								sbQuery.append(":");
							}
							sbQuery.append(objValue);
						} //for (Object objValue : data)
						ps.addBatch();
						sbQuery.append("\n");
					} //for (Object[] data : vQueryData)
					if (ps != null) {
						ps.executeBatch();
					}
					// Clear all the data after successfully added to the database
					queryInfo.clearData();
				} //synchronized(vQueryData)
			} //if(queryInfo.getData().size() > 0)
			bFlushed = true;
		} //try
		catch(SQLException se) {
			SGMSUtil.debugOut("EventMgmtSvcManager: flushQuery: SQLException while saving the query info data", 2);
			// The report carries the query plus each queued row's values, one line per row. The
			// exception is rethrown, so the rows are not cleared.
			pool.sendError(connection, se, queryInfo.getQueryString() + "\n"  + sbQuery.toString());
			throw se;
		}
		finally {
			try {
				// The statement is closed before its connection goes back to the pool. A close
				// failure is rethrown.
				if(ps != null) {
					ps.close();
				}
				if(connection != null) {
					DataBaseConnectionPool.getReference().freeConnection(connection);
				}
			} //try
			catch(SQLException sqle1) {
				SGMSUtil.debugOut("EventMgmtSvcManager: flushQuery: SQLException while closing the prepared statement and connection " +
						"(after use)", 2);
				throw sqle1;
			}
		}
		return bFlushed;
	}

	/**
	 * Method to unregister over a specified PSQueryData structure
	 *
	 * @param strTableID represents the table for which the query elements have to freed
	 */
	public void unregisterQuery(String strTableID) {
		PSQueryData queryInfo = m_htQueryData.get(strTableID);
		if(queryInfo != null) {
			queryInfo.clear();
			m_htQueryData.remove(strTableID);
		} //if(queryInfo != null)
	}

	/**
	 * Method to commit batch insertions into the database
	 *
	 */
	protected void flush()
	{
		try {
			// Each table is flushed in its own try, so a failure on one table still lets the
			// remaining tables flush.
			for (String strTableID : m_htQueryData.keySet()) {
				try {
					flushQuery(strTableID);
				} //try
				catch(SQLException se) {
					SGMSUtil.debugOut("EventMgmtSvcManager: flush: SQLException while saving the query info data", 2);
				}
			} //for (String strTableID : m_htQueryData.keySet())
		} //try
		catch(Exception ex) {
			SGMSUtil.debugOut("EventMgmtSvcManager: flush: SQLException while saving the query info data", 2);
			ex.printStackTrace();
		}
	}

	/**
	 * Method to flush out all batched query data
	 */
	public void clear() {
		flush();
	}

	/**
	 * PSQueryData is an internal data structure used to hold information for batch processing of queries implementing
	 * prepared statements.
	 *
	 */
	public class PSQueryData  {
		private Vector<Object[]>	vecData		= new Vector<Object[]>();
		/**
		 * Derived from the number of '?' in the query, and checked against each row's length.
		 */
		private int			nCntParams	= 0;
		/**
		 * -1 means no type has been set; clear() restores it.
		 */
		private int			nQueryType	= -1;
		private String	strQuery		= null;
		/**
		 * PSQueryData Constructor
		 *
		 */
		public PSQueryData() {
		}
		/**
		 * PSQueryData Constructor
		 *
		 * @param strQuery String representing the query to be executed with variable (question mark placemarks) for data
		 * insertion
		 */
		public PSQueryData(String strQuery) {
			setQueryString(strQuery);
		}

		/**
		 * Method to return the number of parameters in the prepared statement
		 *
		 * @return number of parameters in the prepared statement
		 */
		public int getParamCount() {
			return nCntParams;
		}

		/**
		 * Method to return the type of query associated with the data in this structure
		 *
		 * @return The type of query ( i.e. Insert, Update etc...) for which this structure holds data
		 */
		public int getQueryType() {
			return nQueryType;
		}

		/**
		 * Method to set the query type for this particualr instance of this structure
		 *
		 * @param nQueryType Representing the type of query for which this structure holds data
		 */
		public void setQueryType(int nQueryType) {
			this.nQueryType = nQueryType;
		}

		/**
		 * Method to return the query string
		 *
		 * @return String representing the query
		 */
		public String getQueryString() {
			return strQuery;
		}

		/**
		 * Method to set the query string
		 *
		 * @param strQuery represents the query to be executed with variable placemarks for data insertion
		 */
		public void setQueryString(String strQuery) {
			// A null or blank query is ignored, so the previous query and parameter count stay in
			// force.
			if((strQuery != null) && (strQuery.trim().length() > 0)) {
				this.strQuery = strQuery.trim();
				nCntParams = 0;
				for (int i = 0; i < this.strQuery.length(); ++i) {
					// The parameter count is every '?' in the trimmed query, including any inside
					// literals. "UPDATE t SET a=? WHERE b=?" gives 2.
					if (this.strQuery.charAt(i)== '?') ++nCntParams;
				}
			}
		}

		/**
		 * Method to get the data for a particular table
		 *
		 * @return Vector of data
		 */
		public Vector<Object[]> getData() {
			return vecData;
		}

		/**
		 * Method to set the data for a particular table
		 *
		 * @param inputData For storing the data
		 */
		public void setData(Object[] inputData) {
			if((inputData != null) && (inputData.length > 0)) {
				synchronized(vecData) {
					vecData.addElement(inputData);
				} //synchronized(vecData)
			} //if((inputData != null) && (inputData.length > 0))
		}

		/**
		 * Method to Clear the data in the vector
		 *
		 */
		public void clearData() {
			synchronized(vecData) {
				vecData.clear();
			} //synchronized(vecData)
		}

		/**
		 * Method to Clear the data maintained by this structure
		 *
		 */
		public void clear() {
			clearData();
			strQuery = null;
			// After clear() the entry matches a freshly built one with no query.
			nCntParams = 0;
			nQueryType = -1;
		}
	}

	/**
	 * Class that implements methods that are used to periodically perform the run action for an EventMgmtSvcManager instance
	 *
	 * EventMgmtDataPers implements UtilAction
	 */
	public class EventMgmtDataPers implements UtilAction {
		/**
		 * Reference to this class
		 */
		public final EventMgmtDataPers emdp = this;

		private EventMgmtSvcManager m_svcMgr = null;
		private int m_nPerfMetIntervalCtr = 0;

		/**
		 * EventMgmtDataPers Constructor which keeps a reference to the given service manager
		 */
		public EventMgmtDataPers(EventMgmtSvcManager emSvcMgr) {
			m_svcMgr = emSvcMgr;
		}

		protected void performPeriodicAction() {
			// Queued rows are written first, before the settings, data and rule-reload steps of
			// this cycle.
			m_svcMgr.flush();
			try {
				// updateInstance here always returns true without touching the database.
				EventMgmtSvcManager.this.updateInstance(ThisEventMgmtInfo.getReference());
			} //try
			catch (SQLException se) {
				SGMSUtil.printStackTrace(se);
			}
			// Verify whether the live monitoring settings have been changed and if so, create new forwarding structure and toggle live monitoring
			m_svcMgr.verifyLiveMonitoringSettingUpdates();
			m_svcMgr.populateData();
			try {
				// Check to see if any updates were made to the rules (incl. rule statements) that require reloading of these rules
				int[] aRuleTypes = EventMgmtConstants.EVT_RULE_TYPES;
				// Each rule type is checked in turn. verifyRuleStatementUpdates catches its own
				// errors, so one type's failure does not stop the others.
				for (int i : aRuleTypes) {
					// verify any updates to rule statements that are associated with rules of type i
					m_svcMgr.verifyRuleStatementUpdates(i);
				}
			} //try
			catch(Exception ex) {
				SGMSUtil.printStackTrace(ex);
			}
			// Check to see if it is time (for every 10 cycles) to print the performance metrics for our ESPER engines
			this.m_nPerfMetIntervalCtr++;
			// The counter is incremented before the test, so metrics are printed on the 11th cycle
			// and every 11th cycle after that.
			if (this.m_nPerfMetIntervalCtr > 10) {
				printPerformanceMetrics();
				this.m_nPerfMetIntervalCtr = 0;
			} //if (this.m_nPerfMetIntervalCtr > 10)
		}

		/**
		 * Method to perform a run of collecting and printing out the performance metrics for all the different ECEngine types
		 *
		 */
		public void printPerformanceMetrics() {
			StringBuffer strPerfMetRes = new StringBuffer("\n");
			int [] aRuleTypes = EventMgmtConstants.EVT_RULE_TYPES;
			for (int i : aRuleTypes ) {
				// EVT_RULE_TYPE_NAMES is indexed by rule type, so every value in EVT_RULE_TYPES
				// must be a valid index into it.
				strPerfMetRes.append("\n----- Performance metrics for " + EventMgmtConstants.EVT_RULE_TYPE_NAMES[i] + " -----\n");
				if (i == EventMgmtConstants.EVT_RULE_TYPE_SYSLOGS) {
					// Calculate the Message processing times
					long lProcsMsgsRate = -1L;
					long lRcvdMsgsRate = -1L;
					try {
						Date dtCurTime = new Date();
						// The rate is messages per whole elapsed second. For example, 12000
						// messages over 60500 ms gives 12000/60 = 200. Under one second elapsed,
						// the division by zero throws and the rate is reported as -1.
						lProcsMsgsRate = EventECListener.MSG_COUNTER / ((dtCurTime.getTime() - EventECListener.MSG_STARTTIME) / 1000);
					} //try
					catch(Exception e) {
						lProcsMsgsRate = -1L;
					}
					try {
						Date dtCurTime = new Date();
						lRcvdMsgsRate = EventSyslogReceiver.MSG_COUNTER / ((dtCurTime.getTime() - EventSyslogReceiver.MSG_STARTTIME) / 1000);
					} //try
					catch(Exception e) {
						lRcvdMsgsRate = -1L;
					}
					strPerfMetRes.append("Overall performance Processed vs. Received messages\n");
					strPerfMetRes.append("   Total Msgs (proc/rcvd): " + EventECListener.MSG_COUNTER + "/" + EventSyslogReceiver.MSG_COUNTER + " (count)\n");
					strPerfMetRes.append("   Processed at (proc/rcvd): " + lProcsMsgsRate + "/" + lRcvdMsgsRate + " (msgs/sec)\n");
					// Counters and start times are reset only when one of them has gone negative;
					// otherwise they keep accumulating across reports.
					if ((EventECListener.MSG_COUNTER < 0) || (EventSyslogReceiver.MSG_COUNTER < 0) ||
							(EventECListener.MSG_STARTTIME < 0) || (EventSyslogReceiver.MSG_STARTTIME < 0)) {
						// reset counters for the next run
						EventECListener.MSG_COUNTER = 0L;
						EventSyslogReceiver.MSG_COUNTER = 0L;
						EventECListener.MSG_STARTTIME = 0L;
						EventSyslogReceiver.MSG_STARTTIME = 0L;
					}
				} //if (i == EventMgmtConstants.EVT_RULE_TYPE_SYSLOGS)
				EventECEngine ecEngine = EventMgmtService.getRegisteredEngine(i);
				if (ecEngine != null) {
					int nEngCtr = 0;
					StringBuffer strCurEngPerfRes = new StringBuffer("");
					Vector<EventECEngine.ECEventStore> vecESs = ecEngine.getEventStore();
					for ( EventECEngine.ECEventStore es : vecESs ) {
						strCurEngPerfRes.append(++nEngCtr + ". " + es.getListener().getPerfMet().getPerformanceMetrics() + "\n");
					} //for ( EventECEngine.ECEventStore es : vecESs )
					if (nEngCtr > 0) {
						strPerfMetRes.append("\n");
						strPerfMetRes.append("Number of Registered listeners/threads: " + nEngCtr + "\n");
						strPerfMetRes.append(strCurEngPerfRes.toString());
					} //if (nEngCtr > 0)
				} //if (ecEngine != null)
			} //for (int i : aRuleTypes )
			SGMSUtil.debugOut((new Date()) + "\n" + strPerfMetRes.toString(), 3);
		}

		/**
		 * Method that gets called periodically to perform all necessary functions
		 *
		 */
		public void performAction() {
			try {
				// Everything is caught here, so a failing cycle is logged and never propagates to
				// the timer.
				emdp.performPeriodicAction();
			} //try
			catch(Exception ex) {
				SGMSUtil.logError(ex, "Exception Error", "performAction", "EventMgmtDataPers");
			}
		}
	}
}
