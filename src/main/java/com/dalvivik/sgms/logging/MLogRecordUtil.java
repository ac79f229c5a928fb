/*
 * Static helpers that build an MLogRecord step by step and dispatch it: create a record with
 * createLogRecord, set the fields its type needs, then call dispatchLogRecord. Each setter writes
 * the record's package-private field directly and checks nothing against the type, so unset fields
 * stay null and the format type stays 0, which means plain text.
 */
package com.dalvivik.sgms.logging;

import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.logging.shared.MLogTableDataHolder;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Builds and dispatches log records.
 */
public class MLogRecordUtil {

    public static MLogRecord createLogRecord(int eventType) {
        // Any number maps to an ETypeStore instance; one other than the three event constants
        // gives a record that dispatch ignores.
        return new MLogRecord(ETypeStore.getReference(eventType));
    }

    public static void setLogRecordMessage(MLogRecord record, String message) {
        record.m_strMessage = message;
    }

    public static void setLogRecordNodeID(MLogRecord record, String nodeId) {
        record.m_strNodeID = nodeId;
    }

    public static void setLogRecordUserID(MLogRecord record, String userId) {
        record.m_strUserID = userId;
    }

    public static void setLogRecordDomainID(MLogRecord record, String domainId) {
        record.m_strDomainID = domainId;
    }

    public static void setLogRecordLevel(MLogRecord record, Level level) {
        record.m_level = level;
    }

    /** @param recipient addresses separated by ',' or ';' */
    public static void setLogRecordRecipient(MLogRecord record, String recipient) {
        record.m_strRecipient = recipient;
    }

    public static void setLogRecordSender(MLogRecord record, String sender) {
        record.m_strSender = sender;
    }

    public static void setLogRecordSubject(MLogRecord record, String subject) {
        record.m_strSubject = subject;
    }

    public static void setLogRecordEmailBody(MLogRecord record, String body) {
        // Takes precedence over the message in the mail text and may hold <TABLE>, <BOLD> and
        // <UNDERLINE> marks.
        record.m_strBody = body;
    }

    public static void setLogRecordFooter(MLogRecord record, String footer) {
        record.m_strFooter = footer;
    }

    public static void setLogRecordTableColData(MLogRecord record, Vector<MLogTableDataHolder> tableData) {
        // The tables fill the <TABLE> marks of the body in order; the extra ones are appended
        // after the last part.
        record.m_vecTableData = tableData;
    }

    /** @param formatType 1 = HTML mail, anything else plain text; also picks the tables' layout */
    public static void setLogRecordMailFormatType(MLogRecord record, int formatType) {
        record.m_nMailFormatType = formatType;
    }

    public static void dispatchLogRecord(MLogRecord record) {
        // Delivery runs on the caller's thread; a failed Exception is logged by the record, not
        // thrown.
        record.dispatch();
    }
}
