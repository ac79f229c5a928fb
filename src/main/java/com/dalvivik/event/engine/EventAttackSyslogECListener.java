/*
 * Groups a batch of matched syslog events by signature id and reports how many appliances each
 * signature affected. An event with a positive "applianceCount" property stores that Long under
 * its signature; otherwise its serial is added to a Vector of distinct serials under that
 * signature, so htSigCount values are either Long or Vector. lTotalAppliances sums both kinds for
 * the multi-signature summary. A second pass builds the short and long texts from the map,
 * resolving serials to node names through AlertNodeInfoList, and hands the notification to
 * performDstScheds; elapsed time is recorded after the try block.
 */
package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.espertech.esper.client.PropertyAccessException;
import com.dalvivik.event.model.AlertNodeInfoData;
import com.dalvivik.event.model.AlertNodeInfoList;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

//This class represents an Event Condition listener for Syslog messages that are matching signature ids.
//When a statement is fired, all matching syslog messages should be emailed/sent/saved. 
//This class is used when the user configures one or more statements of this type in the UI.
public class EventAttackSyslogECListener extends EventSyslogECListener
{
	//Constructor
	public EventAttackSyslogECListener(EventECEngine engine_p)
	{
		super(engine_p);
	}
	
	public void update(EventBean []newEvents_p, EventBean []oldEvents_p)
	{
		long lStart = new Date().getTime();
		try
		{
			String strSignatureTag = null;
			String strSerialNumTag = null;
			
			Long applnCount = null;
			// Running total of affected appliances across all signatures, printed only in the
			// multi-signature summary.
			Long lTotalAppliances = Long.valueOf(0);
			
			Vector vAppSNs = null;
			Object objSigEntry = null;
			
			// Source of node names looked up by serial when the serials are listed.
			AlertNodeInfoList ani = AlertNodeInfoList.getReference();
			AlertNodeInfoData alertData = null;
			
			//key is the signature id, value is the appliance count or a vector of distinct appliance serial numbers
			Hashtable htSigCount = new Hashtable();
			
			NotificationInfoData notfData = new NotificationInfoData();

			if ( (newEvents_p != null) && (newEvents_p.length > 0) )
			{
				//Loop through and get each appliance, and get a list.			
				for (int iIdx=0;iIdx<newEvents_p.length;iIdx++ )
				{
					EventBean ebCurrent = newEvents_p[iIdx];
					try
					{
						// Missing or unreadable signature ids are grouped under "N/A" so those
						// events still appear in the report.
						strSignatureTag = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SID]);
						if ( strSignatureTag == null )
						{
							strSignatureTag = "N/A";
						}
					}
					catch(PropertyAccessException pae)
					{
						strSignatureTag = "N/A";
					}
					if ( strSignatureTag == null )
					{
						strSignatureTag = "N/A";
					}
					try
					{
						// When the event has no "applianceCount" property, Esper throws
						// PropertyAccessException and the event falls back to grouping by serial.
						applnCount = (Long)ebCurrent.get("applianceCount");
					}
					catch(PropertyAccessException pae)
					{
						applnCount = null;
					}
					// A positive count overwrites any earlier entry for the signature, including a
					// Vector, while the total keeps every count, e.g. counts 2 and 3 under one
					// signature leave 3 in the map and 5 in the total.
					if ( (applnCount != null) && (applnCount.longValue() > 0) )
					{
						//Track per signature
						htSigCount.put(strSignatureTag,applnCount);
						lTotalAppliances = lTotalAppliances + applnCount.longValue();
					}
					else
					{
						//Else, get the serial numbers grouped by signature id.
						try
						{
							strSerialNumTag = (String)ebCurrent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SN]);
						}
						catch(PropertyAccessException pae)
						{
							strSerialNumTag = null;
						}
						//Now, add to the map- appliance s/n's
						if ( (strSerialNumTag != null) && (strSerialNumTag.trim().length() > 0) )
						{
							objSigEntry = htSigCount.get(strSignatureTag);
							
							// A Long entry left by a count event is replaced by a fresh Vector.
							if ( (objSigEntry != null) && (objSigEntry instanceof Vector) )
							{
								vAppSNs = (Vector)objSigEntry;
							}
							else
							{
								objSigEntry = null;
								vAppSNs = new Vector();
							}
							// Each serial is counted once per signature: two events from S1 and
							// one from S2 under one signature give [S1, S2] and add 2 to the
							// total.
							if ( vAppSNs.contains(strSerialNumTag) == false )
							{
								//This has not been identified. 
								vAppSNs.addElement(strSerialNumTag);
								//Now,increment the # of appliances
								lTotalAppliances = lTotalAppliances + 1;
							}
							// The Vector is stored back every time so that a newly created one
							// gets into the map.
							htSigCount.put(strSignatureTag,vAppSNs);
						}
					}
				}
			}
			// Nothing is sent when no event had a count or a serial, even if the batch was not
			// empty.
			if ( htSigCount.size() > 0 )
			{
				StringBuffer strBufShort = new StringBuffer("");
				StringBuffer strBufLong = new StringBuffer("");
				boolean bShort = true;
				
				// With several signatures the short text is only a summary, e.g. 2 signatures and
				// 5 appliances give "Threats identified by 2 different signatures have affected 5
				// appliances overall".
				if ( htSigCount.size() > 1 )
				{
					strBufShort.append("Threats identified by "+htSigCount.size()+" different signatures have affected "+lTotalAppliances.longValue()+" appliances overall");
					bShort = false;
				}
				
				//Now, we have the count or appliance serial numbers grouped by signature id.
				for ( String strSigKey : (Set<String>)htSigCount.keySet() )
				{
					// Hashtable key order is unspecified, so signatures appear in no fixed order
					// in the texts.
					objSigEntry = htSigCount.get(strSigKey);
					if ( objSigEntry instanceof Long )
					{
						applnCount = (Long)objSigEntry;
					
						if ( strSigKey.trim().length() > 0 )
						{
							if ( bShort == true )
							{
								if ( strBufShort.length() > 0 )
								{
									strBufShort.append(" ");
								}
							
								// Wording follows the count: 1 gives "has affected 1 appliance"
								// and 4 gives "have affected 4 appliances".
								strBufShort.append("Threat identified by Signature (ID: "+strSigKey+") "+(applnCount.longValue() > 1 ? "have" : "has")+" affected "+applnCount+" "+(applnCount.longValue() > 1 ? "appliances" : "appliance"));
							
							}
							if ( strBufLong.length() > 0 )
							{
								strBufLong.append(" ");
							}
							strBufLong.append("\n"+"Threat identified by Signature (ID: "+strSigKey+") "+(applnCount.longValue() > 1 ? "have" : "has")+" affected "+applnCount+" "+(applnCount.longValue() > 1 ? "appliances" : "appliance")+".");
						}
					}
					else if ( objSigEntry instanceof Vector )
					{
						vAppSNs = (Vector)objSigEntry;
						//Show short+long data in the notification
						if ( strSigKey.trim().length() > 0 )
						{
							if ( bShort == true )
							{
								if ( strBufShort.length() > 0 )
								{
									strBufShort.append(" ");
								}
							
								strBufShort.append("Threat identified by Signature (ID: "+strSigKey+")");
						
							}
							if ( strBufLong.length() > 0 )
							{
								strBufLong.append(" ");
							}
							// The long header ends with a colon, and the serials follow on
							// tab-indented lines.
							strBufLong.append("\n"+"Threat identified by Signature (ID: "+strSigKey+") "+(vAppSNs.size() > 1 ? "have" : "has")+" affected "+vAppSNs.size()+" "+(vAppSNs.size() > 1 ? "appliances" : "appliance")+":"); 
						}

						//Print out the appliance serial number.
						Iterator iter = vAppSNs.iterator();
						while(iter.hasNext())
						{
							strSerialNumTag = (String)iter.next();
							if ( bShort == true )
							{
								if ( strBufShort.length() > 0 )
								{
									strBufShort.append(" ");
								}
							}
							if ( strBufLong.length() > 0 )
							{
								strBufLong.append("\n\t");
							}
							
							// Serials with a known alert node are shown by node name and unknown
							// ones by the raw serial.
							alertData = ani.getAlertNodeForSerial(strSerialNumTag);
							
							if ( bShort == true )
							{
								if ( strBufShort.length() > 0 )
								{
									strBufShort.append(" ");
								}
								strBufShort.append((alertData == null ? strSerialNumTag : alertData.getColumnValue(AlertNodeInfoData.NODENAME)));
							}
							if ( strBufLong.length() > 0 )
							{
								strBufLong.append(" ");
							}
							// A known node gives a long line such as "- nodeName (Serial: S1)".
							strBufLong.append("- "+(alertData == null ? strSerialNumTag : (alertData.getColumnValue(AlertNodeInfoData.NODENAME)+" (Serial: "+strSerialNumTag+")")));
							// Once the first serial is listed bShort turns false, so later serials
							// and signatures add nothing more to the short text.
							bShort = false;								
						}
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
			// Debug dump of the whole batch when the debug level exceeds 2, whether or not a
			// notification was sent.
			if ( SGMSUtil.getDebugMode() > 2 )
			{
				SGMSUtil.debugOut(printAll(newEvents_p, oldEvents_p));			
			}
		}
		catch(Exception exce)
		{
			// Exceptions are logged and not rethrown, so the timing below still runs.
			SGMSUtil.debugOut("EventAttackSyslogECListener: update: Exception thrown: "+exce.getMessage());
			exce.printStackTrace();
		}
		long lEnd = new Date().getTime();
		// Elapsed milliseconds go into this listener's performance metric along with a count of
		// calls.
		getPerfMet().addTimeTakenAndCounter((lEnd - lStart));
	}
}
