package com.dalvivik.sgms.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String conversion and splitting helpers.
 */
public class SGMSUtil2
{
	public static int convertStringToInt(String str, int defaultValue)
	{
		try
		{
			return Integer.parseInt(str);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public static long convertStringToLong(String str, long defaultValue)
	{
		try
		{
			return Long.parseLong(str);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Splits str at each occurrence of delim.
	 * @param skipEmpty true to leave out empty tokens, false to keep them (":30" gives "" and "30")
	 */
	public static String[] tokenize(String str, String delim, boolean skipEmpty)
	{
		List<String> tokens = new ArrayList<String>(Arrays.asList(str.split(Pattern.quote(delim), -1)));
		if (skipEmpty)
		{
			tokens.removeIf(String::isEmpty);
		}
		return tokens.toArray(new String[0]);
	}
}
