package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads the users of all domains from the users table.
 */
public class UserManager extends TableManager {

    private static UserManager m_objManager = null;

    public static synchronized ManagerInterface getReference() {
        if (m_objManager == null) m_objManager = new UserManager();
        return m_objManager;
    }

    /**
     * @return one row per user and domain: id (the user name), first_name, last_name, password, email1,
     * email2, scheduleid, domainid; empty if they can't be read
     */
    public Vector<String[]> getAllUsers() {
        try {
            return getAllRowsOrderedBy(new String[]{"id", "first_name", "last_name", "password", "email1", "email2", "scheduleid", "domainid"},
                    new String[]{"domainid", "id"}, DataBaseConnectionPool.getTablePrefix() + "users");
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not read the users", "getAllUsers", "UserManager");
            return new Vector<String[]>();
        }
    }
}
