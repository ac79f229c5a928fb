package com.dalvivik.event.model;

/**
 * Any data object that models an event received from
 * devices should implement this interface so that the
 * subsequent event processing is independent of specific
 * implementations
 */
public interface EventInfoData
{
	public abstract String getUniqueID();
	
	public abstract void setNodeID(String id);
		
	public abstract String getNodeID();
	
	/**
	 * Get a id of this data
	 * 
	 * @return id
	 */
	public abstract String getID();
	
	/**
	 * Get a the name of this data
	 * 
	 * @return name
	 */
	public abstract String getName();
	
	/**
	 * Get a the class name of this data
	 * 
	 * @return class name
	 */
	public abstract String getClassName();
	
	/**
	 * Get event disabled info
	 * 
	 * @return disabled info
	 */
	public abstract boolean isDisabled();
	
	/**
	 * return when this event was last polled
	 * 
	 * @return lastPollTime
	 */
	public abstract long getLastPollTime();
	
	/**
	 * Set when this event was last polled
	 * 
	 * @param time
	 */
	public abstract void setLastPollTime( long time );
	
	/**
	 * checks if an event is due for polling
	 * 
	 * @return time to update
	 */
	public abstract boolean isTimeToPoll();
	
	/**
	 * Checks if an event has become stale, ie should not be polled again
	 * 
	 * @return stale status
	 */
	public abstract boolean isStale();
	
	/**
	 * marks an item as stale, ie should no longer be polled
	 */
	public abstract void markStale(); 
	
	
	public abstract void clear();
	
	/**
	 * Print all attributes of an event
	 * 
	 * @return printable string
	 */
	public abstract String print();
}
