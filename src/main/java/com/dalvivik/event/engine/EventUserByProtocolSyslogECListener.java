package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listener that reports, for each user in a batch, the distinct protocols seen.
 */
public class EventUserByProtocolSyslogECListener extends EventSyslogECListener
{
	public EventUserByProtocolSyslogECListener(EventECEngine objMgr)
	{
		// Calls the constructor for its parent
		super(objMgr);
	}
	
  /**
   * Null newData sends no notification. Exceptions are caught, so the elapsed time below is always
   * recorded.
   */
  public void update(EventBean[] newData, EventBean[] oldData)
 	{
  	// Take a start time measurement
    long lngStartTime = new Date().getTime();

  	try {
	  	// Create the Esper NotificationInfoData
	  	NotificationInfoData objNotificationInfo = new NotificationInfoData();

	  	// Create a hashtable to store the protocols on a per-user basis
	  	Hashtable<String, Vector<String>> htUsers = new Hashtable<String, Vector<String>>();
	  	
	  	if(newData != null)
	  	{
		
		  	// Declare some temp variables
		  	String strProtocol = "";
		  	
		  	// Get each event (stored in the array, newData[]) so that you can log them
		  	for (int iter=0; iter<newData.length; iter++)
		  	{
		  		// Get the EventBean
		  		EventBean objEventBean = newData[iter];

		  		// Grab the different data fields from the EventBean
		  		String strUser = (String)objEventBean.get(EventSyslogData.TAGS[EventSyslogData.TAG_USER]);
		  		// A blank user falls back to the source address, then to "UNKNOWN". So the check
		  		// below always passes.
		  		String strSrc = (String)objEventBean.get(EventSyslogData.TAGS[EventSyslogData.TAG_SRC]);
		  		
		  		// If no user information is available use the source IP
		  		if (strUser == null || strUser.trim().length() <= 0)
		  			strUser = (strSrc != null && strSrc.trim().length() > 0) ? strSrc : "UNKNOWN";
		  		
		  		if (strUser.trim().length() > 0)
		  		{
		  			// Get the protocol from the EventBean
		  			strProtocol = (String)objEventBean.get(EventSyslogData.TAGS[EventSyslogData.TAG_PROTOCOL]);
		  			
		  			// If the user entry already exists, add the new protocol otherwise create the entry
		  			Vector<String> vecProtocols = htUsers.get(strUser);
		  			// A user's protocol list is created on first sight. Duplicates are kept out,
		  			// and a null protocol is stored once like any other value.
		  			if (vecProtocols == null)
		  				vecProtocols = new Vector<String>();
		  			
		  			// if the protocol is not already in the list, add it
		  			if (! vecProtocols.contains(strProtocol))
		  				vecProtocols.addElement(strProtocol);
		  			
		  			// Save the entry
		  			htUsers.put(strUser, vecProtocols);
		  		}
		  		
		  	}
		  	
		  	// If there is at least one entry, we populate the actual email template fields
		  	if (htUsers.size() > 0)
		  	{
		  		// Create some temp variables and set the shortData and longData for the email template fields
		    	int iCount = 0;
		      StringBuffer sbShortData = new StringBuffer("");
		      StringBuffer sbLongData = new StringBuffer("");
		    	sbShortData.append("User(s): ");
		    	sbLongData.append("User(s): ");
		    	// Hashtable key order is unspecified, so users are not listed in arrival order.
		    	for (String strUser : htUsers.keySet())
		    	{
			    // Create the string for the shortData and longData fields
		    	sbShortData.append(((iCount > 0) ? ", " : "") + strUser);
		    	Vector<String> vecProtocols = htUsers.get(strUser);
		    	String strProtocolList = "";
		    	for (String strProto : vecProtocols)
		    		strProtocolList += ((strProtocolList.length() > 0) ? "," : "") + strProto;
		    	// Set the Protocol String based on the list
		    	if (vecProtocols.size() > 0)
		    		strProtocolList = " (Protocol(s): " + strProtocolList + ")";
		    	// A single user stays on the "User(s): " line, e.g. "User(s): u1 (Protocol(s):
		    	// HTTP,FTP)". With several users, each gets its own tab-indented line.
		    	if (htUsers.size() == 1)
		    		sbLongData.append(strUser + strProtocolList);
		    	else
		    		sbLongData.append("\n\t" + strUser + strProtocolList);
		    	// Increment the count
		    	iCount++;
		    	}

		    	// shortData lists only the users; longData adds each user's protocols.
		    	objNotificationInfo.setShortData(sbShortData.toString());
		    	objNotificationInfo.setLongData(sbLongData.toString());
	
		    	// Now run the Datasource Script for each schedule entry
			  	performDstScheds(getStmtData(), objNotificationInfo);
		  	}
	  	}
	  	
     	// Log the Event Data
    	if (SGMSUtil.getDebugMode() > 2)
  		  SGMSUtil.debugOut (printAll (newData, oldData));
		  
  	} 	
  	catch (Exception e)
  	{
  		SGMSUtil.debugOut("EventUserByProtocolSyslogECListener: update: Exception thrown: " + e.getMessage());
  		e.printStackTrace();
  	}
  	
  	// Take a finish time measurement and add it to the elapsed time
    long lngEndTime = new Date().getTime();
    // The time covers the whole call, failed ones included.
    getPerfMet().addTimeTakenAndCounter(lngEndTime - lngStartTime);
 	}
}
