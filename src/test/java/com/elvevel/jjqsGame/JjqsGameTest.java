/*
 * Checks the launched activity's back key, SdkProxy.showDialog, and GameHelper's device-id and
 * connectivity helpers, with Robolectric shadows supplying telephony and network state.
 */
package com.elvevel.jjqsGame;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.elvevel.sdk.SdkProxy;
import com.pellevan.lib.GameHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JjqsGameTest extends GameRun {
    @Test
    public void backTwiceWithinThreeSecondsQuits() {
        jjqsGame activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back shows the hint toast without finishing. The second is sent at once, well
        // inside three seconds, and finishes the activity.
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次后退键退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showDialogShowsTheGamesMessage() {
        launch();
        SdkProxy.showDialog("网络连接失败");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title has a space between its two characters.
        assertEquals("提 示", shadowOf(dialog).getTitle());
        assertEquals("网络连接失败", shadowOf(dialog).getMessage());
    }

    @Test
    public void deviceUUIDIsTheNameBasedUUIDOfTheDeviceId() {
        jjqsGame activity = launch();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("358240051111110");
        // The expected value is pinned for this device id: 32 lower-case hex digits with no
        // dashes. With no device id, the helper returns an empty string.
        assertEquals("e5a3d00ab4dd325298fc9633a76dd16d", GameHelper.getDeviceUUID());
        phone.setDeviceId(null);
        assertEquals("", GameHelper.getDeviceUUID());
    }

    @Test
    public void checkConnectFollowsTheActiveNetwork() {
        jjqsGame activity = launch();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(GameHelper.checkConnect());
        network.setActiveNetworkInfo(null);
        assertFalse(GameHelper.checkConnect());
    }
}
