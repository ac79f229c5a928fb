package com.dalvivik.sgms.util;

/**
 * Settings shared by the services.
 */
public class SharedUtils
{
	/** Installation directory, ending with a separator; "" means the working directory. */
	public static String INSTALL_PATH = "";
}
