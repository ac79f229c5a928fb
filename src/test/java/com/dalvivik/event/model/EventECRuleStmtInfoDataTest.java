/*
 * Checks that a cloned rule statement equals its original, and that changing the destination of
 * the copy's destination schedule makes them unequal. Equals therefore compares schedule contents,
 * and the clone's schedules must not be the original's objects.
 */
package com.dalvivik.event.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventECRuleStmtInfoDataTest {

    @Test
    public void aStatementEqualsItsCopyButNotOneWithAnotherDestination() {
        EventECRuleStmtInfoData stmt = new EventECRuleStmtInfoData();
        stmt.setColumnValue(EventECRuleStmtInfoData.ARGS, "msg:contains:Port%20scan;5");
        AlertDstSchedInfoData dst = new AlertDstSchedInfoData();
        dst.setColumnValue(AlertDstSchedInfoData.TYPE, "1");
        dst.setColumnValue(AlertDstSchedInfoData.DESTINATION, "admin@example.com");
        dst.setColumnValue(AlertDstSchedInfoData.SCHEDULE, "SCH0000000000000000000000001");
        stmt.addDstSched(dst);
        stmt.setID("RUS0000000000000000000000003");

        EventECRuleStmtInfoData copy = (EventECRuleStmtInfoData) stmt.clone();
        assertTrue(stmt.equals(copy));

        // If the copy shared this object with the original, both would change and the statements
        // would still be equal.
        copy.getDstScheds().get(0).setColumnValue(AlertDstSchedInfoData.DESTINATION, "ops@example.com");
        assertFalse(stmt.equals(copy));
    }
}
