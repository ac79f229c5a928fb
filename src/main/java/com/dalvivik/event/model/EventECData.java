package com.dalvivik.event.model;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Event's execute clause data object.
 */
public class EventECData extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = -5404850590970303330L;

    public EventECData() {
        super();
    }

    public String getTagValue(String strTag) {
        return get(strTag);
    }

    public void setTagValue(String strTag, String strVal) {
        put(strTag, strVal);
    }

    /**
     * Replaces the contents with the given tag values.
     * @param ht - tag to value map
     */
    public void setValues(LinkedHashMap<String, String> ht) {
        // A null map leaves the contents unchanged; otherwise existing tags are removed first and
        // the new ones are added in the given map's iteration order.
        if (ht != null) {
            super.clear();
            String strTag = null, strVal = null;
            Iterator<String> it = ht.keySet().iterator();
            while (it.hasNext()) {
                strTag = it.next();
                strVal = ht.get(strTag);
                setTagValue(strTag, strVal);
            }
        }
    }

    /**
     * Clears the data structure.
     */
    public void clear() {
        super.clear();
    }

    /**
     * prints the contents entirly.
     * @return String - contents of the data structure
     */
    public String printAll() {
        // The header gives the entry count, followed by the map's own string form of every tag and
        // value.
        StringBuffer buf = new StringBuffer("Data Object " + getClass().getName() + " (size:" + size() + "):\n" + toString());
        return buf.toString();
    }
}
