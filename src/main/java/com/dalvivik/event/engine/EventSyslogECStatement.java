package com.dalvivik.event.engine;

public class EventSyslogECStatement extends EventECStatement
{
	public EventSyslogECStatement(EventECEngine objMgr)
	{
		// Calls the constructor for its parent
		super(objMgr);
	}
}
