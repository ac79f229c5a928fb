/*
 * Checks that a row queued through performQuery while a flush is clearing the rows it has just
 * written is not lost, and that the next flush writes it. The test puts its own PSQueryData under
 * TABLE in the manager's private m_htQueryData table by reflection. Its clearData starts a
 * producer thread and waits until that thread is BLOCKED or finished before the real clear runs.
 * The producer's row is queued only after that clear, and the second flush must write it.
 */
package com.dalvivik.event.manager;

import static com.dalvivik.event.TestDB.joinedRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J32: the rows queued with performQuery reach the database when their batch is flushed.
 */
public class EventMgmtSvcManagerBatchTest {

    /**
     * TABLE is only the key under which the query data is registered and then passed to
     * performQuery and flushQuery; its "T18 " prefix is not a real table name.
     */
    private static final String TABLE = "T18 cosmo_params";
    private static final String INSERT = "INSERT INTO cosmo_params (name, value) VALUES (?, ?)";

    @Before
    public void setUp() throws Exception {
        TestDB.configure();
        // Running the cleanup first removes rows left by an earlier failed run, so the final check
        // sees only this run's two rows.
        tearDown();
    }

    @After
    public void tearDown() throws Exception {
        TestDB.exec("DELETE FROM cosmo_params WHERE name LIKE 'T18 %'");
    }

    @Test(timeout = 60000)
    public void aRowQueuedWhileTheBatchIsWrittenIsWrittenByTheNextFlush() throws Exception {
        final EventMgmtSvcManager svcMgr = EventMgmtSvcManager.getReference();
        // Runnable cannot throw the checked SQLException, so it is rethrown unchecked.
        final Thread producer = new Thread(() -> {
            try {
                svcMgr.performQuery(TABLE, new Object[]{"T18 row 2", "2"});
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        });
        // the producer queues its row just when the flush clears the rows it has written
        EventMgmtSvcManager.PSQueryData queryInfo = svcMgr.new PSQueryData(INSERT) {
            @Override
            public void clearData() {
                // clearData also runs during the second flush; the NEW check starts the producer
                // only once, since starting a thread twice throws IllegalThreadStateException.
                if (producer.getState() == Thread.State.NEW) {
                    producer.start();
                    while (producer.isAlive() && producer.getState() != Thread.State.BLOCKED) Thread.yield();
                }
                super.clearData();
            }
        };
        // Without this replacement the flush would use the manager's own query data and never call
        // the overriding clearData; the cast back to Hashtable is unchecked.
        Field queries = EventMgmtSvcManager.class.getDeclaredField("m_htQueryData");
        queries.setAccessible(true);
        ((Hashtable<String, EventMgmtSvcManager.PSQueryData>) queries.get(svcMgr)).put(TABLE, queryInfo);

        assertTrue(svcMgr.performQuery(TABLE, new Object[]{"T18 row 1", "1"}));
        // This flush writes row 1, and its clearData starts the producer.
        svcMgr.flushQuery(TABLE);
        // Joining makes sure the producer's performQuery has returned, so row 2 is queued before
        // the second flush.
        producer.join();
        svcMgr.flushQuery(TABLE);
        // ORDER BY name puts row 1 first; each row comes back as name and value joined by ':'.
        assertEquals(Arrays.asList("T18 row 1:1", "T18 row 2:2"),
                joinedRows("SELECT name, value FROM cosmo_params WHERE name LIKE 'T18 %' ORDER BY name"));
    }
}
