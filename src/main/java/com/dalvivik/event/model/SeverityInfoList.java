package com.dalvivik.event.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Singleton class to hold the list of Severity Information.
 *  <p>
 *  This collection is a one stop resource for all severities like - Warning, Alert, Information, etc.  
 *  This object internally holds all such 'SeverityInfoData' objects. 
 */
public class SeverityInfoList extends Vector<SeverityInfoData> {
	
	static final long serialVersionUID = 0L;
	
	// Singleton instance implementation
	private static SeverityInfoList m_objSeverityList = null;
	
	private Hashtable<String, String> m_htHighestSeverityID = null;
	private Hashtable<String, Integer> m_htSeverityIndexCache = null;	// key - severityID-domainID, value - sequence number
	
	/**
	 * Constructor
	 */
	private SeverityInfoList() {
		super();
	}
	
	public static synchronized SeverityInfoList getReference() {
		if (m_objSeverityList == null) {
			m_objSeverityList = new SeverityInfoList();
		}
		return m_objSeverityList;
	}	
	
	/**
	 * Method to add new severity meta-data information to the collection.
	 * @param objSeverity - SeverityInfoData object containing severity meta-data
	 */
	public void addSeverity(SeverityInfoData objSeverity) {
		if (objSeverity != null) {
			addElement(objSeverity);
		}
	}
	
	/**
	 * Method to return the meta data object belonging to this severity
	 * @param strSeverityID - Severity ID to lookup
	 * @param strDomainID - The domain ID of the severity
	 * @return SeverityInfoData object which represents severity, or null for no match
	 */
	public SeverityInfoData getSeverity(String strSeverityID, String strDomainID) {
		SeverityInfoData objRet = null;
		synchronized(this) {
			Iterator itSeverity = iterator();
			SeverityInfoData objSeverity = null;
			while (itSeverity.hasNext()) {
				objSeverity = (SeverityInfoData) itSeverity.next();
				// A plain linear search; unlike the highest-ID lookup it builds no cache.
				if (objSeverity.getColumnValue(SeverityInfoData.SEVERITYID).equals(strSeverityID) && objSeverity.getColumnValue(SeverityInfoData.DOMAINID).equals(strDomainID)) {
					objRet = objSeverity;
					break;
				}
			}		
		}
		return objRet;
	}
	
	/**
	 * returns whether the specified severity ID is the one with the highest sequence number
	 * in the specified domain
	 * @param strSeverityID - severity ID to check
	 * @param strDomainID - domain ID of the severity
	 * @return boolean true if this does have the highest sequence number else false.
	 */	
	public boolean isHighestSeverityID(String strSeverityID, String strDomainID) {
		boolean bRet = false;
		
		String strHighestID = getHighestSeverityID(strDomainID);
		// getHighestSeverityID returns a composite key, so the ID is compared in the same
		// "severityID-domainID" form.
		bRet = strHighestID != null && strHighestID.equals(strSeverityID + "-" + strDomainID);
		
		return bRet;
	}
	
	/**
	 * returns the severity cache key (severityID-domainID) with the highest sequence number 
	 * for the specified domain
	 * @return String - cache key of highest sequence number, or null if none found
	 */	
	public synchronized String getHighestSeverityID(String strDomainID) {
		// A result is cached per domain until resetCache. Severities added later are not
		// considered until then.
		String strHighestSeverityID = m_htHighestSeverityID != null ? (String) m_htHighestSeverityID.get(strDomainID) : null;
		if (strHighestSeverityID == null) {
			// This call rebuilds the index cache from the whole list each time.
			Hashtable htSeverityCache = getSeverityIndexCache();
			if (htSeverityCache != null && htSeverityCache.size() > 0) {
				String strHighestID = null;
				String strSeverityID = null;
				int nSeverity = -1;
				int nHighestSeverity = -1;
				
				Enumeration en = htSeverityCache.keys();
				Integer objValue = null;
				while (en.hasMoreElements()) {
					strSeverityID = (String) en.nextElement();
					
					// severityID - domainID
					if (!strSeverityID.endsWith("-" + strDomainID)) continue;
					
					objValue = (Integer) htSeverityCache.get(strSeverityID);
					nSeverity = objValue != null ? objValue.intValue() : -1;
					
					// Strictly greater, so one of several equal sequence numbers wins. Hashtable
					// key order is unspecified, so which one wins is not fixed.
					if (nSeverity > nHighestSeverity) {
						nHighestSeverity = nSeverity;
						strHighestID = strSeverityID;
					}
				}
				strHighestSeverityID = strHighestID;
				
				// cache it!
				if (m_htHighestSeverityID == null) {
					m_htHighestSeverityID = new Hashtable<String, String>();
				}
				
				// A null result is not cached, so a domain with no severities is searched again on
				// each call.
				if (strHighestSeverityID != null) {
					m_htHighestSeverityID.put(strDomainID, strHighestSeverityID);
				}
			}
		}
		return strHighestSeverityID;
	}

	/**
	 * Method to rebuild the severity index cache.  The rebuild is done while synchronized on this list.
	 * @return - Map of the severity cache.   key - severityID-domainID; value - sequence number
	 */
	public synchronized Hashtable<String, Integer> getSeverityIndexCache() {
		// instantiate cache
		if (m_htSeverityIndexCache == null) {
			m_htSeverityIndexCache = new Hashtable<String, Integer>();
		}
		
		synchronized(this) {
			String strDomainID = "";
			String strSeverityID = "";
			int nSequence = 0;
			Iterator itSeverity = iterator();
			
			SeverityInfoData objSeverity = null;
			while (itSeverity.hasNext()) {
				objSeverity = (SeverityInfoData) itSeverity.next();
				strSeverityID = objSeverity.getColumnValue(SeverityInfoData.SEVERITYID);
				strDomainID = objSeverity.getColumnValue(SeverityInfoData.DOMAINID);
				
				try {
					// A missing or non-numeric sequence number counts as 0; parseInt throws
					// NumberFormatException on null as well.
					nSequence = Integer.parseInt(objSeverity.getColumnValue(SeverityInfoData.SEQUENCENO));
				}
				catch (NumberFormatException numEx) {
					nSequence = 0;
				}
				
				if (strSeverityID != null && strDomainID != null) {
					// cache it - since we are doing this anyways
					m_htSeverityIndexCache.put(strSeverityID + "-" + strDomainID, new Integer(nSequence));
				}
			}
		}
		
		return m_htSeverityIndexCache;
	}
	
	/**
	 * Resets the caches, clears all contained elements and empties the list.
	 */
	public void clear() {
		// Caches go first, so no cached key can refer to elements about to be cleared.
		resetCache();
		
		synchronized(this) {
			Iterator itSeverity = iterator();
			SeverityInfoData objSeverity = null;
			while (itSeverity.hasNext()) {
				objSeverity = (SeverityInfoData) itSeverity.next();
				objSeverity.clear();
			}
			removeAllElements();
		}
		
	}
	
	/**
	 * Both caches are dropped; the next lookups rebuild them from the current list.
	 */
	public void resetCache() {
		if (m_htSeverityIndexCache != null) {
			m_htSeverityIndexCache.clear();
		}
	
		m_htSeverityIndexCache = null;
		
		if (m_htHighestSeverityID != null) {
			m_htHighestSeverityID.clear();
		}
		 
		m_htHighestSeverityID = null;
		
	}
	
	public String print() {
		return printAll();
	}	
	
	public String printAll() {
		StringBuffer buf = new StringBuffer("SeverityInfoList object: size " + size());
		synchronized(this) {
			SeverityInfoData objSeverity = null;
			Iterator itSeverity = iterator();
			while (itSeverity.hasNext()) {
				objSeverity = (SeverityInfoData) itSeverity.next();
				buf.append("\n" + objSeverity.printAll());
			}
		}
		return buf.toString();
	}



}
