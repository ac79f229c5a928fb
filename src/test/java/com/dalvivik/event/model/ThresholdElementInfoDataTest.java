/*
 * Checks ThresholdElementInfoData.isSatisfied for a numeric operator, a text operator and the "is"
 * state operator. In every case the element's VALUE is compared with the second argument.
 */
package com.dalvivik.event.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThresholdElementInfoDataTest {

    private static ThresholdElementInfoData element(String operator, String value) {
        ThresholdElementInfoData element = new ThresholdElementInfoData();
        element.setColumnValue(ThresholdElementInfoData.OPERATOR, operator);
        element.setColumnValue(ThresholdElementInfoData.VALUE, value);
        return element;
    }

    @Test
    public void numericOperatorComparesTheInstanceValueAsANumber() {
        ThresholdElementInfoData element = element(">=", "80");
        // The first argument does not decide the result. ("0", "80") and (null, "95") meet >= 80,
        // while ("99", "79") does not, so only the second argument is compared with 80.
        assertTrue(element.isSatisfied("0", "80"));
        assertTrue(element.isSatisfied(null, "95"));
        assertFalse(element.isSatisfied("99", "79"));
        // A value that is not a number is not satisfied rather than raising an error.
        assertFalse(element.isSatisfied("99", "n/a"));
    }

    @Test
    public void stringOperatorComparesTheInstanceValueAsText() {
        ThresholdElementInfoData element = element("not contains", "WAN");
        assertTrue(element.isSatisfied("", "X0 LAN down"));
        assertFalse(element.isSatisfied("", "X1 WAN down"));
    }

    @Test
    public void isOperatorComparesStates() {
        ThresholdElementInfoData up = element("is", "UP");
        // "is UP" accepts "1" and "true" and rejects "0"; "is DOWN" accepts "0" and rejects "1".
        assertTrue(up.isSatisfied("", "1"));
        assertTrue(up.isSatisfied("", "true"));
        assertFalse(up.isSatisfied("", "0"));
        ThresholdElementInfoData down = element("is", "DOWN");
        assertTrue(down.isSatisfied("", "0"));
        assertFalse(down.isSatisfied("", "1"));
    }
}
