package com.dalvivik.event.agents;

import com.dalvivik.event.model.EventInfoData;

import java.util.Vector;

/**
 * <p>Title: EventMgmtEvent</p>
 * <p>Description: This interface is used as a control interface for various
 *                 implemented classes who do different tasks. The classes
 *                 that implement this interface will be called the delegates.
 * </p>
 */
public interface EventMgmtEvent
{
    public boolean init(EventInfoData eInfo)
        throws Exception;

    /**
     * Handles one event and returns its results. The live monitor delegate returns a single
     * Boolean success flag.
     */
    public Vector<Object> process(EventInfoData eInfo)
        throws Exception;

    public boolean wrapUp(EventInfoData eInfo)
        throws Exception;
}
