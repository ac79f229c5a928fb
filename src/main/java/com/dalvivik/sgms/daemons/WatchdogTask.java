package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

/**
 * Watches a running service: once a minute checks the database pool and logs when it is unhealthy.
 */
public class WatchdogTask implements Runnable
{
	private static final long CHECK_INTERVAL = 60000;

	public void run()
	{
		try
		{
			while (true)
			{
				Thread.sleep(CHECK_INTERVAL);
				if (!DataBaseConnectionPool.getReference().healthCheck())
					SGMSUtil.logError(null, "The database connection pool failed its health check", "run", "WatchdogTask");
			}
		}
		catch (InterruptedException e)
		{
			// stopped
		}
	}
}
