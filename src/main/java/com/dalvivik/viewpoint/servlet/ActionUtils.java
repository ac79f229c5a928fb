package com.dalvivik.viewpoint.servlet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers of the report actions.
 */
public class ActionUtils {

    /**
     * @param date the day as a Date, or null for today
     * @return the report date ID of the day in UTC: yyyyMMdd
     */
    public static String getReportDateID(Object date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date == null ? new Date() : (Date) date);
    }
}
