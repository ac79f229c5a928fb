/*
 * Raises notifications when the status of named VPN security associations changes for a unit.
 * process reads each content's SA name from the first "&"-separated part of its additional info.
 * It fetches this unit's tunnel rows through the overridden getAlertData, reduces them to one
 * status per SA name, and compares each content's status with its last fetched value, checking
 * enabled threshold elements on a change. getAlertData loads tunnel rows for all units in one
 * query and caches them in EventMgmtDataManager by alert type id, so later calls for any unit
 * reuse them. notifyChange marks each change, and the result follows hasChanged.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertNodeInfoData;
import com.dalvivik.event.model.AlertNodeInfoList;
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

public class EMATVPNSAStatus extends EMATStaticAlertTypes
{	/**
 * Constructor
 */

	public EMATVPNSAStatus()
	{
	  init();
	}

	private void init()
	{
	}

	/**
	 * Processes an alert type
	 *
	 * @param pobjEventInfo - Alert Info data object
	 * @return Vector if alert type processing is successfull
	 */

	public Vector<Object> process(EventInfoData pobjEventInfo) throws Exception
	{
			Vector<Object> vecResultSet = new Vector<Object>();
			boolean blnResult = false;
			AlertInfoData objAlertInfo = (AlertInfoData)pobjEventInfo;

		try
		{//try
			EventMgmtDataManager.getReference();
			AlertNodeInfoList objAlertNodeInfoList = AlertNodeInfoList.
				getReference();
			// Null when the node is not in AlertNodeInfoList; then no tunnel data is fetched,
			// objKV stays empty and no content is compared or updated.
			AlertNodeInfoData objAlertNodeInfoData = objAlertNodeInfoList.
				getAlertNode(objAlertInfo.getNodeID());


			Vector vecQueryParams = null;

			Vector vecAlertParams = new Vector();

			//Collect the SA names which need to be checked
			Iterator objIt1 = objAlertInfo.getContents().iterator();
			AlertContentInfoData objAlertContentInfoData1 = null;

			while(objIt1.hasNext())
			{
				objAlertContentInfoData1 =
					(AlertContentInfoData)objIt1.next();

				String strQueryParam = objAlertContentInfoData1.
					getColumnValue(AlertContentInfoData.ADDITIONALINFO);
				//adding the additional info if not null
				if(strQueryParam != null)
				{
						// Example: additional info "SA1&x" yields SA name "SA1"; contents with
						// null additional info contribute no name.
						String[] pastrQueryValues=
							SGMSUtil.tokenize( strQueryParam.trim(), "&");
						if(pastrQueryValues != null && pastrQueryValues.length >
							 0)
						{
							vecAlertParams.addElement(
								pastrQueryValues[0]);
						}
				}
			}

		  if(vecAlertParams != null && vecAlertParams.size() > 0)
			{
				if(objAlertNodeInfoData !=null)
				{
				vecQueryParams = (Vector)getAlertData(objAlertInfo);
				}

				Hashtable objKV = new Hashtable();

				if(vecQueryParams != null )
				{
					String[] astrCols = null;

					String strKey = null;
					for(int intIndex = 0; intIndex<vecQueryParams.size(); intIndex++)
					{
							// Each row is {sa_name, sa_status, src begin, src end, dst begin, dst
							// end}, the layout built in getAlertData.
							astrCols = (String[])vecQueryParams.elementAt(intIndex);

							// Rows for SAs that no content watches are skipped.
							if(!vecAlertParams.contains(astrCols[0]))
							{
								continue;
							}
							if(astrCols[2] == null ||
								astrCols[2].trim().equals(""))
							{
									astrCols[2] = "0.0.0.0";
							}
							if(astrCols[3] == null ||
								astrCols[3].trim().equals(""))
							{
									astrCols[3] = "0.0.0.0";
							}
							if(astrCols[4] == null ||
								astrCols[4].trim().equals(""))
							{
									astrCols[4] = "0.0.0.0";
							}
							if(astrCols[5] == null ||
								astrCols[5].trim().equals(""))
							{
									astrCols[5] ="0.0.0.0";
							}

							if(astrCols[2].equals("0.0.0.0") &&
								astrCols[3].equals("0.0.0.0") &&
								astrCols[4].equals("0.0.0.0") &&
								astrCols[5].equals("0.0.0.0"))
							{
									continue;
							}

							// Per SA name, a stored status of "0" sticks; otherwise the latest
							// row's status replaces it. Example: statuses "1", "0", "1" for SA1
							// end as "0", while "1", "2" end as "2".
							strKey = (String)objKV.get(astrCols[0]);
							if(strKey == null)
							{
									strKey = astrCols[1];
							}
							else if(!strKey.equals("0"))
							{
									strKey = astrCols[1];
							}

							objKV.put(astrCols[0], strKey);
					}
				}

				if(objKV.size() > 0)
				{
					 ThresholdInfoList objThresholdInfoList
							= ThresholdInfoList.getReference();

					if( ! objThresholdInfoList.isEmpty() )
					{
							ThresholdInfoData objThresholdInfoData = null;
							ThresholdElementInfoData objThresholdElementInfoData
								= null;
							Iterator objIt = null;
							AlertContentInfoData objAlertContentInfoData = null;
							objIt = objAlertInfo.getContents().iterator();

							String strLastFetchedValue = "", strCurrentFetchedValue ="";

							while(objIt.hasNext())
							{
								// Reset for each content, so a content without additional info, or
								// whose SA has no usable row, compares as "".
								strCurrentFetchedValue = null;
								objAlertContentInfoData =
									(AlertContentInfoData)objIt.next();
							  strLastFetchedValue =
									objAlertContentInfoData.getColumnValue(
										AlertContentInfoData.LASTFETCHEDVALUE);
								String strQueryParam =
									objAlertContentInfoData.getColumnValue(
									AlertContentInfoData.ADDITIONALINFO);
								//adding the additional info if not null
								if(strQueryParam != null)
								{
										String[] pastrQueryValues=
											SGMSUtil.tokenize( strQueryParam.trim(),
												"&");
										if(pastrQueryValues != null &&
										  pastrQueryValues.length > 0)
										{
											strCurrentFetchedValue = (String)objKV.
												get(pastrQueryValues[0]);
										}

								}
								if(strLastFetchedValue == null)
								{
									strLastFetchedValue = "";
								}
								if(strCurrentFetchedValue == null)
								{
									strCurrentFetchedValue = "";
								}

								// A change from any last value, including from "" on the first
								// poll, triggers the threshold check.
								if(!strLastFetchedValue.equals(strCurrentFetchedValue))
								{
									objThresholdInfoData = objThresholdInfoList.
									getThreshold(objAlertContentInfoData.getColumnValue(
									AlertContentInfoData.
											THRESHOLDID),
								objAlertInfo.getColumnValue(AlertInfoData.DOMAINID));
									if(objThresholdInfoData != null)
									{
										Iterator otIter = objThresholdInfoData.getElements().iterator();
										while(otIter.hasNext())
										{
											objThresholdElementInfoData = (ThresholdElementInfoData) otIter.next();
												if( ! objThresholdElementInfoData.isDisabled() )
												{
												if(objThresholdElementInfoData.isSatisfied( strLastFetchedValue, strCurrentFetchedValue))
												{
													NotificationInfoData objNotificationInfo = new NotificationInfoData();
													objNotificationInfo.setColumnValue( NotificationInfoData.OPERATOR, objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.OPERATOR) );
													objNotificationInfo.setColumnValue( NotificationInfoData.VALUE, objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.VALUE) );
													objNotificationInfo.setColumnValue( NotificationInfoData.DESCRIPTION,
					objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.DESCRIPTION));
													objNotificationInfo.setColumnValue( NotificationInfoData.SEVERITYID,
													objThresholdElementInfoData.getColumnValue(ThresholdElementInfoData.SEVERITYID));

													objAlertContentInfoData.addNotification(objNotificationInfo);
												}
											}
										}
									}
								// Called for every changed content, even when no threshold is
								// found or satisfied.
								notifyChange();
								}
								// Written for every content reached, so the next poll compares
								// against this status.
								objAlertContentInfoData.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, strCurrentFetchedValue);
							}

							// blnResult is taken from hasChanged once every content has been
							// compared.
							if(hasChanged())
							{
								blnResult = true;
							}
				}
			}
		}
		}//try

		catch (Exception objEx)
		{
			throw objEx;
		}

		vecResultSet.addElement(new Boolean(blnResult));
		return vecResultSet;
	}

		/**
	 * Inner Utility function specific to EMATVPNSAStatus class
	 * The results could be either cached or refetched from the DB
	 * Queries for source and destination values
	 *
	 * @return - Vector which contains the cached/refetched results
	 */

	protected Object getAlertData(AlertInfoData pobjAlertInfo)
	{
			// Holds this node's Vector of six-field rows. It stays null when nothing is cached and
			// the query fails or returns no rows, or when the node has no rows.
			Object objReturn = null;
			AlertTypeInfoData objAlertTypeInfoData = AlertTypeInfoList.
				getReference().getAlertType(pobjAlertInfo.getColumnValue(
					AlertInfoData. ALERTTYPEID));

			EventMgmtDataManager objEventMgmtDataManager =
				EventMgmtDataManager.getReference();
			StringBuffer objQuery = null;

				//get data from the cache
				Hashtable objHashtable = null;
				// The cache key is the alert type id alone, so one table covers every unit of this
				// alert type.
				objHashtable = objEventMgmtDataManager.getAlertData(
						objAlertTypeInfoData.getColumnValue(
							AlertTypeInfoData.ALERTTYPEID));

				// A miss is rechecked under m_objGADLock before the database is queried.
				if(objHashtable == null)
				{

					//check the cache again under the lock
					synchronized(m_objGADLock)
					{
						objHashtable = objEventMgmtDataManager.getAlertData(
								objAlertTypeInfoData.getColumnValue(
								AlertTypeInfoData.ALERTTYPEID));
					}
				}

				if(objHashtable == null)
				{
					synchronized(m_objGADLock)
					{
						Vector vecResults = null;
						try
						{
							try
							{
							 objQuery = new StringBuffer();
			// Joins unit parameters to tunnel status on serial number for every unit, ordered by
			// SA name so rows for one SA arrive together.
			objQuery.append("SELECT p.id, sa_name, sa_status, src_addr_begin, src_addr_end, dst_addr_begin, dst_addr_end ");
				objQuery.append("FROM " + DataBaseConnectionPool.getTablePrefix() +
					"PARAMS" + " p, ");
				objQuery.append(DataBaseConnectionPool.getTablePrefix() +
					"MON_TUNNEL_STATUS" + " s ");
				objQuery.append("WHERE p.serial = s.fw_serial ");
				objQuery.append("ORDER BY sa_name");

					SGMSUtil.debugOut("EMATVPNSAStatus:getAlertData(): Query: " +
						objQuery.toString());
								vecResults = objEventMgmtDataManager.
										getQueryResults(objQuery.toString());
							}
							catch( SQLException se )
							{
								// A query failure is only logged; nothing is cached and the next
								// call tries again.
								SGMSUtil.debugOut("EMATVPNSAStatus:getAlertData(): SQLException occurred while fetching the tunnel status " + se.getMessage());
							}
							//return the data and update hashtable
							if(vecResults != null && vecResults.size() > 0)
							{
								objHashtable = new Hashtable();
								// Rows are grouped by p.id, the unit id, and that column is
								// dropped, so each entry is {sa_name, sa_status, src begin, src
								// end, dst begin, dst end}.
								for(String[] astrRow:(Vector<String[]>)vecResults)
								{
										Vector vecTemp  = (Vector)objHashtable.get(
											astrRow[0]);
										if(vecTemp == null)
										{
												vecTemp = new Vector();
										}
										vecTemp.addElement( new String[]
											{astrRow[1], astrRow[2], astrRow[3], astrRow[4], astrRow[5], astrRow[6]});
										objHashtable.put(astrRow[0], vecTemp );

								}

								// Only a non-empty result is cached.
								objEventMgmtDataManager.setAlertData(
									objAlertTypeInfoData.getColumnValue(
									AlertTypeInfoData.ALERTTYPEID), objHashtable);
							}
						}
						catch( Exception ex )
						{
						}
					  }
				}

				if(objHashtable != null)
				{
					// Looked up by node id; null when this unit has no tunnel rows.
					objReturn = objHashtable.get(pobjAlertInfo.getNodeID());
				}

			return objReturn;
	}
}
