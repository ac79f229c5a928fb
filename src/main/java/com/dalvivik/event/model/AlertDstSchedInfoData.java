/*
 * Holds one alert destination-and-schedule entry as a row of six string columns in SGMSDataHolder,
 * addressed by the index constants. match compares chosen columns with expected strings,
 * isDstLiveMonitoring uses it to test the type and subtype pair, and equals compares all columns
 * in order.
 */
package com.dalvivik.event.model;

import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.base.SGMSDataHolder;

public class AlertDstSchedInfoData extends SGMSDataHolder {
	public static final String DSTSCHEDID_PREFIX = "DSD";
	private static final String[] COLUMN_NAMES = {
		"alertID",
		
		"type",
		"subtype",
		"destination",
		"schedule",
		"domainID"
	};

	public static int ALERTID       = 0;
	
	public static int TYPE          = 1;
	public static int SUBTYPE       = 2;
	public static int DESTINATION   = 3;
	public static int SCHEDULE      = 4;
	public static int DOMAINID      = 5;

	public AlertDstSchedInfoData() {
		super("AlertDstSchedInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int pindex) {
		String strRet = null;
		if (pindex > -1 && pindex < getColumnCount()) {
			strRet = COLUMN_NAMES[pindex];
		}
		return strRet;
	}
	
	public static int getColumnCount() {
		return COLUMN_NAMES.length;
	}
	
	public boolean isDstLiveMonitoring() {
		// Both constants are compared in String.valueOf form, because column values are held as
		// strings.
		return match(new int[] {
				TYPE,
				SUBTYPE
			}, new String [] {
				String.valueOf(EventMgmtConstants.EVT_DST_TYPE_UI),
				String.valueOf(EventMgmtConstants.EVT_DST_SUBTYPE_MONITOR_SCREEN_UI)
			});
	}

	public boolean match(int[] pindexes, String[] pvalues) {
		boolean bRet = false;

		// Arrays of different length never match; two empty arrays match, since no column is
		// checked.
		if (pindexes.length == pvalues.length) {
			bRet = true;
			// The loop stops at the first column that differs.
			for (int iCnt = 0; iCnt < pindexes.length && bRet; iCnt++) {
				if (!(this.getColumnValue(pindexes[iCnt]).equals(pvalues[iCnt]))) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}

	/**
	 * Compares every column, alertID included. Because it takes an AlertDstSchedInfoData parameter
	 * it is an overload, so calls through equals(Object), such as those made by collections, do
	 * not reach it.
	 */
	public boolean equals(AlertDstSchedInfoData poDstSchedInfoData) {
		boolean bRet = true;
		
		for (int iCnt = 0; iCnt < AlertDstSchedInfoData.getColumnCount() && bRet; iCnt++) {
			if (!this.getColumnValue(iCnt).equals(poDstSchedInfoData.getColumnValue(iCnt))) {
				bRet = false;
			}
		}

		return bRet;
	}
	
	public void clear() {
		super.clear();
	}
	
	public Object clone() {
		AlertDstSchedInfoData ret = new AlertDstSchedInfoData();
		
		ret.setColumnValues(this.getColumnValues());
		
		return ret;
	}

	public String print() {
		StringBuffer sbuf = new StringBuffer("AlertDstSchedInfoData object: ");
		
		sbuf.append("ID - " + this.getColumnValue(AlertDstSchedInfoData.ALERTID));
		// Starts at 1 because index 0, the alert ID, heads the output.
		for (int iCnt = 1; iCnt < AlertDstSchedInfoData.getColumnCount(); iCnt++) {
			sbuf.append("\n   " + AlertDstSchedInfoData.getColumnName(iCnt) + " - " 
				        + this.getColumnValue(iCnt));
		}

		return sbuf.toString();
	}
}
