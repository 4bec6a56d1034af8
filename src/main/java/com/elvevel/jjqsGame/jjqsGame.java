/*
 * Android activity that hosts the game. It loads the native library when the class loads. On
 * creation it hands itself to the helper, the SDK proxy and the JNI callback, and it releases the
 * SDK when destroyed. The back key needs two presses within three seconds to quit.
 */
package com.elvevel.jjqsGame;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elvevel.sdk.JniCallBack;
import com.elvevel.sdk.SdkProxy;
import com.pellevan.lib.GameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class jjqsGame extends Cocos2dxActivity {
    static {
        // Runs once at class load, before onCreate, so native methods resolve before any activity
        // code calls them.
        System.loadLibrary("elvevel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GameHelper and SdkProxy both need this activity stored before their other methods run.
        // setAttachActivity also configures and starts the SDK.
        GameHelper.init(this);
        SdkProxy.setAttachActivity(this);
        JniCallBack.setGLView(this.getGLSurfaceView());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkProxy.FreeSdk();
    }
    
    /**
     * Static, so the back-press count outlives a recreated activity in the same process.
     */
    private static long lastBackTime = 0;
    private static int backDownNum = 0;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long now = System.currentTimeMillis();
            // Trace: the first press at time T is more than 3000 ms after lastBackTime 0, so the
            // count resets to 0 and the toast shows. A second press at T+1500 raises the count to
            // 1 and quits.
            if (now - lastBackTime < 3000) {
                backDownNum++;
            } else {
                backDownNum = 0;
            }
            lastBackTime = now;

            if (backDownNum == 0) {
                Toast.makeText(this, "再按一次后退键退出游戏", Toast.LENGTH_SHORT).show();
            } else {
               finish();
               android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // Returns false for every key without calling the superclass handler.
        return false;
    }

}
