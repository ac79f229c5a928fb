package com.dalvivik.sgms.manager;

/**
 * What is known of a unit parameter that alerts watch: its name for people.
 */
public class ParamInfo {

    private String m_strDisplayName;

    public ParamInfo(String displayName) {
        m_strDisplayName = displayName;
    }

    public String getDisplayName() {
        return m_strDisplayName;
    }
}
