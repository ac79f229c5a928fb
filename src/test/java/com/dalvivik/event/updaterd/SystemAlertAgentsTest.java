package com.dalvivik.event.updaterd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestAlerts;
import com.dalvivik.event.TestDB;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ModuleID;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The system report alerts (panel 1, not licence-gated per alert type) J24-J28, polled as the
 * updater's agent loop polls them once anyServiceEnabled() lets it: populateData(), each event to
 * EventMgmtEventAgent.handleRequest, and the state flushed as EventMgmt.shutdownServices does.
 */
public class SystemAlertAgentsTest {

    private static final String DMN = "DMN0000000000000000000000001";
    private static final String SCHED = "SCDT7B0000000000000000000001";
    private static final String UNIT = "UTT7B0000000000000000000001";

    private GreenMail greenMail;
    private long lastLogId;
    private File prdbFile;

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        ModuleID.setModuleID(11);
        // Clears leftovers from an interrupted run first, so they add nothing to the row or mail
        // counts.
        cleanUp();
        TestDB.exec(TestAlerts.allWeekSchedule(SCHED, "T7B all week"),
                "REPLACE INTO cosmo_params (name, value) VALUES ('smtpServer', '127.0.0.1'), ('smtpPort', '21525')",
                "INSERT INTO params (id, node_name, serial, is_unit, model, firmware_version, missedReports) VALUES ('"
                        + UNIT + "', 't7b-unit-1', 'T7B000000001', 1, 'T7B-MODEL', '9.9.8', 0)",
                "INSERT INTO params1 (id, FirstName, LastName, EmailAddr1) VALUES ('" + UNIT + "', 'Tess', 'Seven', 'tess@t7b.test')");
        // Highest log id before the test (0 on an empty table): tearDown deletes newer rows, and
        // J25 checks that none were written.
        lastLogId = Long.parseLong(TestDB.rows("SELECT COALESCE(MAX(log_id), 0) FROM logs").get(0)[0]);
        greenMail = new GreenMail(new ServerSetup(21525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    @After
    public void tearDown() throws Exception {
        greenMail.stop();
        cleanUp();
        TestDB.exec("DELETE FROM cosmo_params WHERE name IN ('smtpServer', 'smtpPort')",
                "DELETE FROM logs WHERE log_id > " + lastLogId);
        // J26 sets this property, so it is cleared to keep it out of later tests in the same JVM;
        // the file exists only when J26 made it.
        System.clearProperty("prdb.datafile");
        if (prdbFile != null) prdbFile.delete();
    }

    private static void cleanUp() throws Exception {
        TestAlerts.removeRows("T7B", SCHED);
        TestDB.exec("DELETE FROM params WHERE id LIKE 'UTT7B%'",
                "DELETE FROM params1 WHERE id LIKE 'UTT7B%'",
                "DELETE FROM summarizer_stats WHERE host LIKE 't7b-%'",
                "DELETE FROM impl_info WHERE name LIKE 'dbSize%'");
    }

    /** A system alert as EventMgmtMigration makes it (node " ", panel 1), mailing to its own address. */
    private static void systemAlert(String alertId, String typeId, String name, String... contents) throws Exception {
        // pollInterval 86400 s is one day; poll() resets lastFetchTimeUTC before every cycle.
        TestDB.exec("INSERT INTO alerts (policy_id, id, panel, alertID, userID, alertTypeID, name, description, pollInterval, "
                        + "visibleToAll, disabled, property, domainID) VALUES ('" + alertId + "', ' ', '1', '" + alertId + "', 'admin', '"
                        + typeId + "', '" + name + "', '" + name + "', 86400, 1, 0, 0, '" + DMN + "')",
                TestAlerts.dstSched(alertId, 0, 1, address(alertId), SCHED, " "));
        // each content: paramName;thresholdID;additionalInfo
        for (String c : contents) {
            // Limit -1 keeps trailing empty fields: ";;" gives three empty strings rather than an
            // empty array, so p[2] always exists.
            String[] p = c.split(";", -1);
            TestDB.exec(TestAlerts.content(alertId, p[0], p[1], p[2], null, " "));
        }
    }

    private static String address(String alertId) {
        // The address is the lower-cased alert ID at t7b.test; mails() tells each test's mail
        // apart by it.
        return alertId.toLowerCase() + "@t7b.test";
    }

    /** One cycle of EventMgmtEventAgent.run() for this class's alerts, their state then flushed. */
    private static void poll() throws Exception {
        // A NULL fetch time makes every alert of this class due in this cycle.
        TestDB.exec("UPDATE alerts SET lastFetchTimeUTC = NULL WHERE alertID LIKE 'ALTT7B%'");
        // Fails the test when pollOnce reports that the handlers did not finish.
        assertTrue("handlers done", TestAlerts.pollOnce("ALTT7B", 600));
    }

    private List<MimeMessage> mails(String alertId) throws Exception {
        List<MimeMessage> list = new ArrayList<MimeMessage>();
        for (MimeMessage m : greenMail.getReceivedMessages())
            if (m.getRecipients(Message.RecipientType.TO)[0].toString().equals(address(alertId))) list.add(m);
        return list;
    }

    private static String[] content(String alertId, String additionalInfo) throws Exception {
        // get(0) throws when no content row has that additionalInfo.
        return TestDB.rows("SELECT lastFetchedValue, lastReportedSeverity FROM alertcontents WHERE alertID = '"
                + alertId + "' AND additionalInfo = '" + additionalInfo + "'").get(0);
    }

    /** J24: a unit gone down is reported once, and again when it is back up. */
    @Test
    public void unitStatusReportMailsUnitsGoingDownAndUp() throws Exception {
        String alert = "ALTT7B0000000000000000001001";
        systemAlert(alert, "ATT0000000000000000000001001", "T7B Unit Status Report", ";;");
        // With the unit up, nothing is mailed.
        poll();
        assertEquals(0, mails(alert).size());

        // Five missed reports make the unit count as down.
        TestDB.exec("UPDATE params SET missedReports = 5 WHERE id = '" + UNIT + "'");
        poll();
        assertEquals(1, mails(alert).size());
        MimeMessage mail = mails(alert).get(0);
        assertTrue(mail.getSubject(), mail.getSubject().startsWith("1 Units Down on "));
        assertTrue(GreenMailUtil.getBody(mail).contains("T7B000000001"));
        String reported = TestDB.rows("SELECT Last_Reported FROM params WHERE id = '" + UNIT + "'").get(0)[0];
        // Once the down state is reported, Last_Reported holds a real time rather than a 1970
        // value.
        assertTrue(reported, reported != null && !reported.startsWith("1970"));

        // A further poll with the unit still down sends nothing: the outage is mailed once.
        poll();
        assertEquals(1, mails(alert).size());

        TestDB.exec("UPDATE params SET missedReports = 0 WHERE id = '" + UNIT + "'");
        poll();
        assertEquals(2, mails(alert).size());
        assertTrue(mails(alert).get(1).getSubject().startsWith("1 Units Up on "));
        // Back up, Last_Reported returns to the 1970-10-10 value.
        assertTrue(TestDB.rows("SELECT Last_Reported FROM params WHERE id = '" + UNIT + "'").get(0)[0].startsWith("1970-10-10"));
    }

    /** J25: the sizes are recorded; without a GMS serial (the licence stand-in has none) no mail goes out. */
    @Test
    public void databaseHealthcheckRecordsSizeAndMailsNothingWithoutSerial() throws Exception {
        String alert = "ALTT7B0000000000000000001002";
        systemAlert(alert, "ATT0000000000000000000001002", "T7B Database Info", ";;");
        poll();
        List<String[]> sizes = TestDB.rows("SELECT name, value FROM impl_info WHERE name LIKE 'dbSize%'");
        assertEquals(1, sizes.size());    // the archive and raw syslog databases don't exist: size 0, not recorded
        assertEquals("dbSize_" + DataBaseConnectionPool.getDataBase(), sizes.get(0)[0]);
        assertTrue(sizes.get(0)[1], Long.parseLong(sizes.get(0)[1]) > 0);
        assertEquals(0, mails(alert).size());
        // No log rows are written either.
        assertEquals(0, TestDB.rows("SELECT log_id FROM logs WHERE log_id > " + lastLogId).size());
    }

    /** J25 without a config file: the poll ends with no sizes (its fetch time set) instead of failing. */
    @Test
    public void databaseHealthcheckWithoutConfigFileEndsItsPoll() throws Exception {
        String alert = "ALTT7B0000000000000000001002";
        systemAlert(alert, "ATT0000000000000000000001002", "T7B Database Info", ";;");
        // The path does not exist. The property is cleared in finally, so later tests in this JVM
        // read the normal file even when poll fails.
        System.setProperty("configfile", "target/t7b-no-such.conf");
        try {
            poll();
        } finally {
            System.clearProperty("configfile");
        }
        assertEquals(0, TestDB.rows("SELECT name FROM impl_info WHERE name LIKE 'dbSize%'").size());
        // A fetch time that is set shows the poll ran to its end.
        assertNotNull(TestDB.rows("SELECT lastFetchTimeUTC FROM alerts WHERE alertID = '" + alert + "'").get(0)[0]);
    }

    /** J26: units of a model running other firmware than PRDB's latest are listed; up-to-date units give no notice. */
    @Test
    public void newFirmwareAvailabilityMailsUnitsBehindLatest() throws Exception {
        prdbFile = File.createTempFile("prdb-t7b", ".properties");
        try (FileWriter w = new FileWriter(prdbFile)) {
            // The latest firmware equals the unit's 9.9.8, so there is nothing to report.
            w.write("FIRMWAREINSTANCE_0=9.9.8;T7B-MODEL\n");
        }
        System.setProperty("prdb.datafile", prdbFile.getPath());
        String alert = "ALTT7B0000000000000000001003";
        systemAlert(alert, "ATT0000000000000000000001003", "T7B New Firmware", ";;");
        poll();
        assertEquals(0, mails(alert).size());

        // FileWriter without append replaces the contents; the second poll must see 9.9.9 as the
        // latest.
        try (FileWriter w = new FileWriter(prdbFile)) {
            w.write("FIRMWAREINSTANCE_0=9.9.9;T7B-MODEL\n");
        }
        poll();
        assertEquals(1, mails(alert).size());
        MimeMessage mail = mails(alert).get(0);
        assertTrue(mail.getSubject(), mail.getSubject().contains("has detected new firmware availability"));
        String body = GreenMailUtil.getBody(mail);
        // (?s) lets .* cross line breaks; the row gives serial, current firmware, latest firmware
        // and node name, separated by whitespace.
        assertTrue(body, body.matches("(?s).*T7B000000001\\s+9\\.9\\.8\\s+9\\.9\\.9\\s+t7b-unit-1.*"));
        assertTrue(body, body.contains("Total Units: 1"));
    }

    /** J27: a database size over its threshold is mailed once; one under its threshold is not. */
    @Test
    public void databaseSizeOverThresholdMailsOnce() throws Exception {
        // ">= 0" is always met for the main database, so its size crosses the threshold.
        TestAlerts.threshold("TLDT7B0000000000000000001004", "Main database has data", 80, ">=", "0", "Main database has data",
                "SEV0000000000000000000000003");
        TestAlerts.threshold("TLDT7B0000000000000000011004", "Exceeds 25000 MB", 80, ">=", "25000", "Exceeds 25000 MB",
                "SEV0000000000000000000000003");
        String alert = "ALTT7B0000000000000000001004";
        systemAlert(alert, "ATT0000000000000000000001004", "T7B Database Size",
                "database;TLDT7B0000000000000000001004;main", "database;TLDT7B0000000000000000011004;archive");
        poll();
        assertEquals(1, mails(alert).size());
        MimeMessage mail = mails(alert).get(0);
        assertTrue(mail.getSubject(), mail.getSubject().startsWith("High: T7B Database Size at "));
        assertTrue(GreenMailUtil.getBody(mail).contains("The current size for database " + DataBaseConnectionPool.getDataBase() + " is "));
        // Expected size in MB: the schema's index and data bytes, integer-divided by 1048576. For
        // example, 52428800 bytes gives 50.
        String mb = String.valueOf(Long.parseLong(TestDB.rows("SELECT SUM(index_length) + SUM(data_length) FROM information_schema.tables "
                + "WHERE table_schema = '" + DataBaseConnectionPool.getDataBase() + "'").get(0)[0]) / 1048576L);
        assertEquals(mb, content(alert, "main")[0]);
        assertEquals("SEV0000000000000000000000003", content(alert, "main")[1]);
        // The archive content stays under 25000 MB, so no severity is recorded.
        assertEquals("", content(alert, "archive")[1]);

        // An unchanged size sends no second mail.
        poll();
        assertEquals(1, mails(alert).size());
    }

    /** J28: summarizer capacity and backlog crossing their thresholds are mailed; values under them are not. */
    @Test
    public void summarizerCapacityAndBacklogOverThresholdMail() throws Exception {
        String capacity = "ALTT7B0000000000000000001006", backlog = "ALTT7B0000000000000000001007";
        summarizerAlerts(capacity, backlog);
        // 50 % and 10 files are under the thresholds of 80 and 100, so values are recorded but
        // nothing is mailed.
        TestDB.exec("INSERT INTO summarizer_stats (host, capacity_pct, backlog) VALUES ('t7b-summarizer', 50, 10)");
        poll();
        assertEquals(0, mails(capacity).size() + mails(backlog).size());
        assertEquals("50", content(capacity, "utilization")[0]);
        assertEquals("10", content(backlog, "backed-up")[0]);

        // 90 > 80 and 500 > 100 give one mail each, with each threshold's own severity.
        TestDB.exec("UPDATE summarizer_stats SET capacity_pct = 90, backlog = 500 WHERE host = 't7b-summarizer'");
        poll();
        assertEquals(1, mails(capacity).size());
        assertTrue(GreenMailUtil.getBody(mails(capacity).get(0)).contains("Summarizer at t7b-summarizer is currently running at 90% of its capacity"));
        assertEquals(1, mails(backlog).size());
        assertTrue(GreenMailUtil.getBody(mails(backlog).get(0)).contains("Summarizer at t7b-summarizer has 500 files in queue."));
        assertEquals("SEV0000000000000000000000003", content(capacity, "utilization")[1]);
        assertEquals("SEV0000000000000000000000002", content(backlog, "backed-up")[1]);
    }

    /** J28 with two summarizers, one over the thresholds: one mail while it stays over, whatever the other does; then its recovery. */
    @Test
    public void severalSummarizersMailOnlyWhenTheOneOverTheThresholdChanges() throws Exception {
        String capacity = "ALTT7B0000000000000000001006", backlog = "ALTT7B0000000000000000001007";
        summarizerAlerts(capacity, backlog);
        TestDB.exec("INSERT INTO summarizer_stats (host, capacity_pct, backlog) VALUES ('t7b-summarizer-1', 50, 10), ('t7b-summarizer-2', 90, 500)");
        poll();
        // Two polls with summarizer-2 over from the start, then a change on summarizer-1 alone:
        // still one mail per alert.
        poll();
        TestDB.exec("UPDATE summarizer_stats SET capacity_pct = 60, backlog = 20 WHERE host = 't7b-summarizer-1'");
        poll();
        assertEquals(1, mails(capacity).size());
        assertEquals(1, mails(backlog).size());
        assertTrue(GreenMailUtil.getBody(mails(capacity).get(0)).contains("Summarizer at t7b-summarizer-2 is currently running at 90% of its capacity"));
        assertTrue(GreenMailUtil.getBody(mails(backlog).get(0)).contains("Summarizer at t7b-summarizer-2 has 500 files in queue."));

        // summarizer-2 falling under both thresholds sends one recovered mail per alert.
        TestDB.exec("UPDATE summarizer_stats SET capacity_pct = 50, backlog = 10 WHERE host = 't7b-summarizer-2'");
        poll();
        assertEquals(2, mails(capacity).size());
        assertEquals(2, mails(backlog).size());
        assertTrue(mails(capacity).get(1).getSubject(), mails(capacity).get(1).getSubject().startsWith("High [Recovered]: "));
        assertTrue(mails(backlog).get(1).getSubject(), mails(backlog).get(1).getSubject().startsWith("Medium [Recovered]: "));
    }

    /** The summarizer capacity and backlog alerts, with their thresholds (over 80 % and over 100 files). */
    private static void summarizerAlerts(String capacity, String backlog) throws Exception {
        // ">" is strict: capacity of exactly 80 % or a backlog of exactly 100 files does not
        // cross.
        TestAlerts.threshold("TLDT7B0000000000000000001006", "Summarizer busy", 80, ">", "80", "Summarizer busy", "SEV0000000000000000000000003");
        TestAlerts.threshold("TLDT7B0000000000000000001007", "Summarizer backed up", 80, ">", "100", "Summarizer backed up",
                "SEV0000000000000000000000002");
        systemAlert(capacity, "ATT0000000000000000000001006", "T7B Summarizer Utilization", "summarizer;TLDT7B0000000000000000001006;utilization");
        systemAlert(backlog, "ATT0000000000000000000001007", "T7B Summarizer Backlog", "summarizer;TLDT7B0000000000000000001007;backed-up");
    }
}
