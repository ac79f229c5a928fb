/*
 * Records an SNMP trap event by building a log record through the MLogger singleton at INFO level
 * and then dispatching it on the record itself. Only TrapInfoData is handled, and null or other
 * input returns a vector holding false with nothing logged. The host is stored as the IP address,
 * and the trap and component types are fixed values set on every record. The init methods and
 * wrapUp do nothing and return true.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.TrapInfoData;
import com.dalvivik.sgms.logging.MLogRecord;
import com.dalvivik.sgms.logging.MLogger;
import com.dalvivik.sgms.logging.shared.ETypeStore;

import java.util.Vector;
import java.util.logging.Level;

/**
 * <p>Title: EventMgmtTrapEvent</p>
 * <p>Description: This is an SNMP Trap event.
 *                 It implements the event interface.
 * </p>
 */

public class EventMgmtTrapEvent implements EventMgmtEvent
{
    /**
     * Constructor
     */
    public EventMgmtTrapEvent()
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

       if (eInfo != null && (eInfo instanceof TrapInfoData))
       {
           TrapInfoData data = (TrapInfoData) eInfo;

           // form the log record
           String msgBuf = data.getColumnValue(TrapInfoData.MESSAGE) != null ? data.getColumnValue(TrapInfoData.MESSAGE) : "No message";
           
           MLogger logger = MLogger.getReference ();
           MLogRecord logRec = logger.createLogRecord (ETypeStore.getReference (ETypeStore.EVT_EVENTMGMT_TRAPS), Level.INFO, msgBuf);

           logRec.setIpAddress(data.getColumnValue(TrapInfoData.HOST));
           String serial = data.getColumnValue(TrapInfoData.SERIAL);
           // An empty serial is stored as null, the same as a missing one.
           logRec.setSerial((serial!= null && serial.length() > 0 ? serial : null));
           logRec.setTrapType (130);
           logRec.setCompType (14);

           logRec.dispatch ();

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
