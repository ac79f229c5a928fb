package com.dalvivik.event;

import com.dalvivik.event.daemon.EventMgmtService;
import com.dalvivik.event.engine.EventSyslogECEngine;
import com.dalvivik.event.manager.EventMgmtSvcManager;
import com.dalvivik.event.model.ThisEventMgmtInfo;
import com.dalvivik.event.updaterd.EventMgmtEventAgent;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;
import com.dalvivik.viewpoint.syslogd.ForwardingService;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Sets up the daemon's parts as EventMgmtService.run() does once the licence check has passed
 * (ModuleID 12, the syslog port, the live-monitoring buffer and forwarder, the registered
 * EventSyslogECEngine, the event agent; not the placeholder forwarding host, which is never contacted),
 * and sends syslog datagrams to its UDP port.
 */
public class TestDaemon {

    public static void start(int syslogPort) throws Exception {
        ModuleID.setModuleID(12);
        TestDB.configure();
        ThisEventMgmtInfo.getReference().setSyslogPort(syslogPort);
        DataBaseConnectionPool.setServiceName("EventMgmt");

        BoundlessBlockingQueue buffer = new BoundlessBlockingQueue();
        ForwardingService forwarder = new ForwardingService(buffer);
        // Private statics are set by reflection. The names must match EventMgmtService's fields,
        // or getDeclaredField throws NoSuchFieldException.
        setStatic("m_bufLiveMonitoring", buffer);
        setStatic("m_fwdLiveMonitoring", forwarder);

        // The engine is registered before populateData below.
        EventMgmtService.getRegisteredEngines().put(1, new EventSyslogECEngine());

        EventMgmtSvcManager svcManager = EventMgmtSvcManager.getReference();
        // Live-monitoring settings are checked before the forwarder starts, and the event agent is
        // put in place last, once data is loaded.
        svcManager.verifyLiveMonitoringSettingUpdates();
        svcManager.populateData();
        forwarder.startupServices();
        setStatic("m_objEventAgent", new EventMgmtEventAgent(5));
    }

    public static void send(int port, String message) throws Exception {
        send(port, message.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(int port, byte[] data) throws Exception {
        // A new socket for each datagram, sent to loopback. UDP gives no delivery notice, so
        // callers check results with await.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    /** Polls until the condition holds (true) or the time is up (false). */
    public static boolean await(long millis, Callable<Boolean> condition) throws Exception {
        // The condition is checked at least once and then every 100 ms. The wait can run about 100
        // ms past the limit.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = EventMgmtService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
