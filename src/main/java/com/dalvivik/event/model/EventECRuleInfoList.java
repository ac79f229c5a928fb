/*
 * Holds rule records in a Vector: looks a rule up by its RULEID column, adds rules without nulls
 * or repeats, and copies, empties or prints the whole set.
 */
package com.dalvivik.event.model;

import java.util.Vector;

public class EventECRuleInfoList extends Vector<EventECRuleInfoData>
{
	private static final long serialVersionUID = -149958658421790111L;

	public EventECRuleInfoList()
	{
	}
	
	/**
	 * Scans in order and returns the first rule whose RULEID equals sRuleId, or null when none
	 * match.
	 */
	public EventECRuleInfoData getRule( String sRuleId )
	{
		EventECRuleInfoData erid = null;
		
		for ( EventECRuleInfoData erid2check : this )
		{
			if ( erid2check.getColumnValue( EventECRuleInfoData.RULEID ).equals( sRuleId ) )
			{
				erid = erid2check;
				break;
			}
		}
		
		return erid;
	}
	
	public void addRule( EventECRuleInfoData erid )
	{
		if ( ( erid != null ) && ( !contains( erid ) ) )
		{
			addElement( erid );
		}
	}
	
	/**
	 * Each rule is emptied before removal, so any other reference to a removed rule also sees it
	 * cleared.
	 */
	public void clear()
	{
		for ( EventECRuleInfoData erid : this )
		{
			erid.clear();
		}
		removeAllElements();
	}
	
	public Object clone()
	{
		EventECRuleInfoList eril = new EventECRuleInfoList();
		
		EventECRuleInfoData erid2copy;
		// Each rule is cloned, so edits to the copy don't reach this list's rules.
		for ( EventECRuleInfoData erid2add : this )
		{
			erid2copy = (EventECRuleInfoData)erid2add.clone();
			eril.addElement( erid2copy );
		}
		
		return eril;
	}
	
	public String print()
	{
		StringBuffer sb = new StringBuffer( "EventECRuleInfoList object: " + size() + " Rule(s) found." );
		
		for ( EventECRuleInfoData erid : this )
		{
			sb.append( "\n\n   " + erid.print() );
		}
		
		return sb.toString();
	}



}
