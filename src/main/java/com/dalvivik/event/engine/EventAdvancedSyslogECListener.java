/*
 * Turns a batch of matched syslog events into one notification with a short summary and a long
 * detailed text, then passes both with the statement data to performDstScheds. For a single event
 * the short text carries the user/source and message, while for several events it only states the
 * count. Each event adds its user or source, serial, message and destination to the long text.
 * Exceptions are caught and logged, and elapsed time is added to the performance metric after the
 * try block.
 */
package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;

//This class represents an Event Condition listener for Syslog messages that uses specific cols in the Syslog table
//When a statement is fired, all matching syslog messages should be emailed/sent/saved. 
//This class is used when the user configures one or more statements of this type in the UI.
public class EventAdvancedSyslogECListener extends EventSyslogECListener
{
	//Constructor
	public EventAdvancedSyslogECListener(EventECEngine engine_p)
	{
		super(engine_p);
	}
	
	public void update(EventBean []newEvents_p, EventBean []oldEvents_p)
	{
		// Start time is taken before the try so that runs ending in a caught exception are timed
		// too.
		long lStart = new Date().getTime();
		try
		{
			NotificationInfoData notfData = new NotificationInfoData();

			// A null or empty batch sends nothing, but the debug dump and timing below still run.
			if ( (newEvents_p != null) && (newEvents_p.length > 0) )
			{
				String strUserNameTag = "";
				String strSrcIPTag = "";
				String strDstIPTag = "";
				StringBuffer strBufShort = new StringBuffer("");
				StringBuffer strBufLong = new StringBuffer("");
				boolean bShort = true;
				
				// With more than one event the short text is just a count, e.g. 3 events give "3
				// messages found from one or more users/sources", and bShort keeps per-event
				// details out of it.
				if ( newEvents_p.length > 1 )
				{
					strBufShort.append(newEvents_p.length+" messages found from one or more users/sources");
					bShort = false;
				}
				
				for (int iIdx=0;iIdx<newEvents_p.length;iIdx++ )
				{
					if ( (bShort == true ) && (strBufShort.length() > 0) )
					{
						strBufShort.append("; ");
					}
					// Each event after the first starts on a new line of the long text.
					if ( strBufLong.length() > 0 )
					{
						strBufLong.append("\n");
					}
					EventBean ebCurrent = newEvents_p[iIdx];					
					strUserNameTag = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_USER]);
					strSrcIPTag = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SRC]);

					// Identity falls back from the user tag to the source IP, then to the literal
					// "UNKNOWN", so strUserNameTag is never blank after this block.
					if ( ( strUserNameTag == null ) || ( strUserNameTag.trim().length() <= 0 ) )
					{
						if ( (strSrcIPTag != null) && (strSrcIPTag.trim().length() > 0) )
						{
							strUserNameTag = strSrcIPTag;
						}
						else
						{
							strUserNameTag = "UNKNOWN";
						}
					}
					if ( strUserNameTag.trim().length() > 0 )
					{
						if ( bShort == true )
						{
							if ( strBufShort.length() > 0 )
							{
								strBufShort.append(" ");
							}
							strBufShort.append("User/Source:"+strUserNameTag);
						}
						if ( strBufLong.length() > 0 )
						{
							strBufLong.append(" ");
						}
						strBufLong.append("\n"+"User/Source: "+strUserNameTag);
					}
					// The serial-number tag is read into strMsgTag, which is then reused for the
					// message tag.
					String strMsgTag = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SN]);
					if ( (strMsgTag != null) && (strMsgTag.trim().length() > 0) )
					{
						if ( strBufLong.length() > 0 )
						{
							strBufLong.append(" ");
						}						
						strBufLong.append("\t\t(from Serial: "+strMsgTag+")");
					}

					strMsgTag = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_MSG]);
					if ( (strMsgTag != null) && (strMsgTag.trim().length() > 0) )
					{
						if ( bShort == true )
						{
							if ( strBufShort.length() > 0 )
							{
								strBufShort.append(" ");
							}
							
							// With a single event for user "admin" and message "login failed", the
							// short text becomes "User/Source:admin Message:login failed".
							strBufShort.append("Message:"+strMsgTag);
							
						}
						if ( strBufLong.length() > 0 )
						{
							strBufLong.append(" ");
						}
						strBufLong.append("\n\t- "+"Message: "+strMsgTag);
					}
					strDstIPTag = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_DST]);
					if ( (strDstIPTag != null) && (strDstIPTag.trim().length() > 0) )
					{
						if ( strBufLong.length() > 0 )
						{
							strBufLong.append(" ");
						}
						strBufLong.append("(Destination: "+strDstIPTag+")");
					}
				}
				// Setters are called only with non-empty text, so an empty buffer leaves that
				// field at whatever NotificationInfoData holds by default.
				if ( strBufShort.length() > 0 )
				{
					notfData.setShortData(strBufShort.toString());
				}
				if ( strBufLong.length() > 0 )
				{
					notfData.setLongData(strBufLong.toString());
				}
				//Now, notify all the destinations
				performDstScheds(getStmtData(),notfData);
			}
			// Dumps all new and old events when the debug level exceeds 2, even when the batch was
			// empty.
			if ( SGMSUtil.getDebugMode() > 2 )
			{
				SGMSUtil.debugOut(printAll(newEvents_p, oldEvents_p));			
			}
		}
		catch(Exception exce)
		{
			// Exceptions are logged and not rethrown, so update returns normally to its caller.
			SGMSUtil.debugOut("EventAdvancedSyslogECListener: update: Exception thrown: "+exce.getMessage());
			exce.printStackTrace();
		}
		long lEnd = new Date().getTime();
		// Adds the elapsed milliseconds to this listener's performance metric and bumps its
		// counter.
		getPerfMet().addTimeTakenAndCounter((lEnd - lStart));
	}
}
