/*
 * Holds one rule statement as eleven string columns in the base data holder, plus an ordered list
 * of child destination schedules that each get this object as parent. Adding or inserting
 * schedules allows only one live-monitoring schedule at a time, tracked by a flag that removal and
 * clear reset. setID copies the statement id into each child's ALERTID column, and equals, clone
 * and print walk both the columns and the children.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Vector;

public class EventECRuleStmtInfoData extends SGMSDataHolder
{
	public static final String STMTID_PREFIX = "RUS";

	// keep this order, it matches COLUMN_NAMES
	private static int ctr = 0;
	/**
	 * Each constant takes the next counter value, so STMTID is 0 and UPDFLAG is 10; these indexes
	 * select entries of COLUMN_NAMES.
	 */
	public static final int STMTID = ctr++;	
	public static final int RULEID = ctr++;	
	public static final int USERID = ctr++;	
	public static final int DOMAINID = ctr++;	
	public static final int NAME = ctr++;	
	public static final int DISABLED = ctr++;	
	public static final int PROPERTY = ctr++;
	public static final int PRIORITY = ctr++;	
	public static final int ARGS = ctr++;	
	public static final int SEVERITYID = ctr++;
	public static final int UPDFLAG = ctr++;

	 
	
	
	private static final String[] COLUMN_NAMES = 
	{
		"stmtId",
		"ruleId",
		"userID",
		"domainID",
		"name",
		"disabled",
		"property",
		"priority",
		"args",
		"severityID",
		"updFlag"
	};
	 
	private Vector<AlertDstSchedInfoData> m_vecDstScheds;
	
	/**
	 * True while the list holds a live-monitoring schedule, so a second one is refused.
	 */
	private boolean m_bDstLiveMonAdded;
	
	public EventECRuleStmtInfoData()
	{	
		super( "EventECRuleStmtInfoData", COLUMN_NAMES );
		
		m_vecDstScheds = new Vector<AlertDstSchedInfoData>();
		m_bDstLiveMonAdded = false;
	}	

	public static String getColumnName( int nColId )
	{
		String sName = null;		
		// Valid ids run from 0 to 10; any other id, such as 11 or -1, yields null.
		if ( ( nColId > -1 ) && ( nColId < getColumnCount() ) )
		{
			sName = COLUMN_NAMES[ nColId ];
		}
		return sName;
	}
	
	public static int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}
	
	// here we set stmt id, and also change the value to be
	// the value for the child dstscheds
	public void setID( String sValue )
	{
		setColumnValue( STMTID, sValue );
		for ( AlertDstSchedInfoData adsid : getDstScheds() )
		{
			adsid.setColumnValue(AlertDstSchedInfoData.ALERTID, sValue);
		}
	}
	
	public String[] getArgValues()
	{
		String[] sArgVals = null;
		
		String sArgs = getColumnValue( EventECRuleStmtInfoData.ARGS );	
		if ( sArgs != null )
		{
			// String.split drops trailing empty strings, so "a;b;;" gives two values, and a
			// missing ARGS value gives null instead of an array.
			sArgVals = sArgs.split(";");
		}

		return sArgVals;	
	}	
	
	
	public Vector<AlertDstSchedInfoData> getDstScheds()
	{
		return m_vecDstScheds;
	}
	
	public void addDstSched( AlertDstSchedInfoData adsid )
	{
		// ignore repeated attempts at adding a dst schedule for live monitoring
		if ( adsid.isDstLiveMonitoring() )
		{
			if ( m_bDstLiveMonAdded )
			{
				return;
			}
			m_bDstLiveMonAdded = true;
		}
		
		// The parent link is set only for schedules that are actually kept.
		adsid.setParent(this);
		m_vecDstScheds.addElement( adsid );
	}
	
	public void insertDstSchedAt( int nIndex, AlertDstSchedInfoData adsid )
	{
		// ignore repeated attempts at adding a dst schedule for live monitoring
		if ( adsid.isDstLiveMonitoring() )
		{
			if ( m_bDstLiveMonAdded )
			{
				return;
			}
			m_bDstLiveMonAdded = true;
		}
		
		adsid.setParent(this);
		m_vecDstScheds.insertElementAt( adsid, nIndex );
	}
	
	public void removeDstSchedAt( int nIndex )
	{
		if ( ( nIndex > -1 ) && ( nIndex < m_vecDstScheds.size() ) )
		{
			// allow a dst sched for live monitoring to be added again
			AlertDstSchedInfoData adsid = m_vecDstScheds.elementAt( nIndex );
			if ( adsid.isDstLiveMonitoring() )
			{
				if ( m_bDstLiveMonAdded )
				{
					m_bDstLiveMonAdded = false;
				}
			}
			adsid.clear();
			m_vecDstScheds.removeElementAt( nIndex );
		}
	}
	
	public void replaceDstSched( int nIndex, AlertDstSchedInfoData adsid )
	{
		if ( ( nIndex > -1 ) && ( nIndex < m_vecDstScheds.size() ) )
		{
			// Removal frees the live-monitoring flag if the old entry held it; if the new entry is
			// live monitoring while another live one stays in the list, the insert is skipped and
			// the list ends one entry shorter.
			removeDstSchedAt( nIndex );
			insertDstSchedAt( nIndex, adsid );
		}
	}
	
	public boolean isDisabled()
	{
		boolean bVal = false;
		
		String sVal = getColumnValue( EventECRuleStmtInfoData.DISABLED );
		// Only the exact string "1" counts as disabled; "0", "true" or "" all give false.
		if ( sVal.equals( "1" ) )
		{
			bVal = true;
		}
		return bVal;
	}
	
	
	public boolean equals( EventECRuleStmtInfoData erci )
	{
		boolean bEqual = true;
		
		// first check that our statement data is the same
		for ( int i = 0; ( i < getColumnCount() ) && bEqual; i++ )
		{
			if ( !( getColumnValue(i).equals( erci.getColumnValue(i) ) ) )
			{
				bEqual = false;
			}
		}
		
		// look for a change in alert dstScheds
		if ( bEqual )
		{
			int nSize = getDstScheds().size();
			boolean bFound;
			// Schedules are matched by membership rather than position, so the same schedules in
			// another order still compare equal; each pair is compared with
			// AlertDstSchedInfoData.equals.
			if ( nSize == erci.getDstScheds().size() )
			{
				for ( AlertDstSchedInfoData adsid : getDstScheds() )
				{
					bFound = false;
					for (AlertDstSchedInfoData adsid2 : erci.getDstScheds() )
					{
						if ( adsid.equals( adsid2 ) )
						{
							bFound = true;
							break;
						}
							
					}
					if (!bFound)
					{
						bEqual = false;
						break;
					}
				}				
			}
			else
			{
				bEqual = false;
			}
		}
		
		return bEqual;
	}
	
	public void clear()
	{
		super.clear();
		
		// Child schedules are cleared but stay in the list.
		for ( AlertDstSchedInfoData adsid : m_vecDstScheds )
		{
			adsid.clear();
		}
		
		m_bDstLiveMonAdded = false;
	}
	
	public Object clone()
	{
		EventECRuleStmtInfoData ersid = new EventECRuleStmtInfoData();
		
		AlertDstSchedInfoData adsid2copy;
		
		ersid.setColumnValues( getColumnValues() );

		// Copies go through addDstSched so each gets the clone as parent and the live-monitoring
		// flag is rebuilt.
		for ( AlertDstSchedInfoData adsid2add : m_vecDstScheds )
		{
			adsid2copy = (AlertDstSchedInfoData)adsid2add.clone();
			ersid.addDstSched( adsid2copy );
		}
		
		return ersid;
	}
	
	public String print()
	{
		StringBuffer sb = new StringBuffer( "EventECRuleStmtInfoData object: " );
		
		sb.append( "ID - " + getColumnValue( STMTID ) );
		// Index 0 is printed above as the ID, so the loop starts at 1.
		for ( int i = 1; i < getColumnCount(); i++ )
		{
			sb.append( "\n   " + getColumnName(i) + " - " + getColumnValue(i) );
		}
		
		sb.append("\nPrinting dstscheds [size:" + m_vecDstScheds.size() + "]" );
		for ( AlertDstSchedInfoData adsid : m_vecDstScheds )
		{
			sb.append( "\n" + adsid.print() );
		}

		return sb.toString();
	}

}
