/*
 * Exercises EventMgmtManager's add, edit, replace, delete and read calls for severities,
 * thresholds, schedules and schedule groups, alerts, alert types, rule statements and log rows.
 * Each result is checked against rows read straight from the test database through TestDB. Every
 * test uses the shared reference instance, except the alert-type test, which builds its own
 * manager after an insert. cleanUp runs both before and after each test, so counts never include
 * leftovers. The helpers at the end fill data holders column by column and flatten holders into
 * ':'-joined strings for comparison.
 */
package com.dalvivik.event.manager;

import static com.dalvivik.event.TestDB.joinedRows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertTypeInfoData;
import com.dalvivik.event.model.EventECRuleStmtInfoData;
import com.dalvivik.event.model.ScheduleGroupInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.event.model.SchedulingInfoDataInf;
import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J31: the configuration that the UI keeps through EventMgmtManager, read back from the database.
 * Every row this class makes has an ID with "T4" after its prefix.
 */
public class EventMgmtManagerTest {

    /**
     * DMN is the seeded domain. DMN_T4 gives the severity test a second domain holding the same
     * severity ID.
     */
    private static final String DMN = "DMN0000000000000000000000001";
    private static final String DMN_T4 = "DMNT4000000000000000000002";
    /**
     * Used as the alerts' node, as the id column of their destinations, and as NODE_ID for log
     * rows, so cleanUp can remove all of them by this value.
     */
    private static final String NODE = "T4NODE0001";

    private EventMgmtManager mgr;

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        cleanUp();
        // The shared instance is fetched anew for each test, so a test that replaces mgr affects
        // no other test.
        mgr = (EventMgmtManager) EventMgmtManager.getReference();
    }

    @After
    public void cleanUp() throws Exception {
        // alertdstschedmappings is matched on both ALTT4 and RUST4, because alerts and rule
        // statements both store their destinations under their own ID.
        TestDB.exec("DELETE FROM severities WHERE severityID LIKE 'SEVT4%'",
                "DELETE FROM thresholds WHERE thresholdID LIKE 'TLDT4%'",
                "DELETE FROM thresholdelements WHERE thresholdID LIKE 'TLDT4%'",
                "DELETE FROM schedules WHERE scheduleID LIKE 'SCDT4%'",
                "DELETE FROM schedulegroups WHERE scheduleGroupID LIKE 'SCGT4%'",
                "DELETE FROM schedulesmapping WHERE scheduleGroupID LIKE 'SCGT4%' OR scheduleID LIKE 'SCDT4%'",
                "DELETE FROM alerts WHERE alertID LIKE 'ALTT4%'",
                "DELETE FROM alertcontents WHERE alertID LIKE 'ALTT4%'",
                "DELETE FROM alertdstschedmappings WHERE alertID LIKE 'ALTT4%' OR alertID LIKE 'RUST4%'",
                "DELETE FROM ec_rule_stmts WHERE stmtId LIKE 'RUST4%'",
                "DELETE FROM alerttypes WHERE alertTypeID LIKE 'ATTT4%'",
                "DELETE FROM logs WHERE NODE_ID = '" + NODE + "'");
    }

    @Test
    public void severitiesAreAddedEditedReorderedAndDeletedPerDomain() throws Exception {
        assertTrue(mgr.addSeverity(severity("SEVT4001", "Minor", "1", DMN_T4)));
        assertTrue(mgr.addSeverity(severity("SEVT4002", "Major", "2", DMN_T4)));
        // SEVT4001 is added a second time under DMN. The same ID is accepted in another domain.
        assertTrue(mgr.addSeverity(severity("SEVT4001", "Minor", "1", DMN)));
        assertTrue(mgr.editSeverity(severity("SEVT4002", "Critical", "2", DMN_T4)));
        // only the display order changes
        assertTrue(mgr.reorderSeverity(vec(severity("SEVT4001", "Ignored", "3", DMN_T4))));

        Hashtable<String, Object> inDomain = new Hashtable<String, Object>();
        // The filter is keyed by the column's name, not its index.
        inDomain.put(SeverityInfoData.getColumnName(SeverityInfoData.DOMAINID), DMN_T4);
        Vector<SeverityInfoData> sevs = mgr.getSeverities(inDomain);
        // SEVT4002 now sorts first because the reorder moved SEVT4001 to sequence 3, and SEVT4001
        // keeps the name Minor.
        assertEquals(Arrays.asList("SEVT4002:Critical", "SEVT4001:Minor"),
                values(sevs, SeverityInfoData.SEVERITYID, SeverityInfoData.NAME));

        // An empty reorder list returns false, while a null delete list returns true.
        assertFalse(mgr.reorderSeverity(new Vector<SeverityInfoData>()));
        assertTrue(mgr.deleteSeverity(null));
        // Only the DMN_T4 copy of SEVT4001 is deleted, and the DMN copy remains, as the query
        // below shows.
        assertTrue(mgr.deleteSeverity(vec(severity("SEVT4001", "", "1", DMN_T4))));
        assertEquals(Arrays.asList("SEVT4001:" + DMN, "SEVT4002:" + DMN_T4),
                joinedRows("SELECT severityID, domainID FROM severities WHERE severityID LIKE 'SEVT4%' ORDER BY severityID"));
    }

    @Test
    public void thresholdsKeepTheirElementsAndDeletingBlanksTheAlertContents() throws Exception {
        // TLDT4001 starts with two elements, 10 and 20, at sequence numbers 0 and 1.
        assertTrue(mgr.addThreshold(threshold("TLDT4001", "Load",
                element("TLDT4001", "10", "0", "SEV0000000000000000000000001"),
                element("TLDT4001", "20", "1", "SEV0000000000000000000000003"))));
        assertTrue(mgr.addThreshold(threshold("TLDT4002", "Other", element("TLDT4002", "5", "0", "SEV0000000000000000000000002"))));
        // The edit replaces the whole element set, so only the single element with value 30 is
        // read back.
        assertTrue(mgr.editThreshold(threshold("TLDT4001", "Load edited", element("TLDT4001", "30", "0", "SEV0000000000000000000000002"))));

        Vector<ThresholdInfoData> ths = mgr.getThresholds(vec("TLDT4001"));
        assertEquals(Arrays.asList("TLDT4001:Load edited"), values(ths, ThresholdInfoData.THRESHOLDID, ThresholdInfoData.NAME));
        assertEquals(Arrays.asList(">=:30"), values(ths.get(0).getElements(), ThresholdElementInfoData.OPERATOR, ThresholdElementInfoData.VALUE));
        boolean listed = false;
        // The no-argument read lists every threshold, and TLDT4002 keeps its one element.
        for (ThresholdInfoData th : mgr.getThresholds()) {
            if (th.getColumnValue(ThresholdInfoData.THRESHOLDID).equals("TLDT4002")) {
                listed = true;
                assertEquals(1, th.getElements().size());
            }
        }
        assertTrue(listed);

        // A content row that points at TLDT4001, so the delete can be seen blanking it.
        TestDB.exec("INSERT INTO alertcontents (alertID, paramName, thresholdID, id) VALUES ('ALTT4001', 'cpu', 'TLDT4001', '" + NODE + "')");
        // The delete is given holders read back from the database rather than the ones built
        // above.
        assertTrue(mgr.deleteThreshold(mgr.getThresholds(vec("TLDT4001"))));
        assertEquals(Arrays.asList("TLDT4002"), joinedRows("SELECT thresholdID FROM thresholds WHERE thresholdID LIKE 'TLDT4%'"));
        assertEquals(Arrays.asList("TLDT4002"), joinedRows("SELECT thresholdID FROM thresholdelements WHERE thresholdID LIKE 'TLDT4%'"));
        // The content row stays, with its thresholdID set to "".
        assertEquals(Arrays.asList(""), joinedRows("SELECT thresholdID FROM alertcontents WHERE alertID = 'ALTT4001'"));
    }

    @Test
    public void schedulesAndGroupsAreKeptAndDeletingBlanksTheDestinations() throws Exception {
        assertTrue(mgr.addSchedule(schedule("SCDT4001", "MON 00:00-24:00")));
        assertTrue(mgr.addSchedule(schedule("SCDT4002", "SAT 00:00-24:00")));
        assertTrue(mgr.addScheduleGroup(group("SCGT4001", "Week", "SCDT4001", "SCDT4002")));
        // Kept in a variable so the same holder can be passed to deleteSchedule later.
        ScheduleInfoData edited = schedule("SCDT4001", "MON 09:00-17:00");
        assertTrue(mgr.editSchedule(edited));
        // The group edit drops SCDT4002, leaving SCDT4001 as the only member.
        assertTrue(mgr.editScheduleGroup(group("SCGT4001", "Monday", "SCDT4001")));

        Vector<ScheduleGroupInfoData> groups = mgr.getScheduleGroup("SCGT4001");
        assertEquals(Arrays.asList("Monday"), values(groups, ScheduleGroupInfoData.NAME));
        assertEquals(Arrays.asList("SCDT4001"), values(groups.get(0).getChildren(), ScheduleInfoData.SCHEDULEID));
        // a group's schedules come back filled in, next to the group
        Vector<SchedulingInfoDataInf> info = mgr.getSchedulingInfo(vec("SCGT4001"));
        // The schedule comes first, then the group. The group's children were built with empty
        // schedule text but come back filled from the stored schedule.
        assertEquals(2, info.size());
        assertEquals("MON 09:00-17:00", ((ScheduleInfoData) info.get(0)).getColumnValue(ScheduleInfoData.SCHEDULE));
        ScheduleGroupInfoData group = (ScheduleGroupInfoData) info.get(1);
        assertEquals("MON 09:00-17:00", group.getChildren().get(0).getColumnValue(ScheduleInfoData.SCHEDULE));
        // An empty ID string yields null rather than an empty list.
        assertNull(mgr.getSchedulingInfo(""));

        // One destination points at the schedule and one at the group.
        TestDB.exec("INSERT INTO alertdstschedmappings (alertID, type, subtype, schedule, id) VALUES "
                + "('ALTT4001', 0, 0, 'SCDT4001', '" + NODE + "'), ('ALTT4002', 0, 0, 'SCGT4001', '" + NODE + "')");
        // SCDT4001 was the group's only member, so deleting it also leaves the group with no
        // mapping rows.
        assertTrue(mgr.deleteSchedule(vec(edited)));
        assertEquals(Arrays.asList("SCDT4002"), joinedRows("SELECT scheduleID FROM schedules WHERE scheduleID LIKE 'SCDT4%'"));
        assertEquals(0, TestDB.rows("SELECT * FROM schedulesmapping WHERE scheduleGroupID = 'SCGT4001'").size());
        assertTrue(mgr.deleteScheduleGroup(groups));
        assertEquals(0, TestDB.rows("SELECT * FROM schedulegroups WHERE scheduleGroupID = 'SCGT4001'").size());
        // Both destinations keep their rows, but their schedule column is blanked.
        assertEquals(Arrays.asList("ALTT4001:", "ALTT4002:"),
                joinedRows("SELECT alertID, schedule FROM alertdstschedmappings WHERE alertID LIKE 'ALTT4%' ORDER BY alertID"));
        // An empty list returns false.
        assertFalse(mgr.deleteSchedule(new Vector<ScheduleInfoData>()));
    }

    @Test
    public void alertsAreStoredWithTheirContentsAndDestinations() throws Exception {
        // Alert type ATT0000000000000000000000006 is one of the types listed later for panel 0 and
        // device type 3.
        AlertInfoData alert = alert("ALTT4001", "CPU", "cpu", "ops@t4.test");
        assertTrue(mgr.addAlert(alert));
        Vector<AlertInfoData> got = mgr.getAlerts(vec("ALTT4001"));
        assertEquals(1, got.size());
        // Node, panel and name come back as set on the holder.
        assertEquals(NODE + ":0:CPU", got.get(0).getNodeID() + ":" + got.get(0).getPanel() + ":" + got.get(0).getColumnValue(AlertInfoData.NAME));
        assertEquals(Arrays.asList("cpu:TLD0000000000000000000000005"),
                values(got.get(0).getContents(), AlertContentInfoData.PARAMNAME, AlertContentInfoData.THRESHOLDID));
        assertEquals(Arrays.asList("ops@t4.test:SCDT4001"),
                values(got.get(0).getDstScheds(), AlertDstSchedInfoData.DESTINATION, AlertDstSchedInfoData.SCHEDULE));

        // edit replaces the contents and destinations; the runtime columns are not written
        TestDB.exec("UPDATE alertcontents SET lastFetchedValue = '7' WHERE alertID = 'ALTT4001'");
        assertTrue(mgr.editAlert(alert("ALTT4001", "CPU edited", "appCapUsed", "dev@t4.test")));
        assertEquals(Arrays.asList("CPU edited"), joinedRows("SELECT name FROM alerts WHERE alertID = 'ALTT4001'"));
        // The content row is rewritten, so the '7' stored just before comes back as an empty
        // lastFetchedValue.
        assertEquals(Arrays.asList("appCapUsed:"), joinedRows("SELECT paramName, lastFetchedValue FROM alertcontents WHERE alertID = 'ALTT4001'"));
        // The destination's id column holds the alert's node.
        assertEquals(Arrays.asList("dev@t4.test:" + NODE), joinedRows("SELECT destination, id FROM alertdstschedmappings WHERE alertID = 'ALTT4001'"));

        // replace adds the alert when there is none to update
        AlertInfoData other = alert("ALTT4002", "Quota", "quotaReached", "ops@t4.test");
        // There is no ALTT4002 yet, so replacing the alert with itself adds it.
        assertTrue(mgr.replaceAlert(other, other));
        assertTrue(mgr.replaceAlert(other, alert("ALTT4002", "Quota 2", "quotaReached", "ops@t4.test")));
        assertEquals(Arrays.asList("ALTT4001:CPU edited", "ALTT4002:Quota 2"),
                joinedRows("SELECT alertID, name FROM alerts WHERE alertID LIKE 'ALTT4%' ORDER BY alertID"));
        // The second replace updated the alert's row without adding a second content row.
        assertEquals(1, TestDB.rows("SELECT * FROM alertcontents WHERE alertID = 'ALTT4002'").size());
        // Reading by domain returns both test alerts among the seeded ones.
        assertEquals(2, count(mgr.getAlerts(DMN), "ALTT4"));

        // An empty list returns false, even with a valid node and panel.
        assertFalse(mgr.deleteAlert(NODE, "0", new Vector<AlertInfoData>()));
        // Deleting both alerts also removes their content and destination rows.
        assertTrue(mgr.deleteAlert(NODE, "0", vec(alert, other)));
        assertEquals(0, TestDB.rows("SELECT * FROM alerts WHERE alertID LIKE 'ALTT4%'").size());
        assertEquals(0, TestDB.rows("SELECT * FROM alertcontents WHERE alertID LIKE 'ALTT4%'").size());
        assertEquals(0, TestDB.rows("SELECT * FROM alertdstschedmappings WHERE alertID LIKE 'ALTT4%'").size());
    }

    @Test
    public void alertTypesAreFilteredByPanelAndDeviceType() throws Exception {
        // Panel "0" with device type "3" yields exactly these six seeded types, in this order.
        List<String> cdp = values(mgr.getAlertTypes("0", "3"), AlertTypeInfoData.ALERTTYPEID);
        assertEquals(Arrays.asList("ATT0000000000000000000000001", "ATT0000000000000000000000006", "ATT0000000000000000000000007",
                "ATT0000000000000000000000008", "ATT0000000000000000000000009", "ATT0000000000000000000000010"), cdp);
        // Device type "0" on panel "0" yields 10 types, and panel "2" with device type "3" yields
        // none.
        assertEquals(10, mgr.getAlertTypes("0", "0").size());
        assertEquals(0, mgr.getAlertTypes("2", "3").size());
        // The no-argument read returns one holder per alerttypes row.
        assertEquals(TestDB.rows("SELECT * FROM alerttypes").size(), mgr.getAlertTypes().size());
        // Seeded type 2008 is supported for unit type 1 but not for 3, and an unknown ID is not
        // supported.
        assertTrue(mgr.isAlertTypeSupported("ATT0000000000000000000002008", 1));
        assertFalse(mgr.isAlertTypeSupported("ATT0000000000000000000002008", 3));
        assertFalse(mgr.isAlertTypeSupported("ATT9999999999999999999999999", 1));

        // "0" stands for every device type, and a list names several
        TestDB.exec("INSERT INTO alerttypes (alertTypeID, name, typeOfUnits, agentClass) VALUES "
                + "('ATTT4000000000000000000001', 'T4 firewall and CDP', '1;3', 'com.dalvivik.event.agents.EMATStaticAlertTypes')");
        // A manager created after the insert, so the new alert type is part of what it reads.
        mgr = new EventMgmtManager();
        assertTrue(mgr.isAlertTypeSupported("ATT0000000000000000000000001", 3));
        assertTrue(mgr.isAlertTypeSupported("ATTT4000000000000000000001", 3));
        // Unit type 2 is not in the list '1;3'.
        assertFalse(mgr.isAlertTypeSupported("ATTT4000000000000000000001", 2));
    }

    @Test
    public void tunnelAlertIDsAreListedForNoOrAnUnknownNode() throws Exception {
        // An alert whose node ID has the form T4TUNNEL@1.
        TestDB.exec("INSERT INTO alerts (policy_id, id, panel, alertID, userID, alertTypeID, name, domainID) VALUES "
                + "('ALTT4003', 'T4TUNNEL@1', '0', 'ALTT4003', 'admin', 'ATT0000000000000000000000002', 'T4 tunnel', '" + DMN + "')");
        // The alert is listed when no node and no list are given, and also with node "9" and a
        // list naming T4TUNNEL@1.
        assertTrue(mgr.getAlertIDs("0", null, null).contains("ALTT4003"));
        assertTrue(mgr.getAlertIDs("0", "9", vec("T4TUNNEL@1")).contains("ALTT4003"));
    }

    @Test
    public void ruleStatementsAreEditedDisabledForReloadAndDeleted() throws Exception {
        // The helper always uses the ID RUST4001, so the edit below targets the same statement.
        EventECRuleStmtInfoData stmt = ruleStatement("Big mails", "ops@t4.test");
        assertTrue(mgr.addRuleStatement(stmt));
        // The edit is made through a new holder with the same ID, and disabled and updFlag stay 0.
        assertTrue(mgr.editRuleStatement(ruleStatement("Bigger mails", "dev@t4.test")));
        assertEquals(Arrays.asList("Bigger mails:0:0"), joinedRows("SELECT name, disabled, updFlag FROM ec_rule_stmts WHERE stmtId = 'RUST4001'"));
        // The statement's destination is stored under its ID with an empty id column, because a
        // rule statement has no node.
        assertEquals(Arrays.asList("dev@t4.test:"), joinedRows("SELECT destination, id FROM alertdstschedmappings WHERE alertID = 'RUST4001'"));

        // A null list returns false.
        assertFalse(mgr.processDisableRuleStmt(null, "1"));
        // Disabling sets both disabled and updFlag to 1.
        assertTrue(mgr.processDisableRuleStmt(vec(stmt), "1"));
        assertEquals(Arrays.asList("1:1"), joinedRows("SELECT disabled, updFlag FROM ec_rule_stmts WHERE stmtId = 'RUST4001'"));

        assertTrue(mgr.deleteRuleStatement(stmt));
        assertEquals(0, TestDB.rows("SELECT * FROM ec_rule_stmts WHERE stmtId = 'RUST4001'").size());
        assertEquals(0, TestDB.rows("SELECT * FROM alertdstschedmappings WHERE alertID = 'RUST4001'").size());
        // The two seeded statements are still present after the test statement is deleted.
        assertEquals(2, TestDB.rows("SELECT * FROM ec_rule_stmts WHERE stmtId IN "
                + "('RUS0000000000000000000000001', 'RUS0000000000000000000000002')").size());
    }

    @Test
    public void writeToLogsAddsALogsRow() throws Exception {
        // Null level and null user are passed here, and a padded user with a null IP in the next
        // call.
        mgr.writeToLogs(NODE, "Unit T4 is down", null, null, "127.0.0.1", DMN);
        mgr.writeToLogs(NODE, "Unit T4's CPU", "1", " admin ", null, DMN);
        // The null user is stored as "" and the null level as 3. " admin " is trimmed to "admin",
        // and the null IP is stored as "".
        assertEquals(Arrays.asList("Unit T4 is down::3:127.0.0.1:" + DMN, "Unit T4's CPU:admin:1::" + DMN),
                joinedRows("SELECT MESSAGE, USER_ID, LOG_LEVEL, IP, DOMAINID FROM logs WHERE NODE_ID = '" + NODE + "' ORDER BY log_id"));
    }

    private static SeverityInfoData severity(String id, String name, String sequenceNo, String domainID) {
        SeverityInfoData sev = new SeverityInfoData();
        // Columns are filled by position: ID, owner, name, sequence number, two colour strings, a
        // fixed "5" and the domain.
        sev.setColumnValues(new String[]{id, "admin", name, sequenceNo, "#000000", "#FFFFFF", "5", domainID});
        return sev;
    }

    private static ThresholdInfoData threshold(String id, String name, ThresholdElementInfoData... elements) {
        ThresholdInfoData th = new ThresholdInfoData();
        th.setColumnValues(new String[]{id, "admin", name, "1", "5", DMN});
        // Elements are attached in the order given.
        for (ThresholdElementInfoData element : elements) th.addElement(element);
        return th;
    }

    private static ThresholdElementInfoData element(String id, String value, String sequenceNo, String severityID) {
        ThresholdElementInfoData element = new ThresholdElementInfoData();
        // Each element uses operator ">=" and the description "At least " followed by its value.
        element.setColumnValues(new String[]{id, ">=", value, "At least " + value, severityID, "0", sequenceNo, DMN});
        return element;
    }

    private static ScheduleInfoData schedule(String id, String schedule) {
        ScheduleInfoData sch = new ScheduleInfoData();
        // The schedule's name is its ID, and the schedule text is the last value before the fixed
        // "5" and the domain.
        sch.setColumnValues(new String[]{id, "admin", id, "", "1", "1", "0", "0", schedule, "5", DMN});
        return sch;
    }

    private static ScheduleGroupInfoData group(String id, String name, String... scheduleIDs) {
        ScheduleGroupInfoData group = new ScheduleGroupInfoData();
        group.setColumnValues(new String[]{id, "admin", name, "", "1", "0", DMN});
        // Children carry only their IDs, with empty schedule text.
        for (String scheduleID : scheduleIDs) group.addChild(schedule(scheduleID, ""));
        return group;
    }

    private static AlertInfoData alert(String id, String name, String param, String mailTo) {
        AlertInfoData alert = new AlertInfoData();
        alert.setColumnValues(new String[]{"", "admin", "ATT0000000000000000000000006", name, "", "60", "1", "0", "", "", "0", DMN});
        AlertContentInfoData content = new AlertContentInfoData();
        content.setColumnValue(AlertContentInfoData.PARAMNAME, param);
        content.setColumnValue(AlertContentInfoData.THRESHOLDID, "TLD0000000000000000000000005");
        alert.addContent(content);
        AlertDstSchedInfoData dst = new AlertDstSchedInfoData();
        dst.setColumnValues(new String[]{"", "0", "1", mailTo, "SCDT4001", DMN});
        alert.addDstSched(dst);
        // ID, node and panel are set through their own setters after the columns are filled.
        alert.setID(id);
        alert.setNodeID(NODE);
        alert.setPanel("0");
        return alert;
    }

    private static EventECRuleStmtInfoData ruleStatement(String name, String mailTo) {
        EventECRuleStmtInfoData stmt = new EventECRuleStmtInfoData();
        // The args embed the statement's name followed by ";5".
        stmt.setColumnValues(new String[]{"", "RUL0000000000000000000000003", "admin", DMN, name, "0", "0", "0",
                "equals:" + name + ";5", "SEV0000000000000000000000001", "0"});
        AlertDstSchedInfoData dst = new AlertDstSchedInfoData();
        dst.setColumnValues(new String[]{"", "0", "1", mailTo, "", DMN});
        stmt.addDstSched(dst);
        stmt.setID("RUST4001");
        return stmt;
    }

    @SafeVarargs
    private static <T> Vector<T> vec(T... items) {
        // Returns a new Vector with the items in order, so callers can pass varargs where the
        // manager expects a Vector.
        return new Vector<T>(Arrays.asList(items));
    }

    /** Each holder's columns joined by ':'. */
    private static List<String> values(List<? extends com.dalvivik.sgms.base.SGMSDataHolder> holders, int... cols) {
        List<String> out = new ArrayList<String>();
        for (com.dalvivik.sgms.base.SGMSDataHolder holder : holders) {
            StringBuilder sb = new StringBuilder();
            // A null column value is appended as "null", so only the values themselves are
            // separated by ':'.
            for (int i = 0; i < cols.length; i++) sb.append(i > 0 ? ":" : "").append(holder.getColumnValue(cols[i]));
            out.add(sb.toString());
        }
        return out;
    }

    private static int count(List<AlertInfoData> alerts, String idPrefix) {
        int n = 0;
        // Counts only the alerts whose ID starts with the prefix, ignoring seeded alerts in the
        // same domain.
        for (AlertInfoData alert : alerts) if (alert.getID().startsWith(idPrefix)) n++;
        return n;
    }
}
