package com.dalvivik.viewpoint.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * The summarizers' load, per summarizer host (summarizer_stats).
 */
public class PerformanceStatUtils {

    /**
     * @return host -> files waiting in the summarizer's queue (Integer); empty if it can't be read
     */
    public static HashMap getSummarizerBacklog(DataBaseConnectionPool db) {
        return read(db, "backlog", false);
    }

    /**
     * @return host -> percentage of its capacity the summarizer used over the last day (Long); empty if it can't be read
     */
    public static HashMap getSummarizerCapacityForOneDay(DataBaseConnectionPool db) {
        return read(db, "capacity_pct", true);
    }

    private static HashMap<String, Number> read(DataBaseConnectionPool db, String column, boolean asLong) {
        HashMap<String, Number> map = new HashMap<String, Number>();
        Connection conn = null;
        try {
            conn = db.requestConnection();
            try (Statement stmt = conn.createStatement();
                 ResultSet rs = stmt.executeQuery("SELECT host, " + column + " FROM " + DataBaseConnectionPool.getTablePrefix() + "summarizer_stats")) {
                while (rs.next()) map.put(rs.getString(1), asLong ? (Number) rs.getLong(2) : (Number) rs.getInt(2));
            }
        } catch (SQLException e) {
            db.sendError(conn, e, "PerformanceStatUtils: reading " + column);
        } finally {
            db.freeConnection(conn);
        }
        return map;
    }
}
