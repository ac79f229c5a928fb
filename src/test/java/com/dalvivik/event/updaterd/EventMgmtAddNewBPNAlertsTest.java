/*
 * Runs EventMgmtAddNewBPNAlerts.newAlertsCheck against a firewall unit (is_unit 1), a CDP unit
 * (is_unit 3) and the admin's schedule. It checks that five licence alerts are added for the
 * domain-level node "0:admin@" plus the domain ID and for the firewall, but not for the CDP unit.
 * All ten alerts must share the same settings, the cosmo param NewAlertsForBPN must be set to "1",
 * and a second run must add no rows.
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
 * J34: the licence-expiry alerts that EventMgmt's constructor adds once, on a firewall and a CDP unit.
 */
public class EventMgmtAddNewBPNAlertsTest {

    private static final String DMN = "DMN0000000000000000000000001";
    /**
     * BPN_ALERTS is a WHERE fragment; the joined queries put "a." before it, which turns it into
     * a.alertTypeID IN (...).
     */
    private static final String BPN_ALERTS = "alertTypeID IN ('ATT0000000000000000000002008', 'ATT0000000000000000000002009', "
            + "'ATT0000000000000000000002011', 'ATT0000000000000000000002012', 'ATT0000000000000000000002013')";

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        // Cleaning up first removes rows left by an earlier failed run.
        cleanUp();
        TestDB.exec("INSERT INTO params (id, node_name, serial, is_unit) VALUES "
                        + "('UT4FW0000002', 'T4 firewall', 'T4FW00000002', 1), ('UT4CDP000002', 'T4 CDP', 'T4CDP0000002', 3)",
                // what the migration leaves: the admin's schedule
                "INSERT INTO schedules (scheduleID, userID, name, schedule, property, domainID) VALUES "
                        + "('SCD0000000000000000000000001', 'admin', 'Schedule: admin', 'SAT 00:00-24:00', 5, '" + DMN + "')");
    }

    @After
    public void cleanUp() throws Exception {
        // The content and mapping rows are found through a subquery on alerts, so they must be
        // deleted before the alerts themselves.
        TestDB.exec("DELETE FROM alertcontents WHERE alertID IN (SELECT alertID FROM alerts WHERE " + BPN_ALERTS + ")",
                "DELETE FROM alertdstschedmappings WHERE alertID IN (SELECT alertID FROM alerts WHERE " + BPN_ALERTS + ")",
                "DELETE FROM alerts WHERE " + BPN_ALERTS,
                "DELETE FROM schedules WHERE scheduleID = 'SCD0000000000000000000000001'",
                "DELETE FROM cosmo_params WHERE name = 'NewAlertsForBPN'",
                "DELETE FROM params WHERE id LIKE 'UT4%'");
    }

    @Test
    public void newAlertsCheckAddsTheLicenceAlertsToTheFirewallsOnce() throws Exception {
        new EventMgmtAddNewBPNAlerts().newAlertsCheck();

        List<String> alerts = new ArrayList<String>();
        // The expected rows follow ORDER BY a.id, a.alertTypeID: "0:admin@..." sorts before
        // "UT4FW0000002", and UT4CDP000002 must not appear. The warranty alert uses
        // warranty_expiry and the other four use service_type.
        for (String node : new String[]{"0:admin@" + DMN, "UT4FW0000002"}) {
            alerts.addAll(Arrays.asList(
                    node + ":ATT0000000000000000000002008:Anti Virus License:service_type",
                    node + ":ATT0000000000000000000002009:CFS License:service_type",
                    node + ":ATT0000000000000000000002011:Warranty License:warranty_expiry",
                    node + ":ATT0000000000000000000002012:Anti Spyware License:service_type",
                    node + ":ATT0000000000000000000002013:Intrusion License:service_type"));
        }
        String query = "SELECT a.id, a.alertTypeID, a.name, c.paramName FROM alerts a JOIN alertcontents c "
                + "ON c.alertID = a.alertID AND c.id = a.id WHERE a." + BPN_ALERTS + " ORDER BY a.id, a.alertTypeID";
        assertEquals(alerts, joinedRows(query));
        // DISTINCT must yield a single row, so all ten alerts share panel 2, poll interval 86400
        // (one day in seconds), property 25, enabled, one threshold, destination type 3 subtype 1,
        // and the admin's schedule and domain.
        assertEquals(Arrays.asList("2:86400:25:0:TLD0000000000000000000000005:3:1:SCD0000000000000000000000001:" + DMN),
                joinedRows("SELECT DISTINCT a.panel, a.pollInterval, a.property, a.disabled, c.thresholdID, d.type, d.subtype, d.schedule, "
                        + "d.domainID FROM alerts a JOIN alertcontents c ON c.alertID = a.alertID AND c.id = a.id "
                        + "JOIN alertdstschedmappings d ON d.alertID = a.alertID AND d.id = a.id WHERE a." + BPN_ALERTS));
        assertEquals(Arrays.asList("1"), joinedRows("SELECT value FROM cosmo_params WHERE name = 'NewAlertsForBPN'"));

        // A second run must leave exactly the same rows, with no duplicates.
        new EventMgmtAddNewBPNAlerts().newAlertsCheck();
        assertEquals(alerts, joinedRows(query));
    }
}
