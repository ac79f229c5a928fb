/*
 * Keeps the VPS role in a static flag set at startup. The licence checks ask GenericLicense about
 * a module name on every call, so nothing is cached.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.license.GenericLicense;

/**
 * What this installation is (VPS or not) and which services its licence enables.
 */
public class ProductizationUtil
{
	private static final ProductizationUtil m_objInstance = new ProductizationUtil();
	private static boolean m_bVPS = false;

	public static ProductizationUtil getInstance()
	{
		return m_objInstance;
	}

	/**
	 * Static, so it applies to the shared instance; until it is called, isVPS returns false.
	 */
	public static void setStartUpRoleAsVPS(boolean vps)
	{
		m_bVPS = vps;
	}

	public boolean isVPS()
	{
		return m_bVPS;
	}

	public boolean isManagementEnabled()
	{
		return GenericLicense.getReference().isModuleLicensed("management");
	}

	public boolean isReportingEnabled()
	{
		return GenericLicense.getReference().isModuleLicensed("reporting");
	}

	public boolean isMonitoringEnabled()
	{
		return GenericLicense.getReference().isModuleLicensed("monitoring");
	}

	public boolean anyServiceEnabled()
	{
		// Stops at the first licensed module, in the order management, reporting, monitoring.
		return isManagementEnabled() || isReportingEnabled() || isMonitoringEnabled();
	}
}
