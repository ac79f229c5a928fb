/*
 * Formats each message as one timestamped line tagged with class and method, prints it to standard
 * output and appends it to the log file under the install path. The exception overload turns the
 * stack trace into text and goes through the same synchronized method.
 */
package com.dalvivik.sgms.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;

/**
 * The service log: appends each line to &lt;INSTALL_PATH&gt;logs/eventmgmt.log and echoes it to System.out.
 */
public class ApplicationLog
{
	private static final ApplicationLog m_objLog = new ApplicationLog();

	public static ApplicationLog getReference()
	{
		return m_objLog;
	}

	public synchronized void log(String className, String methodName, String message)
	{
		// Nanoseconds are dropped so the timestamp ends at whole seconds.
		String line = LocalDateTime.now().withNano(0) + " [" + className + "." + methodName + "] " + message;
		System.out.println(line);
		File file = new File(SharedUtils.INSTALL_PATH + "logs/eventmgmt.log");
		// Creates the logs directory when it is missing, so the first write can open the file.
		file.getParentFile().mkdirs();
		// The file is opened in append mode and closed after each line.
		try (FileWriter writer = new FileWriter(file, true))
		{
			writer.write(line + System.lineSeparator());
		}
		catch (IOException e)
		{
			// A failed write is only reported on stderr and not thrown.
			System.err.println("ApplicationLog: could not write to " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Logs the exception with its stack trace.
	 */
	public void log(String className, String methodName, Exception exception)
	{
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		log(className, methodName, trace.toString());
	}
}
