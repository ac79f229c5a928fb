package com.dalvivik.sgms.util;

/**
 * Receives the commands sent to a ServiceListener.
 */
public interface ServiceListenerInf
{
	boolean handleServiceEvent(Object data);
}
