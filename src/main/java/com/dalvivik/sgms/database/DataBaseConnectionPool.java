package com.dalvivik.sgms.database;

import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * A simple pool of JDBC connections to the product database, set up from the service's config file.
 */
public class DataBaseConnectionPool {

    private static final byte MS_DB = 1, ORACLE = 2, MYSQL = 5;

    private static String m_strServiceName = "";
    private static String m_strUser = null;
    private static String m_strPassWord = null;
    private static String m_strHost = "127.0.0.1";
    private static String m_strPort = "3306";
    private static String m_strDriver = "org.mariadb.jdbc.Driver";
    private static String m_strOwner = "";
    private static String m_strURL = null;
    private static String m_strDataBase = null;
    private static String m_strDataSource = null;
    private static byte m_bDataBaseType = MYSQL;
    private static int m_nMaxConnections = 10;

    private static DataBaseConnectionPool m_objPool = null;

    // every open connection of the pool, and those of them not handed out
    private Vector<Connection> m_vecAll = new Vector<Connection>();
    private Vector<Connection> m_vecFree = new Vector<Connection>();

    public static synchronized DataBaseConnectionPool getReference() {
        if (m_objPool == null) m_objPool = new DataBaseConnectionPool();
        return m_objPool;
    }

    /**
     * The prefix of every table and procedure name: the owner and a dot, or "" when no owner is set.
     */
    public static String getTablePrefix() {
        return (m_strOwner == null || m_strOwner.length() == 0) ? "" : m_strOwner + ".";
    }

    /**
     * Closes the result set and its statement and gives the statement's connection back to the pool.
     *
     * @return null, to clear the caller's reference
     */
    public static ResultSet freeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                Statement stmt = rs.getStatement();
                rs.close();
                if (stmt != null) {
                    Connection conn = stmt.getConnection();
                    stmt.close();
                    getReference().freeConnection(conn);
                }
            } catch (SQLException e) {
                getReference().sendError(null, e, "freeResultSet");
            }
        }
        return null;
    }

    public static boolean isOracle() {
        return m_bDataBaseType == ORACLE;
    }

    public static boolean isSQLServer() {
        return m_bDataBaseType == MS_DB;
    }

    public static boolean isMySQL() {
        return m_bDataBaseType == MYSQL;
    }

    public static String getDataBase() {
        return m_strDataBase;
    }

    public static String getDataBaseOwner() {
        return m_strOwner;
    }

    public static void setServiceName(String serviceName) {
        m_strServiceName = serviceName;
    }

    public static void setUser(String user) {
        m_strUser = user;
    }

    public static void setHost(String host) {
        m_strHost = host;
    }

    public static void setPort(String port) {
        m_strPort = port;
    }

    public static void setPassWord(String password) {
        m_strPassWord = password;
    }

    public static void setDataBaseDriver(String driver) {
        m_strDriver = driver;
    }

    public static void setDataBaseOwner(String owner) {
        m_strOwner = owner;
    }

    public static void setDataBaseURL(String url) {
        m_strURL = url;
    }

    public static void setDataBase(String database) {
        m_strDataBase = database;
    }

    /**
     * The name of the configured data source; only logged, connections are made from the URL.
     */
    public static void setDataSource(String dataSource) {
        m_strDataSource = dataSource;
    }

    /**
     * @param dbType 1 MS_DB, 2 ORACLE, 3 SYBASE, 4 INFORMIX, 5 MYSQL
     */
    public static void setDataBaseType(byte dbType) {
        m_bDataBaseType = dbType;
    }

    public static void setMaxConnections(int maxConnections) {
        m_nMaxConnections = maxConnections;
    }

    /**
     * A free connection of the pool, or a new one while the pool is below its maximum; otherwise waits
     * for one to be freed. Give it back with freeConnection.
     */
    public synchronized Connection requestConnection() throws SQLException {
        while (true) {
            if (m_vecFree.size() > 0) {
                Connection conn = m_vecFree.remove(m_vecFree.size() - 1);
                if (!conn.isClosed()) return conn;
                m_vecAll.remove(conn);
            } else if (m_vecAll.size() < Math.max(1, m_nMaxConnections)) {
                SGMSUtil.debugOut("DataBaseConnectionPool: " + m_strServiceName + " opens connection " + (m_vecAll.size() + 1)
                        + (m_strDataSource == null ? "" : " (data source " + m_strDataSource + ")"), 2);
                Connection conn = DriverManager.getConnection(getURL(), m_strUser, m_strPassWord);
                m_vecAll.add(conn);
                return conn;
            } else {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new SQLException("Interrupted while waiting for a database connection", e);
                }
            }
        }
    }

    public synchronized void freeConnection(Connection conn) {
        if (conn != null && m_vecAll.contains(conn) && !m_vecFree.contains(conn)) {
            m_vecFree.add(conn);
            notifyAll();
        }
    }

    public void sendError(Connection conn, SQLException e) {
        sendError(conn, e, null);
    }

    /**
     * Logs the SQL error; a connection that no longer answers is closed, so that the pool drops it.
     */
    public void sendError(Connection conn, SQLException e, String info) {
        SGMSUtil.logError(e, m_strServiceName + ": SQL error " + e.getSQLState() + "/" + e.getErrorCode() + ": "
                + e.getMessage() + (info == null ? "" : "\n" + info), "sendError", "DataBaseConnectionPool");
        try {
            if (conn != null && !conn.isValid(5)) conn.close();
        } catch (SQLException e2) {
            SGMSUtil.logError(e2, "Could not close a broken connection", "sendError", "DataBaseConnectionPool");
        }
    }

    /**
     * The value as an SQL string literal, quotes included ("NULL" for null).
     */
    public String delimitDBColumnValue(String value) {
        if (value == null) return "NULL";
        String s = value.replace("'", "''");
        if (isMySQL()) s = s.replace("\\", "\\\\");
        return "'" + s + "'";
    }

    /**
     * @return true if a pooled connection answers a trivial query
     */
    public boolean healthCheck() {
        Connection conn = null;
        try {
            conn = requestConnection();
            try (Statement stmt = conn.createStatement()) {
                stmt.executeQuery(isOracle() ? "SELECT 1 FROM DUAL" : "SELECT 1").close();
            }
            return true;
        } catch (SQLException e) {
            sendError(conn, e, "healthCheck");
            return false;
        } finally {
            freeConnection(conn);
        }
    }

    /**
     * Closes all the connections of the pool.
     */
    public synchronized void releaseConnectionPool() {
        for (Connection conn : m_vecAll) {
            try {
                conn.close();
            } catch (SQLException e) {
                sendError(null, e, "releaseConnectionPool");
            }
        }
        m_vecAll.clear();
        m_vecFree.clear();
        notifyAll();
    }

    /**
     * dburl if set, else jdbc:mariadb://host[:port]/database in MySQL's old non-strict mode (the code writes ""
     * to numeric columns it leaves unset); loads the configured driver class.
     */
    private static String getURL() throws SQLException {
        try {
            if (m_strDriver != null && m_strDriver.length() > 0) Class.forName(m_strDriver);
        } catch (ClassNotFoundException e) {
            throw new SQLException("Database driver " + m_strDriver + " not found", e);
        }
        if (m_strURL != null && m_strURL.length() > 0) return m_strURL;
        return "jdbc:mariadb://" + m_strHost + ((m_strPort == null || m_strPort.length() == 0) ? "" : ":" + m_strPort)
                + "/" + (m_strDataBase == null ? "" : m_strDataBase) + "?sessionVariables=sql_mode=NO_ENGINE_SUBSTITUTION";
    }
}
