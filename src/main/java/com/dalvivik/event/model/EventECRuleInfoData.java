package com.dalvivik.event.model;

import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.base.SGMSDataHolder;
import com.dalvivik.sgms.util.SGMSUtil;

/**
 * One rule row: column values addressed by the index constants below, plus the rule's argument
 * list, which is kept in step with the ARGSORDER column.
 */
public class EventECRuleInfoData extends SGMSDataHolder
{
	public static final String RULEID_PREFIX = "RUL";

	// keep this order, it matches COLUMN_NAMES
	private static int ctr = 0;
	/**
	 * Each index is the next counter value, so RULEID is 0 and LSNRCLASS is 12. Inserting or
	 * moving a constant shifts every later index, and COLUMN_NAMES must be changed to match.
	 */
	public static final int RULEID = ctr++;
	public static final int NAME = ctr++;
	public static final int DESCRIPTION = ctr++;
	public static final int GROUPID = ctr++;
	public static final int TYPE = ctr++;	
	public static final int DISABLED = ctr++;	
	public static final int PROPERTY = ctr++;
	public static final int PRIORITY = ctr++;	
	public static final int STATEMENT = ctr++;	
	public static final int FTEXT = ctr++;	// readable text version
	public static final int ARGSORDER = ctr++;	
	public static final int STMTCLASS = ctr++;
	public static final int LSNRCLASS = ctr++;
	 
	
	
	/**
	 * Position i names the column whose index constant is i. Its length is also the column count.
	 */
	private static final String[] COLUMN_NAMES = 
	{
		"ruleId",
		"name",
		"description",
		"groupID",
		"type",
		"disabled",
		"property",
		"priority",
		"statement",
		"fText",
		"argsOrder", // a sequence of arg names separated by semicolons
		"stmtClass",
		"lsnrClass"
	};
	 
	private EventECRuleArgInfoList m_lstArgs;
	
	public EventECRuleInfoData()
	{	
		super( "EventECRuleInfoData", COLUMN_NAMES );			
		m_lstArgs = new EventECRuleArgInfoList();		
	}

	public static String getColumnName( int nColId )
	{
		String sName = null;		
		// Any id outside 0..count-1, negatives included, gives null rather than an exception.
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
	
	
	// returns the position of the given arg name in ARGSORDER, or -1 if it is not there
	public int getArgIndex( String sArgName )
	{
		int nOrigPosition = -1;
		
		int nCtr = 0;
		String sArgOrder = getColumnValue( ARGSORDER );
		// Positions count every segment of the split, empty ones included. For "a;;b", "b" is at
		// 2.
		for ( String sArgId : sArgOrder.split( ";" ) )
		{
			if ( sArgName.equals( sArgId ) )
			{
				nOrigPosition = nCtr;
				break;
			}
			
			nCtr++;
		}
		
		return nOrigPosition;
	}

	public EventECRuleArgInfoList args()
	{
		return m_lstArgs;
	}
	
	public EventECRuleArgInfoData getArg( String sId )
	{
		return m_lstArgs.getArg( sId );
	}
	
	public void setArg( EventECRuleArgInfoData erai )
	{
		int nPosition = getArgIndex( erai.getColumnValue(EventECRuleArgInfoData.ARG) ); 
		if ( nPosition == -1 )
		{
			// An arg name not listed in ARGSORDER is stored at position 0.
			nPosition = 0;
		}
		m_lstArgs.setArg( nPosition, erai );
	}

	
	// this will replace each tag with corresponding arg val; given the rule's stmt template,
	// and an array of arg values
	public String generateStatement(String[] args)
	{
		// The template's tag characters come in pairs. Text between a pair is dropped and replaced
		// by the next entry of args. args and args() are read at the same index, so both need at
		// least one entry per tag pair.
		StringBuffer sb = new StringBuffer("");
		
		
		boolean insideTag = false;
		String stmt = getColumnValue(STATEMENT);
		int ctr = 0;
		char c;
		int len = stmt.length();
		int argCtr = 0; // to go to the next arg
			
		// preferences/details
		String ident;
		String oper;
		String value;
		String prefRep = "";
		ident = oper = value = null;
		String[] tokens;
		String argValString;
		
		while (ctr < len)
		{
			c = stmt.charAt( ctr );
			// see if a tag is found
			if ( c == EventMgmtConstants.EVT_RULE_ARG_TAGIDENTIFIER_CHAR )
			{
				// if inside a tag, we're now leaving
				if ( ( insideTag ) )
				{
					// we've collected an arg val
					// check it up
					argValString = args[ argCtr ];
					// An arg value is "value", "oper:value" or "ident:oper:value". Any other token
					// count uses only the first token. Each part is URL-decoded afterwards, so a
					// colon inside a part must arrive encoded.
					tokens = SGMSUtil.tokenize( argValString, ":", false );
					// Reset for each tag so parts of the previous arg do not carry over.
					ident = oper = value = null;
					if ( tokens.length > 0 )
					{
						switch ( tokens.length )
						{
						case 2:
							oper =  tokens[0];
							value =  tokens[1];
							break;
						case 3:
							ident =  tokens[0];
							oper =  tokens[1];
							value =  tokens[2];
							break;
						default:
							// only a value is given
							value = tokens[ 0 ];
						}
						
						// decode before using
						if ( ident != null )
						{
							try
							{
								// If decoding fails, the raw token is kept.
								ident = SGMSUtil.urlDecode( ident );
							}
							catch(Exception exc)
							{
							}
						}

						if ( oper != null )
						{
							try
							{
								oper = SGMSUtil.urlDecode( oper );
							}
							catch(Exception exc)
							{
							}
						}
						
						if ( value != null )
						{
							try
							{
								value = SGMSUtil.urlDecode( value );
							}
							catch(Exception exc)
							{
							}
						}
						// see if you have an oper to show
						// get the arg param this refers to, and map the arg param type, whether string
						// or value type, to a predicate
						String paramType = args().get( argCtr ).getColumnValue( EventECRuleArgInfoData.PARAMTYPE );
						// Backslashes are doubled before quotes are escaped. The other order would
						// double the backslash added for a quote. For example, it's becomes it\'s.
						if ( ( value != null ) && paramType.equals( EventMgmtConstants.EVT_PARAM_TYPE_STRING ) )
						{
							// a string value goes into an EPL string literal, so its backslashes and quotes are escaped
							value = value.replace( "\\", "\\\\" ).replace( "'", "\\'" );
						}
						if ( ( oper != null ) && ( value != null ) )
						{
							if ( paramType.equals( EventMgmtConstants.EVT_PARAM_TYPE_INTEGER ) )
							{
								// oper is the operator (e.g. "=","<")
								prefRep = oper+" " + value;
							}
							else if ( paramType.equals( EventMgmtConstants.EVT_PARAM_TYPE_STRING ) )
							{
								// translate the operator to a predicate
								if ( oper.equals( "equals" ) )
								{
									// For example, "host:equals:web" on a string param gives "host
									// = 'web'".
									prefRep = "= '"+value+"'";
								}
								else if ( oper.equals( "equals ignore case" ) )
								{
									// Only the value is lowercased here.
									prefRep = "= '"+value.toLowerCase() +"'";
								}
								else if ( oper.equals( "not equals" ) )
								{
									prefRep = "!= '"+value +"'";
								}
								else if ( oper.equals( "contains" ) )
								{
									prefRep = "like '%"+value +"%'";
								}
								else if ( oper.equals( "not contains" ) )
								{
									prefRep = "not like '%"+value +"%'";
								}
								else if ( oper.equals( "is" ) )
								{
									prefRep = "= '"+value +"'";
								}
								else if ( oper.equals( "is not" ) )
								{
									prefRep = "!= '"+value +"'";
								}
							}
						}
						else if ( value != null )
						{
							// just value could be either numeric or string
							if ( paramType.equals( EventMgmtConstants.EVT_PARAM_TYPE_INTEGER ) )
							{
								// Integer values are inserted unquoted, exactly as given.
								prefRep = value;
							}
							else if ( paramType.equals( EventMgmtConstants.EVT_PARAM_TYPE_STRING ) )
							{
								prefRep = "'"+value+"'";
							}							
						}
						
						// see if u have an object to prepend to value
						if ( ident != null )
						{
							prefRep = ident + " " + prefRep;
						}
						
						sb.append(prefRep);						
					}
		
					// increment where you get arg vals
					argCtr++;
				}
				// otherwise, a tag is found and we're now entering a tag section
				insideTag = !insideTag;
			}
			else if ( insideTag == false )
			{
				sb.append( c );
			}
			ctr++;
		}
		return sb.toString();
	}
	
	
	// same as above, this produces the readable representation
	// of a rule statement
	public String generateFText(String[] args)
	{
		StringBuffer sb = new StringBuffer("");
		
		boolean insideTag = false;
		// This uses the FTEXT template and the same arg format as generateStatement. Here values
		// are neither escaped nor type-checked.
		String stmt = getColumnValue(FTEXT);
		int ctr = 0;
		char c;
		int len = stmt.length();
		int argCtr = 0; // to go to the next arg
			
		// preferences/details
		int i;
		String ident;
		String oper;
		String value;
		String prefRep = "";
		ident = oper = value = null;
		String[] tokens;
		String argValString;

		while (ctr < len)
		{
			c = stmt.charAt( ctr );
			// see if a tag is found
			if ( c == EventMgmtConstants.EVT_RULE_ARG_TAGIDENTIFIER_CHAR )
			{
				// if inside a tag, we're now leaving
				if ( ( insideTag ) )
				{
					// we've collected an arg val
					// check it up
					argValString = args[ argCtr ];
					tokens = SGMSUtil.tokenize( argValString, ":", false );
					ident = oper = value = null;
					if ( tokens.length > 0 )
					{
						switch ( tokens.length )
						{
						case 2:
							oper =  tokens[0];
							value =  tokens[1];
							break;
						case 3:
							ident =  tokens[0];
							oper =  tokens[1];
							value =  tokens[2];
							break;
						default:
							// only a value is given
							value = tokens[ 0 ];
						}
						
						// decode before using
						if ( ident != null )
						{
							try
							{
								ident = SGMSUtil.urlDecode( ident );
							}
							catch(Exception exc)
							{
							}
						}

						if ( oper != null )
						{
							try
							{
								oper = SGMSUtil.urlDecode( oper );
							}
							catch(Exception exc)
							{
							}
						}
						
						if ( value != null )
						{
							try
							{
								value = SGMSUtil.urlDecode( value );
							}
							catch(Exception exc)
							{
							}
						}
						
						// see if you have an oper to show
						if ( ( oper != null ) && ( value != null ) )
						{
							// get the arg param this refers to, and map the arg param type, whether string
							// or value type, to its translated operator
							String paramType = args().get( argCtr ).getColumnValue( EventECRuleArgInfoData.PARAMTYPE );					
							
							if ( paramType.equals( EventMgmtConstants.EVT_PARAM_TYPE_INTEGER ) )
							{
								// The operator arrays and their translated arrays are parallel:
								// entry i of one maps to entry i of the other, so they must keep
								// the same order and length.
								for ( i = 0; i < EventMgmtConstants.STR_NUMERIC_EVENT_RULE_OPERATORS.length; i++ )
								{
									if ( oper.equals( EventMgmtConstants.STR_NUMERIC_EVENT_RULE_OPERATORS[i] ) )
									{
										prefRep = EventMgmtConstants.STR_NUMERIC_EVENT_RULE_OPER_TRANSLATED[i] + " " + "\"" + value + "\"";
										break;
									}
								}
							}
							else if ( paramType.equals( EventMgmtConstants.EVT_PARAM_TYPE_STRING ) )
							{
								for ( i = 0; i < EventMgmtConstants.STR_ALPHANUMERIC_EVENT_RULE_OPERATORS.length; i++ )
								{
									if ( oper.equals( EventMgmtConstants.STR_ALPHANUMERIC_EVENT_RULE_OPERATORS[i] ) )
									{
										prefRep = EventMgmtConstants.STR_ALPHANUMERIC_EVENT_RULE_OPER_TRANSLATED[i] + " " + "\"" + value + "\"";
										break;
									}
								}								
							}
						}
						else if ( value != null )
						{
							// just value could be either numeric or string
							prefRep = "'"+value+"'";							
						}
						
						// see if u have an object to prepend to value
						if ( ident != null )
						{
							prefRep = ident + " " + prefRep;
						}
						
						sb.append(prefRep);						
					}
		
					// increment where you get arg vals
					argCtr++;
				}
				// otherwise, a tag is found and we're now entering a tag section
				insideTag = !insideTag;
			}
			else if ( insideTag == false )
			{
				sb.append( c );
			}
			ctr++;
		}
		return sb.toString();
	}	
	
	public void clear()
	{
		super.clear();		
		m_lstArgs.clear();
	}

	/**
	 * Column values are copied, and the cloned arg list is put back at the same positions.
	 */
	public Object clone()
	{
		EventECRuleInfoData edi = new EventECRuleInfoData();
		edi.setColumnValues( getColumnValues() );
				
		EventECRuleArgInfoList eral = (EventECRuleArgInfoList)m_lstArgs.clone();
		int nCtr = 0;
		for ( EventECRuleArgInfoData erai : eral )
		{
			edi.args().setArg( nCtr, erai );
			nCtr++;
		}

		return edi;
	}
	
	public String print()
	{		
		StringBuffer sb = new StringBuffer( "EventECRuleInfoData object: " );
		sb.append( "ID - " + getColumnValue( RULEID ) );
		// This starts at 1 because column 0, RULEID, is already printed as the header.
		for ( int i = 1; i < getColumnCount(); i++ )
		{
			sb.append( "\n   " + getColumnName(i) + " - " + getColumnValue(i) );
		}		
				
		sb.append( "\n\n   " + m_lstArgs.print() );
		
		return sb.toString();
	}	
}
