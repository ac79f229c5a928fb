/*
 * Raises threshold alerts on the data size of the databases named by an alert's contents,
 * mirroring the log size agent but reading index 1 of each size entry. process builds a filter
 * from each content's ADDITIONALINFO and fetches only those sizes from getDatabaseSizeInfo. It
 * converts the data bytes to whole megabytes and compares the result with LASTFETCHEDVALUE. When
 * the value differs it evaluates the content's enabled threshold elements, attaching a
 * notification with an explanatory footer for each one satisfied, then saves the new value. wrapUp
 * is a no-op that returns true, so the parent's reset of stored values is skipped.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.event.model.ThresholdInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.Internationalization;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class EMATDatabaseSizeStatus extends EMATDatabaseInfo
{	
	// constructor
	public EMATDatabaseSizeStatus() {
		init();
	}
	
	private	void	init()
	{
	}
	
	/**
	 * Result is Boolean true only if hasChanged reports a change; false when nothing is
	 * configured, no sizes come back or the threshold list is empty.
	 */
	public Vector<Object> process(EventInfoData EIData) throws Exception
	{	
		Vector<Object> toReturn = new Vector<Object>();
		boolean	bool		=	false;
		AlertInfoData	aidata	=	(AlertInfoData)EIData;
		try
		{
			Object[] objectArray = null;
			String lastValue = null;
			String newValue = null;
			
			// preparing vector with list of databases to check for
			Vector<String> vecDBName = new Vector<String>();
			String databaseName = null;
			Vector<AlertContentInfoData> contentVector = aidata.getContents();
			for (AlertContentInfoData content : contentVector) {
				// Accepted values are the map keys main, archive and rawsyslog; others are dropped
				// by getDatabaseSizeInfo's filter.
				databaseName = content.getColumnValue(AlertContentInfoData.ADDITIONALINFO);
				if (databaseName == null || databaseName.trim().length() <= 0) {					 
					continue;
				}				
				vecDBName.addElement(databaseName);
			}
			
			// check if any database has been configured
			if (vecDBName.size() > 0)
			{
				Internationalization i18n = new Internationalization();
				LinkedHashMap<String, Object[]> dbInfo = getDatabaseSizeInfo(vecDBName);
				if (dbInfo != null && dbInfo.size() > 0)
				{
					ThresholdInfoList tilist = ThresholdInfoList.getReference();
					if (!tilist.isEmpty())
					{
						ThresholdInfoData tidata = null;
						ThresholdElementInfoData elementData = null;
						String thold = null;
						String resourceType = null;
						Vector<ThresholdElementInfoData> alerts = null;
						NotificationInfoData	ndata	=	null;
					
						contentVector = aidata.getContents();
						for (AlertContentInfoData content : contentVector) {
							lastValue = content.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
							newValue = null;
							resourceType = content.getColumnValue(AlertContentInfoData.ADDITIONALINFO);
							if (resourceType != null && resourceType.trim().length() > 0)
							{
								// For rawsyslog the entry holds the sum of all discovered raw
								// syslog databases.
								objectArray = dbInfo.get(resourceType);
								// data size in megabytes
								newValue = Long.toString(((Long) objectArray[1]).longValue() / 1048576L);
							}
							// Integer division truncates toward zero, e.g. 5,767,168 bytes gives
							// "5", so growth under one megabyte does not count as a change.
							if (lastValue == null)
								lastValue = "";
							if (newValue == null)
								newValue = "";

							// The first run compares against "", so any fetched value triggers
							// threshold checks; isSatisfied receives both the old and the new
							// value.
							if (!lastValue.equals(newValue))
							{
								thold = content.getColumnValue(AlertContentInfoData.THRESHOLDID);
								// Threshold is found by the content's threshold id within the
								// alert's domain; if none is found, no notification is made but
								// the change is flagged.
								tidata = tilist.getThreshold(thold, aidata.getColumnValue(AlertInfoData.DOMAINID));
								if (tidata != null)
								{
									alerts = tidata.getElements();
									Iterator<ThresholdElementInfoData> iterator = alerts.iterator();
									while (iterator.hasNext())
									{
										elementData = iterator.next();
										if (elementData.isDisabled())
											continue;
										if (elementData.isSatisfied(lastValue, newValue))
										{
											// if satisfied then add the notification
											ndata = new NotificationInfoData();
											ndata.setColumnValue(NotificationInfoData.OPERATOR, elementData.getColumnValue(ThresholdElementInfoData.OPERATOR));
											ndata.setColumnValue(NotificationInfoData.VALUE, elementData.getColumnValue(ThresholdElementInfoData.VALUE));
											ndata.setColumnValue(NotificationInfoData.DESCRIPTION, elementData.getColumnValue(ThresholdElementInfoData.DESCRIPTION));
											ndata.setColumnValue(NotificationInfoData.SEVERITYID, elementData.getColumnValue(ThresholdElementInfoData.SEVERITYID));
											StringBuffer buffer = new StringBuffer("");	
											
											// RAW gets aggregate wording, other keys name the
											// single database.
											if (resourceType.equals(RAW))
											{
												buffer.append("The current size (aggregate) of all databases containing raw syslog data is " + SGMSUtil.formatSize(((Long)objectArray[1]).longValue()) + "\n\n");
											}
											else
											{
												buffer.append("The current size for database"+ " " +objectArray[0]+ " is " + SGMSUtil.formatSize(((Long)objectArray[1]).longValue()) + "\n\n");
											}
											buffer.append(i18n.getString("SU_DB_SIZE_EMAILBODY_NOTE"));
											// The extra note is added only on VPS when the
											// database engine is not MySQL.
											if (ProductizationUtil.getInstance().isVPS() && !DataBaseConnectionPool.isMySQL())
												buffer.append(i18n.getString("SU_DB_SIZE_EMAILBODY_VPSMSDE"));
											buffer.append(i18n.getString("SU_DB_SIZE_EMAILBODY_GEN"));
											ndata.setFooterMessage(buffer.toString());
											content.addNotification(ndata);
										}
									}
								}
								// Set whenever the value changed, whether or not any element
								// matched.
								notifyChange();
							}

							// Saved unconditionally so the next run compares against the latest
							// megabyte value.
							content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, (newValue));
						}
						if (hasChanged())
							bool = true;
					}
				}
			}
		}
		catch(Exception exp)
		{
			throw exp;
		}
		
		toReturn.addElement(new Boolean(bool));
		return toReturn;
	}

	/**
	 * Always true and resets nothing, so LASTFETCHEDVALUE stays as process left it.
	 */
	public boolean wrapUp(EventInfoData EIData) throws Exception
	{	
		boolean	bool = true;
		
		return bool;
	}
	
}
