/*
 * Drives the event daemon end to end: setup seeds one named firewall node and fourteen rule
 * statements, and points live-monitor forwarding at a loopback UDP socket that this class owns.
 * Each test sends syslog lines to the daemon's syslog port and then blocks on the queue for one
 * statement until that statement's notice arrives. A background reader decodes every datagram on
 * the socket into a field map and files it under its alertID. Setup binds the socket and starts
 * the reader before it starts the daemon. Teardown stops the engine and the live-monitoring
 * service before it closes the socket and deletes the seeded rows.
 */
package com.dalvivik.event.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.TestDaemon;
import com.dalvivik.event.daemon.EventMgmtService;
import com.dalvivik.sgms.util.SGMSUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J5-J13: syslog sent to the daemon's UDP port fires the rule statements made from the seed templates,
 * and each listener's notification reaches the live monitor (UDP). Periods are given as 0.02 min (1.2 s).
 */
public class EventSyslogRuleListenersTest {

    /**
     * The daemon listens for syslog on SYSLOG_PORT, and MONITOR_PORT is written into cosmo_params
     * as the live-monitor forward port and also bound here, so the two values must differ.
     */
    private static final int SYSLOG_PORT = 21315;
    private static final int MONITOR_PORT = 21311;

    /** Live-monitor texts received, by alertID (the statement ID). */
    private static final Map<String, BlockingQueue<Map<String, String>>> notices = new ConcurrentHashMap<>();
    private static DatagramSocket monitor;

    @BeforeClass
    public static void startDaemonParts() throws Exception {
        TestDB.configure();
        // Clears rows with these IDs first, so rows left by an interrupted run cannot collide with
        // the inserts that follow.
        removeRows();
        // The params row gives serial T6B5SN000013 the node name 'T6B Firewall 13' that the J5
        // serial notice expects. Each stmt(...) tuple ties a statement ID to a rule number and its
        // args. liveMonitorForwardEnabled is filled with the current UTC date string.
        TestDB.exec(
            "INSERT INTO params (id, node_name, serial, is_unit) VALUES ('UT_T6B_13', 'T6B Firewall 13', 'T6B5SN000013', 1)",
            "INSERT INTO params1 (id, FirstName, LastName, EmailAddr1, EmailAddr2) VALUES ('UT_T6B_13', '', '', '', '')",
            "INSERT INTO ec_rule_stmts (stmtId, ruleId, userID, domainID, name, disabled, property, priority, args, severityID, updFlag) VALUES "
                + stmt("RUST6B-J5-COUNT", 12, "T6B threats by count", "equals:1;0.02;>=:2") + ","
                + stmt("RUST6B-J5-SERIAL", 13, "T6B threats by serial", "equals:1;equals:T6B5SN000013;0.02") + ","
                + stmt("RUST6B-J6-ONE", 3, "T6B message one", "contains:t6b-j6-one;0.02") + ","
                + stmt("RUST6B-J6-MANY", 3, "T6B message many", "contains:t6b-j6-many;0.02") + ","
                + stmt("RUST6B-J7", 4, "T6B protocols", "equals:t6bj7user;0.02") + ","
                + stmt("RUST6B-J8", 5, "T6B web usage", "equals:t6bj8user;0.02") + ","
                + stmt("RUST6B-J9", 6, "T6B websites", "equals:t6bj9user;0.02") + ","
                + stmt("RUST6B-J9-NOUSER", 6, "T6B websites of no user", "equals:;0.02") + ","
                + stmt("RUST6B-J10", 7, "T6B users by site", "contains:t6b-ten;0.02") + ","
                + stmt("RUST6B-J11", 8, "T6B users by category", "equals:T6B%20Eleven;0.02") + ","
                + stmt("RUST6B-J12-ALL", 9, "T6B rate of all", ">:0") + ","
                + stmt("RUST6B-J12-ONE", 10, "T6B rate of one", "equals:T6B12SN00001;>:0.03") + ","
                + stmt("RUST6B-J13-ONE", 14, "T6B one condition", "msg:contains:t6b-j13-one;0.02") + ","
                + stmt("RUST6B-J13-TWO", 15, "T6B two conditions", "usr:equals:t6bj13user;dstname:contains:t6b-13;0.02"),
            "INSERT INTO cosmo_params (name, value) VALUES ('liveMonitorForwardAddress', '127.0.0.1'), "
                + "('liveMonitorForwardPort', '" + MONITOR_PORT + "'), "
                + "('liveMonitorForwardEnabled', '" + SGMSUtil.getCurrentDateInUTCInString() + "')");

        // The socket is bound before the daemon starts because a UDP datagram sent to a port with
        // no listener is simply lost.
        monitor = new DatagramSocket(MONITOR_PORT, InetAddress.getByName("127.0.0.1"));
        Thread reader = new Thread(EventSyslogRuleListenersTest::readMonitor, "T6B live monitor");
        // A daemon thread, so a reader still blocked in receive never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();

        // Started last, once the rows and the listening socket are in place.
        TestDaemon.start(SYSLOG_PORT);
    }

    @AfterClass
    public static void stopDaemonParts() throws Exception {
        // Each service is shut down only if the daemon registered it. A setup that failed partway
        // therefore still reaches the socket close and the row removal.
        if (EventMgmtService.getRegisteredEngine(1) != null) {
            EventMgmtService.getRegisteredEngine(1).shutdownServices();
        }
        if (EventMgmtService.getLiveMonitoringService() != null) {
            EventMgmtService.getLiveMonitoringService().shutdownServices();
        }
        // monitor stays null when setup failed before the socket was bound.
        if (monitor != null) {
            monitor.close();
        }
        removeRows();
    }

    @Test
    public void attackListenerReportsSignaturesByApplianceCountAndBySerial() throws Exception {
        // Signature 6101 arrives from two different serials and 6102 from one, the seeded
        // T6B5SN000013. The count statement therefore reports 6101 on 2 appliances, and the serial
        // statement reports 6102 with the node's name.
        send("<134>id=fw sn=T6B5SN000001 c=32 m=82 sid=6101 msg=\"t6b attack\" src=10.5.0.1:1000:X1",
             "<134>id=fw sn=T6B5SN000002 c=32 m=82 sid=6101 msg=\"t6b attack\" src=10.5.0.1:1000:X1",
             "<134>id=fw sn=T6B5SN000013 c=32 m=82 sid=6102 msg=\"t6b attack\" src=10.5.0.1:1000:X1");
        assertNotice("RUST6B-J5-COUNT", "T6B threats by count",
            "Threat identified by Signature (ID: 6101) have affected 2 appliances",
            "\nThreat identified by Signature (ID: 6101) have affected 2 appliances.");
        // rule 13 selects sid and sn: the appliance's name comes from the node list
        assertNotice("RUST6B-J5-SERIAL", "T6B threats by serial",
            "Threat identified by Signature (ID: 6102)  T6B Firewall 13",
            "\nThreat identified by Signature (ID: 6102) has affected 1 appliance:\n\t - T6B Firewall 13 (Serial: T6B5SN000013)");
    }

    @Test
    public void messageListenerReportsOneMessageOrCountsSeveral() throws Exception {
        // One line carries t6b-j6-one and two lines from different users carry t6b-j6-many. ONE
        // therefore reports a single message with its destination, while MANY reports only a count
        // in its subject.
        send("<134>id=fw sn=T6B6SN000001 c=1 m=5 usr=t6bj6user msg=\"t6b-j6-one port scan\" src=10.6.0.1:1000:X1 dst=10.6.0.2:80:X0",
             "<134>id=fw sn=T6B6SN000001 c=1 m=5 usr=t6bj6a msg=\"t6b-j6-many first\" src=10.6.0.3:1000:X1",
             "<134>id=fw sn=T6B6SN000001 c=1 m=5 usr=t6bj6b msg=\"t6b-j6-many second\" src=10.6.0.4:1000:X1");
        assertNotice("RUST6B-J6-ONE", "T6B message one",
            "User/Source:t6bj6user Message:t6b-j6-one port scan",
            "\nUser/Source: t6bj6user \t\t(from Serial: T6B6SN000001) \n\t- Message: t6b-j6-one port scan (Destination: 10.6.0.2:80:X0)");
        // An empty longData only checks that a "Details: " part is present. Both messages are then
        // looked for separately, because their order in the details is not asserted.
        Map<String, String> many = assertNotice("RUST6B-J6-MANY", "T6B message many",
            "2 messages found from one or more users/sources", "");
        assertTrue(many.get("additionalInfo"), many.get("additionalInfo").contains("- Message: t6b-j6-many first"));
        assertTrue(many.get("additionalInfo"), many.get("additionalInfo").contains("- Message: t6b-j6-many second"));
    }

    @Test
    public void protocolListenerListsEachUsersProtocolsOnce() throws Exception {
        // tcp/http is sent twice but must appear once in the expected protocol list next to
        // udp/dns.
        send("<134>id=fw sn=T6B7SN000001 c=1024 m=537 usr=t6bj7user proto=tcp/http src=10.7.0.1:1000:X1",
             "<134>id=fw sn=T6B7SN000001 c=1024 m=537 usr=t6bj7user proto=udp/dns src=10.7.0.1:1000:X1",
             "<134>id=fw sn=T6B7SN000001 c=1024 m=537 usr=t6bj7user proto=tcp/http src=10.7.0.1:1000:X1");
        assertNotice("RUST6B-J7", "T6B protocols",
            "User(s): t6bj7user", "User(s): t6bj7user (Protocol(s): tcp/http,udp/dns)");
    }

    @Test
    public void webUsageListenerCountsEachUsersEvents() throws Exception {
        // The same user hits the same site twice with different paths, and the expected notice
        // counts 2 events.
        send("<134>id=fw sn=T6B8SN000001 c=1024 m=97 usr=t6bj8user dstname=www.t6b-eight.example arg=/a src=10.8.0.1:1000:X1",
             "<134>id=fw sn=T6B8SN000001 c=1024 m=97 usr=t6bj8user dstname=www.t6b-eight.example arg=/b src=10.8.0.1:1000:X1");
        assertNotice("RUST6B-J8", "T6B web usage",
            "User(s): t6bj8user", "User(s): t6bj8user (2 event(s) found)");
    }

    @Test
    public void websitesListenerListsTheSitesAUserVisited() throws Exception {
        // Two sites, each with its own path and category, so the details must list both lines
        // under the one user.
        send("<134>id=fw sn=T6B9SN000001 c=1024 m=97 usr=t6bj9user dstname=www.t6b-nine-a.example arg=/a code=12 Category=News src=10.9.0.1:1000:X1",
             "<134>id=fw sn=T6B9SN000001 c=1024 m=97 usr=t6bj9user dstname=www.t6b-nine-b.example arg=/b code=13 Category=Shopping src=10.9.0.1:1000:X1");
        assertNotice("RUST6B-J9", "T6B websites",
            "User t6bj9user  visited www.t6b-nine-a.example (/a) (News)",
            "\nUser 't6bj9user' visited 2 website(s):"
                + "\n\t - www.t6b-nine-a.example (/a) (Category: News) (Serial: T6B9SN000001)"
                + "\n\t - www.t6b-nine-b.example (/b) (Category: Shopping) (Serial: T6B9SN000001)");
    }

    @Test
    public void websitesListenerNamesAVisitorWithAnEmptyUserBySource() throws Exception {
        send("<134>id=fw sn=T6B9SN000002 c=1024 m=97 usr= dstname=www.t6b-nine-c.example arg=/c code=12 Category=News src=10.9.0.3:1000:X1");
        assertNotice("RUST6B-J9-NOUSER", "T6B websites of no user",
            "User 10.9.0.3:1000:X1  visited www.t6b-nine-c.example (/c) (News)",
            "\nUser '10.9.0.3:1000:X1' visited 1 website(s):"
                + "\n\t - www.t6b-nine-c.example (/c) (Category: News) (Serial: T6B9SN000002)");
    }

    @Test
    public void usersByWebsiteListenerListsTheUsersOfASite() throws Exception {
        // Two users visit the same site and path, so the site's notice lists both users.
        send("<134>id=fw sn=T6BASN000001 c=1024 m=97 usr=t6bj10a dstname=www.t6b-ten.example arg=/x code=12 Category=News src=10.10.0.1:1000:X1",
             "<134>id=fw sn=T6BASN000001 c=1024 m=97 usr=t6bj10b dstname=www.t6b-ten.example arg=/x code=12 Category=News src=10.10.0.2:1000:X1");
        assertNotice("RUST6B-J10", "T6B users by site",
            "Website www.t6b-ten.example  visited by t6bj10a (/x) (News)",
            "\nWebsite 'www.t6b-ten.example' visited by 2 user(s):"
                + "\n\t - t6bj10a (/x) (Category: News) (Serial: T6BASN000001)"
                + "\n\t - t6bj10b (/x) (Category: News) (Serial: T6BASN000001)");
    }

    @Test
    public void usersByCategoryListenerListsTheUsersOfACategory() throws Exception {
        // The syslog quotes a category that contains a space, while the statement's args carry
        // that space percent-encoded as %20.
        send("<134>id=fw sn=T6BBSN000001 c=1024 m=97 usr=t6bj11a dstname=www.t6b-eleven.example arg=/p code=40 Category=\"T6B Eleven\" src=10.11.0.1:1000:X1");
        assertNotice("RUST6B-J11", "T6B users by category",
            "Category T6B Eleven  visited by t6bj11a (www.t6b-eleven.example /p)",
            "\nWebsites categorized as 'T6B Eleven' were visited by 1 user(s):"
                + "\n\t - t6bj11a (URL: www.t6b-eleven.example /p) (Serial: T6BBSN000001)");
    }

    @Test
    public void rateListenerReportsSyslogsPerSecondWithAndWithoutSerial() throws Exception {
        // The identical line is sent three times, so serial T6B12SN00001 supplies all three
        // syslogs, and 0.05 exceeds the 0.03 in the ONE statement's args. The 65 s waits leave 5 s
        // beyond the batch.
        String line = "<134>id=fw sn=T6B12SN00001 c=1 m=5 usr=t6bj12user msg=\"t6b rate\" src=10.12.0.1:1000:X1";
        send(line, line, line);
        // the templates' batch is a fixed 60 s: 3 syslogs in it are 0.05 per second
        assertNotice(awaitNotice("RUST6B-J12-ONE", 65), "T6B rate of one",
            "Serial T6B12SN00001 took 0.05 syslogs per second", "Serial T6B12SN00001 took 0.05 syslogs per second");
        // rule 9 selects no sn: the rate alone
        Map<String, String> all = awaitNotice("RUST6B-J12-ALL", 65);
        // Any decimal rate is accepted here, because this statement counts syslogs without regard
        // to serial.
        assertTrue(all.get("message"), all.get("message").matches(
            ".*Alert triggered for T6B rate of all \\[\\d+\\.\\d+ syslogs per second\\] at .*"));
    }

    @Test
    public void advancedListenerFiresOnOneOrTwoConditions() throws Exception {
        // The first line carries the message that J13-ONE looks for. The second line carries both
        // the user and the dstname that J13-TWO needs together.
        send("<134>id=fw sn=T6BDSN000001 c=1 m=5 usr=t6bj13user msg=\"t6b-j13-one blocked\" src=10.13.0.1:1000:X1 dst=10.13.0.2:443:X0",
             "<134>id=fw sn=T6BDSN000001 c=1024 m=97 usr=t6bj13user dstname=www.t6b-13.example msg=\"t6b web\" src=10.13.0.1:1000:X1");
        assertNotice("RUST6B-J13-ONE", "T6B one condition",
            "User/Source:t6bj13user Message:t6b-j13-one blocked",
            "\nUser/Source: t6bj13user \t\t(from Serial: T6BDSN000001) \n\t- Message: t6b-j13-one blocked (Destination: 10.13.0.2:443:X0)");
        assertNotice("RUST6B-J13-TWO", "T6B two conditions",
            "User/Source:t6bj13user Message:t6b web",
            "\nUser/Source: t6bj13user \t\t(from Serial: T6BDSN000001) \n\t- Message: t6b web");
    }

    /**
     * Waits 10 s by default. Only the rate test needs a longer wait.
     */
    private static Map<String, String> assertNotice(String stmtId, String name, String shortData, String longData) throws Exception {
        return assertNotice(awaitNotice(stmtId, 10), name, shortData, longData);
    }

    /** Checks that the live-monitor text's subject carries the short data and its message the long data. */
    private static Map<String, String> assertNotice(Map<String, String> notice, String name, String shortData, String longData) {
        // The notice's subject travels in the "message" field and its body in "additionalInfo".
        String subject = notice.get("message");
        String message = notice.get("additionalInfo");
        assertTrue(subject, subject.contains("Alert triggered for " + name + " [" + shortData + "] at "));
        // Newlines become "<br>" and tabs are dropped. "\n\t - t6bj10a" is therefore expected as
        // "<br> - t6bj10a" inside the body.
        assertTrue(message, message.contains("Details: " + longData.replace("\n", "<br>").replace("\t", "")));
        return notice;
    }

    private static Map<String, String> awaitNotice(String stmtId, int seconds) throws Exception {
        // Blocks for up to the given seconds and returns null on timeout, which the next assertion
        // reports with the statement ID.
        Map<String, String> notice = queue(stmtId).poll(seconds, TimeUnit.SECONDS);
        assertNotNull("no live-monitor text for " + stmtId, notice);
        return notice;
    }

    private static BlockingQueue<Map<String, String>> queue(String stmtId) {
        // computeIfAbsent on the ConcurrentHashMap creates the queue once, so the reader thread
        // and a waiting test get the same queue whichever of them asks first.
        return notices.computeIfAbsent(stmtId, k -> new LinkedBlockingQueue<Map<String, String>>());
    }

    private static void readMonitor() {
        // One buffer is reused for every packet. Each payload is copied into a new String before
        // the next receive overwrites it.
        byte[] buf = new byte[65535];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                monitor.receive(packet);
                Map<String, String> fields = new HashMap<String, String>();
                // The payload is split on '&' and then on the first '=' only, so a value may
                // itself contain '='. Only values are URL-decoded, and a pair without '=' maps to
                // "".
                for (String pair : new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                // alertID carries the statement ID, which is the key the tests wait on.
                queue(fields.get("alertID")).add(fields);
            }
        } catch (Exception e) {
            // socket closed
        }
    }

    /** Sends syslog lines to the daemon's syslog port, 100 ms apart so the parsers keep their order. */
    private static void send(String... lines) throws Exception {
        for (String line : lines) {
            TestDaemon.send(SYSLOG_PORT, line);
            // Without the pause, the lines could reach the parsers out of order.
            Thread.sleep(100);
        }
    }

    private static String stmt(String stmtId, int rule, String name, String args) {
        // Rule 12 becomes 'RUL' plus the 25-digit zero-padded 12. Disabled, property, priority and
        // updFlag are all 0. Name and args are spliced into the SQL unescaped, so they must not
        // contain a single quote.
        return "('" + stmtId + "', 'RUL" + String.format("%025d", rule) + "', 'admin', 'DMN0000000000000000000000001', '"
            + name + "', 0, 0, 0, '" + args + "', 'SEV0000000000000000000000001', 0)";
    }

    private static void removeRows() throws Exception {
        // The LIKE pattern covers all fourteen seeded statements. The three forwarding rows are
        // removed by name.
        TestDB.exec("DELETE FROM ec_rule_stmts WHERE stmtId LIKE 'RUST6B-%'",
            "DELETE FROM params WHERE id = 'UT_T6B_13'",
            "DELETE FROM params1 WHERE id = 'UT_T6B_13'",
            "DELETE FROM cosmo_params WHERE name IN ('liveMonitorForwardAddress', 'liveMonitorForwardPort', 'liveMonitorForwardEnabled')");
    }
}
