/*
 * Checks live-monitor forwarding against the cosmo params that configure it. The test sets the
 * forward address, the port and an enabled timestamp, starts the daemon and sends two events
 * through EventMgmtLiveMonitorEvent. It reads each forwarded datagram on a local UDP socket. The
 * last step makes the timestamp ten minutes old and clears the address. After
 * verifyLiveMonitoringSettingUpdates, forwarding must be off with no forwarding hosts.
 */
package com.dalvivik.event.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.TestDaemon;
import com.dalvivik.event.agents.EventMgmtLiveMonitorEvent;
import com.dalvivik.event.daemon.EventMgmtService;
import com.dalvivik.event.model.LiveMonitorInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J16: the live-monitoring settings from the cosmo params, and the feed forwarded to the live monitor.
 */
public class EventMgmtSvcManagerLiveMonitoringTest {

    private DatagramSocket m_objReceiver;

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        m_objReceiver = new DatagramSocket(21111, InetAddress.getByName("127.0.0.1"));
        // With a 5-second timeout, receive throws SocketTimeoutException instead of hanging when
        // nothing is forwarded.
        m_objReceiver.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        m_objReceiver.close();
        // The three settings are removed so that forwarding stays off for later tests.
        TestDB.exec("DELETE FROM cosmo_params WHERE name IN ('liveMonitorForwardAddress', 'liveMonitorForwardPort', 'liveMonitorForwardEnabled')");
    }

    private String receive() throws Exception {
        // Any part of a datagram beyond 8192 bytes would be cut off; the longest expected message,
        // 5 * 1024 = 5120 characters, fits.
        DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
        m_objReceiver.receive(packet);
        // Only packet.getLength() bytes are decoded, not the whole buffer.
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    @Test
    public void feedGoesToTheConfiguredHostWhileEnabled() throws Exception {
        SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
        util.setCosmoParam("liveMonitorForwardAddress", "127.0.0.1");
        util.setCosmoParam("liveMonitorForwardPort", "21111");
        util.setCosmoParam("liveMonitorForwardEnabled", SGMSUtil.getCurrentDateInUTCInString());
        TestDaemon.start(21115);
        assertTrue(EventMgmtService.isLiveMontoringEnabled());

        LiveMonitorInfoData info = new LiveMonitorInfoData();
        info.setColumnValue(LiveMonitorInfoData.MESSAGE, "T5 disk full");
        info.setColumnValue(LiveMonitorInfoData.ADDITIONALINFO, "line 1\nline 2");
        new EventMgmtLiveMonitorEvent().process(info);
        // The fields come in a fixed order, URL-encoded, and unset ones stay empty. Spaces become
        // '+', and the newline in the additional info is turned into "<br>", which is sent as
        // %3Cbr%3E.
        assertEquals("alertID=&domainID=&message=T5+disk+full&severityID=&additionalInfo=line+1%3Cbr%3Eline+2", receive());

        info = new LiveMonitorInfoData();
        // Builds 6000 'x' characters by replacing the NULs of a new char array.
        info.setColumnValue(LiveMonitorInfoData.ADDITIONALINFO, new String(new char[6000]).replace('\0', 'x'));
        new EventMgmtLiveMonitorEvent().process(info);
        String message = receive();
        // The forwarded text is cut to exactly 5120 characters and ends with a "<br>..... and
        // more" marker after the remaining x's.
        assertEquals(5 * 1024, message.length());
        assertTrue(message.endsWith("xx<br>..... and more"));

        // 600000 ms is ten minutes before now.
        util.setCosmoParam("liveMonitorForwardEnabled", SGMSUtil.getDateFormatter().format(new Date(System.currentTimeMillis() - 600000)));
        util.setCosmoParam("liveMonitorForwardAddress", "");
        EventMgmtSvcManager.getReference().verifyLiveMonitoringSettingUpdates();
        assertFalse("enabled by a stale timestamp", EventMgmtService.isLiveMontoringEnabled());
        assertEquals(0, EventMgmtService.getLiveMonitoringService().getCurrNumOfForwardingHosts());
    }
}
