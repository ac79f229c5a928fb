/*
 * A single shared list of alert nodes, found by node ID or by serial. Two caches map a key to its
 * list position to speed up lookups. Lookups fill the caches as they go, and removeAlertNode and
 * clear empty them because removing an element shifts later positions. Removal, lookups through
 * getAlertNode and getAlertNodeForSerial, and clear all hold the list's own lock. addAlertNode
 * relies on Vector's own synchronized addElement.
 */
package com.dalvivik.event.model;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AlertNodeInfoList extends Vector<AlertNodeInfoData>
{

	static final long serialVersionUID = 0;
	private static AlertNodeInfoList m_objAlertNodeList = null;
	/**
	 * Key-to-index caches, created on first lookup and set back to null by clear; an index stays
	 * valid only until an element before it is removed.
	 */
	private Hashtable<String, Integer> m_htNodeIDIndexCache = null, m_htNodeSerialIndexCache = null;

	private AlertNodeInfoList()
	{
	}

	/**
	 * Created on first call under the class lock, so concurrent first callers get the same
	 * instance.
	 */
	public static synchronized AlertNodeInfoList getReference()
	{
		if (m_objAlertNodeList == null)
		{
			m_objAlertNodeList = new AlertNodeInfoList();
		}

		return m_objAlertNodeList;
	}

	public void addAlertNode(AlertNodeInfoData alertnode)
	{
		if (alertnode != null)
			addElement(alertnode);
	}

	public void removeAlertNode(String nodeid)
	{
		synchronized (this)
		{
			int nIndx = getAlertNodeIndex(AlertNodeInfoData.NODEID, nodeid);
			if (nIndx != -1 && nIndx < size())
				removeElementAt(nIndx);

			// We just removed an item, so clear cache
			if (m_htNodeIDIndexCache != null)
			{
				m_htNodeIDIndexCache.clear();
			}
			if (m_htNodeSerialIndexCache != null)
			{
				m_htNodeSerialIndexCache.clear();
			}
		}
	}

	/**
	 * Only NODEID and SERIAL are searched; any other column, or a null key, returns -1.
	 */
	public int getAlertNodeIndex(int nColumn, String objKey)
	{
		int nAlertNodeIndex = -1;

		if (objKey != null)
		{
			// Initialize cache if it not already
			if (m_htNodeIDIndexCache == null)
			{
				m_htNodeIDIndexCache = new Hashtable<String, Integer>();
			}
			if (m_htNodeSerialIndexCache == null)
			{
				m_htNodeSerialIndexCache = new Hashtable<String, Integer>();
			}

			// Retrieve from cache if present
			Integer objAlertNodeIndex = null;
			if (nColumn == AlertNodeInfoData.NODEID)
			{
				objAlertNodeIndex = m_htNodeIDIndexCache.get(objKey);
			}
			else if (nColumn == AlertNodeInfoData.SERIAL)
			{
				objAlertNodeIndex = m_htNodeSerialIndexCache.get(objKey);
			}
			if (objAlertNodeIndex != null)
			{
				nAlertNodeIndex = objAlertNodeIndex.intValue();
			}

			// If the node is not in the cache
			if (nAlertNodeIndex == -1)
			{
				// Find index by searching the list
				int nCnt = 0;
				boolean bFound = false;
				Iterator<AlertNodeInfoData> itAlertNodes = iterator();

				AlertNodeInfoData alertnode_i = null;
				while (itAlertNodes.hasNext() && bFound == false)
				{
					bFound = false;
					alertnode_i = itAlertNodes.next();

					if (nColumn == AlertNodeInfoData.NODEID)
					{
						bFound = alertnode_i.getColumnValue(AlertNodeInfoData.NODEID).equals(objKey);
					}
					else if (nColumn == AlertNodeInfoData.SERIAL)
					{
						bFound = alertnode_i.getColumnValue(AlertNodeInfoData.SERIAL).equals(objKey);
					}

					if (bFound)
					{
						nAlertNodeIndex = nCnt;

						// Let's add it to our cache for next time
						if (nColumn == AlertNodeInfoData.NODEID)
						{
							m_htNodeIDIndexCache.put(objKey, new Integer(nAlertNodeIndex));
						}
						else if (nColumn == AlertNodeInfoData.SERIAL)
						{
							m_htNodeSerialIndexCache.put(objKey, new Integer(nAlertNodeIndex));
						}

						break;
					}
					else
					{
						nCnt++;
					}
				}
			}
		}

		return nAlertNodeIndex;
	}

	public AlertNodeInfoData getAlertNode(String nodeid)
	{
		AlertNodeInfoData objAlertNode = null;

		synchronized (this)
		{
			int nIndx = getAlertNodeIndex(AlertNodeInfoData.NODEID, nodeid);
			// Index -1 means not found, and the size check keeps elementAt from throwing.
			if (nIndx != -1 && nIndx < size())
				objAlertNode = elementAt(nIndx);
		}

		return objAlertNode;
	}

	public AlertNodeInfoData getAlertNodeForSerial(String serial)
	{
		AlertNodeInfoData objAlertNode = null;

		synchronized (this)
		{
			int nIndx = getAlertNodeIndex(AlertNodeInfoData.SERIAL, serial);
			if (nIndx != -1 && nIndx < size())
				objAlertNode = elementAt(nIndx);
		}

		return objAlertNode;
	}

	public void clear()
	{
		synchronized (this)
		{
			for (AlertNodeInfoData data_i : this)
			{
				data_i.clear();
			}

			if (m_htNodeIDIndexCache != null)
			{
				m_htNodeIDIndexCache.clear();
			}
			// Set to null so the next lookup builds fresh tables.
			m_htNodeIDIndexCache = null;
			if (m_htNodeSerialIndexCache != null)
			{
				m_htNodeSerialIndexCache.clear();
			}
			m_htNodeSerialIndexCache = null;

			removeAllElements();
		}
	}

	public String print()
	{
		return printAll();
	}

	public String printAll()
	{
		StringBuffer sbToPrint = new StringBuffer("AlertNodeInfoList object: size " + size());

		for (AlertNodeInfoData data_i : this)
		{
			sbToPrint.append("\n" + data_i.printAll());
		}

		return sbToPrint.toString();
	}
}
