/*
 * Stand-in for the operate SDK's entry point, OperateCenter (outside code that can't be had). Init, sign-out,
 * the server id and destroy do the SDK's work. Sign-in and recharge are services that are not rebuilt: login
 * answers that the player closed the login window unless a test's own call has handed it an answer, and
 * recharge always answers unpaid.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.control.update.UpdateController;
import cn.m4399.operate.core.SdkManager;
import cn.m4399.operate.model.ApkCheckResult;
import cn.m4399.operate.model.UserInfo;

import java.io.File;

import org.json.JSONObject;

public class OperateCenter {
	public static final int LOGIN_SUCCESS = 16;
	public static final int LOGIN_CLOSED = 18;
	public static final int LOGOUT_SUCCESS = 22;
	public static final int RECHARGE_UNPAID = 24;

	private static OperateCenter instance = null;

	private OperateCenterConfig config;
	private OnInitGloabListener initListener;
	private JSONObject loginReply;
	private int loginResult = LOGIN_CLOSED;

	public static synchronized OperateCenter getInstance() {
		if (instance == null) {
			instance = new OperateCenter();
		}
		return instance;
	}

	public void setConfig(OperateCenterConfig config) {
		this.config = config;
	}

	public void init(Activity activity, OnInitGloabListener listener) {
		initListener = listener;
		SdkManager.getInstance().init(activity, config);
		UpdateController.getInstance(activity).autoCheckUpdate(activity);
		listener.onInitFinished(true, null);
	}

	public void login(Activity activity, OnLoginFinishedListener listener) {
		SdkManager sdk = SdkManager.getInstance();
		JSONObject reply = loginReply;
		int result = loginResult;
		// The reply and result are used once: each setLoginReply or setLoginResult governs only
		// the next login, and later logins fall back to LOGIN_CLOSED.
		loginReply = null;
		loginResult = LOGIN_CLOSED;
		if (reply != null) {
			UserInfo userInfo = new UserInfo(reply, sdk.getUserInfo().getServer());
			sdk.setUserInfo(userInfo);
			listener.onLoginFinished(true, LOGIN_SUCCESS, userInfo.toUser());
		} else {
			listener.onLoginFinished(false, result, null);
		}
	}

	/** A test's own call: the sign-in server's reply that the next login gets. */
	public void setLoginReply(JSONObject reply) {
		loginReply = reply;
	}

	/** A test's own call: the result code that the next login gets instead of a reply. */
	public void setLoginResult(int resultCode) {
		loginResult = resultCode;
	}

	/** A test's own call: the player signs out in the SDK's own account window. */
	public void signOutInAccountWindow() {
		SdkManager.getInstance().signOut();
		initListener.onUserAccountLogout();
	}

	public void logout(OnLogoutFinishedListener listener) {
		SdkManager.getInstance().signOut();
		listener.onLogoutFinished(true, LOGOUT_SUCCESS);
	}

	public void setServer(String serverId) {
		SdkManager.getInstance().getUserInfo().setServer(serverId);
	}

	public void recharge(Activity activity, String money, String orderId, String subject,
			OnRechargeFinishedListener listener) {
		listener.onRechargeFinished(false, RECHARGE_UNPAID, getResultMsg(RECHARGE_UNPAID));
	}

	public void destroy() {
		UpdateController.destroy();
		SdkManager.getInstance().signOut();
		initListener = null;
		loginReply = null;
		loginResult = LOGIN_CLOSED;
	}

	public static String getResultMsg(int code) {
		switch (code) {
		case LOGIN_SUCCESS:
			return "登录成功";
		case LOGIN_CLOSED:
			return "关闭登录窗口";
		case LOGOUT_SUCCESS:
			return "注销成功";
		case RECHARGE_UNPAID:
			return "未支付";
		default:
			return "未知错误";
		}
	}

	public interface OnInitGloabListener {
		void onInitFinished(boolean isLogin, User user);

		void onUserAccountLogout();
	}

	public interface OnLoginFinishedListener {
		void onLoginFinished(boolean isLoginSuccess, int resultCode, User userInfo);
	}

	public interface OnLogoutFinishedListener {
		void onLogoutFinished(boolean isLogoutSuccess, int resultCode);
	}

	public interface OnRechargeFinishedListener {
		void onRechargeFinished(boolean isSuccess, int resultCode, String resultMsg);
	}

	public interface OnCheckFinishedListener {
		void onCheckResponse(ApkCheckResult result, String apkPath);
	}

	public interface OnUpdateListener {
		void onUpdateStart();

		void onUpdateProgress(int count, int total);

		boolean onUpdateSuccess(File apkFile);

		void onUpdateFail(int errorCode);
	}
}
