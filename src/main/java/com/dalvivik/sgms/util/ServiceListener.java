package com.dalvivik.sgms.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A control listener: a daemon thread accepts TCP connections on the loopback port and hands
 * the first line of each, as a String, to the listener's handleServiceEvent.
 */
public class ServiceListener
{
	private ServerSocket m_objServerSocket;
	private ServiceListenerInf m_objListener;

	public ServiceListener(String serviceName, int port, ServiceListenerInf listener) throws IOException
	{
		m_objServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		m_objListener = listener;
		Thread thread = new Thread(this::listen, serviceName);
		thread.setDaemon(true);
		thread.start();
	}

	private void listen()
	{
		while (true)
		{
			try (Socket socket = m_objServerSocket.accept();
				 BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
			{
				String command = reader.readLine();
				if (command != null)
				{
					m_objListener.handleServiceEvent(command.trim());
				}
			}
			catch (IOException e)
			{
				SGMSUtil.logError(e, "Could not read a control command", "listen", "ServiceListener");
			}
		}
	}
}
