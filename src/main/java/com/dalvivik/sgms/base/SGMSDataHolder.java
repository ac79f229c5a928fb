package com.dalvivik.sgms.base;

import java.util.Arrays;

/**
 * Base of the *InfoData models: a named set of columns, each value held as a string.
 * A column that was never set reads as "".
 */
public class SGMSDataHolder
{
	private String m_strName;
	private String[] m_astrColumnNames;
	private String[] m_astrValues;
	private SGMSDataHolder m_objParent = null;

	public SGMSDataHolder(String name, String[] columnNames)
	{
		m_strName = name;
		m_astrColumnNames = columnNames;
		m_astrValues = new String[columnNames.length];
		// not clear(): subclasses override it and their fields are not set up yet
		Arrays.fill(m_astrValues, "");
	}

	public String getColumnValue(int index)
	{
		return m_astrValues[index];
	}

	public void setColumnValue(int index, String value)
	{
		m_astrValues[index] = value;
	}

	public String[] getColumnValues()
	{
		return m_astrValues;
	}

	/**
	 * Sets all columns from a copy of the given values.
	 */
	public void setColumnValues(String[] values)
	{
		m_astrValues = values.clone();
	}

	/**
	 * Resets every column to "".
	 */
	public void clear()
	{
		Arrays.fill(m_astrValues, "");
	}

	public SGMSDataHolder getParent()
	{
		return m_objParent;
	}

	public void setParent(SGMSDataHolder parent)
	{
		m_objParent = parent;
	}

	/**
	 * The name of this holder, then one line per column: name - value.
	 */
	public String printAll()
	{
		StringBuffer buf = new StringBuffer(m_strName + " object:");
		for (int i = 0; i < m_astrColumnNames.length; i++)
		{
			buf.append("\n   " + m_astrColumnNames[i] + " - " + m_astrValues[i]);
		}
		return buf.toString();
	}

	/**
	 * The columns as name=value pairs joined by '&' (the text forwarded to the live monitor).
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < m_astrColumnNames.length; i++)
		{
			buf.append((i > 0 ? "&" : "") + m_astrColumnNames[i] + "=" + m_astrValues[i]);
		}
		return buf.toString();
	}
}
