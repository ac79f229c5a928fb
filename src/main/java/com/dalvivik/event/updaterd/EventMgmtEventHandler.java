/*
 * Runs one polled event on its own thread by creating an instance of the event's class through
 * reflection and driving it through init, process and wrapUp. process may return a Vector:
 * EventInfoData entries in it are processed the same way recursively, and Boolean entries set the
 * result. When built by EventMgmtEventAgent, the handler then puts itself back in the agent's
 * handler queue. From there handleRequest takes it, sets the next event and starts a new thread on
 * it.
 */
package com.dalvivik.event.updaterd;

import com.dalvivik.event.agents.EventMgmtEvent;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EventMgmtEventHandler
		implements Runnable {

	private int m_ProcessorIndex = -1;

	private EventInfoData m_objEvent = null;

	private EventMgmtEventAgent m_objEventAgent = null;

	/**
	 * Class objects keyed by class name; the cache lives as long as this handler, so a reused
	 * handler calls Class.forName for each class name only once.
	 */
	private Hashtable<String, Class> m_htEventClassCache = new Hashtable();

	public EventMgmtEventHandler(int nProcessorIndex,
								 EventMgmtEventAgent objEventAgent) {
		m_objEventAgent = objEventAgent;
		init(nProcessorIndex);
	}

	public EventMgmtEventHandler(int nProcessorIndex, EventInfoData objEvent) {
		setEvent(objEvent);
		init(nProcessorIndex);
	}

	private void init(int nProcessorIndex) {
		m_ProcessorIndex = nProcessorIndex;
	}

	public int getProcessorIndex() {
		return m_ProcessorIndex;
	}


	public void setEvent(EventInfoData objEventToCollect) {
		if (objEventToCollect != null) {
			m_objEvent = objEventToCollect;
		}
	}

	public EventMgmtEventAgent getEventAgent() {
		return m_objEventAgent;
	}

	public void run() {
		try {
			doProcessing();
		} catch (Exception objXcp) {
			objXcp.printStackTrace();
			SGMSUtil.logError(objXcp, "Exception thrown while processing event",
					"run",
					"EventMgmtEventHandler");
		}

		// A handler built with the event-only constructor has no agent and is not returned to any
		// pool.
		if (getEventAgent() == null)
			return;

		try {
			// Done even when processing threw, because the agent's handleRequest blocks on take()
			// once the pool is full and counts idle handlers by queue size.
			getEventAgent().getHandlerQueue().put(this);
			SGMSUtil.debugOut("EMEH.run(): " +
					"--------- PUT ITSELF IN QUEUE", 2);
		} catch (InterruptedException objXcp) {
			objXcp.printStackTrace();
			SGMSUtil.logError(objXcp,
					"Failed to put this thread in the thread pool queue map",
					"run",
					"EventMgmtEventHandler");
		} catch (Exception objXcp) {
			objXcp.printStackTrace();
			SGMSUtil.logError(objXcp,
					"Failed to put this thread in the thread pool queue map",
					"run",
					"EventMgmtEventHandler");
		}
	}

	private boolean doProcessing()
			throws Exception {
		return doProcessing(m_objEvent);
	}

	private boolean doProcessing(EventInfoData objEvent)
			throws Exception {
		boolean bHappened = false;

		Vector vEvents = null;
		Class objClass = null;
		Object objEventMgmtEvent = null;
		try {
			objClass = m_htEventClassCache.get(objEvent.getClassName());
			if (null == objClass) {
				objClass = Class.forName(objEvent.getClassName());
				m_htEventClassCache.put(objEvent.getClassName(), objClass);
			}

			// Needs a public no-argument constructor; any failure is logged and leaves the
			// instance null, so nothing is processed and false is returned.
			if (null != objClass)
				objEventMgmtEvent = objClass.getConstructor().newInstance();
		} catch (Exception objXcp) {
			SGMSUtil.debugOut("EventMgmtEventHandler: " +

					"doProcessing: " +
					"Exception occurred: " +
					objXcp.getMessage());
			SGMSUtil.logError(objXcp,
					"Failed to instantiate event class for processing " +
							"for event: " +
							objEvent.getName(),
					"doProcessing",
					"EventMgmtEventHandler");
		}
		if (null != objEventMgmtEvent &&
				objEventMgmtEvent instanceof EventMgmtEvent) {
			((EventMgmtEvent) objEventMgmtEvent).init(objEvent);

			vEvents = ((EventMgmtEvent) objEventMgmtEvent).process(objEvent);

			if (null != vEvents) {
				for (Iterator it = vEvents.iterator(); it.hasNext(); ) {
					Object objThisEvent = it.next();
					if (objThisEvent instanceof EventInfoData) {
						doProcessing((EventInfoData) objThisEvent);
					} else if (objThisEvent instanceof Boolean) {
						// Later Boolean entries override earlier ones, e.g. [true, false] yields
						// false; results of the recursive calls are not used.
						bHappened = ((Boolean) objThisEvent).booleanValue();
					}
				}
			}

			((EventMgmtEvent) objEventMgmtEvent).wrapUp(objEvent);
			objEventMgmtEvent = null;
		}

		return bHappened;
	}

	/**
	 * Clear the state of this object reference so it may be used again.
	 */
	public void clear() {
		m_ProcessorIndex = -1;
		if (m_objEvent != null) {
			m_objEvent.clear();
		}

		if (m_objEventAgent != null) {
			m_objEventAgent.clear();
		}

		if (m_htEventClassCache != null) {
			m_htEventClassCache.clear();
		}

		m_objEvent = null;
		m_objEventAgent = null;
		m_htEventClassCache = new Hashtable();
	}
}
