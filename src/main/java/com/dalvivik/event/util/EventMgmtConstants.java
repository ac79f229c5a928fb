/*
 * Holds the shared constants of the event management code: socket and buffer sizes, listener
 * ports, thread counts, timer and polling intervals, bit flags for value properties, operator
 * tokens with parallel label and value arrays, and fixed string codes that must equal rows in
 * database tables. Every field is static, so callers read it as EventMgmtConstants.NAME without an
 * instance. Several arrays are read side by side by index, so adding, removing or reordering an
 * entry in one means doing the same in its partners. Units differ between groups: some intervals
 * are milliseconds and others seconds, as their trailing comments state. All fields are final
 * except the two event threshold limits.
 */
package com.dalvivik.event.util;

/**
 * Class containing bunch of constants that are useful for the functioning of
 * the event management system
 */
public class EventMgmtConstants
{
	// EventMgmt.bat file name
	public static final String EVENTMGMT_BAT_FILE = "sgmsInitEventd.bat";

	// Maximum length of the message
	public static final int MAX_MESSAGE_LEN = 1024;

	// ! Maximum length of the message Buffer size
	public static final int IN_BUFFER_SIZE = MAX_MESSAGE_LEN * 2;

	// DatagramSocket receiveTimeOut
	public static final int RECEIVE_TIME_OUT = 3000;

	// Event threshold limits
	public static int EVENT_THRESHOLD_MIN = 100000;
	/**
	 * Unlike every other field here, this limit and the minimum above are not final, so any code
	 * can reassign them at runtime and later readers see the last value written.
	 */
	public static int EVENT_THRESHOLD_MAX = 200000;

	// Default port number for the syslog listener
	public static final int EVENT_SYSLOG_PORT_DEFAULT = 21015;

	// ! Default port number for Event Trap listener
	public static final int EVENT_TRAP_PORT_DEFAULT = 21016;

	/**
	 * ! Minimum threads that the syslog message processor should use
	 */
	public static final int EVENT_SYSLOGPARSER_THREADCOUNT_MIN = 1;

	/**
	 * ! Maximum threads that the syslog message processor should use
	 */
	public static final int EVENT_SYSLOGPARSER_THREADCOUNT_MAX = 5;

	/**
	 * ! Default threads that the syslog message processor should use
	 */
	public static final int EVENT_SYSLOGPARSER_THREADCOUNT_DEFAULT = 3;

	/**
	 * Weight factor used for identifying the ideal (or) optimal event
	 * connections count for handling the event (SNMP traps) coming in
	 */
	public static final int IDEAL_EVENT_CONNECTIONS = 10;

	/**
	 * Number of connections to be used by default for doing the event
	 * processing
	 */
	public static final int DEFAULT_MAX_CONNECTIONS = 25;

	/**
	 * Time (in milli sec) after which the unit has to be sync'ed with the
	 * database
	 */
	public static final long EVENTMGMT_UNSYNC_THRESHOLD = 1000 * 60 * 5;

	/**
	 * These property values are distinct powers of two, so several can be OR-ed into one int:
	 * NOTEDITABLE | NOTDELETEABLE = 2 | 4 = 6. A flag is tested with (value & flag) != 0, and NONE
	 * (0) sets no bit.
	 */
	public static final int VAL_PROPERTY_NONE = 0;
	public static final int VAL_PROPERTY_SYSTEMDEFINED = 1;
	public static final int VAL_PROPERTY_NOTEDITABLE = 2;
	public static final int VAL_PROPERTY_NOTDELETEABLE = 4;
	public static final int VAL_PROPERTY_NOTVISIBLE = 8;
	/**
	 * 16 is the fifth bit; the two VP flags below carry on at 32 and 64 instead of reusing a lower
	 * bit, so all eight values can be combined without clashing.
	 */
	public static final int VAL_PROPERTY_ENABLEDFORVPS = 16;

	/**
	 * Example: SYSTEMDEFINED | VPNOTEDITABLE = 1 | 32 = 33, and 33 & NOTEDITABLE = 0, so that
	 * value is not marked as plain not-editable.
	 */
	public static final int VAL_PROPERTY_VPNOTEDITABLE = 32;
	public static final int VAL_PROPERTY_VPNOTDELETEABLE = 64;

	// Threshold/Forensic Numeric operator modifiers
	public final static String STR_NUMERIC_THRESHOLD_OPER_EQUALS = "==";
	public final static String STR_NUMERIC_THRESHOLD_OPER_NOTEQUALS = "!=";
	/**
	 * These six tokens appear in the same order in STR_NUMERIC_THRESHOLD_OPERATORS and
	 * STR_NUMERIC_THRESHOLD_OPER_TRANSLATED, so index 2 gives "<" and "is less than".
	 */
	public final static String STR_NUMERIC_THRESHOLD_OPER_LESSTHAN = "<";
	public final static String STR_NUMERIC_THRESHOLD_OPER_LESSTHANEQUALS = "<=";
	public final static String STR_NUMERIC_THRESHOLD_OPER_GREATERTHAN = ">";
	public final static String STR_NUMERIC_THRESHOLD_OPER_GREATERTHANEQUALS = ">=";

	// Threshold/Forensic Alphanumeric operator modifiers
	public final static String STR_ALPHANUMERIC_THRESHOLD_OPER_EQUALS = "equals";
	/**
	 * Several tokens contain spaces, so an operator string must be compared whole rather than
	 * split on whitespace.
	 */
	public final static String STR_ALPHANUMERIC_THRESHOLD_OPER_EQUALSIGNORECASE = "equals ignore case";
	public final static String STR_ALPHANUMERIC_THRESHOLD_OPER_NOTEQUALS = "not equals";
	public final static String STR_ALPHANUMERIC_THRESHOLD_OPER_CONTAINS = "contains";
	public final static String STR_ALPHANUMERIC_THRESHOLD_OPER_NOTCONTAINS = "not contains";
	public final static String STR_ALPHANUMERIC_THRESHOLD_OPER_IS = "is";
	/**
	 * "is not" begins with "is", and "not contains" contains "contains", so a startsWith or
	 * contains test would mistake one operator for another; only an exact equals comparison tells
	 * them apart.
	 */
	public final static String STR_ALPHANUMERIC_THRESHOLD_OPER_ISNOT = "is not";

	// Alphanumeric selection specific list of values
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER = ";";
	/**
	 * The ten option words are upper case; any value compared against them with a case-sensitive
	 * operator must be upper case too.
	 */
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_ENABLED = "ENABLED";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DISABLED = "DISABLED";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_UP = "UP";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DOWN = "DOWN";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_ACTIVE = "ACTIVE";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_PASSIVE = "PASSIVE";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_ALIVE = "ALIVE";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DEAD = "DEAD";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_TRUE = "TRUE";
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_FALSE = "FALSE";
	/**
	 * Joined at compile time into "ENABLED;DISABLED;UP;DOWN;ACTIVE;PASSIVE;ALIVE;DEAD;TRUE;FALSE";
	 * splitting on the delimiter gives the ten words back in this order.
	 */
	public static final String STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_OPTIONS = STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_ENABLED + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DISABLED
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_UP
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DOWN
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_ACTIVE
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_PASSIVE
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_ALIVE
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DEAD
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_TRUE
																				+ STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_DELIMITER + STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_FALSE;
	// Operators collection
	public static final String[] STR_NUMERIC_THRESHOLD_OPERATORS = new String[]
		{
			STR_NUMERIC_THRESHOLD_OPER_EQUALS,
			STR_NUMERIC_THRESHOLD_OPER_NOTEQUALS,
			STR_NUMERIC_THRESHOLD_OPER_LESSTHAN,
			STR_NUMERIC_THRESHOLD_OPER_LESSTHANEQUALS,
			STR_NUMERIC_THRESHOLD_OPER_GREATERTHAN,
			STR_NUMERIC_THRESHOLD_OPER_GREATERTHANEQUALS,
		};
	/**
	 * Seven entries, index-aligned with STR_ALPHANUMERIC_THRESHOLD_OPER_TRANSLATED and
	 * STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES: index 1 is "equals ignore case", shown as "is equal
	 * to (ignore case)". The trailing comma in the initializer adds no element.
	 */
	public static final String[] STR_ALPHANUMERIC_THRESHOLD_OPERATORS = new String[]
		{
			STR_ALPHANUMERIC_THRESHOLD_OPER_EQUALS,
			STR_ALPHANUMERIC_THRESHOLD_OPER_EQUALSIGNORECASE,
			STR_ALPHANUMERIC_THRESHOLD_OPER_NOTEQUALS,
			STR_ALPHANUMERIC_THRESHOLD_OPER_CONTAINS,
			STR_ALPHANUMERIC_THRESHOLD_OPER_NOTCONTAINS,
			STR_ALPHANUMERIC_THRESHOLD_OPER_IS,
			STR_ALPHANUMERIC_THRESHOLD_OPER_ISNOT,
		};

	// Translations collection
	public static final String[] STR_NUMERIC_THRESHOLD_OPER_TRANSLATED = new String[]
		{
			"is equal to",
			"is not equal to",
			"is less than",
			"is less than or equal to",
			"is greater than",
			"is greater than or equal to",
		};

	/**
	 * Must keep the same length and order as STR_ALPHANUMERIC_THRESHOLD_OPERATORS, because an
	 * operator's label is looked up at the same index.
	 */
	public static final String[] STR_ALPHANUMERIC_THRESHOLD_OPER_TRANSLATED = new String[]
		{
			"is equal to (match case)",
			"is equal to (ignore case)",
			"is not equal to",
			"contains",
			"does not contain",
			"is",
			"is not",
		};

	// Value collection
	public static final String[] STR_NUMERIC_THRESHOLD_OPER_VALUES = new String[]
		{
			"",
			"",
			"",
			"",
			"",
			"",
		};

	/**
	 * Only indexes 5 and 6, the "is" and "is not" operators, carry the semicolon-separated option
	 * list; the other five entries hold no options.
	 */
	public static final String[] STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES = new String[]
		{
			"",
			"",
			"",
			"",
			"",
			STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_OPTIONS,
			STR_ALPHANUMERIC_THRESHOLD_OPER_VALUES_OPTIONS,
		};

	// Following codes need to be matched in DB tables
	public static final String EVT_ATTACKTYPE_NONE = "0";
	/**
	 * These attack type codes are strings, not ints, so they must be compared with equals; "2" and
	 * 2 never match.
	 */
	public static final String EVT_ATTACKTYPE_REGULAR = "1";
	public static final String EVT_ATTACKTYPE_IPS = "2";
	public static final String EVT_ATTACKTYPE_SPY = "3";
	public static final String EVT_ATTACKTYPE_GAV = "4";

	/**
	 * UNKNOWN is -1, which is not a valid index into EVT_RULE_TYPE_NAMES below; using it as one
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int EVT_RULE_TYPE_UNKNOWN = -1;
	public static final int EVT_RULE_TYPE_ALL = 0;
	public static final int EVT_RULE_TYPE_SYSLOGS = 1;

	/**
	 * Holds only the syslog rule type; ALL is kept out of this list and appears only in the names
	 * array.
	 */
	public static final int[] EVT_RULE_TYPES = new int[]
		{EVT_RULE_TYPE_SYSLOGS};

	/**
	 * Indexed by the int rule type: ALL (0) gives "All Rule Types" and SYSLOGS (1) gives "Syslog
	 * Rule Type". A new rule type value needs a name at its own index here.
	 */
	public static final String[] EVT_RULE_TYPE_NAMES = new String[]
		{"All Rule Types", "Syslog Rule Type"};

	// Rule Statement state
	public static final int EVT_RULE_STMT_STATE_NONE = 0;
	/**
	 * These statement states are plain distinct values 0, 1 and 2, not bit flags, so a statement
	 * holds exactly one of them at a time.
	 */
	public static final int EVT_RULE_STMT_STATE_UPDATED = 1;

	// indicates if a statement array is being cached currently in the process
	public static final int EVT_RULE_STMT_STATE_INPROCESS = 2;

	// these following code type need to match in RULE GROUP table
	public static final String EVT_RULEGROUP_TYPE_CDP_SYSLOGS = "RUG0000000000000000000000001";
	/**
	 * Each code is a 28-character string made of a three-letter prefix and a zero-padded number;
	 * the database rows must hold exactly the same text.
	 */
	public static final String EVT_RULEGROUP_TYPE_MON_SYSLOGS = "RUG0000000000000000000000002";
	public static final String EVT_RULEGROUP_TYPE_COMP_SYSLOGS = "RUG0000000000000000000000003";
	public static final String EVT_RULEGROUP_TYPE_ATTACK_SYSLOGS = "RUG0000000000000000000000004";
	public static final String EVT_RULEGROUP_TYPE_ADVANCED_SYSLOGS = "RUG0000000000000000000000005";

	// these following code type need to match in RULE TYPE table
	public static final String EVT_RULE_TYPE_ASSIGNED_COMMON = "RUL0000000000000000000000000";
	/**
	 * These String codes share the EVT_RULE_TYPE_ prefix with the int rule types above but form a
	 * separate family and cannot be compared with them.
	 */
	public static final String EVT_RULE_TYPE_CDPPERIODIC_SYSLOGS = "RUL0000000000000000000000001";
	public static final String EVT_RULE_TYPE_CDPEVENTDRIVEN_SYSLOGS = "RUL0000000000000000000000002";

	/**
	 * The number suffixes run on from the CDP codes above without gaps (3 to 8), then continue
	 * through 15 in the groups below.
	 */
	public static final String EVT_RULE_TYPE_MESSAGETYPE_MON_SYSLOGS = "RUL0000000000000000000000003";
	public static final String EVT_RULE_TYPE_PROTOUSAGE_MON_SYSLOGS = "RUL0000000000000000000000004";
	public static final String EVT_RULE_TYPE_WEBUSAGE_MON_SYSLOGS = "RUL0000000000000000000000005";
	public static final String EVT_RULE_TYPE_WEBBYUSERS_MON_SYSLOGS = "RUL0000000000000000000000006";
	public static final String EVT_RULE_TYPE_USERSBYWEB_MON_SYSLOGS = "RUL0000000000000000000000007";
	public static final String EVT_RULE_TYPE_USERSBYWEBCAT_MON_SYSLOGS = "RUL0000000000000000000000008";

	/**
	 * Codes 9 to 11 follow straight on from the previous block, so a new code placed between
	 * groups would change the numbering the database expects.
	 */
	public static final String EVT_RULE_TYPE_AVG_ALL_COMP_SYSLOGS = "RUL0000000000000000000000009";
	public static final String EVT_RULE_TYPE_AVG_SERIAL_COMP_SYSLOGS = "RUL0000000000000000000000010";
	public static final String EVT_RULE_TYPE_AVG_GRPBYSERIAL_COMP_SYSLOGS = "RUL0000000000000000000000011";

	public static final String EVT_RULE_TYPE_ATTACK_UNDERATTACK_SYSLOGS = "RUL0000000000000000000000012";
	public static final String EVT_RULE_TYPE_ATTACK_APPSUNDERATTACK_SYSLOGS = "RUL0000000000000000000000013";

	/**
	 * The last rule type codes end at 15; a new one needs a suffix that is not yet used here or in
	 * the matching table.
	 */
	public static final String EVT_RULE_TYPE_ADVANCED_ONECOND_SYSLOGS = "RUL0000000000000000000000014";
	public static final String EVT_RULE_TYPE_ADVANCED_TWOCOND_SYSLOGS = "RUL0000000000000000000000015";

	// these following code type need to match in RULE STMT TYPE table
	public static final String EVT_STMT_TYPE_CDPPERIODIC_SYSLOGS = "RUS0000000000000000000000001";
	/**
	 * Statement type codes use their own prefix and restart at 1, independent of the rule type
	 * numbering above.
	 */
	public static final String EVT_STMT_TYPE_CDPEVENTDRIVEN_SYSLOGS = "RUS0000000000000000000000002";

	// these following code type need to match in Notification Profile table
	public static final String EVT_ALERT_TYPE_UNITUPDOWN = "ATT0000000000000000000000001";
	/**
	 * Alert type codes in this block are numbered from 1; the later blocks start at 1001 and 2001,
	 * so the numeric part also shows which block a code belongs to.
	 */
	public static final String EVT_ALERT_TYPE_VPNSASTATUS = "ATT0000000000000000000000002";
	public static final String EVT_ALERT_TYPE_UNITLOCALLYCHANGED = "ATT0000000000000000000000003";
	public static final String EVT_ALERT_TYPE_UNITWANSTATUS = "ATT0000000000000000000000004";
	public static final String EVT_ALERT_TYPE_UNITHASTATUS = "ATT0000000000000000000000005";
	public static final String EVT_ALERT_TYPE_CDPUNITCPUSTATUS = "ATT0000000000000000000000006";
	public static final String EVT_ALERT_TYPE_CDPUNITAPPCAPSTATUS = "ATT0000000000000000000000007";
	public static final String EVT_ALERT_TYPE_CDPUNITOFFCAPSTATUS = "ATT0000000000000000000000008";
	public static final String EVT_ALERT_TYPE_CDPUNITAGENTQUOTASTATUS = "ATT0000000000000000000000009";

	// Reports non-recovery alerts
	public static final String EVT_ALERT_TYPE_UNITSTATUSREPORT = "ATT0000000000000000000001001";
	/**
	 * This block is numbered from 1001 and sits apart from the recovery alerts above.
	 */
	public static final String EVT_ALERT_TYPE_DATABASEINFO = "ATT0000000000000000000001002";
	public static final String EVT_ALERT_TYPE_NEWFIRMWAREAVAILABILITY = "ATT0000000000000000000001003";
	public static final String EVT_ALERT_TYPE_DATABASESIZESTATUS = "ATT0000000000000000000001004";
	public static final String EVT_ALERT_TYPE_DATABASELOGSIZESTATUS = "ATT0000000000000000000001005";
	public static final String EVT_ALERT_TYPE_SUMMARIZERCAPACITYSTATUS = "ATT0000000000000000000001006";
	public static final String EVT_ALERT_TYPE_SUMMARIZERBACKEDUPSTATUS = "ATT0000000000000000000001007";

	/**
	 * This block is numbered from 2001; codes 2008 to 2013 cover the expiry alerts.
	 */
	public static final String EVT_ALERT_TYPE_BANDWIDTHTOTALBYDAY = "ATT0000000000000000000002001";
	public static final String EVT_ALERT_TYPE_ATTACKSCOUNTBYDAY = "ATT0000000000000000000002002";
	public static final String EVT_ALERT_TYPE_INTRUSIONSBYDAY = "ATT0000000000000000000002003";
	public static final String EVT_ALERT_TYPE_VIRUSATTACKSBYDAY = "ATT0000000000000000000002004";
	public static final String EVT_ALERT_TYPE_EVENTSHITSBYDAY = "ATT0000000000000000000002005";
	public static final String EVT_ALERT_TYPE_SPYWAREATTEMPTSBYDAY = "ATT0000000000000000000002006";
	public static final String EVT_ALERT_TYPE_BANDWIDTHTOTALBYBILLINGCYCLE = "ATT0000000000000000000002007";
	public static final String EVT_ALERT_TYPE_AVLICENSEEXPIRY = "ATT0000000000000000000002008";
	public static final String EVT_ALERT_TYPE_CFLLICENSEEXPIRY = "ATT0000000000000000000002009";
	public static final String EVT_ALERT_TYPE_PKIICENSEEXPIRY = "ATT0000000000000000000002010";
	public static final String EVT_ALERT_TYPE_WARRANTYLICENSEEXPIRY = "ATT0000000000000000000002011";
	public static final String EVT_ALERT_TYPE_SPYWARELICENSEEXPIRY = "ATT0000000000000000000002012";
	public static final String EVT_ALERT_TYPE_INTRUSIONLICENSEEXPIRY = "ATT0000000000000000000002013";

	/**
	 * The following constants should be used for alerts/reports [this should
	 * match with the DB codes]
	 */
	public static final String EVT_ALERT_TYPE_EVENTS = "1";
	/**
	 * These one-character codes share the EVT_ALERT_TYPE_ prefix with the 28-character codes above
	 * but are a different kind of value and never equal any of them.
	 */
	public static final String EVT_ALERT_TYPE_STATUS = "2";
	public static final String EVT_ALERT_TYPE_REPORTS_NONRECOVERY = "3";

	/**
	 * default last describing severity
	 */
	public static final String DEFAULT_LAST_DESCRIBING_SEVERITY = "SEV0000000000000000000000000";

	/**
	 * Event destination type-subtype constants
	 */
	public static final int EVT_DST_TYPE_EMAIL = 0;
	/**
	 * Subtype numbers restart at 0 inside each type, so only the (type, subtype) pair identifies a
	 * destination: ADHOC_EMAIL is (0, 1) while ADHOC_TRAP is (1, 0). Each row of
	 * EVT_DESTINATIONS_PROP below holds one pair as [Integer type, Integer subtype, type label,
	 * subtype label, Integer].
	 */
	public static final int EVT_DST_SUBTYPE_ADMIN_EMAIL = 0;
	public static final int EVT_DST_SUBTYPE_ADHOC_EMAIL = 1;
	public static final int EVT_DST_SUBTYPE_USER_EMAIL = 2;
	public static final int EVT_DST_SUBTYPE_APPUSER_EMAIL = 3;
	public static final String STR_EVT_DST_TYPE_EMAIL = "Email";
	public static final String STR_EVT_DST_SUBTYPE_ADMIN_EMAIL = "Admin";
	public static final String STR_EVT_DST_SUBTYPE_ADHOC_EMAIL = "Adhoc";
	public static final String STR_EVT_DST_SUBTYPE_USER_EMAIL = "User";
	public static final String STR_EVT_DST_SUBTYPE_APPUSER_EMAIL = "Appliance user";

	/**
	 * Trap has a single subtype, 0, which is also the number used by the admin email subtype; the
	 * type value keeps them apart.
	 */
	public static final int EVT_DST_TYPE_TRAP = 1;
	public static final int EVT_DST_SUBTYPE_ADHOC_TRAP = 0;
	public static final String STR_EVT_DST_TYPE_TRAP = "Trap listener";
	public static final String STR_EVT_DST_SUBTYPE_ADHOC_TRAP = "Adhoc";

	/**
	 * EVT_DESTINATIONS_PROP holds no row for this LOG type, so the LOG pairs appear only as these
	 * separate constants.
	 */
	public static final int EVT_DST_TYPE_LOG = 2;
	public static final int EVT_DST_SUBTYPE_GMS_LOG = 0;
	public static final int EVT_DST_SUBTYPE_SYSTEM_LOG = 1;
	public static final String STR_EVT_DST_TYPE_LOG = "Log";
	public static final String STR_EVT_DST_SUBTYPE_GMS_LOG = "GMS";
	public static final String STR_EVT_DST_SUBTYPE_SYSTEM_LOG = "System";

	/**
	 * Of the three UI subtypes, only the dashboard pair (3, 0) has a row in EVT_DESTINATIONS_PROP.
	 */
	public static final int EVT_DST_TYPE_UI = 3;
	public static final int EVT_DST_SUBTYPE_DASHBOARD_UI = 0;
	public static final int EVT_DST_SUBTYPE_REPORT_SCREEN_UI = 1;
	public static final int EVT_DST_SUBTYPE_MONITOR_SCREEN_UI = 2;
	public static final String STR_EVT_DST_TYPE_UI = "User Interface";
	public static final String STR_EVT_DST_SUBTYPE_DASHBOARD_UI = "SonicToday";
	public static final String STR_EVT_DST_SUBTYPE_REPORT_SCREEN_UI = "Report Screen";
	public static final String STR_EVT_DST_SUBTYPE_MONITOR_SCREEN_UI = "Live Monitor";

	/***
	 * Currently supported push destinations details.
	 ***/
	public static final Object[][] EVT_DESTINATIONS_PROP = new Object[][]
		{
			{
					Integer.valueOf(EVT_DST_TYPE_EMAIL),
					Integer.valueOf(EVT_DST_SUBTYPE_ADMIN_EMAIL),

					STR_EVT_DST_TYPE_EMAIL,
					STR_EVT_DST_SUBTYPE_ADMIN_EMAIL,

					Integer.valueOf(0)
			},
			{
					Integer.valueOf(EVT_DST_TYPE_EMAIL),
					Integer.valueOf(EVT_DST_SUBTYPE_ADHOC_EMAIL),

					STR_EVT_DST_TYPE_EMAIL,
					STR_EVT_DST_SUBTYPE_ADHOC_EMAIL,

					Integer.valueOf(1)
			},
			{
					Integer.valueOf(EVT_DST_TYPE_EMAIL),
					Integer.valueOf(EVT_DST_SUBTYPE_USER_EMAIL),

					STR_EVT_DST_TYPE_EMAIL,
					STR_EVT_DST_SUBTYPE_USER_EMAIL,

					Integer.valueOf(2)
			},
			{
					Integer.valueOf(EVT_DST_TYPE_EMAIL),
					Integer.valueOf(EVT_DST_SUBTYPE_APPUSER_EMAIL),

					STR_EVT_DST_TYPE_EMAIL,
					STR_EVT_DST_SUBTYPE_APPUSER_EMAIL,

					Integer.valueOf(0)
			},
			{
					Integer.valueOf(EVT_DST_TYPE_TRAP),
					Integer.valueOf(EVT_DST_SUBTYPE_ADHOC_TRAP),

					STR_EVT_DST_TYPE_TRAP,
					STR_EVT_DST_SUBTYPE_ADHOC_TRAP,

					Integer.valueOf(1)
			},
			{
					Integer.valueOf(EVT_DST_TYPE_UI),
					Integer.valueOf(EVT_DST_SUBTYPE_DASHBOARD_UI),

					STR_EVT_DST_TYPE_UI,
					STR_EVT_DST_SUBTYPE_DASHBOARD_UI,

					Integer.valueOf(0)
			}
		};

	/**
	 * Email notification limits
	 */
	public static final long EVT_DST_TYPE_EMAIL_LIMIT_UNLIMITED = 0;
	/**
	 * Limits are longs; the constant above reserves 0 for no limit, so any nonzero limit such as
	 * this default of 250 must stay above zero.
	 */
	public static final long EVT_DST_TYPE_EMAIL_LIMIT_DEFAULT = 250;

	/**
	 * Event Message Handler thread pool constants
	 */
	public static final int EVT_DEFAULT_THREADPOOL_SIZE = 5;
	/**
	 * Default pool size 5 with an upper bound of 10; a configured size is meant to lie between
	 * them.
	 */
	public static final int EVT_MAXIMUM_THREADPOOL_SIZE = 10;
	/**
	 * A fixed thread name shared by the pool's threads, which makes them easy to tell apart in
	 * thread dumps.
	 */
	public final static String EMEH_THREAD_NAME = "EMEHandler Thread";

	/**
	 * Event Persistence related constants
	 */
	public static final int EVT_PERS_BUFFER_SIZE = 200; // this is number of
														// events and not the
														// actual message size
														// in bytes
	public static final int EVT_PERS_TMR_DELAY = 5000; // 5 Secs
	/**
	 * Both persistence timer values are milliseconds, per the trailing comments: 5000 ms = 5 s and
	 * 15000 ms = 15 s.
	 */
	public static final int EVT_PERS_TMR_INTERVAL = 15000; // 15 Secs

	/**
	 * Persistence manager timer constants
	 */
	public static final int EVT_PERSMGR_TMR_DELAY = 5000; // 5 Secs
	/**
	 * 90000 ms = 90 s, six times the 15-second persistence interval above.
	 */
	public static final int EVT_PERSMGR_TMR_INTERVAL = 90000; // 90 Secs

	/**
	 * Polling constants
	 */
	public static final int EVT_INTERVAL = 30000; // 30 seconds
	/**
	 * These three intervals are milliseconds; EVT_INTERVAL equals the minimum, 30000 ms.
	 */
	public static final int EVT_MIN_INTERVAL = 30000; // 30 seconds
	/**
	 * 21600000 ms = 6 h × 3600 s × 1000 ms.
	 */
	public static final int EVT_MAX_INTERVAL = 21600000; // 6 hours

	// Poll task interval in Seconds
	public static final int EVT_POLL_MIN_INTERVAL = 30; // 30 seconds
	/**
	 * The poll constants from here on are seconds, not milliseconds: 30 s here equals 30000 ms in
	 * EVT_MIN_INTERVAL, so a value moved between the two families must be multiplied or divided by
	 * 1000. Min and max are ints while the named steps are longs.
	 */
	public static final long EVT_POLL_DEF_INTERVAL = 60; // 60 seconds
	public static final int EVT_POLL_MAX_INTERVAL = 86400; // 1 day
	/**
	 * 300 s = 5 × 60; each named step below is minutes or hours × 60 or 3600, and the day step
	 * equals EVT_POLL_MAX_INTERVAL (86400).
	 */
	public static final long EVT_POLL_5MIN_INTERVAL = 300; // 5mins
	public static final long EVT_POLL_HALFHR_INTERVAL = 1800; // 30mins
	public static final long EVT_POLL_1HR_INTERVAL = 3600; // 60mins
	public static final long EVT_POLL_6HRS_INTERVAL = 21600; // 6hrs
	public static final long EVT_POLL_12HRS_INTERVAL = 43200; // 12hrs
	public static final long EVT_POLL_DAY_INTERVAL = 86400; // 24hrs

	public final static String EVT_RULE_ARG_TAGIDENTIFIER = "$";
	/**
	 * Taken from the String constant with charAt(0), so the char and String forms always hold the
	 * same "$" and can be used for char comparisons.
	 */
	public final static char EVT_RULE_ARG_TAGIDENTIFIER_CHAR = EVT_RULE_ARG_TAGIDENTIFIER.charAt(0);
	/**
	 * The two delimiters differ, ";" and ":", so the same character cannot serve as both.
	 */
	public final static String EVT_RULE_ARG_DELIMITER = ";";
	public final static String EVT_RULE_ARG_OPER_DELIMITER = ":";

	/**
	 * Parameter type codes are strings "0" and "1" and are compared with equals, not as ints.
	 */
	public final static String EVT_PARAM_TYPE_INTEGER = "0";
	public final static String EVT_PARAM_TYPE_STRING = "1";

	/**
	 * Refresh values are seconds between 5 and 60, default 15; buffer sizes count messages between
	 * 1000 and 10000, and the UI amount of 5 × 1024 = 5120 lies inside that range.
	 */
	public static final int LIVE_MONITOR_DEFAULT_REFRESH_INTERVAL = 15; // 15
																				// seconds
	public static final int LIVE_MONITOR_MAX_REFRESH_INTERVAL = 60; // 60
																			// seconds
	public static final int LIVE_MONITOR_MIN_REFRESH_INTERVAL = 5; // 5
																			// seconds
	public static final int LIVE_MONITOR_MIN_BUFFER_SIZE = 1000; // 1000
																			// messages
	public static final int LIVE_MONITOR_MAX_BUFFER_SIZE = 10000; // 10000
																			// messages
	public static final int LIVE_MONITOR_UI_BUFFER_SIZE = 5 * 1024; // amount
																			// of
																			// messages
																			// to
																			// be
																			// sent
																			// to
																			// UI

	// Event rule Numeric operator modifiers
	public final static String STR_NUMERIC_EVENT_RULE_OPER_EQUALS = "=";
	/**
	 * Event rule numeric equality is "=", whereas the threshold operators use "==", so tokens from
	 * the two families cannot be swapped.
	 */
	public final static String STR_NUMERIC_EVENT_RULE_OPER_NOTEQUALS = "!=";
	public final static String STR_NUMERIC_EVENT_RULE_OPER_LESSTHAN = "<";
	public final static String STR_NUMERIC_EVENT_RULE_OPER_LESSTHANEQUALS = "<=";
	public final static String STR_NUMERIC_EVENT_RULE_OPER_GREATERTHAN = ">";
	public final static String STR_NUMERIC_EVENT_RULE_OPER_GREATERTHANEQUALS = ">=";

	// Event rule Alphanumeric operator modifiers
	public final static String STR_ALPHANUMERIC_EVENT_RULE_OPER_EQUALS = "equals";
	/**
	 * These seven alphanumeric tokens are the same text as the threshold ones, so an operator
	 * string alone does not tell which family it came from.
	 */
	public final static String STR_ALPHANUMERIC_EVENT_RULE_OPER_EQUALSIGNORECASE = "equals ignore case";
	public final static String STR_ALPHANUMERIC_EVENT_RULE_OPER_NOTEQUALS = "not equals";
	public final static String STR_ALPHANUMERIC_EVENT_RULE_OPER_CONTAINS = "contains";
	public final static String STR_ALPHANUMERIC_EVENT_RULE_OPER_NOTCONTAINS = "not contains";
	public final static String STR_ALPHANUMERIC_EVENT_RULE_OPER_IS = "is";
	public final static String STR_ALPHANUMERIC_EVENT_RULE_OPER_ISNOT = "is not";

	// Operators collection
	public static final String[] STR_NUMERIC_EVENT_RULE_OPERATORS = new String[]
		{
			STR_NUMERIC_EVENT_RULE_OPER_EQUALS,
			STR_NUMERIC_EVENT_RULE_OPER_NOTEQUALS,
			STR_NUMERIC_EVENT_RULE_OPER_LESSTHAN,
			STR_NUMERIC_EVENT_RULE_OPER_LESSTHANEQUALS,
			STR_NUMERIC_EVENT_RULE_OPER_GREATERTHAN,
			STR_NUMERIC_EVENT_RULE_OPER_GREATERTHANEQUALS,
		};
	/**
	 * Six entries, leaving out "equals ignore case", so indexes here do not line up with the
	 * threshold array: index 1 is "not equals" here but "equals ignore case" there. Each index
	 * must match STR_ALPHANUMERIC_EVENT_RULE_OPER_TRANSLATED.
	 */
	public static final String[] STR_ALPHANUMERIC_EVENT_RULE_OPERATORS = new String[]
		{
			STR_ALPHANUMERIC_EVENT_RULE_OPER_EQUALS,
			STR_ALPHANUMERIC_EVENT_RULE_OPER_NOTEQUALS,
			STR_ALPHANUMERIC_EVENT_RULE_OPER_CONTAINS,
			STR_ALPHANUMERIC_EVENT_RULE_OPER_NOTCONTAINS,
			STR_ALPHANUMERIC_EVENT_RULE_OPER_IS,
			STR_ALPHANUMERIC_EVENT_RULE_OPER_ISNOT,
		};

	// Translations collection
	public static final String[] STR_NUMERIC_EVENT_RULE_OPER_TRANSLATED = new String[]
		{
			"is equal to",
			"is not equal to",
			"is less than",
			"is less than or equal to",
			"is greater than",
			"is greater than or equal to",
		};

	/**
	 * Six labels that follow the order of STR_ALPHANUMERIC_EVENT_RULE_OPERATORS: index 2
	 * "contains" is shown as "contains" and index 3 as "does not contain".
	 */
	public static final String[] STR_ALPHANUMERIC_EVENT_RULE_OPER_TRANSLATED = new String[]
		{
			"is equal to (match case)",
			"is not equal to",
			"contains",
			"does not contain",
			"is",
			"is not",
		};

}
