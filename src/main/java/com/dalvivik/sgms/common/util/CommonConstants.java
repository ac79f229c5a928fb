package com.dalvivik.sgms.common.util;

/**
 * Product version and build number.
 */
public class CommonConstants
{
	public static final String version = "1.0";
	public static final String buildNumber = "1";
}
