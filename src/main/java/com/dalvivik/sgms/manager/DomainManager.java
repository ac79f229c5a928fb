package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the domains, and adds the Event Management default data of a domain.
 */
public class DomainManager {

    private static DomainManager m_objManager = null;

    public static synchronized DomainManager getInstance() {
        if (m_objManager == null) m_objManager = new DomainManager();
        return m_objManager;
    }

    /**
     * @return the domains in ID order; empty if they can't be read
     */
    public List<DomainInfo> getAllDomains() {
        List<DomainInfo> domains = new ArrayList<DomainInfo>();
        ResultSet rs = null;
        try {
            rs = TableManager.executeQuery("SELECT id FROM " + DataBaseConnectionPool.getTablePrefix() + "domains ORDER BY id");
            while (rs.next()) domains.add(new DomainInfo(rs.getString(1)));
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the domains", "getAllDomains", "DomainManager");
        } finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }
        return domains;
    }

    /**
     * Adds the default severities, thresholds, schedules and alerts of the user in the domain through the
     * stored procedure INSERT50DEFAULTS, on the caller's connection (and so in its transaction).
     */
    public void addGEMDefaultData(Connection conn, String userName, String domainId) throws SQLException {
        try (CallableStatement cstmt = conn.prepareCall("{ CALL " + DataBaseConnectionPool.getTablePrefix() + "INSERT50DEFAULTS(?,?)}")) {
            cstmt.setString(1, userName);
            cstmt.setString(2, domainId);
            cstmt.execute();
        }
    }
}
