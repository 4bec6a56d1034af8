/*
 * Stand-in for the operate SDK's UpgradeDialog (outside code that can't be had): the download's progress with
 * a cancel button, and on an error its code with a retry button.
 */
package cn.m4399.operate.ui.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.m4399.operate.model.GameUpgradeInfo;

public class UpgradeDialog extends ProgressDialog {
	public interface OnRetryListener {
		void onRetry();
	}

	public UpgradeDialog(Context context) {
		super(context);
		setProgressStyle(STYLE_HORIZONTAL);
		setTitle("正在下载");
	}

	public void setUpgradeInfo(GameUpgradeInfo info) {
		setMessage("版本：" + info.getVersion() + "\n大小：" + info.getGameSize());
	}

	public void setCancelListener(final DialogListeners.OnCancelListener listener) {
		setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		});
	}

	public void updateProgress(int count, int total) {
		setMax(total);
		setProgress(count);
	}

	public void showError(int code, final OnRetryListener listener) {
		new AlertDialog.Builder(getContext()).setTitle("下载失败").setMessage("错误码：" + code)
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onRetry();
					}
				}).show();
	}
}
