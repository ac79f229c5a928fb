package com.dalvivik.event.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Checks EventECRuleInfoData. generateStatement replaces each $name$ in the STATEMENT template
 * with a condition built from the matching statement argument. ARGSORDER gives the position of
 * each argument. Values of string-type arguments are quoted, and a quote inside them is escaped.
 * The last test checks that a clone keeps its argument values after the original is cleared.
 */
public class EventECRuleInfoDataTest {

    /**
     * Builds a named argument; in these tests PARAMTYPE "0" gives an unquoted numeric value and
     * "1" a single-quoted string.
     */
    private static EventECRuleArgInfoData arg(String name, String paramType) {
        EventECRuleArgInfoData arg = new EventECRuleArgInfoData();
        arg.setColumnValue(EventECRuleArgInfoData.ARG, name);
        arg.setColumnValue(EventECRuleArgInfoData.PARAMTYPE, paramType);
        return arg;
    }

    @Test
    public void generateStatementFillsTheTemplateFromTheStatementArguments() {
        EventECRuleInfoData rule = new EventECRuleInfoData();
        rule.setColumnValue(EventECRuleInfoData.STATEMENT,
                "select * from EventSyslogData where $port$ and $msg$ and srcIP = $ip$");
        // ARGSORDER names the arguments, separated by ';', in the order their values appear in the
        // statement's ARGS.
        rule.setColumnValue(EventECRuleInfoData.ARGSORDER, "port;msg;ip");
        rule.setArg(arg("port", "0"));
        rule.setArg(arg("msg", "1"));
        rule.setArg(arg("ip", "1"));

        EventECRuleStmtInfoData stmt = new EventECRuleStmtInfoData();
        stmt.setColumnValue(EventECRuleStmtInfoData.ARGS, "dstPort:%3E%3D:1024;msg:contains:Port%20scan;10.0.0.1");

        // "contains" becomes like '%...%'. The numeric port stays unquoted and the string values
        // are single-quoted.
        assertEquals("select * from EventSyslogData where dstPort >= 1024 and msg like '%Port scan%' and srcIP = '10.0.0.1'",
                rule.generateStatement(stmt.getArgValues()));
    }

    @Test
    public void generateStatementKeepsAQuoteOfAStringValueInsideItsLiteral() {
        EventECRuleInfoData rule = new EventECRuleInfoData();
        rule.setColumnValue(EventECRuleInfoData.STATEMENT, "select * from EventSyslogData(usr $usr$)");
        rule.setColumnValue(EventECRuleInfoData.ARGSORDER, "usr");
        rule.setArg(arg("usr", "1"));

        // %27 decodes to a quote, which is escaped with a backslash inside the literal. With no
        // field given, "equals:..." yields just "= '...'" after the template's own "usr".
        assertEquals("select * from EventSyslogData(usr = 'O\\'Brien')",
                rule.generateStatement(new String[] { "equals:O%27Brien" }));
    }

    @Test
    public void aCopiedRuleKeepsItsArgumentValuesWhenTheOriginalIsCleared() {
        EventECRuleInfoData rule = new EventECRuleInfoData();
        rule.setColumnValue(EventECRuleInfoData.ARGSORDER, "attacktype");
        EventECRuleArgInfoData attackType = arg("attacktype", "1");
        EventECRuleArgValInfoData attack = new EventECRuleArgValInfoData();
        attack.setColumnValue(EventECRuleArgValInfoData.IDX, "1");
        attack.setColumnValue(EventECRuleArgValInfoData.VALS, "Attack");
        attackType.setArgVal(attack);
        rule.setArg(attackType);

        // Clearing the original must not reach into the copy's argument or its argument value.
        EventECRuleInfoData copy = (EventECRuleInfoData) rule.clone();
        rule.clear();

        assertEquals("Attack", copy.getArg("attacktype").getArgVal("1").getColumnValue(EventECRuleArgValInfoData.VALS));
    }
}
