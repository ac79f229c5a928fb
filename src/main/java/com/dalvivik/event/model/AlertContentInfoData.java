/*
 * Holds one alert's content record as a row of named string columns in SGMSDataHolder, together
 * with an ordered list of NotificationInfoData attached to it. The public index constants address
 * positions in COLUMN_NAMES and are what getColumnValue and the typed getters use. Besides list
 * maintenance, it picks the notification with the highest cached severity rank for the alert's
 * domain. It also clears, clones with per-notification copies, and prints itself as text.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Hashtable;
import java.util.Vector;

public class AlertContentInfoData extends SGMSDataHolder {
	public static final String STR_ADDITIONALINFO_VALUE_DELIMITER = "&";
	public static final String CONTENTID_PREFIX = "CNT";
	/**
	 * Order here defines the column indexes; each constant below must equal its name's position.
	 */
	private static final String[] COLUMN_NAMES = {
		"alertID",
		
		"paramName",
		"thresholdID",
		"additionalInfo",
		"lastFetchedValue",
		"lastReportedSeverity",
		
		"lastShortDescription",
		"lastLongDescription",
		"lastDescribingSeverity",
		"lastReportedTime"
	};

	public static int ALERTID = 0;
	
	public static int PARAMNAME = 1;
	public static int THRESHOLDID = 2;
	public static int ADDITIONALINFO = 3;
	public static int LASTFETCHEDVALUE = 4;
	public static int LASTREPORTEDSEVERITY = 5;

	public static int LAST_SHORT_DESCRIPTION = 6;
	public static int LAST_LONG_DESCRIPTION = 7;
	public static int LAST_DESCRIBING_SEVERITY = 8;
	public static int LASTREPORTEDTIME = 9;
	
	/**
	 * Notifications in insertion order; getNotifications returns this Vector itself, so changes
	 * made through it affect this object.
	 */
	private Vector<NotificationInfoData> m_vecNotifications = new Vector();
	
	public AlertContentInfoData() {
		super("AlertContentInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int pindex) {
		String strRet = null;
		// Out-of-range indexes, negatives included, give null rather than an exception.
		if (pindex > -1 && pindex < getColumnCount()) {
			strRet = COLUMN_NAMES[pindex];
		}
		return strRet;
	}
	
	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	public Vector<NotificationInfoData> getNotifications() {
		return m_vecNotifications;
	}
	
	public void addNotification(NotificationInfoData notification) {
		m_vecNotifications.addElement(notification);
	}
	
	public void insertNotificationAt(int pindex, NotificationInfoData notification) {
		// Vector.insertElementAt throws for an index below zero or above the current size, unlike
		// removeNotificationAt, which ignores bad indexes.
		m_vecNotifications.insertElementAt(notification, pindex);
	}
	
	public void removeNotificationAt(int pindex) {
		if (pindex > -1 && pindex < m_vecNotifications.size()) {
			m_vecNotifications.removeElementAt(pindex);
		}
	}
	
	public void removeNotifications() {
		// Each notification is cleared before removal, which also empties it for any caller still
		// holding a reference, e.g. one taken from getNotifications.
		for (NotificationInfoData nid : m_vecNotifications) {
			nid.clear();
		}
		m_vecNotifications.removeAllElements();
	}
	
	public NotificationInfoData getHighestSeverityNotification() {
		NotificationInfoData nidHighest = null;
		Hashtable hashSeverity = (SeverityInfoList.getReference()).getSeverityIndexCache();

		if (hashSeverity != null && hashSeverity.size() > 0) {
			int iIndex = -1;
			Integer intIndex = null;
			String strID = "";
			// Without an AlertInfoData parent, this fixed default domain ID is used for the cache
			// lookup.
			String strDomainID = "DMN"+"0000000000000000000000001";

			if (this.getParent() != null && this.getParent() instanceof AlertInfoData) {
				strDomainID = (((AlertInfoData)getParent()).getColumnValue(AlertInfoData.DOMAINID));
			}
			
			// Severity index is cached per severity and domain
			for (NotificationInfoData nid : m_vecNotifications) {
				strID = nid.getColumnValue(NotificationInfoData.SEVERITYID);
				// Cache keys are severityID + "-" + domainID; a missing entry ranks -1 and never
				// wins, since only a strictly higher rank replaces the current pick.
				intIndex = (Integer) hashSeverity.get(strID + "-" + strDomainID);
				intIndex = (intIndex != null)?(intIndex):(new Integer(-1));
				// Ties keep the earliest notification: ranks 2, 5, 5 return a copy of the second.
				// If the cache is empty or no key matches, the result is null.
				if (intIndex.intValue() > iIndex) {
					iIndex = intIndex.intValue();
					// The result is a clone, not the stored notification itself.
					nidHighest = (NotificationInfoData)(nid.clone());
				}
			}
		}
		return nidHighest;
	}
	
	public void clear() {
		super.clear();
		// Column values are cleared first, then the notifications are cleared and dropped.
		this.removeNotifications();
	}

	public Object clone() {
		AlertContentInfoData ret = new AlertContentInfoData();
		
		ret.setColumnValues(this.getColumnValues());
		for (NotificationInfoData notification : m_vecNotifications) {
			// Notifications are cloned one by one, so the copy holds its own list.
			ret.addNotification((NotificationInfoData)notification.clone());
		}

		return ret;
	}

	public String print() {
		StringBuffer sbuf = new StringBuffer("AlertContentInfoData object: ");
		
		sbuf.append("ID - " + this.getColumnValue(AlertContentInfoData.ALERTID));
		// Starts at 1 because the alert ID was already printed first.
		for (int iCnt = 1; iCnt < AlertContentInfoData.getColumnCount(); iCnt++) {
			sbuf.append("\n   " + AlertContentInfoData.getColumnName(iCnt)
					+ " - " + this.getColumnValue(iCnt));
		}
		sbuf.append("\nPrinting notifications [size:"+m_vecNotifications.size()+"]");
		for (NotificationInfoData nid : m_vecNotifications ) {
			sbuf.append("\n"+nid.print());
		}

		return sbuf.toString();
	}

	public String getAlertId() {
		return this.getColumnValue(AlertContentInfoData.ALERTID);
	}
	public String getParamName() {
		return this.getColumnValue(AlertContentInfoData.PARAMNAME);
	}
	public String getThresholdId() {
		return this.getColumnValue(AlertContentInfoData.THRESHOLDID);
	}
	public String getAdditionalInfo() {
		return this.getColumnValue(AlertContentInfoData.ADDITIONALINFO);
	}
	public String getLastFetchedValue() {
		return this.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
	}
	public String getLastReportedSeverity() {
		return this.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY);
	}
	public String getLastShortDescription() {
		return this.getColumnValue(AlertContentInfoData.LAST_SHORT_DESCRIPTION);
	}
	public String getLastLongDescription() {
		return this.getColumnValue(AlertContentInfoData.LAST_LONG_DESCRIPTION);
	}
	public String getLastDescribingSeverity() {
		return this.getColumnValue(AlertContentInfoData.LAST_DESCRIBING_SEVERITY);
	}
	public String getLastReportedTime() {
		return this.getColumnValue(AlertContentInfoData.LASTREPORTEDTIME);
	}
}
