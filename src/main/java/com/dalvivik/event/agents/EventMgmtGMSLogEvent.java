/*
 * Forwards a GMS log event to the logging utilities as a record of the GMS-logs type, after
 * flattening its message onto one line. process accepts only GMSLogInfoData, and null or any other
 * input dispatches nothing and returns a vector holding false. The message is rewritten on the
 * event object itself before the record reads it back, so the caller's data carries the filtered
 * text afterwards. The init methods and wrapUp do no work and return true.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.GMSLogInfoData;
import com.dalvivik.sgms.logging.MLogRecord;
import com.dalvivik.sgms.logging.MLogRecordUtil;
import com.dalvivik.sgms.logging.shared.ETypeStore;

import java.util.Vector;

/**
 * <p>Title: EventMgmtGMSLogEvent</p>
 * <p>Description: This is a GMS log alert event.
 *                 It implements the event interface.
 * </p>
 */

public class EventMgmtGMSLogEvent implements EventMgmtEvent
{
    /**
     * Constructor
     */
    public EventMgmtGMSLogEvent()
    {
        init();
    }

    private void init()
    {
    }

    public boolean init(EventInfoData eInfo)
        throws Exception
    {
        return true;
    }

    public Vector<Object> process(EventInfoData eInfo)
        throws Exception
    {
       Vector<Object> results = new Vector<Object>();
       boolean success = false;

       if (eInfo != null && (eInfo instanceof GMSLogInfoData))
       {
           // create information for the GMSLogsEvent
           GMSLogInfoData data = (GMSLogInfoData) eInfo;

           StringBuffer sbMsg = new StringBuffer ("");
           String strMsg = data.getColumnValue(GMSLogInfoData.MESSAGE);

           // Replace all newline type characters with a space.
           for (int i = 0; i < strMsg.length (); i++)
           {
               char ch = strMsg.charAt (i);

               switch (ch)
               {
                   // Each carriage return and each line feed becomes one space, so the length is
                   // unchanged and a CRLF pair turns into two spaces; for example a, CR, LF, b
                   // becomes a, space, space, b.
                   case '\n':
                   case '\r':
                       sbMsg.append (" ");
                       break;
                   
                   default:
                       sbMsg.append ("" + ch);
                       break;
               }
           }

           // Set the filtered message.
           data.setColumnValue (GMSLogInfoData.MESSAGE, sbMsg.toString ());

           // form the log record
           MLogRecord logRecord = MLogRecordUtil.createLogRecord(ETypeStore.EVT_EVENTMGMT_GMSLOGS);

           MLogRecordUtil.setLogRecordMessage(logRecord, data.getColumnValue(GMSLogInfoData.MESSAGE));
           MLogRecordUtil.setLogRecordNodeID(logRecord, data.getNodeID() != null ? data.getNodeID() : "");
           // The user is fixed to SGMS_SYSTEM, a null node ID is sent as an empty string, and the
           // level is copied from the event unchanged.
           MLogRecordUtil.setLogRecordUserID(logRecord, "SGMS_SYSTEM");
           MLogRecordUtil.setLogRecordDomainID(logRecord, data.getColumnValue(GMSLogInfoData.DOMAINID));
           MLogRecordUtil.setLogRecordLevel(logRecord, data.getLogLevel());

           // let MLogRecordUtil do the actual dispatching
           MLogRecordUtil.dispatchLogRecord(logRecord);

           success = true;
       }

       results.addElement(new Boolean (success));

       return results;
    }

    public boolean wrapUp(EventInfoData eInfo)
        throws Exception
    {
        return true;
    }
}
