package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.dea.DEAUnitSubscriptionInfo;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the units' security service subscriptions (dea_subscriptions).
 */
public class DEAManager extends TableManager {

    private static DEAManager m_objManager = null;

    /**
     * @param pool unused: the managers share TableManager's pool
     */
    public static synchronized ManagerInterface getReference(DataBaseConnectionPool pool) {
        if (m_objManager == null) m_objManager = new DEAManager();
        return m_objManager;
    }

    /**
     * @param services service codes, e.g. "SPY" or "IDP", "IDPL"
     * @return the subscriptions of all units to any of the services; empty if they can't be read
     */
    public Vector<DEAUnitSubscriptionInfo> getDEAServicesFor(String[] services) {
        Vector<DEAUnitSubscriptionInfo> subscriptions = new Vector<DEAUnitSubscriptionInfo>();
        Hashtable<String, Object> where = new Hashtable<String, Object>();
        where.put("service", new Vector<String>(Arrays.asList(services)));
        try {
            for (String[] row : getRowsOrderedByInVector(where, new String[]{"unitid", "enabled", "expiry"}, new String[]{"unitid"},
                    DataBaseConnectionPool.getTablePrefix() + "dea_subscriptions", false)) {
                subscriptions.add(new DEAUnitSubscriptionInfo(row[0], "1".equals(row[1]), row[2]));
            }
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the subscriptions", "getDEAServicesFor", "DEAManager");
        }
        return subscriptions;
    }
}
