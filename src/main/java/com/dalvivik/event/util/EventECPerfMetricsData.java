package com.dalvivik.event.util;

import com.dalvivik.sgms.util.SGMSUtil;

/**
 * This is data class used to collect performance information regarding
 * various processes/tasks and to be reported when requested. 
 */
public class EventECPerfMetricsData
{
	// NOTE: The methods in this class are not synchronized.
	
	/**
	 * Name identifier of the process/task being profiled
	 */
	private String strName = "Unknown";
	
	/**
	 * Message counter tracked for this process/task
	 */
	private long lMsgCtr = 0;
	
	/**
	 * Total message time taken (aggregate of number of messages)
	 */
	private long lMsgTime = 0;
	
	/**
	 * Default constructor
	 */
	public EventECPerfMetricsData()
	{
		// Do nothing.
	}
	
	/**
	 * Constructor with identifier
	 * 
	 * @param name Identifying name for the data 
	 */
	public EventECPerfMetricsData( String name )
	{
		setName( name );
	}
	
	public void setName( String strName )
	{
		this.strName = strName;
	}
	
	public void addToCounter( long l )
	{
		this.lMsgCtr += l;
	}
	
	public void addToTimeTaken( long l )
	{
		this.lMsgTime += l;
	}
	
	public void addTimeTakenAndCounter( long lTime )
	{
		addToTimeTaken( lTime );
		addToCounter( 1 );
	}
	
	/**
	 * Clears the counter and message time metrics
	 */
	public void clear()
	{
		lMsgCtr = 0;
		lMsgTime = 0;
	}
	
	/**
	 * Returns the performance metric data
	 */
	public String getPerformanceMetrics()
	{
		StringBuffer sbMetrics = new StringBuffer();
		
		sbMetrics.append( "Performance metrics for " + this.strName + "\n" );
		sbMetrics.append( "   Time taken: " + ( lMsgCtr > 0 ? ( lMsgTime / lMsgCtr ) : 0 ) + 
				" (msecs/msg) (" + this.lMsgCtr + " msgs & " + SGMSUtil.getTime( lMsgTime ) + " msecs)\n" );
		sbMetrics.append( "   Processed at: " + ( lMsgTime > 0 ? ( 1000 * lMsgCtr / lMsgTime ) : 0 ) +
				" (msgs/sec)\n" );
		
		return sbMetrics.toString();
	}
}
