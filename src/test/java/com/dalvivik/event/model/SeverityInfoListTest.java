/*
 * Checks that SeverityInfoList.isHighestSeverityID picks the severity with the highest sequence
 * number among those of the given domain only. It also checks that a domain ID that merely starts
 * with another domain's ID is kept apart from it. The list is a shared instance from getReference.
 */
package com.dalvivik.event.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SeverityInfoListTest {

    private static SeverityInfoData severity(String id, String sequenceNo, String domainID) {
        SeverityInfoData severity = new SeverityInfoData();
        severity.setColumnValue(SeverityInfoData.SEVERITYID, id);
        severity.setColumnValue(SeverityInfoData.SEQUENCENO, sequenceNo);
        severity.setColumnValue(SeverityInfoData.DOMAINID, domainID);
        return severity;
    }

    /**
     * The singleton outlives each test, so clearing it keeps one test's severities out of the
     * next.
     */
    @After
    public void clearList() {
        SeverityInfoList.getReference().clear();
    }

    @Test
    public void highestSeverityIsTheOneWithTheHighestSequenceNumberInItsDomain() {
        SeverityInfoList list = SeverityInfoList.getReference();
        // The severities are added out of sequence order, so the answer cannot come from the order
        // in which they were added.
        list.addSeverity(severity("SEV0000000000000000000000001", "1", "DMN0000000000000000000000001"));
        list.addSeverity(severity("SEV0000000000000000000000003", "3", "DMN0000000000000000000000001"));
        list.addSeverity(severity("SEV0000000000000000000000002", "2", "DMN0000000000000000000000001"));
        list.addSeverity(severity("SEV0000000000000000000000009", "9", "DMN0000000000000000000000002"));

        assertTrue(list.isHighestSeverityID("SEV0000000000000000000000003", "DMN0000000000000000000000001"));
        assertFalse(list.isHighestSeverityID("SEV0000000000000000000000002", "DMN0000000000000000000000001"));
        // Sequence 9 is the highest overall, but it belongs to the second domain, so it is not the
        // highest for the first.
        assertFalse(list.isHighestSeverityID("SEV0000000000000000000000009", "DMN0000000000000000000000001"));
        assertTrue(list.isHighestSeverityID("SEV0000000000000000000000009", "DMN0000000000000000000000002"));
    }

    @Test
    public void aDomainWhoseIDStartsWithAnotherDomainsIDIsNotCountedWithIt() {
        SeverityInfoList list = SeverityInfoList.getReference();
        // "DMN1" is a prefix of "DMN12"; the latter's sequence 3 must not outrank sequence 1 in
        // DMN1.
        list.addSeverity(severity("SEV0000000000000000000000001", "1", "DMN1"));
        list.addSeverity(severity("SEV0000000000000000000000003", "3", "DMN12"));

        assertTrue(list.isHighestSeverityID("SEV0000000000000000000000001", "DMN1"));
    }
}
