/*
 * Runs the unit alert agents end to end against the test database and a GreenMail SMTP server on
 * loopback port 21425. setUp writes an all-week schedule, SMTP parameters pointing at that server,
 * and four unit rows with params1 copies. Each test then inserts thresholds, alerts and the units'
 * current figures, runs one processing pass per node and alert type through poll, and reads the
 * delivered mails back by recipient address through mails. Every row the tests create is keyed by
 * a T7A prefix, so cleanUp can remove it before and after each test and keep the tests
 * independent.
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
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unit alert agents J18-J23 (panels 0/3, licence-gated in EventMgmtAlertEvent.isLicensed, which the
 * licence stand-in keeps closed): each poll does behind that gate what EventMgmtAlertEvent.process does.
 */
public class UnitAlertAgentsTest {

    private static final String DMN = "DMN0000000000000000000000001";
    private static final String SCHED = "SCDT7A0000000000000000000001";
    /**
     * All unit ids start with UTT7A, so the LIKE 'UTT7A%' deletes and the params1 copy catch every
     * unit. Their characters from index 22 on ("00001" for FW) become part of policy ids and mail
     * addresses.
     */
    private static final String FW = "UTT7A0000000000000000000001", FW2 = "UTT7A0000000000000000000002";
    private static final String CDP = "UTT7A0000000000000000000003", CDP2 = "UTT7A0000000000000000000004";

    /**
     * One server is shared by all tests of the class; tearDown purges its mailboxes between tests.
     */
    private static GreenMail greenMail;

    @BeforeClass
    public static void startMail() {
        // Listens on the same host and port that setUp writes into cosmo_params as smtpServer and
        // smtpPort, so mails sent by the agents land here.
        greenMail = new GreenMail(new ServerSetup(21425, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    @AfterClass
    public static void stopMail() {
        greenMail.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        // Clears leftovers of an aborted earlier run first, so the plain INSERTs below cannot
        // clash with existing ids.
        cleanUp();
        // The params rows give FW and FW2 is_unit 1 and the CDP units is_unit 3; the capacity and
        // quota tests use only the latter.
        TestDB.exec(TestAlerts.allWeekSchedule(SCHED, "T7A all week"),
                "REPLACE INTO cosmo_params (name, value) VALUES ('smtpServer', '127.0.0.1'), ('smtpPort', '21425')",
                "INSERT INTO params (id, node_name, serial, is_unit) VALUES ('" + FW + "', 't7a-fw-1', 'T7A000000001', 1), ('"
                        + FW2 + "', 't7a-fw-2', 'T7A000000002', 1), ('" + CDP + "', 't7a-cdp-1', 'T7A000000003', 3), ('"
                        + CDP2 + "', 't7a-cdp-2', 'T7A000000004', 3)",
                "INSERT INTO params1 (id) SELECT id FROM params WHERE id LIKE 'UTT7A%'");
    }

    @After
    public void tearDown() throws Exception {
        greenMail.purgeEmailFromAllMailboxes();
        cleanUp();
    }

    private static void cleanUp() throws Exception {
        TestAlerts.removeRows("T7A", SCHED);
        TestDB.exec("DELETE FROM cosmo_params WHERE name IN ('smtpServer', 'smtpPort')",
                "DELETE FROM logs WHERE NODE_ID LIKE 'UTT7A%'",
                "DELETE FROM mon_tunnel_status WHERE fw_serial LIKE 'T7A%'");
        // Every unit table is cleared by id prefix, which covers rows inserted by the individual
        // tests as well.
        for (String table : new String[]{"params", "params1", "sw_ind_params4", "sw_ind_alert_data", "sw_interfaces"})
            TestDB.exec("DELETE FROM " + table + " WHERE id LIKE 'UTT7A%'");
    }

    /** An alert of a unit mailing to its own address, with contents "paramName;thresholdID;additionalInfo;lastFetchedValue". */
    private static void alert(String alertId, String typeId, String node, String... contents) throws Exception {
        // The policy id is the alert id plus the node's tail, so one alert id can be attached to
        // several units without clashing. The alert name is "T7A " plus the last three characters
        // of the type id, e.g. "T7A 001", which the subject assertions match.
        TestDB.exec("INSERT INTO alerts (policy_id, id, panel, alertID, userID, alertTypeID, name, domainID) VALUES ('"
                        + alertId + node.substring(22) + "', '" + node + "', '0', '" + alertId + "', 'admin', '" + typeId + "', 'T7A "
                        + typeId.substring(25) + "', '" + DMN + "')",
                TestAlerts.dstSched(alertId, 0, 1, address(alertId, node), SCHED, node));
        for (String c : contents) {
            // The limit -1 keeps trailing empty fields, so "locallyChanged;TLD…;;" still yields
            // four parts with an empty last value instead of failing on p[3].
            String[] p = c.split(";", -1);
            TestDB.exec(TestAlerts.content(alertId, p[0], p[1], p[2], p[3], node));
        }
    }

    private static String address(String alertId, String node) {
        return (alertId.substring(24) + "-" + node.substring(22)).toLowerCase() + "@t7a.test";
    }

    /** One poll of the unit's alert of that type, as EventMgmtAlertEvent.process runs it past isLicensed, the state flushed. */
    private static void poll(String node, String typeId) throws Exception {
        EventMgmtDataManager dataMgr = EventMgmtDataManager.getReference();
        // Clearing and repopulating makes the event list reflect the rows the test has just
        // inserted, not those of an earlier poll.
        dataMgr.clearData();
        dataMgr.populateData();
        // Only events of this node and this alert type are processed, so one poll sends at most
        // the mails of that single alert.
        for (EventInfoData event : EventInfoList.getReference())
            if (node.equals(((AlertInfoData) event).getNodeID()) && typeId.equals(((AlertInfoData) event).getColumnValue(AlertInfoData.ALERTTYPEID)))
                TestAlerts.process((AlertInfoData) event);
        // Flushes the in-memory state, so any later poll starts from the database alone; the
        // locally-changed test depends on this.
        dataMgr.clear();
    }

    /** The texts (subject, then body) of the mails to the alert's address. */
    private static List<String> mails(String alertId, String node) throws Exception {
        List<String> list = new ArrayList<String>();
        // Matching on the first TO recipient separates the mails of each alert and unit pair,
        // although all of them reach the same server.
        for (MimeMessage m : greenMail.getReceivedMessages())
            if (m.getRecipients(Message.RecipientType.TO)[0].toString().equals(address(alertId, node)))
                list.add(m.getSubject() + "\n" + GreenMailUtil.getBody(m));
        return list;
    }

    /** J18: a unit going down (missed heartbeats over 3) and a changed HA status are mailed; a unit under the threshold is not. */
    @Test
    public void unitStatusAndHAStatusMailWhenTheirThresholdsAreCrossed() throws Exception {
        // The ">" 3 threshold is crossed by FW, set to 5 missed reports below, but not by FW2, set
        // to 2.
        TestAlerts.threshold("TLDT7A0000000000000000000018", "Unit is down", 0, ">", "3", "Unit is down", "SEV0000000000000000000000003");
        TestAlerts.threshold("TLDT7A0000000000000000000019", "Unit is standby", 0, "equals ignore case", "standby", "Unit is standby",
                "SEV0000000000000000000000002");
        String down = "ALTT7A0000000000000000000018", ha = "ALTT7A0000000000000000000019";
        alert(down, "ATT0000000000000000000000001", FW, "missedReports;TLDT7A0000000000000000000018;;0");
        alert(down, "ATT0000000000000000000000001", FW2, "missedReports;TLDT7A0000000000000000000018;;0");
        // The stored last value is Active while the unit row says Standby; "equals ignore case"
        // against "standby" matches it.
        alert(ha, "ATT0000000000000000000000005", FW, "hastatus;TLDT7A0000000000000000000019;;Active");
        TestDB.exec("UPDATE params SET missedReports = 5 WHERE id = '" + FW + "'", "UPDATE params SET missedReports = 2 WHERE id = '" + FW2 + "'",
                "INSERT INTO sw_ind_params4 (id, hastatus) VALUES ('" + FW + "', 'Standby')");

        poll(FW, "ATT0000000000000000000000001");
        poll(FW2, "ATT0000000000000000000000001");
        poll(FW, "ATT0000000000000000000000005");

        assertEquals(1, mails(down, FW).size());
        assertTrue(mails(down, FW).get(0), mails(down, FW).get(0).matches("(?s)High: T7A 001 for t7a-fw-1 at .*Missed Heartbeats - Unit is down.*"));
        assertEquals(0, mails(down, FW2).size());
        assertEquals(1, mails(ha, FW).size());
        assertTrue(mails(ha, FW).get(0), mails(ha, FW).get(0).startsWith("Medium: T7A 005 for t7a-fw-1"));
        // each notification also leaves the default GMS log row
        assertEquals(2, TestDB.rows("SELECT * FROM logs WHERE NODE_ID = '" + FW + "' AND MESSAGE LIKE '%t7a-fw-1 [T7A000000001]%'").size());
    }

    /** J19 (M2): a WAN status naming "e-<n>" is mailed with that interface's name; a status changing to "" gives nothing. */
    @Test
    public void wanStatusMailNamesTheInterface() throws Exception {
        String wan = "ALTT7A0000000000000000000004";
        // The current status comes from sw_ind_params4. FW reports "Failover e-2", which
        // sw_interfaces maps through ifnum 2 to X2; FW2 reports "" and must stay silent.
        alert(wan, "ATT0000000000000000000000004", FW, "spconnectionstatus;TLD0000000000000000000000001;;Primary e-1");
        alert(wan, "ATT0000000000000000000000004", FW2, "spconnectionstatus;TLD0000000000000000000000001;;Primary e-1");
        TestDB.exec("INSERT INTO sw_ind_params4 (id, spconnectionstatus) VALUES ('" + FW + "', 'Failover e-2'), ('" + FW2 + "', '')",
                "INSERT INTO sw_interfaces (id, iface_ifnum, iface_name) VALUES ('" + FW + "', '1', 'X1'), ('" + FW + "', '2', 'X2')");

        poll(FW, "ATT0000000000000000000000004");
        poll(FW2, "ATT0000000000000000000000004");

        assertEquals(1, mails(wan, FW).size());
        assertTrue(mails(wan, FW).get(0), mails(wan, FW).get(0).contains("WAN connection status changed on Interface X2."));
        assertEquals(0, mails(wan, FW2).size());
    }

    /** J20: an SA whose status drops to 0 is mailed (a 0 row of the SA wins over a 1 row); an SA coming up is not. */
    @Test
    public void vpnSAStatusMailsTheTunnelGoingDown() throws Exception {
        TestAlerts.threshold("TLDT7A0000000000000000000020", "VPN tunnel down", 0, "==", "0", "VPN tunnel down",
                "SEV0000000000000000000000003");
        String vpn = "ALTT7A0000000000000000000002";
        // SiteB is stored as up (last value 1) and SiteC as down (0), so only SiteB can newly
        // cross the "==" 0 threshold.
        alert(vpn, "ATT0000000000000000000000002", FW, "sa_status;TLDT7A0000000000000000000020;SiteB&x;1",
                "sa_status;TLDT7A0000000000000000000020;SiteC;0");
        // SiteB has both a 0 and a 1 row, and the 0 row decides, so SiteB counts as down. SiteC
        // has only a 1 row, so it counts as up and sends no mail.
        TestDB.exec("INSERT INTO mon_tunnel_status (fw_serial, sa_name, sa_status, src_addr_begin, src_addr_end, dst_addr_begin, dst_addr_end) VALUES "
                + "('T7A000000001', 'SiteB', '0', '10.0.0.1', '10.0.0.1', '10.9.0.1', '10.9.0.1'), "
                + "('T7A000000001', 'SiteB', '1', '10.0.0.2', '10.0.0.2', '10.9.0.2', '10.9.0.2'), "
                + "('T7A000000001', 'SiteC', '1', '10.0.0.3', '10.0.0.3', '10.9.0.3', '10.9.0.3')");

        poll(FW, "ATT0000000000000000000000002");

        assertEquals(1, mails(vpn, FW).size());
        assertTrue(mails(vpn, FW).get(0), mails(vpn, FW).get(0).contains("sa_status: SiteB - VPN tunnel down."));
    }

    /** J21: a unit changed locally is mailed once and its flag reset; an unchanged unit is not mailed. */
    @Test
    public void locallyChangedMailsAndResetsTheFlag() throws Exception {
        String changed = "ALTT7A0000000000000000000003";
        alert(changed, "ATT0000000000000000000000003", FW, "locallyChanged;TLD0000000000000000000000003;;0");
        // The empty last value checks that a unit with no stored value and an unchanged flag sends
        // nothing.
        alert(changed, "ATT0000000000000000000000003", FW2, "locallyChanged;TLD0000000000000000000000003;;");
        TestDB.exec("INSERT INTO sw_ind_params4 (id, locallyChanged) VALUES ('" + FW + "', 1), ('" + FW2 + "', 0)");

        poll(FW, "ATT0000000000000000000000003");
        poll(FW2, "ATT0000000000000000000000003");

        assertEquals(1, mails(changed, FW).size());
        assertTrue(mails(changed, FW).get(0), mails(changed, FW).get(0).contains("Unit settings changed locally"));
        assertEquals(0, mails(changed, FW2).size());
        // After its mail, FW's flag is written back to 0 in the database, not only in memory.
        assertEquals("0", TestDB.rows("SELECT locallyChanged FROM sw_ind_params4 WHERE id = '" + FW + "'").get(0)[0]);
        // M9: the reset outlives the flush, so the next poll sends no "[Recovered]" mail
        poll(FW, "ATT0000000000000000000000003");
        assertEquals(1, mails(changed, FW).size());
    }

    /** J22 (M3): appliance and offsite capacity used over 90 % are mailed with the sizes; 10 % gives nothing. */
    @Test
    public void capacityAlertsMailAboveTheirPercentage() throws Exception {
        // CDP's appliance figures are 1992294 used of 2097152, about 95 %, and CDP2's offsite
        // figures are 950 of 1000, 95 %; the other two pairs are 100 of 1000, 10 %, below ">=" 90.
        TestAlerts.threshold("TLDT7A0000000000000000000022", "Over 90% of capacity", 0, ">=", "90", "Over 90% of capacity",
                "SEV0000000000000000000000003");
        String app = "ALTT7A0000000000000000000007", off = "ALTT7A0000000000000000000008";
        for (String node : new String[]{CDP, CDP2}) {
            alert(app, "ATT0000000000000000000000007", node, "appCapUsed;TLDT7A0000000000000000000022;;50");
            alert(off, "ATT0000000000000000000000008", node, "offCapUsed;TLDT7A0000000000000000000022;;50");
        }
        TestDB.exec("INSERT INTO sw_ind_alert_data (id, appCapAvailable, appCapUsed, offCapAvailable, offCapUsed) VALUES "
                + "('" + CDP + "', '2097152', '1992294', '1000', '100'), ('" + CDP2 + "', '1000', '100', '1000', '950')");

        for (String node : new String[]{CDP, CDP2}) {
            poll(node, "ATT0000000000000000000000007");
            poll(node, "ATT0000000000000000000000008");
        }

        assertEquals(1, mails(app, CDP).size());
        // 2097152 bytes divided by 1048576 gives the "2.00 MB" in the body.
        assertTrue(mails(app, CDP).get(0), mails(app, CDP).get(0).contains("Available size is 2.00 MB"));
        assertEquals(1, mails(off, CDP2).size());
        assertEquals(0, mails(app, CDP2).size() + mails(off, CDP).size());
    }

    /** J23: a reached agent quota and failed agent backups are mailed and reset; a unit without either is not mailed. */
    @Test
    public void agentQuotaAndFailedBackupsMailAndReset() throws Exception {
        // CDP has quotaReached 1 and CDP2 has failedAgentBkps 1, so each unit should trip exactly
        // one of the two "is TRUE" alerts.
        TestAlerts.threshold("TLDT7A0000000000000000000023", "Is TRUE", 0, "is", "TRUE", "Is TRUE", "SEV0000000000000000000000003");
        String quota = "ALTT7A0000000000000000000009", failed = "ALTT7A0000000000000000000010";
        for (String node : new String[]{CDP, CDP2}) {
            alert(quota, "ATT0000000000000000000000009", node, "quotaReached;TLDT7A0000000000000000000023;;0");
            alert(failed, "ATT0000000000000000000000010", node, "failedAgentBkps;TLDT7A0000000000000000000023;;0");
        }
        TestDB.exec("INSERT INTO sw_ind_alert_data (id, quotaReached, quotaSize, quotaAgentName, failedAgentBkps) VALUES "
                + "('" + CDP + "', 1, '1048576', 'laptop-7', 0), ('" + CDP2 + "', 0, '-1', '', 1)");

        for (String node : new String[]{CDP, CDP2}) {
            poll(node, "ATT0000000000000000000000009");
            poll(node, "ATT0000000000000000000000010");
        }

        assertEquals(1, mails(quota, CDP).size());
        // quotaSize 1048576 is shown as 1.00 MB, together with the agent name taken from
        // quotaAgentName.
        assertTrue(mails(quota, CDP).get(0), mails(quota, CDP).get(0).contains("Allotted quota size of 1.00 MB reached for Agent 'laptop-7'"));
        assertEquals(1, mails(failed, CDP2).size());
        assertEquals(0, mails(quota, CDP2).size() + mails(failed, CDP).size());
        // After the mail, CDP's quota fields are reset to 0, -1, '' and 0, the same values CDP2
        // started with.
        assertEquals("0:-1::0", String.join(":", TestDB.rows("SELECT quotaReached, quotaSize, quotaAgentName, failedAgentBkps "
                + "FROM sw_ind_alert_data WHERE id = '" + CDP + "'").get(0)));
        assertEquals("0", TestDB.rows("SELECT failedAgentBkps FROM sw_ind_alert_data WHERE id = '" + CDP2 + "'").get(0)[0]);
    }
}
