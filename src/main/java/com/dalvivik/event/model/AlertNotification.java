/*
 * Bundles what a subscriber needs to show one alert: UI details, content data, severity data, and
 * the node's ID and name. Every field starts as null and is filled through plain setters, and
 * nothing requires any of them to be set. print joins them into multi-line text, asking each
 * nested object for its own printout.
 */
package com.dalvivik.event.model;

public class AlertNotification
{
	/* this object has all info needed to display the alert on 
	the screen or a window. This will be used by subscribers 
	to generate UI */
	private AlertUIDetails uiDetails = null;
	
	private AlertContentInfoData contentInfoData = null;
	private SeverityInfoData severityInfoData = null;
	
	

	// Node details
	private String nodeId = null;
	private String nodeName = null;
	
	public AlertUIDetails getUiDetails() {
		return uiDetails;
	}
	
	public void setUiDetails(AlertUIDetails uiDetails) {
		this.uiDetails = uiDetails;
	}

	
	public AlertContentInfoData getContentInfoData() {
		return contentInfoData;
	}
	
	public void setContentInfoData(AlertContentInfoData acd) {
		this.contentInfoData = acd;
	}
	public void setSeverityInfoData(SeverityInfoData sid){
		this.severityInfoData = sid;
	}
	public SeverityInfoData getSeverityInfoData(){
		return severityInfoData;
	}

	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String print(){
		StringBuffer sbToPrint = new StringBuffer("Printing AlertNotification:\n");
		sbToPrint.append("Node ID: " + this.nodeId + "\n");
		sbToPrint.append("Node Name: " + this.nodeName + "\n");
		// Each nested object is null-checked and replaced by a placeholder, so a partly built
		// notification still prints. The node fields are appended as they are and show "null" when
		// unset.
		String tmpStr = (severityInfoData != null ? severityInfoData.printAll() : "Severity is NULL");
		sbToPrint.append(tmpStr + "\n");
		
		tmpStr = (contentInfoData != null ? contentInfoData.printAll() : "Content is NULL");
		sbToPrint.append(tmpStr + "\n");
		
		tmpStr = (uiDetails != null ? uiDetails.print() : "UI Details is NULL");
		sbToPrint.append(tmpStr + "\n");
		
		return sbToPrint.toString();
	}
}
