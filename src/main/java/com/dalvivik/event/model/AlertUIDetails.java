/*
 * Holds how one alert is shown on screen: its text content and details, two page URLs, three
 * display flags, and the alert type as both an ID string and a full AlertTypeInfoData record. The
 * ID and the record are set separately, and nothing keeps them in step. print lists every field on
 * its own line, then appends the type record's full printout or a placeholder when that record is
 * null.
 */
package com.dalvivik.event.model;

import com.dalvivik.viewpoint.common.model.BaseObject;

public class AlertUIDetails extends BaseObject 
{
	/* here we store all info related to how to display content 
	 * on a UI */
	
	private AlertTypeInfoData alertType = null;
	private String alertTypeId = null;
	private String content = null;
	private String details = null; // some details to show on UI
	private String contentUrl = null; // page to launch 
	private String moreInfoUrl = null; //page to show details
	/**
	 * These flags are primitive booleans, so an unset flag reads as false, while the String fields
	 * stay null until set.
	 */
	private boolean isFullScreen;
	private boolean isLayered;
	private boolean isBPNScreen;
	
	public AlertTypeInfoData getAlertType() {
		return alertType;
	}
	public void setAlertType(AlertTypeInfoData alertType) {
		this.alertType = alertType;
	}
	public String getAlertTypeId() {
		return alertTypeId;
	}
	public void setAlertTypeId(String alertTypeId) {
		this.alertTypeId = alertTypeId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getMoreInfoUrl() {
		return moreInfoUrl;
	}
	public void setMoreInfoUrl(String moreInfoUrl) {
		this.moreInfoUrl = moreInfoUrl;
	}
	public boolean isFullScreen() {
		return isFullScreen;
	}
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}
	
	public boolean isBPNScreen() {
		return isBPNScreen;
	}
	public void setBPNScreen(boolean isBPNScreen) {
		this.isBPNScreen = isBPNScreen;
	}
	
	public boolean isLayered() {
		return isLayered;
	}
	public void setLayered(boolean isLayered) {
		this.isLayered = isLayered;
	}
	
	public String print(){
		// This heading matches the one AlertNotification.print writes. A full notification
		// printout therefore shows it twice, and the second one opens this UI section.
		StringBuffer sbToPrint = new StringBuffer("Printing AlertNotification:\n");
		sbToPrint.append("Content: " + this.content + "\n");
		sbToPrint.append("Details: " + this.details+ "\n");
		sbToPrint.append("Content Url: " + this.contentUrl + "\n");
		sbToPrint.append("More Info Url: " + this.moreInfoUrl + "\n");
		sbToPrint.append("Is Full Screen: " + this.isFullScreen + "\n");
		sbToPrint.append("Is Layered: " + this.isLayered + "\n");
		sbToPrint.append("Is BPN Screen: " + this.isBPNScreen + "\n");
		// The ID is printed on its own because it can be set without the record, and the record
		// can be set without it.
		sbToPrint.append("Alert Type ID: " + this.alertTypeId + "\n");
		String tmpStr = (alertType != null ? alertType.printAll() : "Alert Type is NULL");
		sbToPrint.append(tmpStr + "\n");
		
		return sbToPrint.toString();
	}
}
