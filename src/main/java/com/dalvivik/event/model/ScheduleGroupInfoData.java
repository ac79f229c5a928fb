package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * Meta-data class to hold DalviVik Generic Management System (GMS) Application Data - Schedule Group information.  
 * Contains access methods for all the database columns in the table.
 *
 */
public class ScheduleGroupInfoData extends SGMSDataHolder implements SchedulingInfoDataInf {

	/**
	 * Schedule group ID column value prefix identifier
	 */
	public static final String SCHEDULEGROUPID_PREFIX = "SCG";
	
    // column names (must match actual database table columns)
	private static final String[] COLUMN_NAMES = {"scheduleGroupID", "userID", "name", "description", "visibleToAll", "disabled", "domainID"};

	// column indices
	public static int SCHEDULEGROUPID		= 0;
	public static int USERID					= 1;
	public static int NAME						= 2;
	public static int DESCRIPTION			= 3;
	public static int VISIBLETOALL       = 4;
	public static int DISABLED				= 5;
	public static int DOMAINID           = 6;
	
	private Vector<ScheduleInfoData> m_vecChildren = new Vector<ScheduleInfoData>();	// child, contained - ScheduleInfoData 
	private boolean m_bIsStale = false;
	
	/**
	 * Default constructor.
	 */
	public ScheduleGroupInfoData() {
		// Passes the fixed column-name list up, so values are addressed by the index constants
		// below, which must keep the same order as COLUMN_NAMES.
		super("ScheduleGroupInfoData", COLUMN_NAMES);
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
	 * Vector - The schedule information objects contained in this schedule group
	 */
	public Vector<ScheduleInfoData> getChildren() {
		return m_vecChildren;
	}
	
	/**
	 * boolean - true if this object has non-zero number of contained objects
	 */
	public boolean hasChildren() {
		return (m_vecChildren.size() > 0);
	}	
	
	/**
	 * Sets the scheduling information objects defined for this schedule group.  A null or empty
	 * vector is ignored.
	 */
	public void setChildren(Vector vecChildren) {
		// The supplied vector itself becomes the child list; later changes the caller makes to it
		// show up here. A null or empty argument keeps the current children.
		if (vecChildren != null && (vecChildren.size() > 0)) {
			m_vecChildren = vecChildren;
		}
	}
	
	/**
	 * Adds a new scheduling information object contained within this schedule group.
	 */
	public void addChild(ScheduleInfoData objSchedule) {
		if (objSchedule != null) {
			m_vecChildren.addElement(objSchedule);
		}
	}
	
	/**
	 * Removes the scheduling information object defined for this schedule group.
	 * @param objSchedule - ScheduleInfoData object for which the match is to be found (ID value matching)
	 */
	public void removeChild(ScheduleInfoData objSchedule) {
		// Children are matched on the schedule ID column value, not by object identity, and only
		// the first match is removed.
		int iIndex = ScheduleInfoData.SCHEDULEID;
		int iCtr = -1;
		Iterator itCh = m_vecChildren.iterator();
		ScheduleInfoData objChild = null;
		while (itCh.hasNext()) {
			objChild = (ScheduleInfoData) itCh.next();
			// Counts positions in step with the iterator so the matching element's index is known
			// for removeChildAt.
			iCtr++;
			if (objSchedule.getColumnValue(iIndex).equals(objChild.getColumnValue(iIndex))) {
				removeChildAt(iCtr);
				// Stops at once because removing changes the vector, and the iterator would fail
				// if it were advanced again afterwards.
				break;
			}
		}
	}
		
	/**
	 * Removes the scheduling information object (child) based on the supplied index.  
	 * This operation calls the <code>clear</code> method on the dataobject identified using the 
	 * index and then removes the child from the collection.
	 */
	public void removeChildAt(int iIndex) {
		if ((iIndex > -1) && (iIndex < m_vecChildren.size())) {
			// The child is cleared before removal, so any other holder of the same object also
			// sees it emptied.
			m_vecChildren.elementAt(iIndex).clear();
			m_vecChildren.removeElementAt(iIndex);
		}
	}
	
	/**
	 * Removes all of the scheduling information objects (child) contained in this schedule group.  
	 * This operation calls the <code>clear</code> method on all the dataobjects
	 * before removing them from the collection.
	 */
	public void removeAllChildren() {
		ScheduleInfoData objChild = null;
		Iterator itCh = m_vecChildren.iterator();
		while (itCh.hasNext()) {
			objChild = (ScheduleInfoData) itCh.next();
			// Every child is cleared, not just dropped, as in removeChildAt.
			objChild.clear();
		}
		m_vecChildren.removeAllElements();
	}
	
	/**
	 * String - value of column ID representing unique identity
	 */
	public String getID() {
		return getColumnValue(SCHEDULEGROUPID);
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
	 * Checks if the current time is within the scheduling parameters of this schedule group.  This call is  
	 * delegated to all the children-schedules.  Success is determined by OR-ing the results.
	 * @return boolean - true if any of the scheduled items are true for the current clock time, else false
	 */
	public boolean meet() {
		return meet(Calendar.getInstance());
	}	

	
	/**
	 * Checks if the specified event occurrence time is within the scheduling parameters of this schedule group.  This call is  
	 * delegated to all the children-schedules.  Success is determined by OR-ing the results.
	 * @param calEventOccurrenceTime - Calendar object indicating the time when the event occurred 
	 * @return boolean - true if any of the scheduled items are true, else false (always false if disabled)
	 */
	public boolean meet(Calendar calEventOccurrenceTime) {
		// With no children this returns false even when the group is enabled.
		boolean bMeet = false;	
		if (isDisabled() == false) {
				// Stops at the first child that meets, so later children are not evaluated.
				Iterator itSchedule = getChildren().iterator();
				
				// only one child has to meet to make the schedule true
				while (itSchedule.hasNext()) {
					if (((ScheduleInfoData) itSchedule.next()).meet(calEventOccurrenceTime)) {
						bMeet = true;
						break;
					}
				}
		}
		return bMeet;
	}
	
	/**
	 * Checks if the current time is within the scheduling parameters of this schedule group.  This call is  
	 * delegated to all the children-schedules.  Success is determined by AND-ing the results.
	 * @return boolean - true if all the scheduled items are true, else false
	 */	
	public boolean meetAll() {
		return meetAll(Calendar.getInstance());
	}
	
	/**
	 * Checks if the specified event occurrence time is within the scheduling parameters of this schedule group.  This call is  
	 * delegated to all the children-schedules.  Success is determined by AND-ing the results.
	 * @param calEventOccurrenceTime - Calendar object indicating the time when the event occurred 
	 * @return boolean - true if all the scheduled items are true, else false (always false if disabled)
	 */
	public boolean meetAll(Calendar calEventOccurrenceTime) {
		boolean bMeet = false;
		if (isDisabled() == false) {
			// Starts true, so an enabled group with no children meets all.
			bMeet = true;
			
			Iterator itSchedule = getChildren().iterator();
			
			// every child has to meet to make the schedule true
			while (itSchedule.hasNext()) {
				// Each child's own meet() is used, so a child's disabled and inverse flags apply
				// here too.
				if (((ScheduleInfoData) itSchedule.next()).meet(calEventOccurrenceTime) == false) {
					bMeet = false;
					break;
				}
			}
		}
		return bMeet;
	}
	
	/**
	 * Resets this object to state without any data.
	 */
	public void clear() {
		super.clear();
		m_bIsStale = false;
		
		ScheduleInfoData objChild = null;
		Iterator itCh = m_vecChildren.iterator();
		while (itCh.hasNext()) {
			objChild = (ScheduleInfoData) itCh.next();
			// Children are cleared as well as removed, so clearing a group empties every schedule
			// it held.
			objChild.clear();
		}
		m_vecChildren.removeAllElements();	
	}
	
	/**
	 * Clones this meta-data holder, including clones of all the contained children.
	 * @return Object - clone of this object instance
	 */
	public Object clone() {
		ScheduleGroupInfoData objRet = new ScheduleGroupInfoData();
		
		// set the values first
		objRet.setColumnValues(getColumnValues());
		if (isStale()) {
			objRet.markStale();
		}
		
		// children
		Iterator itChild = m_vecChildren.iterator();
		while (itChild.hasNext()) {
			// Each child is cloned before it is added, so the copy and the original do not share
			// child objects.
			objRet.addChild((ScheduleInfoData) ((ScheduleInfoData) itChild.next()).clone());
		}
		
		return objRet;		
	}

	/**
	 * Returns a <code>String</code> object containing the formatted important meta-data representation of
	 * ScheduleGroupInfoData data object and its children. 
	 * @return String 
	 */	
	public String print() {
		StringBuffer buf = new StringBuffer("ScheduleGroupInfoData object (selective): ");
		buf.append("ID - " + getColumnValue(SCHEDULEGROUPID));
		buf.append("\n   Name of the group - " + getColumnValue(NAME));
		
		buf.append("\nPrinting children [size:" + m_vecChildren.size() + "]");
		
		Iterator itChild = m_vecChildren.iterator();
		ScheduleInfoData objChild = null;
		while (itChild.hasNext()) {
			objChild = (ScheduleInfoData) itChild.next();
			buf.append("\n" + objChild.print());
		}
		
		return buf.toString();
	}

	

}
