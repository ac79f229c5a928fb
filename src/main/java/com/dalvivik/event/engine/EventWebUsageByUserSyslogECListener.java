/*
 * Counts how many new syslog events each user produced in a batch and sends one notification
 * listing them. Users are resolved as the user tag, else the source tag, else "UNKNOWN", and
 * counted in a Hashtable. The short text lists the names, and the detailed text adds per-user
 * counts. performDstScheds runs only when at least one event was seen, and an empty array sends
 * nothing.
 */
package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Set;

public class EventWebUsageByUserSyslogECListener extends EventSyslogECListener {
	public EventWebUsageByUserSyslogECListener(EventECEngine pEngine) {
		super(pEngine);
	}

	public void update(EventBean[] pNewEvents, EventBean[] pOldEvents) {
		long lStart = (new Date()).getTime();
		
		try {
			NotificationInfoData notifInfoData = new NotificationInfoData();
			Hashtable hashResult = new Hashtable();
			
			if (pNewEvents != null) {
				String strUserName = "";
				String strSrc = "";
				// If the user name is not existed, use the source IP address as user name
				for (EventBean event : pNewEvents) {
					strUserName = (String) event.get(EventSyslogData.TAGS[EventSyslogData.TAG_USER]);
					strSrc = (String) event.get(EventSyslogData.TAGS[EventSyslogData.TAG_SRC]);
					strUserName = (strUserName == null || strUserName.trim().length() <= 0) ? (((strSrc == null || strSrc.trim().length() <= 0) ? "UNKNOWN" : strSrc)) : strUserName;
					if (strUserName.trim().length() > 0) {
						Integer intNo = (Integer) hashResult.get(strUserName);
						// The first event for a name stores 1, and each further one stores the
						// previous count plus one; three events from "bob" end at 3.
						intNo = (intNo == null) ? (new Integer(1)) : (new Integer(intNo.intValue() + 1));
						hashResult.put(strUserName, intNo);
					}
				}

				if (hashResult.size() > 0) {
					int iCnt = 0;
					StringBuffer sbufShort = new StringBuffer("");
					StringBuffer sbufLong = new StringBuffer("");

					sbufShort.append("User(s): ");
					sbufLong.append("User(s): ");
					for (String strUser : (Set<String>) hashResult.keySet()) {
						sbufShort.append(((iCnt > 0) ? ", " : "") + strUser);
						// A single user stays on one line, e.g. "User(s): bob (3 event(s) found)";
						// with more users each goes on its own tab-indented line, in Hashtable key
						// order.
						if (hashResult.size() == 1)
							sbufLong.append(strUser + " (" + hashResult.get(strUser) + " event(s) found)");
						else
							sbufLong.append("\n\t" + strUser + " (" + hashResult.get(strUser) +
							                " event(s) found)");
						iCnt++;
					}
					
					// Set content data
					notifInfoData.setShortData(sbufShort.toString());
					
					// Set detail data
					notifInfoData.setLongData(sbufLong.toString());

					// Process notification actions
					performDstScheds(getStmtData(), notifInfoData);
				}
			}
			
			if (SGMSUtil.getDebugMode() > 2) {
				SGMSUtil.debugOut(this.printAll(pNewEvents, pOldEvents));
			}
		} catch (Exception ex) {
			SGMSUtil.debugOut("EventWebUsageByUserSyslogECListener: update: Exception thrown: " +
				              ex.getMessage());
			ex.printStackTrace();
		}

		long lEnd = (new Date()).getTime();
		// Elapsed time is recorded after both normal runs and caught exceptions.
		getPerfMet().addTimeTakenAndCounter(lEnd - lStart);
	}
}
