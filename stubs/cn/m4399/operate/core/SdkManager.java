/*
 * Stand-in for the operate SDK's SdkManager (outside code that can't be had): the game, device and user info
 * that the SDK fills when it inits. Auto-update is the operate server's setting for the game, stood in as on.
 */
package cn.m4399.operate.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.model.DeviceInfo;
import cn.m4399.operate.model.GameInfo;
import cn.m4399.operate.model.UserInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkManager {
	private static SdkManager instance = null;

	private GameInfo gameInfo;
	private DeviceInfo deviceInfo;
	private UserInfo userInfo = signedOutUser();

	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public void init(Context context, OperateCenterConfig config) {
		PackageInfo pkg;
		try {
			pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		gameInfo = new GameInfo(config.getGameName(), pkg.packageName, pkg.versionName, config.getGameKey());
		gameInfo.setVersionCode(pkg.versionCode);
		gameInfo.setPatchPath(pkg.applicationInfo.sourceDir);
		gameInfo.setMd5(md5(gameInfo.getPatchPath()));
		gameInfo.setEnabled(true);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceInfo = new DeviceInfo("", androidId, metrics.widthPixels, metrics.heightPixels, Build.MODEL, "",
				Build.VERSION.RELEASE);
		userInfo = signedOutUser();
	}

	private static String md5(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			in.close();
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (IOException e) {
			return "";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static UserInfo signedOutUser() {
		return new UserInfo("", "", "", "", "", "", null, "", "", "");
	}

	public void signOut() {
		userInfo = signedOutUser();
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
