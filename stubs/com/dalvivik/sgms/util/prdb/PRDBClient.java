/*
 * Stand-in for the product registration server's client (com.dalvivik.sgms.util.prdb.PRDBClient),
 * whose server can't be had. Method 19 (firmware availability) is answered from a local
 * java.util.Properties file named by System property prdb.datafile (default
 * etc/prdb-firmware.properties), which holds the answer's pairs: FIRMWAREINSTANCE_<n>=<version>;<model>.
 * Any other method gets an empty answer.
 */
package com.dalvivik.sgms.util.prdb;

import com.dalvivik.sgms.util.SGMSUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class PRDBClient {

    private static final int METHOD_FIRMWARE = 19;

    private HashMap<String, String> m_hmIn  = new HashMap<String, String>();
    private HashMap<String, String> m_hmOut = new HashMap<String, String>();
    private int m_nMethod;

    public PRDBClient() {
    }

    public void setNameValuePairsIn(HashMap<String, String> pairs) {
        m_hmIn = pairs;
    }

    public void setMethod(int method) {
        m_nMethod = method;
    }

    /**
     * @throws IOException when the data file can't be read
     */
    public void execute() throws IOException {
        m_hmOut = new HashMap<String, String>();
        if (m_nMethod != METHOD_FIRMWARE)
            return;
        String file = System.getProperty("prdb.datafile", "etc/prdb-firmware.properties");
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        for (String name : props.stringPropertyNames())
            m_hmOut.put(name, props.getProperty(name));
        SGMSUtil.debugOut("PRDBClient: method " + m_nMethod + " " + m_hmIn + " answered from " + file + ": " + m_hmOut, 2);
    }

    public HashMap<String, String> getNameValuePairsOut() {
        return m_hmOut;
    }
}
