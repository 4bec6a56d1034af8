/*
 * Checks how UserInfo reads a sign-in reply, prints itself, survives a Parcel round trip and
 * normalises account types.
 */
package cn.m4399.operate.model;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	@Test
	public void readsTheSignInReplyAndSurvivesAParcel() throws Exception {
		UserInfo user = new UserInfo(new JSONObject("{\"state\":\"s1\",\"code\":\"100\",\"username\":null,\"nick\":\"枪神\","
				+ "\"uid\":\"2871\",\"bindedphone\":null,\"avatar_middle\":\"a.png\",\"access_token\":\"t0\"}"), "3");
		// Fields print in this order: state, code, username, nick, uid, bindedphone, server,
		// avatar, token, account type. JSON nulls print empty, the constructor's "3" is the
		// server, and the account type defaults to "unknow".
		assertEquals("UserInfo: [s1, 100, , 枪神, 2871, , 3, a.png, t0,unknow]", user.toString());

		user.setAccountType("QQ");
		Parcel parcel = Parcel.obtain();
		user.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the start.
		parcel.setDataPosition(0);
		assertEquals("UserInfo: [s1, 100, , 枪神, 2871, , 3, a.png, t0,qq]", UserInfo.CREATOR.createFromParcel(parcel).toString());
	}

	@Test
	public void accountTypesAreNormalised() {
		String[] given = { "4399", "QQ", "Weibo", "wechat" };
		String[] normalised = { "4399", "qq", "weibo", "unknow" };
		for (int i = 0; i < given.length; i++) {
			UserInfo user = new UserInfo("", "", "", "", "", "", "", "", "", given[i]);
			assertEquals(normalised[i], user.getAccountType());
		}
	}
}
