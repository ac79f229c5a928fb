/*
 * Starts the Event Manager daemon on its own thread and exposes its shared runtime state through
 * static accessors. run() reads the config file and command-line arguments into the database pool
 * and ThisEventMgmtInfo, runs an optional startup script, and registers for SCM and control-port
 * events. It then checks the database version, builds the live-monitoring queue and forwarder,
 * registers the syslog engine and creates the event agent. The engine table, the forwarder and the
 * agent are static, so other classes reach them through the getters. Shutdown can arrive as SCM
 * event 1 or as a "removeandstop" control message; both paths end in shutdownServices().
 */
package com.dalvivik.event.daemon;

import com.dalvivik.event.engine.EventECEngine;
import com.dalvivik.event.engine.EventSyslogECEngine;
import com.dalvivik.event.manager.EventMgmtManager;
import com.dalvivik.event.manager.EventMgmtSvcManager;
import com.dalvivik.event.model.ThisEventMgmtInfo;
import com.dalvivik.event.updaterd.EventMgmtEventAgent;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.daemons.WatchdogTask;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.DataBaseVersionCheck;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SGMSUtil2;
import com.dalvivik.sgms.util.ServiceListener;
import com.dalvivik.sgms.util.ServiceListenerInf;
import com.dalvivik.sgms.util.SharedUtils;
import com.dalvivik.viewpoint.JavaService.SCMEvent;
import com.dalvivik.viewpoint.JavaService.SCMEventListener;
import com.dalvivik.viewpoint.JavaService.SCMEventManager;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;
import com.dalvivik.viewpoint.syslogd.ForwardingService;

import java.io.File;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class EventMgmtService implements SCMEventListener, ServiceListenerInf, Runnable {

    /**
     * Base directory ending in a separator once "installDir" is read; it stays "." when the key is
     * absent or blank, and getEtcDir() builds on it.
     */
    private static String m_strInstallDir = ".";

    /**
     * Assigned in readConfigFile(), so runBatchFile() needs readConfigFile() to have run first.
     */
    private ApplicationLog m_objServerLog = null;

    protected String args[] = null;

    /**
     * Holds this instance's address and ports; assigned on both the missing-file and normal paths
     * of readConfigFile(), so later calls to getIPInString() find it set.
     */
    private ThisEventMgmtInfo m_objEventMgmtInfo = null;

    /**
     * Set only after the database version check passes; shutdownServices() reads it to decide
     * whether to log "Service stopped".
     */
    private boolean m_dbCheckPerformed = false;

    /**
     * Event engines keyed by rule type; run() adds only the syslog engine, and shutdownServices()
     * empties the table.
     */
    private static Hashtable<Integer, EventECEngine> m_htEventEngines = new Hashtable<Integer, EventECEngine>();

    private static boolean m_bLiveMonitoringEnabled = false;

    private static BoundlessBlockingQueue m_bufLiveMonitoring = null;

    private static ForwardingService m_fwdLiveMonitoring = null;

    private static EventMgmtEventAgent m_objEventAgent = null;

    /**
     * Worker count passed to EventMgmtEventAgent; nothing in this class changes it from its
     * default.
     */
    private int m_nGEMThreadPoolSize = EventMgmtConstants.EVT_DEFAULT_THREADPOOL_SIZE;

    /**
     * Hands all startup work to a named thread running run(), so main returns as soon as that
     * thread starts.
     */
    public static void main(String args[]) {
        EventMgmtService objService = new EventMgmtService();
        objService.args = args;

        Thread objThread = null;
        objThread = new Thread(objService, "EventMgmt.main.thread");
        objThread.start();
    }

    /**
     * Order matters: configuration must be loaded before the batch file, which needs the install
     * directory and log, and before the database check, which needs the pool settings.
     */
    public void run() {
        ModuleID.setModuleID(12);

        readConfigFile(this.args);

        runBatchFile();

        SCMEventManager.getInstance().addSCMEventListener(this);
        try {
            // Control listener on fixed port 21010; a failure is only logged and startup goes on
            // without it.
            new ServiceListener("DalviVik Universal Management Suite - Event Manager", 21010, this);
            SGMSUtil.logMessage(null, "Service started listening at " + m_objEventMgmtInfo.getIPInString() + " on " + m_objEventMgmtInfo.getPort(), "run", "EventMgmtService");
        } catch (Exception ex) {
            SGMSUtil.logError(ex, "Service could not start the control listener", "run", "EventMgmtService");
        }

        // Check if database upgrade and patch up or not
        DataBaseVersionCheck dbCheck = new DataBaseVersionCheck();
        // A version mismatch ends the process with status 2 before any engine or forwarder is
        // created.
        if (!dbCheck.performCheck()) {
            SGMSUtil.logMessage(null, "Event Manager at " + m_objEventMgmtInfo.getIPInString() + " will not start - Database version not in sync with the application", "run", "EventMgmtService");
            System.exit(2);
        }
        m_dbCheckPerformed = true;

        DataBaseConnectionPool.setServiceName("EventMgmt");

        // Queue and forwarder are created before EventMgmtSvcManager runs, so the static getters
        // already return them by then.
        m_bufLiveMonitoring = new BoundlessBlockingQueue();
        m_fwdLiveMonitoring = new ForwardingService(m_bufLiveMonitoring);

        try {
            // If the syslog engine fails to build, the error is logged and the service runs with
            // no engine registered for syslog rules.
            EventECEngine objSyslogECEngine = new EventSyslogECEngine();
            m_htEventEngines.put(EventMgmtConstants.EVT_RULE_TYPE_SYSLOGS, objSyslogECEngine);
        } catch (Exception ex) {
            SGMSUtil.logError(ex, "Service could not start the Syslog Event Handling Engine", "run", "EventMgmtService");
        }

        try {
            EventMgmtSvcManager objEventSvcMgr = EventMgmtSvcManager.getReference();
            objEventSvcMgr.verifyLiveMonitoringSettingUpdates();
            objEventSvcMgr.populateData();

            boolean bNothingToForwardMessages = false;
            // startupServices() is always given at least one host: with none configured, a fixed
            // host on port 21011 is added first and then flushed once startup completes.
            if (m_fwdLiveMonitoring.getCurrNumOfForwardingHosts() == 0) {
                bNothingToForwardMessages = true;
            }
            if (bNothingToForwardMessages) {
                m_fwdLiveMonitoring.addForwardingHost("1.1.1.1", 21011);
            }

            m_fwdLiveMonitoring.startupServices();

            if (bNothingToForwardMessages) {
               // To release resources of the forwarding if there is nothing to forward anyways
               m_fwdLiveMonitoring.flushForwardingHostsList();
            }

            //Initialize the event handling agent
            m_objEventAgent = new EventMgmtEventAgent(m_nGEMThreadPoolSize);
        } catch (Exception ex) {
            SGMSUtil.logError(ex, "Service could not start the Event Handling Agent", "run", "EventMgmtService");
        }

        //Write to logs that Event Manager Service is now started
        EventMgmtManager objManager = (EventMgmtManager) EventMgmtManager.getReference();
        objManager.writeToLogs("", "Event Manager service has been STARTED", null, "SYSTEM", m_objEventMgmtInfo.getIPInString(), "DMN0000000000000000000000001");

        // The watchdog thread starts only after every startup step has either completed or logged
        // its failure.
        Thread objWatchdogTaskThread = new Thread(new WatchdogTask(), "WatchdogTaskThread");
        objWatchdogTaskThread.start();
    }

    /**
     * Zero and negative IDs return null without a lookup; an ID with no registered engine also
     * gives null.
     */
    public static EventECEngine getRegisteredEngine(int nProtocolID) {
        EventECEngine objEngine = null;
        if (nProtocolID > 0) {
            objEngine = m_htEventEngines.get(nProtocolID);
        }
        return objEngine;
    }

    /**
     * Returns the shared static table itself, so callers see engines added by run() and the
     * clearing done by shutdownServices().
     */
    public static Hashtable<Integer, EventECEngine> getRegisteredEngines() {
        return m_htEventEngines;
    }

    public static EventMgmtEventAgent getEventAgent() {
        return m_objEventAgent;
    }

    public static boolean isLiveMontoringEnabled() {
        return m_bLiveMonitoringEnabled;
    }

    /**
     * Only stores the flag; within this class nothing but the getter reads it.
     */
    public static void setLiveMontoringEnabled(boolean bLiveMonitoring) {
        m_bLiveMonitoringEnabled = bLiveMonitoring;
    }

    public static BoundlessBlockingQueue getLiveMontoringBuffer() {
        return m_bufLiveMonitoring;
    }

    public static ForwardingService getLiveMonitoringService() {
        return m_fwdLiveMonitoring;
    }

    /**
     * Only event ID 1 triggers shutdown; the process is not exited here, unlike the control-port
     * path.
     */
    public synchronized void handleSCMEvent(SCMEvent objSCMEvent) {
        if (objSCMEvent.getID() == 1) {
            shutdownServices();
        }
    }

    /**
     * Matches "removeandstop" in any letter case, shuts down, then exits with status 0; any other
     * message, or null, is ignored and reported as handled.
     */
    public boolean handleServiceEvent(Object objData) {
        if ((objData != null) && (((String) objData).toLowerCase().equals("removeandstop"))) {
            shutdownServices();
            System.exit(0);
        }
        return true;
    }

    /**
     * Synchronized so shutdown requests from the SCM and the control port cannot run it at the
     * same time. Clearing the table after stopping each engine means a second call finds no
     * engines to stop.
     */
    public synchronized void shutdownServices() {
        Collection<EventECEngine> colEngines = m_htEventEngines.values();
        Iterator<EventECEngine> itrEngines = colEngines.iterator();
        while (itrEngines.hasNext()) {
            EventECEngine objEngine = itrEngines.next();
            objEngine.shutdownServices();
        }
        m_htEventEngines.clear();

        // The forwarder is null if shutdown arrives before run() created it, for example during a
        // failed database check.
        if (m_fwdLiveMonitoring != null) {
            m_fwdLiveMonitoring.flushForwardingHostsList();
            m_fwdLiveMonitoring.shutdownServices();
        }

        //Write to logs that Event Manager Service is now terminated
        EventMgmtManager objManager = (EventMgmtManager) EventMgmtManager.getReference();
        objManager.writeToLogs("", "Event Manager service has been TERMINATED", null, "SYSTEM", m_objEventMgmtInfo.getIPInString(), "DMN0000000000000000000000001");
        if (m_dbCheckPerformed) {
            SGMSUtil.logMessage(null, "Service stopped at " + m_objEventMgmtInfo.getIPInString(), "handleSCMEvent", "EventMgmtService");
        }
        // Releases pooled connections last, after the termination record has been written through
        // EventMgmtManager.
        DataBaseConnectionPool.getReference().releaseConnectionPool();
    }

    /**
     * Loads settings from the arguments and the config file into static setters and
     * ThisEventMgmtInfo. It can end the process: status 1 for "version", status 2 for "terminate"
     * or a missing licence.
     */
    private void readConfigFile(String args[]) {
        boolean bVersionParameterFound = false;
        String strConfigFileName = "no error";
        int nDBConnections = -1;
        boolean bTerminate = false;

        String strIPAddress = "";
        // The control port is not read from the file; it is always stored as 21010.
        int nPort = 21010;
        int nSyslogPort = EventMgmtConstants.EVENT_SYSLOG_PORT_DEFAULT;
        int nTrapPort = EventMgmtConstants.EVENT_TRAP_PORT_DEFAULT;

        strConfigFileName = SGMSUtil.getDefaultConfigFile();

        // Argument names match by prefix in any case. The value is everything after the first '=',
        // so "configFile=/opt/em.cfg" gives "/opt/em.cfg"; with no '=', indexOf gives -1 and the
        // whole argument is used.
        for (int nIndexToReadParams = 0; nIndexToReadParams < args.length; nIndexToReadParams++) {
            if (args[nIndexToReadParams].toLowerCase().startsWith("configfile")) {
                strConfigFileName = args[nIndexToReadParams].substring(args[nIndexToReadParams].indexOf('=') + 1);
            } else if (args[nIndexToReadParams].toLowerCase().startsWith("version")) {
                bVersionParameterFound = true;
            }
        }
        m_objServerLog = ApplicationLog.getReference();

        if (bVersionParameterFound) {
            System.out.println("Version     : " + CommonConstants.version);
            System.out.println("DB Version  : 2");
            System.out.println("Build number: " + CommonConstants.buildNumber);
            System.exit(1);
        } else {
            SGMSUtil.debugOut("Version     : " + CommonConstants.version);
            SGMSUtil.debugOut("DB Version  : 2");
            SGMSUtil.debugOut("Build number: " + CommonConstants.buildNumber);
        }

        File fileObj = new File(strConfigFileName);
        // With a missing file the method returns early: ports are not stored, and the terminate
        // and licence checks are skipped.
        if (!fileObj.exists()) {
            SGMSUtil.logError(null, "Specified config file path is invalid or the file does not exist [" + strConfigFileName + "]", "readConfigFile", "EventMgmtService", true);
            m_objEventMgmtInfo = ThisEventMgmtInfo.getReference();
            return;
        }

        m_objEventMgmtInfo = ThisEventMgmtInfo.getReference();

        //read the config file to get the information
        //and also to connect to the database
        ConfigFileReader objConfigFileReader = new ConfigFileReader();
        Hashtable htConfigFileData = new Hashtable();

        HashMap map = objConfigFileReader.readFile(strConfigFileName);
        // When reading fails, htConfigFileData stays empty, so the loop below applies nothing and
        // every default is kept.
        if (Boolean.parseBoolean(map.get(ConfigFileReaderUtil.STATUS).toString())) {
            htConfigFileData = (Hashtable) map.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        } else {
            SGMSUtil.debugOut("EventMgmtService.readConfigFile(): " + map.get(ConfigFileReaderUtil.MSG).toString());
        }
        map = null;

        // Records the names of keys that carried the Event Manager prefix, so a prefixed key wins
        // over its plain form.
        HashMap<String, String> mapUniqueParams = new HashMap<String, String>();
        Enumeration eKeys = htConfigFileData.keys();
        while (eKeys.hasMoreElements()) {
            boolean m_bEnabled = true;
            String strKey = (String) eKeys.nextElement();
            String strValue = (String) htConfigFileData.get(strKey);
            // Keys with the prefix anywhere in them are cut to the text after it. Example:
            // "<prefix>debug" is handled as "debug". The plain "debug" is skipped if seen
            // afterwards; if seen first, it is applied and then overwritten by the prefixed one.
            int nIndexOfPrefix = strKey.indexOf(ConfigFileReader.PREFIX_EVENTMGMT);
            if (nIndexOfPrefix != -1) {
                strKey = strKey.substring(nIndexOfPrefix + ConfigFileReader.PREFIX_EVENTMGMT.length(), strKey.length());
                mapUniqueParams.put(strKey, new String());
            } else { //read parameter if it is not overridden by some other param name
                if (mapUniqueParams.containsKey(strKey)) {
                    m_bEnabled = false;
                }
            }
            if (!m_bEnabled) { continue; }

            if (strValue != null) {
                strValue = strValue.trim();
            }
            if (strKey.equalsIgnoreCase("dbuser")) {    //DataBase Connection specific
                DataBaseConnectionPool.setUser(SGMSUtil.decrypt(strValue));
            } else if (strKey.equalsIgnoreCase("dbhost")) {
                DataBaseConnectionPool.setHost(strValue);
            } else if (strKey.equalsIgnoreCase("dbport")) {
                DataBaseConnectionPool.setPort(strValue);
            } else if (strKey.equalsIgnoreCase("dbpassword")) {
                DataBaseConnectionPool.setPassWord(SGMSUtil.decrypt(strValue));
            } else if (strKey.equalsIgnoreCase("dbdriver")) {
                DataBaseConnectionPool.setDataBaseDriver(strValue);
            } else if (strKey.equalsIgnoreCase("dbowner")) {
                DataBaseConnectionPool.setDataBaseOwner(SGMSUtil.decrypt(strValue));
            } else if (strKey.equalsIgnoreCase("dburl")) {
                DataBaseConnectionPool.setDataBaseURL(strValue);
            } else if (strKey.equalsIgnoreCase("dbname")) {
                DataBaseConnectionPool.setDataBase(SGMSUtil.decrypt(strValue));
            } else if (strKey.equalsIgnoreCase("datasource")) {
                DataBaseConnectionPool.setDataSource(strValue);
            } else if (strKey.equalsIgnoreCase("debug")) {
                // Unparsable text falls back to debug level 0.
                int debugLevel = SGMSUtil2.convertStringToInt(strValue.trim(), 0);
                SGMSUtil.setDebugMode(debugLevel);
            } else if (strKey.equalsIgnoreCase("installDir")) {
                String strTemp = strValue.trim();
                if (!strTemp.equals("")) {
                    // Removes one trailing slash or backslash before adding the platform
                    // separator. Example: "/opt/em/" becomes "/opt/em/" and "/opt/em" also becomes
                    // "/opt/em/" on Unix.
                    if ((strTemp.endsWith("/")) || (strTemp.endsWith("\\"))) {
                        strTemp = strTemp.substring(0, strTemp.length() - 1);
                    }
                    m_strInstallDir = strTemp + File.separator;
                    SharedUtils.INSTALL_PATH = m_strInstallDir;
                }
            } else if (strKey.equalsIgnoreCase("licensePath")) {
                String strTemp = strValue.trim();
                if (!strTemp.equals("")) {
                    // Same trailing-separator trimming as installDir, but the licence path is
                    // stored with no separator appended.
                    if ((strTemp.endsWith("/")) || (strTemp.endsWith("\\"))) {
                        strTemp = strTemp.substring(0, strTemp.length() - 1);
                    }
                    GenericLicense.setPath(strTemp);
                }
            } else if (strKey.equalsIgnoreCase("dbtype")) {
                // Known names map to byte codes 1 to 5, matched in any case; any other name sets
                // 0.
                byte dbtype = 0;
                if (strValue.equalsIgnoreCase("MS_DB")) {
                    dbtype = 1;
                } else if (strValue.equalsIgnoreCase("ORACLE")) {
                    dbtype = 2;
                } else if (strValue.equalsIgnoreCase("SYBASE")) {
                    dbtype = 3;
                } else if (strValue.equalsIgnoreCase("INFORMIX")) {
                    dbtype = 4;
                } else if (strValue.equalsIgnoreCase("MYSQL")) {
                    dbtype = 5;
                }
                DataBaseConnectionPool.setDataBaseType(dbtype);
            } else if (strKey.equalsIgnoreCase("dbconnections")) {
                // Unparsable text gives 10, and values over 25 are capped. Example: "40" becomes
                // 25, "12" stays 12.
                nDBConnections = SGMSUtil2.convertStringToInt(strValue.trim(), 10);
                if (nDBConnections > 25) {
                    nDBConnections = 25;
                }
                DataBaseConnectionPool.setMaxConnections(nDBConnections);
            } else if (strKey.equalsIgnoreCase(ConfigFileReader.PREFIX_SCHEDULER + "ipAddress")) {
                if (strValue.length() > 0) {
                    strIPAddress = strValue;
                }
            } else if (strKey.equalsIgnoreCase("eventSyslogFwdPort")) {
                try {
                    // A non-numeric value falls back to the default syslog port and does not stop
                    // startup; the trap port below works the same way.
                    nSyslogPort = Integer.parseInt(strValue);
                } catch (NumberFormatException nfe) {
                    nSyslogPort = EventMgmtConstants.EVENT_SYSLOG_PORT_DEFAULT;
                }
            } else if (strKey.equalsIgnoreCase("eventSyslogThreadCount")) {
                // Unparsable text gives -1. Values are capped at the maximum, and only positive
                // counts reach the engine, so "0" or "abc" leaves the engine's own setting in
                // place.
                int nThreadCount = SGMSUtil2.convertStringToInt(strValue.trim(), -1);
                if (nThreadCount > EventMgmtConstants.EVENT_SYSLOGPARSER_THREADCOUNT_MAX) {
                    nThreadCount = EventMgmtConstants.EVENT_SYSLOGPARSER_THREADCOUNT_MAX;
                }
                if (nThreadCount > 0) {
                    EventSyslogECEngine.setParserThreadCount(nThreadCount);
                }
            } else if (strKey.equalsIgnoreCase("eventTrapFwdPort")) {
                try {
                    nTrapPort = Integer.parseInt(strValue);
                } catch (NumberFormatException nfe) {
                    nTrapPort = EventMgmtConstants.EVENT_TRAP_PORT_DEFAULT;
                }
            } else if (strKey.equalsIgnoreCase("terminate")) {
                // Only the text "true", in any case, sets the flag; the exit happens after the
                // loop, once the ports are stored.
                if ((strValue != null) && (strValue.trim().equalsIgnoreCase("true"))) {
                    bTerminate = true;
                }
            } else if (strKey.equalsIgnoreCase("applianceRole")) {
                String strValue1 = strValue.trim();
                // Any role value beginning with "VP" marks the startup role as VPS; other values
                // change nothing.
                if ((strValue1 != null &&
                        strValue1.startsWith("VP"))) {
                    ProductizationUtil.setStartUpRoleAsVPS(true);
                }
            }
        }

        if (strIPAddress.length() > 0) {
            InetAddress host = null;
            try {
                // If the name cannot be resolved, the exception is swallowed and the address
                // already held by ThisEventMgmtInfo is kept.
                host = InetAddress.getByName(strIPAddress);
                m_objEventMgmtInfo.setIPAddress(host);
            } catch (Exception uhe) {
                host = null;
                strIPAddress = "";
            }
        }
        m_objEventMgmtInfo.setPort(nPort);
        m_objEventMgmtInfo.setSyslogPort(nSyslogPort);
        m_objEventMgmtInfo.setTrapPort(nTrapPort);

        // Checked only after the ports are stored, so the exit message can include this instance's
        // address.
        if (bTerminate) {
            SGMSUtil.logMessage(null, "Event Manager at " + m_objEventMgmtInfo.getIPInString() +
                    " will not start as config file has true for param name [" +
                    ConfigFileReader.PREFIX_EVENTMGMT + "terminate]", "readConfigFile",
                    "EventMgmtService");
            System.exit(2);
        }

        // Check if the service is disabled from licensing
        boolean bServiceRunable = ProductizationUtil.getInstance().isManagementEnabled();
        if (!bServiceRunable) {
            SGMSUtil.logMessage(null, "Event Manager at " + m_objEventMgmtInfo.getIPInString() + " will not start - Not licensed to run this service", "readConfigFile", "EventMgmtService");
            System.exit(2);
        }

        mapUniqueParams.clear();
        mapUniqueParams = null;
        htConfigFileData = null;
    }

    public static String getInstallDir() {
        return m_strInstallDir;
    }

    /**
     * Adds a separator if the install directory lacks one. Example: the default "." gives "./etc/"
     * on Unix.
     */
    public static String getEtcDir() {
        String strInstallDir = getInstallDir();
        if (!strInstallDir.endsWith(File.separator)) {
            strInstallDir += File.separator;
        }
        return strInstallDir + "etc" + File.separator;
    }

    /**
     * Runs the script from the etc directory only when it exists and is non-empty: through "cmd
     * /c" on Windows, otherwise through /usr/bin/sh. The result is only logged, so a failing
     * script does not stop startup.
     */
    private void runBatchFile() {
        String batchFile = getEtcDir() + EventMgmtConstants.EVENTMGMT_BAT_FILE;
        File file = new File(batchFile);
        if (file.exists() && (file.length() > 0)) {
            m_objServerLog.log("EventMgmtService", "runBatchFile", "Executing batch file [" +
                    batchFile + "]");
            String strCommand = "cmd /c " + batchFile;
            if (!SGMSUtil.isWindows()) {
                strCommand = "/usr/bin/sh " + batchFile;
            }
            m_objServerLog.log("EventMgmtService", "runBatchFile", "Command: " + strCommand);
            if (SGMSUtil.execShellCommand(strCommand)) {
                m_objServerLog.log("EventMgmtService", "runBatchFile",
                        "Batch file executed successfully");
            } else {
                m_objServerLog.log("EventMgmtService", "runBatchFile",
                        "Batch file executed with errors");
            }
        } else {
            m_objServerLog.log("EventMgmtService", "runBatchFile", "Batch file [" + batchFile +
                    "] does not exist or is empty");
        }
    }
}
