/*
 * Stand-in for the product licence (com.dalvivik.sgms.license.GenericLicense), which can't be had.
 * It holds no licence whatever path is set: no module is licensed and there is no product serial.
 */
package com.dalvivik.sgms.license;

import com.dalvivik.sgms.util.SGMSUtil;

public class GenericLicense {

    private static final GenericLicense m_objLicense = new GenericLicense();

    private GenericLicense() {
    }

    /**
     * The licence file is not read; the stand-in only says so in the log.
     */
    public static void setPath(String path) {
        SGMSUtil.logMessage(null, "Licence path " + path + " ignored: stand-in licence, nothing licensed", "setPath", "GenericLicense");
    }

    public static GenericLicense getReference() {
        return m_objLicense;
    }

    /** @return "" (no serial) */
    public String getProductSN() {
        return "";
    }

    /** @return false: no module is licensed */
    public boolean isModuleLicensed(String module) {
        return false;
    }
}
