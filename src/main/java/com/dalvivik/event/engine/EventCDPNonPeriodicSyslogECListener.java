/*
 * Records two kinds of CDP syslog events against appliance rows in the alert data table. The first
 * time update runs it builds and registers two parameterized UPDATE statements. It then walks the
 * new events, and for each one with code 4 and message id 31 or 34 it fills a value array in the
 * statement's placeholder order and runs the registered query. Other events are skipped.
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
//Events when statement fires to update back end tables to update appliance CDP stats such as 
//[ quota reached(31), failed agent backups(34)]
public class EventCDPNonPeriodicSyslogECListener extends EventSyslogECListener
{
	//Constructor
	public EventCDPNonPeriodicSyslogECListener(EventECEngine engine_p)
	{
		super(engine_p);
	}
	
    /**
     * Columns set for message 31, in placeholder order; the value array built in update holds one
     * entry per column plus the serial at the end.
     */
    private String m_arrUpdColumnsC4M31[] =
    {
		"quotaReached",
		"quotaSize",
		"quotaAgentName"
    };
    
    /**
     * Single column set for message 34, so the value array for it is two entries long.
     */
    private String m_arrUpdColumnsC4M34[] =
    {
		"failedAgentBkps"
    };

    /**
     * Registry keys for the two statements; null means not yet registered, so each statement is
     * built and registered once per listener instance, on its first update.
     */
    private String m_strQueryKeyC4M31 = null;
    private String m_strQueryKeyC4M34 = null;
	
	/**
	 * Synchronized so concurrent firings cannot both register a statement or overwrite the shared
	 * key fields; oldEvents_p is only passed to the debug print.
	 */
	public synchronized void update(EventBean []events_p, EventBean []oldEvents_p)
	{
		// Start time for the performance metric, which is recorded even when an exception is
		// caught.
		long lStart = new Date().getTime();
		try
		{
			EventMgmtSvcManager esm = EventMgmtSvcManager.getReference();
			
			int nCounter = 0;

			String strParam		= "";
			String strCDPCode = null;
			String strMID = null;
			if ( m_strQueryKeyC4M31 == null )
			{
				// The key joins the message label with the current time in milliseconds.
				m_strQueryKeyC4M31 = "C4M31" + String.valueOf((new java.util.Date()).getTime());
				StringBuffer sb = new StringBuffer("");
		        // Builds UPDATE <prefix>SW_IND_ALERT_DATA SET quotaReached = ?,quotaSize =
		        // ?,quotaAgentName = ? WHERE id IN (SELECT id FROM <prefix>PARAMS WHERE serial =
		        // ?), with commas only between columns.
		        sb.append("UPDATE "+DataBaseConnectionPool.getTablePrefix()+"SW_IND_ALERT_DATA"+" SET ");
		        for ( int iIdx=0;iIdx<m_arrUpdColumnsC4M31.length;iIdx++ )
		        {
		            if ( iIdx > 0 )
		            {
		                sb.append(",");
		            }
		            sb.append(m_arrUpdColumnsC4M31[iIdx]+" = ?");
		        }
		        sb.append(" WHERE id IN");
		        sb.append(" (SELECT id FROM "+DataBaseConnectionPool.getTablePrefix()+"PARAMS"+" WHERE serial = ?)");
		        esm.registerQuery(m_strQueryKeyC4M31, sb.toString(), 1);
			}
			if ( m_strQueryKeyC4M34 == null )
			{
				// Same construction as above, giving a single SET placeholder followed by the
				// serial placeholder.
				m_strQueryKeyC4M34 = "C4M34" + String.valueOf((new java.util.Date()).getTime());
				StringBuffer sb = new StringBuffer("");
		        sb.append("UPDATE "+DataBaseConnectionPool.getTablePrefix()+"SW_IND_ALERT_DATA"+" SET ");
		        for ( int iIdx=0;iIdx<m_arrUpdColumnsC4M34.length;iIdx++ )
		        {
		            if ( iIdx > 0 )
		            {
		                sb.append(",");
		            }
		            sb.append(m_arrUpdColumnsC4M34[iIdx]+" = ?");
		        }
		        sb.append(" WHERE id IN");
		        sb.append(" (SELECT id FROM "+DataBaseConnectionPool.getTablePrefix()+"PARAMS"+" WHERE serial = ?)");
		        esm.registerQuery(m_strQueryKeyC4M34, sb.toString(), 1);
			}
			// Reallocated for each matching event, so no values carry over between rows. A null
			// events_p makes the loop below throw; the catch logs it and the schedule step is
			// skipped.
			Object []objColValues = null;	    
			//Loop through and get each appliance, and get a list.			
			for (int iIdx=0;iIdx<events_p.length;iIdx++ )
			{
				EventBean ebCurrent = events_p[iIdx];

				strCDPCode = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_C]);
				strMID = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_M]);
				
				// Both tags must be present and match exactly; any other code or message id falls
				// through both branches and the event is ignored.
				if ( (strCDPCode != null) && (strCDPCode.equals("4")) && (strMID != null) && (strMID.equals("31")) )
				{
					objColValues = new Object[m_arrUpdColumnsC4M31.length+1];
					nCounter = 0;		
					strParam		= "";
					
					// Quota reached is set to 1 for every message 31 event.
					objColValues[nCounter++] = "1";

					// A missing or empty quota is stored as -1, while a missing name or serial
					// becomes an empty string.
					strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_QUOTA]);
                	if (( strParam == null ) || ( strParam.length() == 0 ))
                	{
                    	strParam = "-1";
                	}
					objColValues[nCounter++] = strParam;
					
					strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_NAME]);
                	if (( strParam == null ) || ( strParam.length() == 0 ))
                	{
                    	strParam = "";
                	}
					objColValues[nCounter++] = strParam;
					
					//Lastly, the serial number used as the table filter.
					strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SN]);
					if ( (strParam == null) || (strParam.length() == 0) )
					{
						strParam = "";
					}
					// Index 3 of 4: with three columns, the serial fills the fourth placeholder,
					// the one in the WHERE clause.
					objColValues[nCounter++] = strParam;
					
					// An exception here stops the loop, leaving the remaining events unprocessed.
					esm.performQuery(m_strQueryKeyC4M31, objColValues);
				}
				else if ( (strCDPCode != null) && (strCDPCode.equals("4")) && (strMID != null) && (strMID.equals("34")) )
				{
					objColValues = new Object[m_arrUpdColumnsC4M34.length+1];
					nCounter = 0;		
					strParam		= "";
					
					// Sets failedAgentBkps to 1; the serial then fills index 1, the WHERE
					// placeholder.
					objColValues[nCounter++] = "1";

					//Lastly, the serial number used as the table filter.
					strParam = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SN]);
					if ( (strParam == null) || (strParam.length() == 0) )
					{
						strParam = "";
					}
					objColValues[nCounter++] = strParam;
					
					esm.performQuery(m_strQueryKeyC4M34, objColValues);
				}
			}

			// The full event dump is produced only above debug level 2.
			if ( SGMSUtil.getDebugMode() > 2 )
			{
				SGMSUtil.debugOut(printAll(events_p, oldEvents_p));			
			}
			// Runs after the whole batch, and only when no exception occurred.
			performDstScheds(getStmtData());
		}
		catch(Exception exce)
		{
			SGMSUtil.debugOut("EventCDPNonPeriodicSyslogECListener: update: Exception thrown: "+exce.getMessage());
			exce.printStackTrace();
		}
		// Elapsed milliseconds are added to the listener's metric after both success and failure.
		long lEnd = new Date().getTime();
		getPerfMet().addTimeTakenAndCounter((lEnd - lStart));
	}
}
