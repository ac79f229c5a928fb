/*
 * Holds one log event and delivers it through dispatch, which picks mail, SNMP v2c trap or
 * database row by comparing the record's type with the shared ETypeStore instances. MLogRecordUtil
 * and MLogger fill the package-private fields directly, and the public setters fill the trap and
 * IP fields, all before dispatch is called. SMTP settings and the trap port are read through
 * SGMSUtil.getCosmoParam on every send, with defaults. The log row is written on a pooled
 * connection that is handed back in a finally block.
 */
package com.dalvivik.sgms.logging;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.logging.shared.MLogTableDataHolder;
import com.dalvivik.sgms.util.SGMSUtil;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

/**
 * A log record. Dispatched as its event type says: a mail (EVT_EVENTMGMT_EMAIL), an SNMP v2c
 * trap (EVT_EVENTMGMT_TRAPS) or a row of the logs table (EVT_EVENTMGMT_GMSLOGS).
 */
public class MLogRecord {

    /** Trap OIDs: enterprise arc 1.3.6.1.4.1.32473 (the documentation PEN, RFC 5612) + .1 event manager. */
    private static final String TRAP_OID = "1.3.6.1.4.1.32473.1.0.1";
    /**
     * Ends with a dot so that the suffixes "1" to "4" form the variable OIDs, e.g. VAR_OID + "3"
     * carries the trap type.
     */
    private static final String VAR_OID  = "1.3.6.1.4.1.32473.1.1.";

    /** Mail format type that asks for an HTML mail; the others give plain text. */
    private static final int MAIL_FORMAT_HTML = 1;

    /**
     * Compared by reference in dispatch, which works because ETypeStore.getReference returns the
     * same instance for the same event type number.
     */
    ETypeStore m_type;
    /**
     * writeLog maps only SEVERE to 1; every other level, WARNING included, is stored as 3.
     */
    Level  m_level = Level.INFO;
    String m_strMessage, m_strNodeID, m_strUserID, m_strDomainID;
    String m_strRecipient, m_strSender, m_strSubject, m_strBody, m_strFooter;
    Vector<MLogTableDataHolder> m_vecTableData;
    int    m_nMailFormatType;
    private String m_strIpAddress, m_strSerial;
    /**
     * Left at 0 when never set, and sent that way as Integer32 bindings.
     */
    private int    m_nTrapType, m_nCompType;

    MLogRecord(ETypeStore type) {
        m_type = type;
    }

    public void setIpAddress(String ip) {
        m_strIpAddress = ip;
    }

    public void setSerial(String serial) {
        m_strSerial = serial;
    }

    public void setTrapType(int trapType) {
        m_nTrapType = trapType;
    }

    public void setCompType(int compType) {
        m_nCompType = compType;
    }

    /**
     * Delivers the record; a failure is logged.
     */
    public void dispatch() {
        try {
            // A type matching none of the three branches is neither sent nor logged.
            if (m_type == ETypeStore.getReference(ETypeStore.EVT_EVENTMGMT_EMAIL))
                sendMail();
            else if (m_type == ETypeStore.getReference(ETypeStore.EVT_EVENTMGMT_TRAPS))
                sendTrap();
            else if (m_type == ETypeStore.getReference(ETypeStore.EVT_EVENTMGMT_GMSLOGS))
                writeLog();
        } catch (Exception e) {
            SGMSUtil.logError(e, "Could not dispatch the log record", "dispatch", "MLogRecord");
        }
    }

    private void sendMail() throws Exception {
        SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
        Properties props = new Properties();
        props.put("mail.smtp.host", util.getCosmoParam("smtpServer", "127.0.0.1"));
        props.put("mail.smtp.port", util.getCosmoParam("smtpPort", "25"));
        MimeMessage mail = new MimeMessage(Session.getInstance(props));
        if (m_strSender != null && m_strSender.length() > 0)
            mail.setFrom(new InternetAddress(m_strSender));
        // Turns ';' into ',' so both separators parse, e.g. "a@x;b@y" gives two recipients.
        mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(m_strRecipient.replace(';', ',')));
        mail.setSubject(m_strSubject, "UTF-8");
        boolean html = (m_nMailFormatType == MAIL_FORMAT_HTML);
        // The third argument sets the MIME subtype, text/html or text/plain.
        mail.setText(getMailText(html), "UTF-8", html ? "html" : "plain");
        Transport.send(mail);
    }

    /**
     * The body (else the message) with each <TABLE> mark replaced by the next table (the rest
     * go at the end), <BOLD>/<UNDERLINE> marks kept in HTML only, then the footer.
     */
    private String getMailText(boolean html) {
        String text = (m_strBody != null && m_strBody.length() > 0) ? m_strBody : m_strMessage;
        // The limit -1 keeps trailing empty parts, so "A<TABLE>" gives ["A", ""] and the table
        // still has a slot after "A".
        String parts[] = text.split("<TABLE>", -1);
        int tables = (m_vecTableData != null ? m_vecTableData.size() : 0);
        StringBuffer buff = new StringBuffer(html ? "<html><body>\n" : "");
        // Runs max(parts, tables) times: table i follows part i, so with "A" (no marks) and two
        // tables the output is A, table 0, table 1.
        for (int i = 0; i < parts.length || i < tables; i++) {
            if (i < parts.length)
                buff.append(markup(parts[i], html));
            if (i < tables) {
                // Passing the format type lets the table layout follow the same HTML or plain
                // setting as the mail.
                String table = m_vecTableData.elementAt(i).getTableText(m_nMailFormatType);
                // In HTML the escaped table goes in pre so its columns stay aligned.
                buff.append(html ? "<pre>" + escape(table) + "</pre>\n" : "\n" + table);
            }
        }
        // A null footer is skipped; otherwise a blank line separates it from the text.
        if (m_strFooter != null)
            buff.append(markup("\n\n" + m_strFooter + "\n", html));
        return buff.append(html ? "</body></html>\n" : "").toString();
    }

    private static String markup(String text, boolean html) {
        // Plain text drops the four marks, e.g. "<BOLD>Hi<ENDBOLD>" becomes "Hi".
        if (!html)
            return text.replaceAll("<(END)?(BOLD|UNDERLINE)>", "");
        // Escaping first turns every '<' in the text into "&lt;", so only the escaped forms of the
        // four marks are turned back into tags; line breaks become <br>.
        return escape(text).replace("&lt;BOLD&gt;", "<b>").replace("&lt;ENDBOLD&gt;", "</b>")
                .replace("&lt;UNDERLINE&gt;", "<u>").replace("&lt;ENDUNDERLINE&gt;", "</u>")
                .replace("\n", "<br>\n");
    }

    private static String escape(String text) {
        // '&' is replaced first so the entities made by the later replacements are not escaped
        // twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void sendTrap() throws Exception {
        // A non-numeric snmpTrapPort value throws NumberFormatException, which dispatch catches
        // and logs.
        int port = Integer.parseInt(new SGMSUtil(DataBaseConnectionPool.getReference()).getCosmoParam("snmpTrapPort", "162"));
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
                new UdpAddress(InetAddress.getByName(m_strIpAddress), port), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);
        PDU pdu = new PDU();
        pdu.setType(PDU.TRAP);
        // sysUpTime counts hundredths of a second, so JVM uptime in milliseconds is divided by 10,
        // e.g. 60000 ms gives 6000 ticks.
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime,
                new TimeTicks(ManagementFactory.getRuntimeMXBean().getUptime() / 10)));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(TRAP_OID)));
        pdu.add(new VariableBinding(new OID(VAR_OID + "1"), new OctetString(m_strMessage)));
        // A null serial is sent as an empty string.
        pdu.add(new VariableBinding(new OID(VAR_OID + "2"), new OctetString(m_strSerial != null ? m_strSerial : "")));
        pdu.add(new VariableBinding(new OID(VAR_OID + "3"), new Integer32(m_nTrapType)));
        pdu.add(new VariableBinding(new OID(VAR_OID + "4"), new Integer32(m_nCompType)));
        // Each trap opens its own UDP session, closed in the finally block after sending.
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.send(pdu, target);
        } finally {
            snmp.close();
        }
    }

    /**
     * A row in the logs table, LOG_LEVEL as EventMgmtManager.writeToLogs: 3 for information, 1 for SEVERE.
     */
    private void writeLog() throws Exception {
        DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
        // The connection goes back to the pool even if the insert fails; the exception then
        // reaches dispatch.
        Connection conn = pool.requestConnection();
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + DataBaseConnectionPool.getTablePrefix()
                + "logs (NODE_ID, USER_ID, MESSAGE, LOG_LEVEL, IP, DOMAINID) VALUES (?, ?, ?, ?, ?, ?)")) {
            ps.setString(1, m_strNodeID);
            ps.setString(2, m_strUserID);
            ps.setString(3, m_strMessage);
            ps.setInt(4, m_level == Level.SEVERE ? 1 : 3);
            ps.setString(5, m_strIpAddress);
            ps.setString(6, m_strDomainID);
            ps.executeUpdate();
        } finally {
            pool.freeConnection(conn);
        }
    }
}
