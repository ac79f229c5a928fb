package com.dalvivik.event.engine;

public class EventSyslogECListener extends EventECListener
{
	public EventSyslogECListener(EventECEngine objMgr)
	{
		// Calls the constructor for its parent
		super(objMgr);
	}
}
