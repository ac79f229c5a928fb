/*
 * Builds a single unit up/down report notification for a domain and then records when units were
 * reported. process asks ParamsManager for the domain's report data and passes it to
 * reportUnitStatus. reportUnitStatus formats the subject, a marked-up message and table holders
 * through prepareUnitStatusReportingMessage, and attaches one notification to every alert content.
 * process then writes Last_Reported values back and calls notifyChange. wrapUp, run after
 * notifications fire, blanks each content's fetched value and reported severity when hasChanged
 * reports a change, and saves them.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.logging.shared.MLogTableDataHolder;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Checks if any available units are down and maintains a history of last reported status
 * Prepares for unit status corresponding to Units down and up
 */

public class EMATUnitStatusReport extends EMATStaticAlertTypes
{
	/**
	 * Mode flags for prepareUnitStatusReportingMessage; their string forms "1" and "2" also key
	 * the two derived table holders it attaches.
	 */
	public final static int DOWN_UNITS = 1;
	public final static int UP_UNITS = 2;

	/**
	 * Constructor
	 */

	public EMATUnitStatusReport()
	{
		init();
	}

	private void init()
	{
	}

	/**
	 * Processes an alert type
	 *
	 * @param pobjEventInfo - Alert info data object
	 * @return a vector if alert type processing is successfull
	 */

	public Vector<Object>
	process(EventInfoData pobjEventInfo)
			throws Exception
	{
		// The returned Boolean is always true, because any exception propagates before the add is
		// reached.
		Vector<Object> vecResultSet = new Vector<Object>();
		boolean blnResult = false;
		AlertInfoData objAlertInfo = (AlertInfoData) pobjEventInfo;

		try
		{
			ParamsManager pobjParamsManager = (ParamsManager) ParamsManager.getReference();

			// Positional layout used below: element 0 is the report time as a Date, 1 and 2 are
			// String[] id sets for down and up units, and 3 and 4 are Vectors of pipe-separated
			// rows for down and up units.
			Vector vecUnitsToNotify = pobjParamsManager.getUnitsDownForReporting(objAlertInfo.
																								  getColumnValue(AlertInfoData.
					DOMAINID));

			// A null vector or one with a single element skips reporting and writing; only
			// notifyChange runs.
			if (vecUnitsToNotify != null && vecUnitsToNotify.size() > 1)
			{
				reportUnitStatus(objAlertInfo,
						vecUnitsToNotify);

				// Builds a fixed date in 1970 at 00:00:00.000 local time; after conversion to UTC
				// it becomes the Last_Reported value written for units that are up.
				Calendar objCalendar = Calendar.getInstance();
				objCalendar.set(Calendar.MONTH,
						9);
				objCalendar.set(Calendar.DATE,
						10);
				objCalendar.set(Calendar.YEAR,
						1970);
				objCalendar.set(Calendar.HOUR,
						0);
				objCalendar.set(Calendar.MINUTE,
						0);
				objCalendar.set(Calendar.SECOND,
						0);
				objCalendar.set(Calendar.MILLISECOND,
						0);
				objCalendar.set(Calendar.AM_PM,
						Calendar.AM);

				//convert local datetime to UTC
				String strLocaltimezone = TimeZone.getDefault().getID().toString();
				// Shifts the local fixed date into UTC so it is stored in the same zone as the UTC
				// report time in element 0.
				Date dtInitialLastReportedTime = SGMSUtil.getDateInTimeZone(objCalendar.getTime(),
						strLocaltimezone,
						"UTC");

				String strEpochString = TableManager.toSqlDate(dtInitialLastReportedTime);

				String strLastReported = null;

				// Down units get element 0, the same time shown in the subject, as their
				// Last_Reported value.
				strLastReported = TableManager.toSqlDate( (Date) vecUnitsToNotify.elementAt(0));

				if (strLastReported != null)
				{
					pobjParamsManager.updateColumnValue( (String[]) vecUnitsToNotify.elementAt(1),
							"Last_Reported",
							strLastReported); //down
				}

				if (strEpochString != null)
				{
					// Up units get the fixed 1970 value instead of a real report time.
					pobjParamsManager.updateColumnValue( (String[]) vecUnitsToNotify.elementAt(2),
							"Last_Reported",
							strEpochString); //up
				}

			}

			// Reached whether or not a report was built.
			notifyChange();
			blnResult = true;
		}

		catch (Exception objEx)
		{
			throw objEx;
		}

		vecResultSet.addElement(new Boolean(blnResult));
		return vecResultSet;
	}

	/**
	 * This is invoked by EMAT after firing notifications
	 */

	public boolean wrapUp(EventInfoData pobjEventInfo)
			throws Exception
	{
		// Returns true unless an exception propagates; nothing is changed when hasChanged is
		// false.
		boolean blnResult = true;
		if (hasChanged())
		{
			AlertInfoData objAlertInfo = (AlertInfoData) pobjEventInfo;
			try
			{
				EventMgmtDataManager pobjEventMgmtDataManager = EventMgmtDataManager.
																getReference();

				AlertContentInfoData objAlertContentInfo = null;

				// Blanks both tracked values on every content of this alert, then saves them all
				// in one updateContentInfo call.
				Iterator objIt = objAlertInfo.getContents().iterator();

				//Clearing LASTFETCHEDVALUE and LASTREPORTEDSEVERITY
				while (objIt.hasNext())
				{
					objAlertContentInfo = (AlertContentInfoData) objIt.next();
					objAlertContentInfo.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE,
							"");
					objAlertContentInfo.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY,
							"");
				}

				pobjEventMgmtDataManager.updateContentInfo(objAlertInfo);

			}

			catch (Exception objEx)
			{
				throw objEx;
			}
		}

		return blnResult;
	}

	/**
	 * Adds a notification to be sent to the users
	 */

	private void reportUnitStatus(AlertInfoData objAlertInfo,
								  Vector vecUnitsToNotify)
	{
		int intDownUnits = 0;
		int intUpUnits = 0;

		// An empty list skips its section; when both lists are empty no notification is added.
		Vector vecDown = (Vector) vecUnitsToNotify.elementAt(3);
		Vector vecUp = (Vector) vecUnitsToNotify.elementAt(4);

		intDownUnits = vecDown.size();
		intUpUnits = vecUp.size();

		StringBuffer objMessage = new StringBuffer();
		Vector vecTableData = new Vector();
		if (intDownUnits > 0)
		{
			// Section headings use the <BOLD>/<UNDERLINE> markers, closed by
			// <ENDBOLD><ENDUNDERLINE> on the next line; the section body is a <TABLE> marker plus
			// a table holder.
			objMessage.append("\n<BOLD><UNDERLINE>Units Down:\n");
			objMessage.append(" <ENDBOLD><ENDUNDERLINE>\n");

			prepareUnitStatusReportingMessage( (Vector) vecUnitsToNotify.elementAt(3),
					DOWN_UNITS,
					objMessage,
					vecTableData
					);

		}
		if (intUpUnits > 0)
		{
			if (intDownUnits > 0)
			{
				// Extra blank lines separate the two sections only when both exist.
				objMessage.append("\r\n\n");
			}
			objMessage.append("\n<BOLD><UNDERLINE>Units Up:\n");
			objMessage.append(" <ENDBOLD><ENDUNDERLINE>\n");

			prepareUnitStatusReportingMessage( (Vector) vecUnitsToNotify.elementAt(4),
					UP_UNITS,
					objMessage,
					vecTableData
					);
		}

		if (intDownUnits > 0 || intUpUnits > 0)
		{
			Date dtLastReportedTime = null;

			dtLastReportedTime = (Date) vecUnitsToNotify.elementAt(0);

			//convert utc datetime to local timezone
			Date dtLocaltime = SGMSUtil.getDateInTimeZone(dtLastReportedTime,
					"UTC",
					null);

			// dtLocaltime is printed through Date.toString, while the raw UTC time is formatted
			// with a LONG date and SHORT time style.
			StringBuffer objSubject = new StringBuffer();

			// Subject example: 3 down and 2 up gives "3 Units Down, 2 Units Up on <local time>
			// (<UTC time> UTC)"; 0 down and 2 up gives "2 Units Up on ...".
			if (intDownUnits > 0)
			{
				objSubject.append(intDownUnits + " Units Down");
				if (intUpUnits > 0)
					objSubject.append(", ");
			}
			if (intUpUnits > 0)
			{
				objSubject.append(intUpUnits + " Units Up");
			}
			objSubject.append(" on " +
					dtLocaltime +
					" (" +
					DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(
							(Date) vecUnitsToNotify.elementAt(0)) + " UTC)");

			AlertContentInfoData objAlertContenInfo = null;
			// Operator, value and severity are set to empty strings; the notification's content
			// comes from the custom subject, message and table data.
			NotificationInfoData objNotificationInfo = new NotificationInfoData();
			objNotificationInfo.setColumnValue(NotificationInfoData.OPERATOR,
					"");
			objNotificationInfo.setColumnValue(NotificationInfoData.VALUE,
					"");
			objNotificationInfo.setColumnValue(NotificationInfoData.SEVERITYID,
					"");
			objNotificationInfo.setCustomSubject(objSubject.toString());

			objNotificationInfo.setCustomMessage(objMessage.toString());

			objNotificationInfo.setCustomTableData(vecTableData);

			// The same NotificationInfoData instance is added to every content, so any change made
			// to it through one content is seen by all.
			Iterator objIt = objAlertInfo.getContents().iterator();
			while (objIt.hasNext())
			{
				objAlertContenInfo = (AlertContentInfoData) objIt.next();
				objAlertContenInfo.addNotification(objNotificationInfo);
			}

		}

	}

	/**
	 * Prepares the table data
	 */

	private void prepareUnitStatusReportingMessage(Vector vecDetails,
			int intUpDown,
			StringBuffer pstrMessage,
			Vector vecTableData
			)
	{
		// Only the heading of column 7 differs between the modes: "Down@" or "Up@".
		String strAt = (intUpDown == DOWN_UNITS ? "Down@" : "Up@");
		String astrColumnNames[] =

				{
				"Serial#",
				"Name",
				"Model",
				"Firmware",
				"WAN IP",
				"Gateway",
				"Network",
				strAt,
				"User",
				"Email",
				"Phone",
				"Mobile",
				"Pager"};

		// The holder is added to vecTableData first and is given the name and value vectors before
		// they are filled.
		MLogTableDataHolder objAlertData = new MLogTableDataHolder();
		vecTableData.addElement(objAlertData);

		Vector vecColumnNames = new Vector();
		objAlertData.setDefaultTableColNames(vecColumnNames);
		for (int i = 0; i < astrColumnNames.length; i++)
		{
			vecColumnNames.addElement(astrColumnNames[i]);
		}

		pstrMessage.append("<TABLE>");

		StringTokenizer objSt = null;

		Vector vecColumnValues = new Vector();
		objAlertData.setDefaultTableColValues(vecColumnValues);

		// Each row is split on "|"; StringTokenizer returns no empty tokens, so "A||B" gives two
		// tokens. Tokens that are blank or read "null" become a single space.
		for (int j = 0; j < vecDetails.size(); j++)
		{
			objSt = new StringTokenizer( (String) vecDetails.elementAt(j),
					"|");

			if (objSt != null)
			{
				int count = objSt.countTokens();
				String strRow[] = new String[count];

				for (int z = 0; z < count; z++)
				{
					String strValue = objSt.nextToken();

					if (strValue == null ||
							strValue.trim().equalsIgnoreCase("null") ||
							strValue.trim().length() == 0)
					{
						strValue = " ";
					}
					strRow[z] = strValue;
				}

				vecColumnValues.addElement(strRow);
			}

		}

		// Two derived views reuse the parsed rows. Holder 1 has every column from Model on, and
		// holder 2 only User and Phone. Both are led by an unnamed column holding "Name
		// [Serial#]".
		MLogTableDataHolder objAlertData1 = new MLogTableDataHolder();
		MLogTableDataHolder objAlertData2 = new MLogTableDataHolder();

		Vector vecColumnNames1 = new Vector();
		Vector vecColumnValues1 = new Vector();
		Vector vecColumnNames2 = new Vector();
		Vector vecColumnValues2 = new Vector();

		vecColumnNames1.addElement("");
		vecColumnNames2.addElement("");

		for (int k = 2; k < astrColumnNames.length; k++)
		{
			vecColumnNames1.addElement(astrColumnNames[k]);
		}

		for (int m = 2; m < astrColumnNames.length; m++)
		{
			//only the User and Phone columns
			if (m == 8 || m == 10)
			{
				vecColumnNames2.addElement(astrColumnNames[m]);
			}
		}

		for (int p = 0; p < vecColumnValues.size(); p++)
		{
			String[] strRowValues = (String[]) vecColumnValues.elementAt(p);
			String[] strRowValues1 = new String[vecColumnNames1.size()];

			//for Down units
			//Combines the name with the serial number in brackets
			strRowValues1[0] = strRowValues[1] + " [" + strRowValues[0] + "]";

			for (int q = 1, count = 2; count < strRowValues.length; count++, q++)
			{
				strRowValues1[q] = strRowValues[count];
			}

			vecColumnValues1.addElement(strRowValues1);

		}

		for (int p = 0; p < vecColumnValues.size(); p++)
		{

			String[] strRowValues = (String[]) vecColumnValues.elementAt(p);
			String[] strRowValues2 = new String[vecColumnNames2.size()];
			//for Up Units
			//Combines the name with the serial number in brackets
			strRowValues2[0] = strRowValues[1] + " [" + strRowValues[0] + "]";

			// Here q advances only when a token is copied, so tokens 8 and 10 land in positions 1
			// and 2.
			for (int q = 1, count = 2; count < strRowValues.length; count++)
			{
				if (count == 8 || count == 10)
				{
					strRowValues2[q] = strRowValues[count];
					q++;
				}
			}
			vecColumnValues2.addElement(strRowValues2);
		}

		objAlertData1.setDefaultTableColNames(vecColumnNames1);
		objAlertData1.setDefaultTableColValues(vecColumnValues1);

		// Both derived holders are attached under keys "1" and "2" whichever mode was passed.
		objAlertData.setSpecificLogTableDataHolder(String.valueOf(DOWN_UNITS),
				objAlertData1);

		objAlertData2.setDefaultTableColNames(vecColumnNames2);
		objAlertData2.setDefaultTableColValues(vecColumnValues2);

		objAlertData.setSpecificLogTableDataHolder(String.valueOf(UP_UNITS),
				objAlertData2);
	}
}
