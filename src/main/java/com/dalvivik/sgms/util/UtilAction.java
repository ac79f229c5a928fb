package com.dalvivik.sgms.util;

/**
 * The work a UtilTimer runs.
 */
public interface UtilAction
{
	void performAction();
}
