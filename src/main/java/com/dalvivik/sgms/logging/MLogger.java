/*
 * Single shared instance that makes a log record with its type, level and message set in one call;
 * it does not dispatch the record.
 */
package com.dalvivik.sgms.logging;

import com.dalvivik.sgms.logging.shared.ETypeStore;

import java.util.logging.Level;

/**
 * Hands out log records.
 */
public class MLogger {

    private static final MLogger m_objLogger = new MLogger();

    private MLogger() {
    }

    public static MLogger getReference() {
        return m_objLogger;
    }

    public MLogRecord createLogRecord(ETypeStore type, Level level, String message) {
        MLogRecord record = new MLogRecord(type);
        record.m_level = level;
        record.m_strMessage = message;
        return record;
    }
}
