/*
 * Declares methods that produce a notification's subject, message and severity description from
 * alert, content and notification data for a locale.
 */
package com.dalvivik.event.model;

public interface EventMgmtDstSchedInf
{

	public String getSubject( AlertInfoData ai, AlertContentInfoData aci, NotificationInfoData ni, int nLocale );
	public String getMessage( AlertInfoData ai, AlertContentInfoData aci, NotificationInfoData ni, int nLocale );
	public String getDescribingSeverity( AlertInfoData ai, AlertContentInfoData aci, NotificationInfoData ni, int nLocale );

}
