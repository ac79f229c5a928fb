package com.dalvivik.event.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class EventMgmtUtilTest {

    /** Only an array of the same length and elements counts as contained, whatever the lengths of the others. */
    @Test
    public void containsArrayMatchesOnlyArraysOfTheSameLength() {
        Vector<String[]> list = new Vector<String[]>();
        list.addElement(new String[] {"www.example.com", "10.0.0.1"});

        assertTrue(EventMgmtUtil.containsArray(list, new String[] {"www.example.com", "10.0.0.1"}));
        // Arrays longer or shorter than the stored one give false even when they share its first
        // elements, so a prefix is not a match.
        assertFalse(EventMgmtUtil.containsArray(list, new String[] {"www.example.com", "10.0.0.1", "alice"}));
        assertFalse(EventMgmtUtil.containsArray(list, new String[] {"www.example.com"}));
    }
}
