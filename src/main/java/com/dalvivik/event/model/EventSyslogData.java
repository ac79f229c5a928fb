/*
 * Holds a syslog event as an EventECData subtype and names its columns: TAGS lists the field names
 * in column order, and each TAG_ constant is that column's index into TAGS. Position i in TAGS
 * must stay aligned with the constant whose value is i.
 */
package com.dalvivik.event.model;

public class EventSyslogData extends EventECData
{
	/**
     * Default Version ID for serialization
     */
    private static final long serialVersionUID = 4478768230014560029L;
    
    /**
     * Field names in column order. For example, TAGS[17] is "srcIP", which matches TAG_SRC_IP's
     * value of 17.
     */
    public static String []TAGS =
    {
		"id",        "time",               "pri",            "c",              "m",              "sn",
		"cpu",       "appCapAvail",        "appCapUsed",     "offCapAvail",    "offCapUsed",     "msg",
		"name",      "quota",              "usr",            "proto",          "src",            "srcIP",
		"srcPort",   "srcIf",              "srcDNS",         "dst",            "dstIP",          "dstPort",
		"dstIf",     "dstDNS",             "dstname",        "arg",            "code",           "Category",
		"sid",       "attackType"
    };

	//these are needed for simple getting/setting of any columns directly by their index (easy/fast direct access)
	private static int ctr = 0;
	/**
	 * Java runs static initializers in textual order, so ctr starts at 0 and each constant takes
	 * the next value in turn. Inserting or reordering a line here shifts every later index away
	 * from its TAGS entry.
	 */
	public static final int TAG_ID            = ctr++;
	public static final int TAG_TIME          = ctr++;
	public static final int TAG_PRI           = ctr++;
	public static final int TAG_C             = ctr++;
	public static final int TAG_M             = ctr++;
	public static final int TAG_SN            = ctr++;
	public static final int TAG_CPU           = ctr++;
	public static final int TAG_APPCAPAVAIL   = ctr++;
	public static final int TAG_APPCAPUSED    = ctr++;
	public static final int TAG_OFFCAPAVAIL   = ctr++;
	public static final int TAG_OFFCAPUSED    = ctr++;
	public static final int TAG_MSG           = ctr++;
	public static final int TAG_NAME          = ctr++;
	public static final int TAG_QUOTA         = ctr++;
	public static final int TAG_USER          = ctr++;
	public static final int TAG_PROTOCOL      = ctr++;
	public static final int TAG_SRC           = ctr++;
	public static final int TAG_SRC_IP        = ctr++;
	public static final int TAG_SRC_PORT      = ctr++;
	public static final int TAG_SRC_INTERFACE = ctr++;
	public static final int TAG_SRC_DNS       = ctr++;
	public static final int TAG_DST           = ctr++;
	public static final int TAG_DST_IP        = ctr++;
	public static final int TAG_DST_PORT      = ctr++;
	public static final int TAG_DST_INTERFACE = ctr++;
	public static final int TAG_DST_DNS       = ctr++;
	public static final int TAG_URL           = ctr++;
	public static final int TAG_URLARG        = ctr++;
	public static final int TAG_CFS_CODE      = ctr++;
	public static final int TAG_CFS_CATEGORY  = ctr++;
	public static final int TAG_SID           = ctr++;
	/**
	 * This takes index 31, the last of the 32 TAGS entries, leaving ctr at 32, which equals
	 * TAGS.length. A new column needs its name appended to TAGS and its constant appended here.
	 */
	public static final int TAG_ATTACKTYPE    = ctr++;

}
