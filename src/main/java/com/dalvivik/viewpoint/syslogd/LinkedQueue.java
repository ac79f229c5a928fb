package com.dalvivik.viewpoint.syslogd;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * An unbounded FIFO queue: put adds, take waits for an item.
 */
public class LinkedQueue extends LinkedBlockingQueue<Object>
{
}
