package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;

/**
 * Keeps facts about this installation (e.g. database sizes) in the impl_info table.
 */
public class ImplInfoManager {

    /**
     * Sets the named value, adding the row if there is none.
     *
     * @param flag not used here
     */
    public static void addImplInfo(String name, String value, boolean flag) {
        TableManager tm = new TableManager();
        String table = DataBaseConnectionPool.getTablePrefix() + "impl_info";
        try {
            if (tm.updateColumns(new String[]{"name"}, new String[]{name}, new String[]{"value"}, new String[]{value}, table) == 0)
                tm.insertNewRowFields(new String[]{"name", "value"}, new String[]{name, value}, table);
        } catch (SQLException e) {
            SGMSUtil.logError(e, "Could not store " + name, "addImplInfo", "ImplInfoManager");
        }
    }
}
