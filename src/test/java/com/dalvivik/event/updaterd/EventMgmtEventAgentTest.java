package com.dalvivik.event.updaterd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.EventInfoList;
import com.dalvivik.sgms.util.SGMSUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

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
    private static final String BUSY = "ALTT7A000000000000000000017A", CALM = "ALTT7A000000000000000000017B",
            DISABLED = "ALTT7A000000000000000000017C", RECENT = "ALTT7A000000000000000000017D", PANEL0 = "ALTT7A000000000000000000017E";

    private GreenMail greenMail;

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        cleanUp();
        TestDB.exec("INSERT INTO schedules (scheduleID, userID, name, type, disabled, inverse, schedule, domainID) VALUES ('"
                        + SCHED + "', 'admin', 'T7A all week', 1, 0, 0, 'SUN,MON,TUE,WED,THU,FRI,SAT 00:00-24:00', '" + DMN + "')",
                "REPLACE INTO cosmo_params (name, value) VALUES ('smtpServer', '127.0.0.1'), ('smtpPort', '21425')",
                "INSERT INTO summarizer_stats (host, capacity_pct, backlog) VALUES ('t7a-summ', 95, 0)",
                "INSERT INTO params (id, node_name, serial, is_unit, missedReports) VALUES ('" + UNIT + "', 't7a-fw', 'T7A000000017', 1, 5)",
                "INSERT INTO params1 (id) VALUES ('" + UNIT + "')");
        threshold("TLDT7A000000000000000000017A", ">=", "80");
        threshold("TLDT7A000000000000000000017B", ">=", "99");
        threshold("TLDT7A000000000000000000017E", ">", "3");
        greenMail = new GreenMail(new ServerSetup(21425, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    @After
    public void tearDown() throws Exception {
        greenMail.stop();
        cleanUp();
    }

    private static void cleanUp() throws Exception {
        TestDB.exec("DELETE FROM alerts WHERE alertID LIKE 'ALTT7A%'",
                "DELETE FROM alertcontents WHERE alertID LIKE 'ALTT7A%'",
                "DELETE FROM alertdstschedmappings WHERE alertID LIKE 'ALTT7A%'",
                "DELETE FROM thresholds WHERE thresholdID LIKE 'TLDT7A%'",
                "DELETE FROM thresholdelements WHERE thresholdID LIKE 'TLDT7A%'",
                "DELETE FROM schedules WHERE scheduleID = '" + SCHED + "'",
                "DELETE FROM cosmo_params WHERE name IN ('smtpServer', 'smtpPort')",
                "DELETE FROM summarizer_stats WHERE host = 't7a-summ'",
                "DELETE FROM logs WHERE MESSAGE LIKE '%T7A J17%'",
                "DELETE FROM params WHERE id = '" + UNIT + "'",
                "DELETE FROM params1 WHERE id = '" + UNIT + "'");
    }

    private static void threshold(String id, String operator, String value) throws Exception {
        TestDB.exec("INSERT INTO thresholds (thresholdID, userID, name, domainID) VALUES ('" + id + "', 'admin', 'T7A', '" + DMN + "')",
                "INSERT INTO thresholdelements (thresholdID, operator, value, description, severityID, disabled, sequenceNo, domainID) VALUES ('"
                        + id + "', '" + operator + "', '" + value + "', 'Busy', 'SEV0000000000000000000000003', 0, 0, '" + DMN + "')");
    }

    /** An alert mailing to its own address, with one content. */
    private static void alert(String alertId, String node, String panel, String typeId, String param, String thresholdId,
                              String disabled, String lastFetchTime) throws Exception {
        TestDB.exec("INSERT INTO alerts (policy_id, id, panel, alertID, userID, alertTypeID, name, pollInterval, disabled, lastFetchTimeUTC, domainID) "
                        + "VALUES ('" + alertId + "', '" + node + "', '" + panel + "', '" + alertId + "', 'admin', '" + typeId + "', 'T7A J17 "
                        + alertId.substring(27) + "', 21600, " + disabled + ", " + lastFetchTime + ", '" + DMN + "')",
                "INSERT INTO alertcontents (alertID, paramName, thresholdID, additionalInfo, lastFetchedValue, id) VALUES ('"
                        + alertId + "', '" + param + "', '" + thresholdId + "', 'utilization', '0', '" + node + "')",
                "INSERT INTO alertdstschedmappings (alertID, type, subtype, destination, schedule, domainID, id) VALUES ('"
                        + alertId + "', 0, 1, '" + alertId.toLowerCase() + "@t7a.test', '" + SCHED + "', '" + DMN + "', '" + node + "')");
    }

    /**
     * Of five alerts over a summarizer at 95 % and a unit with 5 missed heartbeats, only the due, enabled
     * panel-1 alert whose threshold is crossed mails and fills its dashboard descriptions; the panel-0 alert is
     * left untouched (licence gate).
     */
    @Test
    public void oneCycleMailsOnlyTheDueAlertOverItsThreshold() throws Exception {
        String summarizer = "ATT0000000000000000000001006";
        alert(BUSY, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017A", "0", "NULL");
        TestDB.exec("INSERT INTO alertdstschedmappings (alertID, type, subtype, destination, schedule, domainID, id) VALUES ('"
                + BUSY + "', 3, 0, '', '" + SCHED + "', '" + DMN + "', ' ')");
        alert(CALM, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017B", "0", "NULL");
        alert(DISABLED, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017A", "1", "NULL");
        alert(RECENT, " ", "1", summarizer, "summarizer", "TLDT7A000000000000000000017A", "0", "'" + SGMSUtil.getCurrentDateInUTCInString() + "'");
        alert(PANEL0, UNIT, "0", "ATT0000000000000000000000001", "missedReports", "TLDT7A000000000000000000017E", "0", "NULL");

        EventMgmtDataManager dataMgr = EventMgmtDataManager.getReference();
        dataMgr.clearData();
        dataMgr.populateData();
        EventMgmtEventAgent agent = new EventMgmtEventAgent(5);
        for (int i = 0; i < EventInfoList.getReference().size(); i++) {
            EventInfoData event = EventInfoList.getReference().getEventAt(i);
            if (event.getID().startsWith("ALTT7A")) agent.handleRequest(event);
        }
        for (int i = 0; i < 300 && !agent.areWorkerThreadsIdle(); i++) Thread.sleep(100);
        dataMgr.clear();

        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals(BUSY.toLowerCase() + "@t7a.test", mails[0].getAllRecipients()[0].toString());
        assertTrue(mails[0].getSubject(), mails[0].getSubject().startsWith("High: T7A J17 A at "));
        assertTrue(GreenMailUtil.getBody(mails[0]).contains("Summarizer at t7a-summ is currently running at 95% of its capacity"));
        String[] busy = TestDB.rows("SELECT lastFetchedValue, lastReportedSeverity, lastDescribingSeverity, lastShortDescription "
                + "FROM alertcontents WHERE alertID = '" + BUSY + "'").get(0);
        assertEquals("95:SEV0000000000000000000000003:SEV0000000000000000000000003", busy[0] + ":" + busy[1] + ":" + busy[2]);
        assertTrue(busy[3], busy[3].startsWith("High: T7A J17 A at "));
        assertNotNull(TestDB.rows("SELECT lastFetchTimeUTC FROM alerts WHERE alertID = '" + CALM + "'").get(0)[0]);
        assertNull(TestDB.rows("SELECT lastFetchTimeUTC FROM alerts WHERE alertID = '" + PANEL0 + "'").get(0)[0]);
        assertEquals("0", TestDB.rows("SELECT lastFetchedValue FROM alertcontents WHERE alertID = '" + PANEL0 + "'").get(0)[0]);
    }
}
