/*
 * Holds a signed-in user's session: state and code, names, uid, bound phone, server, avatar,
 * access token and account type. It can be built from explicit values, from a login JSON reply
 * plus a server string, or from a Parcel. writeToParcel writes the fields in the same order the
 * Parcel constructor reads them. toUser narrows it to a User with uid, name, nick and state.
 */
package cn.m4399.operate.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.m4399.operate.User;
import cn.m4399.operate.core.SdkManager;
import cn.m4399.recharge.utils.common.StringUtils;

import org.json.JSONObject;

public class UserInfo implements Parcelable {
	/**
	 * The account type goes through setAccountType, so it is stored normalized.
	 */
	public UserInfo(String state, String code, String username, String nick, String uid,
					String phone, String server, String avatar, String accessToken, String account) {
		this.setState(state);
		this.setCode(code);
		this.setName(username);
		this.setNick(nick);
		this.setUid(uid);
		this.setPhone(phone);
		this.setServer(server);
		this.setAvatar(avatar);
		this.setAccessToken(accessToken);
		this.setAccountType(account);
	}

	/**
	 * JSON null or missing username, nick, phone and avatar become empty strings. The other
	 * strings come from optString, which gives "" for a missing key.
	 */
	public UserInfo(JSONObject json, String server) {
		this.state = json.optString("state");
		this.code = json.optString("code");
		this.name = json.isNull("username") ? "" : json.optString("username");
		this.nick = json.isNull("nick") ? "" : json.optString("nick", "");
		this.uid = json.optString("uid");
		this.phone = json.isNull("bindedphone") ? "" : json
				.optString("bindedphone");
		this.avatar = json.isNull("avatar_middle") ? "" : json
				.optString("avatar_middle");
		this.accessToken = json.optString("access_token");
		// The JSON reply has no account type, so it is copied from the user info SdkManager
		// currently holds. That getter already maps an empty type to "unknow", and this path skips
		// normalizeAccountType.
		this.accountType = SdkManager.getInstance().getUserInfo().getAccountType();

		this.server = server;

	}
	
	@SuppressLint("DefaultLocale")
	private String normalizeAccountType(String accountType) {
		return accountType.toLowerCase().equals("4399") ? "4399" :
				accountType.toLowerCase().equals("qq") ? "qq" :
				accountType.toLowerCase().equals("weibo") ? "weibo" : "unknow";
	}
	
	/**
	 * Required by Parcelable to rebuild instances; it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes, so adding a field means changing both
	 * together.
	 */
	public UserInfo(Parcel source) {
		state      = source.readString();
		code       = source.readString();
		name       = source.readString();
		nick       = source.readString();
		uid        = source.readString();
		phone      = source.readString();
		server     = source.readString();
		avatar     = source.readString();
		accessToken = source.readString();
		accountType = source.readString();
	}

	private String state;
	private String code;
	private String name;
	private String nick;
	private String uid;
	private String phone;
	private String server;
	private String avatar;
	private String accessToken;
	private String accountType;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public User toUser() {
		return new User(uid, name, nick, state);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccountType() {
		// An empty stored type reads as "unknow", so callers never get an empty account type.
		return StringUtils.isEmpty(accountType) ? "unknow" : accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = normalizeAccountType(accountType);
	}

	@Override
	public String toString() {
		return "UserInfo: [" + this.getState() + ", " + this.getCode() + ", "
				+ this.getName() + ", " + this.getNick() + ", "
				+ this.getUid() + ", " + this.getPhone() + ", "
				+ this.getServer() + ", " + this.getAvatar() + ", "
				+ this.getAccessToken() + "," + this.getAccountType() + "]";
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor's reads field for field.
		dest.writeString(this.state);
		dest.writeString(this.code);
		dest.writeString(this.name);
		dest.writeString(this.nick);
		dest.writeString(this.uid);
		dest.writeString(this.phone);
		dest.writeString(this.server);
		dest.writeString(this.avatar);
		dest.writeString(this.accessToken);
		dest.writeString(this.accountType);
	}
}
