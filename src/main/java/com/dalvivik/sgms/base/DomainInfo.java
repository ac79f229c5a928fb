package com.dalvivik.sgms.base;

/**
 * One domain, known by its ID.
 */
public class DomainInfo
{
	private String m_strId;

	public DomainInfo(String id)
	{
		m_strId = id;
	}

	public String getId()
	{
		return m_strId;
	}
}
