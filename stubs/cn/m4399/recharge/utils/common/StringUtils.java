/* Stand-in for the operate SDK's StringUtils (outside code that can't be had). */
package cn.m4399.recharge.utils.common;

public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
