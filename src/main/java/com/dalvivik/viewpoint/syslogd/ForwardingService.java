/*
 * Runs one daemon thread that takes items from a shared queue and sends each item's text as a UDP
 * datagram to the hosts listed at that moment. Other threads may add or flush hosts while it runs.
 * shutdownServices interrupts the thread, which ends it at its next dequeue.
 */
package com.dalvivik.viewpoint.syslogd;

import com.dalvivik.sgms.util.SGMSUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards each message taken from its queue by UDP to every forwarding host listed when the
 * message is taken. Nothing is sent but queued messages, so a host flushed before then is never contacted.
 */
public class ForwardingService
{
	private BoundlessBlockingQueue m_queue;
	/**
	 * A copy-on-write list lets the loop iterate over a snapshot while other threads add or clear
	 * hosts, so a change applies from the next message.
	 */
	private List<InetSocketAddress> m_lstHosts = new CopyOnWriteArrayList<InetSocketAddress>();
	private Thread m_thread = null;

	public ForwardingService(BoundlessBlockingQueue queue)
	{
		m_queue = queue;
	}

	public int getCurrNumOfForwardingHosts()
	{
		return m_lstHosts.size();
	}

	public void addForwardingHost(String host, int port)
	{
		m_lstHosts.add(new InetSocketAddress(host, port));
	}

	public void flushForwardingHostsList()
	{
		m_lstHosts.clear();
	}

	public synchronized void startupServices()
	{
		m_thread = new Thread(this::forward, "Live Monitoring Forwarder");
		m_thread.setDaemon(true);
		m_thread.start();
	}

	public synchronized void shutdownServices()
	{
		if (m_thread != null)
			m_thread.interrupt();
	}

	private void forward()
	{
		try (DatagramSocket socket = new DatagramSocket())
		{
			while (true)
			{
				// Blocks until an item arrives, then sends the same UTF-8 bytes once to each host.
				byte[] data = m_queue.dequeue().toString().getBytes(StandardCharsets.UTF_8);
				for (InetSocketAddress host : m_lstHosts)
				{
					try
					{
						socket.send(new DatagramPacket(data, data.length, host));
					}
					catch (Exception e)
					{
						// A failing host is logged and skipped so the remaining hosts still get
						// the message.
						SGMSUtil.debugOut("ForwardingService: could not forward to " + host + ": " + e.getMessage(), 2);
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			// shut down
		}
		catch (SocketException e)
		{
			// Without a socket the thread ends and takes no messages.
			SGMSUtil.logError(e, "Could not open the forwarding socket", "forward", "ForwardingService");
		}
	}
}
