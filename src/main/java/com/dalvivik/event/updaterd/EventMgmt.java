package com.dalvivik.event.updaterd;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.sgms.updaterd.UpdaterService;

import java.net.SocketException;

/**
 * Class to start and stop the event management module
 */

public class EventMgmt implements UpdaterService {
	/**
	 * Reference to EventMgmtEventAgent Object.
	 */
	private EventMgmtEventAgent m_objEventAgent = null;
	private int m_nGEMThreadPoolSize = 5;


	/**
	 * Initialize class.
	 *
	 * @param nGEMThreadPoolSize Thread pool size
	 */
	public EventMgmt(int nGEMThreadPoolSize) {
		EventMgmtMigration eventMigration = new EventMgmtMigration();
		EventMgmtAddNewBPNAlerts eventAddNewAlerts = new EventMgmtAddNewBPNAlerts();
		eventMigration.migrate();
		eventAddNewAlerts.newAlertsCheck();
		m_nGEMThreadPoolSize = nGEMThreadPoolSize;
	}

	/**
	 * Start the module by creating new EventAgent object instance and starting it.
	 *
	 * @throws SocketException
	 */
	public void startupServices()
			throws SocketException {
		m_objEventAgent = new EventMgmtEventAgent(m_nGEMThreadPoolSize);
		m_objEventAgent.start();
	}

	/**
	 * Shutdown Event Management Module.
	 */
	public synchronized void shutdownServices() {
		if (m_objEventAgent != null) {
			EventMgmtDataManager objEventDataMgr = EventMgmtDataManager.getReference();
			if (objEventDataMgr != null) {
				objEventDataMgr.m_objEventMgmtDataPersTimer.stopTimer(); //Cancel the timer thread for persisting data
			}
			m_objEventAgent.stopThread(true); //Kill event agent
			EventMgmtDataManager.getReference().clear();
		}
	}
}
