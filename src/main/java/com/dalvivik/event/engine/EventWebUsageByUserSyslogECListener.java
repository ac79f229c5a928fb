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
				String strUser1 = "";
				String strUser2 = "";
				// If the user name is not existed, use the source IP address as user name
				for (EventBean event : pNewEvents) {
					strUser1 = (String) event.get(EventSyslogData.TAGS[EventSyslogData.TAG_USER]);
					strUser2 = (String) event.get(EventSyslogData.TAGS[EventSyslogData.TAG_SRC]);
					strUser1 = (strUser1 == null || strUser1.trim().length() <= 0) ? (((strUser2 == null || strUser2.trim().length() <= 0) ? "UNKNOWN" : strUser2)) : strUser1;
					if (strUser1.trim().length() > 0) {
						Integer intNo = (Integer) hashResult.get(strUser1);
						intNo = (intNo == null) ? (new Integer(1)) : (new Integer(intNo.intValue() + 1));
						hashResult.put(strUser1, intNo);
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
		getPerfMet().addTimeTakenAndCounter(lEnd - lStart);
	}
}
