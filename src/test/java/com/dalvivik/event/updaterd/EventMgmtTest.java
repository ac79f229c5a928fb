/*
 * Drives EventMgmt through its host's lifecycle on a database where only StatusAlerts2EventMgmt is
 * missing from the step flags. It counts the alerts that construction adds and checks that a
 * second instance adds none. It finds the agent thread among the JVM's live threads, queues an
 * alert update in the EventMgmtDataManager singleton, and checks that the write reaches the
 * database only at shutdown and that the agent thread then ends.
 */
package com.dalvivik.event.updaterd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.sgms.util.ModuleID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J2: the event module as the updater host (ModuleID 11) loads, starts and stops it, on an installation
 * where all migration steps but one already ran: constructing it runs the rest once, starting it starts the
 * alert agent, stopping it stops the agent and writes the state still pending.
 */
public class EventMgmtTest {

    private static final String UNIT = "UTT7A0000000000000000000002";
    /**
     * StatusAlerts2EventMgmt is left out so that construction runs it; NewAlertsForBPN is not
     * listed either and is expected to be set afterwards.
     */
    private static final String[] DONE = {"UnitStatusAlert2EventMgmt", "FailoverAlerts2EventMgmt", "LocallyChanged2EventMgmt",
            "DefaultThsScheds4EventMgmt", "DBSize2EventMgmt", "UpgradeExistingUsers2EventMgmt", "UpgradeExistingSummzCapacity",
            "AddCDP52Default2EventMgmt"};

    @Before
    public void setUp() throws Exception {
        // Set before anything else, since the module runs here as module 11.
        ModuleID.setModuleID(11);
        TestDB.configure();
        // tearDown runs first to remove rows an aborted run left behind.
        tearDown();
        for (String step : DONE)
            TestDB.exec("INSERT INTO cosmo_params (name, value) VALUES ('" + step + "', '1')");
        TestDB.exec("INSERT INTO params (id, node_name, serial, is_unit) VALUES ('" + UNIT + "', 't7a-fw', 'T7A000000002', 1)");
    }

    @After
    public void tearDown() throws Exception {
        TestDB.exec("DELETE FROM alertcontents WHERE alertID LIKE 'ALT1%'",
                "DELETE FROM alertdstschedmappings WHERE alertID LIKE 'ALT1%'",
                "DELETE FROM alerts WHERE alertID LIKE 'ALT1%'",
                "DELETE FROM cosmo_params WHERE name IN ('" + String.join("', '", DONE) + "', 'StatusAlerts2EventMgmt', 'NewAlertsForBPN')",
                "DELETE FROM params WHERE id = '" + UNIT + "'");
    }

    private static int alerts(String node) throws Exception {
        return TestDB.rows("SELECT * FROM alerts WHERE id = '" + node + "'").size();
    }

    @Test
    public void hostStartsMigratedModuleAndStopsItWithPendingWritesFlushed() throws Exception {
        // Construction alone runs the pending steps: both flags are set, 3 alerts with id " " and
        // 5 for the seeded unit appear.
        EventMgmt module = new EventMgmt(5);
        assertEquals(2, TestDB.rows("SELECT * FROM cosmo_params WHERE value = '1' AND name IN ('StatusAlerts2EventMgmt', 'NewAlertsForBPN')").size());
        assertEquals(3, alerts(" "));
        assertEquals(5, alerts(UNIT));
        // A second instance finds the flags set and adds no alert.
        new EventMgmt(5);
        assertEquals(3, alerts(" "));
        assertEquals(5, alerts(UNIT));

        module.startupServices();
        Thread agent = null;
        // The agent is looked up among all of the JVM's live threads by its class.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof EventMgmtEventAgent && t.isAlive()) agent = t;
        assertNotNull(agent);

        // a polled alert's state, pending in the data manager when the host stops
        EventMgmtDataManager dataMgr = EventMgmtDataManager.getReference();
        AlertInfoData polled = null;
        for (AlertInfoData a : dataMgr.getAlerts())
            if (UNIT.equals(a.getNodeID())) polled = a;
        // updateAlertInfo only queues the state, as the still-empty lastFetchTimeUTC checked next
        // shows.
        dataMgr.updateAlertInfo(polled);
        String fetched = "SELECT lastFetchTimeUTC FROM alerts WHERE alertID = '" + polled.getID() + "' AND id = '" + UNIT + "'";
        assertEquals("", TestDB.rows(fetched).get(0)[0]);
        // Shutdown writes the pending update, after which the fetch time starts with a four-digit
        // year.
        module.shutdownServices();
        assertTrue(TestDB.rows(fetched).get(0)[0].matches("\\d{4}-.*"));
        // Waits at most 40 s for the agent to end; if it is still alive, the test fails.
        agent.join(40000);
        assertFalse(agent.isAlive());
    }
}
