package com.app.rappelme.Utility;

import android.graphics.Typeface;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers and the fonts shared by the custom views. Unix times are in seconds.
 */
public class Utility {

    public static Typeface typeFaceHairline;
    public static Typeface typeFaceLight;
    public static Typeface typeFaceUltraLight;
    public static Typeface typeFaceRegular;
    public static Typeface typeFaceMedium;

    public static void printStackTrace(Throwable t) {
        Log.e("RappelMe", "" + t.getMessage(), t);
    }

    /**
     * For example "16 Dec 2026"; "" for null.
     */
    public static String getDateStr(Date date) {
        return date == null ? "" : new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date);
    }

    /**
     * Two parts split by a space, for example "10:30 PM"; "" for null.
     */
    public static String getTimeStr(Date date) {
        return date == null ? "" : new SimpleDateFormat("hh:mm a", Locale.US).format(date);
    }

    public static long getUnixTimeStamp(long millis) {
        return millis / 1000;
    }

    public static Date getDateObjFromUnixTime(long seconds) {
        return new Date(seconds * 1000);
    }

    /**
     * The end date of a reminder that is not tied to a day: 100 years from now.
     */
    public static Date getNeverEndDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 100);
        return cal.getTime();
    }

    /**
     * For example "2 days left", "3 hours left", "5 min left", "Expired" or "Completed".
     */
    public static String getRemianingTimeStr(Date now, Date end, int isCompleted) {
        if (isCompleted == 1) {
            return "Completed";
        }
        if (end == null) {
            return "";
        }
        long minutes = (end.getTime() - now.getTime()) / 60000;
        if (minutes <= 0) {
            return "Expired";
        } else if (minutes >= 24 * 60) {
            return (minutes / (24 * 60)) + " days left";
        } else if (minutes >= 60) {
            return (minutes / 60) + " hours left";
        }
        return minutes + " min left";
    }
}
