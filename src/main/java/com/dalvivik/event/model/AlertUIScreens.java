/*
 * Pairs an AlertUIDetails with a numeric screen ID. The ID is a primitive long, so it reads 0
 * until set, while the details stay null.
 */
package com.dalvivik.event.model;

import com.dalvivik.viewpoint.common.model.BaseObject;

public class AlertUIScreens extends BaseObject
{
	private AlertUIDetails alertUiDetails = null;
	private long screenId;
	
	public AlertUIDetails getAlertUiDetails() {
		return alertUiDetails;
	}
	public void setAlertUiDetails(AlertUIDetails alertUiDetails) {
		this.alertUiDetails = alertUiDetails;
	}
	public long getScreenId() {
		return screenId;
	}
	public void setScreenId(long screenId) {
		this.screenId = screenId;
	}
	
	
}
