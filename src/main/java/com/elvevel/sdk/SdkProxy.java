/*
 * Static bridge between native game code and the OperateCenter SDK. setAttachActivity must run
 * first: it stores the activity, configures and initializes the SDK, and every other method
 * dereferences these fields. SDK calls are posted to the UI thread with runOnUiThread. Results
 * come back to native code through JniCallBack's static methods, for login, logout and payment.
 */
package com.elvevel.sdk;

import android.app.Activity;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SdkProxy {
    /**
     * Shared by all calls and set only in setAttachActivity. Calling any other method before it
     * throws NullPointerException.
     */
    static OperateCenter s_operateCenter;
    static Activity s_attachActivity;

    public static void setAttachActivity(Activity p_activity) {
        s_attachActivity = p_activity;

        s_operateCenter = OperateCenter.getInstance();
        // The builder needs the activity as context. The config is applied with setConfig before
        // init runs.
        OperateCenterConfig config = new OperateCenterConfig.Builder(s_attachActivity).setGameKey("YOUR_GAME_KEY") // 设置游戏的Gamekey
                .setDebugEnabled(false) // 设置是否为调试模式
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE) // 设置弹窗LOGO样式
                .setGameName("街机枪神") // 设置游戏名称
                .build();
        s_operateCenter.setConfig(config);
        InitSdk();
    }

    public static void InitSdk() {
        // Besides the init result, this listener forwards logouts started from the SDK's own UI to
        // native code. It uses the same JniCallBack.logout call that Logout's result uses.
        s_operateCenter.init(s_attachActivity, new OperateCenter.OnInitGloabListener() {
            // 初始化结果回调
            public void onInitFinished(boolean flag, User user) {
                Log.d("cocos2d-x debug info", "onInitFinished");
            }

            // 结束当前用户信息的回调。
            public void onUserAccountLogout() {
                Log.d("cocos2d-x debug info", "onUserAccountLogout");
                JniCallBack.logout();
            }
        });
    }

    public static void FreeSdk() {
        // Called from the activity's onDestroy.
        s_operateCenter.destroy();
    }

    public static void SetScreenOrientation(int p_ori) {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void SetDebugMode(final int p_debugMode) {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void SetExitPlatformListener() {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    public static void SetLogoutListener() {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void Login(final boolean p_isFirstLogin) {
        Log.d("cocos2d-x debug info", "Login");
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
                s_operateCenter.login(s_attachActivity, new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean isLoginSuccess, int resultCode, User user) {
                        // On success, native code gets the user's uid, name and state. Result code
                        // 18 maps to native error 200 with a fixed message. Any other failure maps
                        // to 201 with the SDK's text from getResultMsg.
                        if (isLoginSuccess) {
                            JniCallBack.loginSuccess(user.getUid(), user.getName(), user.getState());
                        } else if (resultCode == 18) {
                            JniCallBack.loginError(200, "关闭登陆！");
                        } else {
                            String msg = OperateCenter.getResultMsg(resultCode);
                            JniCallBack.loginError(201, msg);
                        }
                    }
                });
            }
        });
    }

    public static void Logout(int type) {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
                s_operateCenter.logout(new OperateCenter.OnLogoutFinishedListener() {
                    @Override
                    public void onLogoutFinished(boolean isLogoutSuccess, int resultCode) {
                        // Native code is told of logout whatever isLogoutSuccess or resultCode
                        // says.
                        JniCallBack.logout();
                    }
                });
            }
        });
    }

    public static void SetServer(final int p_serverId) {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The SDK takes the server id as text, so 3 becomes "3".
                s_operateCenter.setServer(String.valueOf(p_serverId));
            }
        });
    }

    public static void SwitchAccount() {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void Pay(final String p_payId, final String p_itemCode, final String p_itemName,
            final int p_cash, final String p_userId) {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The amount is passed as text (10 becomes "10"), along with p_payId and
                // p_itemName.
                s_operateCenter.recharge(s_attachActivity, String.valueOf(p_cash), p_payId, p_itemName,
                        new OperateCenter.OnRechargeFinishedListener() {
                            @Override
                            public void onRechargeFinished(boolean isPaySuccess, int resultCode, String resultMsg) {
                                // Only resultCode and resultMsg reach native code; isPaySuccess is
                                // not forwarded, so the native side must judge by the code.
                                JniCallBack.payResult(resultCode, resultMsg);
                            }
                        });
            }
        });
    }

    public static void Quit() {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });

    }

    public static void EnterUserCenter() {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void ShowToolBar(final int place) {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void HideToolBar() {
        s_attachActivity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    public static void showDialog(String message) {
        // The cast throws ClassCastException unless the attached activity is a Cocos2dxActivity.
        // This call is not posted to the UI thread.
        Cocos2dxActivity context = (Cocos2dxActivity) s_attachActivity;
        context.showDialog("提 示", message);
    }
}
