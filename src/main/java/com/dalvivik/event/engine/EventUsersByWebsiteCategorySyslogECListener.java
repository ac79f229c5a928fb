package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listener that groups a batch of website visits by content-filter category.
 */
public class EventUsersByWebsiteCategorySyslogECListener extends EventSyslogECListener
{
	public EventUsersByWebsiteCategorySyslogECListener(EventECEngine objMgr)
	{
		// Calls the constructor for its parent
		super(objMgr);
	}
	
  public void update(EventBean[] newData, EventBean[] oldData)
 	{
  	// Take a start time measurement
    long lngStartTime = new Date().getTime();

  	try {
	  	// Create the Esper NotificationInfoData
	  	NotificationInfoData objNotificationInfo = new NotificationInfoData();

	  	// Declare some temp variables and initialize them
	  	String strCurData = "";
	  	// Counts every event, duplicates included. It is only used to pick the summary heading.
	  	int iEventCount = 0;
	  	// Distinct user names, used for the user count in the heading.
	  	Vector<String> vecUsers = new Vector<String>();
	  	
	  	// Create an Hashtable keyed by the CFS category. Each value is a vector of entries
	  	// { strUrl, strUrlArg, strCFSCode, strCFSCategory, strSerial, strUser }
	  	Hashtable<String, Vector<String[]>> htByUrlCategory = new Hashtable<String, Vector<String[]>>();
	  	
	  	// Get the number of events in the array
	  	if((newData != null) && (newData.length > 0))
	  	{
	  		// Declare some temp variables
	  		String strCFSCategory = null;
	  		String strUser = null;
			  String strSrc = null;
	  		
		  	// New Array to log the different data fields to be retrieved from each row
		  	String[] strLoggingFields = new String[] {	EventSyslogData.TAGS[EventSyslogData.TAG_URL], 
		  																							EventSyslogData.TAGS[EventSyslogData.TAG_URLARG], 
		  																							EventSyslogData.TAGS[EventSyslogData.TAG_CFS_CODE], 
		  																							EventSyslogData.TAGS[EventSyslogData.TAG_CFS_CATEGORY], 
		  																							EventSyslogData.TAGS[EventSyslogData.TAG_SN],
		  																							EventSyslogData.TAGS[EventSyslogData.TAG_USER] };
		  	// Create the data array blank array
	  		String[] data = null;
		  	// Add each event (stored in the array, newData[]) 
		  	for (int iter=0; iter<newData.length; iter++)
		  	{
		  		// Create a new data array for each entry
		  		data = new String[strLoggingFields.length];
		  		
		  		// Get the EventBean
		  		EventBean objBean = newData[iter];
		  		
		  		// Loop through the logging fields, and copy their contents to the appropriate String array
		  		for (int jter=0; jter<strLoggingFields.length; jter++)
		  		{
		  			strCurData = (String)objBean.get(strLoggingFields[jter]);
		  			// Nulls become "" and values are trimmed, so later length checks never see
		  			// null. The indexes follow strLoggingFields: 0 URL, 1 URL arg, 2 CFS code, 3
		  			// category, 4 serial, 5 user.
		  			data[jter] = strCurData == null ? "" : strCurData.trim();
		  		}
		  		
		  		// Check if user information is available. If not set the source IP as the user-name
		  		strUser = (String)objBean.get(EventSyslogData.TAGS[EventSyslogData.TAG_USER]);
		  		strSrc = (String)objBean.get(EventSyslogData.TAGS[EventSyslogData.TAG_SRC]);
		  		// A blank user is replaced by the source address, else "UNKNOWN". This untrimmed
		  		// value overwrites data[5].
		  		if (strUser == null || strUser.trim().length() <= 0)
		  			 strUser = (strSrc != null && strSrc.trim().length() > 0) ? strSrc : "UNKNOWN";
		  		if (strUser.trim().length() > 0)
		  			data[5] = strUser;
		  		if (! vecUsers.contains(data[5]))
		  			vecUsers.addElement(data[5]);

		  		// Get the CFS Category String
      	strCFSCategory = data[3]; 
		  		
		  		// Use a placeholder key when no category is present
			  	if (strCFSCategory.length() == 0)
			  		strCFSCategory = "UNKNOWN (No valid Category found in syslog)";
		  			
		  		// Now go and get the vector that stores the entries for this category
		  		Vector<String[]> vecCategories = htByUrlCategory.get(strCFSCategory);
		  		// A category's list is created on first sight. An entry is skipped when
		  		// EventMgmtUtil.containsArray reports it already present.
		  		if (vecCategories == null)
		  			vecCategories = new Vector<String[]>();
		  		
		  		// if the entry is not already in the list, add it
		  		if (! EventMgmtUtil.containsArray(vecCategories, data))
		  			vecCategories.addElement(data);
		  		
		  		// Save the entry
		  		htByUrlCategory.put(strCFSCategory, vecCategories);
		  		
		  		// increment event counter
		  		iEventCount++;	  		
		  	}
	  	}
	  	
	  	// Only if there is data to be used do we execute this code
	  	if (htByUrlCategory.size() > 0)
	  	{
	  		// Create some temp variables and set the shortData and longData for the email template fields
		    StringBuffer sbShortData = new StringBuffer("");
		    StringBuffer sbLongData = new StringBuffer("");
		    boolean bPrependCategory = true;
		    // With several categories, shortData becomes a count summary, e.g. "3 different
		    // website categories visited by 2 users", and per-entry short text is turned off.
		    if (htByUrlCategory.size() > 1 && iEventCount > 1)
		    {
		    	sbShortData.append(htByUrlCategory.size() + " different website categories visited by " + vecUsers.size() + " users");
		    	bPrependCategory = false;
		    }
		    
		    for (String strKey : htByUrlCategory.keySet())
		    {
		    	Vector<String[]> vecCategories = htByUrlCategory.get(strKey);
		    	
		    	if (strKey.trim().length() > 0)
		    	{
			    	// Create the string for the shortData and longData fields
		    		if (bPrependCategory)
		    		{
				    	if (sbShortData.length() > 0)
				    		sbShortData.append(" ");
				    	sbShortData.append("Category " + strKey);
		    		}
			    	if (sbLongData.length() > 0)
			    		sbLongData.append(" ");
			    	sbLongData.append("\n");
			    	// The count is of distinct entries in the category, so one user with two URLs
			    	// counts twice.
			    	sbLongData.append("Websites categorized as '" + strKey + "' were visited by " + vecCategories.size() + " user(s):");
		    	}
		    	
		    	for (String[] entry : vecCategories)
		    	{
			    	if (bPrependCategory && sbShortData.length() > 0)
			    		sbShortData.append(" ");
			    	
			    	if (sbLongData.length() > 0)
			    		sbLongData.append("\n\t");
			    	
			    	if (bPrependCategory)
			    	{	    	
				    	if (sbShortData.length() > 0)
				    		sbShortData.append(" ");
						  sbShortData.append("visited by " + entry[5]);
		    		}

		    		if (sbLongData.length() > 0)
		    			sbLongData.append(" ");
		    		sbLongData.append("- " + entry[5]);
		    		
			    	// CFS URL and URL-Arg Strings
			    	String strItem = "";
			    	// The URL and argument are joined by a space, e.g. "example.com" and "/a" give
			    	// "example.com /a". "URL: " is only prefixed when a URL is present.
			    	if (entry[0].trim().length() > 0)
			    		strItem = entry[0];
			    	if (entry[1].trim().length() > 0)
			    	{
			    		if (strItem.length() > 0)
			    			strItem += " ";
			    		strItem += entry[1];
			    	}
			    	// Append the URL details if present
			    	if (strItem.trim().length() > 0 || strItem.trim().length() > 0)
			    	{
				  		if (bPrependCategory)
				  		{
				    		if (sbShortData.length() > 0)
				    			sbShortData.append(" ");
				    		sbShortData.append("(" + strItem + ")");
				  		}
				  		if (sbLongData.length() > 0)
				  			sbLongData.append(" ");
			    		sbLongData.append("(" + (entry[0].trim().length() > 0 ? "URL: " : "") + strItem + ")");
			    	}

	    			if (entry[4].trim().length() > 0)
	    			{
				  		if (sbLongData.length() > 0)
				  			sbLongData.append(" ");
			    		sbLongData.append("(Serial: " + entry[4] + ")");
	    			}
			    	
		    		// Only the first entry reaches shortData; later entries and categories appear
		    		// only in longData.
		    		bPrependCategory = false;
		    	}
		    	
		    } // for (String strKey : htByUrlCategory.keySet())

		    // Setters are only called for non-empty text, leaving the NotificationInfoData values
		    // otherwise.
		    if (sbShortData.length() > 0)
		    	objNotificationInfo.setShortData(sbShortData.toString());
		    if (sbLongData.length() > 0)
		    	objNotificationInfo.setLongData(sbLongData.toString());
		  			  	
		  	// Now run the Datasource Script for each schedule entry
		  	performDstScheds(getStmtData(), objNotificationInfo);
	  	}
	  	
     	// Log the Event Data
    	if (SGMSUtil.getDebugMode() > 2)
  		  SGMSUtil.debugOut (printAll (newData, oldData));
		  
  	} 	
  	catch (Exception e)
  	{
  		SGMSUtil.debugOut("EventUsersByWebsiteCategorySyslogECListener: update: Exception thrown: " + e.getMessage());
  		e.printStackTrace();
  	}
  	
  	// Take a finish time measurement and add it to the elapsed time
    long lngEndTime = new Date().getTime();
    // The time covers the whole call, failed ones included.
    getPerfMet().addTimeTakenAndCounter(lngEndTime - lngStartTime);
 	}
}
