package com.dalvivik.event.model;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * One instance per class loader, reached through getReference(). It holds sender, admin, email
 * format and user data.
 */
public class EventMgmtSettings {

    static final long serialVersionUID = 0L;

	// singleton
	private static EventMgmtSettings m_objEventSettings = null;

	// current settings
	private String m_strGMSSerial      = null;
	private String m_strSenderEmailAddr = null;
	private String m_strAdminEmailAddr  = null;
	/**
	 * -1 means unspecified. clear() restores the same value.
	 */
	private int    m_nEmailFormat       = -1; // unspecified

	private Hashtable<String, String[]> m_htUsersInfo = new Hashtable<String, String[]>();

	/**
	 * singleton class: private constructor
	 *
	 */
	private EventMgmtSettings() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized EventMgmtSettings getReference() {

		if (m_objEventSettings == null) {
			m_objEventSettings = new EventMgmtSettings();
		}

		return m_objEventSettings;
	}

	public String getGMSSerial() {
		return m_strGMSSerial;
	}

	public void setGMSSerial(String strGMSSerial) {
		this.m_strGMSSerial = strGMSSerial;
	}

    public String getSenderEmail()
    {
	    return m_strSenderEmailAddr;
    }

    public void setSenderEmail(String senderEmail)
    {
		this.m_strSenderEmailAddr = senderEmail;
    }

    public String getAdminEmail()
    {
	    return m_strAdminEmailAddr;
    }

    public void setAdminEmail(String adminEmail)
    {
		this.m_strAdminEmailAddr = adminEmail;
    }

	public int getEmailFormat() {
		return m_nEmailFormat;
	}

	public void setEmailFormat(int intEmailFormat) {
		this.m_nEmailFormat = intEmailFormat;
	}

	/**
	 * Returns the live table, not a copy. Its contents change whenever setUsersInfo runs.
	 */
	public Hashtable<String, String[]> getUsersInfo() {
		return m_htUsersInfo;
	}

	/**
	 * Get the specified user's info from the hashtable, keyed by user name and instance ID
	 * joined with a delimiter.
	 *
	 */
	public String[] getUserInfo(String userName, String instanceID) {

		// The key is built the same way setUsersInfo builds it, from elements 0 and 7. A null
		// argument becomes the text "null" in the key.
		return m_htUsersInfo.get(userName + "-" + instanceID);
	}

	/**
	 * Set the currently available users into an hashtable.
	 *
	 * Each vector element will contain an array of all the user's information.
	 */
	public void setUsersInfo(Vector<String []> vecUsers) {

		// Hashtable methods lock on the table itself, so a get() from another thread waits until
		// the clear and refill are finished.
		synchronized (m_htUsersInfo) {
			m_htUsersInfo.clear();
			for (Iterator<String []> it = vecUsers.iterator(); it.hasNext(); ) {
				String []userInfo = it.next();
				//always better to check if the array has enough number of elements
				if ((userInfo != null) && (userInfo.length > 7)) {
					// using linear-flattened form of a 2-tuple using a delimiter in btw.
					// "UserName-InstanceId"
					m_htUsersInfo.put(userInfo[0] + "-" + userInfo[7], userInfo);
				}
			}
		}
	}

	/**
	 * Clear the data
	 */
	public void clear() {

		m_strGMSSerial      = null;
		m_strSenderEmailAddr = null;
		m_strAdminEmailAddr  = null;
		m_nEmailFormat       = -1; // unspecified

		m_htUsersInfo.clear();
	}

}
