package com.dalvivik.sgms.logging.shared;

import java.util.Hashtable;

/**
 * Event types of the log records, one shared instance per type.
 */
public class ETypeStore {

    public static int EVT_EVENTMGMT_TRAPS   = 1;
    public static int EVT_EVENTMGMT_GMSLOGS = 2;
    public static int EVT_EVENTMGMT_EMAIL   = 3;

    private static Hashtable<Integer, ETypeStore> m_htTypes = new Hashtable<Integer, ETypeStore>();

    private ETypeStore() {
    }

    /**
     * @return the one instance for the given event type
     */
    public static ETypeStore getReference(int eventType) {
        return m_htTypes.computeIfAbsent(eventType, k -> new ETypeStore());
    }
}
