/*
 * Forwards login, logout and payment results to the game's native functions by wrapping each call
 * in a Runnable queued on the GLSurfaceView. The native side therefore runs on the GL thread, not
 * on the SDK's calling thread. setGLView must run before any callback, since every one of them
 * dereferences s_glView. Queuing returns at once, and the native calls run later, in queue order.
 */
package com.elvevel.sdk;

import android.opengl.GLSurfaceView;

// Hands the SDK's results to the game's native code, on the GL thread where the game runs.
public class JniCallBack {
    /**
     * Shared by all four callbacks: the last view passed to setGLView receives every later event.
     */
    static GLSurfaceView s_glView;

    public static void setGLView(GLSurfaceView p_glView) {
        s_glView = p_glView;
    }

    public static void loginSuccess(final String p_uid, final String p_name, final String p_state) {
        s_glView.queueEvent(new Runnable() {
            public void run() {
                nativeLoginSuccess(p_uid, p_name, p_state);
            }
        });
    }

    public static void loginError(final int p_code, final String p_msg) {
        s_glView.queueEvent(new Runnable() {
            public void run() {
                nativeLoginError(p_code, p_msg);
            }
        });
    }

    public static void logout() {
        s_glView.queueEvent(new Runnable() {
            public void run() {
                nativeLogout();
            }
        });
    }

    public static void payResult(final int p_code, final String p_msg) {
        s_glView.queueEvent(new Runnable() {
            public void run() {
                nativePayResult(p_code, p_msg);
            }
        });
    }

    private static native void nativeLoginSuccess(String p_uid, String p_name, String p_state);

    private static native void nativeLoginError(int p_code, String p_msg);

    private static native void nativeLogout();

    private static native void nativePayResult(int p_code, String p_msg);
}
