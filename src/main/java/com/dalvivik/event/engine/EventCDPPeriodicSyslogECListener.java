/*
 * Stores periodic CDP statistics carried by syslog events (CPU, plus application and offboard
 * capacity figures) into the appliance row of the alert data table. The first time update runs it
 * registers one parameterized UPDATE. Then, for every new event and without filtering on code or
 * message id, it fills a six-entry value array in placeholder order and executes the statement.
 * Afterwards it runs the inherited schedule step and records the elapsed time.
 */
package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.dalvivik.event.manager.EventMgmtSvcManager;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;

//This class represents an Event Condition listener for Syslog messages to update the 
//Events when statement fires to update back end tables to update appliance CDP stats like cpu usage, appcapacity, offboardcapacity(syslog 21)]
public class EventCDPPeriodicSyslogECListener extends EventSyslogECListener
{
	//Constructor
	public EventCDPPeriodicSyslogECListener(EventECEngine engine_p)
	{
		super(engine_p);
	}
	
    /**
     * Columns in placeholder order; the value array holds these five values followed by the
     * serial, six entries in all.
     */
    private String m_arrUpdColumnsC4M21[] =
    {
		"cpu",
		"appCapAvailable",
		"appCapUsed",
		"offCapAvailable",
		"offCapUsed"
    };

    /**
     * Null until the first update registers the statement; reused for every event after that.
     */
    private String m_strQueryKeyC4M21 = null;
	
	/**
	 * Synchronized so concurrent firings cannot both register the statement or overwrite the key.
	 */
	public synchronized void update(EventBean []events_p, EventBean []oldEvents_p)
	{
		long lStart = new Date().getTime();
		try
		{
			EventMgmtSvcManager esm = EventMgmtSvcManager.getReference();
			
			int nCounter = 0;

			String strParam		= "";
			if ( m_strQueryKeyC4M21 == null )
			{
				// The key joins the message label with the current time in milliseconds.
				m_strQueryKeyC4M21 = "C4M21" + String.valueOf((new java.util.Date()).getTime());
				StringBuffer sb = new StringBuffer("");
		        // Yields SET cpu = ?,appCapAvailable = ?,appCapUsed = ?,offCapAvailable =
		        // ?,offCapUsed = ? followed by a WHERE placeholder for the serial.
		        sb.append("UPDATE "+DataBaseConnectionPool.getTablePrefix()+"SW_IND_ALERT_DATA"+" SET ");
		        for ( int iIdx=0;iIdx<m_arrUpdColumnsC4M21.length;iIdx++ )
		        {
		            if ( iIdx > 0 )
		            {
		                sb.append(",");
		            }
		            sb.append(m_arrUpdColumnsC4M21[iIdx]+" = ?");
		        }
		        sb.append(" WHERE id IN");
		        sb.append(" (SELECT id FROM "+DataBaseConnectionPool.getTablePrefix()+"PARAMS"+" WHERE serial = ?)");
		        esm.registerQuery(m_strQueryKeyC4M21, sb.toString(), 1);
			}
			Object []objColValues = null;	    
			//Loop through and get each appliance, and get a list.			
			for (int iIdx=0;iIdx<events_p.length;iIdx++ )
			{
				EventBean ebCurrent = events_p[iIdx];
				
				// A fresh array for each event; nCounter walks indices 0 through 5 in the same
				// order as the columns.
				objColValues = new Object[m_arrUpdColumnsC4M21.length+1];
				nCounter = 0;		
				strParam		= "";
				
				// Each missing or empty statistic is stored as -1.
				strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_CPU]);
				if (( strParam == null ) || ( strParam.length() == 0 ))
				{
					strParam = "-1";
				}
				objColValues[nCounter++] = strParam;
					
				strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_APPCAPAVAIL]);
				if (( strParam == null ) || ( strParam.length() == 0 ))
				{
					strParam = "-1";
				}
				objColValues[nCounter++] = strParam;
				
				strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_APPCAPUSED]);
				if (( strParam == null ) || ( strParam.length() == 0 ))
				{
					strParam = "-1";
				}
				objColValues[nCounter++] = strParam;

				strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_OFFCAPAVAIL]);
				if (( strParam == null ) || ( strParam.length() == 0 ))
				{
					strParam = "-1";
				}
				objColValues[nCounter++] = strParam;
				
				strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_OFFCAPUSED]);
				if (( strParam == null ) || ( strParam.length() == 0 ))
				{
					strParam = "-1";
				}
				objColValues[nCounter++] = strParam;
				
				//Lastly, the serial number used as the table filter.
				strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SN]);
				if ( (strParam == null) || (strParam.length() == 0) )
				{
					strParam = "";
				}
				// Index 5: the serial fills the WHERE placeholder; a missing serial is sent as an
				// empty string.
				objColValues[nCounter++] = strParam;
				
				// An exception from this call ends the loop, skipping later events and the
				// schedule step.
				esm.performQuery(m_strQueryKeyC4M21, objColValues);
			}

			if ( SGMSUtil.getDebugMode() > 2 )
			{
				SGMSUtil.debugOut(printAll(events_p, oldEvents_p));			
			}
			// Runs only after all events were written without an exception.
			performDstScheds(getStmtData());
		}
		catch(Exception exce)
		{
			SGMSUtil.debugOut("EventCDPPeriodicSyslogECListener: update: Exception thrown: "+exce.getMessage());
			exce.printStackTrace();
		}
		// Timing is recorded whether or not an exception was caught.
		long lEnd = new Date().getTime();
		getPerfMet().addTimeTakenAndCounter((lEnd - lStart));
	}
}
