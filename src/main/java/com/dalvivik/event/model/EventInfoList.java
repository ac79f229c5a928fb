/*
 * Keeps one shared list of events, created lazily on the first getReference call. Events are found
 * by a linear scan matching each event's unique ID, and removal, replacement and lookup by ID run
 * that scan and the change inside one block synchronized on the list itself. clear calls clear on
 * every event before emptying the list.
 */
package com.dalvivik.event.model;

import java.util.Enumeration;
import java.util.Vector;

public class EventInfoList extends Vector<EventInfoData>
{
	static final long serialVersionUID = 0;
	
	// reference to the event list
	private static EventInfoList m_eventList = null;
	
	// lock for critical sections
	private static Object m_objLockEL = new Object();
	
	private EventInfoList()
	{
	}
	
	public static EventInfoList getReference()
	{
		// The static lock makes sure concurrent first calls create only one instance.
		synchronized ( m_objLockEL )
		{
			if ( m_eventList == null )
			{
				m_eventList = new EventInfoList();
			}
		}
		return m_eventList;
	}
	
	public void addEvent( EventInfoData event )
	{
		addElement( event );
	}
	
	public void insertEventAt( int nPosition, EventInfoData event )
	{
		insertElementAt( event, nPosition );
	}
	
	public void removeEvent( String sID )
	{
		synchronized( this )
		{
			int nIndex = getEventIndex( sID );
			if ( nIndex > -1 )
			{
				removeElementAt( nIndex );
			}
		}
	}
	
	public void removeEventAt( int nIndex )
	{
		if ( nIndex > -1 )
		{
			removeElementAt( nIndex );
		}
	}
	
	public void replaceEvent( EventInfoData event, String sID )
	{
		synchronized ( this )
		{
			int nIndex = getEventIndex( sID );
			// Removing then inserting at the same index keeps the replacement at the old position;
			// an unknown ID changes nothing.
			if ( nIndex > -1 )
			{
				removeElementAt( nIndex );
				insertElementAt( event, nIndex );
			}
		}
	}
	
	public EventInfoData getEventAt( int nIndex )
	{
		EventInfoData event = null;
		// Out-of-range indexes return null rather than throwing.
		if ( ( nIndex > -1 ) && ( nIndex < size() ) )
		{
			event = elementAt( nIndex );
		}
		return event;
	}
	
	public EventInfoData getEvent( String sID )
	{
		EventInfoData event = null;
		synchronized ( this )
		{
			int nIndex = getEventIndex( sID );
			if ( nIndex > -1 )
			{
				event = elementAt( nIndex );
			}
		}
		return event;
	}
	
	public int getEventIndex( String sID )
	{
		int nIndex = -1;
		
		EventInfoData event = null;
		int i = 0;
		for ( Enumeration<EventInfoData> e = elements(); e.hasMoreElements(); )
		{
			event = e.nextElement();
			// The first match wins, so with duplicate IDs later events are never found; -1 means
			// no match.
			if ( event.getUniqueID().equals( sID ) )
			{
				nIndex = i;
				break;
			}
			i++;
		}
		return nIndex;
	}
	
	public void clear()
	{
		synchronized ( this )
		{
			EventInfoData event;
			for ( Enumeration<EventInfoData> e = elements(); e.hasMoreElements(); )
			{
				event = e.nextElement();
				event.clear();
			}
		}
		removeAllElements();
	}
	
	
	public String printAll()
	{
		StringBuffer sb = new StringBuffer("EventInfoList object: size " + size() );
		for ( int i = 0; i < size(); i++ )
		{
			sb.append( "\n" + getEventAt(i).print() );
		}
		return sb.toString();
	}
}
