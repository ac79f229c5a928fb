package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ApplicationLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base of the table managers: SQL helpers over the pooled connections. Values go in as statement
 * parameters; rows come back as String[] in the order of the requested columns, SQL NULL as "".
 * The helpers taking a Connection use it (the caller's transaction) when it is not null, else a pooled one.
 * An IN clause Hashtable maps a column name to a Vector of values (column IN (...)) or to a String
 * (column = value); its conditions are joined with AND.
 */
public class TableManager implements ManagerInterface {

    // IDs made by uniqueID are this long: the prefix, then a zero-padded number
    private static final int ID_LENGTH = 28;
    // most values one IN list of getValuesInsertedForInClause holds
    private static final int IN_CLAUSE_SIZE = 1000;
    // last number uniqueID gave out, by table, column and prefix
    private static final Hashtable<String, Long> m_htLastIDs = new Hashtable<String, Long>();

    // set here so that it is there before any manager is asked for (EventMgmtSvcManager uses it at once)
    protected static DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();

    protected ApplicationLog log;

    public static ResourceBundle resourceBundle = ResourceBundle.getBundle("com.dalvivik.sgms.util.SGMSResources");

    protected void init() {
        log = ApplicationLog.getReference();
    }

    /**
     * The date as a database date-time literal without quotes (yyyy-MM-dd HH:mm:ss), or null for null.
     */
    public static String toSqlDate(Date date) {
        return (date == null) ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Runs the query on a pooled connection. The caller frees the result with
     * DataBaseConnectionPool.freeResultSet, which also gives the connection back.
     */
    public static ResultSet executeQuery(String query) throws SQLException {
        Connection conn = pool.requestConnection();
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            return stmt.executeQuery(query);
        } catch (SQLException e) {
            if (stmt != null) stmt.close();
            pool.freeConnection(conn);
            throw e;
        }
    }

    public void executeUpdate(String sql) throws SQLException {
        executeUpdate(sql, null);
    }

    public void executeUpdate(String sql, Connection conn) throws SQLException {
        update(sql, new Vector<String>(), conn);
    }

    /**
     * A new ID for table.column: the prefix and a number padded to 28 characters, above the highest such
     * ID in the table and above any this process gave out (their rows may be in a transaction not yet committed).
     */
    public String uniqueID(String table, String column, String prefix) throws SQLException {
        synchronized (m_htLastIDs) {
            String key = table + "." + column + "." + prefix;
            Long last = m_htLastIDs.get(key);
            if (last == null) {
                Vector<String> params = new Vector<String>();
                params.add(prefix + "%");
                String max = query("SELECT MAX(" + column + ") FROM " + table + " WHERE " + column + " LIKE ?", params, null).get(0)[0];
                try {
                    last = Long.parseLong(max.substring(prefix.length()));
                } catch (RuntimeException e) {
                    last = 0L;    // none yet, or not of this form
                }
            }
            String id;
            Vector<String> params = new Vector<String>();
            do {
                id = prefix + String.format("%0" + (ID_LENGTH - prefix.length()) + "d", ++last);
                params.clear();
                params.add(id);
            } while (query("SELECT " + column + " FROM " + table + " WHERE " + column + " = ?", params, null).size() > 0);
            m_htLastIDs.put(key, last);
            return id;
        }
    }

    /**
     * The values as comma-separated lists of at most 1000 values each, quoted as SQL strings if asked;
     * the caller puts each list into its own IN (...).
     */
    public Vector<String> getValuesInsertedForInClause(Vector values, boolean quote) {
        Vector<String> lists = new Vector<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i % IN_CLAUSE_SIZE == 0 && i > 0) {
                lists.add(sb.toString());
                sb.setLength(0);
            }
            String value = String.valueOf(values.elementAt(i));
            sb.append(sb.length() > 0 ? "," : "").append(quote ? pool.delimitDBColumnValue(value) : value);
        }
        if (sb.length() > 0) lists.add(sb.toString());
        return lists;
    }

    public void insertNewRowFields(String[] cols, String[] vals, String table) throws SQLException {
        insertNewRowFields(cols, vals, table, null);
    }

    public void insertNewRowFields(String[] cols, String[] vals, String table, Connection conn) throws SQLException {
        StringBuilder sbCols = new StringBuilder(), sbVals = new StringBuilder();
        Vector<String> params = new Vector<String>();
        for (int i = 0; i < cols.length; i++) {
            sbCols.append(i > 0 ? ", " : "").append(cols[i]);
            sbVals.append(i > 0 ? ", ?" : "?");
            params.add(vals[i]);
        }
        update("INSERT INTO " + table + " (" + sbCols + ") VALUES (" + sbVals + ")", params, conn);
    }

    public int updateColumns(String[] keys, String[] keyVals, String[] cols, String[] vals, String table) throws SQLException {
        return updateColumns(keys, keyVals, cols, vals, table, null);
    }

    /**
     * @return the number of rows the keys matched
     */
    public int updateColumns(String[] keys, String[] keyVals, String[] cols, String[] vals, String table, Connection conn) throws SQLException {
        Vector<String> params = new Vector<String>();
        String sql = "UPDATE " + table + set(cols, vals, params) + keyWhere(keys, keyVals, params);
        return update(sql, params, conn);
    }

    public void updateColumn(String[] keys, String[] keyVals, String col, String val, String table) throws SQLException {
        updateColumns(keys, keyVals, new String[]{col}, new String[]{val}, table, null);
    }

    public void updateColumnsUsingIn(Hashtable inClause, String[] cols, String[] vals, String table) throws SQLException {
        Vector<String> params = new Vector<String>();
        String sql = "UPDATE " + table + set(cols, vals, params) + inWhere(inClause, params);
        update(sql, params, null);
    }

    public void deleteRow(String[] keys, String[] keyVals, String table) throws SQLException {
        deleteRow(keys, keyVals, table, null);
    }

    public void deleteRow(String[] keys, String[] keyVals, String table, Connection conn) throws SQLException {
        Vector<String> params = new Vector<String>();
        update("DELETE FROM " + table + keyWhere(keys, keyVals, params), params, conn);
    }

    /**
     * @return true once the delete has run, whatever the number of rows it removed
     */
    public boolean deleteUsingIn(Hashtable inClause, String table) throws SQLException {
        Vector<String> params = new Vector<String>();
        update("DELETE FROM " + table + inWhere(inClause, params), params, null);
        return true;
    }

    public Vector<String[]> getAllRows(String[] cols, String table) throws SQLException {
        return getAllRows(cols, table, null);
    }

    public Vector<String[]> getAllRows(String[] cols, String table, Connection conn) throws SQLException {
        return getRowsOrderedByInVector(null, cols, null, table, false, conn);
    }

    public Vector<String[]> getAllRowsOrderedBy(String[] cols, String[] orderBy, String table) throws SQLException {
        return getRowsOrderedByInVector(null, cols, orderBy, table, false, null);
    }

    public Vector<String[]> getRowsOrderedByInVector(Hashtable inClause, String[] cols, String[] orderBy, String table, boolean desc) throws SQLException {
        return getRowsOrderedByInVector(inClause, cols, orderBy, table, desc, null);
    }

    /**
     * SELECT cols FROM table [WHERE inClause] [ORDER BY orderBy, each descending if desc].
     */
    public Vector<String[]> getRowsOrderedByInVector(Hashtable inClause, String[] cols, String[] orderBy, String table, boolean desc, Connection conn) throws SQLException {
        Vector<String> params = new Vector<String>();
        StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", cols)).append(" FROM ").append(table);
        sql.append(inWhere(inClause, params));
        for (int i = 0; orderBy != null && i < orderBy.length; i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy[i]).append(desc ? " DESC" : "");
        }
        return query(sql.toString(), params, conn);
    }

    public Vector<String[]> getQueryResults(String query) throws SQLException {
        return getQueryResults(query, null);
    }

    public Vector<String[]> getQueryResults(String query, Connection conn) throws SQLException {
        return query(query, new Vector<String>(), conn);
    }

    private static String set(String[] cols, String[] vals, Vector<String> params) {
        StringBuilder sb = new StringBuilder(" SET ");
        for (int i = 0; i < cols.length; i++) {
            sb.append(i > 0 ? ", " : "").append(cols[i]).append(" = ?");
            params.add(vals[i]);
        }
        return sb.toString();
    }

    private static String keyWhere(String[] keys, String[] keyVals, Vector<String> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(keys[i]).append(" = ?");
            params.add(keyVals[i]);
        }
        return sb.toString();
    }

    private static String inWhere(Hashtable inClause, Vector<String> params) {
        StringBuilder sb = new StringBuilder();
        for (Enumeration e = (inClause == null) ? null : inClause.keys(); e != null && e.hasMoreElements(); ) {
            String col = (String) e.nextElement();
            Object val = inClause.get(col);
            sb.append(sb.length() == 0 ? " WHERE " : " AND ");
            if (val instanceof Vector) {
                Vector v = (Vector) val;
                if (v.isEmpty()) sb.append("1 = 0");    // IN of nothing matches nothing
                for (int i = 0; i < v.size(); i++) {
                    sb.append(i == 0 ? col + " IN (?" : ", ?").append(i == v.size() - 1 ? ")" : "");
                    params.add(String.valueOf(v.elementAt(i)));
                }
            } else {
                sb.append(col).append(" = ?");
                params.add(String.valueOf(val));
            }
        }
        return sb.toString();
    }

    private static Vector<String[]> query(String sql, Vector<String> params, Connection conn) throws SQLException {
        Vector<String[]> rows = new Vector<String[]>();
        Connection c = (conn != null) ? conn : pool.requestConnection();
        try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getString(i + 1);
                    if (row[i] == null) row[i] = "";
                }
                rows.add(row);
            }
        } finally {
            if (conn == null) pool.freeConnection(c);
        }
        return rows;
    }

    /**
     * @return the update count of the statement
     */
    private static int update(String sql, Vector<String> params, Connection conn) throws SQLException {
        Connection c = (conn != null) ? conn : pool.requestConnection();
        try (PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        } finally {
            if (conn == null) pool.freeConnection(c);
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Vector<String> params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) ps.setString(i + 1, params.elementAt(i));
        return ps;
    }
}
