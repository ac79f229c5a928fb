/*
 * Turns a batch of syslog events from the Esper engine into one notification that reports which
 * websites each user visited. update reduces every new event to a six-column row and resolves a
 * user name for it. It groups the distinct rows per user and counts distinct URLs across the
 * batch. It then renders a short text and a detailed text into a NotificationInfoData and passes
 * it, with the statement data, to performDstScheds. The old-events array is used only for debug
 * output, and elapsed time is added to the performance metric after both normal runs and caught
 * exceptions.
 */
package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class EventWebSitesByUserSyslogECListener extends EventSyslogECListener {
	public EventWebSitesByUserSyslogECListener(EventECEngine pEngine) {
		super(pEngine);
	}

	public void update(EventBean[] pNewEvents, EventBean[] pOldEvents) {
		long lStart = (new Date()).getTime();
		
		try {
			NotificationInfoData notifInfoData = new NotificationInfoData();
			int iNoOfDifferentWebSites = 0;
			// Distinct URL values (row column 0) across all users, including the empty string when
			// an event has no URL; its size is mirrored in iNoOfDifferentWebSites.
			Vector vecWebSites = new Vector();
			// Maps each resolved user name to a Vector of String[] rows holding that user's
			// distinct visits.
			Hashtable hashResult = new Hashtable();
			
			// Rearrange the events
			if(pNewEvents != null && pNewEvents.length > 0) {
				Vector vecRow = null;
				// Column : TAG_URL, TAG_URLARG, TAG_CFS_CODE, TAG_CFS_CATEGORY, TAG_SN, TAG_USER
				String[] astrUrl = new String[] {EventSyslogData.TAGS[EventSyslogData.TAG_URL],
						                         EventSyslogData.TAGS[EventSyslogData.TAG_URLARG],
								                 EventSyslogData.TAGS[EventSyslogData.TAG_CFS_CODE],
								                 EventSyslogData.TAGS[EventSyslogData.TAG_CFS_CATEGORY],
								                 EventSyslogData.TAGS[EventSyslogData.TAG_SN],
								                 EventSyslogData.TAGS[EventSyslogData.TAG_USER]};
				String[] strUser = null;
				String[] astrRow = null;
				int iIndex = 0;
				String strUrlVal = null;
				// For each event
				for (EventBean event : pNewEvents) {
					// If the user name is not existed, use the source IP address as untracked user name
					astrRow = new String[astrUrl.length];
					// Each column is read by tag name and trimmed; a missing value becomes "" so
					// later length checks never meet null.
					for (iIndex = 0; iIndex < astrUrl.length; iIndex++) {
						strUrlVal = (String)event.get(astrUrl[iIndex]);
						astrRow[iIndex] = strUrlVal == null ? "" : strUrlVal.trim();
					}
					strUser = new String[] {(String)event.get(EventSyslogData.TAGS[EventSyslogData.TAG_USER]),
							                (String)event.get(EventSyslogData.TAGS[EventSyslogData.TAG_SRC])};
					strUser[0] = (strUser[0] == null || strUser[0].trim().length() <= 0) ? (((strUser[1] == null || strUser[1].trim().length() <= 0) ? 
														  "UNKNOWN" : strUser[1])) : strUser[0];
                    // If a user name was resolved, store it in the user column of the row
					if(strUser[0].trim().length() > 0) {
						// The resolved name replaces the raw user column, so the row's last
						// element is also its grouping key.
						astrRow[astrRow.length - 1] = strUser[0];
					}
					// If the row does not exists in the result array, put it in
					if(astrRow[astrRow.length - 1].length() > 0) {
						vecRow = (Vector)hashResult.get(astrRow[astrRow.length - 1]);
						vecRow = vecRow == null ? new Vector() : vecRow;
						// A row is added only when EventMgmtUtil.containsArray reports no match in
						// this user's list, so repeated identical visits are listed once.
						if(!EventMgmtUtil.containsArray(vecRow, astrRow))
							vecRow.addElement(astrRow);
						hashResult.put(astrRow[astrRow.length - 1], vecRow);
						// The website count is per distinct URL over the whole batch, not per
						// user: two users visiting the same URL add one.
						if(!vecWebSites.contains(astrRow[0])) {
							vecWebSites.addElement(astrRow[0]);
							iNoOfDifferentWebSites++;
						}
					}
				}
			}

			// Display all records
			if(hashResult.size() > 0) {
				StringBuffer sbufShort = new StringBuffer("");
				StringBuffer sbufLong = new StringBuffer("");
				boolean bFirstDest = true;
				
				// With several users and several URLs the short text is only a summary, e.g. 3
				// URLs from 2 users gives "3 different websites visited by 2 users", and
				// bFirstDest false suppresses per-visit short text. Otherwise the short text
				// describes only the first row rendered.
				if(hashResult.size() > 1 && iNoOfDifferentWebSites > 1) {
					sbufShort.append(iNoOfDifferentWebSites + " different websites visited by " + 
						             hashResult.size() + " users");
					bFirstDest = false;
				}
				
				// For each user, display the destinations
				for (String strUserName : (Set<String>) hashResult.keySet()) {
					Vector vecRow = (Vector)hashResult.get(strUserName);
					// A blank user name gets no header line, but its rows are still listed.
					if(!strUserName.trim().equals("")) {
						if(bFirstDest) {
							if(sbufShort.length() > 0)
								sbufShort.append(" ");
							sbufShort.append("User " + strUserName);
						}
						if(sbufLong.length() > 0)
							sbufLong.append(" ");
						sbufLong.append("\n"); // Make a break for user
						sbufLong.append("User '" + strUserName + "' visited " + vecRow.size() + 
								        " website(s):");
					}
					
					// For each destination for that user
					for (Object objectedRow: vecRow) {
						String[] astrRow = (String[])objectedRow;
						
						if(bFirstDest && sbufShort.length() > 0)
							sbufShort.append(" ");
						if(sbufLong.length() > 0)
							sbufLong.append("\n\t");
						// A blank URL is replaced in the stored row itself, so the placeholder
						// appears in both texts.
						if(astrRow[0].trim().length() == 0)
							astrRow[0] = "No valid URL found in syslog";
						if(bFirstDest) {
							if(sbufShort.length() > 0)
								sbufShort.append(" ");
							sbufShort.append("visited " + astrRow[0]);
						}
						if(sbufLong.length() > 0)
							sbufLong.append(" ");
						sbufLong.append("- " + astrRow[0]);
						if(astrRow[1].trim().length() > 0) {
							if(bFirstDest) {
								if(sbufShort.length() > 0)
									sbufShort.append(" ");
								sbufShort.append("(" + astrRow[1] + ")");
							}
							if(sbufLong.length() > 0)
								sbufLong.append(" ");
							sbufLong.append("(" + astrRow[1] + ")");
						}
						// Column 3 is the category; column 2, the CFS code, takes part in
						// de-duplication but is never printed.
						if(astrRow[3].trim().length() > 0) {
							if(bFirstDest) {
								if(sbufShort.length() > 0)
									sbufShort.append(" ");
								sbufShort.append("(" + astrRow[3] + ")");
							}
							if(sbufLong.length() > 0)
								sbufLong.append(" ");
							sbufLong.append("(Category: " + astrRow[3] + ")");
						}
						// The serial number appears only in the detailed text.
						if(astrRow[4].trim().length() > 0) {
							if(sbufLong.length() > 0)
								sbufLong.append(" ");
							sbufLong.append("(Serial: " + astrRow[4] + ")");
						}
						// After the first row is rendered, every later row goes to the detailed
						// text only.
						if(bFirstDest)
							bFirstDest = false;
					}
				}
				
				// Set content data
				if(sbufShort.length() > 0)
					notifInfoData.setShortData(sbufShort.toString());
				
				// Set detail data
				if(sbufLong.length() > 0)
					notifInfoData.setLongData(sbufLong.toString());
			
				// Process notification actions
				performDstScheds(getStmtData(), notifInfoData);
			}

			// The full event dump is written only at debug level 3 or above.
			if (SGMSUtil.getDebugMode() > 2) {
				SGMSUtil.debugOut(this.printAll(pNewEvents, pOldEvents));
			}
		} catch (Exception ex) {
			SGMSUtil.debugOut("EventWebSitesByUserSyslogECListener: update: Exception thrown: " +
				              ex.getMessage());
			ex.printStackTrace();
		}

		long lEnd = (new Date()).getTime();
		getPerfMet().addTimeTakenAndCounter(lEnd - lStart);
	}
}
