/*
 * Stand-in for the Windows service control manager's listener (com.dalvivik.viewpoint.JavaService).
 */
package com.dalvivik.viewpoint.JavaService;

public interface SCMEventListener {

    void handleSCMEvent(SCMEvent event);
}
