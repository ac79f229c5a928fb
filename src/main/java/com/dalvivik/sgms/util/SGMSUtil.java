package com.dalvivik.sgms.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Shared helpers: logging and debug output, string, date and size formatting,
 * cosmo parameters and queries over the connection pool.
 */
public class SGMSUtil
{
	private static final String COSMO_PARAMS_TABLE = "cosmo_params";
	// values stored encrypted are "{3DES}" + Base64 of the 3DES-CBC ciphertext made with this passphrase's key
	// (the System property "sgms.passphrase" if set, else the product's own)
	private static final String ENCRYPTED_PREFIX = "{3DES}";
	private static final String PRODUCT_PASSPHRASE = System.getProperty("sgms.passphrase", "DalviVik Universal Management Suite");

	/**
	 * Level 0 prints nothing; debugOut without a level needs at least 1.
	 */
	private static int m_nDebugMode = 0;
	private static long m_lLastUniqueValue = 0;
	/**
	 * SimpleDateFormat is not thread-safe. Code here formats only while holding the formatter, and
	 * callers of getDateFormatter() must do the same.
	 */
	private static final DateFormat m_objDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static
	{
		m_objDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private DataBaseConnectionPool m_objPool;

	public SGMSUtil(DataBaseConnectionPool pool)
	{
		m_objPool = pool;
	}

	public static void debugOut(String message)
	{
		debugOut(message, 1);
	}

	/**
	 * Prints the message when the debug mode is at least the given level.
	 */
	public static void debugOut(String message, int level)
	{
		if (m_nDebugMode >= level)
			System.out.println(message);
	}

	public static int getDebugMode()
	{
		return m_nDebugMode;
	}

	public static void setDebugMode(int level)
	{
		m_nDebugMode = level;
	}

	public static void logError(Exception e, String reason, String method, String className)
	{
		logError(e, reason, method, className, false);
	}

	/**
	 * Logs an error; with toStdErr it is printed to System.err as well.
	 */
	public static void logError(Exception e, String reason, String method, String className, boolean toStdErr)
	{
		logMessage(e, "ERROR: " + reason, method, className);
		if (toStdErr)
			System.err.println(className + "." + method + ": " + reason);
	}

	/**
	 * Logs the message, after the exception if there is one.
	 */
	public static void logMessage(Exception e, String message, String method, String className)
	{
		if (e != null)
			ApplicationLog.getReference().log(className, method, e);
		ApplicationLog.getReference().log(className, method, message);
	}

	public static void printStackTrace(Exception e)
	{
		e.printStackTrace();
	}

	/**
	 * Splits str at each delim, leaving out empty tokens.
	 */
	public static String[] tokenize(String str, String delim)
	{
		return SGMSUtil2.tokenize(str, delim, true);
	}

	public static String[] tokenize(String str, String delim, boolean skipEmpty)
	{
		return SGMSUtil2.tokenize(str, delim, skipEmpty);
	}

	/**
	 * A unique ID: the prefix, then 25 digits (16 of a time-based counter that never repeats
	 * in this process, 9 random ones to keep processes apart).
	 */
	public static synchronized String generateUniqueValue(String prefix)
	{
		// Millisecond time times 1000, or one past the last value when calls come faster or the
		// clock steps back, so values only grow. 1700000000000 ms gives 1700000000000000, which
		// fills the 16 digits.
		m_lLastUniqueValue = Math.max(m_lLastUniqueValue + 1, System.currentTimeMillis() * 1000);
		// The random part is 0..999999999, zero-padded to 9 digits.
		return prefix + String.format("%016d%09d", m_lLastUniqueValue, ThreadLocalRandom.current().nextInt(1000000000));
	}

	/**
	 * The current time in UTC, formatted by getDateFormatter().
	 */
	public static String getCurrentDateInUTCInString()
	{
		synchronized (m_objDateFormatter)
		{
			return m_objDateFormatter.format(new Date());
		}
	}

	/**
	 * The shared "yyyy-MM-dd HH:mm:ss" formatter, in UTC.
	 */
	public static DateFormat getDateFormatter()
	{
		return m_objDateFormatter;
	}

	/**
	 * Shifts the date by the offset between the two time zones (null means the local one), so that a
	 * wall-clock time in fromTimeZone becomes the same moment's wall-clock time in toTimeZone.
	 */
	public static Date getDateInTimeZone(Date date, String fromTimeZone, String toTimeZone)
	{
		TimeZone from = fromTimeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(fromTimeZone);
		TimeZone to = toTimeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(toTimeZone);
		long time = date.getTime();
		// Both offsets are taken at the given instant. From UTC to a zone at +2h adds 7200000 ms.
		return new Date(time - from.getOffset(time) + to.getOffset(time));
	}

	/**
	 * A duration as HH:mm:ss.SSS.
	 */
	public static String getTime(long millis)
	{
		// Hours do not wrap at 24: 90000000 ms gives "25:00:00.000".
		return String.format("%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
	}

	/**
	 * A byte count in the largest unit that keeps it at least 1 (e.g. "1.50 GB").
	 */
	public static String formatSize(long size)
	{
		String[] units = {"bytes", "KB", "MB", "GB", "TB"};
		double value = size;
		int unit = 0;
		// 1610612736 is divided by 1024 three times to 1.5, giving "1.50 GB". TB is the largest
		// unit, so 2048 TB stays "2048.00 TB". Below 1024 the exact count is shown. Locale.US
		// keeps '.' as the decimal mark.
		while (value >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		return unit == 0 ? size + " bytes" : String.format(Locale.US, "%.2f %s", value, units[unit]);
	}

	public static String formatSize(String size)
	{
		return formatSize(SGMSUtil2.convertStringToLong(size, 0));
	}

	public static String urlDecode(String str)
	{
		return URLDecoder.decode(str, StandardCharsets.UTF_8);
	}

	public static String urlEncode(String str)
	{
		return URLEncoder.encode(str, StandardCharsets.UTF_8);
	}

	/**
	 * Decrypts a "{3DES}"-prefixed value; any other value is returned unchanged.
	 */
	public static String decrypt(String str)
	{
		// str must not be null.
		if (!str.startsWith(ENCRYPTED_PREFIX))
			return str;
		try
		{
			byte[] data = Base64.getDecoder().decode(str.substring(ENCRYPTED_PREFIX.length()));
			return new String(Crypto.decrypt3DES(data, true, Crypto.get3DESCipher(true),
					Crypto.bytesToKeyFor3DES(Crypto.generateKey(PRODUCT_PASSPHRASE).getBytes())), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// On any failure the stored text is handed back as it is, prefix included, and the
			// error is logged.
			logError(e, "Could not decrypt a stored value", "decrypt", "SGMSUtil");
			return str;
		}
	}

	/**
	 * The System property "configfile" if set, else the default config file.
	 */
	public static String getConfigFile()
	{
		return System.getProperty("configfile", getDefaultConfigFile());
	}

	public static String getDefaultConfigFile()
	{
		return SharedUtils.INSTALL_PATH + "etc/eventmgmt.conf";
	}

	/**
	 * Identifies this instance by the local host name; null if it can't be found.
	 */
	public static String getInstanceIdentifier()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			return null;
		}
	}

	public static boolean isWindows()
	{
		return System.getProperty("os.name").startsWith("Windows");
	}

	/**
	 * Runs the command (split at spaces) with this process's standard streams and waits for it.
	 * @return true if it exited with 0
	 */
	public static boolean execShellCommand(String command)
	{
		try
		{
			// Split at single spaces, so no argument can hold a space, and two spaces in a row
			// give an empty argument. inheritIO sends the child's output to this process's
			// console. waitFor blocks until it exits.
			return new ProcessBuilder(command.split(" ")).inheritIO().start().waitFor() == 0;
		}
		catch (Exception e)
		{
			logError(e, "Could not run [" + command + "]", "execShellCommand", "SGMSUtil");
			return false;
		}
	}

	/**
	 * @return true if the property value (a number) has any of the bits of the mask set
	 */
	public static boolean isObjPropertySet(String property, int mask)
	{
		// "6" with mask 4 gives true. Text that is not a number counts as 0, which gives false.
		return (SGMSUtil2.convertStringToInt(property, 0) & mask) != 0;
	}

	public String getCosmoParam(String name)
	{
		return getCosmoParam(name, null);
	}

	/**
	 * @return the value of the named cosmo_params row, or defaultValue if it has none or can't be read
	 */
	public String getCosmoParam(String name, String defaultValue)
	{
		String value = defaultValue;
		Connection conn = null;
		try
		{
			conn = m_objPool.requestConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT value FROM " + DataBaseConnectionPool.getTablePrefix() + COSMO_PARAMS_TABLE + " WHERE name = ?"))
			{
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				// Only the first row is read. A row with a NULL value leaves the default in place.
				if (rs.next() && rs.getString(1) != null)
					value = rs.getString(1);
			}
		}
		catch (SQLException e)
		{
			// The connection goes back through freeConnection in the finally block, whether or not
			// this ran.
			m_objPool.sendError(conn, e, "getCosmoParam " + name);
		}
		finally
		{
			m_objPool.freeConnection(conn);
		}
		return value;
	}

	/**
	 * Sets the named cosmo_params row, adding it if there is none.
	 */
	public void setCosmoParam(String name, String value)
	{
		String table = DataBaseConnectionPool.getTablePrefix() + COSMO_PARAMS_TABLE;
		Connection conn = null;
		try
		{
			conn = m_objPool.requestConnection();
			int rows;
			try (PreparedStatement ps = conn.prepareStatement("UPDATE " + table + " SET value = ? WHERE name = ?"))
			{
				ps.setString(1, value);
				ps.setString(2, name);
				rows = ps.executeUpdate();
			}
			// The insert runs only when the update matched no row. Both statements use the same
			// connection.
			if (rows == 0)
			{
				try (PreparedStatement ps = conn.prepareStatement("INSERT INTO " + table + " (name, value) VALUES (?, ?)"))
				{
					ps.setString(1, name);
					ps.setString(2, value);
					ps.executeUpdate();
				}
			}
		}
		catch (SQLException e)
		{
			m_objPool.sendError(conn, e, "setCosmoParam " + name);
		}
		finally
		{
			m_objPool.freeConnection(conn);
		}
	}

	public ResultSet executeQuery(String query) throws SQLException
	{
		return executeQuery(query, false, 0);
	}

	/**
	 * Runs the query on a pooled connection; free the result with DataBaseConnectionPool.freeResultSet,
	 * which closes its statement and returns the connection.
	 * @param scrollable true for a scroll-insensitive result set, false for forward-only
	 * @param timeout query timeout in seconds, 0 for none
	 */
	public ResultSet executeQuery(String query, boolean scrollable, int timeout) throws SQLException
	{
		Connection conn = m_objPool.requestConnection();
		Statement stmt = null;
		try
		{
			// On success the connection stays out of the pool until the caller frees the result
			// set.
			stmt = conn.createStatement(scrollable ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setQueryTimeout(timeout);
			return stmt.executeQuery(query);
		}
		catch (SQLException e)
		{
			// On failure the statement is closed and the connection returned before the exception
			// goes on.
			if (stmt != null)
				stmt.close();
			m_objPool.freeConnection(conn);
			throw e;
		}
	}
}
