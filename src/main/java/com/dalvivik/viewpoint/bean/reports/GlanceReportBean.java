package com.dalvivik.viewpoint.bean.reports;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Report totals at a glance, from the summarizer's daily totals (report_summary).
 */
public class GlanceReportBean {

    /**
     * @param nodeIds the nodes as a list of quoted SQL strings, e.g. "'UT1','UT2'"
     * @param period the report period; report_summary holds daily totals only, so it is not used
     * @param reportDateId the day, yyyyMMdd
     * @param reportType the report (1 bandwidth, 2 attacks, 3 intrusions, 4 viruses, 5 event hits, 13 spyware)
     * @return the sum of the nodes' totals for that report and day (0 if there are none), null if it can't be read
     */
    public static Long getSummaryTotal(String nodeIds, String period, String reportDateId, int reportType) {
        ResultSet rs = null;
        try {
            rs = TableManager.executeQuery("SELECT SUM(total) FROM " + DataBaseConnectionPool.getTablePrefix() + "report_summary WHERE node_id IN ("
                    + nodeIds + ") AND report_type = " + reportType + " AND date_id = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(reportDateId));
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the report totals of " + nodeIds, "getSummaryTotal", "GlanceReportBean");
            return null;
        } finally {
            DataBaseConnectionPool.freeResultSet(rs);
        }
    }
}
