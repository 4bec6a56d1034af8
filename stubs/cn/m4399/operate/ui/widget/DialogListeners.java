/* Stand-in for the operate SDK's DialogListeners (outside code that can't be had): what a dialog's buttons call. */
package cn.m4399.operate.ui.widget;

public class DialogListeners {
	public interface OnConfirmListener {
		void onConfirm();
	}

	public interface OnCancelListener {
		void onCancel();
	}
}
