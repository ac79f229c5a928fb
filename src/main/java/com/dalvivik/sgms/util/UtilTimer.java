package com.dalvivik.sgms.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A named timer thread: after the delay it runs the action, then again every interval
 * (the delay unless set) while it repeats, until stopTimer.
 */
public class UtilTimer
{
	private Timer m_objTimer;
	private int m_nDelay;
	private int m_nInterval;
	private boolean m_bRepeats = true;
	private UtilAction m_objAction;

	public UtilTimer(String name, int delay, UtilAction action)
	{
		m_objTimer = new Timer(name, true);
		m_nDelay = delay;
		m_nInterval = delay;
		m_objAction = action;
	}

	public void setInterval(int interval)
	{
		m_nInterval = interval;
	}

	public void setRepeats(boolean repeats)
	{
		m_bRepeats = repeats;
	}

	public void startTimer()
	{
		TimerTask task = new TimerTask() {
			public void run() {
				m_objAction.performAction();
			}
		};
		if (m_bRepeats)
			m_objTimer.schedule(task, m_nDelay, m_nInterval);
		else
			m_objTimer.schedule(task, m_nDelay);
	}

	public void stopTimer()
	{
		m_objTimer.cancel();
	}
}
