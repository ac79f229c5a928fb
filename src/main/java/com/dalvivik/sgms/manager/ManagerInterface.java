package com.dalvivik.sgms.manager;

/**
 * Common type of the table managers, which hand out their single instance as a ManagerInterface.
 */
public interface ManagerInterface {
}
