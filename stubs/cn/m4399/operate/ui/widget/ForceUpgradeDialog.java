/*
 * Stand-in for the operate SDK's ForceUpgradeDialog (outside code that can't be had): offers the new version,
 * its size and its update message, with an update button and, unless the update is forced, a cancel button.
 */
package cn.m4399.operate.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.m4399.operate.model.GameUpgradeInfo;

public class ForceUpgradeDialog extends AlertDialog {
	private DialogListeners.OnCancelListener cancelListener;

	public ForceUpgradeDialog(Context context) {
		super(context);
		setTitle("发现新版本");
	}

	public void setUpgradeInfo(GameUpgradeInfo info) {
		setMessage("版本：" + info.getVersion() + "\n大小：" + info.getGameSize() + "\n" + info.getUpdateMsg());
	}

	public void setConfirmListener(final DialogListeners.OnConfirmListener listener) {
		setButton(BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onConfirm();
			}
		});
	}

	public void setCancelListener(DialogListeners.OnCancelListener listener) {
		cancelListener = listener;
	}

	public void showForced() {
		setCancelable(false);
		show();
	}

	public void showCancelable() {
		setButton(BUTTON_NEGATIVE, "以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelListener.onCancel();
			}
		});
		show();
	}
}
