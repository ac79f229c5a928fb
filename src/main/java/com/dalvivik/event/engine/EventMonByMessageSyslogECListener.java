/*
 * Turns syslog events matched by an Esper statement into one alert notification. update gathers
 * the user or source, serial, message and destination of every new event into a short summary and
 * a multi-line detail text, and passes both with the rule statement data to performDstScheds. It
 * then records the elapsed time in the listener's performance metrics. Calls with no new events
 * send no notification but are still timed.
 */
package com.dalvivik.event.engine;

import com.espertech.esper.client.EventBean;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Date;

/**
 * SGMS Event CEP Listener Class for Monitor Event counting by syslog Message
 * Provides statement to listen for counted events based on 
 * a message string, and send notification message with relevant information
 */
public class EventMonByMessageSyslogECListener extends EventSyslogECListener {

    public EventMonByMessageSyslogECListener(EventECEngine objEngine) {
        super(objEngine);
    }

    /**
     * Esper calls this with the events that satisfied the statement; oldEvents are used only for
     * the debug dump.
     */
    public void update(EventBean[] newEvents, EventBean[] oldEvents) {
        // The start time is taken before the try, so the elapsed time recorded at the end also
        // covers calls that throw.
        long lTimeBef = new Date().getTime();        
        try {
            // Build the Notification message
            NotificationInfoData objNData = new NotificationInfoData();
            String strValue = null;
            EventBean objEvent = null;
            // A null or empty newEvents array builds no notification and runs no distribution
            // schedules.
            if(newEvents != null && newEvents.length > 0) {
                String strDetails = "";
                String strUser = "";
                String strMessage = "";

                StringBuffer strBuffShort = new StringBuffer("");
                StringBuffer strBuffDtl = new StringBuffer("");
                boolean bSameUser = true;

                // With several events the short data carries only the count, and bSameUser turns
                // off all per-event short text. For example, three events give "3 messages found
                // from one or more users/sources", while the details still list all three.
                if(newEvents.length > 1) {
                    // several events: the short data only carries the event count
                    strBuffShort.append(newEvents.length + " messages found from one or more users/sources");
                    bSameUser = false;
                }

                for(int i=0; i < newEvents.length; i++){
                    objEvent = newEvents[i];
                    if(bSameUser && strBuffShort.length() > 0) {
                        strBuffShort.append("; ");
                    }

                    // add extra line between multiple events
                    if(strBuffDtl.length() > 0){
                        strBuffDtl.append("\n");
                    }

                    strValue = null;
                    strUser = (String)objEvent.get(EventSyslogData.TAGS[EventSyslogData.TAG_USER]);
                    strValue = (String)objEvent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SRC]);
                    // The user falls back to the source tag, then to "UNKNOWN" when both are null
                    // or blank. For example, user "  " and source "fw1" give "fw1".
                    strUser = (strUser == null || strUser.trim().length() <= 0 ? 
                                (strValue != null && strValue.trim().length() > 0 ? 
                                        strValue : "UNKNOWN"):strUser);
                    if(strUser.trim().length() > 0){
                        // For a single event the short data ends up like "User/Source:fw1
                        // Message:link down".
                        if(bSameUser) {
                            if(strBuffShort.length() > 0) {
                                strBuffShort.append(" ");
                            }
                            strBuffShort.append("User/Source:" + strUser);
                        }

                        if(strBuffDtl.length() > 0) strBuffDtl.append(" ");
                        strBuffDtl.append("\nUser/Source: " + strUser);
                    }

                    strValue = null;
                    // The serial, like the destination further on, goes only into the detail text
                    // and only when it is not blank.
                    strValue = (String)objEvent.get(EventSyslogData.TAGS[EventSyslogData.TAG_SN]);
                    if(strValue != null && strValue.trim().length() > 0){
                        if(strBuffDtl.length() > 0) strBuffDtl.append(" ");
                        strBuffDtl.append("\t\t(from Serial: " + strValue + ")");
                    }

                    strMessage = ((String)objEvent.get(EventSyslogData.TAGS[EventSyslogData.TAG_MSG]));
                    if(strMessage != null && strMessage.trim().length() > 0) {
                        if(bSameUser) {
                            if(strBuffShort.length() > 0) {
                                strBuffShort.append(" ");
                            }
                            strBuffShort.append("Message:"+strMessage);
                        }
                        
                        if(strBuffDtl.length() > 0) {
                            strBuffDtl.append(" ");
                        }
                        strBuffDtl.append("\n\t- Message: " + strMessage);
                    }

                    strValue = null;
                    strValue = (String)objEvent.get(EventSyslogData.TAGS[EventSyslogData.TAG_DST]);
                    if(strValue != null && strValue.trim().length() > 0){
                        if(strBuffDtl.length() > 0) strBuffDtl.append(" ");
                        strBuffDtl.append("(Destination: " + strValue + ")");
                    }
                }

                // Short and long data are set only when their buffers are non-empty, so a
                // notification never gets an empty string from here.
                if(strBuffShort.length() > 0) {
                    strDetails = strBuffShort.toString();
                    objNData.setShortData(strDetails);
                }
                
                if(strBuffDtl.length() > 0) {
                    strDetails = strBuffDtl.toString();
                    objNData.setLongData(strDetails);
                }

                // Do the configured distribution schedules
                performDstScheds(getStmtData(), objNData);
            }
            
            // The debug dump runs after distribution and only at debug level 3 or higher.
            if (SGMSUtil.getDebugMode() > 2) {
                SGMSUtil.debugOut(printAll(newEvents, oldEvents));
            }
        }
        catch (Exception e) {
            // Exceptions are logged and swallowed, so nothing is thrown back to Esper and the
            // timing below still runs.
            SGMSUtil.debugOut("EventMonByMessageSyslogECListener: update: Exception thrown: " + e.getMessage());
            e.printStackTrace();
        }

        long lTimeAft = new Date().getTime();
        // Adds this call's milliseconds to the metrics entry that getPerfMet returns for this
        // listener.
        getPerfMet().addTimeTakenAndCounter((lTimeAft-lTimeBef));
    }
}
