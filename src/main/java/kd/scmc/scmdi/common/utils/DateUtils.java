/*
 * Date helpers built on a default-zone Calendar: shifting a date by whole days, and moving it to
 * the start of its month or the end of its day through setTime.
 */
package kd.scmc.scmdi.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 日期加减天数，时分秒不变
     */
    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add on DAY_OF_MONTH rolls over months and years, so subtracting 30 days from the 10th of
        // a month lands in an earlier month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 日期所在月第一天的开始时间（00:00:00.000）
     */
    public static Date getFirstDayOfMonthByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setTime(calendar, 0, 0, 0, 0);
        return calendar.getTime();
    }

    /**
     * 日期当天的结束时间（23:59:59.999）
     */
    public static Date getDayEndTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setTime(calendar, 23, 59, 59, 999);
        return calendar.getTime();
    }

    /**
     * All four time fields are set, so no hour, minute or millisecond left over from the input
     * date remains in the result.
     */
    private static void setTime(Calendar calendar, int hour, int minute, int second, int millis) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
    }
}
