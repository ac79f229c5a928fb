package com.dalvivik.sgms.dea;

import com.dalvivik.sgms.manager.TableManager;

import java.util.Date;

/**
 * One unit's subscription to a security service.
 */
public class DEAUnitSubscriptionInfo {

    public String unitid;

    private boolean m_bEnabled;
    // yyyy-MM-dd HH:mm:ss, "" for no expiry
    private String m_strExpiry;

    public DEAUnitSubscriptionInfo(String unitid, boolean enabled, String expiry) {
        this.unitid = unitid;
        m_bEnabled = enabled;
        m_strExpiry = expiry;
    }

    public boolean isEnabled() {
        return m_bEnabled;
    }

    /**
     * @return true if the subscription has an expiry date that has passed
     */
    public boolean hasExpired() {
        return m_strExpiry.length() > 0 && m_strExpiry.compareTo(TableManager.toSqlDate(new Date())) < 0;
    }
}
