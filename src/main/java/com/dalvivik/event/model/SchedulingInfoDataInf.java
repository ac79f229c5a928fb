package com.dalvivik.event.model;

import java.util.Calendar;

/**
 * Meta-data interface to hold DalviVik Generic Management System (GMS) Application Data - Schedule information.  
 * This basically provides schedule checking capabilities (whether the time, date, etc. is within the scheduling parameters).
 *
 */
public interface SchedulingInfoDataInf {
	
	public String getID();
	public String getName();
	public String getDomainID();
	public boolean isDisabled();
	public boolean isStale();
	public void markStale();
	
	public boolean meet();
	public boolean meet(Calendar calEventOccurrenceTime);
	public boolean meetAll();
	public boolean meetAll(Calendar calEventOccurrenceTime);
	
	public void clear();
	public Object clone();
	public String print();
	public String printAll();

}
