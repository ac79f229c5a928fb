/*
 * Points the event code at a local GreenMail server through the smtpServer and smtpPort rows of
 * cosmo_params. It then passes one EmailInfoData with a single empty table holder to
 * EventMgmtEmailEvent.process and waits for the mail to arrive.
 */
package com.dalvivik.event.agents;

import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.model.EmailInfoData;
import com.dalvivik.sgms.logging.shared.MLogTableDataHolder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A mail with custom table data goes out through the e-mail event, its tables rendered into the body.
 */
public class EventMgmtEmailEventTest {

    private static final int SMTP_PORT = 21725;

    private static GreenMail smtp;

    @BeforeClass
    public static void start() throws Exception {
        TestDB.configure();
        // REPLACE rather than INSERT, so a row with the same name left from another run does not
        // make the insert fail.
        TestDB.exec("REPLACE INTO cosmo_params (name, value) VALUES ('smtpServer', '127.0.0.1'), ('smtpPort', '" + SMTP_PORT + "')");
        smtp = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // stop runs even if start failed before GreenMail was built, so the null check keeps the
        // DELETE reachable.
        if (smtp != null)
            smtp.stop();
        TestDB.exec("DELETE FROM cosmo_params WHERE name IN ('smtpServer', 'smtpPort')");
    }

    /** A table holder whose column names were never set renders as an empty table; the mail still goes out. */
    @Test
    public void mailWithATableWithoutColumnsIsSent() throws Exception {
        EmailInfoData data = new EmailInfoData();
        data.setColumnValue(EmailInfoData.TO, "t20-table@localhost");
        data.setColumnValue(EmailInfoData.FROM, "eventmgmt@localhost");
        data.setColumnValue(EmailInfoData.SUBJECT, "T20 table");
        // The body is a heading followed by a <TABLE> marker; only the heading is checked in the
        // received body.
        data.setColumnValue(EmailInfoData.BODY, "Units:\n<TABLE>");
        Vector<MLogTableDataHolder> tables = new Vector<MLogTableDataHolder>();
        // A freshly constructed holder with no column names set, the case the test covers.
        tables.addElement(new MLogTableDataHolder());
        data.setCustomTableData(tables);

        new EventMgmtEmailEvent().process(data);

        // Waits up to 10 s for at least one received message before reading the first.
        assertTrue("mail", smtp.waitForIncomingEmail(10000, 1));
        String body = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
        assertTrue(body, body.startsWith("Units:"));
    }
}
