/*
 * Sends four CDP syslogs to the daemon on port 21215 and waits until the figures of two CDP units
 * appear in SW_IND_ALERT_DATA. start records the highest log_id first, so that cleanup can delete
 * only the log rows the fired statements add. The second unit starts with filled figures, so the
 * -1 values in the final check show that its columns were overwritten.
 */
package com.dalvivik.event.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.TestDaemon;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J14: CDP syslogs fire the seed statements RUS…001/002, whose listeners write the appliance figures
 * into SW_IND_ALERT_DATA in batches that the SvcManager timer (ModuleID 12) flushes.
 */
public class EventCDPSyslogECListenersTest {

    private static final int SYSLOG_PORT = 21215;
    private static final String COLUMNS = "cpu, appCapAvailable, appCapUsed, offCapAvailable, offCapUsed, "
        + "quotaReached, quotaSize, quotaAgentName, failedAgentBkps";
    private static String lastLogID;

    @BeforeClass
    public static void start() throws Exception {
        TestDB.configure();
        removeRows();
        // COALESCE yields 0 when the logs table is empty.
        lastLogID = TestDB.rows("SELECT COALESCE(MAX(log_id), 0) FROM logs").get(0)[0];
        TestDB.exec("INSERT INTO params (id, node_name, serial, is_unit) VALUES "
                + "('UT_T6A_J14_1', 'T6A CDP 1', '0017C5T6A141', 3), ('UT_T6A_J14_2', 'T6A CDP 2', '0017C5T6A142', 3)",
            "INSERT INTO sw_ind_alert_data (id) VALUES ('UT_T6A_J14_1')",
            "INSERT INTO sw_ind_alert_data (id, cpu, appCapAvailable, appCapUsed, offCapAvailable, offCapUsed) "
                + "VALUES ('UT_T6A_J14_2', '5', '6', '7', '8', '9')");
        TestDaemon.start(SYSLOG_PORT);
    }

    @AfterClass
    public static void removeRows() throws Exception {
        TestDB.exec("DELETE FROM sw_ind_alert_data WHERE id LIKE 'UT_T6A_J14_%'",
            "DELETE FROM params WHERE id LIKE 'UT_T6A_J14_%'");
        // start calls removeRows before lastLogID is set, and the null check then skips the log
        // delete.
        if (lastLogID != null) {
            // the statements' default GMS log rows
            TestDB.exec("DELETE FROM logs WHERE log_id > " + lastLogID + " AND MESSAGE LIKE '%Alert triggered for CDP %'");
        }
    }

    @Test
    public void periodicAndEventSyslogsUpdateTheApplianceFigures() throws Exception {
        TestDaemon.send(SYSLOG_PORT, "<134>id=cdp sn=0017C5T6A141 c=4 m=21 cpu=37 appCapAvail=500 appCapUsed=120 offCapAvail=900 offCapUsed=33");
        TestDaemon.send(SYSLOG_PORT, "<134>id=cdp sn=0017C5T6A141 c=4 m=31 quota=2048 name=t6a-agent");
        // figures the syslog lacks are written as -1
        TestDaemon.send(SYSLOG_PORT, "<134>id=cdp sn=0017C5T6A142 c=4 m=21 cpu=12");
        TestDaemon.send(SYSLOG_PORT, "<134>id=cdp sn=0017C5T6A142 c=4 m=34");

        // Waits up to 25 s, for all four syslogs' effects at once: quotaReached (index 5) on unit
        // 1, failedAgentBkps (index 8) on unit 2, and both cpu values.
        assertTrue("flushed by the timer", TestDaemon.await(25000,
            () -> figures("UT_T6A_J14_1")[5].equals("1") && figures("UT_T6A_J14_2")[8].equals("1")
                && figures("UT_T6A_J14_1")[0].equals("37") && figures("UT_T6A_J14_2")[0].equals("12")));
        // The m=21 syslog supplied cpu and the four capacity figures; the m=31 one set
        // quotaReached to 1 with quotaSize and quotaAgentName.
        assertArrayEquals(new String[] {"37", "500", "120", "900", "33", "1", "2048", "t6a-agent", "0"}, figures("UT_T6A_J14_1"));
        // Unit 2's starting figures 6 to 9 were replaced by -1, and the m=34 syslog set
        // failedAgentBkps to 1.
        assertArrayEquals(new String[] {"12", "-1", "-1", "-1", "-1", "0", "-1", "", "1"}, figures("UT_T6A_J14_2"));
    }

    private static String[] figures(String id) throws Exception {
        List<String[]> rows = TestDB.rows("SELECT " + COLUMNS + " FROM sw_ind_alert_data WHERE id = '" + id + "'");
        // get(0) throws if the unit's row is missing.
        return rows.get(0);
    }
}
