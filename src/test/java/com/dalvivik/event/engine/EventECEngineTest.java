/*
 * Checks that rule statements are loaded when the daemon starts and reloaded on demand. Statement
 * A is inserted enabled before start and must fire once on a matching syslog. The test then adds
 * statement B and disables A, both flagged for reload, and calls verifyRuleStatementUpdates
 * directly. The log rows counted per statement name then show that B fires only on an exact match,
 * that A no longer fires, and that the flags were cleared.
 */
package com.dalvivik.event.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.TestDaemon;
import com.dalvivik.event.manager.EventMgmtSvcManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J4: the enabled rule statements are loaded at start as EPL built from their templates; statements
 * flagged updFlag=1 are reloaded as the SvcManager timer does. Each firing leaves a GMS log row.
 */
public class EventECEngineTest {

    private static final int SYSLOG_PORT = 21215;
    private static final String STMT_A = "RUS0000000000000000000621401";
    private static final String STMT_B = "RUS0000000000000000000621402";

    @BeforeClass
    public static void start() throws Exception {
        TestDB.configure();
        removeRows();
        // A is inserted with updFlag 0, so only the load at start can make it fire.
        TestDB.exec("INSERT INTO ec_rule_stmts (stmtId, ruleId, userID, domainID, name, disabled, property, priority, args, severityID, updFlag) "
            + "VALUES " + stmt(STMT_A, "T6A J4 A", "contains:T6A-J4-A;0.05", 0));
        TestDaemon.start(SYSLOG_PORT);
    }

    @AfterClass
    public static void removeRows() throws Exception {
        TestDB.exec("DELETE FROM ec_rule_stmts WHERE stmtId IN ('" + STMT_A + "', '" + STMT_B + "')",
            "DELETE FROM logs WHERE MESSAGE LIKE '%Alert triggered for T6A J4 %'");
    }

    @Test
    public void statementsLoadAtStartAndReloadWhenFlagged() throws Exception {
        TestDaemon.send(SYSLOG_PORT, "<134>id=firewall sn=0017C5T6A041 c=0 m=1 msg=T6A-J4-A");
        assertTrue("loaded at start", TestDaemon.await(10000, () -> count("T6A J4 A") == 1));

        // as the UI does: a new statement, and the first one disabled, both flagged for reload
        TestDB.exec("INSERT INTO ec_rule_stmts (stmtId, ruleId, userID, domainID, name, disabled, property, priority, args, severityID, updFlag) "
                + "VALUES " + stmt(STMT_B, "T6A J4 B", "equals:T6A-J4-B;0.05", 1),
            "UPDATE ec_rule_stmts SET disabled = 1, updFlag = 1 WHERE stmtId = '" + STMT_A + "'");
        // Called directly, so the test does not have to wait for the timer.
        EventMgmtSvcManager.getReference().verifyRuleStatementUpdates(1);

        // A's message is sent again to show it no longer fires; the "Bx" message must not match
        // B's "equals".
        TestDaemon.send(SYSLOG_PORT, "<134>id=firewall sn=0017C5T6A041 c=0 m=1 msg=T6A-J4-A");
        TestDaemon.send(SYSLOG_PORT, "<134>id=firewall sn=0017C5T6A041 c=0 m=1 msg=T6A-J4-Bx");
        TestDaemon.send(SYSLOG_PORT, "<134>id=firewall sn=0017C5T6A041 c=0 m=1 msg=T6A-J4-B");
        assertTrue("loaded on reload", TestDaemon.await(10000, () -> count("T6A J4 B") == 1));
        String logged = TestDB.rows("SELECT MESSAGE FROM logs WHERE MESSAGE LIKE '%Alert triggered for T6A J4 B %'").get(0)[0];
        assertTrue(logged, logged.contains("- Message: T6A-J4-B ") && !logged.contains("T6A-J4-Bx"));
        // Still one row for A, the one from before the reload.
        assertEquals("disabled on reload", 1, count("T6A J4 A"));
        // A MAX of 0 means the reload cleared the flag of every statement.
        assertEquals("flags reset", "0", TestDB.rows("SELECT MAX(updFlag) FROM ec_rule_stmts").get(0)[0]);
    }

    private static String stmt(String id, String name, String args, int updFlag) {
        // Fills the columns in the INSERT's order, with disabled 0, property 7, priority 0 and the
        // given args and updFlag.
        return "('" + id + "', 'RUL0000000000000000000000003', 'admin', 'DMN0000000000000000000000001', '" + name
            + "', 0, 7, 0, '" + args + "', 'SEV0000000000000000000000001', " + updFlag + ")";
    }

    private static int count(String name) throws Exception {
        // The space before the closing % keeps one name from matching a longer one that starts
        // with it.
        return TestDB.rows("SELECT MESSAGE FROM logs WHERE MESSAGE LIKE '%Alert triggered for " + name + " %'").size();
    }
}
