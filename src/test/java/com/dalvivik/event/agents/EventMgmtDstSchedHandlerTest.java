/*
 * Starts a mail server, an SNMP trap listener and a UDP socket on local ports, lays out a
 * message-type rule statement with its destination rows, then starts the daemon's parts and sends
 * one syslog line that the statement matches. The single test checks each channel in turn: the
 * mail to the address on the enabled schedule, the trap, one GMS log row and the forwarded
 * live-monitor datagram. It ends by checking that the address on the disabled schedule got
 * nothing. Rows are removed before setup and again after the class, so leftovers of an earlier run
 * cannot add extra rows or mails.
 */
package com.dalvivik.event.agents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestAlerts;
import com.dalvivik.event.TestDB;
import com.dalvivik.event.TestDaemon;
import com.dalvivik.sgms.util.SGMSUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * J15/J16: a syslog that fires a message-type statement (period 0.05 min) is delivered to each
 * destination of the statement whose schedule is active: mail (GreenMail), SNMP trap (SNMP4J),
 * GMS log row, and the live monitor (UDP) that the cosmo params switch on.
 */
public class EventMgmtDstSchedHandlerTest {

    /**
     * The syslog port goes to TestDaemon.start. The mail, trap and monitor ports are written into
     * cosmo_params below, so the daemon sends to these receivers. Each port must be free on the
     * test host.
     */
    private static final int SYSLOG_PORT = 21215;
    private static final int SMTP_PORT = 21225;
    private static final int TRAP_PORT = 21262;
    private static final int MONITOR_PORT = 21211;
    /**
     * The statement ID also serves as the alertID of its destination rows. ON and OFF are the two
     * schedules; OFF is stored with disabled = 1.
     */
    private static final String STMT = "RUS0000000000000000000621501";
    private static final String ON = "SCD0000000000000000000621501";
    private static final String OFF = "SCD0000000000000000000621502";
    private static final String DOMAIN = "DMN0000000000000000000000001";

    private static GreenMail smtp;
    private static Snmp trapReceiver;
    /**
     * Filled on SNMP4J's listener thread and drained by the test thread with a timed poll, hence a
     * blocking, thread-safe queue.
     */
    private static final BlockingQueue<PDU> traps = new LinkedBlockingQueue<PDU>();
    private static DatagramSocket monitor;

    @BeforeClass
    public static void start() throws Exception {
        // The pool must point at the test database before removeRows runs its DELETEs.
        TestDB.configure();
        // smtp is still null here, so only the DELETEs run and no receiver is closed.
        removeRows();
        // The args 'contains:T6A-J15;0.05' give the matched text and the period. Of the
        // destination rows, the two type 0 rows are mail addresses, one on each schedule. The type
        // 1 row is the trap host and the type 2 row has an empty destination. The live monitor is
        // set by the liveMonitorForward params instead.
        TestDB.exec(
            "INSERT INTO schedules (scheduleID, userID, name, description, type, visibleToAll, disabled, inverse, schedule, property, domainID) VALUES "
                + "('" + ON + "', 'admin', 'T6A 24x7', '', 1, 1, 0, 0, 'SUN,MON,TUE,WED,THU,FRI,SAT 00:00-24:00', 5, '" + DOMAIN + "'), "
                + "('" + OFF + "', 'admin', 'T6A off', '', 1, 1, 1, 0, 'SUN,MON,TUE,WED,THU,FRI,SAT 00:00-24:00', 5, '" + DOMAIN + "')",
            "INSERT INTO ec_rule_stmts (stmtId, ruleId, userID, domainID, name, disabled, property, priority, args, severityID, updFlag) "
                + "VALUES ('" + STMT + "', 'RUL0000000000000000000000003', 'admin', '" + DOMAIN + "', 'T6A Delivery', 0, 7, 0, "
                + "'contains:T6A-J15;0.05', 'SEV0000000000000000000000003', 0)",
            TestAlerts.dstSched(STMT, 0, 1, "t6a-on@localhost", ON, ""), TestAlerts.dstSched(STMT, 0, 1, "t6a-off@localhost", OFF, ""),
            TestAlerts.dstSched(STMT, 1, 0, "127.0.0.1", ON, ""), TestAlerts.dstSched(STMT, 2, 0, "", ON, ""),
            "INSERT INTO cosmo_params (name, value) VALUES ('smtpServer', '127.0.0.1'), ('smtpPort', '" + SMTP_PORT + "'), "
                + "('snmpTrapPort', '" + TRAP_PORT + "'), ('liveMonitorForwardAddress', '127.0.0.1'), "
                + "('liveMonitorForwardPort', '" + MONITOR_PORT + "'), "
                + "('liveMonitorForwardEnabled', '" + SGMSUtil.getCurrentDateInUTCInString() + "')");

        // GreenMail listens on the port named by the smtpPort param.
        smtp = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        trapReceiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + TRAP_PORT)));
        // The responder only queues each PDU; the assertions run on the test thread.
        trapReceiver.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                traps.add(event.getPDU());
            }
        });
        trapReceiver.listen();
        monitor = new DatagramSocket(MONITOR_PORT, InetAddress.getByName("127.0.0.1"));
        // Bounds the later monitor.receive to 10 s; it throws SocketTimeoutException instead of
        // hanging the test.
        monitor.setSoTimeout(10000);

        // The daemon starts last, once every receiver is listening.
        TestDaemon.start(SYSLOG_PORT);
    }

    @AfterClass
    public static void removeRows() throws Exception {
        // start() also calls this before the receivers exist. All three are created together, so
        // checking smtp alone decides whether they are closed.
        if (smtp != null) {
            smtp.stop();
            trapReceiver.close();
            monitor.close();
        }
        // Log rows are found by message text, the same pattern logRows reads.
        TestDB.exec("DELETE FROM alertdstschedmappings WHERE alertID = '" + STMT + "'",
            "DELETE FROM ec_rule_stmts WHERE stmtId = '" + STMT + "'",
            "DELETE FROM schedules WHERE scheduleID IN ('" + ON + "', '" + OFF + "')",
            "DELETE FROM cosmo_params WHERE name IN ('smtpServer', 'smtpPort', 'snmpTrapPort', "
                + "'liveMonitorForwardAddress', 'liveMonitorForwardPort', 'liveMonitorForwardEnabled')",
            "DELETE FROM logs WHERE MESSAGE LIKE '%Alert triggered for T6A Delivery%'");
    }

    @Test
    public void notificationReachesEachDestinationWithAnActiveSchedule() throws Exception {
        // msg=T6A-J15 is the text the statement's contains argument matches; usr and msg reappear
        // in the subject's brackets.
        TestDaemon.send(SYSLOG_PORT, "<134>id=firewall sn=0017C5T6A151 c=0 m=1 usr=t6auser msg=T6A-J15");
        // Shared prefix of the mail subject and the trap text; the time after "at" varies, so only
        // startsWith is checked.
        String subject = "High: Alert triggered for T6A Delivery [User/Source:t6auser Message:T6A-J15] at ";

        // Waits up to 15 s for at least one received mail.
        assertTrue("mail", smtp.waitForIncomingEmail(15000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("t6a-on@localhost", mail.getAllRecipients()[0].toString());
        assertEquals("eventmgmt@localhost", mail.getFrom()[0].toString());
        assertTrue(mail.getSubject(), mail.getSubject().startsWith(subject));
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body, body.contains("Details:") && body.contains("- Message: T6A-J15"));

        // poll returns null after 10 s, which assertNotNull then reports.
        PDU trap = traps.poll(10, TimeUnit.SECONDS);
        assertNotNull("trap", trap);
        String trapText = trap.getVariable(new OID("1.3.6.1.4.1.32473.1.1.1")).toString();
        assertTrue(trapText, trapText.startsWith(subject));

        // the statement's highest severity gives a SEVERE (1) GMS log entry in its domain
        assertTrue("GMS log", TestDaemon.await(10000, () -> logRows().size() == 1));
        String[] row = logRows().get(0);
        // Columns USER_ID, LOG_LEVEL and DOMAINID, in the order logRows selects them.
        assertArrayEquals(new String[] {"SGMS_SYSTEM", "1", DOMAIN}, new String[] {row[0], row[1], row[2]});
        // The log message carries no bracketed user and message details, unlike the subject.
        assertTrue(row[3], row[3].startsWith("High: Alert triggered for T6A Delivery at "));

        byte[] buffer = new byte[8192];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        monitor.receive(packet);
        String forwarded = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        // The datagram is URL-encoded fields. The raw prefix is checked first; the subject is
        // matched only after decoding, because its spaces and brackets arrive encoded.
        assertTrue(forwarded, forwarded.startsWith("alertID=" + STMT + "&domainID=" + DOMAIN + "&message="));
        assertTrue(forwarded, URLDecoder.decode(forwarded, StandardCharsets.UTF_8).contains(subject));

        // the destination on the disabled schedule got nothing
        assertEquals(1, smtp.getReceivedMessages().length);
    }

    /**
     * Searches every domain by message text, so the earlier await for exactly one row also rules
     * out duplicates.
     */
    private static List<String[]> logRows() throws Exception {
        return TestDB.rows("SELECT USER_ID, LOG_LEVEL, DOMAINID, MESSAGE FROM logs WHERE MESSAGE LIKE '%Alert triggered for T6A Delivery%'");
    }
}
