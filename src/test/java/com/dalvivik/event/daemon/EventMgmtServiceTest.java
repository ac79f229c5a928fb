package com.dalvivik.event.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.TestDaemon;
import com.dalvivik.event.manager.EventMgmtManager;
import com.dalvivik.event.model.ThisEventMgmtInfo;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.DataBaseVersionCheck;
import com.dalvivik.sgms.util.ServiceListener;
import com.dalvivik.viewpoint.JavaService.SCMEvent;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.Connection;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The daemon's parts behind the licence check, set up as run() sets them up.
 */
public class EventMgmtServiceTest {

    private static final String IP = "127.0.21.5";
    /**
     * An open prefix that is completed with STARTED' or TERMINATED'; matching on this ip counts
     * only the rows written by the service under test.
     */
    private static final String LOGS = "SELECT log_id FROM logs WHERE ip = '" + IP + "' AND message = 'Event Manager service has been ";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void clean() throws Exception {
        TestDB.configure();
        // Version '2' is the value at which DataBaseVersionCheck passes, as
        // stopEventShutsTheServicesDown asserts before setting it to '1'.
        TestDB.exec("DELETE FROM logs WHERE ip = '" + IP + "'", "UPDATE db_version SET version = '2'");
    }

    /** What run() sets going behind the licence check (TestDaemon), with the syslog engine on port 21115. */
    static EventMgmtService startBehindCheck() throws Exception {
        TestDaemon.start(21115);
        ThisEventMgmtInfo info = ThisEventMgmtInfo.getReference();
        info.setIPAddress(InetAddress.getByName(IP));
        EventMgmtService service = new EventMgmtService();
        // The field is private, so reflection sets it to the shared info object whose IP is
        // written into the log rows' ip column.
        Field f = EventMgmtService.class.getDeclaredField("m_objEventMgmtInfo");
        f.setAccessible(true);
        f.set(service, info);
        return service;
    }

    /** The daemon behind the check with its control listener on 21010, in a process of its own. */
    public static void main(String[] args) throws Exception {
        // LISTENING is printed only after the listener is constructed, and the parent waits for
        // that line before sending anything.
        new ServiceListener("DalviVik Universal Management Suite - Event Manager", 21010, startBehindCheck());
        System.out.println("LISTENING");
        // A child that is never told to stop exits after 60 s with code 3, which the parent's
        // exitValue check would reject.
        Thread.sleep(60000);
        System.exit(3);
    }

    private static void send(String command) throws Exception {
        // Each command uses its own connection and ends with a newline.
        try (Socket s = new Socket("127.0.0.1", 21010); OutputStream out = s.getOutputStream()) {
            out.write((command + "\n").getBytes());
        }
    }

    @Test
    public void controlListenerStopsOnlyOnRemoveAndStop() throws Exception {
        // The child gets the same classpath and test.db property as this JVM, so it uses the same
        // database, and it runs in a temporary directory.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dtest.db=" + System.getProperty("test.db", "eventmgmt"), "-cp", System.getProperty("java.class.path"),
                EventMgmtServiceTest.class.getName()).directory(tmp.getRoot()).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // A null line means the child ended before listening, and assertNotNull fails the test
            // on it.
            for (String line = out.readLine(); !"LISTENING".equals(line); line = out.readLine())
                assertNotNull("child ended before listening", line);
            // Drains the rest of the child's output, so a full pipe cannot block the child.
            new Thread(() -> out.lines().forEach(l -> { })).start();

            send("status");
            // waitFor returns false when the child is still alive after 2 s, which shows the
            // unknown command did not stop it.
            assertFalse("stopped on an unknown command", p.waitFor(2, TimeUnit.SECONDS));
            assertEquals(0, TestDB.rows(LOGS + "TERMINATED'").size());

            send("RemoveAndStop");
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            // Exit code 0 rather than the 3 of the sleep timeout shows that the listener itself
            // ended the process.
            assertEquals(0, p.exitValue());
            assertEquals(1, TestDB.rows(LOGS + "TERMINATED'").size());
        } finally {
            p.destroyForcibly();
        }
    }

    @Test
    public void stopEventShutsTheServicesDown() throws Exception {
        EventMgmtService service = startBehindCheck();
        assertTrue(new DataBaseVersionCheck().performCheck());
        TestDB.exec("UPDATE db_version SET version = '1'");
        assertFalse(new DataBaseVersionCheck().performCheck());

        ((EventMgmtManager) EventMgmtManager.getReference()).writeToLogs("", "Event Manager service has been STARTED",
                null, "SYSTEM", ThisEventMgmtInfo.getReference().getIPInString(), "DMN0000000000000000000000001");
        assertEquals(1, TestDB.rows(LOGS + "STARTED'").size());

        // Binding must fail because the running syslog engine holds the port.
        try (DatagramSocket s = new DatagramSocket(21115)) {
            fail("syslog port not bound");
        } catch (BindException expected) {
        }
        BoundlessBlockingQueue buffer = EventMgmtService.getLiveMontoringBuffer();
        buffer.enqueue("before");
        // Waits up to 5 s (50 × 100 ms) for the forwarder to take the message.
        for (int i = 0; i < 50 && !buffer.isEmpty(); i++)
            Thread.sleep(100);
        assertTrue("forwarder not taking messages", buffer.isEmpty());
        // Takes a connection and returns it, so the pool holds one that the shutdown is expected
        // to close.
        Connection held = DataBaseConnectionPool.getReference().requestConnection();
        DataBaseConnectionPool.getReference().freeConnection(held);

        service.handleSCMEvent(new SCMEvent(1));

        assertNull(EventMgmtService.getRegisteredEngine(1));
        // Binding now succeeds, which shows the engine has released the port.
        new DatagramSocket(21115).close();
        buffer.enqueue("after");
        Thread.sleep(500);
        // "after" is still queued, so nothing takes messages any more.
        assertEquals("forwarding not stopped", 1, buffer.size());
        assertTrue(held.isClosed());
        assertEquals(1, TestDB.rows(LOGS + "TERMINATED'").size());
    }
}
