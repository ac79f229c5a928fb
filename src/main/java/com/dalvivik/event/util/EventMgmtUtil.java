package com.dalvivik.event.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ApplicationLog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Class containing bunch of utils that are useful for the functioning of
 * the event management system
 */
public class EventMgmtUtil
{
	/**
	 * this method is used to check whether the list contains the string array. (Simply calling list.contains 
	 * will not produce the required result)
	 * @param vList - Vector of string arrays
	 * @param oaToCheck - String array to compare
	 * 
	 * @return boolean value true if the array is contained in the list else false. 
	 */ 
	public static boolean containsArray( Vector<String[]> vList, String[] oaToCheck )
	{
		// Elements are compared in order with equals, so the same strings in another order do not
		// match. A null element in a listed array throws NullPointerException, and a zero-length
		// oaToCheck never matches because the inner loop has no last index to reach.
		boolean bContains = false;
		for( String[] oa : vList )
		{
			// Once a match is found, later arrays are skipped.
			if ( !bContains && oa.length == oaToCheck.length )
			{
				for ( int i = 0; i < oa.length; i++ )
				{
					if ( !(oa[ i ].equals( oaToCheck[ i ] )) )
					{
						break;
					}
					
					if ( i == oa.length - 1 )
					{
						bContains = true;
					}
				}
			}
		}
		
		return bContains;
	}
	
	/**
	 * Returns a database specific inbuilt date value
	 *
	 * @return Oracle specific "sysdate" if database is Oracle; "GetDate()" if SQL Server else "now()"
	 */
	public static String getDateStringForDB()
	{
		return DataBaseConnectionPool.isOracle() ? "sysdate" : (DataBaseConnectionPool.isSQLServer() ? "GetDate()" : "now()");
	}
	
	/**
	 * Returns java date for the string date notation used for the database
	 * 
	 * @param strDate date in a string format, as obtained from the database
	 * @return java date
	 */
	public static Date getDateFromDBString( String strDate )
	{
		// A new formatter is built per call because SimpleDateFormat is not thread-safe.
		// Unparseable input returns null rather than throwing, and any text after the seconds is
		// ignored.
		SimpleDateFormat sdFormatter = new SimpleDateFormat( DataBaseConnectionPool.isOracle() ? "MM/dd/yyyy HH:mm:ss" : "yyyy-MM-dd HH:mm:ss" );
		return sdFormatter.parse( strDate, new ParsePosition( 0 ) );
	}
	
	/**
	 * Log error or exception to the application log file.
	 * 
	 * @param exception Exception to log, may be null
	 * @param strReason Reason for the exception
	 * @param callingClass Class from which the call was made
	 * @param callingMethod Method from within the calling class
	 */
	public static void logError( Exception exception, String strReason, String callingClass, String callingMethod )
	{
		// A null exception logs only the reason line.
		if ( exception != null )
			ApplicationLog.getReference().log( callingClass, callingMethod, exception );
		
		ApplicationLog.getReference().log( callingClass, callingMethod, "ERROR: " + strReason );
	}
}
