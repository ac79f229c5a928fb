package com.dalvivik.event.model;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Singleton class to hold the list of Schedule Information.
 */
public class ScheduleInfoList extends Vector<SchedulingInfoDataInf> {

	static final long serialVersionUID = 0L;
	
	// Singleton instance implementation
	private static ScheduleInfoList m_objScheduleList = null;
		
	private Hashtable<String, Integer> m_htScheduleIDIndexCache = null;	// key - scheduleID-domainID, value - index in the list
	
	/**
	 * Default constructor
	 */
	private ScheduleInfoList() {
		super();
	}
	
	/**
	 * Created lazily; the class lock keeps two threads from creating separate instances.
	 */
	public static synchronized ScheduleInfoList getReference() {
		if (m_objScheduleList == null) {
			m_objScheduleList = new ScheduleInfoList();
		}
		return m_objScheduleList;
	}

	/**
	 * Method to add new schedule meta-data information to the collection.
	 * @param objSchedule - SchedulingInfoDataInf object containing schedule meta-data
	 */
	public void addSchedule(SchedulingInfoDataInf objSchedule) {
		if (objSchedule != null) {
			addElement(objSchedule);
		}
	}
	
	/**
	 * Method to return index of the meta data object belonging to this schedule
	 * @param strScheduleID - Schedule ID to lookup
	 * @param strDomainID - The domain ID of the schedule
	 * @return int - index of the schedule object or -1 for no match
	 */
	public int getScheduleIndex(String strScheduleID, String strDomainID) {
		int iRet = -1;
		
		if (strScheduleID != null) {
			// check cache
			Integer objValue = null;
			if (m_htScheduleIDIndexCache == null) {
				m_htScheduleIDIndexCache = new Hashtable<String, Integer>();
			}
			// Key is "scheduleID-domainID"; a null domain gives a key ending in "-null".
			objValue = m_htScheduleIDIndexCache.get(strScheduleID + "-" + strDomainID);
			
			if (objValue != null) {
				iRet = objValue.intValue();
			}
					
			// A cached index is only a position in this list. It stays right only while elements
			// keep their positions, so resetCache must follow any removal or reordering.
			if (iRet == -1) {
				// not a cache hit, so search through the vector
				synchronized(this) {
					Iterator itSchedule = iterator();
					SchedulingInfoDataInf objSchedule = null;
					int iScheduleIndex = 0;
					while (itSchedule.hasNext()) {
						objSchedule = (SchedulingInfoDataInf) itSchedule.next();
						// Both the ID and the domain must match.
						if (objSchedule.getID().equals(strScheduleID) && objSchedule.getDomainID().equals(strDomainID)) {
							iRet = iScheduleIndex;
							
							// cache it!
							m_htScheduleIDIndexCache.put(strScheduleID + "-" + strDomainID, new Integer(iRet));
							break;
						}
						iScheduleIndex++;
					}
				}
			}
		}
		
		return iRet;
	}	
	
	/**
	 * Method to return the meta data object belonging to this schedule
	 * @param strScheduleID - Schedule ID to lookup
	 * @param strDomainID - The domain ID of the schedule
	 * @return SchedulingInfoDataInf - Schedule object or null for no match
	 */
	public SchedulingInfoDataInf getSchedule(String strScheduleID, String strDomainID) {
		SchedulingInfoDataInf objRet = null;
		synchronized(this) {
			// The lookup and the element fetch run under one lock, so the index cannot move
			// between them while other locked code here runs.
			int iSchedule = getScheduleIndex(strScheduleID, strDomainID);
			if (iSchedule != -1) {
				objRet = elementAt(iSchedule);
			}
		}
		return objRet;
	}	
	
	/**
	 * Clears all contained elements, resets the cache and empties the list.
	 */
	public void clear() {
		synchronized(this) {
			// clear all the list elements
			Iterator itSched = iterator();
			SchedulingInfoDataInf objSchedule = null;
			while (itSched.hasNext()) {
				objSchedule = (SchedulingInfoDataInf)itSched.next();
				// Each element is cleared, so other holders of the same objects see them emptied.
				objSchedule.clear();
			}
		}
		
		// The cache is reset before the elements are removed, so no stale index survives.
		resetCache();
		
		removeAllElements();
	}
	
	public void resetCache() {
		if (m_htScheduleIDIndexCache != null) {
			m_htScheduleIDIndexCache.clear();
		}
		m_htScheduleIDIndexCache = null;
	}
	
	public String print() {
		return printAll();
	}	
	
	public String printAll() {
		StringBuffer buf = new StringBuffer("ScheduleInfoList object: size " + size());
		synchronized(this) {
			SchedulingInfoDataInf objSchedule = null;
			Iterator itSchedule = iterator();
			while (itSchedule.hasNext()) {
				objSchedule = (SchedulingInfoDataInf) itSchedule.next();
				buf.append("\n" + objSchedule.printAll());
			}
		}
		return buf.toString();
	}

	
}
