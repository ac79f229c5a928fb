/*
 * Stand-in for the Windows service control manager (com.dalvivik.viewpoint.JavaService), which can't
 * be had: the listeners get the stop event (ID 1) when the JVM is asked to stop (SIGTERM or SIGINT),
 * then the process ends as the service would.
 */
package com.dalvivik.viewpoint.JavaService;

import java.util.Vector;

public class SCMEventManager {

    private static SCMEventManager m_objManager = null;

    private final Vector<SCMEventListener> m_vecListeners = new Vector<SCMEventListener>();

    private SCMEventManager() {
        sun.misc.SignalHandler handler = signal -> {
            for (SCMEventListener listener : m_vecListeners)
                listener.handleSCMEvent(new SCMEvent(1));
            System.exit(0);
        };
        sun.misc.Signal.handle(new sun.misc.Signal("TERM"), handler);
        sun.misc.Signal.handle(new sun.misc.Signal("INT"), handler);
    }

    /** @return the manager; the first call registers the stop signals */
    public static synchronized SCMEventManager getInstance() {
        if (m_objManager == null)
            m_objManager = new SCMEventManager();
        return m_objManager;
    }

    public void addSCMEventListener(SCMEventListener listener) {
        m_vecListeners.addElement(listener);
    }
}
