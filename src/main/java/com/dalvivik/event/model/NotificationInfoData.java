/*
 * Carries one notification. Six indexed string columns (operator, value, description, severity,
 * parameter name, extra info) are kept by the base data holder. Optional subject, message, data,
 * custom and footer texts, a custom table vector and a force flag are held in fields. Each
 * optional text has a setter, a getter and a has-check that treats null as unset. clear resets
 * every field, clone builds a separate copy, and print renders all of it for debugging.
 */
package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

import java.util.Vector;

/**
 * Data object used to send notifications for normalized event data.
 */
public class NotificationInfoData extends SGMSDataHolder
{

	public static final String NOTIFICATIONID_PREFIX = "NOT";

	//the order and number of columns in this array determine internal index into the column array
	private static final String []COLUMN_NAMES =
	{
		"operator",         "value",            "description",
		"severityID",       "paramName",        "additionalInfo"
	};

	//these are needed for simple getting/setting of any columns directly by their index (easy/fast direct access)
	public static int OPERATOR       = 0;
	/**
	 * These constants match positions in COLUMN_NAMES, starting with OPERATOR at 0, so reordering
	 * the array without renumbering them reads the wrong column.
	 */
	public static int VALUE          = 1;
	public static int DESCRIPTION    = 2;
	public static int SEVERITYID     = 3;
	public static int PARAMNAME      = 4;
	public static int ADDITIONALINFO = 5;

	// additional information to be present in a generic notification event
	private boolean m_bForceNotify = false;
	/**
	 * Null is the unset state tested by the has methods; an empty string counts as set.
	 */
	private String  m_strSubject  = null;
	private String  m_strMessage  = null;
	private String  m_strShortData = null;
	private String  m_strLongData  = null;
	private String  m_strCustomSubject = null;
	private String  m_strCustomMessage = null;
	private String  m_strFooterMessage = null;
	/**
	 * Raw Vector whose element type is left to callers; null means no table.
	 */
	private Vector m_vecCustomTableData = null;

	public NotificationInfoData()
	{
		super("NotificationInfoData", COLUMN_NAMES);
	}

	public static String getColumnName(int columnIndex)
	{
		String colName = null;

		if (columnIndex > -1 && columnIndex < getColumnCount())
		{
			colName = COLUMN_NAMES[columnIndex];
		}

		return colName;
	}

	public static int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	public boolean hasSubject() {
		return m_strSubject != null;
	}

	public void setSubject(String str) {
		m_strSubject = str;
	}

	public String getSubject() {
		return m_strSubject;
	}

	public boolean hasMessage() {
		return m_strMessage != null;
	}

	public void setMessage(String str) {
		m_strMessage = str;
	}

	public String getMessage() {
		return m_strMessage;
	}

	public boolean hasShortData() {
		return m_strShortData != null;
	}

	public void setShortData(String str) {
		m_strShortData = str;
	}

	public String getShortData() {
		return m_strShortData;
	}

	public boolean hasLongData() {
		return m_strLongData != null;
	}

	public void setLongData(String str) {
		m_strLongData = str;
	}

	public String getLongData() {
		return m_strLongData;
	}

	public boolean hasCustomSubject() {
		return m_strCustomSubject != null;
	}

	public void setCustomSubject(String str) {
		m_strCustomSubject = str;
	}

	public String getCustomSubject() {
		return m_strCustomSubject;
	}

	public boolean hasCustomMessage() {
		return m_strCustomMessage != null;
	}

	public void setCustomMessage(String str) {
		m_strCustomMessage = str;
	}

	public String getCustomMessage() {
		return m_strCustomMessage;
	}

	public boolean hasCustomTableData() {
		return m_vecCustomTableData != null;
	}

	/**
	 * Stores the caller's reference without copying, so the caller's later changes show here.
	 */
	public void setCustomTableData(Vector vecTableData) {
		m_vecCustomTableData = vecTableData;
	}

	public Vector getCustomTableData() {
		return m_vecCustomTableData;
	}

	public boolean hasFooterMessage() {
		return m_strFooterMessage != null;
	}

	public void setFooterMessage(String str) {
		m_strFooterMessage = str;
	}

	public String getFooterMessage() {
		return m_strFooterMessage;
	}

	public void setForceNotify(boolean bValue) {
		m_bForceNotify = bValue;
	}

	/**
	 * Determines if this object should be forced to send a notification even
	 * if it normally wouldn't be sent as it doesn't match the required thresholds.
	 *
	 * @return True if the object's notification should be forced
	 */
	public boolean forceNotify() {
		// Defaults to false and is reset to false by clear.
		return m_bForceNotify;
	}

	/**
	 * Clean this object
	 */
	@Override
	public void clear()
	{
		super.clear();

		m_bForceNotify     = false;
		m_strSubject       = null;
		m_strMessage       = null;
		m_strShortData     = null;
		m_strLongData      = null;
		m_strCustomSubject = null;
		m_strCustomMessage = null;
		m_strFooterMessage = null;
		// The vector is emptied before the reference is dropped. Any other holder of the same
		// vector, such as the caller who passed it to setCustomTableData, therefore also sees it
		// empty.
		if(m_vecCustomTableData != null)
		{
			m_vecCustomTableData.removeAllElements();
		}
		m_vecCustomTableData = null;
	}

	/**
	 * Get a copy of the data
	 */
	@Override
	public Object clone()
	{

		// The copy starts from a fresh instance and takes the column values and every field. The
		// strings are immutable, so sharing them between the two objects is harmless.
		NotificationInfoData evtInfoData = new NotificationInfoData();
		evtInfoData.setColumnValues(this.getColumnValues());
		evtInfoData.setForceNotify(this.forceNotify());
		evtInfoData.setSubject(this.getSubject());
		evtInfoData.setMessage(this.getMessage());
		evtInfoData.setShortData(this.getShortData());
		evtInfoData.setLongData(this.getLongData());
		evtInfoData.setCustomSubject(this.getCustomSubject());
		evtInfoData.setCustomMessage(this.getCustomMessage());
		evtInfoData.setFooterMessage(this.getFooterMessage());
		// Vector.clone makes a shallow copy, so clearing either object's table leaves the other's
		// vector intact, while the row elements themselves are still shared.
		evtInfoData.setCustomTableData(m_vecCustomTableData != null ? (Vector) m_vecCustomTableData.clone() : null);

		return evtInfoData;
    }

	/**
	 *  print information about the object (for debugging purposes)
	 */
	public String print() {

		StringBuffer res = new StringBuffer("NotificationInfoData object (selective): ");
		// Every column is listed, from index 0 through getColumnCount() - 1, before the extra
		// fields.
		for (int i = 0; i < getColumnCount(); i++) {
			res.append("\n   " + getColumnName(i) + " - " + this.getColumnValue(i));
		}

		res.append("\n   Force Notify - " + m_bForceNotify);
		res.append("\n   Subject - " + m_strSubject);
		res.append("\n   Message - " + m_strMessage);
		res.append("\n   Data (short) - " + m_strShortData);
		res.append("\n   Data (long)  - " + m_strLongData);
		res.append("\n   Custom Subject - " + m_strCustomSubject);
		res.append("\n   Custom Message - " + m_strCustomMessage);
		res.append("\n   Footer Message - " + m_strFooterMessage);
		// Only the table's row count is shown, or NULL when no table is set.
		res.append("\n   Table Data - " + (m_vecCustomTableData != null? String.valueOf(m_vecCustomTableData.size()): "NULL"));

		return res.toString();
    }
}
