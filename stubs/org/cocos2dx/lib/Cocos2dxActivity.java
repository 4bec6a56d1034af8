/*
 * Stand-in for cocos2d-x's Cocos2dxActivity: the engine is not rebuilt. It holds the GL view that the game
 * draws on and shows the dialogs that the game asks for.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike cocos2d-x, which sets a renderer on its GL view, this view gets none.
		mGLSurfaceView = new GLSurfaceView(this) {
			// With no renderer there is no GL thread: the event runs at once.
			@Override
			public void queueEvent(Runnable pRunnable) {
				pRunnable.run();
			}
		};
		setContentView(mGLSurfaceView);
	}

	public GLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	public void showDialog(final String pTitle, final String pMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(Cocos2dxActivity.this).setTitle(pTitle).setMessage(pMessage).show();
			}
		});
	}
}
