/*
 * Inserts a fixed set of license and warranty expiry alerts into the event database once per
 * installation, guarded by a stored parameter. newAlertsCheck reads that flag and, while it is not
 * "1", calls addNewAlerts. It sets the flag only when addNewAlerts returns true, so a failed run
 * is tried again on the next check. addNewAlerts adds every alert, for each appliance that
 * supports its type, to an appliance-level node and to each unit row mapped to that appliance, all
 * in one transaction.
 */
package com.dalvivik.event.updaterd;

import com.dalvivik.event.manager.EventMgmtManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class EventMgmtAddNewBPNAlerts {
	/**
	 * Read in groups of four in this order: alert name, description, alert type id, content
	 * parameter name. The size must stay a multiple of four, since addNewAlerts reads four entries
	 * per pass and get(-1) would throw on a partial group.
	 */
	public ArrayList<String> alertList = new ArrayList();

	public EventMgmtAddNewBPNAlerts() {
		alertList.add("Anti Virus License");
		alertList.add("Anti Virus license expiry");
		alertList.add("ATT0000000000000000000002008");
		alertList.add("service_type");

		alertList.add("CFS License");
		alertList.add("Content Filter license expiry");
		alertList.add("ATT0000000000000000000002009");
		alertList.add("service_type");

		alertList.add("Warranty License");
		alertList.add("Warranty license expiry");
		alertList.add("ATT0000000000000000000002011");
		alertList.add("warranty_expiry");

		alertList.add("Anti Spyware License");
		alertList.add("Anti Spyware license expiry");
		alertList.add("ATT0000000000000000000002012");
		alertList.add("service_type");

		alertList.add("Intrusion License");
		alertList.add("Intrusion license expiry");
		alertList.add("ATT0000000000000000000002013");
		alertList.add("service_type");
	}

	public void newAlertsCheck() {
		SGMSUtil.debugOut("EventMgmtAddNewBPNAlerts.newAlertsCheck(): Enter");
		String name = "NewAlertsForBPN";
		SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
		try {
			// Any stored value other than "1", including the default passed here, triggers the
			// insertion.
			String value = util.getCosmoParam(name, "0");
			if (!value.equals("1")) {
				SGMSUtil.debugOut("EventMgmtAddNewBPNAlerts.newAlertsCheck(): No Config info present");
				if (addNewAlerts()) {
					value = "1";
					// Set only after a successful insert, so a rolled-back run leaves the flag
					// unset and the next call repeats the insertion.
					util.setCosmoParam(name, value);
				} else {
					SGMSUtil.debugOut("EventMgmtAddNewBPNAlerts.newAlertsCheck(): addNewAlerts Failed");
				}
			}
		} catch (Exception e) {
			// Exceptions from reading or writing the flag, or thrown out of addNewAlerts, are
			// printed and swallowed, so the EventMgmt constructor still finishes.
			e.printStackTrace();
		}
	}

	public boolean addNewAlerts()
			throws Exception {
		boolean bRetStatus = true;
		Connection objConnection = null;
		EventMgmtManager objEventManager = (EventMgmtManager) EventMgmtManager.getReference();
		DataBaseConnectionPool objDBPool = DataBaseConnectionPool.getReference();
		try {
			objConnection = objDBPool.requestConnection();
			// All inserts share one transaction: either every alert row is committed at the end or
			// the catch blocks roll them all back.
			objConnection.setAutoCommit(false);

			String sUserID = "admin";
			String sDomainID = "DMN0000000000000000000000001";
			String DEFAULT_ALERT_ADD_TO_DASHBOARD = "2";
			String LEVEL_INFORMATION = "TLD0000000000000000000000005";
			int ALERT_ADD_TO_DASHBOARD_MASK = 25;
			// 86400, the number of seconds in one day, stored as the alert's poll interval.
			int POLL_INTERVAL = 24 * 60 * 60;

			// Looks up the schedule named "Schedule: admin" ignoring case; if none matches, the
			// fresh empty ScheduleInfoData is kept and its SCHEDULEID column is what the
			// destination schedule receives.
			String defaultscheduleName = "Schedule: " + "admin";
			ScheduleInfoData defaultSchedInfo = new ScheduleInfoData();
			for (ScheduleInfoData schedInfo : objEventManager.getSchedules()) {
				if (defaultscheduleName.equalsIgnoreCase(
						schedInfo.getColumnValue(ScheduleInfoData.NAME))) {
					defaultSchedInfo = schedInfo;
					break;
				}
			}

			ApplianceInfoList colApplianceInfo =
					((ApplianceManager) ApplianceManager.getReference()).getAppliances();

			Vector vNodeIDs = null;
			StringBuffer sQueryBuffer = new StringBuffer();
			try {
				sQueryBuffer.setLength(0);
				sQueryBuffer.append("SELECT id, ");
				sQueryBuffer.append("is_unit ");
				sQueryBuffer.append("FROM ");
				sQueryBuffer.append(DataBaseConnectionPool.getTablePrefix());
				sQueryBuffer.append("PARAMS ");
				sQueryBuffer.append("WHERE ");
				// Selects only rows with a positive is_unit; each result row is read below as a
				// String array of id then is_unit, and is_unit is matched against an appliance ID.
				sQueryBuffer.append("is_unit > " + Integer.toString(0));
				sQueryBuffer.toString();

				SGMSUtil.debugOut("EventMgmtAddNewBPNAlerts.addAlerts(): Query to get units " + sQueryBuffer.toString());
				vNodeIDs = objEventManager.getQueryResults(sQueryBuffer.toString(),
						objConnection);
				SGMSUtil.debugOut("EventMgmtAddNewBPNAlerts.addAlerts(): Fetched total rows: " + vNodeIDs.size());
			} catch (SQLException e) {
				throw e;
			}
			// One template object is reused for every insert; only name, description, type id,
			// content parameter name, ID and node ID change between calls to addAlert.
			AlertInfoData objAlertInfo = new AlertInfoData();
			objAlertInfo.setColumnValue(AlertInfoData.ALERTID, "");
			objAlertInfo.setColumnValue(AlertInfoData.USERID, sUserID);
			objAlertInfo.setColumnValue(AlertInfoData.DOMAINID, sDomainID);

			objAlertInfo.setColumnValue(AlertInfoData.POLLINTERVAL,
					String.valueOf(POLL_INTERVAL));
			objAlertInfo.setColumnValue(AlertInfoData.DISABLED,

					ProductizationUtil.getInstance().isVPS() ? "1" : "0");
			objAlertInfo.setColumnValue(AlertInfoData.VISIBLETOALL,

					"1");
			objAlertInfo.setPanel(DEFAULT_ALERT_ADD_TO_DASHBOARD);
			objAlertInfo.setColumnValue(AlertInfoData.PROPERTY,
					String.valueOf(ALERT_ADD_TO_DASHBOARD_MASK));

			AlertContentInfoData objContentInfo = new AlertContentInfoData();
			objContentInfo.setColumnValue(AlertContentInfoData.ALERTID,
					objAlertInfo.getColumnValue(AlertInfoData.ALERTID));
			objContentInfo.setColumnValue(AlertContentInfoData.THRESHOLDID, LEVEL_INFORMATION);

			objContentInfo.setColumnValue(AlertContentInfoData.ADDITIONALINFO, "");
			objAlertInfo.addContent(objContentInfo);

			AlertDstSchedInfoData objDstSchedInfo = new AlertDstSchedInfoData();
			objDstSchedInfo.setColumnValue(AlertDstSchedInfoData.ALERTID,
					objAlertInfo.getColumnValue(AlertInfoData.ALERTID));
			objDstSchedInfo.setColumnValue(AlertDstSchedInfoData.TYPE,
					String.valueOf(3));
			objDstSchedInfo.setColumnValue(AlertDstSchedInfoData.SUBTYPE,
					String.valueOf(1));
			objDstSchedInfo.setColumnValue(AlertDstSchedInfoData.DESTINATION, "");
			objDstSchedInfo.setColumnValue(AlertDstSchedInfoData.SCHEDULE,
					defaultSchedInfo.getColumnValue((ScheduleInfoData.SCHEDULEID)));

			objDstSchedInfo.setColumnValue(AlertDstSchedInfoData.DOMAINID,
					objAlertInfo.getColumnValue(AlertInfoData.DOMAINID));

			objAlertInfo.addDstSched(objDstSchedInfo);

			// Each alert takes four entries, read from the end: param name, type id, description, name
			for (int i = alertList.size() - 1; i >= 0; ) {
				// With the current 20 entries the first pass reads indices 19, 18, 17 and 16, so
				// the Intrusion License alert is added first and Anti Virus License last; i then
				// goes to 15, 11, 7, 3 and finally -1, which ends the loop.
				objContentInfo.setColumnValue(AlertContentInfoData.PARAMNAME, alertList.get(i--));
				objAlertInfo.setColumnValue(AlertInfoData.ALERTTYPEID, alertList.get(i--));

				objAlertInfo.setColumnValue(AlertInfoData.DESCRIPTION, alertList.get(i--));
				objAlertInfo.setColumnValue(AlertInfoData.NAME, alertList.get(i--));

				SGMSUtil.debugOut(
						"EventMgmtAddNewBPNAlerts.addAlerts(): Adding alert '" + objAlertInfo.getColumnValue(AlertInfoData.NAME) + "' to nodes");

				for (Iterator it = colApplianceInfo.iterator(); it.hasNext(); ) {
					ApplianceInfoData objApplianceInfo = (ApplianceInfoData) it.next();

					// Appliances whose ID does not support this alert type get neither the
					// appliance-level alert nor any of their unit rows.
					if (false == objEventManager.isAlertTypeSupported(objAlertInfo.getColumnValue(AlertInfoData.ALERTTYPEID), objApplianceInfo.getID()))
						continue;
					SGMSUtil.debugOut(
							"EventMgmtAddNewBPNAlerts.addAlerts(): Adding alert '" + objAlertInfo.getColumnValue(AlertInfoData.NAME) + "' to appliance type " + objApplianceInfo.getName());

					// A new ALT-prefixed ID per appliance; the unit rows inserted in the inner
					// loop below reuse this same ID with a different node ID.
					objAlertInfo.setID(SGMSUtil.generateUniqueValue("ALT"));

					objAlertInfo.setNodeID("0:" + sUserID + objApplianceInfo.getSuffix() + "@" + sDomainID);

					SGMSUtil.debugOut(
							"EventMgmtAddNewBPNAlerts.addAlerts(): Adding alert '" + objAlertInfo.getColumnValue(AlertInfoData.NAME) + "' to node [id:" + objAlertInfo.getNodeID() + "]");

					objEventManager.addAlert(objAlertInfo, objConnection);

					for (Iterator vIt = vNodeIDs.iterator(); vIt.hasNext(); ) {
						String[] sValue = (String[]) vIt.next();
						// A row applies when its is_unit text equals the appliance ID, e.g. row
						// {"N1", "3"} matches appliance 3 and gets the alert on node N1.
						if (sValue[1].equals(String.valueOf(objApplianceInfo.getID()))) {
							objAlertInfo.setNodeID(sValue[0]);

							SGMSUtil.debugOut(
									"EventMgmtAddNewBPNAlerts.addAlerts(): Adding alert '" + objAlertInfo.getColumnValue(AlertInfoData.NAME) + "' to node [id:" + objAlertInfo.getNodeID() + "]");

							objEventManager.addAlert(objAlertInfo, objConnection);
						}
					}
				}
				SGMSUtil.debugOut(
						"EventMgmtAddNewBPNAlerts.addAlerts(): Adding alert '" + objAlertInfo.getColumnValue(AlertInfoData.NAME) + "' successfully.");
			}
			// Autocommit is restored before the finally block returns the connection to the pool.
			objConnection.commit();
			objConnection.setAutoCommit(true);
		} catch (SQLException e) {
			bRetStatus = false;
			if (objConnection != null && !objConnection.isClosed() && objConnection.getAutoCommit() == false) {
				objConnection.rollback();
				objConnection.setAutoCommit(true);
			}

			if (objConnection != null) {
				objDBPool.freeConnection(objConnection);
			}
			objDBPool.sendError(objConnection, e);
			// Cleared so the finally block neither touches nor frees the connection a second time.
			objConnection = null;
			e.printStackTrace();
			return bRetStatus;
		} catch (Exception e) {
			bRetStatus = false;
			// For other failures the rollback happens here; the finally block then restores
			// autocommit and returns the connection to the pool.
			if (objConnection != null && objConnection.getAutoCommit() == false) {
				objConnection.rollback();
			}
			e.printStackTrace();
			return bRetStatus;
		} finally {
			if (objConnection != null && !objConnection.isClosed() && objConnection.getAutoCommit() == false) {
				objConnection.setAutoCommit(true);
			}

			if (objConnection != null) {
				objDBPool.freeConnection(objConnection);
			}
		}
		return bRetStatus;
	}
}
