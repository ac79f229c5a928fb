/*
 * Raises summarizer alerts from per-summarizer numbers. process() routes one alert type id to a
 * one-day capacity check and another to a queue backlog check, and answers true for any other
 * type. Each handler walks the alert's contents, and for each content with a threshold it visits
 * the summarizers in name order. It compares each value with the matching slot of the content's
 * comma-separated last fetched value and collects a message line for each enabled element the
 * value satisfies. The last element hit becomes one notification per content, and the joined new
 * values replace the stored ones.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertTypeInfoData;
import com.dalvivik.event.model.AlertTypeInfoList;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.event.model.ThresholdInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.viewpoint.util.PerformanceStatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/** 
 * A subclass of EMATStaticAlertTypes that processes summarizer capacity and backlog alerts.
 */
public class EMATSummarizerCapacity extends EMATStaticAlertTypes
{    
    /**
     * Main Constructor. Calls init().
     */
    public EMATSummarizerCapacity() 
    {
        // Any exception from init() is printed and swallowed, so construction does not fail on it.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the instance; currently empty.
     */
    private void init()
    {
    }

    /**
     * Process an event.
     * @param event the alert that we need to process.
     * @return a vector holding true if the values changed, false otherwise.
     * @throws Exception if we cannot process. (hard fail).
     */
    @Override
    public Vector<Object> process(EventInfoData event) throws Exception {

        AlertInfoData alert = (AlertInfoData) event;
        String typeId = AlertTypeInfoList.getReference().getAlertType(alert.getColumnValue(AlertInfoData.ALERTTYPEID)).getColumnValue(AlertTypeInfoData.ALERTTYPEID);
        
        Vector<Object> ret = null;
        
        if(typeId.equals("ATT0000000000000000000001006")) {
            ret = processSummarizerCapacityAlert(alert);
        } else if(typeId.equals("ATT0000000000000000000001007")) {
            ret = processSummarizerBackedUpEvent(alert);
        } else {//default
            // Unrecognized types report true without touching the contents.
            ret = new Vector<Object>();
            ret.addElement(new Boolean(true));
        }

        return ret;
    }

    private Vector<Object> processSummarizerBackedUpEvent(AlertInfoData alert) throws Exception {

        Vector<Object> ret = new Vector<Object>();
        Boolean result = new Boolean(false);

        try {

            DataBaseConnectionPool db = DataBaseConnectionPool.getReference();
            // Queue counts per summarizer. The values are cast to Integer below, so a different
            // value type throws ClassCastException out of this method.
            HashMap capacityMap = PerformanceStatUtils.getSummarizerBacklog(db);
            ThresholdInfoList thresholds = ThresholdInfoList.getReference();

            if (!thresholds.isEmpty()) {
                NotificationInfoData notification = null;
                // Holds the last enabled element hit across all summarizers of the current
                // content; it is reset for each content.
                ThresholdElementInfoData lastHitElement = null;
                AlertContentInfoData content = null;

                Iterator i = alert.getContents().iterator();

                while (i.hasNext()) {

                    content = (AlertContentInfoData) i.next();
                    ThresholdInfoData threshold = thresholds.getThreshold(content.getColumnValue(AlertContentInfoData.THRESHOLDID), alert.getColumnValue(AlertInfoData.DOMAINID));

                    String newVal = null;
                    String oldVal = null;                    
                    lastHitElement = null;

                    if(threshold != null) {

                        // Copying into a TreeMap sorts the summarizer names. The slot index n
                        // therefore lines up with the stored values only while the set of names
                        // stays the same.
                        Iterator it = new TreeMap(capacityMap).keySet().iterator();   
                        boolean notify = false;

                        StringBuffer sb = new StringBuffer();
                        String lastSeverity = content.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY);

                        // the last fetched value holds each summarizer's value, comma-separated in the order of their names
                        String lastValues = content.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
                        // A limit of -1 keeps trailing empty slots: "3," splits into ["3", ""], so
                        // an empty last slot still lines up with its summarizer.
                        String[] oldVals = (lastValues == null) ? new String[0] : lastValues.split(",", -1);
                        StringBuffer newVals = new StringBuffer();
                        int n = 0;

                        while (it != null && it.hasNext()) {

                            String key = (String)it.next();
                            newVal = String.valueOf(((Integer)capacityMap.get(key)).intValue());

                            // A slot past the end, as with a new summarizer or no stored value at
                            // all, is compared as "0"; an existing empty slot stays "".
                            oldVal = (n < oldVals.length) ? oldVals[n] : null;
                            
                            oldVal = (oldVal == null) ? "0" : oldVal;

                            // If the old value and new value are the 
                            // same(steady state), update only if lastseverity
                            // differs. 
                            
                            if (oldVal.equals(newVal) && (lastSeverity == null || lastSeverity.length() == 0)) {
                                // No thresholds are breached yet and no notification sent
                                Iterator iter = threshold.getElements().iterator();                                            

                                while (iter.hasNext()) {
                                    ThresholdElementInfoData element = (ThresholdElementInfoData)iter.next();

                                    // isSatisfied() gets an empty old value, so each element is
                                    // judged on the new value alone.
                                    if (!element.isDisabled() && element.isSatisfied("", newVal)) {
                                        sb.append("Summarizer at ").append(key).append(" has ").append(newVal).append(" files in queue.\n");
                                        notify = true;
                                        lastHitElement = element;
                                    }
                                }
                                // In a quiet steady state only a hit counts as a change; an
                                // unchanged value below every threshold records nothing.
                                if (notify) {
                                    notifyChange();
                                }
                            } else if (oldVal.equals(newVal) && lastSeverity != null && lastSeverity.length() > 0) {
                                
                                // One or more thresholds are breached in previous steady state
                                boolean isBreached = false;

                                Iterator iter = threshold.getElements().iterator();                                            

                                while (iter.hasNext()) {
                                    ThresholdElementInfoData element = (ThresholdElementInfoData)iter.next();

                                    if (!element.isDisabled() && element.isSatisfied("", newVal)) {
                                        isBreached = true;
                                        sb.append("Summarizer at ").append(key).append(" has ").append(newVal).append(" files in queue.\n");
                                        lastHitElement = element;
                                    }
                                }

                                if (lastHitElement != null) {                                    
                                    // With a severity already reported, an unchanged value is
                                    // forced out only when the last element hit now carries a
                                    // different severity. A repeat at the same severity still
                                    // attaches a notification, but without force.
                                    if (!lastSeverity.equals(lastHitElement.getColumnValue(ThresholdElementInfoData.SEVERITYID))) {
                                        notify = true;
                                        notifyChange();
                                    }
                                } 

                                // recovered only when none of the summarizers is over a threshold any more
                                if (!isBreached && lastHitElement == null && !it.hasNext()) {
                                    // An empty slot marks recovery in the stored value. Because ""
                                    // never equals a number, this summarizer takes the changed
                                    // branch on the next run.
                                    newVal = "";
                                    notifyChange();
                                }                    

                            } else {
                                Iterator iter = threshold.getElements().iterator();                                            

                                while (iter.hasNext()) {
                                    ThresholdElementInfoData element = (ThresholdElementInfoData)iter.next();

                                    if (!element.isDisabled() && element.isSatisfied("", newVal)) {
                                        sb.append("Summarizer at ").append(key).append(" has ").append(newVal).append(" files in queue.\n");
                                        notify = true;
                                        lastHitElement = element;

                                    }
                                }
                                
                                // Any value that differs from its slot counts as a change, whether
                                // or not it hits a threshold.
                                notifyChange();
                            }
                            // Joins the values without a leading comma: 3 then 7 gives "3,7".
                            newVals.append((n++ == 0) ? "" : ",").append(newVal);
                        }
                        // The joined string is what gets stored. A content without a threshold
                        // never reaches this line, so newVal stays null and null is stored.
                        newVal = newVals.toString();
                        // One or more of the thresholds have hit something

                        if (lastHitElement != null) {

                            // One notification per content. Operator, value and severity come from
                            // the last element hit, and the description appends every collected
                            // line, so two summarizers over a threshold add two lines.
                            notification = new NotificationInfoData();
                            notification.setColumnValue(NotificationInfoData.OPERATOR, lastHitElement.getColumnValue(ThresholdElementInfoData.OPERATOR));
                            notification.setColumnValue(NotificationInfoData.VALUE, lastHitElement.getColumnValue(ThresholdElementInfoData.VALUE));
                            notification.setColumnValue(NotificationInfoData.DESCRIPTION,  lastHitElement.getColumnValue(ThresholdElementInfoData.DESCRIPTION) + "\n" + sb.toString());
                            notification.setColumnValue(NotificationInfoData.SEVERITYID, lastHitElement.getColumnValue(ThresholdElementInfoData.SEVERITYID));
                            // notify is false only when every hit came from a steady state at the
                            // severity already reported.
                            notification.setForceNotify(notify);
                            content.addNotification(notification);
                        }
                    }

                    // Stored for every content, so the next run compares against these slots.
                    content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, newVal);
                }

                // The Boolean in the vector mirrors hasChanged() after all contents; it stays
                // false when the threshold list is empty.
                if (hasChanged()) {
                    result = new Boolean(true);						
                }
            }
        } catch (Exception e) {
            throw e;
        }

        ret.addElement(result);
        return ret;

    }

    /**
     * Follows the same flow as the backlog handler, but on one day's capacity figures read as Long
     * values, with message lines giving percent of capacity. The whole pass runs while holding the
     * threshold list's monitor.
     */
    private Vector<Object> processSummarizerCapacityAlert(AlertInfoData alert) throws Exception {

        Vector<Object> ret = new Vector<Object>();
        Boolean result = new Boolean(false);

        try {

            AlertContentInfoData content = null;
            DataBaseConnectionPool db = DataBaseConnectionPool.getReference();
            // Values are cast to Long below; another value type throws ClassCastException out of
            // this method.
            HashMap capacityMap = PerformanceStatUtils.getSummarizerCapacityForOneDay(db);
            
            ThresholdInfoList thresholds = ThresholdInfoList.getReference();
			
			if (!thresholds.isEmpty()) {

                // Holds the list's monitor for the whole content loop, so other code synchronizing
                // on the same list waits until every content is processed.
                synchronized (thresholds) {
                    NotificationInfoData notification = null;
                    ThresholdElementInfoData lastHitElement = null;

                    Iterator i = alert.getContents().iterator();

                    while (i.hasNext()) {

                        content = (AlertContentInfoData)i.next();
                        ThresholdInfoData threshold = thresholds.getThreshold(content.getColumnValue(AlertContentInfoData.THRESHOLDID), alert.getColumnValue(AlertInfoData.DOMAINID));
                        
                        String oldVal   = null;
                        String newVal   = null;
                        lastHitElement = null;

                        if(threshold != null) {

                            // Sorted names fix the slot order of the stored comma-separated
                            // values.
                            Iterator it = new TreeMap(capacityMap).keySet().iterator();    
                            boolean notify = false;

                            StringBuffer sb = new StringBuffer();
                            String lastSeverity = content.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY);

                            // the last fetched value holds each summarizer's value, comma-separated in the order of their names
                            String lastValues = content.getColumnValue(AlertContentInfoData.LASTFETCHEDVALUE);
                            // "80,95" gives ["80", "95"]; a trailing empty slot is kept rather
                            // than dropped.
                            String[] oldVals = (lastValues == null) ? new String[0] : lastValues.split(",", -1);
                            StringBuffer newVals = new StringBuffer();
                            int n = 0;

                            while (it != null && it.hasNext()) {

                                String key = (String)it.next();
                                newVal = String.valueOf(((Long)capacityMap.get(key)).longValue());

                                // Example: stored "80,95" with current values a=80 and b=97. Then
                                // a is steady, and b differs from 95 and takes the changed branch.
                                oldVal = (n < oldVals.length) ? oldVals[n] : null;
                                
                                oldVal = (oldVal == null) ? "0" : oldVal;

                                // If the old value and new value are the 
                                // same(steady state), update only if lastseverity
                                // differs. 
                            
                                if (oldVal.equals(newVal) && (lastSeverity == null || lastSeverity.length() == 0)) {

                                    // No thresholds are breached yet and no
                                    // notification sent.
                                    Iterator iter = threshold.getElements().iterator();                                            

                                    while (iter.hasNext()) {
                                        ThresholdElementInfoData element = (ThresholdElementInfoData)iter.next();

                                        // Only the new value is tested, since the old value passed
                                        // is empty.
                                        if (!element.isDisabled() && element.isSatisfied("", newVal)) {

                                            sb.append("Summarizer at ").append(key).append(" is currently running at ").append(newVal).append("% of its capacity").append("\n");
                                            notify = true;
                                            lastHitElement = element;
                                        }
                                    }
                                    // A steady value with nothing reported yet becomes a change
                                    // only if some element matches.
                                    if (notify) {
                                        notifyChange();
                                    }

                                } else if (oldVal.equals(newVal) && lastSeverity != null && lastSeverity.length() > 0) {

                                    // One or more thresholds are breached in 
                                    // previous steady state.
                                    boolean isBreached = false;

                                    Iterator iter = threshold.getElements().iterator();                                            

                                    while (iter.hasNext()) {
                                        ThresholdElementInfoData element = (ThresholdElementInfoData)iter.next();

                                        if (!element.isDisabled() && element.isSatisfied("", newVal)) {
                                            isBreached = true;
                                            sb.append("Summarizer at ").append(key).append(" is currently running at ").append(newVal).append("% of its capacity").append("\n");
                                            lastHitElement = element;
                                        }
                                    }

                                    // Forces a notification only when the severity of the last
                                    // element hit differs from the one last reported.
                                    if (lastHitElement != null) {
                                        
                                        if (!lastSeverity.equals(lastHitElement.getColumnValue(ThresholdElementInfoData.SEVERITYID))) {

                                            notify = true;
                                            notifyChange();
                                        }
                                    } 

                                    // recovered only when none of the summarizers is over a threshold any more
                                    if (!isBreached && lastHitElement == null && !it.hasNext()) {
                                        // Clearing the final slot records recovery; on the next
                                        // run "" will not equal that summarizer's number.
                                        newVal = "";
                                        notifyChange();
                                    }                    
                                } else {

                                    Iterator iter = threshold.getElements().iterator();                                            

                                    while (iter.hasNext()) {
                                        ThresholdElementInfoData element = (ThresholdElementInfoData)iter.next();

                                        if (!element.isDisabled() && element.isSatisfied("", newVal)) {

                                            sb.append("Summarizer at ").append(key).append(" is currently running at ").append(newVal).append("% of its capacity").append("\n");
                                            lastHitElement = element;
                                            notify = true;
                                        }
                                    }
                                    
                                    // A differing value is always a change, even below every
                                    // threshold.
                                    notifyChange();
                                }
                                // Builds the same slot layout that is split above, e.g. 80 and 97
                                // give "80,97".
                                newVals.append((n++ == 0) ? "" : ",").append(newVal);
                            }
                            // The joined string replaces the single value as what will be stored.
                            newVal = newVals.toString();

                            // One or more of the thresholds have hit something
                            if (lastHitElement != null) {

                                // Built only when some summarizer hit an element. The severity is
                                // that of the last element hit in name order, not necessarily the
                                // highest.
                                notification = new NotificationInfoData();
                                notification.setColumnValue(NotificationInfoData.OPERATOR, 
                                                            lastHitElement.getColumnValue(ThresholdElementInfoData.OPERATOR));
                                notification.setColumnValue(NotificationInfoData.VALUE, 
                                                            lastHitElement.getColumnValue(ThresholdElementInfoData.VALUE));
                                notification.setColumnValue(NotificationInfoData.DESCRIPTION,  lastHitElement.getColumnValue(ThresholdElementInfoData.DESCRIPTION) 
                                                            + "\n" + sb.toString());
                                notification.setColumnValue(NotificationInfoData.SEVERITYID, 
                                                            lastHitElement.getColumnValue(ThresholdElementInfoData.SEVERITYID));
                                // Forced unless every hit was a steady repeat at the already
                                // reported severity.
                                notification.setForceNotify(notify);
                                content.addNotification(notification);
                            }
                        }

                        // A content without a threshold stores "" rather than null.
                        newVal = newVal == null ? "" : newVal;
                        content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, newVal);

					}

					// The vector's Boolean mirrors hasChanged() once every content is processed.
					if (hasChanged()) {
						result = new Boolean(true);						
					}
                }
        	}		
        } catch (Exception e) {
            throw e;
        }

        ret.addElement(result);
        return ret;


    }
}
