package com.dalvivik.viewpoint.syslogd;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * An unbounded FIFO queue whose dequeue waits for an item.
 */
public class BoundlessBlockingQueue extends LinkedBlockingQueue<Object>
{
	public void enqueue(Object item)
	{
		add(item);
	}

	public Object dequeue() throws InterruptedException
	{
		return take();
	}
}
