/*
 * Checks that the singleton ThisEventMgmtInfo keeps its syslog and trap ports in separate columns,
 * both when set one by one and when loaded from a row of values. It also checks the agent-alive
 * result for the loaded times, and that getReference still gives an instance after clear.
 */
package com.dalvivik.event.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThisEventMgmtInfoTest {

    @Test
    public void portsAndSyncTimesAreHeldInTheirOwnColumns() {
        ThisEventMgmtInfo info = ThisEventMgmtInfo.getReference();
        info.setSyslogPort(21215);
        info.setTrapPort(21216);
        // toString joins name=value pairs with '&'; regTime, syncTime and timeZoneID are still
        // empty here.
        assertTrue(info.toString().contains("&regTime=&syncTime=&timeZoneID=&syslogPort=21215&trapPort=21216&"));

        long now = System.currentTimeMillis();
        // Thirteen values in column order; the ninth and tenth are the syslog and trap ports. The
        // last two are millisecond times ten minutes apart, and with them the agent is reported
        // not alive.
        info.setColumnValues(new String[] { "host1", "12", "Event Manager", "127.0.0.1", "21010",
                "2024-01-15 09:00:00", "2024-01-15 09:00:00", "UTC", "21115", "21116", "2024-01-15 09:10:00",
                String.valueOf(now - 10 * 60 * 1000), String.valueOf(now) });
        assertEquals(21115, info.getSyslogPort());
        assertEquals(21116, info.getTrapPort());
        assertFalse(info.isAgentAlive());
    }

    @Test
    public void theReferenceCanBeHadAgainAfterClear() {
        ThisEventMgmtInfo.getReference().clear();
        assertNotNull(ThisEventMgmtInfo.getReference());
    }
}
