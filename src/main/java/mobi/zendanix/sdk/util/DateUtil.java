/*
 * Formats the current date as a four-digit year, two-digit month and two-digit day joined by
 * hyphens, in the device's default time zone.
 */
package mobi.zendanix.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
