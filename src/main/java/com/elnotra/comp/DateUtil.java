package com.elnotra.comp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** Whole minutes from last to now. */
    public static int GetMinutes(Date now, Date last) {
        return (int) ((now.getTime() - last.getTime()) / 60000);
    }

    /** True while the time ("yyyy-MM-dd HH:mm:ss") is still ahead, or cannot be read. */
    public static boolean CompareDateTime(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).after(new Date());
        } catch (ParseException e) {
            return true;
        }
    }
}
