/*
 * Formats dates with SimpleDateFormat patterns and extracts single calendar fields from a Date.
 * getDayOfYear and getYear pass a field code to getField, which loads the date into a Calendar in
 * the default time zone and locale. It then maps the code, through the DateField enum, to the
 * matching Calendar constant.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 提供日期格式化方法
 */
public final class DateFields {

    /**
     * @Description 默认时区
     */
    public static String timeZoneId = "Asia/Taipei";

    enum DateField {d, dd, ddd, m, y, h, mi, s}

    /**
     * @Description 格式化日期
     *
     * @param date 需要转换为字符串的Date对象
     * @param pattern 用来格式化的模式串，同java.text.SimpleDateFormat的模式串
     *
     * @return String 返回值
     */
    public static String format(Date date, String pattern) {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared between callers.
        SimpleDateFormat formater = new SimpleDateFormat(pattern);
        return formater.format(date);
    }

    /**
     * @Description 获取输入的日期所属年中的第几天
     *
     * @param date 用来获取年中的第几天的日期
     *
     * @return int 返回值
     *
     * @throws RuntimeException
     */
    public static int getDayOfYear(Date date) throws RuntimeException {
        return getField("ddd", date);
    }

    /**
     * @Description 获取输入日期所属的年
     *
     * @param date 用来获取年的日期
     *
     * @return int 返回值
     *
     * @throws RuntimeException
     */
    public static int getYear(Date date) throws RuntimeException {
        return getField("y", date);
    }

    /**
     * @Description 获取日期中的部分信息，具体组成部分由参数field确定 满足以下结果的均为合法的字段：d星期中的天，dd月
     * 份中的天，ddd一年中的天，m月份，y年份 h小时（12小时形式），mi分钟，s秒
     *
     * @return int 返回值
     *
     * @throws RuntimeException
     */
    private static int getField(String field, Date date) throws RuntimeException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getField(field, calendar);
    }

    /**
     * @Description 从Calendar中获取参数field所指的字段值
     *
     * @return int 返回值
     *
     * @throws RuntimeException
     */
    private static int getField(String field, Calendar c) throws RuntimeException {
        if (c.getTime() == null)
            throw new RuntimeException("Calendar has not been initialized");
        int dateValue = 0;

        // The code is lower-cased before the enum lookup, so "DDD" and "ddd" both select day of
        // year; a code that names no constant makes valueOf throw IllegalArgumentException.
        switch (DateField.valueOf(field.toLowerCase())) {
            case d:
                // Calendar numbers the days of the week from Sunday as 1 to Saturday as 7.
                dateValue = c.get(Calendar.DAY_OF_WEEK);
                break;
            case dd:
                dateValue = c.get(Calendar.DAY_OF_MONTH);
                break;
            case ddd:
                dateValue = c.get(Calendar.DAY_OF_YEAR);
                break;
            case m:
                // Calendar months are zero-based, so March is read as 2 and returned as 3.
                dateValue = c.get(Calendar.MONTH) + 1;
                break;
            case y:
                dateValue = c.get(Calendar.YEAR);
                break;
            case h:
                // HOUR is the 12-hour clock value from 0 to 11, so both midnight and noon give 0.
                dateValue = c.get(Calendar.HOUR);
                break;
            case mi:
                dateValue = c.get(Calendar.MINUTE);
                break;
            case s:
                dateValue = c.get(Calendar.SECOND);
                break;
            default:
                throw new RuntimeException("Could not find date symbol");
        }

        return dateValue;
    }
}
