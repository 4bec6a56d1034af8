/*
 * Holds the host game's configuration: names, key, channel, version code, file md5, base package
 * path, forum id and flags. UpdateController reads the version code and md5 for its check request,
 * isEnabled to decide on automatic checks, and getPatchPath as the file a patch is applied to. The
 * constructor sets only four fields, so the rest keep their defaults (0, null, false) until their
 * setters run.
 */
package cn.m4399.operate.model;

import cn.m4399.recharge.utils.common.FtnnLog;

public class GameInfo {
	private String name;
	private String pkgName;
	private String version;
	private String gameKey;
	private String gameUnion;
	private String channel;
	private int versionCode;
	private String md5;
	private String patchPath;
	/**
	 * Starts at -1, meaning no forum; hasForum needs a positive id, so 0 also counts as none.
	 */
	private int forumId = -1;
	private String extra;
	/**
	 * Read by UpdateController.autoCheckUpdate; when false, no automatic update check runs.
	 */
	private boolean enabled;
	private boolean visible;

	/**
	 * The secKey argument is stored as gameKey.
	 */
	public GameInfo(String name, String pkgName, String version, String secKey) {
		this.setName(name);
		this.setPkgName(pkgName);
		this.setVersion(version);
		this.setGameKey(secKey);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGameKey() {
		return gameKey;
	}

	public void setGameKey(String gameKey) {
		this.gameKey = gameKey;
	}

	public String getGameUnion() {
		return gameUnion;
	}

	public void setGameUnion(String gameUnion) {
		this.gameUnion = gameUnion;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/*
	 * android特有
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPatchPath() {
		return patchPath;
	}

	/**
	 * Base file that a downloaded patch is applied against to build the new APK.
	 */
	public void setPatchPath(String patchPath) {
		this.patchPath = patchPath;
	}

	/**
	 * Shows the forum as forumId > 0, the same test as hasForum, and leaves out the version code,
	 * md5 and patch path.
	 */
	@Override
	public String toString() {
		return new StringBuilder("GameInfo: [").append(name).append(", ")
				.append(pkgName) .append(", ")
				.append(this.version).append(", ") .append(this.gameKey)
				.append(", ").append(this.gameUnion).append(", ")
				.append(this.channel).append(", ")
				.append(forumId > 0).append(", ")
				.append(this.extra).append(", ").append(this.enabled)
				.append(", ").append(this.visible).append("]").toString();
	}

	public void setForumId(int forumId){
		FtnnLog.v("GameInfo", "setForcums ID " + forumId);
		this.forumId = forumId;
	}

	public int getForumId(){
		return forumId;
	}

	public boolean hasForum(){
		return forumId > 0;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
