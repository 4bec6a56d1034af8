/* Stand-in for the operate SDK's FtnnLog (outside code that can't be had): writes to android.util.Log. */
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class FtnnLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
