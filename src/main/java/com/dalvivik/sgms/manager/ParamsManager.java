package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Reads and updates the managed units in the params table (with their contacts in params1).
 */
public class ParamsManager extends TableManager {

    // a unit with more missed heartbeats than this is down (as the default "Unit Status" threshold has it)
    private static final int MAX_MISSED_REPORTS = 3;

    // display names of the parameters that the default alerts watch
    private static final HashMap<String, String> m_hmDisplayNames = new HashMap<String, String>();
    static {
        m_hmDisplayNames.put("missedReports", "Missed Heartbeats");
        m_hmDisplayNames.put("spconnectionstatus", "WAN Connection Status");
        m_hmDisplayNames.put("hastatus", "High Availability Status");
        m_hmDisplayNames.put("locallyChanged", "Locally Changed");
        m_hmDisplayNames.put("cpu", "CPU Utilization");
        m_hmDisplayNames.put("appCapUsed", "Appliance Capacity Used");
        m_hmDisplayNames.put("offCapUsed", "Offsite Capacity Used");
        m_hmDisplayNames.put("quotaReached", "Agent Quota Reached");
        m_hmDisplayNames.put("failedAgentBkps", "Failed Agent Backups");
        m_hmDisplayNames.put("service_type", "Service Subscription");
        m_hmDisplayNames.put("warranty_expiry", "Warranty Expiry");
        m_hmDisplayNames.put("database", "Database Size");
        m_hmDisplayNames.put("database_log", "Database Log Size");
        m_hmDisplayNames.put("summarizer", "Summarizer");
    }

    private static ParamsManager m_objManager = null;

    public static synchronized ManagerInterface getReference() {
        if (m_objManager == null) m_objManager = new ParamsManager();
        return m_objManager;
    }

    /**
     * @return the parameter's display name, or its own name if it has none
     */
    public ParamInfo getParamInfo(String paramName) {
        String name = m_hmDisplayNames.get(paramName);
        return new ParamInfo(name != null ? name : paramName);
    }

    /**
     * The units whose up/down state changed since the last report: down units not yet reported
     * (Last_Reported unset or the 1970 epoch) and reported units that are up again. Units are not
     * tied to domains in params, so the domain does not narrow the list.
     *
     * @return [report time (a Date holding UTC wall-clock time), String[] IDs of the down units,
     * String[] IDs of the up units, Vector of down rows, Vector of up rows], each row
     * "serial|name|model|firmware|WAN IP|gateway|network|time|user|email|phone|mobile|pager"
     * (" " where unknown); null if the units can't be read
     */
    public Vector getUnitsDownForReporting(String domainId) {
        Date dtNow = SGMSUtil.getDateInTimeZone(new Date(), TimeZone.getDefault().getID(), "UTC");
        String strNow = toSqlDate(dtNow);
        Vector<String> vecDownIDs = new Vector<String>(), vecUpIDs = new Vector<String>();
        Vector<String> vecDownRows = new Vector<String>(), vecUpRows = new Vector<String>();
        try {
            Vector<String[]> units = getQueryResults("SELECT p.id, p.missedReports, p.Last_Reported, p.serial, p.node_name, p.model, "
                    + "p.firmware_version, p1.FirstName, p1.LastName, p1.EmailAddr1 FROM " + DataBaseConnectionPool.getTablePrefix() + "params p "
                    + "LEFT JOIN " + DataBaseConnectionPool.getTablePrefix() + "params1 p1 ON p.id = p1.id WHERE p.is_unit > 0 ORDER BY p.node_name");
            for (String[] u : units) {
                boolean down = SGMSUtil2.convertStringToInt(u[1], 0) > MAX_MISSED_REPORTS;
                boolean reported = u[2].length() > 0 && !u[2].startsWith("1970");
                if (down == reported) continue;
                String row = cell(u[3]) + "|" + cell(u[4]) + "|" + cell(u[5]) + "|" + cell(u[6]) + "| | | |" + strNow + " UTC|"
                        + cell((u[7] + " " + u[8]).trim()) + "|" + cell(u[9]) + "| | | ";
                (down ? vecDownIDs : vecUpIDs).add(u[0]);
                (down ? vecDownRows : vecUpRows).add(row);
            }
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the unit status", "getUnitsDownForReporting", "ParamsManager");
            return null;
        }
        Vector<Object> ret = new Vector<Object>();
        ret.add(dtNow);
        ret.add(vecDownIDs.toArray(new String[0]));
        ret.add(vecUpIDs.toArray(new String[0]));
        ret.add(vecDownRows);
        ret.add(vecUpRows);
        return ret;
    }

    /**
     * Sets the column of the given units in params.
     */
    public void updateColumnValue(String[] ids, String column, String value) {
        Hashtable<String, Object> inClause = new Hashtable<String, Object>();
        inClause.put("id", new Vector<String>(Arrays.asList(ids)));
        try {
            updateColumnsUsingIn(inClause, new String[]{column}, new String[]{value}, DataBaseConnectionPool.getTablePrefix() + "params");
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not set " + column + " of the units", "updateColumnValue", "ParamsManager");
        }
    }

    /**
     * Compares each unit's firmware with the latest of its model. The PRDB answer holds one entry
     * FIRMWAREINSTANCE_n = "latest version;model" per model, n counting from 0.
     *
     * Units are not tied to domains in params, so the domain does not narrow the check.
     *
     * @return per FIRMWAREINSTANCE_n in order, the units of that model running other firmware, each as
     * {node name, serial}
     */
    public Vector<Vector<String[]>> checkNewFirmwareForAllModels(HashMap<String, String> nameValuePairs, String domainId) {
        Vector<Vector<String[]>> models = new Vector<Vector<String[]>>();
        FirmwareManager firmwareManager = (FirmwareManager) FirmwareManager.getReference(pool);
        try {
            for (int n = 0; nameValuePairs.get("FIRMWAREINSTANCE_" + n) != null; n++) {
                String[] instance = nameValuePairs.get("FIRMWAREINSTANCE_" + n).split(";");
                Hashtable<String, Object> where = new Hashtable<String, Object>();
                where.put("model", instance[1]);
                Vector<String[]> units = new Vector<String[]>();
                for (String[] unit : getRowsOrderedByInVector(where, new String[]{"node_name", "serial"}, new String[]{"node_name"},
                        DataBaseConnectionPool.getTablePrefix() + "params", false)) {
                    if (!instance[0].equals(firmwareManager.getFirmwareDisplayVersionFromSerial(unit[1]))) units.add(unit);
                }
                models.add(units);
            }
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the units' models", "checkNewFirmwareForAllModels", "ParamsManager");
        }
        return models;
    }

    private static String cell(String value) {
        return (value.trim().length() == 0) ? " " : value;
    }
}
