package com.dalvivik.event.engine;

import com.dalvivik.event.syslog.EventSyslogParser;
import com.dalvivik.event.syslog.EventSyslogReceiver;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Syslog event engine whose event type definition is built by reflection from the public String
 * array TAGS of EventSyslogData, with each tag typed as String.
 */
public class EventSyslogECEngine extends EventECEngine
{
	private EventSyslogReceiver	m_objEventReceiver;
	private Vector<EventSyslogParser>			m_vecEventParsers;
	private static int				m_nParserThreadCount	= EventMgmtConstants.EVENT_SYSLOGPARSER_THREADCOUNT_DEFAULT;
	private static String			EVENT_TYPE_CLASSNAME	= "EventSyslogData";
	private static String			EVENT_TYPE_FULLCLASSNAME	= "com.dalvivik.event.model.EventSyslogData";
	private static Map<String, Object>				EVENT_TYPE_CLASSDEFINITION	= null;
	static {
		// Keeps the simple name in step with the full name, e.g.
		// "com.dalvivik.event.model.EventSyslogData" gives "EventSyslogData".
		EVENT_TYPE_CLASSNAME = EVENT_TYPE_FULLCLASSNAME.substring(EVENT_TYPE_FULLCLASSNAME.lastIndexOf(".")+1);
		// Define the Event class to use for all the event listener threads
		EVENT_TYPE_CLASSDEFINITION = new LinkedHashMap<String, Object>();
		try
		{
			// The class needs a public no-argument constructor, because TAGS is read through an
			// instance.
			Class<?> objClass = Class.forName(EVENT_TYPE_FULLCLASSNAME);
			Object objInstance = objClass.getConstructor().newInstance();
			// Get all the Fields
			Field[] fields = objClass.getDeclaredFields();
			// Need to iterate so that we can get the modifiers
			for (int iter=0; iter<fields.length; iter++)
			{
				// Get the current field and its modifiers
				Field field = fields[iter];
				int modifiers = field.getModifiers();
				
				// Only use the public TAGS field when it is a String array
				if (field.getName().equals("TAGS") && Modifier.isPublic(modifiers) && ((field.get(objInstance)) instanceof String[]))
				{
					// Add each event tag of the event data class to the definition map
					for (String strTag : (String[])field.get(objInstance))
						EVENT_TYPE_CLASSDEFINITION.put(strTag, String.class);
				}
			}
		}
		catch (Exception e)
		{
			// On failure the map stays empty or partly filled, and the constructor still hands it
			// to the engine.
			e.printStackTrace();
		}
	}
	
	public EventSyslogECEngine()
	{
		super(EVENT_TYPE_CLASSNAME, EVENT_TYPE_CLASSDEFINITION, EventMgmtConstants.EVT_RULE_TYPE_SYSLOGS);
	}
	
	/**
	 * Static and only read in init, so it only affects engines initialised afterwards; zero or
	 * less starts no parser threads.
	 */
	public static void setParserThreadCount(int nParserThreadCount)
	{
		m_nParserThreadCount = nParserThreadCount;
	}
	
	public void init()
	{
		// The receiver and every parser share one queue.
		try {
			BoundlessBlockingQueue queue = new BoundlessBlockingQueue();

			m_objEventReceiver = new EventSyslogReceiver(queue);
			m_objEventReceiver.startupServices();
			
	    m_vecEventParsers = new Vector<EventSyslogParser>();
	    for(int i=0; i<m_nParserThreadCount; i++ ){
	    	// Threads are named by index, e.g. "EventSyslogParser0".
	    	EventSyslogParser	parser = new EventSyslogParser("EventSyslogParser" + i, queue, this);
	    	parser.startupServices();			
	    	m_vecEventParsers.add( parser );
	    }
		}
		catch (Exception e){
			// Rules are still loaded below even when startup failed here.
			SGMSUtil.logError (e, "Service could not init the syslog based event handling objects", "run", "EventSyslogECEngine");
		}		
		
		// Load the EventRules
		loadRules();
	}
	
	/**
	 * The null checks cover an init that failed before these fields were set.
	 */
	public synchronized void shutdownServices()
	{
		// Tell the receiver thread to shutdown
		if (m_objEventReceiver != null)
			m_objEventReceiver.shutdownServices();
		// Tell all the parsers to shutdown
		if (m_vecEventParsers != null)
			for (EventSyslogParser parser : m_vecEventParsers) 
				parser.shutdownServices();
		// Service is stopping so tell the engine to shutdown
		super.shutdownServices();
	}

}
