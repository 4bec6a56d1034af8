/*
 * Describes one offered update as parsed from the check reply's "result" object: version, date,
 * sizes, checksums, download URLs, message and compulsory flag. UpdateController uses
 * checkHavePatch to choose between patch and full APK and to decide which file is installed. It
 * uses getVersionCode to match an APK already on disk, and isCompel to make the dialogs
 * non-cancelable. haveDownApk does not come from the JSON; the controller sets it.
 */
package cn.m4399.operate.model;

import cn.m4399.recharge.utils.common.FtnnTimeUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GameUpgradeInfo implements Serializable {
	/**
	 * Starts false; set only by the controller when a matching APK is already on disk.
	 */
	private boolean haveDownApk;
	private String version;
	private int versionCode;
	private String date;
	/**
	 * Compared with ApkCheckResult.APK_CHECK_SUCCESS_NEED_UPDATE (1); any other value makes the
	 * update optional.
	 */
	private int compel;
	private String md5FileApk;
	private String md5FilePatch;
	private String gameSize;
	private String patchSize;
	private long gameSizeByte;
	private String downApkUrl;
	private String patchUrl;
	private String updateMsg;

	public long getGameSizeByte() {
		return gameSizeByte;
	}

	public void setGameSizeByte(long size) {
		this.gameSizeByte = size;
	}

	public boolean isHaveDownApk() {
		return haveDownApk;
	}

	public void setHaveDownApk(boolean haveDownApk) {
		this.haveDownApk = haveDownApk;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getMd5File_Apk() {
		return md5FileApk;
	}

	public void setMd5File_Apk(String md5FileApk) {
		this.md5FileApk = md5FileApk;
	}

	public String getMd5File_patch() {
		return md5FilePatch;
	}

	public void setMd5File_patch(String md5FilePatch) {
		this.md5FilePatch = md5FilePatch;
	}

	public String getDownApkUrl() {
		return downApkUrl;
	}

	public void setDownApkUrl(String downApkUrl) {
		this.downApkUrl = downApkUrl;
	}

	public String getPatchUrl() {
		return patchUrl;
	}

	public void setPatchUrl(String patchUrl) {
		this.patchUrl = patchUrl;
	}

	public GameUpgradeInfo(JSONObject json) {
		parseJson(json);
	}

	/**
	 * The opt getters return "" or 0 for absent keys, so a missing field never throws. For
	 * example, with no "patch" key patchUrl is "" and the full APK is downloaded.
	 */
	private void parseJson(JSONObject json) {
		this.version = json.optString("version");
		this.versionCode = json.optInt("versioncode");
		this.md5FileApk = json.optString("md5_file");
		// The date is formatted here once, and only the resulting string is kept.
		this.date = FtnnTimeUtils.formatDate(json.optInt("dateline"));
		this.gameSize = json.optString("size");
		this.gameSizeByte = json.optInt("size_byte");
		this.downApkUrl = json.optString("downurl");
		this.patchUrl = json.optString("patch");
		this.patchSize = json.optString("patchSize");
		this.md5FilePatch = json.optString("patchMd5");
		this.updateMsg = json.optString("update_info");
		this.compel = json.optInt("is_compel");
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int isCompel() {
		return compel;
	}

	public void setIsCompel(int compel) {
		this.compel = compel;
	}

	@Override
	public String toString() {
		return "ApkInfo: [" + this.version + ", " + this.versionCode + ", "
				+ this.date + ", " + this.md5FileApk + ","
				+ this.gameSizeByte + ", " + this.compel + ", "
				+ this.downApkUrl + "," + this.patchSize + ", " + this.updateMsg
				+ ", " + this.patchUrl + "]";
	}

	/**
	 * True only for a non-null, non-empty URL, which selects the patch download.
	 */
	public boolean checkHavePatch() {
		return this.patchUrl != null && !"".equals(this.patchUrl);
	}

	public String getUpdateMsg() {
		return updateMsg;
	}

	public void setPatchSize(String patchSize) {
		this.patchSize = patchSize;
	}

	public String getPatchSize() {
		return patchSize;
	}

	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}

	public String getGameSize() {
		return gameSize;
	}
}
