/*
 * Lazily created singleton that reads the appliance types through
 * TableManager.getAllRowsOrderedBy, ordered by id, and turns each row into an ApplianceInfoData in
 * an ApplianceInfoList.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;

/**
 * Reads the appliance (product) types from the appliances table.
 */
public class ApplianceManager extends TableManager {

    private static ApplianceManager m_objManager = null;

    public static synchronized ManagerInterface getReference() {
        if (m_objManager == null) m_objManager = new ApplianceManager();
        return m_objManager;
    }

    /**
     * @return the appliance types in ID order; empty if they can't be read
     */
    public ApplianceInfoList getAppliances() {
        ApplianceInfoList list = new ApplianceInfoList();
        try {
            // The column order fixes the row indices: 0 id, 1 name, 2 suffix.
            for (String[] row : getAllRowsOrderedBy(new String[]{"id", "name", "suffix"}, new String[]{"id"},
                    DataBaseConnectionPool.getTablePrefix() + "appliances")) {
                // The id is parsed to an int and the list keys it back as its decimal string, e.g.
                // "07" is stored under "7".
                list.addAppliance(new ApplianceInfoData(Integer.parseInt(row[0]), row[1], row[2]));
            }
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the appliances", "getAppliances", "ApplianceManager");
        }
        return list;
    }
}
