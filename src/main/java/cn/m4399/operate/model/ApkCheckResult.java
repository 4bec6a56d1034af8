/*
 * Turns the update-check JSON reply into a status code and, when an update is offered, the parsed
 * GameUpgradeInfo that UpdateController acts on.
 */
package cn.m4399.operate.model;

import org.json.JSONObject;

public class ApkCheckResult {
	public static final int APK_CHECK_NOT_FINISHED = -1;
	public static final int APK_CHECK_SUCCESS_NOT_NEED_UPDATE = 0; // "code":101
	public static final int APK_CHECK_SUCCESS_NEED_UPDATE = 1;
	public static final int APK_CHECK_ERROR = 10; // other error response

	private int code = APK_CHECK_NOT_FINISHED;
	private GameUpgradeInfo newApkInfo = null;
	
	public ApkCheckResult() {
	}
	
	public ApkCheckResult(JSONObject json) {
		// Server code 101 means no update, and 100 with a "result" object means an update.
		// Anything else, including 100 with no result, is an error, and a non-numeric code makes
		// parseInt throw.
		int code = Integer.parseInt(json.optString("code"));
		JSONObject resultJson = json.optJSONObject("result");
		if (code == 101) {
			this.code = APK_CHECK_SUCCESS_NOT_NEED_UPDATE;
		} else if (code == 100 && resultJson != null) {
			this.code = APK_CHECK_SUCCESS_NEED_UPDATE;
			newApkInfo = new GameUpgradeInfo(resultJson);
		} else {
			this.code = APK_CHECK_ERROR;
		}
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public GameUpgradeInfo getNewApkInfo() {
		return newApkInfo;
	}

	public void setNewApkInfo(GameUpgradeInfo newApkInfo) {
		this.newApkInfo = newApkInfo;
	}
	
	@Override
	public String toString() {
		return "CheckApkResult: [ " + this.getCode() + ", " + this.getNewApkInfo() + "]";
	}
}
