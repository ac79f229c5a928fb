package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.espertech.esper.client.PropertyAccessException;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;

//This class represents an Event Condition listener for Syslog messages that reports the average
//number of syslogs per second per appliance serial.
//This class is used when the user configures one or more statements of this type in the UI.
public class EventAverageSyslogECListener extends EventSyslogECListener
{
	//Constructor
	public EventAverageSyslogECListener(EventECEngine engine_p)
	{
		super(engine_p);
	}
	
	public void update(EventBean []newEvents_p, EventBean []oldEvents_p)
	{
		long lStart = new Date().getTime();
		try
		{
			NotificationInfoData notfData = new NotificationInfoData();

			if ( (newEvents_p != null) && (newEvents_p.length > 0) )
			{
				String strSerialnum = "";
				Double	dAvgSyslog = Double.valueOf(0L);
				StringBuffer strBufShort = new StringBuffer("");
				StringBuffer strBufLong = new StringBuffer("");
				
				//Loop through and get each appliance, and get a list.			
				for (int iIdx=0;iIdx<newEvents_p.length;iIdx++ )
				{
					if ( strBufShort.length() > 0 )
					{
						strBufShort.append("; ");
					}
					if ( strBufLong.length() > 0 )
					{
						strBufLong.append("\n");
					}
					EventBean ebCurrent = newEvents_p[iIdx];
					try
					{
						strSerialnum = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SN]);
					}
					catch(PropertyAccessException pae)
					{
					}
					if ( (strSerialnum != null) && (strSerialnum.trim().length() > 0 ) )
					{
						if ( strBufShort.length() > 0 )
						{
							strBufShort.append(" ");
						}
						strBufShort.append("Serial "+strSerialnum+" took");
						if ( strBufLong.length() > 0 )
						{
							strBufLong.append(" ");
						}
						strBufLong.append("Serial "+strSerialnum+" took");
					}
					dAvgSyslog = (Double)ebCurrent.get("avgSyslogs");
					if ( (dAvgSyslog != null) && (dAvgSyslog > 0) )
					{
						if ( strBufShort.length() > 0 )
						{
							strBufShort.append(" ");
						}
						strBufShort.append(dAvgSyslog+" syslogs per second");
						if ( strBufLong.length() > 0 )
						{
							strBufLong.append(" ");
						}
						strBufLong.append(dAvgSyslog+" syslogs per second");
					}
				}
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
			if ( SGMSUtil.getDebugMode() > 2 )
			{
				SGMSUtil.debugOut(printAll(newEvents_p, oldEvents_p));			
			}
		}
		catch(Exception exce)
		{
			SGMSUtil.debugOut("EventAverageSyslogECListener: update: Exception thrown: "+exce.getMessage());
			exce.printStackTrace();
		}
		long lEnd = new Date().getTime();
		getPerfMet().addTimeTakenAndCounter((lEnd - lStart));
	}
}
