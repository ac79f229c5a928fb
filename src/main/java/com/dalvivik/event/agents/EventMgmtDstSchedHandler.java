package com.dalvivik.event.agents;

import com.dalvivik.event.daemon.EventMgmtService;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertNodeInfoData;
import com.dalvivik.event.model.AlertNodeInfoList;
import com.dalvivik.event.model.DashboardInfoData;
import com.dalvivik.event.model.EmailInfoData;
import com.dalvivik.event.model.EventECRuleStmtInfoData;
import com.dalvivik.event.model.EventMgmtSettings;
import com.dalvivik.event.model.GMSLogInfoData;
import com.dalvivik.event.model.LiveMonitorInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.model.ScheduleInfoList;
import com.dalvivik.event.model.SchedulingInfoDataInf;
import com.dalvivik.event.model.SeverityInfoList;
import com.dalvivik.event.model.TrapInfoData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.util.EitherOr;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Turns the destination schedules of an alert or rule statement into the event info objects to
 * dispatch: email, trap, GMS log, dashboard and live monitor. The email throttling state is
 * static, so all instances share one counter table and one limit.
 */
public class EventMgmtDstSchedHandler
{
	// Time period for which the email tracker needs to be reset - 1 hour.
	private static final long RESET_GRACE_PERIOD = 60 * 60 * 1000;

	// Limit the # of emails that can be send for a particular rule/alert in RESET_GRACE_PERIOD
	private static long m_lEmailThrottlingLimit = 250;

	// Time at which the email tracker was last reset (0 == never)
	private static long m_lEmailThrottlerResetTime = 0;

	// Holds a counter of the emails send out per rule/alert
	private static Hashtable <String,Long> m_htEmailThrottler = new Hashtable <String, Long> ();

	public EventMgmtDstSchedHandler ()
	{
		init ();
	}
	
	private void init ()
	{
	}

	/**
	 * Alerts go on the "either" side of the EitherOr.
	 */
	public Vector <Object> handleDstScheds (AlertInfoData ainfo, NotificationInfoData notification)
	{
		return handleDstScheds (EitherOr.mkEither(ainfo), notification);
	}

	/**
	 * Rule statements go on the "or" side of the EitherOr.
	 */
	public Vector <Object> handleDstScheds (EventECRuleStmtInfoData einfo, NotificationInfoData notification)
	{
		return handleDstScheds (EitherOr.mkOr(einfo), notification);
	}

	/**
	 * Returns one entry per destination schedule that applies. A default GMS log entry is added at
	 * the end unless a GMS log or live monitor entry was already produced. The notification's
	 * subject and message are read directly, so it must be non-null.
	 */
	private Vector <Object> handleDstScheds (EitherOr eorobj, NotificationInfoData notification)
	{
		Vector <Object> vEventInfoData = new Vector <Object> ();

		// Find the node and domain of the alert / rule statement.
		String nodeId = null;
		String domainId = null;
		
		if (eorobj.isEither ())
		{
			Object obj = eorobj.getEither ();
			
			if (obj instanceof AlertInfoData)
			{
				nodeId = ((AlertInfoData) obj).getNodeID();
				domainId = ((AlertInfoData) obj).getColumnValue(AlertInfoData.DOMAINID);
			}
		}
		else
		{
			Object obj = eorobj.getOr ();
			
			if (obj instanceof EventECRuleStmtInfoData)
			{
				// Rule statements carry no node, so nodeId stays null. The node email and trap
				// serial below then have nothing to draw on.
				domainId = ((EventECRuleStmtInfoData) obj).getColumnValue(EventECRuleStmtInfoData.DOMAINID);
			}
		}
		
		AlertNodeInfoData ninfo = null;
		
		if (nodeId != null)
		{
			ninfo = AlertNodeInfoList.getReference ().getAlertNode (nodeId);
		}
		
		EventMgmtSettings settings = EventMgmtSettings.getReference ();

		// The either side must hold an AlertInfoData and the or side an EventECRuleStmtInfoData.
		// Anything else fails this cast.
		Vector <AlertDstSchedInfoData> vdstScheds  = (eorobj.isEither () ? ((AlertInfoData) eorobj.getEither ()).getDstScheds () : ((EventECRuleStmtInfoData) eorobj.getOr ()).getDstScheds());

		ScheduleInfoList slist = ScheduleInfoList.getReference ();
		boolean bsucc = false;
		
		int itype = -1;
		int isubType = -1;

		boolean bCustomGMSLogAdded = false;

		for (AlertDstSchedInfoData dstSched : vdstScheds)
		{
			// Reset per schedule so a result from the previous schedule cannot carry over.
			bsucc = false;
			itype = -1;
			isubType = -1;

			// Check if the schedule specified is active, if so
			// then we can handle this dest sched
			SchedulingInfoDataInf schObj = slist.getSchedule (dstSched.getColumnValue(AlertDstSchedInfoData.SCHEDULE), dstSched.getColumnValue(AlertDstSchedInfoData.DOMAINID));
			// A missing schedule counts as inactive, as does one that is disabled or where meet()
			// returns false.
			boolean schIsEnabled = schObj != null ? schObj.isDisabled() || !schObj.meet() ? false : true : false;

			try
			{
				// A missing or unparsable type stays -1, which matches no branch, so the schedule
				// is skipped.
				itype = Integer.parseInt(dstSched.getColumnValue(AlertDstSchedInfoData.TYPE));
			}
			catch (Exception exp)
			{
				// ignore this
			}

			try
			{
				isubType = Integer.parseInt(dstSched.getColumnValue(AlertDstSchedInfoData.SUBTYPE));
			}
			catch (Exception exp)
			{
				// ignore this
			}

			if (itype == EventMgmtConstants.EVT_DST_TYPE_EMAIL && schIsEnabled)
			{
				String toAddress = "";

				if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_ADMIN_EMAIL)
				{
					// admin email addresses
					String userinfo[] = settings.getUserInfo("admin", dstSched.getColumnValue(AlertDstSchedInfoData.DOMAINID));
					
					// User info needs at least six entries. Entries 4 and 5 are joined as
					// "first;second", and either may be blank.
					if (userinfo != null && userinfo.length > 5)
					{
						if (userinfo [4].trim ().length () > 0)
						{
							toAddress = userinfo [4].trim ();
						}
						
						if (userinfo [5].trim ().length () > 0)
						{
							if (toAddress.length () > 0)
							{
								toAddress += ";";
							}
							
							toAddress += userinfo [5].trim ();
						}
						
						// If there is at least one address, then we'll continue
						bsucc = (toAddress.length () > 0);
					}


				}
				else if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_ADHOC_EMAIL)
				{
					toAddress = dstSched.getColumnValue(AlertDstSchedInfoData.DESTINATION);
					// The ad hoc destination is used as stored, even when empty.
					bsucc = true;
				}
				else if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_USER_EMAIL)
				{
					String userName = dstSched.getColumnValue(AlertDstSchedInfoData.DESTINATION);
					String userinfo[] = settings.getUserInfo(userName, dstSched.getColumnValue(AlertDstSchedInfoData.DOMAINID));

					if (userinfo != null && userinfo.length > 5)
					{
						if (userinfo [4].trim ().length () > 0)
						{
							toAddress = userinfo [4].trim ();
						}
						
						if (userinfo [5].trim ().length () > 0)
						{
							if (toAddress.length () > 0)
							{
								toAddress += ";";
							}
							
							toAddress += userinfo [5].trim ();
						}
						
						// If there is at least one address, then we'll continue
						bsucc = (toAddress.length () > 0);
					}
				}
				else if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_APPUSER_EMAIL)
				{
					// node email addresses
					if (ninfo != null)
					{
						String nodeEmail = ninfo.getColumnValue (AlertNodeInfoData.USEREMAILADDR1);

						if (nodeEmail != null && nodeEmail.trim ().length () > 0)
						{
							toAddress = nodeEmail.trim ();
						}

						nodeEmail = ninfo.getColumnValue (AlertNodeInfoData.USEREMAILADDR2);
						if (nodeEmail != null && nodeEmail.trim ().length () > 0)
						{
							if (toAddress.length () > 0)
							{
								toAddress += ";";
							}

							toAddress += nodeEmail.trim ();
						}
						
						// If there is at least one address, then we'll continue
						bsucc = (toAddress.length () > 0);
					}
				}

				// Throttling is only checked once there is a recipient, so schedules without
				// addresses use no quota.
				if (bsucc)
				{
					// We need to do a throttle check here, if this exceeded the throttling limit, then ignore the email
					if (! isEmailWithinLimit (eorobj))
					{
						// Skips only this email; the remaining schedules are still handled.
						continue;
					}

					// Add a new Email Info Data, for sending off an email.
					EmailInfoData eInfo = new EmailInfoData ();

					eInfo.setColumnValue (EmailInfoData.TO, toAddress);

					// The sender is left empty when none is configured.
					eInfo.setColumnValue (EmailInfoData.FROM, (settings.getSenderEmail () != null ? settings.getSenderEmail () : ""));
					eInfo.setColumnValue (EmailInfoData.SUBJECT, notification.getSubject ());

					// Set the subject, message to the default one.
					eInfo.setColumnValue (EmailInfoData.MESSAGE, notification.getMessage ());
					eInfo.setColumnValue (EmailInfoData.BODY, notification.hasCustomMessage() ? notification.getCustomMessage() : "");

					// set the table column data to the custom one if there is any.
					eInfo.setCustomTableData ((notification != null ? notification.getCustomTableData () : null));
					
					eInfo.setColumnValue (EmailInfoData.DOMAINID, dstSched.getColumnValue(AlertDstSchedInfoData.DOMAINID));

					if (nodeId != null)
					{
						eInfo.setNodeID(nodeId);
					}

					vEventInfoData.addElement (eInfo);
				}
			} // end if (itype == 0 (email))
			else if (itype == EventMgmtConstants.EVT_DST_TYPE_TRAP && schIsEnabled)
			{
				String serverInfo = null;

				// Only the ad hoc trap subtype produces a trap; other subtypes add nothing.
				if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_ADHOC_TRAP)
				{
					serverInfo = dstSched.getColumnValue(AlertDstSchedInfoData.DESTINATION);
					bsucc = true;
				}

				if (bsucc)
				{
					// Add a new Trap Info Data, for sending off a SNMP trap.
					TrapInfoData trapData = new TrapInfoData ();

					trapData.setColumnValue (TrapInfoData.HOST, serverInfo);
					// Rule statements have no node, so the serial is empty.
					trapData.setColumnValue (TrapInfoData.SERIAL, ninfo != null ? ninfo.getColumnValue (AlertNodeInfoData.SERIAL) : "");
					trapData.setColumnValue (TrapInfoData.MESSAGE, notification.getSubject ());

					if (nodeId != null)
					{
						trapData.setNodeID (nodeId);
					}

					vEventInfoData.addElement (trapData);
				}
			} // end if (itype == 1 (log to trap))
			else if (itype == EventMgmtConstants.EVT_DST_TYPE_LOG && schIsEnabled)
			{
				// Log to GMSLogs
				if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_GMS_LOG)
				{
					// create information for the GMSLogsEvent
					GMSLogInfoData data = new GMSLogInfoData ();

					String msg = notification.getMessage();

					// use the custom subject as the GMSLog message if it exists.
					if (notification != null && notification.hasCustomMessage() && notification.hasCustomSubject()
							&& notification.getCustomSubject ().trim ().length () > 0)
					{
						msg = notification.getCustomSubject ().trim ();
					}

					data.setColumnValue (GMSLogInfoData.MESSAGE, msg);
					data.setColumnValue (GMSLogInfoData.DOMAINID, dstSched.getColumnValue(AlertDstSchedInfoData.DOMAINID));
					// SEVERE only when the notification has the highest severity ID for this
					// schedule's domain.
					data.setLogLevel (notification != null && SeverityInfoList.getReference ().isHighestSeverityID (notification.getColumnValue(NotificationInfoData.SEVERITYID), dstSched.getColumnValue(AlertDstSchedInfoData.DOMAINID)) ? Level.SEVERE : Level.INFO);

					if (nodeId != null)
					{
						data.setNodeID (nodeId);
					}

					vEventInfoData.addElement (data);

					// Suppresses the default GMS log entry added after the loop.
					bCustomGMSLogAdded = true;
				}
			} // end if (itype == 2 / log to GMSLog)
			else if (itype == EventMgmtConstants.EVT_DST_TYPE_UI)
			{
				// Log to GMSWebUI
				if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_DASHBOARD_UI)
				{
					DashboardInfoData data = new DashboardInfoData ();

					data.setColumnValue (DashboardInfoData.ALERTID, dstSched.getColumnValue(AlertDstSchedInfoData.ALERTID));
					data.setColumnValue (DashboardInfoData.PARAMNAME, notification.getColumnValue (NotificationInfoData.PARAMNAME));
					data.setColumnValue (DashboardInfoData.ADDITIONALINFO, notification.getColumnValue (NotificationInfoData.ADDITIONALINFO));

					data.setColumnValue (DashboardInfoData.LAST_SHORT_DESCRIPTION, (schIsEnabled ? notification.getSubject () : ""));
					data.setColumnValue (DashboardInfoData.LAST_LONG_DESCRIPTION, (schIsEnabled ? notification.getMessage () : ""));
					data.setColumnValue (DashboardInfoData.LAST_DESCRIBING_SEVERITY, (schIsEnabled ? notification.getColumnValue (NotificationInfoData.SEVERITYID) : EventMgmtConstants.DEFAULT_LAST_DESCRIBING_SEVERITY));

					if (nodeId != null)
					{
						data.setNodeID (nodeId);
					}
	
					vEventInfoData.addElement (data);
				}
				else if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_REPORT_SCREEN_UI)
				{
					// nothing is done for this sub type
				}
				else if (isubType == EventMgmtConstants.EVT_DST_SUBTYPE_MONITOR_SCREEN_UI)
				{
					// forward to live monitoring if it is enabled and has forwarding hosts
					if (EventMgmtService.isLiveMontoringEnabled()
							&& EventMgmtService.getLiveMonitoringService().getCurrNumOfForwardingHosts() > 0)
					{
					    LiveMonitorInfoData data = new LiveMonitorInfoData();		
					    data.setColumnValue(LiveMonitorInfoData.ALERTID, dstSched.getColumnValue(AlertDstSchedInfoData.ALERTID));
					    data.setColumnValue(LiveMonitorInfoData.DOMAINID, dstSched.getColumnValue(AlertDstSchedInfoData.DOMAINID));
					    data.setColumnValue(LiveMonitorInfoData.MESSAGE, notification.getSubject());
					    data.setColumnValue(LiveMonitorInfoData.SEVERITYID, notification.getColumnValue(NotificationInfoData.SEVERITYID));
					    data.setColumnValue(LiveMonitorInfoData.ADDITIONALINFO, notification.getMessage());
	
					    vEventInfoData.addElement (data);

						// A live monitor entry also suppresses the default GMS log.
						bCustomGMSLogAdded = true;
					}
				}
			} // end if itype == 3 / Log to GMSWEBUI
		}  // end for (dstScheds)

		// The fallback entry takes its severity domain from the alert or rule statement and sets
		// no DOMAINID column.
		if (! bCustomGMSLogAdded)
		{
			// create information for the GMSLogsEvent
			GMSLogInfoData data = new GMSLogInfoData ();

			String msg = notification.getMessage();

			// use the custom subject as the GMSLog message if it exists.
			if (notification != null && notification.hasCustomMessage() && notification.hasCustomSubject()
					&& notification.getCustomSubject ().trim ().length () > 0)
			{
				msg = notification.getCustomSubject ().trim ();
			}

			data.setColumnValue (GMSLogInfoData.MESSAGE, msg);
			data.setLogLevel (notification != null && SeverityInfoList.getReference ().isHighestSeverityID (notification.getColumnValue(NotificationInfoData.SEVERITYID), domainId) ? Level.SEVERE : Level.INFO);

			if (nodeId != null)
			{
				data.setNodeID (nodeId);
			}

			vEventInfoData.addElement (data);
		} // end if (! bCustomGMSLogAdded)

		return vEventInfoData;
	} // end of the handleDstScheds func

	/**
	 * Negative limits are ignored, and 0 turns throttling off. A new value zeroes the reset time,
	 * so the next check clears the counters if any exist.
	 */
	public static void setEmailLimit (long lLimit)
	{
		if (lLimit >= 0)
		{
			if (m_lEmailThrottlingLimit != lLimit)
			{
				m_lEmailThrottlerResetTime = 0;
			}

			m_lEmailThrottlingLimit = lLimit;
		}
	}

	/**
	 * This function provides a throttling mechanism on
	 *	the emails send out per rule.
	 */
	private boolean isEmailWithinLimit (EitherOr eorobj)
	{
		boolean bWithinLimit = true;

		// The reset runs only when counters exist. After a start or a limit change, the first
		// email is counted, and the next call clears the counters and opens the hour window.
		if (m_htEmailThrottler.size () > 0)
		{
			long lCurrTime = (new Date ()).getTime ();

			// Reset the 'counter table' if it has been too long, or if it never
			// has been reset.
			if ( m_lEmailThrottlerResetTime == 0 || ((m_lEmailThrottlerResetTime + RESET_GRACE_PERIOD) < lCurrTime) )
			{
				m_htEmailThrottler.clear ();
				m_lEmailThrottlerResetTime = lCurrTime;
			}
		}

		if (m_lEmailThrottlingLimit != 0)
		{
			String stmtID = null;

			if (eorobj.isEither ())
			{
				Object obj = eorobj.getEither ();
				
				if (obj instanceof AlertInfoData)
				{
					stmtID = ((AlertInfoData) obj).getColumnValue (AlertInfoData.ALERTID);
				}
			}
			else
			{
				Object obj = eorobj.getOr ();

				if (obj instanceof EventECRuleStmtInfoData)
				{
					stmtID = ((EventECRuleStmtInfoData) obj).getColumnValue (EventECRuleStmtInfoData.STMTID);
				}
			}

			// stmtID must be non-null, because Hashtable rejects null keys.
			Long statCounter = m_htEmailThrottler.get (stmtID);

			if (statCounter == null)
			{
				statCounter = new Long (0);
			}

			// Only ids starting with "RUS" are counted, all others start from zero
			if (stmtID != null && ! stmtID.startsWith (EventECRuleStmtInfoData.STMTID_PREFIX))
			{
				statCounter = new Long (0);
			}
			
			// With the limit at 250, calls 1 to 250 in one window pass. Call 251 returns false and
			// is not counted.
			if (statCounter < m_lEmailThrottlingLimit)
			{
				statCounter++;

				m_htEmailThrottler.put (stmtID, statCounter);
			}
			else
			{
				bWithinLimit = false;
			}
		} // end if (m_lEmailThrottlingLimit != 0)

		return bWithinLimit;
	} // end of the isEmailWithinLimit function

} // end of the EventMgmtDstSchedHandler class
