package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Meta-data class to hold DalviVik Generic Management System (GMS) Application Data - Schedule information.  
 * Contains access methods for all the database columns in the table.  Provides utility functions to parse and 
 * interpret the schedule data.
 *
 */
public class ScheduleInfoData extends SGMSDataHolder implements SchedulingInfoDataInf {

	// to build the schedule string
	public static final String SCHEDULE_DELIMITER = ";";
	public static final String VALUE_DELIMITER 	  = " ";
	public static final String DAY_DELIMITER 		  = ",";
	public static final String TIME_DELIMITER		  = "-";
	
	// known values for 'TYPE' column
	public static final String TYPE_ONE_TIME = "0";
	public static final String TYPE_RECURRING = "1";
	
	/**
	 * Schedule ID column value prefix identifier
	 */
	public static final String SCHEDULEID_PREFIX 		= "SCD";
	
    // column names (must match actual database table columns)
	private static final String[] COLUMN_NAMES = {"scheduleID", "userID", "name", "description", "type", "visibleToAll", "disabled", "inverse", "schedule", "property", "domainID"};

	// column indices
	public static int SCHEDULEID			= 0;
	public static int USERID				= 1;
	public static int NAME					= 2;
	public static int DESCRIPTION			= 3;
	public static int TYPE					= 4;
	public static int VISIBLETOALL      = 5;
	public static int DISABLED				= 6;
	public static int INVERSE				= 7;
	public static int SCHEDULE				= 8;
	public static int PROPERTY				= 9;
	public static int DOMAINID				= 10;
		
	/**
	 * Parsed results are reused until the schedule column value changes; see parseSchedule.
	 */
	private String m_strLastParsedScheduleString = null;	// simple cache for the last known schedule parsed
	private Date m_dtOnetimeScheduleDate = null;											// 'One time' schedule cache
	/**
	 * Key is a Calendar.DAY_OF_WEEK value (1 to 7). Each entry is {startMinute, endMinute},
	 * counted from midnight.
	 */
	private Hashtable<Integer, Vector<Integer[]>> m_htRecurringScheduleCache = new Hashtable<Integer, Vector<Integer[]>>();	// key - day of week, value - Vector of cached time values (pair -> minute of the days)
	private boolean m_bIsStale = false;
	
	/**
	 * Default constructor.
	 */
	public ScheduleInfoData() {
		super("ScheduleInfoData", COLUMN_NAMES);
	}
	
	/**
	 * Methods to return name of database columns
	 * @param int Column index
	 * @return String - Database column name, Null if invalid input argument
	 */
	public static String getColumnName (int iIndex) {
		String strNames = null; 
		if ((iIndex > -1) && (iIndex < getColumnCount())) {
			strNames = COLUMN_NAMES[iIndex];
		}
		return strNames;
	}

	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}	
	
	/**
	 * String - value of column ID representing unique identity
	 */
	public String getID() {
		return getColumnValue(SCHEDULEID);
	}
	
	/**
	 * String - value of column name
	 */
	public String getName() {
		return getColumnValue(NAME);
	}
	
	/**
	 * String - value of domain ID
	 */
	public String getDomainID() {
		return getColumnValue(DOMAINID);
	}	
	
	/**
	 * boolean - true if the "disabled" attribute of schedule is set to 1, else false.
	 */
	public boolean isDisabled() {
		return (getColumnValue(DISABLED) != null) && getColumnValue(DISABLED).equals("1");
	}
	
	/**
	 * boolean - true if the "inverse" attribute of schedule is set to 1, else false.
	 */
	public boolean isInverted() {
		return (getColumnValue(INVERSE) != null) && getColumnValue(INVERSE).equals("1");
	}	
	
	/**
	 * boolean - true if dataobject in-memory representation is stale, else false.
	 */
	public boolean isStale() {
		return m_bIsStale;
	}
	
	/**
	 * Marks the data object to reflect that it is stale.
	 */
	public void markStale() {
		m_bIsStale = true;
	}
	
	/**
	 * Checks if the current time is within the scheduling parameters.  For One-time schedules, the result is true   
	 * if the scheduled time lies before the current time.  If this is a Recurring schedule, then the day of the week and   
	 * the current time - mapped to the minute of the day, are looked-up to determine if it is within the scheduling parameters.
	 * @return boolean - true if the schedule is met for the current clock time, else false
	 */	
	public boolean meet() {
		return meet(Calendar.getInstance());
	}
	
	/**
	 * Checks if the specified event occurrence time is within the scheduling parameters.  For One-time schedules, the result is 
	 * true if the scheduled time lies before the occurrence time.  If this is a Recurring schedule, then the day of the week and 
	 * the time-of-the-day as indicated in the supplied time argument, are looked-up to determine if the event occurred within the 
	 * scheduling parameters.  The result is inverted for inverse schedules; a disabled schedule never meets.
	 * @param calEventOccurrenceTime - Calendar object indicating the time when the event occurred 
	 * @return boolean - true if the schedule is met for the supplied time, else false
	 */
	public boolean meet(Calendar calEventOccurrenceTime) {
		boolean bMeet = false;
		if (isDisabled() == false) {
			// onSchedule returns false when the time is null, the type is unknown or the schedule
			// did not parse.
			bMeet = onSchedule(calEventOccurrenceTime);
		
			// change result if schedule is inverted
			if (isInverted()) {
				// Because of this, an inverse schedule meets whenever onSchedule returned false,
				// including when the type is unknown or the string did not parse.
				bMeet = (bMeet == false) ? true : false;
			}
		}
		return bMeet;
	}
	
	/**
	 * Same as <code>meet()</code> for a single schedule.
	 * @return boolean - true if the schedule is met for the current clock time, else false
	 */	
	public boolean meetAll() {
		return meetAll(Calendar.getInstance());
	}

	/**
	 * Same as <code>meet(Calendar calEventOccurrenceTime)</code> for a single schedule.
	 * @param calEventOccurrenceTime - Calendar object indicating the time when the event occurred 
	 * @return boolean - true if the schedule is met for the supplied time, else false
	 */
	public boolean meetAll(Calendar calEventOccurrenceTime) {
		return meet(calEventOccurrenceTime);
	}

	private boolean onSchedule(Calendar calEventOccurrenceTime) {
		boolean bRet = false;
		// Must run before the lookups below, which read only the parsed caches.
		parseSchedule();	// if needed
		if (calEventOccurrenceTime != null) {
			if (getColumnValue(TYPE) != null && getColumnValue(TYPE).equals(TYPE_ONE_TIME)) {
				// Strictly before: an event at exactly the scheduled minute does not meet. A
				// schedule that failed to parse leaves the date null and never meets.
				if (m_dtOnetimeScheduleDate != null && m_dtOnetimeScheduleDate.before(calEventOccurrenceTime.getTime())) { 
					bRet = true;
				}
			}
			else if (getColumnValue(TYPE) != null && getColumnValue(TYPE).equals(TYPE_RECURRING)) {
				Vector vecTimeRanges = m_htRecurringScheduleCache.get(calEventOccurrenceTime.get(Calendar.DAY_OF_WEEK));
				if (vecTimeRanges != null && vecTimeRanges.size() > 0) {
					// For example 16:40 gives 16 * 60 + 40 = 1000. Seconds are ignored.
					int iMinuteOfDay = (calEventOccurrenceTime.get(Calendar.HOUR_OF_DAY) * 60) + calEventOccurrenceTime.get(Calendar.MINUTE);
					Iterator itTimeRange = vecTimeRanges.iterator();
					Integer[] arrTimeRange = null;
					while (itTimeRange.hasNext()) {
						arrTimeRange = (Integer[]) itTimeRange.next();
						
						// break if we find a match
						if (arrTimeRange[0].intValue() <= iMinuteOfDay && iMinuteOfDay <= arrTimeRange[1].intValue()) {
							bRet = true;
							break;
						}
					}
				}
			}
		}
		return bRet;
	}
	
	private void parseSchedule() {
		String strSchedule = getColumnValue(SCHEDULE);
		// Re-parses only when the schedule string differs from the last one parsed. A null string
		// leaves the last-parsed value null, so it is checked again on every call.
		if (m_strLastParsedScheduleString == null || !m_strLastParsedScheduleString.equals(strSchedule)) {
			// reset the cache
			m_dtOnetimeScheduleDate = null;
			// Old results are dropped first, so an empty or unparsable string leaves nothing that
			// can meet.
			m_htRecurringScheduleCache.clear();
			
			if (strSchedule != null && strSchedule.length() > 0) {
				SimpleDateFormat dtFormatter = null;
				String[] arrScheduleElements = null;
				String[] arrDivElements = null;
				String[] arrDayElements = null;
				String[] arrTimeElements = null;
				int iMinuteStart = 0;
				int iMinuteEnd = 0;
				
				if (getColumnValue(TYPE) != null && getColumnValue(TYPE).equals(TYPE_ONE_TIME)) {
					arrScheduleElements = SGMSUtil2.tokenize(strSchedule, VALUE_DELIMITER, true);
					// Expects exactly a date and a time, for example "12/31/2015 18:30". Any other
					// token count leaves the date null.
					if (arrScheduleElements != null && arrScheduleElements.length == 2) {
						dtFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
						// The ParsePosition form of parse returns null on failure instead of
						// throwing. The time is read in the default time zone.
						m_dtOnetimeScheduleDate = dtFormatter.parse(arrScheduleElements[0] + " " + arrScheduleElements[1], new ParsePosition(0));
					}
				}
				else if (getColumnValue(TYPE) != null && getColumnValue(TYPE).equals(TYPE_RECURRING)) {
					// the string is split into entries of days and a time range,
					// like "SUN,MON,TUE 16:40-17:45;FRI,SAT 16:50-17:55" into "SUN,MON,TUE 16:40-17:45" and "FRI,SAT 16:50-17:55"
					arrScheduleElements = SGMSUtil2.tokenize(strSchedule, SCHEDULE_DELIMITER, true);	
					if (arrScheduleElements != null && arrScheduleElements.length > 0) { 
						for (String strElem :  arrScheduleElements) {
								arrDivElements = SGMSUtil2.tokenize(strElem, VALUE_DELIMITER, true);
								// An entry without exactly one day list and one time range is
								// skipped.
								if (arrDivElements != null && arrDivElements.length == 2) {
									arrDayElements = SGMSUtil2.tokenize(arrDivElements[0], DAY_DELIMITER, true);	// SUN,MON,TUE
									arrTimeElements = SGMSUtil2.tokenize(arrDivElements[1], TIME_DELIMITER, true);			// 16:40-17:45
									iMinuteStart = getMinutes(arrTimeElements[0]);
									iMinuteEnd = getMinutes(arrTimeElements[1]);
									
									for (String strDay : arrDayElements) { // SUN,MON,TUE
										// Unknown day names map to -1, which never equals a
										// DAY_OF_WEEK value, so their ranges are stored but never
										// looked up.
										Vector<Integer[]> vecTimeRanges = m_htRecurringScheduleCache.get(new Integer(getDayOfWeek(strDay)));
										if (vecTimeRanges == null) {
											vecTimeRanges = new Vector<Integer[]>();
											m_htRecurringScheduleCache.put(new Integer(getDayOfWeek(strDay)), vecTimeRanges);
										}
										// Several entries naming the same day add to that day's
										// list of ranges.
										vecTimeRanges.addElement(new Integer[] {new Integer(iMinuteStart), new Integer(iMinuteEnd)});
									}
								}
						}
					}
				}
			}
			
			// update the cache for last parsed 
			m_strLastParsedScheduleString = strSchedule;
		}
	}
	
	private int getDayOfWeek(String strDay) {
		int iRet = -1;
		
		// Day names must be exact, case-sensitive three-letter upper-case abbreviations.
		if (strDay.equals("MON")) { iRet = Calendar.MONDAY; }
		else if (strDay.equals("TUE")) { iRet = Calendar.TUESDAY; }
		else if (strDay.equals("WED")) { iRet = Calendar.WEDNESDAY; }
		else if (strDay.equals("THU")) { iRet = Calendar.THURSDAY; }
		else if (strDay.equals("FRI")) { iRet = Calendar.FRIDAY; }
		else if (strDay.equals("SAT")) { iRet = Calendar.SATURDAY; }
		else if (strDay.equals("SUN")) { iRet = Calendar.SUNDAY; }
		
		return iRet;
	}	
	
	private int getMinutes(String strHourMin) {
		int iRet = 0;
		
		String[] arrH_M = SGMSUtil2.tokenize(strHourMin, ":", false);
		if (arrH_M != null && arrH_M.length == 2) {
			// an empty hour or minute part counts as 0
			if (arrH_M[0].length() == 0) arrH_M[0] = "0";
			if (arrH_M[1].length() == 0) arrH_M[1] = "0";
			try {
				// For example "16:40" gives 1000. Non-numeric parts give 0, the same as midnight.
				iRet = (Integer.parseInt(arrH_M[0]) * 60) + Integer.parseInt(arrH_M[1]);	
			}
			catch (NumberFormatException numEx) {iRet = 0;} 
		}
		
		return iRet;
	}	
	
	/**
	 * Resets this object to state without any data.
	 */
	public void clear() {
		super.clear();
		m_bIsStale = false;
	}
	
	/**
	 * Clones this meta-data holder.
	 * @return Object - clone of this object instance
	 */
	public Object clone() {
		ScheduleInfoData objRet = new ScheduleInfoData();
		
		// set the values first
		objRet.setColumnValues(getColumnValues());
		if (isStale()) {
			objRet.markStale();
		}
		
		return objRet;		
	}

	/**
	 * Returns a <code>String</code> object containing the formatted important meta-data representation of
	 * ScheduleInfoData data object. 
	 * @return String 
	 */	
	public String print() {
		StringBuffer buf = new StringBuffer("ScheduleInfoData object (selective): ");
		buf.append("ID - " + getColumnValue(SCHEDULEID));
		buf.append("\n   Name of the Schedule - " + getColumnValue(NAME));
		return buf.toString();
	}	

}
