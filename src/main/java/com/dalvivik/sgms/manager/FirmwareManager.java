package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the firmware the units run (params.firmware_version).
 */
public class FirmwareManager extends TableManager {

    private static FirmwareManager m_objManager = null;

    /**
     * @param pool unused: the managers share TableManager's pool
     */
    public static synchronized ManagerInterface getReference(DataBaseConnectionPool pool) {
        if (m_objManager == null) m_objManager = new FirmwareManager();
        return m_objManager;
    }

    /**
     * @return the firmware version of the unit with this serial number, "" if unknown
     */
    public String getFirmwareDisplayVersionFromSerial(String serial) {
        Hashtable<String, Object> where = new Hashtable<String, Object>();
        where.put("serial", serial);
        try {
            Vector<String[]> rows = getRowsOrderedByInVector(where, new String[]{"firmware_version"}, null,
                    DataBaseConnectionPool.getTablePrefix() + "params", false);
            return rows.isEmpty() ? "" : rows.get(0)[0];
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the firmware of unit " + serial, "getFirmwareDisplayVersionFromSerial", "FirmwareManager");
            return "";
        }
    }
}
