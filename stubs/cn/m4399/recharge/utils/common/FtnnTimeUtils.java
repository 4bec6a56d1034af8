/* Stand-in for the operate SDK's FtnnTimeUtils (outside code that can't be had). */
package cn.m4399.recharge.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FtnnTimeUtils {
	/** The date of a time given in seconds since 1970, as the server's "dateline" gives it. */
	public static String formatDate(int seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
	}
}
