/*
 * Stand-in for the Windows service control manager's event (com.dalvivik.viewpoint.JavaService),
 * which can't be had off Windows. ID 1 = stop.
 */
package com.dalvivik.viewpoint.JavaService;

public class SCMEvent {

    private final int m_nID;

    public SCMEvent(int id) {
        m_nID = id;
    }

    public int getID() {
        return m_nID;
    }
}
