/*
 * Turns an email event's fields into a log record of the email-management type and dispatches it,
 * leaving delivery to the logging utilities. process accepts only EmailInfoData, and null or any
 * other input dispatches nothing and yields a result vector holding just false. A missing subject
 * or message gets placeholder text and a missing body becomes empty. The footer comes from the
 * shared resource bundle and the mail format from the settings singleton. The init methods and
 * wrapUp do no work, and wrapUp always returns true.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.model.EmailInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.EventMgmtSettings;
import com.dalvivik.sgms.logging.MLogRecord;
import com.dalvivik.sgms.logging.MLogRecordUtil;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.manager.TableManager;

import java.util.Vector;

/**
 * <p>Title: EventMgmtEmailEvent</p>
 * <p>Description: This is an email alert event.
 *                 It implements the event interface.
 * </p>
 */

public class EventMgmtEmailEvent implements EventMgmtEvent
{
    /**
     * Constructor
     */
    public EventMgmtEmailEvent()
    {
        // The private no-argument init called here is empty, so construction sets up no state.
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

    /**
     * Returns a one-element vector whose Boolean says whether a record was dispatched; an
     * exception thrown by a logging call reaches the caller instead of producing a false result.
     */
    public Vector<Object> process(EventInfoData eInfo)
        throws Exception
    {
       Vector<Object> results = new Vector<Object>();
       boolean success = false;

       if (eInfo != null && (eInfo instanceof EmailInfoData))
       {
           EventMgmtSettings settings = EventMgmtSettings.getReference();

           EmailInfoData data = (EmailInfoData) eInfo;

           // form the log record
           MLogRecord record = MLogRecordUtil.createLogRecord(ETypeStore.EVT_EVENTMGMT_EMAIL);

           MLogRecordUtil.setLogRecordRecipient(record,
                                                data.getColumnValue(EmailInfoData.TO));

           MLogRecordUtil.setLogRecordSender(record,
                                             data.getColumnValue(EmailInfoData.FROM));

           // Each optional field is read twice, once for the null test and once for the value, so
           // a null subject is sent as the literal text No subject.
           MLogRecordUtil.setLogRecordSubject(record,
                                              data.getColumnValue(EmailInfoData.SUBJECT)
                                                  != null ? data.getColumnValue(EmailInfoData.SUBJECT)
                                                          : "No subject");

           MLogRecordUtil.setLogRecordMessage(record,
                                              data.getColumnValue(EmailInfoData.MESSAGE)
                                                  != null ? data.getColumnValue(EmailInfoData.MESSAGE)
                                                          : "No message");

           MLogRecordUtil.setLogRecordEmailBody(record,
                                              data.getColumnValue(EmailInfoData.BODY)
                                                  != null ? data.getColumnValue(EmailInfoData.BODY)
                                                          : "");

           MLogRecordUtil.setLogRecordFooter(record,
                                             TableManager.resourceBundle.getString("SGMS_EMAIL_BOTTOM_MSG1"));

           MLogRecordUtil.setLogRecordTableColData(record,
                                                   data.getCustomTableData());
           
           // The format comes from the settings singleton fetched above rather than from the
           // event, so every email event uses the current global setting.
           MLogRecordUtil.setLogRecordMailFormatType(record,
                                             settings.getEmailFormat());

           MLogRecordUtil.setLogRecordDomainID(record, data.getColumnValue(EmailInfoData.DOMAINID));
           
           MLogRecordUtil.dispatchLogRecord(record);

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
