/*
 * Raises WAN interface status notifications when a monitored value changes between polls. process
 * pairs the values from getAlertData with the alert type's semicolon-separated column names. For
 * each alert content it compares the value for its parameter with the last fetched one, and on a
 * change it checks every enabled element of the content's threshold. A satisfied element produces
 * a force-notify notification whose description may name the interface, resolved by
 * getInterfaceName from a per-unit table cached in EventMgmtDataManager under a static lock.
 * Inside the comparison loop each content's new value is stored as its last fetched value.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertTypeInfoData;
import com.dalvivik.event.model.AlertTypeInfoList;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.event.model.ThresholdInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Checks for the WAN Interface Status
 *
 * @see com.dalvivik.event.agents.EMATStaticAlertTypes
 */

public class EMATUnitWANStatus extends EMATStaticAlertTypes
{
	/**
	 * Static, so every instance serializes loading of the shared interface-name cache on one lock.
	 */
	public static final Object m_objGINLock = new Object();

	/**
	 * Constructor
	 */

	public EMATUnitWANStatus()
	{
		init();
	}

	private void init()
	{
	}

	/**
	 * Processes an alert type
	 *
	 * @param pobjEventInfo - Event info data object
	 * @return Vector if alert type processing is successfull
	 */

	public Vector<Object>
	process(EventInfoData pobjEventInfo)
			throws Exception
	{
		// The returned Boolean is true when at least one content's value changed, whether or not
		// any threshold element matched.
		Vector<Object> vecResultSet = new Vector<Object>();
		boolean blnResult = false;
		AlertInfoData objAlertInfo = (AlertInfoData) pobjEventInfo;
		AlertTypeInfoData objAlertTypeInfo = AlertTypeInfoList.getReference().getAlertType(
				objAlertInfo.getColumnValue(AlertInfoData.ALERTTYPEID));
		try
		{

			// Values are matched to column names by position: the i-th value is stored under the
			// i-th name, so the name list must be at least as long as the value list. A null value
			// would make Hashtable.put throw.
			String[] astrQueryParams = (String[]) getAlertData(objAlertInfo);

			String strCols = objAlertTypeInfo.getColumnValue(AlertTypeInfoData.COLUMNS);
			String[] astrCols = SGMSUtil.tokenize(strCols,
					";",
					true);
			Hashtable objKV = new Hashtable();

			if (astrQueryParams != null && astrQueryParams.length > 0)
			{
				for (int intIndex = 0;
					 intIndex < astrQueryParams.length;
					 intIndex++)
				{

					objKV.put(astrCols[intIndex],
							astrQueryParams[intIndex]);
				}

			}
			// When there are no values or the threshold list is empty, the loop is skipped and no
			// last fetched value is updated.
			if (objKV.size() > 0)
			{
				Iterator objIt = null;
				ThresholdInfoList objThresholdInfoList = ThresholdInfoList.getReference();
				if ( !objThresholdInfoList.isEmpty())
				{
					ThresholdInfoData objThresholdInfoData = null;
					ThresholdElementInfoData objThresholdElementInfoData =
							null;

					AlertContentInfoData objAlertContentInfoData = null;
					objIt = objAlertInfo.getContents().iterator();

					String strLastFetchedValue = "", strCurrentFetchedValue =
							"";
					String strAlertParam = null;

					while (objIt.hasNext())
					{
						objAlertContentInfoData = (AlertContentInfoData) objIt.next();
						strLastFetchedValue = objAlertContentInfoData.getColumnValue(
								AlertContentInfoData.LASTFETCHEDVALUE);
						strAlertParam = objAlertContentInfoData.getColumnValue(
								AlertContentInfoData.PARAMNAME);
						// A parameter with no fetched value compares as "", so a value that
						// disappears counts as a change from its previous value to "".
						strCurrentFetchedValue = (String) objKV.get(strAlertParam);

						if (strLastFetchedValue == null)
						{
							strLastFetchedValue = "";
						}
						if (strCurrentFetchedValue == null)
						{
							strCurrentFetchedValue = "";
						}

						// Only a change triggers threshold checks; isSatisfied receives both the
						// old and new value, with null already turned into "".
						if ( !strLastFetchedValue.equals(strCurrentFetchedValue))
						{
							// =======================================================
							//logic for comparison
							objThresholdInfoData = objThresholdInfoList.
												   getThreshold(
									objAlertContentInfoData.getColumnValue(AlertContentInfoData.
									THRESHOLDID),
									objAlertInfo.getColumnValue(AlertInfoData.
									DOMAINID));
							if (objThresholdInfoData != null)
							{

								Iterator otIter = objThresholdInfoData.getElements().iterator();
								while (otIter.hasNext())
								{
									objThresholdElementInfoData = (
											ThresholdElementInfoData) otIter.next();
									if ( !objThresholdElementInfoData.isDisabled())
									{
										if (objThresholdElementInfoData.isSatisfied(
												strLastFetchedValue,
												strCurrentFetchedValue))
										{
											String strInterfaceName = null;

											// The text after the first "e-" is taken as the
											// interface number; a value containing "e-3" is looked
											// up with "3". If no name is found, the description
											// gets no interface suffix.
											int intIndex =
													strCurrentFetchedValue.indexOf("e-");
											if (intIndex != -1)
											{
												//Get Interface Name for the Interface Number
												strInterfaceName = (String) getInterfaceName(
														objAlertInfo,
														strCurrentFetchedValue.substring(intIndex + 2));
											}
											NotificationInfoData objNotificationInfo =
													new NotificationInfoData();
											objNotificationInfo.setColumnValue(
													NotificationInfoData.OPERATOR,
													objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.OPERATOR));
											objNotificationInfo.setColumnValue(
													NotificationInfoData.VALUE,
													objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.VALUE));

											objNotificationInfo.setColumnValue(
													NotificationInfoData.DESCRIPTION,
													objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.DESCRIPTION) +
													( (
															strInterfaceName != null &&
															strInterfaceName.length() > 0) ?
													 (" on Interface " + strInterfaceName) : ""));
											objNotificationInfo.setColumnValue(
													NotificationInfoData.SEVERITYID,
													objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.SEVERITYID));
											objNotificationInfo.setForceNotify(true);
											objAlertContentInfoData.addNotification(
													objNotificationInfo);
										}
									}
								}
							}

							//=======================================================
							blnResult = true;

						}
						// Stored even when nothing changed, so the next poll compares against this
						// value.
						objAlertContentInfoData.setColumnValue(AlertContentInfoData.
								LASTFETCHEDVALUE,
								strCurrentFetchedValue);
					}
				}
			}

		}

		catch (Exception objEx)
		{
			throw objEx;
		}

		vecResultSet.addElement(new Boolean(blnResult));
		return vecResultSet;
	}

	/**
	 * Get Interface Name for the specified interface number
	 *
	 * @param pobjAlertInfo - Alert Info data object
	 * @param pstrInterfaceNumber Interface Number
	 * @return Interface name
	 */
	private Object getInterfaceName(AlertInfoData pobjAlertInfo,
									String pstrInterfaceNumber)
	{
		// Stays null when neither cache nor database yields rows, when the unit has no entry, or
		// when no entry's number equals pstrInterfaceNumber.
		String strInterfaceName = null;
		AlertTypeInfoData objAlertTypeInfoData = AlertTypeInfoList.getReference().
												 getAlertType(pobjAlertInfo.
				getColumnValue(AlertInfoData.ALERTTYPEID));
		EventMgmtDataManager objEventMgmtDataManager = EventMgmtDataManager.getReference();
		Hashtable objInterfaceInfo = null;

		//get data from the cache
		objInterfaceInfo = objEventMgmtDataManager.getAlertData(objAlertTypeInfoData.
				getColumnValue(AlertTypeInfoData.ALERTTYPEID) +
				"-" + "IfName");

		// A miss is rechecked under m_objGINLock before the database is queried.
		if (objInterfaceInfo == null)
		{
			//check the cache again under the lock
			synchronized (m_objGINLock)
			{
				objInterfaceInfo = objEventMgmtDataManager.getAlertData(objAlertTypeInfoData.
						getColumnValue(AlertTypeInfoData.
									   ALERTTYPEID) + "-" + "IfName");
			}
		}

		//update hashtable with data from DB if not found in cache
		if (objInterfaceInfo == null)
		{
			synchronized (m_objGINLock)
			{
				Vector vecResults = null;
				try
				{
					try
					{
						StringBuffer objQuery = new StringBuffer();
						// Loads the interfaces of every unit whose id starts with UT, not just
						// this node, so one load serves later lookups for any unit.
						objQuery.append("SELECT id, iface_ifnum, iface_name ");
						objQuery.append("FROM " +
								DataBaseConnectionPool.getTablePrefix() + "SW_INTERFACES ");
						objQuery.append("WHERE id LIKE " +
								DataBaseConnectionPool.getReference().
								delimitDBColumnValue("UT%"));

						SGMSUtil.debugOut(
								"EMATUnitWANStatus:getInterfaceName(): Query: " +
								objQuery.toString());
						vecResults = objEventMgmtDataManager.getQueryResults(objQuery.toString());
					}
					catch (SQLException se)
					{
						// A failed query is only logged; vecResults stays null and nothing is
						// cached, so the next call queries again.
						SGMSUtil.debugOut("EMATUnitWANStatus:getInterfaceName(): SQLException occurred while fetching the interface names " + se.getMessage());
					}

					// -------------------------------------------------------
					//handling multiple interfaces for a unit
					if (vecResults != null && vecResults.size() > 0)
					{
						objInterfaceInfo = new Hashtable();
						// Rows are grouped by unit id, each entry holding an {ifnum, name} pair;
						// duplicate pairs are kept.
						for (String[] astrRow : (Vector<String[]>) vecResults)
						{
							Vector vecTemp = (Vector) objInterfaceInfo.get(astrRow[0]);
							if (vecTemp == null)
							{
								vecTemp = new Vector();
							}
							vecTemp.addElement(new String[]
											   {astrRow[1], astrRow[2]});
							objInterfaceInfo.put(astrRow[0],
									vecTemp);
						}

						// Cached only when the query returned rows, so an empty result is not
						// remembered.
						objEventMgmtDataManager.setAlertData(objAlertTypeInfoData.getColumnValue(
								AlertTypeInfoData.ALERTTYPEID) + "-" + "IfName", objInterfaceInfo);
					}
				}
				catch (Exception ex)
				{
				}
			}
		}

		//obtain interface name from the hashtable
		if (objInterfaceInfo != null)
		{
			// Keys are unit ids matched against this alert's node id; the first pair whose number
			// equals pstrInterfaceNumber exactly wins.
			Vector vecTemp = (Vector) objInterfaceInfo.get(pobjAlertInfo.getNodeID());

			if (vecTemp != null)
			{
				for (Iterator objIterator = vecTemp.iterator(); objIterator.hasNext(); )
				{
					String[] astrTemp = (String[]) objIterator.next();
					if (astrTemp[0].equals(pstrInterfaceNumber))
					{
						strInterfaceName = astrTemp[1];
						break;
					}
				}
			}

		}

		return strInterfaceName;
	}
}
