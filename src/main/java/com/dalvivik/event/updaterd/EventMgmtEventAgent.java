package com.dalvivik.event.updaterd;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.EventInfoList;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.UtilAction;
import com.dalvivik.sgms.util.UtilTimer;
import com.dalvivik.viewpoint.syslogd.LinkedQueue;

import java.util.Date;

/**
 * Primary thread. It reads the current configuration from the
 * database and spawns a handler thread ( EventMgmtEventHandler ) to process
 * each event identified as in need of processing. Prior to spawning the
 * handler thread, this Agent thread checks a pool of the handler threads and
 * uses an already initialized handler, if any available. Otherwise a new
 * ( up to the thread pool size ) handler thread
 * is initialized and used. Once a prescribed time elapses the events are
 * polled again. An event is in need of processing when it is time to
 * poll it as specified in the configuration for the event.
 */

public class EventMgmtEventAgent
		extends Thread {
	/**
	 * Max thread pool size.
	 */
	private int m_nThreadPoolSize = 5; //Default is 5
	/**
	 * Current number of EventMgmtEventHandler objects in the pool.
	 */
	private int m_nCurHandlerSize = 0;
	/**
	 * Pool of event handler objects.
	 */
	private LinkedQueue m_objHandlerQueue = null;
	/**
	 * Reference to event mgmt data mgr object.
	 */
	private EventMgmtDataManager m_dataMgr = null;
	/**
	 * Flag to signal thread to stop.
	 */
	private volatile boolean m_bStopThread = false;
	/**
	 * Flag is true until the run loop of this thread has finished.
	 */
	private volatile boolean m_bThreadStillRunning = true;
	/**
	 * Timer to interrupt this thread, if required and process defunct.
	 */
	private UtilTimer m_tmrInterrupter = null;
	/**
	 * Flag is true if this thread was forcefully interrupted.
	 */
	protected boolean m_bForcedInterrupt = false;
	/**
	 * Interval to poll for events.
	 */
	private int m_nEventInterval = 30000; //Default is 30 secs
	/**
	 * Last time when the events were polled.
	 */
	private long m_lPollingTime = 0L;

	/**
	 * Create new instance of the event agent thread.
	 */
	public EventMgmtEventAgent() {
		init();
	}

	/**
	 * Create new instance of the event agent thread.
	 *
	 * @param nThreadPoolSize
	 */
	public EventMgmtEventAgent(int nThreadPoolSize) {
		setThreadPoolSize(nThreadPoolSize);
		init();
	}

	/**
	 * Set the Thread Pool Size, limited to between 1 and 10.
	 *
	 * @param nThreadPoolSize
	 */
	public void setThreadPoolSize(int nThreadPoolSize) {
		if (nThreadPoolSize <= 0)
			m_nThreadPoolSize = 1; //Minimum 1 thread needed
		else if (nThreadPoolSize > 10)
			m_nThreadPoolSize = 10;
		else
			m_nThreadPoolSize = nThreadPoolSize;
	}

	/**
	 * Return handler queue map object for thread pool.
	 *
	 * @return handler queue map object.
	 */
	public LinkedQueue getHandlerQueue() {
		return m_objHandlerQueue;
	}

	/**
	 * Check if all handler threads have completed their task and are
	 * sitting idle right now.
	 *
	 * @return boolean True/False depending on if all handler threads are free.
	 */
	public boolean areWorkerThreadsIdle() {
		// Also true before any handler exists, since both counts are 0.
		return m_objHandlerQueue.size() == m_nCurHandlerSize;
	}

	/**
	 * Initialize this Event Agent.
	 */
	private void init() {
		m_dataMgr = EventMgmtDataManager.getReference();
		m_bThreadStillRunning = true;
		m_bForcedInterrupt = false;
		m_objHandlerQueue = new LinkedQueue();
		m_nCurHandlerSize = 0;
	}

	/**
	 * Start the Event Management Module Thread.
	 */
	public void run() {
		m_bThreadStillRunning = true;
		m_bForcedInterrupt = false;
		// Each start replaces the pool, so handlers created earlier are no longer counted.
		m_objHandlerQueue = new LinkedQueue();
		m_nCurHandlerSize = 0;

		try {
			String sMessage = "Event Mgmt Module: " +
					"Event Management Thread is set to run once in " + m_nEventInterval / 1000 + " sec(s). ";
			SGMSUtil.logMessage(null,
					sMessage + "and will spawn " + m_nThreadPoolSize + " handler thread(s)", "run",

					"EventMgmtEventAgent");

			while (false == needToStopThread()) {


				long lEventsPollTime = new Date().getTime();
				m_lPollingTime = lEventsPollTime;


				// With no service enabled, nothing is reloaded or dispatched, but the wait and
				// sleep below still run.
				if (ProductizationUtil.getInstance().anyServiceEnabled()) {
					m_dataMgr.clearData();
					m_dataMgr.populateData();


					// The size is re-read on every pass from the shared list.
					for (int nEventIdx = 0; nEventIdx < EventInfoList.getReference().size(); nEventIdx++) {
						EventInfoData objEvent = EventInfoList.getReference().getEventAt(nEventIdx);
						if (objEvent != null)
							handleRequest(objEvent);
					}
				}

				// Wait up to a minute for the handlers to return to the pool
				long lWaitStartTime = new Date().getTime();
				// Checked once a second. After 60 s the loop goes on, and handlers still running
				// are not waited for further.
				while (m_objHandlerQueue.size() < m_nCurHandlerSize) {
					Thread.sleep(1000);

					if (new Date().getTime() > (lWaitStartTime + 60000L))
						break;
				}


				long lEventsRunEndTime = new Date().getTime();
				// Taken before clearData so the log shows this cycle's count.
				int nColEventSize = EventInfoList.getReference().size();
				m_dataMgr.clearData();
				System.gc();

				// With a 30000 ms interval, a 10000 ms run sleeps 20000 ms. A 29000 ms run gives
				// 1000 ms, raised to the 3000 ms floor so every cycle pauses.
				long tRunInterval = m_nEventInterval - (lEventsRunEndTime - lEventsPollTime);
				if (tRunInterval < 3 * 1000)
					tRunInterval = 3 * 1000;
				String sRunDuration = nColEventSize + " events took " + SGMSUtil.getTime(lEventsRunEndTime - lEventsPollTime) + " to process, next run in " + tRunInterval / 1000 + " secs.";
				SGMSUtil.debugOut("EventMgmtEventAgent.run(): " +
						sRunDuration, 2);
				Thread.sleep(tRunInterval);
			}
		} catch (InterruptedException objXcp) {
			objXcp.printStackTrace();
			String sXcpMessage = objXcp.getMessage();
			if (null == sXcpMessage)
				sXcpMessage = "Thread Interrupted";
			SGMSUtil.logError(objXcp, "Event mgmt agent is terminating: " + sXcpMessage,
					"run",
					"EventMgmtEventAgent",
					false == m_bForcedInterrupt);

		} catch (Exception objXcp) {
			objXcp.printStackTrace();
			SGMSUtil.logError(objXcp, "Event mgmt agent is terminating: " +
							objXcp.getMessage(),
					"run",
					"EventMgmtEventAgent",
					false == m_bForcedInterrupt);

		} finally {
			// Once this is false, the stopThread timer does nothing.
			m_bThreadStillRunning = false;
		}
	}

	/**
	 * Poll for pending events to be handled and spawn off the appropriate
	 * {@link EventMgmtEventHandler} objects to stuff with data and
	 * defer run to their own threads.
	 *
	 * @param objEvent
	 * @throws InterruptedException
	 */
	public void handleRequest(EventInfoData objEvent)
			throws InterruptedException {
		// Returns without using a handler when stopping, when the event is disabled or when it is
		// not yet time to poll.
		if (needToStopThread())
			return;

		if (true == objEvent.isDisabled()) {

			return;
		}

		if (false == objEvent.isTimeToPoll())
			return;

		long nQueueSize = m_objHandlerQueue.size();
		boolean bShouldWait = false;
		EventMgmtEventHandler objHandler = null;
		// A new handler is made only when none is idle and fewer than the pool size exist.
		// Otherwise take() returns an idle one at once, or blocks until a handler puts itself
		// back.
		if (nQueueSize == 0) {
			if (m_nCurHandlerSize < m_nThreadPoolSize) {
				// Incremented first, so handler indexes start at 1.
				++m_nCurHandlerSize;
				SGMSUtil.debugOut("EMEA+++++++++ " + "Creating a new handler for use", 2);
				objHandler = new EventMgmtEventHandler(m_nCurHandlerSize, this);
			} else
				bShouldWait = true;
		} else
			bShouldWait = true;
		// Wait here if necessary, indefinitely
		if (bShouldWait) {
			SGMSUtil.debugOut("EMEA========= " + "Waiting indefinitely for the handler to return", 2);

			objHandler = (EventMgmtEventHandler) m_objHandlerQueue.take();
		}

		if (needToStopThread())
			return;
		if (objHandler != null) {
			objHandler.setEvent(objEvent);
			// Every event in one cycle gets the cycle start time, not its own dispatch time.
			objEvent.setLastPollTime(m_lPollingTime);
			SGMSUtil.debugOut("EMEA<<<<<<<<< " +
					"Executing object: " +
					objHandler.toString(), 2);
			// Handlers are reused, but each dispatch runs on a new thread.
			Thread objHandlerThread = new Thread(objHandler);
			objHandlerThread.setName("EMEHandler Thread " +

					objHandler.getProcessorIndex());
			objHandlerThread.start();
		} else {
			SGMSUtil.logError(null, "Failed to get a " +
					"EventMgmtEventHandler thread in EventMgmtEventAgent",
					"handleRequest",

					"EventMgmtEventAgent");
		}
	}

	/**
	 * Set the stop thread flag to inform the thread life cycle.
	 *
	 * @param bStopThread
	 */
	public void stopThread(boolean bStopThread) {
		// true arms a one-shot 60 s timer that interrupts and clears the agent if run has not
		// ended by then. false only clears the flag.
		m_bStopThread = bStopThread;
		if (m_bStopThread) {
			int nInterruptionInterval = 60000; //1min
			UtilAction objAction = new UtilAction() {
				public void performAction() {
					if (m_bThreadStillRunning) {
						m_bForcedInterrupt = true;

						interrupt();

						SGMSUtil.logError(null,


								"EventMgmtEventAgent forced to terminate by interrupting",
								"stopThread",
								"EventMgmtEventAgent");
						clear();
					}
				}
			};
			m_tmrInterrupter = new UtilTimer("EventMgmtEventAgent Interrupter",
					nInterruptionInterval,
					objAction);
			m_tmrInterrupter.setRepeats(false);
			m_tmrInterrupter.startTimer();
		}
	}

	/**
	 * Flag exposure to check if scheduler should die
	 * in order to close down the controller.
	 *
	 * @return boolean Flag informing controller about event shutdown by
	 *         scheduler service.
	 */
	private boolean needToStopThread() {
		return m_bStopThread;
	}

	/**
	 * Transaction log Wrapper method calls the
	 * <code>EventMgmtDataManager</code>'s public method for
	 * writing entries in the DB.
	 *
	 * @param sNodeID
	 * @param sAttrName
	 * @param sSeverityID
	 * @param sUserName
	 * @param sMessage
	 */
	public void writeToLogs(String sNodeID, String sAttrName, String sSeverityID,
							String sUserName, String sMessage) {
		EventMgmtDataManager objDataManager = EventMgmtDataManager.getReference();
		if (objDataManager != null)
			objDataManager.writeToLogs(sNodeID, sAttrName, "", sSeverityID, sUserName,
					sMessage);
	}

	/**
	 * Clear the state of this object reference so it may be used again.
	 */
	public void clear() {
		// Needs the timer made by stopThread(true); with no timer, stopTimer is called on null.
		m_bStopThread = false;
		m_bThreadStillRunning = true;
		m_tmrInterrupter.stopTimer();
		m_tmrInterrupter = null;
		EventMgmtEventHandler objHandler = null;
		if (m_objHandlerQueue != null) {
			long nHandlerQueueSize = m_objHandlerQueue.size();

			// Only idle handlers in the queue are cleared. The size is re-read each pass, and
			// exceptions from take or clear are ignored.
			while (nHandlerQueueSize > 0) {
				try {
					objHandler = (EventMgmtEventHandler) m_objHandlerQueue.take();
					objHandler.clear();
					objHandler = null;
				} catch (Exception objXcp) {
					objXcp = null;
				}
				nHandlerQueueSize = m_objHandlerQueue.size();
			}
		}
		m_objHandlerQueue = null;
		m_nCurHandlerSize = 0;
	}
}
