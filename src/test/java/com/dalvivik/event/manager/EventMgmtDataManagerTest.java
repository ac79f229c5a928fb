/*
 * Shows that alert state changed in memory through EventMgmtDataManager reaches the database only
 * later. Content and alert updates stay out of ALERTS and ALERTCONTENTS until the timer writes
 * them, while clear() writes the pending values at once. Each test starts from one alert with one
 * content row whose lastFetchedValue is '1', read back as a single string by state(). A second
 * test checks that the unit list survives a failed read of the unit tables and loses a unit only
 * after that unit's params row is gone.
 */
package com.dalvivik.event.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertNodeInfoList;
import com.dalvivik.event.model.EventInfoList;
import com.dalvivik.sgms.util.ModuleID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J30: the alert state the polling agents hand to EventMgmtDataManager reaches ALERTS and ALERTCONTENTS
 * in batches, by the updater's timer (ModuleID 11) and by clear().
 */
public class EventMgmtDataManagerTest {

    private static final String ALERT = "ALTT7A0000000000000000000030";
    private static final String UNIT = "UTT7A0000000000000000000030";

    @Before
    public void setUp() throws Exception {
        // The module ID is set before the manager is first obtained in any test.
        ModuleID.setModuleID(11);
        TestDB.configure();
        // tearDown runs first, so rows left by an earlier failed run do not turn the inserts into
        // duplicates.
        tearDown();
        TestDB.exec("INSERT INTO alerts (policy_id, id, panel, alertID, userID, alertTypeID, name, domainID) VALUES ('"
                        + ALERT + "', '" + UNIT + "', '0', '" + ALERT + "', 'admin', 'ATT0000000000000000000000001', 'T7A J30', "
                        + "'DMN0000000000000000000000001')",
                "INSERT INTO alertcontents (alertID, paramName, thresholdID, additionalInfo, lastFetchedValue, id) VALUES ('"
                        + ALERT + "', 'missedReports', '', '', '1', '" + UNIT + "')");
    }

    @After
    public void tearDown() throws Exception {
        TestDB.exec("DELETE FROM alerts WHERE alertID = '" + ALERT + "'", "DELETE FROM alertcontents WHERE alertID = '" + ALERT + "'",
                "DELETE FROM params WHERE id = '" + UNIT + "'", "DELETE FROM params1 WHERE id = '" + UNIT + "'");
    }

    private static String state() throws Exception {
        // The four columns are joined with ':'. A null severity prints as "null", and each IS NOT
        // NULL test prints as 1 or 0, which gives "1:null:0:0" for the seeded row.
        return String.join(":", TestDB.rows("SELECT c.lastFetchedValue, c.lastReportedSeverity, c.lastReportedTime IS NOT NULL, "
                + "a.lastFetchTimeUTC IS NOT NULL FROM alerts a, alertcontents c WHERE a.alertID = c.alertID AND a.alertID = '" + ALERT + "'").get(0));
    }

    @Test
    public void alertStateIsWrittenByTheTimerAndByClear() throws Exception {
        EventMgmtDataManager dataMgr = EventMgmtDataManager.getReference();
        // populateData loads the seeded alert into EventInfoList, and the loop below finds it
        // there by ID.
        dataMgr.populateData();
        AlertInfoData alert = null;
        for (int i = 0; i < EventInfoList.getReference().size(); i++)
            if (ALERT.equals(EventInfoList.getReference().getEventAt(i).getID())) alert = (AlertInfoData) EventInfoList.getReference().getEventAt(i);
        assertNotNull(alert);
        AlertContentInfoData content = alert.getContents().get(0);

        // as EventMgmtAlertEvent.process leaves a polled alert whose severity changed
        content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, "5");
        content.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY, "SEV0000000000000000000000003");
        dataMgr.updateContentInfo(alert, true);
        dataMgr.updateAlertInfo(alert);
        // The database still holds the seeded values right after both update calls, so those
        // writes are deferred.
        assertEquals("1:null:0:0", state());
        // Polls every 100 ms, at most 200 times (20 s), until the timer has written the new value.
        for (int i = 0; i < 200 && !state().startsWith("5"); i++) Thread.sleep(100);
        assertEquals("5:SEV0000000000000000000000003:1:1", state());

        // as a resetting agent's wrapUp leaves it
        content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, "");
        content.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY, "");
        dataMgr.updateContentInfo(alert);
        // clear() writes the blanked values immediately, while both timestamps written by the
        // timer stay set.
        dataMgr.clear();
        assertEquals("::1:1", state());
    }

    @Test
    public void knownUnitsStayWhenTheUnitsCannotBeRead() throws Exception {
        TestDB.exec("INSERT INTO params (id, node_name, serial) VALUES ('" + UNIT + "', 't7a-unit', 'T7A000000030')",
                "INSERT INTO params1 (id, FirstName) VALUES ('" + UNIT + "', 'Ann')");
        EventMgmtDataManager dataMgr = EventMgmtDataManager.getReference();
        dataMgr.populateAlertData();
        assertNotNull(AlertNodeInfoList.getReference().getAlertNode(UNIT));

        // Renaming params1 makes the next unit read fail. The finally block restores the table
        // even if populateAlertData throws.
        TestDB.exec("RENAME TABLE params1 TO params1_t7a");
        try {
            dataMgr.populateAlertData();
        } finally {
            TestDB.exec("RENAME TABLE params1_t7a TO params1");
        }
        assertNotNull(AlertNodeInfoList.getReference().getAlertNode(UNIT));

        // Only after its params row is deleted does the next populateAlertData drop the unit.
        TestDB.exec("DELETE FROM params WHERE id = '" + UNIT + "'");
        dataMgr.populateAlertData();
        assertNull(AlertNodeInfoList.getReference().getAlertNode(UNIT));
    }
}
