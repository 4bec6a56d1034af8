/*
 * Tests SdkProxy against OperateCenter after a fresh launch, reading what the native side received
 * through lastGameCall. A login reply or result set on OperateCenter applies only to the next
 * Login, because login clears both.
 */
package com.elvevel.sdk;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.update.UpdateController;
import cn.m4399.operate.core.SdkManager;

import com.elvevel.jjqsGame.GameRun;
import com.elvevel.jjqsGame.jjqsGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class SdkProxyTest extends GameRun {
    /**
     * Success reaches the game as uid, username and state; the nick is not passed on.
     */
    private static final String REPLY = "{\"code\":\"100\",\"uid\":\"2871\",\"username\":\"qiangshen\",\"nick\":\"枪神\",\"state\":\"s1\"}";

    private jjqsGame activity;

    @Before
    public void start() {
        activity = launch();
    }

    @Test
    public void loginWithTheServersReplyGivesTheGameTheUser() throws Exception {
        OperateCenter.getInstance().setLoginReply(new JSONObject(REPLY));
        SdkProxy.Login(true);
        assertEquals("loginSuccess(2871, qiangshen, s1)", lastGameCall());
    }

    @Test
    public void aClosedOrFailedLoginIsAnError() {
        SdkProxy.Login(true);
        // With no reply set, login answers LOGIN_CLOSED, which reaches the game as error 200 with
        // SdkProxy's own message. A failure code such as 42 comes through as 201 with
        // getResultMsg's text for that code.
        assertEquals("loginError(200, 关闭登陆！)", lastGameCall());
        OperateCenter.getInstance().setLoginResult(42);
        SdkProxy.Login(false);
        assertEquals("loginError(201, " + OperateCenter.getResultMsg(42) + ")", lastGameCall());
    }

    @Test
    public void logoutHereOrInTheAccountWindowTellsTheGame() throws Exception {
        OperateCenter.getInstance().setLoginReply(new JSONObject(REPLY));
        SdkProxy.Login(true);
        SdkProxy.Logout(0);
        assertEquals("logout()", lastGameCall());
        assertEquals("", SdkManager.getInstance().getUserInfo().getUid());
        OperateCenter.getInstance().signOutInAccountWindow();
        // Three calls are logged: loginSuccess, then one logout for each sign-out. This shows the
        // account-window sign-out also reaches the game, through the init listener.
        assertEquals(3, ShadowLog.getLogsForTag("elvevel").size());
        assertEquals("logout()", lastGameCall());
    }

    @Test
    public void theServerSetBeforeLoginIsTheUsersServer() throws Exception {
        SdkProxy.SetServer(3);
        OperateCenter.getInstance().setLoginReply(new JSONObject(REPLY));
        SdkProxy.Login(true);
        // Login builds the new UserInfo with the signed-out user's server, so the id set before
        // login carries over as "3".
        assertEquals("3", SdkManager.getInstance().getUserInfo().getServer());
    }

    @Test
    public void payIsAnsweredUnpaid() {
        SdkProxy.Pay("order-1", "gem60", "60钻石", 6, "2871");
        assertEquals("payResult(" + OperateCenter.RECHARGE_UNPAID + ", " + OperateCenter.getResultMsg(OperateCenter.RECHARGE_UNPAID) + ")",
                lastGameCall());
    }

    @Test
    public void destroyingTheActivityFreesTheSdk() {
        UpdateController controller = UpdateController.getInstance(activity);
        game.pause().stop().destroy();
        // Setting game to null keeps GameRun.close from destroying the activity again; the final
        // destroy frees the instance the assertion just created.
        game = null;
        assertNotSame(controller, UpdateController.getInstance(activity));
        UpdateController.destroy();
    }
}
