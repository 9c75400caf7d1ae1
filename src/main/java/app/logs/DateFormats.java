/*
 * Formats the current time with the given pattern in the default locale, building a new formatter
 * on each call so concurrent callers share none.
 */
package app.logs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public abstract class DateFormats {

    public static String formatDate(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

}
