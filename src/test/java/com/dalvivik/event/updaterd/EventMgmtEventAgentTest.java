/*
 * Runs one alert-polling cycle against seeded data (a summarizer at 95 % capacity, a unit with 5
 * missed heartbeats, three thresholds and five alerts). It checks which alert sends mail through a
 * local GreenMail SMTP server and what database state each alert is left with. setUp seeds the
 * rows and starts the mail server on the host and port it also writes into cosmo_params. cleanUp
 * runs before and after each test, so leftovers of a broken run don't change the counts. A second
 * test reuses one event handler for two log events and reads both messages back from the logs
 * table.
 */
package com.dalvivik.event.updaterd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestAlerts;
import com.dalvivik.event.TestDB;
import com.dalvivik.event.model.GMSLogInfoData;
import com.dalvivik.sgms.util.SGMSUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J17: one cycle of the alert-polling loop behind its anyServiceEnabled() check: populateData(), then each
 * event handed to handleRequest, whose handler runs EventMgmtAlertEvent with thresholds, schedules and mail.
 */
public class EventMgmtEventAgentTest {

    private static final String DMN = "DMN0000000000000000000000001";
    private static final String SCHED = "SCDT7A0000000000000000000017";
    private static final String UNIT = "UTT7A0000000000000000000017";
    /**
     * The last character of each ID names its alert: alert() puts it into the alert name, so BUSY
     * is named "T7A J17 A", the text the mail subject is checked against.
     */
    private static final String BUSY = "ALTT7A000000000000000000017A", CALM = "ALTT7A000000000000000000017B",
            DISABLED = "ALTT7A000000000000000000017C", RECENT = "ALTT7A000000000000000000017D", PANEL0 = "ALTT7A000000000000000000017E";

    /**
     * Started in setUp and stopped in tearDown; it collects every mail sent during a test.
     */
    private GreenMail greenMail;

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        // Cleaning first removes rows a failed earlier run left behind, so the assertions see only
        // this test's rows.
        cleanUp();
        // The SMTP host and port written here must match the GreenMail setup below, or no mail
        // reaches the test; capacity_pct 95 is the value read into the summarizer alerts, and
        // missedReports 5 is the unit's count for the panel-0 alert.
        TestDB.exec(TestAlerts.allWeekSchedule(SCHED, "T7A all week"),
                "REPLACE INTO cosmo_params (name, value) VALUES ('smtpServer', '127.0.0.1'), ('smtpPort', '21425')",
                "INSERT INTO summarizer_stats (host, capacity_pct, backlog) VALUES ('t7a-summ', 95, 0)",
                "INSERT INTO params (id, node_name, serial, is_unit, missedReports) VALUES ('" + UNIT + "', 't7a-fw', 'T7A000000017', 1, 5)",
                "INSERT INTO params1 (id) VALUES ('" + UNIT + "')");
        // Threshold A (>= 80) and B (>= 99) split the summarizer alerts, since 95 crosses A only;
        // E (> 3) would be crossed by the unit's 5 missed heartbeats.
        TestAlerts.threshold("TLDT7A000000000000000000017A", "T7A", 0, ">=", "80", "Busy", "SEV0000000000000000000000003");
        TestAlerts.threshold("TLDT7A000000000000000000017B", "T7A", 0, ">=", "99", "Busy", "SEV0000000000000000000000003");
        TestAlerts.threshold("TLDT7A000000000000000000017E", "T7A", 0, ">", "3", "Busy", "SEV0000000000000000000000003");
        greenMail = new GreenMail(new ServerSetup(21425, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server before cleanUp frees port 21425 for the next test's setUp.
        greenMail.stop();
        cleanUp();
    }

    private static void cleanUp() throws Exception {
        // Alert, threshold and schedule rows go through TestAlerts by the T7A prefix and SCHED;
        // log rows are matched by the "T7A J17" text that both tests put into their messages.
        TestAlerts.removeRows("T7A", SCHED);
        TestDB.exec("DELETE FROM cosmo_params WHERE name IN ('smtpServer', 'smtpPort')",
                "DELETE FROM summarizer_stats WHERE host = 't7a-summ'",
                "DELETE FROM logs WHERE MESSAGE LIKE '%T7A J17%'",
                "DELETE FROM params WHERE id = '" + UNIT + "'",
                "DELETE FROM params1 WHERE id = '" + UNIT + "'");
    }

    /** An alert mailing to its own address, with one content. */
    private static void alert(String alertId, String node, String panel, String typeId, String param, String thresholdId,
                              String disabled, String lastFetchTime) throws Exception {
        TestDB.exec("INSERT INTO alerts (policy_id, id, panel, alertID, userID, alertTypeID, name, pollInterval, disabled, lastFetchTimeUTC, domainID) "
                        + "VALUES ('" + alertId + "', '" + node + "', '" + panel + "', '" + alertId + "', 'admin', '" + typeId + "', 'T7A J17 "
                        + alertId.substring(27) + "', 21600, " + disabled + ", " + lastFetchTime + ", '" + DMN + "')",
                TestAlerts.content(alertId, param, thresholdId, "utilization", "0", node),
                TestAlerts.dstSched(alertId, 0, 1, alertId.toLowerCase() + "@t7a.test", SCHED, node));
    }

    /**
     * Of five alerts over a summarizer at 95 % and a unit with 5 missed heartbeats, only the due, enabled
     * panel-1 alert whose threshold is crossed mails and fills its dashboard descriptions; the panel-0 alert is
     * left untouched (licence gate).
     */
    @Test
    public void oneCycleMailsOnlyTheDueAlertOverItsThreshold() throws Exception {
        String summarizer = "ATT0000000000000000000001006";
        // BUSY is enabled, never fetched and 95 crosses threshold A, so it is the one alert
        // expected to send mail.
        alert(BUSY, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017A", "0", "NULL");
        // A second destination mapping of another type with no address; the single mail asserted
        // below shows it sends nothing to the SMTP server.
        TestDB.exec(TestAlerts.dstSched(BUSY, 3, 0, "", SCHED, " "));
        // CALM is polled, so its fetch time gets set, but 95 stays under 99, so it sends no mail.
        alert(CALM, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017B", "0", "NULL");
        // DISABLED uses the crossed threshold A, but disabled = 1 must keep it from sending mail.
        alert(DISABLED, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017A", "1", "NULL");
        // RECENT was fetched at the current UTC time, so it is not due in this cycle.
        alert(RECENT, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017A", "0", "'" + SGMSUtil.getCurrentDateInUTCInString() + "'");
        // PANEL0 would cross E (5 > 3), but it sits on panel 0 with the unit as its node.
        alert(PANEL0, UNIT, "0", "ATT0000000000000000000000001", "missedReports", "TLDT7A000000000000000000017E", "0", "NULL");

        // One cycle of the agent over the alerts seeded above; everything after checks its
        // effects.
        TestAlerts.pollOnce("ALTT7A", 300);

        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        // Only BUSY's own address receives mail, so no other alert's destination fired.
        assertEquals(BUSY.toLowerCase() + "@t7a.test", mails[0].getAllRecipients()[0].toString());
        assertTrue(mails[0].getSubject(), mails[0].getSubject().startsWith("High: T7A J17 A at "));
        assertTrue(GreenMailUtil.getBody(mails[0]).contains("Summarizer at t7a-summ is currently running at 95% of its capacity"));
        String[] busy = TestDB.rows("SELECT lastFetchedValue, lastReportedSeverity, lastDescribingSeverity, lastShortDescription "
                + "FROM alertcontents WHERE alertID = '" + BUSY + "'").get(0);
        // 95 is the summarizer's capacity_pct, and both severities are the severity given to
        // threshold A.
        assertEquals("95:SEV0000000000000000000000003:SEV0000000000000000000000003", busy[0] + ":" + busy[1] + ":" + busy[2]);
        assertTrue(busy[3], busy[3].startsWith("High: T7A J17 A at "));
        // CALM was fetched even though it sent nothing, so fetching and mailing are separate
        // outcomes.
        assertNotNull(TestDB.rows("SELECT lastFetchTimeUTC FROM alerts WHERE alertID = '" + CALM + "'").get(0)[0]);
        // A null fetch time and a value still at 0 show that the cycle fetched nothing for the
        // panel-0 alert.
        assertNull(TestDB.rows("SELECT lastFetchTimeUTC FROM alerts WHERE alertID = '" + PANEL0 + "'").get(0)[0]);
        assertEquals("0", TestDB.rows("SELECT lastFetchedValue FROM alertcontents WHERE alertID = '" + PANEL0 + "'").get(0)[0]);
    }

    /** A handler cleared so it may be used again handles the next event it is given. */
    @Test
    public void clearedHandlerHandlesTheNextEvent() throws Exception {
        // One handler is reused: after clear() and setEvent(), the second run must log the new
        // message rather than the first one again.
        EventMgmtEventHandler handler = new EventMgmtEventHandler(1, gmsLog("T7A J17 first"));
        handler.run();
        handler.clear();
        handler.setEvent(gmsLog("T7A J17 second"));
        handler.run();
        // log_id order follows the write order, so the list must read first, then second.
        assertEquals(Arrays.asList("T7A J17 first", "T7A J17 second"),
                TestDB.joinedRows("SELECT MESSAGE FROM logs WHERE MESSAGE LIKE '%T7A J17%' ORDER BY log_id"));
    }

    /**
     * Only message and domain are set; the message carries "T7A J17" so that cleanUp finds and
     * deletes the row.
     */
    private static GMSLogInfoData gmsLog(String message) {
        GMSLogInfoData log = new GMSLogInfoData();
        log.setColumnValue(GMSLogInfoData.MESSAGE, message);
        log.setColumnValue(GMSLogInfoData.DOMAINID, DMN);
        return log;
    }
}
