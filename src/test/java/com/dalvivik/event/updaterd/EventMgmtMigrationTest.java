/*
 * Runs EventMgmtMigration.migrate() over two seeded units and two legacy mail schedules. It checks
 * the thresholds, schedules, schedule groups, alerts and admin mail settings the migration
 * creates, and that a second run adds nothing. A further test checks that a failing user upgrade
 * leaves another domain's data alone. migrate sets the nine step flags in FLAGS to '1'. cleanUp
 * deletes those flags and every migration-made row before and after each test, so each test starts
 * unmigrated; the second test pre-sets all flags but one so that only the user upgrade runs.
 */
package com.dalvivik.event.updaterd;

import static com.dalvivik.event.TestDB.joinedRows;
import static org.junit.Assert.assertEquals;

import com.dalvivik.event.TestDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J33: the one-time migration run at updater start (EventMgmt's constructor), on a firewall and a CDP unit
 * and the legacy alert schedule rows. The migration's own rows are told from the seed by their generated IDs
 * (prefix, then the time: "...1%") and by TLD…6/7 and SCD…1, which the seed leaves to it.
 */
public class EventMgmtMigrationTest {

    private static final String DMN = "DMN0000000000000000000000001";
    /**
     * The nine step flags, deleted in cleanUp so that no step is marked done when a test starts.
     */
    private static final String FLAGS = "'UnitStatusAlert2EventMgmt', 'FailoverAlerts2EventMgmt', 'StatusAlerts2EventMgmt', "
            + "'LocallyChanged2EventMgmt', 'DefaultThsScheds4EventMgmt', 'DBSize2EventMgmt', 'UpgradeExistingUsers2EventMgmt', "
            + "'UpgradeExistingSummzCapacity', 'AddCDP52Default2EventMgmt'";
    /**
     * The condition names its column thresholdID, which the element query turns into t.thresholdID
     * because both joined tables have that column.
     */
    private static final String MADE_THRESHOLDS = "(thresholdID LIKE 'TLD1%' OR thresholdID IN "
            + "('TLD0000000000000000000000006', 'TLD0000000000000000000000007'))";
    private static final String MADE_SCHEDULES = "(scheduleID LIKE 'SCD1%' OR scheduleID = 'SCD0000000000000000000000001')";
    /**
     * A second domain with its own user and threshold, used only by the failing-upgrade test and
     * removed table by table in cleanUp.
     */
    private static final String T4_DMN = "DMNT40000000000000000000001";

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        // cleanUp runs first so leftovers of an aborted run can't add to the counted rows.
        cleanUp();
        // Two units with is_unit 1 (model TZ) and is_unit 3 (model CDP), each with a row in a
        // different companion table; the two legacy schedules name three distinct addresses in
        // this order: ops, dev, boss.
        TestDB.exec("INSERT INTO params (id, node_name, serial, is_unit, model) VALUES "
                        + "('UT4FW0000001', 'T4 firewall', 'T4FW00000001', 1, 'TZ'), ('UT4CDP000001', 'T4 CDP', 'T4CDP0000001', 3, 'CDP')",
                "INSERT INTO params1 (id, FirstName, LastName) VALUES ('UT4FW0000001', 'T4', 'FW'), ('UT4CDP000001', 'T4', 'CDP')",
                "INSERT INTO sw_ind_params4 (id) VALUES ('UT4FW0000001')",
                "INSERT INTO sw_ind_alert_data (id) VALUES ('UT4CDP000001')",
                "INSERT INTO mon_emailalertschedule (SCHEDULENAME, DAYSOFWEEK, STARTHOUR, ENDHOUR, SENDTOEMAILADDR) VALUES "
                        + "('T4 weekdays', '2;3;4;5;6', 8, 18, 'ops@t4.test;dev@t4.test'), ('T4 saturday', '7', 0, 24, 'dev@t4.test;boss@t4.test')");
    }

    @After
    public void cleanUp() throws Exception {
        // Contents and mappings go before their alerts, elements before thresholds, mappings
        // before groups; admin's mail fields are reset because migrate writes them, and the
        // trigger is dropped so later schedule inserts for t4user are not refused.
        TestDB.exec("DELETE FROM alertcontents WHERE alertID LIKE 'ALT1%'",
                "DELETE FROM alertdstschedmappings WHERE alertID LIKE 'ALT1%'",
                "DELETE FROM alerts WHERE alertID LIKE 'ALT1%'",
                "DELETE FROM thresholdelements WHERE " + MADE_THRESHOLDS,
                "DELETE FROM thresholds WHERE " + MADE_THRESHOLDS,
                "DELETE FROM schedulesmapping WHERE scheduleGroupID LIKE 'SCG1%'",
                "DELETE FROM schedulegroups WHERE scheduleGroupID LIKE 'SCG1%'",
                "DELETE FROM schedules WHERE " + MADE_SCHEDULES,
                "UPDATE users SET email1 = '', email2 = '', scheduleid = '' WHERE id = 'admin' AND domainid = '" + DMN + "'",
                "DELETE FROM cosmo_params WHERE name IN (" + FLAGS + ")",
                "DELETE FROM mon_emailalertschedule WHERE SCHEDULENAME LIKE 'T4 %'",
                "DELETE FROM params WHERE id LIKE 'UT4%'",
                "DELETE FROM params1 WHERE id LIKE 'UT4%'",
                "DELETE FROM sw_ind_params4 WHERE id LIKE 'UT4%'",
                "DELETE FROM sw_ind_alert_data WHERE id LIKE 'UT4%'",
                "DROP TRIGGER IF EXISTS t4_schedules_full",
                "DELETE FROM severities WHERE domainID = '" + T4_DMN + "'",
                "DELETE FROM thresholdelements WHERE domainID = '" + T4_DMN + "'",
                "DELETE FROM thresholds WHERE domainID = '" + T4_DMN + "'",
                "DELETE FROM schedules WHERE domainID = '" + T4_DMN + "'",
                "DELETE FROM users WHERE domainid = '" + T4_DMN + "'",
                "DELETE FROM domains WHERE id = '" + T4_DMN + "'");
    }

    @Test
    public void migrateAddsTheDefaultThresholdsSchedulesAndAlertsOnce() throws Exception {
        // First run, with no step flag set.
        new EventMgmtMigration().migrate();

        // All nine flags end at '1'.
        assertEquals(9, TestDB.rows("SELECT * FROM cosmo_params WHERE value = '1' AND name IN (" + FLAGS + ")").size());
        // admin takes the first two legacy addresses, ops and dev from the weekdays row, plus
        // schedule SCD0000000000000000000000001.
        assertEquals(Arrays.asList("ops@t4.test:dev@t4.test:SCD0000000000000000000000001"),
                joinedRows("SELECT email1, email2, scheduleid FROM users WHERE id = 'admin'"));
        List<String> admin = joinedRows("SELECT schedule FROM schedules WHERE scheduleID = 'SCD0000000000000000000000001'");
        // The stored schedule is split on ';' and sorted, so only its parts count, not their
        // order; it covers all seven days at 00:00-24:00 although the legacy rows named only
        // weekdays 8-18 and Saturday.
        assertEquals(Arrays.asList("MON,TUE,WED,THU,FRI 00:00-24:00", "SAT 00:00-24:00", "SUN 00:00-24:00"), sorted(admin.get(0).split(";")));
        // 13 schedules: SCD0000000000000000000000001 plus those with generated SCD1 IDs.
        assertEquals(13, TestDB.rows("SELECT * FROM schedules WHERE " + MADE_SCHEDULES).size());
        // Each group's name with its count of mapped schedules, e.g. 24x7 maps 7 and Weekend maps
        // 2, 19 mappings in all.
        assertEquals(Arrays.asList("24x7:7", "8x5:5", "Weekdays 24 hrs:5", "Weekend:2"), joinedRows("SELECT g.name, COUNT(*) FROM schedulegroups g "
                + "JOIN schedulesmapping m ON m.scheduleGroupID = g.scheduleGroupID WHERE g.scheduleGroupID LIKE 'SCG1%' GROUP BY g.name ORDER BY g.name"));

        // M4: the elements' operator, value, description, severity, disabled flag and order
        assertEquals(Arrays.asList(
                "Agent Quota Reached:is:TRUE:Is TRUE:SEV0000000000000000000000003:0:0",
                "Capacity in Percentage:>=:70:Over 70% of capacity:SEV0000000000000000000000002:0:0",
                "Capacity in Percentage:>=:90:Over 90% of capacity:SEV0000000000000000000000003:0:1",
                "Database Size Status:>=:25000:Exceeds 25000 MB:SEV0000000000000000000000003:0:0",
                "Summarizer Backed-Up Files:>=:500:High queue size:SEV0000000000000000000000002:0:0",
                "Summarizer Backed-Up Files:>=:700:Very high queue size:SEV0000000000000000000000003:0:1",
                "Summarizer Utilization:>=:40:High level of utilization:SEV0000000000000000000000002:0:0",
                "Summarizer Utilization:>=:70:Very high level of utilization:SEV0000000000000000000000003:0:1",
                "Unit Status:>:3:Exceeds 3 missed heartbeats:SEV0000000000000000000000003:0:0"),
                joinedRows("SELECT t.name, e.operator, e.value, e.description, e.severityID, e.disabled, e.sequenceNo FROM thresholds t "
                        + "JOIN thresholdelements e ON e.thresholdID = t.thresholdID AND e.domainID = t.domainID WHERE " + MADE_THRESHOLDS.replace("thresholdID", "t.thresholdID")
                        + " ORDER BY t.name, e.sequenceNo"));

        // Expected alerts as id:panel:alertTypeID, in the query's order: six panel-1 alerts with
        // id " ", then panel-0 alerts for the admin entries and both units. The CDP unit gets the
        // same three types as the admin#@ rows and the firewall the same four as the admin@ rows,
        // 20 in all.
        List<String> alerts = Arrays.asList(
                " :1:ATT0000000000000000000001001", " :1:ATT0000000000000000000001002", " :1:ATT0000000000000000000001003",
                " :1:ATT0000000000000000000001004", " :1:ATT0000000000000000000001006", " :1:ATT0000000000000000000001007",
                "0:admin#@" + DMN + ":0:ATT0000000000000000000000001", "0:admin#@" + DMN + ":0:ATT0000000000000000000000007",
                "0:admin#@" + DMN + ":0:ATT0000000000000000000000009",
                "0:admin@" + DMN + ":0:ATT0000000000000000000000001", "0:admin@" + DMN + ":0:ATT0000000000000000000000003",
                "0:admin@" + DMN + ":0:ATT0000000000000000000000004", "0:admin@" + DMN + ":0:ATT0000000000000000000000005",
                "UT4CDP000001:0:ATT0000000000000000000000001", "UT4CDP000001:0:ATT0000000000000000000000007",
                "UT4CDP000001:0:ATT0000000000000000000000009",
                "UT4FW0000001:0:ATT0000000000000000000000001", "UT4FW0000001:0:ATT0000000000000000000000003",
                "UT4FW0000001:0:ATT0000000000000000000000004", "UT4FW0000001:0:ATT0000000000000000000000005");
        // Kept as a string so the same rows can be compared again after the second migrate.
        String alertRows = "SELECT id, panel, alertTypeID FROM alerts WHERE alertID LIKE 'ALT1%' ORDER BY id, alertTypeID";
        assertEquals(alerts, joinedRows(alertRows));
        // the unit status alert of the firewall unit: its threshold, and mail to the admin and the third legacy address
        assertEquals(Arrays.asList("missedReports:Unit Status"), joinedRows("SELECT c.paramName, t.name FROM alerts a "
                + "JOIN alertcontents c ON c.alertID = a.alertID AND c.id = a.id JOIN thresholds t ON t.thresholdID = c.thresholdID "
                + "WHERE a.id = 'UT4FW0000001' AND a.alertTypeID = 'ATT0000000000000000000000001'"));
        // Subtype 0 has an empty destination and subtype 1 the third legacy address; both use
        // admin's schedule.
        assertEquals(Arrays.asList("0:0::SCD0000000000000000000000001", "0:1:boss@t4.test:SCD0000000000000000000000001"),
                joinedRows("SELECT d.type, d.subtype, d.destination, d.schedule FROM alerts a JOIN alertdstschedmappings d "
                        + "ON d.alertID = a.alertID AND d.id = a.id WHERE a.id = 'UT4FW0000001' "
                        + "AND a.alertTypeID = 'ATT0000000000000000000000001' ORDER BY d.subtype"));
        // Alert type ATT0000000000000000000001004 gets one content per additionalInfo value, three
        // in all.
        assertEquals(Arrays.asList("archive", "main", "rawsyslog"), joinedRows("SELECT c.additionalInfo FROM alerts a JOIN alertcontents c "
                + "ON c.alertID = a.alertID WHERE a.alertTypeID = 'ATT0000000000000000000001004' ORDER BY c.additionalInfo"));

        // Counted before a second migrate; with every flag now set, that run must add no alert,
        // content, threshold or schedule.
        int contents = TestDB.rows("SELECT * FROM alertcontents WHERE alertID LIKE 'ALT1%'").size();
        new EventMgmtMigration().migrate();
        assertEquals(alerts, joinedRows(alertRows));
        assertEquals(contents, TestDB.rows("SELECT * FROM alertcontents WHERE alertID LIKE 'ALT1%'").size());
        // 6 thresholds, matching the six distinct names among the nine elements checked above.
        assertEquals(6, TestDB.rows("SELECT * FROM thresholds WHERE " + MADE_THRESHOLDS).size());
        assertEquals(13, TestDB.rows("SELECT * FROM schedules WHERE " + MADE_SCHEDULES).size());
    }

    /**
     * The upgrade of the existing users replaces the GEM data of the other domains with their defaults; when
     * adding a user's defaults fails (here the database refuses the user's schedule), the domain keeps its own.
     */
    @Test
    public void failedUserUpgradeKeepsTheOtherDomainsData() throws Exception {
        // Every step but UpgradeExistingUsers2EventMgmt is marked done, so migrate runs only the
        // user upgrade; the trigger refuses any schedule insert for t4user with SQLSTATE 45000,
        // which makes adding that user's defaults fail.
        TestDB.exec("INSERT INTO cosmo_params (name, value) SELECT name, '1' FROM (SELECT 'UnitStatusAlert2EventMgmt' AS name "
                        + "UNION SELECT 'FailoverAlerts2EventMgmt' UNION SELECT 'StatusAlerts2EventMgmt' UNION SELECT 'LocallyChanged2EventMgmt' "
                        + "UNION SELECT 'DefaultThsScheds4EventMgmt' UNION SELECT 'DBSize2EventMgmt' UNION SELECT 'UpgradeExistingSummzCapacity' "
                        + "UNION SELECT 'AddCDP52Default2EventMgmt') steps",
                "INSERT INTO domains (id, name) VALUES ('" + T4_DMN + "', 'T4')",
                "INSERT INTO users (id, domainid) VALUES ('t4user', '" + T4_DMN + "')",
                "INSERT INTO thresholds (thresholdID, userID, name, domainID) VALUES ('TLDT40000000000000000000001', 't4user', 'T4 own', '" + T4_DMN + "')",
                "CREATE TRIGGER t4_schedules_full BEFORE INSERT ON schedules FOR EACH ROW "
                        + "IF NEW.userID = 't4user' THEN SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'T4 schedules full'; END IF");

        new EventMgmtMigration().migrate();

        // T4 keeps only its own threshold, since no default replaced it.
        assertEquals(Arrays.asList("T4 own"), joinedRows("SELECT name FROM thresholds WHERE domainID = '" + T4_DMN + "'"));
        // The step's flag is not written, so the failed upgrade is not recorded as done.
        assertEquals(0, TestDB.rows("SELECT * FROM cosmo_params WHERE name = 'UpgradeExistingUsers2EventMgmt'").size());
    }

    /**
     * Copies the split parts into a modifiable list and sorts them in natural order, so the
     * comparison doesn't depend on the stored order.
     */
    private static List<String> sorted(String[] values) {
        List<String> list = new ArrayList<String>(Arrays.asList(values));
        java.util.Collections.sort(list);
        return list;
    }
}
