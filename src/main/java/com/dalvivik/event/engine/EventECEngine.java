package com.dalvivik.event.engine;

import com.espertech.esper.client.ConfigurationOperations;
import com.espertech.esper.client.EPServiceProvider;
import com.espertech.esper.client.EPServiceProviderManager;
import com.espertech.esper.client.EPStatement;
import com.dalvivik.event.manager.EventMgmtSvcManager;
import com.dalvivik.event.model.EventECRuleGroupInfoList;
import com.dalvivik.event.model.EventECRuleInfoData;
import com.dalvivik.event.model.EventECRuleStmtInfoData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.util.SGMSUtil;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract SGMS Event CEP Engine Wrapper Class
 * Provides functionality to manage esper EPService and related processess
 */
public abstract class EventECEngine {

    private String m_strClassName = "";
    private int m_nEngineType = -1;
    protected EPServiceProvider m_objEPService = null;
    protected Vector<ECEventStore> m_vecEventStore = new Vector<ECEventStore>();

    /**
     * Constructor: instantiates and configures Esper's EPServiceProvider
     * @param strClassName Unique class name used to identify all instances of EPServiceProviders
     * @param eventType type of event (class) 
     * @param engineType type of engine
     */
    public EventECEngine(String strClassName, String eventType, int engineType) {
        // Engines built with the same class name get the same Esper provider, so they share its
        // configuration and statements.
        m_strClassName = strClassName;
        m_objEPService = EPServiceProviderManager.getProvider(strClassName);
        // The event type is registered under the class name; sendEvent uses that name for Map
        // events. init() runs last and, being called from the constructor, runs before any
        // subclass field initializers.
        addEventType(eventType);
        setType(engineType);
        init();
    }

    /**
     * Constructor: instantiates and configures Esper's EPServiceProvider
     * @param strClassName Unique class name used to identify all instances of EPServiceProviders
     * @param eventTypeMap Map of type of event attributes 
     * @param engineType type of engine
     */
    public EventECEngine(String strClassName, Map<String, Object> eventTypeMap, int engineType) {
        m_strClassName = strClassName;
        m_objEPService = EPServiceProviderManager.getProvider(strClassName);
        addEventType(eventTypeMap);
        setType(engineType);
        init();
    }

    /**
     * Initialize any local components/data
     */
    public void init() {
    }

    /**
     * Returns Esper's unique class name, which is used to identify all instances of EPServiceProviders
     * @return Esper's unique class name
     */
    protected String getClassName() {
        return m_strClassName;
    }

    /**
     * Returns type of engine
     * @return type of engine
     */
    protected int getType() {
        return m_nEngineType;
    }

    /**
     * Sets type of engine
     * @param engineType type of engine
     */
    protected void setType(int engineType) {
        m_nEngineType = engineType;
    }

    /**
     * Loads all statements/listeners from persistent storage into EPServiceProvider
     */
    public void loadRules() {
        EventMgmtSvcManager objEventMgr = EventMgmtSvcManager.getReference();
        EventECRuleGroupInfoList allRules = objEventMgr.loadAllRules();

        // Restricts loading to statements whose rule TYPE equals this engine's type.
        Hashtable<String, String[]> htSearchClause = new Hashtable<String, String[]>();
        htSearchClause.put(EventECRuleInfoData.getColumnName(EventECRuleInfoData.TYPE), 
                                new String[] { String.valueOf(getType()), EventMgmtSvcManager.EC_RULES_TABLE } );

        Vector<EventECRuleStmtInfoData> allRuleStmts = objEventMgr.getRuleStatements(htSearchClause);
    
        // Statements are marked in-process for the whole load; after the loop the status becomes
        // NONE if every statement loaded, or UPDATED if any failed.
        objEventMgr.setRuleStatementUpdateStatus(getType(), EventMgmtConstants.EVT_RULE_STMT_STATE_INPROCESS);
        
        EventECStatement objEPStmt = null;
        EventECListener objEPLsnr = null;
        EventECRuleInfoData objRule = null;

        boolean bResult = true;

        for (EventECRuleStmtInfoData objRuleStmt : allRuleStmts) {
            // Disabled statements are never stored, so restartAll does not register them.
            if (objRuleStmt.isDisabled()) {// skip this disabled statement
                continue;
            }
            try {
                // A statement whose rule is not found is skipped silently and does not count as a
                // failure.
                objRule = allRules.getRule(objRuleStmt.getColumnValue(EventECRuleStmtInfoData.RULEID));
                
                if(objRule != null) {
                    String strName = objRule.getColumnValue(EventECRuleInfoData.NAME);
                    Class classStmt = Class.forName(objRule.getColumnValue(EventECRuleInfoData.STMTCLASS));
                    // The constructor is looked up by the engine's direct superclass. This matches
                    // EventECEngine only when the concrete engine extends it directly. A missing
                    // constructor throws, is caught below and marks the load as failed.
                    Constructor cons = classStmt.getConstructor(new Class[]{ getClass().getSuperclass() });
                    Object objStmt = cons.newInstance(new Object[]{this});
                    
                    if(objStmt instanceof EventECStatement) {
                            objEPStmt = (EventECStatement)objStmt;
                            objEPStmt.setStmtData(objRuleStmt);
                            objEPStmt.setName(strName);
                            objEPStmt.setStatement(objRule.generateStatement(objRuleStmt.getArgValues()));
                    }
            
                    Class classLsnr = Class.forName(objRule.getColumnValue(EventECRuleInfoData.LSNRCLASS));
                    cons = classLsnr.getConstructor(new Class[]{ getClass().getSuperclass() });
                    Object objLsnr = cons.newInstance(new Object[]{this});

                    if(objLsnr instanceof EventECListener){
                        objEPLsnr = (EventECListener)objLsnr;
                        objEPLsnr.setStmtData(objRuleStmt);
                        objEPLsnr.setName(strName);
                    }
                    
                    // Store the currently loaded statement in the engine
                    ECEventStore objECEventStore = new ECEventStore();
                    // These casts throw ClassCastException for classes outside the
                    // statement/listener hierarchy. The catch then marks the load failed and
                    // nothing is stored for that statement.
                    objECEventStore.setStatement((EventECStatement)objStmt);
                    objECEventStore.setListener((EventECListener)objLsnr);
                    addEvent(objECEventStore);
                    SGMSUtil.debugOut("EventECEngine: loadRules: Statements & Listeners registered by the engine:\n" +
                                        objECEventStore.printAll(), 2);
                }
            }
            catch (Exception exp) {
                // One bad statement does not stop the rest from loading.
                bResult = false;
                SGMSUtil.debugOut("EventECEngine: loadRules: Exception occurred while loading for stmt (for rule)" +
                                "\nRULE: " + objRule + "\nSTMT: " + objRuleStmt.toString(), 2);
                exp.printStackTrace();
            }
        }

        objEventMgr.setRuleStatementUpdateStatus(getType(), bResult ? EventMgmtConstants.EVT_RULE_STMT_STATE_NONE : EventMgmtConstants.EVT_RULE_STMT_STATE_UPDATED);

        // The store is appended to on every call. reloadRules empties it first so that each rule
        // is registered only once.
        restartAll();
    }

    /**
     * Remove the previously installed statements/listeners and load the new ones
     */
    public void reloadRules() {
        // The store must be emptied before loading, or the old entries would be registered again
        // next to the new ones.
        emptyEventStore();
        loadRules();
    }

    /**
     * Stops and Starts all the currently loaded statements
     */
    public void restartAll() {
        // stopAll destroys every statement, and startAll recreates them from the store. Without
        // the destroy, each restart would add a duplicate EPL statement per entry.
        stopAll();
        startAll();
    }

    /**
     * Stops all the currently running statements
     */
    public void stopAll() {

        long lFreeMemoryBef = -1;
        long lFreeMemoryAft = -1;
        long lTotalMemoryBef = -1;
        long lTotalMemoryAft = -1;
        // Memory snapshots are only taken when the debug level is above 1; otherwise they stay -1
        // and are not printed.
        if(SGMSUtil.getDebugMode() > 1) {
            lFreeMemoryBef = Runtime.getRuntime().freeMemory();
            lTotalMemoryBef = Runtime.getRuntime().totalMemory();
        }

        m_objEPService.getEPAdministrator().destroyAllStatements();

        if(SGMSUtil.getDebugMode() > 1) {
            lFreeMemoryAft = Runtime.getRuntime().freeMemory();
            lTotalMemoryAft = Runtime.getRuntime().totalMemory();
        }

        if(SGMSUtil.getDebugMode() > 1) {
            StringBuffer buff = new StringBuffer("Memory Usage (Bef/Aft/Diff):\n");
            // Differences are absolute, so the direction of change is lost. Example: free 200
            // before and 150 after prints 200/150/50.
            buff.append("Free      Memory: " + lFreeMemoryBef + "/" + lFreeMemoryAft + "/" + Math.abs(lFreeMemoryAft - lFreeMemoryBef) + "\n");
            buff.append("Total     Memory: " + lTotalMemoryBef + "/" + lTotalMemoryAft + "/" + Math.abs(lTotalMemoryAft - lTotalMemoryBef) + "\n");
            // "Available" is total minus free, i.e. used memory. Example: total 512 with free 200
            // gives 312.
            buff.append("Available Memory: " + Math.abs(lTotalMemoryBef - lFreeMemoryBef) + "/" + Math.abs(lTotalMemoryAft - lFreeMemoryAft) + "/" + Math.abs((lTotalMemoryAft - lFreeMemoryAft) - (lTotalMemoryBef - lFreeMemoryBef)) + "\n");
            SGMSUtil.debugOut(buff.toString(), 2);
        }
        
        m_objEPService.getEPAdministrator().stopAllStatements();
    }

    /**
     * Starts all the currently installed statements/listeners
     */
    public void startAll() {
        // A createEPL failure propagates out of this loop, so the entries after it are not
        // registered.
        for (ECEventStore objECEvent : getEventStore()) {
            runEventLogic(objECEvent.getStatement(), objECEvent.getListener());
        }
        m_objEPService.getEPAdministrator().startAllStatements();
    }

    /**
     * Service shutdown
     */
    public synchronized void shutdownServices() {
        // The event store is kept, so a later startAll can recreate the statements.
        stopAll();
    }

    /**
     * Adds a type of event to the engine configuration
     * @param eventType event type (class)
     */
    public void addEventType(String eventType) {
        ConfigurationOperations objEventMgrCfg = m_objEPService.getEPAdministrator().getConfiguration();
        // Type name and class name must match, because sendEvent resolves Map events by
        // getClassName().
        objEventMgrCfg.addEventType(getClassName(), eventType);
    }

    /**
     * Adds a map of event type to the engine configuration
     * @param eventTypeMap event type map
     */
    public void addEventType(Map<String, Object> eventTypeMap) {
        ConfigurationOperations objEventMgrCfg = m_objEPService.getEPAdministrator().getConfiguration();
        objEventMgrCfg.addEventType(getClassName(), eventTypeMap);
    }
    
    /**
     * Adds the passed in event statement and listener combination
     * @param objECEvent is the fully instantiated rule that is ready to start and run
     */
    public void addEvent(ECEventStore objECEvent) {
        m_vecEventStore.addElement(objECEvent);
    }
    
    /**
     * Creates EPL Statement and adds a Listener for the specific event
     * @param objRuleStmt statement to pass to Esper EPServiceProvider
     * @param objRuleLsnr listener to associate with the statement
     */
    public void runEventLogic(EventECStatement objRuleStmt, EventECListener objRuleLsnr) {
        EPStatement stmt = m_objEPService.getEPAdministrator().createEPL(objRuleStmt.getStatement());
        stmt.addListener(objRuleLsnr);
    }
    
    /**
     * Sends incoming events to the EPService
     * @param objEvent is the incoming event to filter against
     */
    public void sendEvent(Object objEvent) {
        if(objEvent instanceof Map) {
            // Map events carry no class, so the registered type name has to be given; other
            // objects resolve by their class.
            m_objEPService.getEPRuntime().sendEvent((Map)objEvent, getClassName());
        }
        else {
            m_objEPService.getEPRuntime().sendEvent(objEvent);
        }
    }

    /**
     * Returns a list of currently loaded Statements/Listeners
     * @return Statements/Listeners vector
     */
    public Vector<ECEventStore> getEventStore() {
        // Returns the live vector, so changes made by callers affect what startAll registers.
        return m_vecEventStore;
    }

    /**
     * Clears/Resets the list of currently loaded Statements/Listeners
     */
    public void emptyEventStore() {
        // Each entry is cleared first so that its listener drops its entry from the shared metrics
        // table.
        for (ECEventStore objECEvent : m_vecEventStore) {
            objECEvent.clear();
        }
        m_vecEventStore.clear();
    }

    /**
     * Container of EPStatement and EPListener instances
     */
    public class ECEventStore {
        /**
         * Inner (non-static) class, so every entry holds a reference to its engine.
         */
        private EventECStatement stmt = null;
        private EventECListener lsnr = null;

        public void setStatement(EventECStatement objStmt) {
            stmt = objStmt;
        }

        public EventECStatement getStatement() {
            return stmt;
        }

        public void setListener(EventECListener objLsnr) {
            lsnr = objLsnr;
        }

        public EventECListener getListener() {
            return lsnr;
        }

        public void clear() {
            // The null checks make a second clear() harmless.
            if(stmt != null) stmt.clear();
            if(lsnr != null) lsnr.clear();

            stmt = null;
            lsnr = null;
        }

        public String printAll() {
            StringBuffer buff = new StringBuffer("ECEventStore:\n");
            buff.append("Statement: " + (stmt != null ? stmt.getName() + " [" + stmt.getStatement() + "]" : "Null") + "\n");
            buff.append("Listener: " + (lsnr != null ? lsnr.getName() + " [" + lsnr.getClass().getName() + "]" : "Null") + "\n");
            return buff.toString();
        }
    }

}
