/*
 * Persists and loads the event-management configuration through the row helpers of TableManager:
 * severities, thresholds with their elements, schedules and schedule groups, alerts with their
 * contents and destination schedule mappings, alert types and rule statements. Plain SQL strings
 * are used only for orphan sweeps, log inserts and bulk deletes. getReference creates a single
 * instance lazily once a connection pool is known, and the constructor caches the global alert
 * types that isAlertTypeSupported later reads. Writes to parents with children update or insert
 * the parent row, delete the child rows by key and reinsert them from the passed object; reads
 * fetch parent rows, index them in a Hashtable by a composite string key, and attach the child
 * rows whose key matches. Most methods catch SQLException, log it and report failure as false or
 * an empty Vector, while the two GEM data methods let exceptions reach the caller.
 */
package com.dalvivik.event.manager;

import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertTypeInfoData;
import com.dalvivik.event.model.EventECRuleStmtInfoData;
import com.dalvivik.event.model.ScheduleGroupInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.event.model.SchedulingInfoDataInf;
import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.manager.ManagerInterface;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.EitherOr;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manages the severities & thresholds used for Event Management.
 */
public class EventMgmtManager extends TableManager {
    // Constants
    public static final String SEVERITIES_TABLE = "SEVERITIES";
    /**
     * Table names are never used alone: every access prepends
     * DataBaseConnectionPool.getTablePrefix(), so changing a constant here changes the physical
     * table for every method that uses it.
     */
    public static final String THRESHOLDS_TABLE = "THRESHOLDS";
    public static final String THRESHOLDELEMENTS_TABLE = "THRESHOLDELEMENTS";
    public static final String SCHEDULES_TABLE = "SCHEDULES";
    public static final String SCHEDULEGROUPS_TABLE = "SCHEDULEGROUPS";
    public static final String SCHEDULESMAPPING_TABLE = "SCHEDULESMAPPING";
    public static final String ALERTTYPES_TABLE = "ALERTTYPES";
    public static final String ALERTS_TABLE = "ALERTS";
    public static final String ALERTCONTENTS_TABLE = "ALERTCONTENTS";
    public static final String ALERTDSTSCHEDMAPPINGS_TABLE = "ALERTDSTSCHEDMAPPINGS";
    public static final String ALERTUIDETAILS_TABLE = "ALERT_UI_DETAILS";
    public static final String ALERTUISCREENS_TABLE = "ALERT_UI_SCREENS";
    public static final String USERS_TABLE = "USERS";
    public static final String SGMS_LOGS_TABLE = "LOGS";
    public static final String PARAMS_TABLE = "PARAMS";
    public static final String PARAMS1_TABLE = "PARAMS1";
    public static final String SW_IND_PARAMS4_TABLE = "SW_IND_PARAMS4";
    public static final String MON_TUNNEL_STATUS_TABLE = "MON_TUNNEL_STATUS";
    public static final String MON_EMAILALERTSCHEDULE_TABLE = "MON_EMAILALERTSCHEDULE";
    public static final String VP_ALERT_DATA_TABLE = "VP_ALERT_DATA";
    public static final String SW_IND_ALERT_DATA_TABLE = "SW_IND_ALERT_DATA";
    // Reference to this "singleton".
    private static EventMgmtManager evtMgmtMgr = null;
    // Vector of "global" alert types
    private Vector<AlertTypeInfoData> alertTypes = null;

    /**
     * Default constructor: initializes the manager, assigns a reference to
     * the application log and loads the global alert types.
     */
    protected EventMgmtManager() {
        // init() runs before the log fallback and before the alert type load. The alert type query
        // at the end of this constructor needs the static pool, which getReference assigns before
        // it calls this constructor.
        super();
        init();
        // log is replaced only when init() left it null; if ApplicationLog has no reference
        // either, a debug line is printed and construction continues.
        if (log == null) {
            log = ApplicationLog.getReference();
            if (log == null)
                SGMSUtil.debugOut("EventMgmtManager could not obtain " + "log file reference");
        }

        // alertTypes is loaded once here, with no panel or device filter, and nothing in this
        // class refreshes it, so isAlertTypeSupported answers from the rows present when the
        // singleton was built.
        alertTypes = getAlertTypes();
    }

    /**
     * Returns the single existence of this Object.
     *
     * @param pool
     */
    public static synchronized ManagerInterface getReference(DataBaseConnectionPool pool) {
        // Returns null only when neither the argument nor the stored static pool is set. Once a
        // pool is stored, later calls keep it and ignore the pool they pass, so the first non-null
        // pool stays in use.
        if (pool == null && EventMgmtManager.pool == null) return null;
        if (EventMgmtManager.pool == null) EventMgmtManager.pool = pool;
        // The instance is built by the first call that gets past the pool check; because the
        // method is synchronized, concurrent first calls share one instance rather than each
        // running the constructor.
        if (evtMgmtMgr == null) evtMgmtMgr = new EventMgmtManager();
        return evtMgmtMgr;
    }

    public static synchronized ManagerInterface getReference() {
        // Delegates with the pool's shared reference; it still returns null if that reference is
        // null and no pool was stored earlier.
        return EventMgmtManager.getReference(DataBaseConnectionPool.getReference());
    }

    /**
     * addSeverity - inserts a new severity
     *
     * @param sev
     */
    public boolean addSeverity(SeverityInfoData sev) {
        // Delegates to the two-argument form with no explicit connection.
        return addSeverity(sev, null);
    }

    /**
     * Inserts one SEVERITIES row holding every SeverityInfoData column in column-index order,
     * passing the caller's connection through when one is given. A null sev skips all work and
     * returns false.
     */
    public boolean addSeverity(SeverityInfoData sev, Connection optionalConnection) {
        boolean ret = false;

        if (sev != null) {
            try {
                // cols and vals are filled index by index so that cols[i] names the column whose
                // value is vals[i]; both arrays must keep the same length and order for
                // insertNewRowFields.
                String[] cols = new String[SeverityInfoData.getColumnCount()];
                String[] vals = new String[SeverityInfoData.getColumnCount()];

                for (int i = 0; i < SeverityInfoData.getColumnCount(); i++) {
                    cols[i] = SeverityInfoData.getColumnName(i);
                    vals[i] = sev.getColumnValue(i);
                }

                insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + SEVERITIES_TABLE, optionalConnection);
                // true is set only after insertNewRowFields returns without throwing; an
                // SQLException leaves ret false after logging.
                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "addSeverity", s);
                SGMSUtil.debugOut("EventMgmtManager:addSeverity() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * editSeverity - modifies an existing severity
     *
     * @param sev
     */
    public boolean editSeverity(SeverityInfoData sev) {
        boolean ret = false;

        if (sev != null) {
            try {
                // Rows are matched on the pair severity ID plus domain ID, so only the row in
                // sev's own domain is touched.
                String[] keys = new String[2];
                String[] keyVals = new String[2];
                keys[0] = SeverityInfoData.getColumnName(SeverityInfoData.SEVERITYID);
                keys[1] = SeverityInfoData.getColumnName(SeverityInfoData.DOMAINID);
                keyVals[0] = sev.getColumnValue(SeverityInfoData.SEVERITYID);
                keyVals[1] = sev.getColumnValue(SeverityInfoData.DOMAINID);
                // Every column, key columns included, is written back, so the update also sets the
                // key columns to their current values.
                String[] cols = new String[SeverityInfoData.getColumnCount()];
                String[] vals = new String[SeverityInfoData.getColumnCount()];

                for (int i = 0; i < SeverityInfoData.getColumnCount(); i++) {
                    cols[i] = SeverityInfoData.getColumnName(i);
                    vals[i] = sev.getColumnValue(i);
                }

                updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + SEVERITIES_TABLE);
                // The update count returned by updateColumns is not checked here, so true is
                // returned even when no row matched; replaceAlert is the method that inspects that
                // count.
                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "editSeverity", s);
                SGMSUtil.debugOut("EventMgmtManager:editSeverity() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * deleteSeverity - deletes existing severities
     *
     * @param sevs
     */
    public boolean deleteSeverity(Vector<SeverityInfoData> sevs) {
        // ret starts true here, so a null or empty Vector returns true without touching the
        // database.
        boolean ret = true;

        if (sevs != null && sevs.size() > 0) {
            try {
                // Buckets map each domain ID to the severity IDs in it. For (S1,D1), (S2,D1),
                // (S3,D2) the loop below issues two deletes: IDs [S1,S2] in D1 and [S3] in D2.
                // Hashtable rejects null keys, so a severity without a domain ID throws
                // NullPointerException, which is not caught here.
                Hashtable<String, Vector> buckets = new Hashtable<String, Vector>();
                Vector<String> v = null;

                // Establish buckets based domain ID for purposes of IN clause.
                for (SeverityInfoData sev : sevs) {
                    v = buckets.get(sev.getColumnValue(SeverityInfoData.DOMAINID));

                    if (v == null) v = new Vector<String>();

                    v.addElement(sev.getColumnValue(SeverityInfoData.SEVERITYID));
                    // The put is repeated for a bucket that already exists; it stores the same
                    // Vector again and leaves the map unchanged, so new and existing buckets take
                    // the same path.
                    buckets.put(sev.getColumnValue(SeverityInfoData.DOMAINID), v);
                }

                boolean currentDelOK = false;

                Enumeration domains = buckets.keys();
                String domain = null;

                // Looping through each domain
                while (domains.hasMoreElements()) {
                    domain = (String) domains.nextElement();

                    // Each criteria table pairs the severity ID column with a Vector, used as an
                    // IN list, and the domain column with a String, used as an equality test, the
                    // two value shapes the getSeverities comment describes.
                    Hashtable inClause = new Hashtable();
                    inClause.put(SeverityInfoData.getColumnName(SeverityInfoData.SEVERITYID), buckets.get(domain));
                    inClause.put(SeverityInfoData.getColumnName(SeverityInfoData.DOMAINID), domain);
                    currentDelOK = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + SEVERITIES_TABLE);
                    // Once any domain's delete reports false, ret stays false, but the loop still
                    // runs the deletes for the remaining domains.
                    if (ret)
                        ret = currentDelOK;
                }
            }
            catch (SQLException s) {
                // An exception ends the loop; deletes already run for earlier domains are not
                // undone by this method.
                ret = false;
                log.log("EventMgmtManager", "deleteSeverity", s);
                SGMSUtil.debugOut("EventMgmtManager:deleteSeverity() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * reorderSeverity - updates the display orders of the passed in severities.
     *
     * @param sevs
     */
    public boolean reorderSeverity(Vector<SeverityInfoData> sevs) {
        // Each severity is updated on its own and a failure on one does not stop the rest; the
        // result is true only when every update finished without SQLException. A null or empty
        // Vector returns false.
        boolean ret = false;

        if (sevs != null && sevs.size() > 0) {
            boolean fail = false;
            String[] keys = new String[2];
            String[] keyVals = new String[2];
            keys[0] = SeverityInfoData.getColumnName(SeverityInfoData.SEVERITYID);
            keys[1] = SeverityInfoData.getColumnName(SeverityInfoData.DOMAINID);
            // keys, keyVals, cols and vals are allocated once and their slots are overwritten for
            // each severity, which works because updateColumns runs before the next overwrite.
            keyVals[0] = keyVals[1] = null;

            String[] cols = new String[1];
            String[] vals = new String[1];
            // Only the sequence number column is written, so every other field in the passed
            // objects is ignored; getSeverities orders its results by this same column.
            cols[0] = SeverityInfoData.getColumnName(SeverityInfoData.SEQUENCENO);
            vals[0] = null;

            // Execute update statements.
            for (SeverityInfoData sev : sevs) {
                try {
                    keyVals[0] = sev.getColumnValue(SeverityInfoData.SEVERITYID);
                    keyVals[1] = sev.getColumnValue(SeverityInfoData.DOMAINID);
                    vals[0] = sev.getColumnValue(SeverityInfoData.SEQUENCENO);

                    updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + SEVERITIES_TABLE);
                }
                catch (SQLException s) {
                    log.log("EventMgmtManager", "editSeverity", s);
                    SGMSUtil.debugOut("EventMgmtManager:editSeverity() SQLException occurred: " + s.getMessage());
                    fail = true;
                }
            }

            if (!fail) ret = true;
        }

        return ret;
    }

    /**
     * Returns a Vector<SeverityInfoData> containing the Severities.  If the
     * store parameter is null, no criteria is used for querying, otherwise
     * a Hashtable with KEY/field id and VALUE of Object (Vector for IN clause
     * or String otherwise) is passed for WHERE clause as AND- separated EQUAL
     * or IN clauses.
     *
     * @return Vector
     */
    public Vector<SeverityInfoData> getSeverities() {
        return getSeverities(null);
    }

    /**
     * Both branches order by the sequence number column, so callers receive severities in the
     * order reorderSeverity stores.
     */
    public Vector<SeverityInfoData> getSeverities(Hashtable<String, Object> store) {
        Vector<SeverityInfoData> rets = new Vector<SeverityInfoData>();
        ResultSet rs = null;
        SeverityInfoData sev = null;

        try {
            String[] cols = new String[SeverityInfoData.getColumnCount()];

            for (int i = 0; i < SeverityInfoData.getColumnCount(); i++)
                cols[i] = SeverityInfoData.getColumnName(i);

            Vector<String[]> v = null;

            if (store == null)
                v = getAllRowsOrderedBy(cols,
                        new String[]{SeverityInfoData.getColumnName(SeverityInfoData.SEQUENCENO)},
                        DataBaseConnectionPool.getTablePrefix() + SEVERITIES_TABLE);
            else
                v = getRowsOrderedByInVector(store, cols,
                        new String[]{SeverityInfoData.getColumnName(SeverityInfoData.SEQUENCENO)},
                        DataBaseConnectionPool.getTablePrefix() + SEVERITIES_TABLE, false);

            // Each String[] row follows cols order, so s[i] maps back to column index i. When the
            // query throws, the caught exception leaves rets empty, the same result as an empty
            // table.
            for (String[] s : v) {
                sev = new SeverityInfoData();

                for (int i = 0; i < SeverityInfoData.getColumnCount(); i++)
                    sev.setColumnValue(i, s[i]);

                rets.addElement(sev);
            }
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "getSeverities", s);
            SGMSUtil.debugOut("EventMgmtManager:getSeverities() SQLException occurred: " + s.getMessage());
        }
        finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }

        return rets;
    }

    /**
     * addThreshold - inserts a new Threshold
     *
     * @param th
     */
    public boolean addThreshold(ThresholdInfoData th) {
        return addThreshold(th, null);
    }

    /**
     * Writes the threshold row first and then one THRESHOLDELEMENTS row per element, all on the
     * optional connection. If an element insert throws, rows inserted before it are not removed by
     * this method and false is returned.
     */
    public boolean addThreshold(ThresholdInfoData th, Connection optionalConnection) {
        boolean ret = false;

        if (th != null) {
            try {
                String[] cols = new String[ThresholdInfoData.getColumnCount()];
                String[] vals = new String[ThresholdInfoData.getColumnCount()];

                for (int i = 0; i < ThresholdInfoData.getColumnCount(); i++) {
                    cols[i] = ThresholdInfoData.getColumnName(i);
                    vals[i] = th.getColumnValue(i);
                }

                insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + THRESHOLDS_TABLE, optionalConnection);

                // cols and vals are re-sized for the element table; cols is filled once, while
                // vals is overwritten for each element just before its insert.
                cols = new String[ThresholdElementInfoData.getColumnCount()];
                vals = new String[ThresholdElementInfoData.getColumnCount()];

                for (int i = 0; i < ThresholdElementInfoData.getColumnCount(); i++)
                    cols[i] = ThresholdElementInfoData.getColumnName(i);

                // th.getElements() is iterated directly, so it must not return null; an empty
                // collection inserts the threshold row alone.
                for (ThresholdElementInfoData thelem : th.getElements()) {
                    for (int i = 0; i < ThresholdElementInfoData.getColumnCount(); i++)
                        vals[i] = thelem.getColumnValue(i);

                    insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + THRESHOLDELEMENTS_TABLE, optionalConnection);
                }

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "addThreshold", s);
                SGMSUtil.debugOut("EventMgmtManager:addThreshold() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * editThreshold - modifies an existing Threshold
     *
     * @param th
     */
    public boolean editThreshold(ThresholdInfoData th) {
        boolean ret = false;

        if (th != null) {
            try {
                // Threshold rows are keyed by threshold ID plus domain ID.
                String[] keys = new String[2];
                String[] keyVals = new String[2];
                keys[0] = ThresholdInfoData.getColumnName(ThresholdInfoData.THRESHOLDID);
                keys[1] = ThresholdInfoData.getColumnName(ThresholdInfoData.DOMAINID);
                keyVals[0] = th.getColumnValue(ThresholdInfoData.THRESHOLDID);
                keyVals[1] = th.getColumnValue(ThresholdInfoData.DOMAINID);
                String[] cols = new String[ThresholdInfoData.getColumnCount()];
                String[] vals = new String[ThresholdInfoData.getColumnCount()];

                for (int i = 0; i < ThresholdInfoData.getColumnCount(); i++) {
                    cols[i] = ThresholdInfoData.getColumnName(i);
                    vals[i] = th.getColumnValue(i);
                }

                updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + THRESHOLDS_TABLE);
                // Element rows are removed using the threshold's key column names and values, so
                // the element table is matched on columns with those same names; the full element
                // list from th is then reinserted, replacing the stored elements rather than
                // merging with them.
                deleteRow(keys, keyVals, DataBaseConnectionPool.getTablePrefix() + THRESHOLDELEMENTS_TABLE);

                cols = new String[ThresholdElementInfoData.getColumnCount()];
                vals = new String[ThresholdElementInfoData.getColumnCount()];

                for (int i = 0; i < ThresholdElementInfoData.getColumnCount(); i++)
                    cols[i] = ThresholdElementInfoData.getColumnName(i);

                for (ThresholdElementInfoData thelem : th.getElements()) {
                    for (int i = 0; i < ThresholdElementInfoData.getColumnCount(); i++)
                        vals[i] = thelem.getColumnValue(i);

                    // These inserts pass no explicit connection, unlike addThreshold with its
                    // optional one.
                    insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + THRESHOLDELEMENTS_TABLE);
                }

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "editThreshold", s);
                SGMSUtil.debugOut("EventMgmtManager:editThreshold() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * deleteThreshold - deletes an existing Threshold
     *
     * @param ths
     */
    public boolean deleteThreshold(Vector<ThresholdInfoData> ths) {
        // ret starts true, so null or empty input returns true, as in deleteSeverity.
        boolean ret = true;

        if (ths != null && ths.size() > 0) {
            try {
                Hashtable<String, Vector> buckets = new Hashtable<String, Vector>();
                Vector<String> v = null;

                // Establish buckets based domain ID for purposes of IN clause.
                for (ThresholdInfoData th : ths) {
                    // Thresholds are grouped by domain; for (T1,D1) and (T2,D2) two rounds run,
                    // each deleting that domain's elements first and then its thresholds. A null
                    // domain ID throws NullPointerException from Hashtable.
                    v = buckets.get(th.getColumnValue(ThresholdInfoData.DOMAINID));

                    if (v == null) v = new Vector<String>();

                    v.addElement(th.getColumnValue(ThresholdInfoData.THRESHOLDID));
                    buckets.put(th.getColumnValue(ThresholdInfoData.DOMAINID), v);
                }

                boolean currentDelOK = false;

                Enumeration domains = buckets.keys();
                String domain = null;

                // Looping through each domain
                while (domains.hasMoreElements()) {
                    domain = (String) domains.nextElement();

                    Hashtable inClause = new Hashtable();
                    inClause.put(ThresholdInfoData.getColumnName(ThresholdInfoData.THRESHOLDID), buckets.get(domain));
                    inClause.put(ThresholdInfoData.getColumnName(ThresholdInfoData.DOMAINID), domain);
                    // Elements go before their thresholds, and the threshold delete is skipped
                    // when the element delete reports false, so a threshold row is not removed
                    // while its elements remain.
                    currentDelOK = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + THRESHOLDELEMENTS_TABLE);
                    if (currentDelOK)
                        currentDelOK = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + THRESHOLDS_TABLE);
                    if (ret)
                        ret = currentDelOK;

                    // Clear their threshold id's in the alert contents
                    Hashtable inClause2 = new Hashtable();
                    // The clearing criteria hold only threshold IDs, not the domain, so alert
                    // contents in every domain that reference those IDs get an empty threshold ID.
                    // It runs for each domain even when that domain's deletes reported false, and
                    // its outcome does not affect ret.
                    inClause2.put(ThresholdInfoData.getColumnName(ThresholdInfoData.THRESHOLDID), buckets.get(domain));
                    updateColumnsUsingIn(inClause2,
                            new String[]{AlertContentInfoData.getColumnName(AlertContentInfoData.THRESHOLDID)},
                            new String[]{""},
                            DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE);
                }
            }
            catch (SQLException s) {
                ret = false;
                log.log("EventMgmtManager", "deleteThreshold", s);
                SGMSUtil.debugOut("EventMgmtManager:deleteThreshold() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * Returns a Vector<ThresholdInfoData> containing all the Thresholds.
     *
     * @return Vector
     */
    public Vector<ThresholdInfoData> getThresholds() {
        // The cast picks the Hashtable overload; a bare null would be ambiguous between the Vector
        // and Hashtable versions.
        return getThresholds((Hashtable) null);
    }

    /**
     * Returns a Vector<ThresholdInfoData> containing specific Thresholds.
     *
     * @param v
     */
    public Vector<ThresholdInfoData> getThresholds(Vector<String> v) {
        // Hashtable.put throws NullPointerException on a null value, which is not caught here, so
        // v must be a non-null Vector.
        Hashtable h = new Hashtable();
        h.put(ThresholdInfoData.getColumnName(ThresholdInfoData.THRESHOLDID), v);
        return getThresholds(h);
    }

    /**
     * Get Threholds from database using optional WHERE clause criteria.
     *
     * Also attempts to associate threshold elements with their threshold.
     *
     * @param store
     */
    public Vector<ThresholdInfoData> getThresholds(Hashtable<String, Object> store) {
        // Threshold rows are read first and indexed by "thresholdID-domainID"; element rows are
        // read next and attached to the threshold whose key matches.
        Vector<ThresholdInfoData> rets = new Vector<ThresholdInfoData>();
        ResultSet rs = null;
        ThresholdInfoData threshold = null;
        ThresholdElementInfoData thelem = null;

        try {
            Hashtable<String, ThresholdInfoData> h = new Hashtable<String, ThresholdInfoData>();

            String[] cols = new String[ThresholdInfoData.getColumnCount()];

            for (int i = 0; i < ThresholdInfoData.getColumnCount(); i++)
                cols[i] = ThresholdInfoData.getColumnName(i);

            Vector<String[]> v = null;

            if (store == null)
                v = getAllRows(cols,
                        DataBaseConnectionPool.getTablePrefix() + THRESHOLDS_TABLE);
            else
                v = getRowsOrderedByInVector(store, cols, null,
                        DataBaseConnectionPool.getTablePrefix() + THRESHOLDS_TABLE, false);

            for (String[] s : v) {
                threshold = new ThresholdInfoData();

                for (int i = 0; i < ThresholdInfoData.getColumnCount(); i++)
                    threshold.setColumnValue(i, s[i]);

                rets.addElement(threshold);

                // The key joins ID and domain with a hyphen, so threshold TH1 in domain D1 is
                // stored under "TH1-D1"; the element loop builds the same string from the
                // element's own columns.
                h.put(threshold.getColumnValue(ThresholdInfoData.THRESHOLDID) + "-" + threshold.getColumnValue(ThresholdInfoData.DOMAINID), threshold);
            }

            // Now get threshold elements
            cols = new String[ThresholdElementInfoData.getColumnCount()];

            for (int i = 0; i < ThresholdElementInfoData.getColumnCount(); i++)
                cols[i] = ThresholdElementInfoData.getColumnName(i);

            v = null;
            Vector<String> theIDs = null;

            // Elements are narrowed only when store carries a threshold ID entry, and that entry
            // must be a Vector for the cast. Other criteria, such as a domain, do not narrow the
            // element query; elements of thresholds not loaded are dropped below.
            if (store != null && store.get(ThresholdInfoData.getColumnName(ThresholdInfoData.THRESHOLDID)) != null)
                theIDs = (Vector<String>) store.get(ThresholdInfoData.getColumnName(ThresholdInfoData.THRESHOLDID));

            if (theIDs == null) {
                // Ordering by threshold, domain and sequence number lets each threshold receive
                // its elements in sequence order, since they are added in row order.
                v = getAllRowsOrderedBy(cols,
                        new String[]{ThresholdElementInfoData.getColumnName(ThresholdElementInfoData.THRESHOLDID),
                                ThresholdElementInfoData.getColumnName(ThresholdElementInfoData.DOMAINID),
                                ThresholdElementInfoData.getColumnName(ThresholdElementInfoData.SEQUENCENO)},
                        DataBaseConnectionPool.getTablePrefix() + THRESHOLDELEMENTS_TABLE);
            }
            else {
                Hashtable inClause = new Hashtable();
                inClause.put(ThresholdElementInfoData.getColumnName(ThresholdElementInfoData.THRESHOLDID), theIDs);
                v = getRowsOrderedByInVector(inClause, cols,
                        new String[]{ThresholdElementInfoData.getColumnName(ThresholdElementInfoData.THRESHOLDID),
                                ThresholdElementInfoData.getColumnName(ThresholdElementInfoData.DOMAINID),
                                ThresholdElementInfoData.getColumnName(ThresholdElementInfoData.SEQUENCENO)},
                        DataBaseConnectionPool.getTablePrefix() + THRESHOLDELEMENTS_TABLE, false);
            }

            for (String[] s : v) {
                thelem = new ThresholdElementInfoData();

                for (int i = 0; i < ThresholdElementInfoData.getColumnCount(); i++)
                    thelem.setColumnValue(i, s[i]);

                // Add the current threshold element to its threshold
                ThresholdInfoData th =
                        h.get(thelem.getColumnValue(ThresholdElementInfoData.THRESHOLDID) + "-" + thelem.getColumnValue(ThresholdElementInfoData.DOMAINID));
                // An element whose threshold was not loaded has no entry in h and is discarded.
                if (th != null) th.addElement(thelem);
            }

            // h serves only the matching step and is cleared before return; the thresholds
            // themselves stay referenced from rets.
            h.clear();
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "getThresholds", s);
            SGMSUtil.debugOut("EventMgmtManager:getThresholds() SQLException occurred: " + s.getMessage());
        }
        finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }

        return rets;
    }

    /**
     * addScheduleGroup - inserts a new Schedule Group
     *
     * @param schg
     */
    public boolean addScheduleGroup(ScheduleGroupInfoData schg) {
        return addScheduleGroup(schg, null);
    }

    /**
     * Inserts the group row, then one SCHEDULESMAPPING row per child holding the pair (group ID,
     * schedule ID). The schedule column name comes from ScheduleInfoData, so the mapping table
     * uses that same column name.
     */
    public boolean addScheduleGroup(ScheduleGroupInfoData schg, Connection optionalConnection) {
        boolean ret = false;

        if (schg != null) {
            try {
                String[] cols = new String[ScheduleGroupInfoData.getColumnCount()];
                String[] vals = new String[ScheduleGroupInfoData.getColumnCount()];

                for (int i = 0; i < ScheduleGroupInfoData.getColumnCount(); i++) {
                    cols[i] = ScheduleGroupInfoData.getColumnName(i);
                    vals[i] = schg.getColumnValue(i);
                }

                insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + SCHEDULEGROUPS_TABLE, optionalConnection);

                cols = new String[2];
                cols[0] = ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID);
                cols[1] = ScheduleInfoData.getColumnName(ScheduleInfoData.SCHEDULEID);
                // vals is recreated for each child below, unlike the threshold methods that reuse
                // one array.
                vals = null;

                for (ScheduleInfoData schid : schg.getChildren()) {
                    vals = new String[2];
                    vals[0] = schg.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID);
                    vals[1] = schid.getColumnValue(ScheduleInfoData.SCHEDULEID);

                    insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE, optionalConnection);
                }

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "addScheduleGroup", s);
                SGMSUtil.debugOut("EventMgmtManager:addScheduleGroup() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * editScheduleGroup - modifies an existing Schedule Group
     *
     * @param schg
     */
    public boolean editScheduleGroup(ScheduleGroupInfoData schg) {
        boolean ret = false;

        if (schg != null) {
            try {
                // Groups are keyed by group ID alone; no domain column is part of the key.
                String[] keys = new String[1];
                String[] keyVals = new String[1];
                keys[0] = ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID);
                keyVals[0] = schg.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID);

                String[] cols = new String[ScheduleGroupInfoData.getColumnCount()];
                String[] vals = new String[ScheduleGroupInfoData.getColumnCount()];

                for (int i = 0; i < ScheduleGroupInfoData.getColumnCount(); i++) {
                    cols[i] = ScheduleGroupInfoData.getColumnName(i);
                    vals[i] = schg.getColumnValue(i);
                }

                updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + SCHEDULEGROUPS_TABLE);
                // All mapping rows of the group are deleted and rebuilt from schg.getChildren(),
                // so the stored membership becomes exactly the passed children; an empty child
                // list leaves the group with no mappings.
                deleteRow(keys, keyVals, DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE);

                cols = new String[2];
                cols[0] = ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID);
                cols[1] = ScheduleInfoData.getColumnName(ScheduleInfoData.SCHEDULEID);
                vals = null;

                for (ScheduleInfoData schid : schg.getChildren()) {
                    vals = new String[2];
                    vals[0] = schg.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID);
                    vals[1] = schid.getColumnValue(ScheduleInfoData.SCHEDULEID);

                    insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE);
                }

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "editScheduleGroup", s);
                SGMSUtil.debugOut("EventMgmtManager:editScheduleGroup() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * deleteScheduleGroup - deletes existing Schedule Groups
     *
     * @param schgs
     */
    public boolean deleteScheduleGroup(Vector<ScheduleGroupInfoData> schgs) {
        // ret starts false, so null or empty input reports false, unlike deleteSeverity and
        // deleteThreshold.
        boolean ret = false;

        if (schgs != null && schgs.size() > 0) {
            try {
                Vector<String> s = new Vector<String>();

                // Establish bucket for purposes of IN clause.
                for (ScheduleGroupInfoData schg : schgs) {
                    s.addElement(schg.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID));
                }

                Hashtable inClause = new Hashtable();
                inClause.put(ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID), s);

                // Mapping rows go first, and the group rows are deleted only when that delete
                // reports true.
                ret = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE);
                if (ret)
                    ret = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + SCHEDULEGROUPS_TABLE);

                // Clear their schedule id's in the destination scheduling mappings
                inClause.clear();
                // The same ID Vector is matched against the destination mappings' schedule column,
                // which deleteSchedule also clears for schedule IDs, so that column can hold group
                // IDs as well. The clearing runs whatever ret is, and its outcome is not part of
                // the result.
                inClause.put(AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.SCHEDULE), s);

                updateColumnsUsingIn(inClause,
                        new String[]{AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.SCHEDULE)},
                        new String[]{""},
                        DataBaseConnectionPool.getTablePrefix() + ALERTDSTSCHEDMAPPINGS_TABLE);
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "deleteScheduleGroup", s);
                SGMSUtil.debugOut("EventMgmtManager:deleteScheduleGroup() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * Gets a specific Schedule Group.
     *
     * @param schgroupID
     */
    public Vector<ScheduleGroupInfoData> getScheduleGroup(String schgroupID) {
        Vector<String> v = new Vector<String>();
        v.addElement(schgroupID);
        return getScheduleGroups(v);
    }

    /**
     * Returns a Vector<ScheduleGroupInfoData> containing all the Schedule
     * Groups.
     *
     * @return Vector
     */
    public Vector<ScheduleGroupInfoData> getScheduleGroups() {
        return getScheduleGroups((Hashtable) null);
    }

    /**
     * Returns a Vector<ScheduleGroupInfoData> containing specific Schedule
     * Groups.
     *
     * @param v
     */
    public Vector<ScheduleGroupInfoData> getScheduleGroups(Vector<String> v) {
        Hashtable h = new Hashtable();
        h.put(ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID), v);
        return getScheduleGroups(h);
    }

    /**
     * Get Schedule Groups from database using optional WHERE clause criteria.
     *
     * Also attempts to associate schedules with their schedule group.
     *
     * @param store
     */
    public Vector<ScheduleGroupInfoData> getScheduleGroups(Hashtable<String, Object> store) {
        // Works like getThresholds: group rows are indexed by group ID, then mapping rows are read
        // and attached to their group as children.
        Vector<ScheduleGroupInfoData> rets = new Vector<ScheduleGroupInfoData>();
        ResultSet rs = null;
        ScheduleGroupInfoData schgd = null;
        ScheduleInfoData schd = null;

        try {
            Hashtable<String, ScheduleGroupInfoData> h = new Hashtable<String, ScheduleGroupInfoData>();

            String[] cols = new String[ScheduleGroupInfoData.getColumnCount()];

            for (int i = 0; i < ScheduleGroupInfoData.getColumnCount(); i++)
                cols[i] = ScheduleGroupInfoData.getColumnName(i);

            Vector<String[]> v = null;

            if (store == null)
                v = getAllRows(cols,
                        DataBaseConnectionPool.getTablePrefix() + SCHEDULEGROUPS_TABLE);
            else
                v = getRowsOrderedByInVector(store, cols, null,
                        DataBaseConnectionPool.getTablePrefix() + SCHEDULEGROUPS_TABLE, false);

            for (String[] s : v) {
                schgd = new ScheduleGroupInfoData();

                for (int i = 0; i < ScheduleGroupInfoData.getColumnCount(); i++)
                    schgd.setColumnValue(i, s[i]);

                rets.addElement(schgd);

                h.put(schgd.getColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID), schgd);
            }

            // Now get schedule groups mappings
            cols = new String[2];
            cols[0] = ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID);
            cols[1] = ScheduleInfoData.getColumnName(ScheduleInfoData.SCHEDULEID);

            v = null;
            Vector<String> sgIDs = null;

            if (store != null && store.get(ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID)) != null)
                sgIDs = (Vector<String>) store.get(ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID));

            if (sgIDs == null) {
                v = getAllRowsOrderedBy(cols,
                        new String[]{ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID)},
                        DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE);
            }
            else {
                Hashtable inClause = new Hashtable();
                inClause.put(ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID), sgIDs);
                v = getRowsOrderedByInVector(inClause, cols,
                        new String[]{ScheduleGroupInfoData.getColumnName(ScheduleGroupInfoData.SCHEDULEGROUPID)},
                        DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE, false);
            }

            // Each mapping row is (group ID, schedule ID) in cols order. The child built here
            // carries only its schedule ID, not the schedule's other columns; getSchedulingInfo
            // fills those in.
            for (String[] s : v) {
                schd = new ScheduleInfoData();
                schd.setColumnValue(ScheduleInfoData.SCHEDULEID, s[1]);

                // Add the current schedule to its group
                schgd = h.get(s[0]);
                // Mapping rows whose group was not loaded, or whose group row no longer exists,
                // find no entry in h and are skipped.
                if (schgd != null) schgd.addChild(schd);
            }

            h.clear();
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "getScheduleGroups", s);
            SGMSUtil.debugOut("EventMgmtManager:getScheduleGroups() SQLException occurred: " + s.getMessage());
        }
        finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }

        return rets;
    }

    /**
     * addSchedule - inserts a new Schedule
     *
     * @param sd
     */
    public boolean addSchedule(ScheduleInfoData sd) {
        return addSchedule(sd, null);
    }

    /**
     * Only the schedule row is written; group membership is stored by the schedule group methods.
     */
    public boolean addSchedule(ScheduleInfoData sd, Connection optionalConnection) {
        boolean ret = false;

        if (sd != null) {
            try {
                String[] cols = new String[ScheduleInfoData.getColumnCount()];
                String[] vals = new String[ScheduleInfoData.getColumnCount()];

                for (int i = 0; i < ScheduleInfoData.getColumnCount(); i++) {
                    cols[i] = ScheduleInfoData.getColumnName(i);
                    vals[i] = sd.getColumnValue(i);
                }

                insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + SCHEDULES_TABLE, optionalConnection);

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "addSchedule", s);
                SGMSUtil.debugOut("EventMgmtManager:addSchedule() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * editSchedule - modifies an existing Schedule
     *
     * @param sd
     */
    public boolean editSchedule(ScheduleInfoData sd) {
        boolean ret = false;

        if (sd != null) {
            try {
                // Schedules are keyed by schedule ID alone.
                String[] keys = new String[1];
                String[] keyVals = new String[1];
                keys[0] = ScheduleInfoData.getColumnName(ScheduleInfoData.SCHEDULEID);
                keyVals[0] = sd.getColumnValue(ScheduleInfoData.SCHEDULEID);
                String[] cols = new String[ScheduleInfoData.getColumnCount()];
                String[] vals = new String[ScheduleInfoData.getColumnCount()];

                for (int i = 0; i < ScheduleInfoData.getColumnCount(); i++) {
                    cols[i] = ScheduleInfoData.getColumnName(i);
                    vals[i] = sd.getColumnValue(i);
                }

                updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + SCHEDULES_TABLE);

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "editSchedule", s);
                SGMSUtil.debugOut("EventMgmtManager:editSchedule() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * processDisableRuleStmt - sets the disabled flag of existing Rule
     * Statements
     *
     * @param stmts
     * @param flag
     */
    public boolean processDisableRuleStmt(Vector<EventECRuleStmtInfoData> stmts, String flag) {
        // Every statement gets the same flag in one update, and UPDFLAG is set to "1" alongside
        // it; the table name comes from EventMgmtSvcManager. Null or empty input returns false.
        boolean ret = false;

        if (stmts != null && stmts.size() > 0) {
            try {
                Vector<String> s = new Vector<String>();

                // Establish bucket for purposes of IN clause.
                for (EventECRuleStmtInfoData stmt : stmts) {
                    s.addElement(stmt.getColumnValue(EventECRuleStmtInfoData.STMTID));
                }

                Hashtable inClause = new Hashtable();
                inClause.put(EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.STMTID), s);

                updateColumnsUsingIn(inClause,
                        new String[]{EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.DISABLED),
                                EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.UPDFLAG)},
                        new String[]{flag, "1"},
                        DataBaseConnectionPool.getTablePrefix() + EventMgmtSvcManager.EC_RULE_STMTS_TABLE);

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "processDisableRuleStmt", s);
                SGMSUtil.debugOut("EventMgmtManager:processDisableRuleStmt() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * deleteSchedule - deletes existing Schedules
     *
     * @param schs
     */
    public boolean deleteSchedule(Vector<ScheduleInfoData> schs) {
        // ret starts false, so null or empty input reports false.
        boolean ret = false;

        if (schs != null && schs.size() > 0) {
            try {
                Vector<String> s = new Vector<String>();

                // Establish bucket for purposes of IN clause.
                for (ScheduleInfoData sch : schs) {
                    s.addElement(sch.getColumnValue(ScheduleInfoData.SCHEDULEID));
                }

                Hashtable inClause = new Hashtable();
                inClause.put(ScheduleInfoData.getColumnName(ScheduleInfoData.SCHEDULEID), s);

                // The order is the reverse of deleteScheduleGroup: schedule rows go first, then
                // the mappings that point at them, and the mapping delete is skipped when the
                // first delete reports false.
                ret = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + SCHEDULES_TABLE);
                if (ret)
                    ret = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE);

                // Clear their schedule id's in the destination scheduling mappings
                inClause.clear();
                inClause.put(AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.SCHEDULE), s);

                updateColumnsUsingIn(inClause,
                        new String[]{AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.SCHEDULE)},
                        new String[]{""},
                        DataBaseConnectionPool.getTablePrefix() + ALERTDSTSCHEDMAPPINGS_TABLE);
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "deleteSchedule", s);
                SGMSUtil.debugOut("EventMgmtManager:deleteSchedule() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * Gets a specific Schedule.
     *
     * @param scheduleID
     */
    public Vector<ScheduleInfoData> getSchedule(String scheduleID) {
        Vector<String> v = new Vector<String>();
        v.addElement(scheduleID);
        return getSchedules(v);
    }

    /**
     * Returns a Vector<ScheduleInfoData> containing all the Schedules.
     *
     * @return Vector
     */
    public Vector<ScheduleInfoData> getSchedules() {
        return getSchedules((Hashtable) null, null);
    }

    /**
     * Returns a Vector<ScheduleInfoData> containing all the Schedules using the provided database connection.
     *
     * @return Vector
     */
    public Vector<ScheduleInfoData> getSchedules(Connection optionalConnection) {
        return getSchedules((Hashtable) null, optionalConnection);
    }

    /**
     * Returns a Vector<ScheduleInfoData> containing specific Schedules.
     *
     * @param v
     */
    public Vector<ScheduleInfoData> getSchedules(Vector<String> v) {
        Hashtable h = new Hashtable();
        h.put(ScheduleInfoData.getColumnName(ScheduleInfoData.SCHEDULEID), v);
        return getSchedules(h, null);
    }

    /**
     * Get Schedules from database using optional WHERE clause criteria.
     *
     * @param store
     */
    public Vector<ScheduleInfoData> getSchedules(Hashtable<String, Object> store) {
        return getSchedules(store, null);
    }

    /**
     * Get Schedules from database using optional WHERE clause criteria using provided database connection.
     *
     * @param store
     */
    public Vector<ScheduleInfoData> getSchedules(Hashtable<String, Object> store, Connection optionalConnection) {
        // The optional connection is passed to both row helpers, so the read can run on a
        // connection the caller already holds.
        Vector<ScheduleInfoData> rets = new Vector<ScheduleInfoData>();
        ResultSet rs = null;
        ScheduleInfoData schd = null;

        try {
            String[] cols = new String[ScheduleInfoData.getColumnCount()];

            for (int i = 0; i < ScheduleInfoData.getColumnCount(); i++)
                cols[i] = ScheduleInfoData.getColumnName(i);

            Vector<String[]> v = null;

            if (store == null)
                v = getAllRows(cols,
                        DataBaseConnectionPool.getTablePrefix() + SCHEDULES_TABLE, optionalConnection);
            else
                v = getRowsOrderedByInVector(store, cols, null,
                        DataBaseConnectionPool.getTablePrefix() + SCHEDULES_TABLE, false, optionalConnection);

            for (String[] s : v) {
                schd = new ScheduleInfoData();

                for (int i = 0; i < ScheduleInfoData.getColumnCount(); i++)
                    schd.setColumnValue(i, s[i]);

                rets.addElement(schd);
            }
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "getSchedules", s);
            SGMSUtil.debugOut("EventMgmtManager:getSchedules() SQLException occurred: " + s.getMessage());
        }
        finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }

        return rets;
    }

    /**
     * Returns a Vector<SchedulingInfoDataInf> containing specific scheduling information.
     *
     * @param id
     */
    public Vector<SchedulingInfoDataInf> getSchedulingInfo(String id) {
        Vector<String> v = null;

        // A null or empty id returns null rather than an empty Vector, whereas the no-argument
        // overload returns everything.
        if (id != null && id.length() > 0) {
            v = new Vector<String>();
            v.addElement(id);
        }

        return (v == null) ? null : getSchedulingInfo(v);
    }

    /**
     * Returns a Vector<SchedulingInfoDataInf> for ALL the scheduling information.
     *
     * @return Vector
     */
    public Vector<SchedulingInfoDataInf> getSchedulingInfo() {
        // The cast picks the Vector overload, where a null Vector means all scheduling
        // information.
        return getSchedulingInfo((Vector) null);
    }

    /**
     * Returns a Vector<SchedulingInfoDataInf> containing specific scheduling information.
     *
     * The passed in Vector may selectively contain schedule and/or schedule
     * group ID's.  Individual schedules in the passed in Vector will be
     * populated with their actual values from the DB.  Schedules in the
     * Vector, if any, will be returned in SchedulingInfoDataInf objects
     * containing ScheduleInfoData objects, while scheduling information for
     * Schedule Groups, if any, will be returned in SchedulingInfoDataInf
     * objects containing ScheduleGroupInfoData objects.
     *
     * If passed in Vector is null, then all the scheduling information is
     * returned.
     *
     * @param v
     */
    public Vector<SchedulingInfoDataInf> getSchedulingInfo(Vector<String> v) {
        // The result holds ScheduleInfoData objects first and ScheduleGroupInfoData objects after
        // them, both typed as SchedulingInfoDataInf.
        Vector<SchedulingInfoDataInf> rets = new Vector<SchedulingInfoDataInf>();
        Vector<String> schs = new Vector<String>();
        Vector<String> schgs = new Vector<String>();

        if (v != null) {
            for (String id : v) {
                // IDs are sorted by prefix; an ID matching neither prefix is ignored, and a null
                // ID throws NullPointerException.
                if (id.startsWith(ScheduleInfoData.SCHEDULEID_PREFIX)) {
                    schs.addElement(id);
                }
                else if (id.startsWith(ScheduleGroupInfoData.SCHEDULEGROUPID_PREFIX)) {
                    schgs.addElement(id);
                }
            }
        }

        Vector<ScheduleGroupInfoData> vschgs = null;

        // Get all the scheduling information from the DB, or get relevant ids.
        if (v == null) {
            // A null v loads every group; a non-null v with no group IDs leaves vschgs null, so no
            // groups are returned.
            vschgs = getScheduleGroups();
        }
        else if (schgs.size() > 0) {
            vschgs = getScheduleGroups(schgs);
        }

        // If passed in vector is not null, then additional schedules are
        // considered in the group which were not originally requested in
        // the call.
        if (vschgs != null && v != null) {
            // Member schedule IDs of the requested groups are added to schs without duplicates, so
            // one query fetches both the requested and the member schedules; for v = [G1] where G1
            // has members S1 and S2, schs becomes [S1, S2].
            for (ScheduleGroupInfoData schg : vschgs) {
                for (ScheduleInfoData sch : schg.getChildren()) {
                    if (!schs.contains(sch.getID()))
                        schs.addElement(sch.getID());
                }
            }
        }

        Vector<ScheduleInfoData> vschs = null;

        // Get all the scheduling information from the DB, or get relevant ids.
        if (v == null) {
            // With v null every schedule is loaded, member schedules included, so the merge above
            // was skipped.
            vschs = getSchedules();
        }
        else if (schs.size() > 0) {
            vschs = getSchedules(schs);
        }

        // Add non-null schedules to results (includes the group's schedules).
        if (vschs != null) {
            // Because member schedules were added to schs, they also appear in the result as
            // standalone schedules.
            for (ScheduleInfoData sch : vschs) {
                rets.addElement(sch);
            }
        }

        SchedulingInfoDataInf schinf = null;

        // If groups' schedules are to be associated with schedules, then do so
        if (vschgs != null) {
            for (ScheduleGroupInfoData schg : vschgs) {
                rets.addElement(schg);

                for (ScheduleInfoData sch : schg.getChildren()) {
                    schinf = null;

                    // Each child of a group is matched by ID against what is already in rets, one
                    // linear scan per child; the instanceof check below ignores a match that is a
                    // group.
                    for (SchedulingInfoDataInf trets : rets) {
                        if (sch.getID().equals(trets.getID())) {
                            schinf = trets;
                            break;
                        }
                    }

                    if (schinf != null && schinf instanceof ScheduleInfoData) {
                        // The child, which held only its ID from getScheduleGroups, receives the
                        // loaded schedule's full column values; a member whose schedule row no
                        // longer exists keeps only its ID.
                        sch.setColumnValues(((ScheduleInfoData) schinf).getColumnValues());
                    }
                }
            }
        }

        return rets;
    }

    /**
     * removeOrphanedSchedules - removes orphaned schedule mappings.
     */
    public boolean removeOrphanedSchedules() {
        // Two sweeps of SCHEDULESMAPPING run in order: rows whose schedule no longer exists, then
        // rows whose group no longer exists. The column names are written literally in the SQL
        // rather than taken from the InfoData classes.
        boolean ret = false;

        try {
            StringBuffer sb = new StringBuffer("DELETE FROM " +
                    DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE + " ");
            sb.append("WHERE scheduleID NOT IN (SELECT DISTINCT scheduleID FROM " +
                    DataBaseConnectionPool.getTablePrefix() + SCHEDULES_TABLE + ")");
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedSchedules: QUERY (1): " + sb.toString(), 2);
            executeUpdate(sb.toString());

            sb = new StringBuffer("DELETE FROM " +
                    DataBaseConnectionPool.getTablePrefix() + SCHEDULESMAPPING_TABLE + " ");
            sb.append("WHERE scheduleGroupID NOT IN (SELECT DISTINCT scheduleGroupID FROM " +
                    DataBaseConnectionPool.getTablePrefix() + SCHEDULEGROUPS_TABLE + ")");
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedSchedules: QUERY (2): " + sb.toString(), 2);
            executeUpdate(sb.toString());

            ret = true;
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "removeOrphanedSchedules", s);
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedSchedules() SQLException occurred: " + s.getMessage());
        }

        return ret;
    }

    /**
     * addAlert - inserts a new Alert
     *
     * @param a
     */
    public boolean addAlert(AlertInfoData a) {
        return addAlert(a, null);
    }

    /**
     * Inserts the ALERTS row, then rewrites the alert's contents and destination mappings, all on
     * the optional connection. A null a returns false.
     */
    public boolean addAlert(AlertInfoData a, Connection optionalConnection) {
        boolean ret = false;

        if (a != null) {
            try {
                int n = 0;

                // Three slots beyond the InfoData columns hold policy_id, id (the node) and panel,
                // which AlertInfoData keeps outside its column list; n tracks the next free slot,
                // so the InfoData columns start at offset 3.
                String[] cols = new String[AlertInfoData.getColumnCount() + 3];
                String[] vals = new String[AlertInfoData.getColumnCount() + 3];

                // policy_id field required of ALERTS table
                cols[n] = "policy_id";
                // A fresh policy ID is generated through uniqueID against the ALERTS table on
                // every insert; it is not taken from a and is not stored back into it.
                vals[n++] = uniqueID(new String(DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE),
                        "POLICY_ID", "AL");

                // node id and panel fields required of ALERTS table
                cols[n] = "id";
                vals[n++] = a.getNodeID();

                cols[n] = "panel";
                vals[n++] = a.getPanel();

                for (int i = 0; i < AlertInfoData.getColumnCount(); i++) {
                    cols[n] = AlertInfoData.getColumnName(i);
                    vals[n++] = a.getColumnValue(i);
                }

                insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE, optionalConnection);

                // These content columns are left out of the content rows written here, so the
                // inserted rows carry none of those values from the passed object; editAlert and
                // replaceAlert use the same list.
                int[] excludedCols = {AlertContentInfoData.LASTFETCHEDVALUE,
                        AlertContentInfoData.LASTREPORTEDSEVERITY,
                        AlertContentInfoData.LAST_SHORT_DESCRIPTION,
                        AlertContentInfoData.LAST_LONG_DESCRIPTION,
                        AlertContentInfoData.LAST_DESCRIBING_SEVERITY,
                        AlertContentInfoData.LASTREPORTEDTIME};

                // The single & evaluates both calls, so destination mappings are rewritten even
                // when the contents update failed; the result is true only when both succeed.
                ret = updateContents(a, excludedCols, optionalConnection) & updateDstScheds(a, optionalConnection);
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "addAlert", s);
                SGMSUtil.debugOut("EventMgmtManager:addAlert() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * editAlert - modifies an existing Alert
     *
     * @param a
     */
    public boolean editAlert(AlertInfoData a) {
        boolean ret = false;

        if (a != null) {
            try {
                // Alert rows are matched on node ID, panel and alert ID; policy_id, id and panel
                // are not in cols, so they are not updated.
                String[] keys = new String[3];
                String[] keyVals = new String[3];
                keys[0] = "id";
                keys[1] = "panel";
                keys[2] = AlertInfoData.getColumnName(AlertInfoData.ALERTID);
                keyVals[0] = a.getNodeID();
                keyVals[1] = a.getPanel();
                keyVals[2] = a.getColumnValue(AlertInfoData.ALERTID);
                String[] cols = new String[AlertInfoData.getColumnCount()];
                String[] vals = new String[AlertInfoData.getColumnCount()];

                for (int i = 0; i < AlertInfoData.getColumnCount(); i++) {
                    cols[i] = AlertInfoData.getColumnName(i);
                    vals[i] = a.getColumnValue(i);
                }

                updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE);

                int[] excludedCols = {AlertContentInfoData.LASTFETCHEDVALUE,
                        AlertContentInfoData.LASTREPORTEDSEVERITY,
                        AlertContentInfoData.LAST_SHORT_DESCRIPTION,
                        AlertContentInfoData.LAST_LONG_DESCRIPTION,
                        AlertContentInfoData.LAST_DESCRIBING_SEVERITY,
                        AlertContentInfoData.LASTREPORTEDTIME};

                // Unlike addAlert, these calls pass no connection.
                ret = updateContents(a, excludedCols) & updateDstScheds(a);
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "editAlert", s);
                SGMSUtil.debugOut("EventMgmtManager:editAlert() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * replaceAlert - updates an existing Alert with new alert information,
     * adding the alert if no existing row was updated.
     *
     * @param a1 the alert info object identifying the existing alert row
     * @param a2 the alert info object containing the new alert information
     */
    public boolean replaceAlert(AlertInfoData a1, AlertInfoData a2) {
        // a1 locates the row and a2 supplies the new values; the update does not change id or
        // panel, so a2's node and panel matter only when the fallback insert runs.
        boolean ret = false;

        if (a1 != null && a2 != null) {
            try {
                String[] keys = new String[3];
                String[] keyVals = new String[3];
                keys[0] = "id";
                keys[1] = "panel";
                keys[2] = AlertInfoData.getColumnName(AlertInfoData.ALERTID);
                keyVals[0] = a1.getNodeID();
                keyVals[1] = a1.getPanel();
                keyVals[2] = a1.getColumnValue(AlertInfoData.ALERTID);
                String[] cols = new String[AlertInfoData.getColumnCount()];
                String[] vals = new String[AlertInfoData.getColumnCount()];

                for (int i = 0; i < AlertInfoData.getColumnCount(); i++) {
                    cols[i] = AlertInfoData.getColumnName(i);
                    vals[i] = a2.getColumnValue(i);
                }

                // If the update fails, then add the alert row.
                if (updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE) == 0 &&
                        !addAlert(a2))
                    return false;

                // Reached when the update touched at least one row, or when it matched none and
                // addAlert(a2) succeeded; in that second case addAlert has already written a2's
                // contents and mappings, and they are deleted and written again below. If addAlert
                // fails, the method returns false at once.
                int[] excludedCols = {AlertContentInfoData.LASTFETCHEDVALUE,
                        AlertContentInfoData.LASTREPORTEDSEVERITY,
                        AlertContentInfoData.LAST_SHORT_DESCRIPTION,
                        AlertContentInfoData.LAST_LONG_DESCRIPTION,
                        AlertContentInfoData.LAST_DESCRIBING_SEVERITY,
                        AlertContentInfoData.LASTREPORTEDTIME};

                ret = updateContents(a2, excludedCols) & updateDstScheds(a2);
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "replaceAlert", s);
                SGMSUtil.debugOut("EventMgmtManager:replaceAlert() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * deleteAlert - deletes existing Alerts
     *
     * @param a
     */
    public boolean deleteAlert(AlertInfoData a) {
        // Deletes the single alert using its own node and panel; a null a throws
        // NullPointerException before anything runs.
        Vector<AlertInfoData> v = new Vector<AlertInfoData>();
        v.addElement(a);
        return deleteAlert(a.getNodeID(), a.getPanel(), v);
    }

    /**
     * deleteAlert - deletes existing Alerts using a vector of alerts
     *
     * Also, removes the orphaned contents records.
     *
     * @param nodeID
     * @param panel
     * @param alerts
     */
    public boolean deleteAlert(String nodeID, String panel, Vector<AlertInfoData> alerts) {
        // The delete is limited to one node and panel, so the same alert IDs in other nodes' or
        // panels' rows are untouched; the node and panel held by the passed alerts are not
        // consulted.
        boolean ret = false;

        if (alerts != null && alerts.size() > 0) {
            try {
                Hashtable inClause = new Hashtable();
                Vector<String> s = new Vector<String>();

                // Establish bucket for purposes of IN clause.
                for (AlertInfoData a : alerts) {
                    s.addElement(a.getColumnValue(AlertInfoData.ALERTID));
                }

                // The IN list of alert IDs is combined with equality tests on id and panel. A null
                // nodeID or panel makes Hashtable.put throw NullPointerException, which is not
                // caught, since only SQLException is.
                inClause.put(AlertInfoData.getColumnName(AlertInfoData.ALERTID), s);
                inClause.put("id", nodeID);
                inClause.put("panel", panel);

                ret = deleteUsingIn(inClause, DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE);

                if (ret) {
                    // Cleanup runs only after a reported success and sweeps orphans across whole
                    // tables, not just this alert's rows; the sweeps' results are not checked.
                    removeOrphanedContents();
                    removeOrphanedAlertDstScheds();
                }
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "deleteAlert", s);
                SGMSUtil.debugOut("EventMgmtManager:deleteAlert() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * updateContents - deletes the existing contents and saves the passed in
     * ones.
     *
     * @param a
     */
    public boolean updateContents(AlertInfoData a) {
        return updateContents(a, (Connection) null);
    }

    /**
     * updateContents - deletes the existing contents and saves the passed in
     * ones using the specified database connection.
     *
     * @param a
     * @param optionalConnection
     */
    public boolean updateContents(AlertInfoData a, Connection optionalConnection) {
        // {-1} is an exclusion list with no valid index: -1 is not counted and never equals a
        // column index, so every content column is written.
        int[] defCols = {-1};
        return updateContents(a, defCols, optionalConnection);
    }

    /**
     * updateContents - deletes the existing contents and saves the passed in
     * ones.
     *
     * @param a
     * @param excludedCols
     */
    public boolean updateContents(AlertInfoData a, int[] excludedCols) {
        return updateContents(a, excludedCols, null);
    }

    /**
     * updateContents - deletes the existing contents and saves the passed in
     * ones using the specified database connection.
     *
     * @param a
     * @param excludedCols
     */
    public boolean updateContents(AlertInfoData a, int[] excludedCols, Connection optionalConnection) {
        // Delete then insert: the content rows for the alert ID and node ID are removed, then one
        // row per entry of a.getContents() is inserted with the kept columns plus id.
        boolean ret = false;

        if (a != null) {
            try {
                // First, delete any existing contents for this alert.
                deleteRow(new String[]{AlertInfoData.getColumnName(AlertInfoData.ALERTID), "id"},
                        new String[]{a.getColumnValue(AlertInfoData.ALERTID), a.getNodeID()},
                        DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE,
                        optionalConnection);

                int n = 0;

                // Determine number of excluded table columns.
                for (int i : excludedCols) {
                    // Only indices from 0 to columnCount-1 are counted, so an out-of-range entry
                    // such as -1 neither shrinks the arrays nor matches a column below.
                    if (i > -1 && i < AlertContentInfoData.getColumnCount())
                        ++n;
                }

                String[] extraCols = {"id"};

                // Array size is the kept columns plus the extra id column; with 10 content columns
                // and six in-range exclusions the arrays hold 5 slots, the four kept names and
                // then id.
                String[] cols = new String[AlertContentInfoData.getColumnCount() - n + extraCols.length];
                String[] vals = new String[AlertContentInfoData.getColumnCount() - n + extraCols.length];

                n = 0;
                for (int i = 0; i < AlertContentInfoData.getColumnCount(); i++) {
                    boolean includeCol = true;

                    // If current table column is in the excluded columns list,
                    // then skip the column.
                    for (int j : excludedCols) {
                        if (i == j) {
                            includeCol = false;
                            break;
                        }
                    }

                    if (includeCol) {
                        cols[n++] = AlertContentInfoData.getColumnName(i);
                    }
                }

                // Account for the extra columns
                for (int i = 0; i < extraCols.length; i++)
                    cols[n++] = extraCols[i];

                // vals is reused for each content; every slot is reassigned before each insert
                // because the kept values and id fill it completely.
                for (AlertContentInfoData ac : a.getContents()) {
                    n = 0;

                    for (int i = 0; i < AlertContentInfoData.getColumnCount(); i++) {
                        boolean includeCol = true;

                        // If current table column is in the excluded columns
                        // list, then skip the column.
                        for (int j : excludedCols) {
                            if (i == j) {
                                includeCol = false;
                                break;
                            }
                        }

                        if (includeCol) {
                            vals[n++] = ac.getColumnValue(i);
                        }
                    }

                    // extraCols has exactly one entry, so this always appends the alert's node ID
                    // as the id value, matching the id name appended to cols.
                    if (extraCols.length > 0) {
                        vals[n++] = a.getNodeID();
                    }

                    insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE, optionalConnection);
                }

                ret = true;
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "updateContents", s);
                SGMSUtil.debugOut("EventMgmtManager:updateContents() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * removeOrphanedContents - removes orphaned contents records.
     */
    public boolean removeOrphanedContents() {
        // Sweeps content rows whose alertID matches no ALERTS row; because only alert IDs are
        // compared, a content row stays as long as its alert ID exists for any node.
        boolean ret = false;

        try {
            StringBuffer sb = new StringBuffer("DELETE FROM " +
                    DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE + " ");
            sb.append("WHERE alertID NOT IN (SELECT DISTINCT alertID FROM " +
                    DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE + ")");
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedContents: QUERY: " + sb.toString(), 2);
            executeUpdate(sb.toString());

            ret = true;
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "removeOrphanedContents", s);
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedContents() SQLException occurred: " + s.getMessage());
        }

        return ret;
    }

    /**
     * updateDstScheds - deletes the existing destination scheduling mappings
     * and saves the passed in ones.
     *
     * @param a
     */
    public boolean updateDstScheds(AlertInfoData a) {
        return updateDstScheds(a, (Connection) null);
    }

    /**
     * updateDstScheds - deletes the existing destination scheduling mappings
     * and saves the passed in ones using the specified database connection.
     *
     * @param a
     * @param optionalConnection
     */
    public boolean updateDstScheds(AlertInfoData a, Connection optionalConnection) {
        // mkEither wraps the alert as the either side, which updateDstScheds treats as an alert
        // rather than a rule statement.
        int[] defCols = {-1};
        return updateDstScheds(EitherOr.mkEither(a), defCols, optionalConnection);
    }

    /**
     * updateDstScheds - deletes the existing destination scheduling mappings
     * and saves the passed in ones.
     *
     * @param a
     * @param excludedCols
     */
    public boolean updateDstScheds(AlertInfoData a, int[] excludedCols) {
        return updateDstScheds(EitherOr.mkEither(a), excludedCols, null);
    }

    /**
     * updateDstScheds - deletes the existing destination scheduling mappings
     * and saves the passed in ones using the specified database connection.
     *
     * @param eo either an alert or a rule statement
     * @param excludedCols
     * @param optionalConnection
     */
    public boolean updateDstScheds(EitherOr eo, int[] excludedCols, Connection optionalConnection) {
        // One table holds destination mappings for both alerts and rule statements; the EitherOr
        // side decides how existing rows are found, which list is written and what goes into the
        // id column.
        boolean ret = false;

        if (eo != null) {
            try {
                String[] keys = null;
                String[] keyVals = null;

                // Alert mappings are deleted by alert ID plus node ID; rule statement mappings by
                // the statement ID alone, stored in the same alert ID column, since a statement
                // has no node.
                if (eo.isEither()) {
                    // First, delete any existing destination schs for this alert.
                    keys = new String[2];
                    keys[0] = AlertInfoData.getColumnName(AlertInfoData.ALERTID);
                    keys[1] = "id";
                    keyVals = new String[2];
                    keyVals[0] = ((AlertInfoData) eo.getEither()).getColumnValue(AlertInfoData.ALERTID);
                    keyVals[1] = ((AlertInfoData) eo.getEither()).getNodeID();
                }
                else {
                    // First, delete any existing destination schs for this
                    // rule statement.
                    keys = new String[1];
                    keys[0] = AlertInfoData.getColumnName(AlertInfoData.ALERTID);
                    keyVals = new String[1];
                    keyVals[0] = ((EventECRuleStmtInfoData) eo.getOr()).getColumnValue(EventECRuleStmtInfoData.STMTID);
                }

                deleteRow(keys, keyVals,
                        DataBaseConnectionPool.getTablePrefix() + ALERTDSTSCHEDMAPPINGS_TABLE,
                        optionalConnection);

                int n = 0;

                // Determine number of excluded table columns.
                for (int i : excludedCols) {
                    if (i > -1 && i < AlertDstSchedInfoData.getColumnCount())
                        ++n;
                }

                String[] extraCols = {"id"};

                // Sized and filled as in updateContents: kept AlertDstSchedInfoData columns in
                // index order, then id; with {-1} every column is kept.
                String[] cols = new String[AlertDstSchedInfoData.getColumnCount() - n + extraCols.length];
                String[] vals = new String[AlertDstSchedInfoData.getColumnCount() - n + extraCols.length];

                n = 0;
                for (int i = 0; i < AlertDstSchedInfoData.getColumnCount(); i++) {
                    boolean includeCol = true;

                    // If current table column is in the excluded columns list,
                    // then skip the column.
                    for (int j : excludedCols) {
                        if (i == j) {
                            includeCol = false;
                            break;
                        }
                    }

                    if (includeCol) {
                        cols[n++] = AlertDstSchedInfoData.getColumnName(i);
                    }
                }

                // Account for the extra columns
                for (int i = 0; i < extraCols.length; i++)
                    cols[n++] = extraCols[i];

                // The mapping list comes from whichever object the EitherOr holds; a null list
                // would throw NullPointerException in the loop below, which is not caught.
                Vector<AlertDstSchedInfoData> dstScheds = (eo.isEither()) ?
                        ((AlertInfoData) eo.getEither()).getDstScheds() :
                        ((EventECRuleStmtInfoData) eo.getOr()).getDstScheds();

                for (AlertDstSchedInfoData adsi : dstScheds) {
                    n = 0;

                    for (int i = 0; i < AlertDstSchedInfoData.getColumnCount(); i++) {
                        boolean includeCol = true;

                        // If current table column is in the excluded columns
                        // list, then skip the column.
                        for (int j : excludedCols) {
                            if (i == j) {
                                includeCol = false;
                                break;
                            }
                        }

                        if (includeCol) {
                            vals[n++] = adsi.getColumnValue(i);
                        }
                    }

                    if (extraCols.length > 0) {
                        // Rule statement mappings store an empty string in id, since only alerts
                        // carry a node.
                        vals[n++] = (eo.isEither()) ?
                                ((AlertInfoData) eo.getEither()).getNodeID() : "";
                    }

                    insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + ALERTDSTSCHEDMAPPINGS_TABLE, optionalConnection);
                }

                ret = true;
            }
            catch (SQLException s) {
                // The log message records which side was being written, since alert and statement
                // writes share this method.
                log.log("EventMgmtManager", "updateDstScheds: " +
                        "Updating for EitherOr.isEither(): " + eo.isEither(), s);
                SGMSUtil.debugOut("EventMgmtManager:updateDstScheds(): Updating for EitherOr.isEither(): " +
                        eo.isEither() + ": SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * removeOrphanedAlertDstScheds - removes orphaned alert destination
     * scheduling mappings.
     */
    public boolean removeOrphanedAlertDstScheds() {
        // Only rows whose alert ID starts with ALT are swept here, so rule statement mappings in
        // the same table, handled by removeOrphanedStmtDstScheds, are not deleted for lacking an
        // ALERTS row. The pattern goes through pool.delimitDBColumnValue like other literal
        // values.
        boolean ret = false;

        try {
            StringBuffer sb = new StringBuffer("DELETE FROM " +
                    DataBaseConnectionPool.getTablePrefix() + ALERTDSTSCHEDMAPPINGS_TABLE + " ");
            sb.append("WHERE " +
                    AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID) +
                    " LIKE " + pool.delimitDBColumnValue("ALT%") + " AND ");
            sb.append(AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID) +
                    " NOT IN (SELECT DISTINCT " + AlertInfoData.getColumnName(AlertInfoData.ALERTID) +
                    " FROM " + DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE + ")");
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedAlertDstScheds: QUERY: " + sb.toString(), 2);
            executeUpdate(sb.toString());

            ret = true;
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "removeOrphanedAlertDstScheds", s);
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedAlertDstScheds() SQLException occurred: " + s.getMessage());
        }

        return ret;
    }

    /**
     * removeOrphanedStmtDstScheds - removes orphaned rule statement
     * destination scheduling mappings.
     */
    public boolean removeOrphanedStmtDstScheds() {
        // Mirrors removeOrphanedAlertDstScheds for rows starting with RUS, checking them against
        // the statement IDs of the rule statement table named by EventMgmtSvcManager.
        boolean ret = false;

        try {
            StringBuffer sb = new StringBuffer("DELETE FROM " +
                    DataBaseConnectionPool.getTablePrefix() + ALERTDSTSCHEDMAPPINGS_TABLE + " ");
            sb.append("WHERE " +
                    AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID) +
                    " LIKE " + pool.delimitDBColumnValue("RUS%") + " AND ");
            sb.append(AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID) +
                    " NOT IN (SELECT DISTINCT " + EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.STMTID) +
                    " FROM " + DataBaseConnectionPool.getTablePrefix() + EventMgmtSvcManager.EC_RULE_STMTS_TABLE + ")");
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedStmtDstScheds: QUERY: " + sb.toString(), 2);
            executeUpdate(sb.toString());

            ret = true;
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "removeOrphanedStmtDstScheds", s);
            SGMSUtil.debugOut("EventMgmtManager:removeOrphanedStmtDstScheds() SQLException occurred: " + s.getMessage());
        }

        return ret;
    }

    /**
     * Retrieves all the alerts.
     *
     * @return Vector
     */
    public Vector<AlertInfoData> getAlerts() {
        return getAlerts((Hashtable) null);
    }

    /**
     * Retrieves all the alerts for a Domain ID.
     *
     * @param domainID
     */
    public Vector<AlertInfoData> getAlerts(String domainID) {
        // A null domainID makes Hashtable.put throw NullPointerException, which this method does
        // not catch.
        Hashtable h = new Hashtable();
        h.put(AlertInfoData.getColumnName(AlertInfoData.DOMAINID), domainID);
        return getAlerts(h);
    }

    /**
     * Returns a Vector<AlertInfoData> containing specific Alerts.
     *
     * @param v
     */
    public Vector<AlertInfoData> getAlerts(Vector<String> v) {
        Hashtable h = new Hashtable();
        h.put(AlertInfoData.getColumnName(AlertInfoData.ALERTID), v);
        return getAlerts(h);
    }

    /**
     * Get Alerts from database using optional WHERE clause criteria.
     *
     * Also gets the contents and destination scheds for each alert and attempts
     * to associate the contents and dsts with specific alert.
     *
     * @param store
     */
    public Vector<AlertInfoData> getAlerts(Hashtable<String, Object> store) {
        // Alert rows are read with id and panel appended after the InfoData columns and indexed by
        // "alertID-nodeID"; content rows and destination mapping rows are then read from their
        // whole tables and attached to every alert sharing that key.
        Vector<AlertInfoData> rets = new Vector<AlertInfoData>();
        ResultSet rs = null;
        AlertInfoData ad = null;

        try {
            String[] extraCols = {"id", "panel"};
            int n = 0;

            String[] cols = new String[AlertInfoData.getColumnCount() + extraCols.length];

            for (int i = 0; i < AlertInfoData.getColumnCount(); i++)
                cols[n++] = AlertInfoData.getColumnName(i);

            // Account for the extra columns
            for (int i = 0; i < extraCols.length; i++)
                cols[n++] = extraCols[i];

            Vector<String[]> v = null;

            if (store == null)
                v = getAllRows(cols,
                        DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE);
            else
                v = getRowsOrderedByInVector(store, cols, null,
                        DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE, false);

            String nodeID = null;
            // Map values are Vectors because several alert rows can share alert ID and node ID,
            // for example alert A1 on two panels of node N1; both sit under "A1-N1" and each
            // receives the same content objects.
            Hashtable<String, Vector> h = new Hashtable<String, Vector>();
            Vector<AlertInfoData> tAlerts = null;

            for (String[] s : v) {
                ad = new AlertInfoData();

                n = 0;

                for (int i = 0; i < AlertInfoData.getColumnCount(); i++)
                    ad.setColumnValue(i, s[n++]);

                // Account for the extra columns
                for (int i = 0; i < extraCols.length; i++) {
                    // The branches map extraCols positions to setters: slot 0 is id, the node, and
                    // slot 1 is panel; adding an extra column needs a matching branch here.
                    if (i == 0)
                        ad.setNodeID(s[n++]);
                    else if (i == 1)
                        ad.setPanel(s[n++]);
                }

                rets.addElement(ad);

                tAlerts = h.get(ad.getID() + "-" + ad.getNodeID());

                if (tAlerts == null) {
                    tAlerts = new Vector<AlertInfoData>();
                    h.put(ad.getID() + "-" + ad.getNodeID(), tAlerts);
                }

                tAlerts.addElement(ad);
            }

            // Now get alert contents
            nodeID = "";
            // n is reset so it indexes the content columns from zero.
            n = 0;

            String[] extraCols2 = {"id"};

            String[] cols2 = new String[AlertContentInfoData.getColumnCount() + extraCols2.length];

            for (int i = 0; i < AlertContentInfoData.getColumnCount(); i++)
                cols2[n++] = AlertContentInfoData.getColumnName(i);

            // Account for the extra columns
            for (int i = 0; i < extraCols2.length; i++)
                cols2[n++] = extraCols2[i];

            v = null;
            // Content rows are read from the whole table whatever store holds; rows for alerts not
            // loaded find no entry in h and are dropped.
            v = getAllRowsOrderedBy(cols2,
                    new String[]{AlertContentInfoData.getColumnName(AlertContentInfoData.ALERTID)},
                    DataBaseConnectionPool.getTablePrefix() + ALERTCONTENTS_TABLE);

            AlertContentInfoData tContent = null;

            for (String[] s : v) {
                tContent = new AlertContentInfoData();

                n = 0;

                for (int i = 0; i < AlertContentInfoData.getColumnCount(); i++)
                    tContent.setColumnValue(i, s[n++]);

                // Account for the extra columns
                for (int i = 0; i < extraCols2.length; i++) {
                    if (i == 0)
                        nodeID = s[n++];
                }

                // The content's trailing id column completes the key; each alert in the bucket
                // gets the same AlertContentInfoData instance, so those alerts share it.
                tAlerts = h.get(tContent.getColumnValue(AlertContentInfoData.ALERTID) + "-" + nodeID);

                if (tAlerts != null) {
                    for (AlertInfoData tad : tAlerts)
                        tad.addContent(tContent);
                }
            }

            // Now get destination scheduling info
            n = 0;

            String[] extraCols3 = {"id"};

            String[] cols3 = new String[AlertDstSchedInfoData.getColumnCount() + extraCols3.length];

            for (int i = 0; i < AlertDstSchedInfoData.getColumnCount(); i++)
                cols3[n++] = AlertDstSchedInfoData.getColumnName(i);

            // Account for the extra columns
            for (int i = 0; i < extraCols3.length; i++)
                cols3[n++] = extraCols3[i];

            v = null;
            // The mappings table also holds rule statement rows; the loop keeps only rows whose
            // first selected column starts with AlertInfoData.ALERTID_PREFIX.
            v = getAllRowsOrderedBy(cols3,
                    new String[]{AlertDstSchedInfoData.getColumnName(AlertDstSchedInfoData.ALERTID)},
                    DataBaseConnectionPool.getTablePrefix() + ALERTDSTSCHEDMAPPINGS_TABLE);

            AlertDstSchedInfoData tDst = null;

            for (String[] s : v) {
                // Only alert mappings
                if (!s[0].startsWith(AlertInfoData.ALERTID_PREFIX)) continue;

                tDst = new AlertDstSchedInfoData();

                n = 0;

                for (int i = 0; i < AlertDstSchedInfoData.getColumnCount(); i++)
                    tDst.setColumnValue(i, s[n++]);

                // Account for the extra columns
                for (int i = 0; i < extraCols3.length; i++) {
                    if (i == 0)
                        nodeID = s[n++];
                }

                // Like contents, mappings attach through alert ID plus the row's own id column,
                // and rows for alerts not loaded are dropped.
                tAlerts = h.get(tDst.getColumnValue(AlertDstSchedInfoData.ALERTID) + "-" + nodeID);

                if (tAlerts != null) {
                    for (AlertInfoData tad : tAlerts)
                        tad.addDstSched(tDst);
                }
            }

            h.clear();
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "getAlerts", s);
            SGMSUtil.debugOut("EventMgmtManager:getAlerts() SQLException occurred: " + s.getMessage());
        }
        finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }

        return rets;
    }

    /**
     * Retrieves alert ID's using some optional criteria parameters.
     *
     * If panelID is "0" or "2", the query is restricted to the specified ID's
     * and tunnel alerts are filtered by the appliance's suffix.
     * @return Vector
     */
    public Vector<String> getAlertIDs(String panelID, String nodeID, Vector ids) {
        Vector<String> rets = new Vector<String>();

        // A null nodeID becomes empty, so the appliance lookup and the length test below treat it
        // as no node.
        if (nodeID == null) nodeID = "";

        ApplianceManager am = (ApplianceManager) ApplianceManager.getReference();
        // appliance may be null when no appliance matches nodeID; the suffix filter below treats
        // that case like an appliance with an empty suffix.
        ApplianceInfoData appliance = am.getAppliances().getAppliance(nodeID);

        // Only panels "0" and "2" select the id column and apply node filtering; panelID must not
        // be null because equals is called on it.
        boolean specIDs = (panelID.equals("0") || panelID.equals("2")) ? true : false;

        // With specIDs the result has the alert ID in column 1 and the row's id in column 2;
        // otherwise only column 1.
        StringBuffer sb = new StringBuffer("SELECT " + AlertInfoData.getColumnName(AlertInfoData.ALERTID) + ((specIDs) ? ", id " : " "));
        sb.append("FROM " + DataBaseConnectionPool.getTablePrefix() + ALERTS_TABLE + " ");
        sb.append("WHERE panel = " + pool.delimitDBColumnValue(panelID) + " ");
        // Without a node or a non-empty ids list the query returns every alert of the panel,
        // though for panels "0" and "2" the suffix filter below still applies.
        if (specIDs && nodeID.length() > 0 && ids != null && ids.size() > 0) {
            sb.append(" AND ");

            // A single ID uses equality; for several, getValuesInsertedForInClause returns one or
            // more value lists, each becoming its own IN clause, joined with OR and wrapped in
            // parentheses when there is more than one, e.g. "(ID IN (...) OR ID IN (...))".
            if (ids.size() == 1)
                sb.append(" ID = " + pool.delimitDBColumnValue((String) ids.elementAt(0)) + "");
            else {
                Vector<String> vs = getValuesInsertedForInClause(ids, true);

                if (vs.size() > 1) sb.append("(");

                for (int i = 0; i < vs.size(); i++) {
                    if (i > 0) sb.append(" OR ");

                    sb.append("ID IN (" + vs.elementAt(i) + ")");
                }

                if (vs.size() > 1) sb.append(")");
            }
        }

        String alertID = "";
        // suffixes is built on first need and reused for every later row of the result.
        String suffixes = null;
        ResultSet rs = null;

        try {
            SGMSUtil.debugOut("EventMgmtManager:getAlertIDs(): QUERY: " + sb.toString());

            rs = executeQuery(sb.toString());

            while (rs.next()) {
                alertID = rs.getString(1);

                // Rows with an empty alert ID, or one already collected, are skipped, so an alert
                // ID appears once even when several node rows carry it.
                if (alertID != null && alertID.length() != 0 && !rets.contains(alertID)) {
                    boolean currentOK = true;

                    if (specIDs) {
                        // tid is the row's id column, present only when specIDs added it to the
                        // SELECT.
                        String tid = rs.getString(2);

                        // Universal tunnels are not filtered
                        if (!tid.startsWith("UT")) {
                            // If device does not have a suffix, then skip the
                            // current tunnel alert as long as it matches some domain's suffix.
                            if (appliance == null || appliance.getSuffix().length() == 0) {
                                // Concatenates every appliance's suffix, skipping null and the
                                // literal text "null"; suffixes "A" and "B" give "AB".
                                if (suffixes == null) {
                                    suffixes = "";

                                    for (Iterator iter = am.getAppliances().iterator(); iter.hasNext(); ) {
                                        ApplianceInfoData other = (ApplianceInfoData) iter.next();

                                        suffixes = suffixes +
                                                ((other.getSuffix() != null && !other.getSuffix().equalsIgnoreCase("null")) ?
                                                        other.getSuffix() : "");
                                    }
                                }

                                // The character just before '@' is tested against the suffix set:
                                // with suffixes "AB", tid "T1A@x" is rejected and "T1C@x" kept. A
                                // tid without '@' is kept.
                                int idx = tid.indexOf("@");
                                if (tid.length() > 0 && idx != -1 &&
                                        suffixes.indexOf(tid.charAt(idx - 1)) != -1) {
                                    currentOK = false;
                                }
                            }
                            else {
                                // With a suffix, a tid is kept only when it contains suffix + "@":
                                // suffix "B" keeps "T1B@x" and rejects "T1A@x".
                                currentOK = (tid.indexOf(appliance.getSuffix() + "@") != -1);
                            }
                        }
                    }

                    if (currentOK && alertID != null && alertID.length() > 0 &&
                            !rets.contains(alertID)) rets.addElement(alertID);
                }
            }
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "getAlertIDs", s);
            SGMSUtil.debugOut("EventMgmtManager:getAlertIDs() SQLException occurred: " + s.getMessage());
        }
        finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }

        return rets;
    }

    /**
     * Retrieves global alert types.
     *
     * @return Vector
     */
    public Vector<AlertTypeInfoData> getAlertTypes() {
        return getAlertTypes(null, null);
    }

    /**
     * Retrieves global alert types using some optional criteria parameters.
     *
     * Alert types are restricted to the given panel, if any.  If a device
     * type other than "0" is given, only alert types whose type of units
     * field is "0" or contains the device type are retrieved.
     *
     * @param panelID
     * @param deviceType
     * @return Vector
     */
    public Vector<AlertTypeInfoData> getAlertTypes(String panelID, String deviceType) {
        // Reads rows for the optional panel ordered by alert type ID, then filters them in memory
        // by device type.
        Vector<AlertTypeInfoData> rets = new Vector<AlertTypeInfoData>();
        ResultSet rs = null;

        try {
            int n = 0;

            String[] cols = new String[AlertTypeInfoData.getColumnCount()];

            for (int i = 0; i < AlertTypeInfoData.getColumnCount(); i++)
                cols[n++] = AlertTypeInfoData.getColumnName(i);

            Hashtable h = new Hashtable();
            // Hashtable refuses null values, so the panel criterion is added only when given;
            // otherwise the criteria table stays empty.
            if (panelID != null)
                h.put(AlertTypeInfoData.getColumnName(AlertTypeInfoData.PANEL), panelID);

            Vector<String[]> v = getRowsOrderedByInVector(h, cols,
                    new String[]{AlertTypeInfoData.getColumnName(AlertTypeInfoData.ALERTTYPEID)},
                    DataBaseConnectionPool.getTablePrefix() + ALERTTYPES_TABLE, false);

            AlertTypeInfoData ati = null;

            for (String[] s : v) {
                ati = new AlertTypeInfoData();

                for (int i = 0; i < AlertTypeInfoData.getColumnCount(); i++)
                    ati.setColumnValue(i, s[i]);

                boolean currentOK = true;

                // Skip alert types not applicable to the given device type.
                if (deviceType != null && !deviceType.equals("0") &&
                        !ati.getColumnValue(AlertTypeInfoData.TYPEOFUNITS).equals("0") &&
                        ati.getColumnValue(AlertTypeInfoData.TYPEOFUNITS).indexOf(deviceType) == -1) {
                    // TYPEOFUNITS "0" marks a type valid for every device; otherwise deviceType
                    // must occur within that text. Units "1,3" keep deviceType "3" and drop "2"; a
                    // null or "0" deviceType keeps every type.
                    currentOK = false;
                }

                if (currentOK) rets.addElement(ati);
            }
        }
        catch (SQLException s) {
            log.log("EventMgmtManager", "getAlertTypes", s);
            SGMSUtil.debugOut("EventMgmtManager:getAlertTypes() SQLException occurred: " + s.getMessage());
        }
        finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }

        return rets;
    }

    /**
     * addRuleStatement - inserts a new Rule Statement
     *
     * @param r
     */
    public boolean addRuleStatement(EventECRuleStmtInfoData r) {
        return addRuleStatement(r, null);
    }

    /**
     * Inserts the statement row, then writes its destination mappings through the Or side of
     * EitherOr; once the insert succeeds, the result reflects only the mapping step.
     */
    public boolean addRuleStatement(EventECRuleStmtInfoData r, Connection optionalConnection) {
        boolean ret = false;

        if (r != null) {
            try {
                int n = 0;

                String[] cols = new String[EventECRuleStmtInfoData.getColumnCount()];
                String[] vals = new String[EventECRuleStmtInfoData.getColumnCount()];

                for (int i = 0; i < EventECRuleStmtInfoData.getColumnCount(); i++) {
                    cols[n] = EventECRuleStmtInfoData.getColumnName(i);
                    vals[n++] = r.getColumnValue(i);
                }

                insertNewRowFields(cols, vals, DataBaseConnectionPool.getTablePrefix() + EventMgmtSvcManager.EC_RULE_STMTS_TABLE, optionalConnection);

                // Add any destination scheduling mappings.
                int[] defCols = {-1};
                ret = updateDstScheds(EitherOr.mkOr(r), defCols, optionalConnection);
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "addRuleStatement", s);
                SGMSUtil.debugOut("EventMgmtManager:addRuleStatement() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * editRuleStatement - modifies an existing Rule Statement
     *
     * @param r
     */
    public boolean editRuleStatement(EventECRuleStmtInfoData r) {
        boolean ret = false;

        if (r != null) {
            try {
                String[] keys = new String[1];
                String[] keyVals = new String[1];
                // Statements are keyed by statement ID alone.
                keys[0] = EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.STMTID);
                keyVals[0] = r.getColumnValue(EventECRuleStmtInfoData.STMTID);
                String[] cols = new String[EventECRuleStmtInfoData.getColumnCount()];
                String[] vals = new String[EventECRuleStmtInfoData.getColumnCount()];

                for (int i = 0; i < EventECRuleStmtInfoData.getColumnCount(); i++) {
                    cols[i] = EventECRuleStmtInfoData.getColumnName(i);
                    vals[i] = r.getColumnValue(i);
                }

                updateColumns(keys, keyVals, cols, vals, DataBaseConnectionPool.getTablePrefix() + EventMgmtSvcManager.EC_RULE_STMTS_TABLE);

                // Update any destination scheduling mappings.
                int[] defCols = {-1};
                // Mappings are rewritten with no explicit connection, deleting the statement's
                // existing rows first.
                ret = updateDstScheds(EitherOr.mkOr(r), defCols, null);
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "editRuleStatement", s);
                SGMSUtil.debugOut("EventMgmtManager:editRuleStatement() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * deleteRuleStatement - deletes an existing Rule Statement
     *
     * @param r
     */
    public boolean deleteRuleStatement(EventECRuleStmtInfoData r) {
        Vector<EventECRuleStmtInfoData> v = new Vector<EventECRuleStmtInfoData>();
        v.addElement(r);
        return deleteRuleStatement(v);
    }

    /**
     * deleteRuleStatement - deletes existing Rule Statements using a vector of
     * statements
     *
     * View removeOrphanedStmtDstScheds() method to see how orphaned dst mappings
     * are removed.
     *
     * @param r
     */
    public boolean deleteRuleStatement(Vector<EventECRuleStmtInfoData> r) {
        // Only statement rows are deleted directly; their destination mappings are then removed by
        // the orphan sweep, which deletes every statement mapping lacking a statement row, not
        // only those of r.
        boolean ret = false;

        if (r != null && r.size() > 0) {
            try {
                Hashtable h = new Hashtable();

                Vector<String> v = new Vector<String>();

                // Establish bucket for purposes of IN clause.
                for (EventECRuleStmtInfoData rus : r) {
                    v.addElement(rus.getColumnValue(EventECRuleStmtInfoData.STMTID));
                }

                h.put(EventECRuleStmtInfoData.getColumnName(EventECRuleStmtInfoData.STMTID), v);

                ret = deleteUsingIn(h, DataBaseConnectionPool.getTablePrefix() + EventMgmtSvcManager.EC_RULE_STMTS_TABLE);
                // The sweep's result is not checked, so ret reflects only the statement delete.
                if (ret) removeOrphanedStmtDstScheds();
            }
            catch (SQLException s) {
                log.log("EventMgmtManager", "deleteRuleStatement", s);
                SGMSUtil.debugOut("EventMgmtManager:deleteRuleStatement() SQLException occurred: " + s.getMessage());
            }
        }

        return ret;
    }

    /**
     * Write the alert info in LOGS table.
     *
     * @param nodeID alerted node id
     * @param message MESSAGE field value
     * @param level LOG_LEVEL field value ("3" if null)
     * @param userID USER_ID field value (empty if null)
     * @param ip IP field value
     * @param domainID DOMAINID field value
     */
    public void writeToLogs(String nodeID, String message, String level,
                            String userID, String ip, String domainID) {
        // Builds the INSERT text with each value passed through pool.delimitDBColumnValue; level
        // defaults to "3" and userID to empty, which is then trimmed. Any exception is printed
        // with its stack trace and not returned, so callers cannot tell that a write failed.
        try {
            String prefix = DataBaseConnectionPool.getTablePrefix();

            String _log_level = "3";
            String _user_id = "";

            if (level != null) _log_level = level;

            if (userID != null) _user_id = userID;

            StringBuffer buff = new StringBuffer("INSERT INTO " + prefix + SGMS_LOGS_TABLE +
                    " (");
            buff.append("NODE_ID, USER_ID, MESSAGE, LOG_LEVEL, IP, " +
                    "DOMAINID) VALUES (");

            buff.append(pool.delimitDBColumnValue(nodeID) + ", ");
            buff.append(pool.delimitDBColumnValue(_user_id.trim()) + ", ");
            buff.append(pool.delimitDBColumnValue(message) + ", ");
            buff.append(pool.delimitDBColumnValue(_log_level) + ", ");
            buff.append(pool.delimitDBColumnValue(ip) + ", ");
            buff.append(pool.delimitDBColumnValue(domainID) + ") ");

            executeUpdate(buff.toString());
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 5.0 GEM default data for a user.
     *
     * @param dbconn the database connection to use (must be not null)
     * @param root the username designated as the domain's root
     * @param domainid the domain ID for which data should be stored
     */
    public void addGEMDefaultDataForUser(Connection dbconn, String root, String domainid)
            throws Exception {
        SGMSUtil.debugOut("EventMgmtManager:addGEMDefaultDataForUser() Adding GEM Default data for " +
                root + "@" + domainid, 2);

        // prepare the SQL callable statement calling the stored procedure
        CallableStatement cstmt =
                dbconn.prepareCall("{ CALL " + DataBaseConnectionPool.getTablePrefix() + "INSERT50DEFAULTS(?,?)}");

        // The stored procedure, named with the table prefix, takes root then the domain ID;
        // exceptions reach the caller, and the finally closes the statement whether execute
        // succeeds or not. prepareCall sits outside the try, so if it throws there is no statement
        // to close.
        try {
            cstmt.setString(1, root);
            cstmt.setString(2, domainid);

            // execute the stored procedure
            cstmt.execute();
        }
        finally {
            // close this callable statement
            cstmt.close();
        }
    }

    /**
     * Deletes the GEM data of all domains other than the default domain,
     * along with the orphaned mappings and contents.
     *
     * @param dbconn the database connection to use (must be not null)
     */
    public void deleteExistingGEMData(Connection dbconn) throws SQLException {
        // Statements run in array order on dbconn: rows outside the one fixed domain literal are
        // deleted from the parent tables first, then sweeps remove mappings and contents whose
        // schedule, group or alert is gone; a sweep run earlier would miss rows orphaned by a
        // later delete. The first failing statement throws and the rest do not run.
        String[] defdelete = {"DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "severities " +
                "WHERE domainID NOT LIKE 'DMN0000000000000000000000001'",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "thresholds " +
                        "WHERE domainID NOT LIKE 'DMN0000000000000000000000001'",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "thresholdelements " +
                        "WHERE domainID NOT LIKE 'DMN0000000000000000000000001'",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "schedules " +
                        "WHERE domainID NOT LIKE 'DMN0000000000000000000000001'",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "schedulegroups " +
                        "WHERE domainID NOT LIKE 'DMN0000000000000000000000001'",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "schedulesmapping " +
                        "WHERE scheduleID NOT IN (SELECT DISTINCT scheduleID FROM " +
                        DataBaseConnectionPool.getTablePrefix() + "SCHEDULES)",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "schedulesmapping " +
                        "WHERE scheduleGroupID NOT IN (SELECT DISTINCT scheduleGroupID FROM " +
                        DataBaseConnectionPool.getTablePrefix() + "SCHEDULEGROUPS)",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "alerts " +
                        "WHERE domainID NOT LIKE 'DMN0000000000000000000000001'",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "alertcontents " +
                        "WHERE alertID NOT IN (SELECT DISTINCT alertID FROM " +
                        DataBaseConnectionPool.getTablePrefix() + "alerts)",
                "DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + "alertdstschedmappings " +
                        "WHERE alertID NOT IN (SELECT DISTINCT alertID FROM " +
                        DataBaseConnectionPool.getTablePrefix() + "alerts)"};

        // go through all of the deletes and execute them
        for (int i = 0; i < defdelete.length; i++) {
            // execute the delete
            executeUpdate(defdelete[i], dbconn);
        }
    }

    /**
     * Check if given alert type is supported in the device.
     *
     * @param alertTypeID Alert type ID to be checked
     * @param objectType Device object type to be considered
     * @return true if alert type is supported for given device, otherwise false
     */
    public boolean isAlertTypeSupported(String alertTypeID, int objectType) {
        // Reads the cache filled by the constructor; the first row with a matching ID decides.
        // Units "0", or units containing String.valueOf(objectType), mean supported: objectType 3
        // with units "1,3" gives true, and an unknown ID gives false. A null alertTypeID throws
        // NullPointerException.
        for (AlertTypeInfoData data : alertTypes) {
            if (alertTypeID.equals(data.getColumnValue(AlertTypeInfoData.ALERTTYPEID))) {
                String units = data.getColumnValue(AlertTypeInfoData.TYPEOFUNITS);
                return units.equals("0") || units.indexOf(String.valueOf(objectType)) != -1;
            }
        }

        return false;
    }
}
