/*
 * Stand-in for the product's updater host program, which is not part of this project: the one short
 * example of the host's part. It sets ModuleID 11 as the updater does, reads the config file into
 * DataBaseConnectionPool as the daemon does, loads the event module through UpdaterService, starts it,
 * and shuts it down when the JVM is asked to stop.
 */
package com.dalvivik.sgms.updaterd;

import com.dalvivik.event.updaterd.EventMgmt;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Hashtable;

public class UpdaterHost {

    public static void main(String args[]) throws Exception {
        ModuleID.setModuleID(11);
        String strConfigFile = (args.length > 0) ? args[0] : SGMSUtil.getDefaultConfigFile();
        Hashtable<String, String> htConfig = (Hashtable<String, String>) new ConfigFileReader().readFile(strConfigFile).get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
        DataBaseConnectionPool.setHost(htConfig.get("dbhost"));
        DataBaseConnectionPool.setPort(htConfig.get("dbport"));
        DataBaseConnectionPool.setDataBase(SGMSUtil.decrypt(htConfig.get("dbname")));
        DataBaseConnectionPool.setUser(SGMSUtil.decrypt(htConfig.get("dbuser")));
        DataBaseConnectionPool.setPassWord(SGMSUtil.decrypt(htConfig.get("dbpassword")));
        DataBaseConnectionPool.setDataBaseType((byte) 5);
        SGMSUtil.setDebugMode(Integer.parseInt(htConfig.getOrDefault("debug", "0")));

        final UpdaterService objService = new EventMgmt(EventMgmtConstants.EVT_DEFAULT_THREADPOOL_SIZE);
        objService.startupServices();
        Runtime.getRuntime().addShutdownHook(new Thread(objService::shutdownServices, "UpdaterHost.shutdown"));
    }
}
