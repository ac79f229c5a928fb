/*
 * Looks up texts by key in the SGMSResources bundle, which each instance loads for the default
 * locale.
 */
package com.dalvivik.sgms.util;

import java.util.ResourceBundle;

/**
 * Texts from the SGMSResources bundle.
 */
public class Internationalization
{
	private ResourceBundle m_objBundle = ResourceBundle.getBundle("com.dalvivik.sgms.util.SGMSResources");

	public String getString(String key)
	{
		return m_objBundle.getString(key);
	}
}
