/*
 * Each test lays out a week-long schedule, a unit row in params with expiry dates 30 days ahead,
 * and the unit's params1 name row. It then adds alerts of the types under test on that unit and
 * polls them two or three times, changing the database in between. After each poll it checks the
 * fetched value and last-reported severity in alertcontents, and the unit's GMS log rows with a
 * log_id above the one seen before the test. Every added row carries a T7B tag, so cleanUp removes
 * them by prefix before and after each test.
 */
package com.dalvivik.event.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestAlerts;
import com.dalvivik.event.TestDB;
import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.EventInfoList;
import com.dalvivik.sgms.util.ModuleID;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The reporting-panel alerts J29 (report totals 2001-2007, subscription expiry 2008-2013). Their alert
 * types are licence-gated in EventMgmtAlertEvent.isLicensed, so behind that gate each alert's agent is
 * run as EventMgmtAlertEvent.process runs it, followed by process()'s notification path.
 */
public class ReportAlertAgentsTest {

    private static final String DMN = "DMN0000000000000000000000001";
    private static final String SCHED = "SCDT7B0000000000000000000002";
    private static final String UNIT = "UTT7B0000000000000000000002";
    private static final String SEV_HIGH = "SEV0000000000000000000000003", SEV_MEDIUM = "SEV0000000000000000000000002";

    /**
     * Highest log_id before the test. logs() and tearDown only look above it, so rows from earlier
     * runs or other tests never count.
     */
    private long lastLogId;

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        ModuleID.setModuleID(11);
        // Runs first so rows left by a failed earlier run do not clash with the inserts.
        cleanUp();
        // The expiry dates lie 30 days ahead, so the expiry alerts see current licences on the
        // first poll.
        TestDB.exec(TestAlerts.allWeekSchedule(SCHED, "T7B all week"),
                "INSERT INTO params (id, node_name, serial, is_unit, av_expiry, cfl_expiry, warranty_expiry) VALUES ('" + UNIT
                        + "', 't7b-unit-2', 'T7B000000002', 1, NOW() + INTERVAL 30 DAY, NOW() + INTERVAL 30 DAY, NOW() + INTERVAL 30 DAY)",
                "INSERT INTO params1 (id, FirstName, LastName) VALUES ('" + UNIT + "', 'Tess', 'Seven')");
        // COALESCE gives 0 when logs is empty, so parseLong always receives a number.
        lastLogId = Long.parseLong(TestDB.rows("SELECT COALESCE(MAX(log_id), 0) FROM logs").get(0)[0]);
    }

    @After
    public void tearDown() throws Exception {
        cleanUp();
        // Only logs written during this test are deleted.
        TestDB.exec("DELETE FROM logs WHERE log_id > " + lastLogId);
    }

    private static void cleanUp() throws Exception {
        TestAlerts.removeRows("T7B", SCHED);
        // UNIT starts with UTT7B, so these prefix deletes cover its rows in every table the tests
        // fill.
        TestDB.exec("DELETE FROM params WHERE id LIKE 'UTT7B%'",
                "DELETE FROM params1 WHERE id LIKE 'UTT7B%'",
                "DELETE FROM report_summary WHERE node_id LIKE 'UTT7B%'",
                "DELETE FROM vp_alert_data WHERE id LIKE 'UTT7B%'",
                "DELETE FROM dea_subscriptions WHERE unitid LIKE 'UTT7B%'");
    }

    /** An alert on the unit as EventMgmtAddNewBPNAlerts makes one (panel 2, to the dashboard, i.e. the default GMS log). */
    private static String unitAlert(String type, String paramName, String thresholdId) throws Exception {
        // The alert ID and alert type ID both end in the type, e.g. "2001" yields ALT…2001 and
        // ATT…2001. The alert is named "T7B alert 2001", which logs() matches.
        String alertId = "ALTT7B000000000000000000" + type;
        // Each alert gets one content row with a NULL last fetched value, and one type 3
        // destination with an empty destination on the week-long schedule.
        TestDB.exec("INSERT INTO alerts (policy_id, id, panel, alertID, userID, alertTypeID, name, description, pollInterval, "
                        + "visibleToAll, disabled, property, domainID) VALUES ('" + alertId + "', '" + UNIT + "', '2', '" + alertId
                        + "', 'admin', 'ATT000000000000000000000" + type + "', 'T7B alert " + type + "', '', 86400, 1, 0, 25, '" + DMN + "')",
                TestAlerts.content(alertId, paramName, thresholdId, "", null, UNIT),
                TestAlerts.dstSched(alertId, 3, 1, "", SCHED, UNIT));
        return alertId;
    }

    /** One poll of this class's alerts: populateData(), each alert through its agent, the state flushed. */
    private static void poll() throws Exception {
        // With lastFetchTimeUTC cleared, isTimeToPoll can pass again despite the 86400-second poll
        // interval, so back-to-back polls each run the agents.
        TestDB.exec("UPDATE alerts SET lastFetchTimeUTC = NULL WHERE alertID LIKE 'ALTT7B%'");
        EventMgmtDataManager dataMgr = EventMgmtDataManager.getReference();
        dataMgr.clearData();
        // Reloads from the database after clearData, so each poll sees the rows changed since the
        // last one.
        dataMgr.populateData();
        // Iterates over a copy of the list rather than the shared list itself.
        for (EventInfoData event : new ArrayList<EventInfoData>(EventInfoList.getReference()))
            if (event.getID().startsWith("ALTT7B") && !event.isDisabled() && event.isTimeToPoll()) TestAlerts.process((AlertInfoData) event);
        // Ends the poll the way TestAlerts.pollOnce does, flushing the data manager's state.
        dataMgr.clear();
    }

    private static String[] content(String alertId) throws Exception {
        // Each alert has exactly one content row, so the first row is the alert's row.
        return TestDB.rows("SELECT lastFetchedValue, lastReportedSeverity FROM alertcontents WHERE alertID = '" + alertId + "'").get(0);
    }

    /** The unit's GMS log rows (the dashboard destination does nothing itself, so the default GMS log gets the notice). */
    private List<String[]> logs(String alertName) throws Exception {
        // The pattern requires a space after the name, as in "T7B alert 2001 for t7b-unit-2".
        // Ordering by log_id makes index 0 the earliest row.
        return TestDB.rows("SELECT MESSAGE, LOG_LEVEL FROM logs WHERE log_id > " + lastLogId + " AND NODE_ID = '" + UNIT
                + "' AND MESSAGE LIKE '%" + alertName + " %' ORDER BY log_id");
    }

    /** 2001-2006 (today's report totals per report type) and 2007 (billing-cycle bandwidth) over their threshold. */
    @Test
    public void reportTotalsOverThresholdAreLogged() throws Exception {
        // One threshold, "> 1000" at high severity, shared by all seven alerts.
        TestAlerts.threshold("TLDT7B0000000000000000002000", "T7B totals", 80, ">", "1000", "Over 1000 today", SEV_HIGH);
        String[] columns = {"bandwidth", "attacks", "intrusions", "viruses", "events", "spyware", "bw_usage_per_billing_cycle"};
        int[] reportTypes = {1, 2, 3, 4, 5, 13};
        // Alerts 2001 to 2007 are paired with the columns. Only the first six have report types;
        // the seventh column is read from vp_alert_data.
        for (int i = 0; i < 7; i++) unitAlert("200" + (i + 1), columns[i], "TLDT7B0000000000000000002000");
        // Each report type gets today's total 900 + i and yesterday's total 5000. Yesterday's
        // total is over the threshold, so a log after the first poll would mean the wrong day was
        // read. For example, i = 2 (report type 3) gives 902 today.
        for (int i = 0; i < 6; i++)
            TestDB.exec("INSERT INTO report_summary (node_id, report_type, date_id, total) VALUES ('" + UNIT + "', " + reportTypes[i]
                            + ", DATE_FORMAT(UTC_DATE(), '%Y%m%d'), " + (900 + i) + "), ('" + UNIT + "', " + reportTypes[i]
                            + ", DATE_FORMAT(UTC_DATE() - INTERVAL 1 DAY, '%Y%m%d'), 5000)");
        // 906 continues the sequence for alert 2007.
        TestDB.exec("INSERT INTO vp_alert_data (id, bw_usage_per_billing_cycle) VALUES ('" + UNIT + "', 906)");
        poll();
        for (int i = 0; i < 7; i++) {
            // All seven values are under 1000, so each value is stored but no notice is logged.
            assertEquals(String.valueOf(900 + i), content("ALTT7B000000000000000000200" + (i + 1))[0]);
            assertEquals(0, logs("T7B alert 200" + (i + 1)).size());
        }

        // "total < 1000" raises only today's rows, e.g. 902 becomes 1902; yesterday's 5000 is left
        // as it is. The bandwidth value becomes 1906 to match.
        TestDB.exec("UPDATE report_summary SET total = total + 1000 WHERE node_id = '" + UNIT + "' AND total < 1000",
                "UPDATE vp_alert_data SET bw_usage_per_billing_cycle = 1906 WHERE id = '" + UNIT + "'");
        poll();
        for (int i = 0; i < 7; i++) {
            String alertId = "ALTT7B000000000000000000200" + (i + 1);
            assertEquals(String.valueOf(1900 + i), content(alertId)[0]);
            // Crossing the threshold records the high severity as the last reported one.
            assertEquals(SEV_HIGH, content(alertId)[1]);
            List<String[]> logs = logs("T7B alert 200" + (i + 1));
            assertEquals(1, logs.size());
            assertTrue(logs.get(0)[0], logs.get(0)[0].startsWith("High: T7B alert 200" + (i + 1) + " for t7b-unit-2 [T7B000000002] at "));
            // The threshold element's description closes the logged message.
            assertTrue(logs.get(0)[0], logs.get(0)[0].endsWith(" - Over 1000 today. "));
        }
    }

    /** 2008 anti-virus and 2009 content filter (M10): an expired licence gives one SEV…2 notice, a current one none. */
    @Test
    public void antiVirusAndContentFilterExpiryAreLogged() throws Exception {
        // Both alerts use threshold TLD…5, which this class neither creates nor deletes.
        String av = unitAlert("2008", "service_type", "TLD0000000000000000000000005");
        String cfl = unitAlert("2009", "service_type", "TLD0000000000000000000000005");
        // Both licences are still 30 days from expiry, so the first poll logs nothing.
        poll();
        assertEquals(0, logs("T7B alert 2008").size() + logs("T7B alert 2009").size());

        // Moving both expiry dates a day into the past should trigger one medium notice per alert.
        TestDB.exec("UPDATE params SET av_expiry = NOW() - INTERVAL 1 DAY, cfl_expiry = NOW() - INTERVAL 1 DAY WHERE id = '" + UNIT + "'");
        poll();
        for (String type : new String[]{"2008", "2009"}) {
            List<String[]> logs = logs("T7B alert " + type);
            assertEquals(1, logs.size());
            assertTrue(logs.get(0)[0], logs.get(0)[0].startsWith("Medium: T7B alert " + type + " for t7b-unit-2 [T7B000000002] at "));
        }
        assertEquals(SEV_MEDIUM, content(av)[1]);
        assertEquals(SEV_MEDIUM, content(cfl)[1]);
    }

    /** 2011 warranty: the warranty running out gives one SEV…2 notice, not repeated while it stays expired. */
    @Test
    public void warrantyExpiryIsLoggedOnce() throws Exception {
        String alertId = unitAlert("2011", "warranty_expiry", "TLD0000000000000000000000005");
        poll();
        assertEquals(0, logs("T7B alert 2011").size());

        TestDB.exec("UPDATE params SET warranty_expiry = NOW() - INTERVAL 1 DAY WHERE id = '" + UNIT + "'");
        // The second poll finds the same severity as last reported, so no second notice is logged.
        poll();
        poll();
        List<String[]> logs = logs("T7B alert 2011");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0)[0], logs.get(0)[0].startsWith("Medium: T7B alert 2011 for t7b-unit-2 [T7B000000002] at "));
        // The medium notice is written with LOG_LEVEL 3.
        assertEquals("3", logs.get(0)[1]);
        assertEquals(SEV_MEDIUM, content(alertId)[1]);
    }

    /** 2012 anti-spyware (SPY) and 2013 intrusion (IDP or IDPL): a subscription expired or disabled gives a SEV…2 notice. */
    @Test
    public void spywareAndIntrusionSubscriptionsLapsingAreLogged() throws Exception {
        String spy = unitAlert("2012", "service_type", "TLD0000000000000000000000005");
        String idp = unitAlert("2013", "service_type", "TLD0000000000000000000000005");
        // SPY is enabled and expires tomorrow; IDP is disabled and IDPL enabled, neither with an
        // expiry. The first poll is expected to log nothing, so one enabled IDPL suffices for
        // alert 2013.
        TestDB.exec("INSERT INTO dea_subscriptions (unitid, service, enabled, expiry) VALUES ('" + UNIT + "', 'SPY', 1, NOW() + INTERVAL 1 DAY), ('"
                + UNIT + "', 'IDP', 0, NULL), ('" + UNIT + "', 'IDPL', 1, NULL)");
        poll();
        assertEquals(0, logs("T7B alert 2012").size() + logs("T7B alert 2013").size());

        // SPY is now expired, and with IDPL disabled neither intrusion subscription is enabled.
        TestDB.exec("UPDATE dea_subscriptions SET expiry = NOW() - INTERVAL 1 DAY WHERE unitid = '" + UNIT + "' AND service = 'SPY'",
                "UPDATE dea_subscriptions SET enabled = 0 WHERE unitid = '" + UNIT + "' AND service = 'IDPL'");
        poll();
        // Each lapse gives exactly one notice.
        assertEquals(1, logs("T7B alert 2012").size());
        assertEquals(1, logs("T7B alert 2013").size());
        assertEquals(SEV_MEDIUM, content(spy)[1]);
        assertEquals(SEV_MEDIUM, content(idp)[1]);
    }
}
