package com.dalvivik.event;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Points DataBaseConnectionPool at the database that .ci/setup-db makes (as etc/eventmgmt.conf does),
 * and runs the SQL with which the tests lay out and read back their own rows.
 */
public class TestDB {

    public static void configure() {
        DataBaseConnectionPool.setHost("127.0.0.1");
        DataBaseConnectionPool.setPort("3306");
        // The System property "test.db" picks the database; "eventmgmt" is used otherwise.
        DataBaseConnectionPool.setDataBase(System.getProperty("test.db", "eventmgmt"));
        DataBaseConnectionPool.setUser("eventmgmt");
        DataBaseConnectionPool.setPassWord("eventmgmt");
        DataBaseConnectionPool.setDataBaseType((byte) 5);
    }

    /**
     * Statements run in order on one connection. The first failure throws and skips the rest. The
     * connection goes back to the pool either way.
     */
    public static void exec(String... sqls) throws Exception {
        Connection conn = DataBaseConnectionPool.getReference().requestConnection();
        try (Statement st = conn.createStatement()) {
            for (String sql : sqls) {
                st.executeUpdate(sql);
            }
        } finally {
            DataBaseConnectionPool.getReference().freeConnection(conn);
        }
    }

    /** The rows of a query, each as its columns' text. */
    public static List<String[]> rows(String sql) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        Connection conn = DataBaseConnectionPool.getReference().requestConnection();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) {
                    // JDBC columns start at 1. SQL NULL stays null in the array.
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
        } finally {
            DataBaseConnectionPool.getReference().freeConnection(conn);
        }
        return rows;
    }

    /** Each row's columns joined by ':', SQL NULL as "". */
    public static List<String> joinedRows(String sql) throws Exception {
        List<String> out = new ArrayList<String>();
        for (String[] row : rows(sql)) {
            StringBuilder sb = new StringBuilder();
            // A value that itself holds ':' can't be told apart from a column break.
            for (int i = 0; i < row.length; i++) sb.append(i > 0 ? ":" : "").append(row[i] == null ? "" : row[i]);
            out.add(sb.toString());
        }
        return out;
    }
}
