/*
 * Checks a server for a newer build of the host app, downloads either a binary patch or a full
 * APK, and opens the system package installer. Control runs from checkUpgrade to
 * handleCheckResult, then showUpgradeDialog, then startDownload. From there the range-download
 * callbacks (onDownloadStart, onDownloadProgress, and onDownloadSuccess or onDownloadFail) lead to
 * applyPatchAsync or installApk. The fields upgradeInfo and apkPath carry state between these
 * steps, so a check or setUpgradeInfo must come before startDownload. Optional check and update
 * listeners replace the built-in dialogs, and each is cleared after its final callback, so it
 * serves a single round.
 */
package cn.m4399.operate.control.update;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.core.SdkManager;
import cn.m4399.operate.util.StorageHelper;
import cn.m4399.operate.model.ApkCheckResult;
import cn.m4399.operate.model.GameUpgradeInfo;
import cn.m4399.operate.ui.widget.DialogListeners;
import cn.m4399.operate.ui.widget.ForceUpgradeDialog;
import cn.m4399.operate.ui.widget.UpgradeDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.common.FtnnLog;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateController {
	/**
	 * Process-wide instance created by getInstance and dropped by destroy; it keeps the Context it
	 * was first built with.
	 */
	private static UpdateController instance = null;
	protected Context mContext;

	/**
	 * Directory ending in "sdk/" under external storage or the app cache, chosen once in
	 * initDownloadDirs.
	 */
	private String sdkDir;
	/**
	 * File that gets installed. It starts as sdkDir + "new.apk", the output of patching, and is
	 * switched to patchPath or to the downloaded file when the update has no patch.
	 */
	private String apkPath;
	/**
	 * Every download, patch or full APK, is written to this one file.
	 */
	private String patchPath;
	private UpgradeDialog progressDialog;
	private ForceUpgradeDialog forceDialog;
	private String downloadUrl;
	/**
	 * When false, files live in the app's private cache, so installApk widens their permissions
	 * before the installer reads them.
	 */
	private boolean useExternalStorage;
	/**
	 * Result of the latest check or of setUpgradeInfo; the dialogs and download steps read it and
	 * assume it is non-null.
	 */
	private GameUpgradeInfo upgradeInfo;

	/**
	 * One-shot listener: handleCheckResult reports to it instead of showing a dialog, then clears
	 * it.
	 */
	private OperateCenter.OnCheckFinishedListener checkListener = null;
	/**
	 * When set, it gets the start, progress, success and fail callbacks in place of the dialogs;
	 * it is cleared after success or failure.
	 */
	private OperateCenter.OnUpdateListener updateListener = null;

	/**
	 * Shared by all downloads so that cancelDownload can cancel them by context; the check request
	 * uses its own client.
	 */
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	protected SdkManager sdk;

	/**
	 * Paths are resolved here, so they stay fixed for the lifetime of the instance.
	 */
	public UpdateController(Context context) {
		mContext = context;
		sdk = SdkManager.getInstance();
		initDownloadDirs(context);
	}

	/**
	 * Example: with a cache dir ".../cache", sdkDir becomes ".../cache/sdk/", apkPath
	 * ".../cache/sdk/new.apk" and patchPath ".../cache/sdk/temp.patch". mkdir creates only the
	 * last level, and its result is only logged.
	 */
	private void initDownloadDirs(Context context) {
		useExternalStorage = StorageHelper.isUseExternalStorage();
		String sdcardDir = useExternalStorage ? Environment
				.getExternalStorageDirectory().getAbsolutePath()
				: context.getCacheDir().getAbsolutePath();
		sdkDir = sdcardDir + "/" + "sdk/";

		File dirFile = new File(sdkDir);
		FtnnLog.d("GameUpdateController", "initDownloadInfo " + dirFile.exists());
		if (!dirFile.exists()) {
			boolean makeok = dirFile.mkdir();
			FtnnLog.d("GameUpdateController", "make dir" + makeok);
		}
		apkPath = sdkDir + "new.apk";
		patchPath = sdkDir + "temp.patch";
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setFilePermissions(String path) {
		File file = new File(path);
		// Above Gingerbread, the File API makes the file readable and executable for all users;
		// otherwise a chmod shell command is used, and a failure there is only printed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			file.setReadable(true, false);
			file.setExecutable(true, false);
		} else {
			try {
				Runtime.getRuntime().exec("chmod 777 " + path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * auto check and update
	 */
	public void autoCheckUpdate(Context context) {
		// Runs the check on the singleton, which is not necessarily this object, and only when the
		// game info enables it; the result arrives later through handleCheckResult.
		boolean isSdkEnabledAutoUpdate = SdkManager.getInstance().getGameInfo().isEnabled();
		FtnnLog.i("GameUpdateController", "Auto check and update APK enabled? : " + isSdkEnabledAutoUpdate);
		if (isSdkEnabledAutoUpdate) {
			getInstance(context).checkUpgrade();
		}
	}

	/**
	 * check apk version and update
	 */
	public void checkUpgrade() {
		// Sends device info, the installed version code and the file md5. A success hands the JSON
		// to handleCheckResult; onFailure is empty, so a failed request produces no dialog and no
		// callback.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://update.example/openapi/check-upgrade.html";
		RequestParams params = new RequestParams();
		params.put("device", sdk.getDeviceInfo());
		params.put("versioncode", sdk.getGameInfo().getVersionCode());
		params.put("md5File", sdk.getGameInfo().getMd5());

		FtnnLog.d("GameUpdateController", "checkApk, params " + params.toString());
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				handleCheckResult(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String arg2, Throwable e) {
			}
		});
	}

	/**
	 * When the reply offers no update, upgradeInfo becomes null and nothing further happens, and
	 * checkListener stays set.
	 */
	protected synchronized void handleCheckResult(JSONObject response) {
		FtnnLog.d("GameUpdateController", response.toString());
		ApkCheckResult res = new ApkCheckResult(response);
		upgradeInfo = res.getNewApkInfo();
		if (upgradeInfo != null) {
			// With a patch, the install target stays new.apk, the patch output; without one, the
			// full APK is downloaded straight into patchPath, so that file becomes the install
			// target.
			apkPath = upgradeInfo.checkHavePatch() ? apkPath : patchPath;
			// A file already at apkPath whose version code equals the offered one marks the update
			// as downloaded, so the listener gets that path.
			if (hasNewerApkDownloaded()) {
				upgradeInfo.setHaveDownApk(true);
			}

			if (checkListener != null) {
				String apkPath = upgradeInfo.isHaveDownApk() ? this.apkPath
						: null;
				checkListener.onCheckResponse(res, apkPath);
				checkListener = null;
			} else {// Default
				showUpgradeDialog(upgradeInfo);
			}
		}
	}

	/**
	 * Builds a new dialog on every call, and confirming it starts the download. The
	 * forced-or-cancelable choice reads the field upgradeInfo, not apkInfo.
	 */
	public synchronized void showUpgradeDialog(GameUpgradeInfo apkInfo) {
		if (apkInfo == null) {
			return;
		}

		forceDialog = new ForceUpgradeDialog(mContext);
		forceDialog.setConfirmListener(new DialogListeners.OnConfirmListener() {
			@Override
			public void onConfirm() {
				forceDialog.dismiss();
				startDownload();
			}
		});

		forceDialog.setUpgradeInfo(apkInfo);
		// A flag of 1 (APK_CHECK_SUCCESS_NEED_UPDATE) shows the dialog with no way out; any other
		// value, such as 0, adds a cancel that only dismisses it.
		if (upgradeInfo.isCompel() == ApkCheckResult.APK_CHECK_SUCCESS_NEED_UPDATE) {
			forceDialog.showForced();
		} else {
			forceDialog.setCancelListener(new DialogListeners.OnCancelListener() {

				@Override
				public void onCancel() {
					forceDialog.dismiss();
				}
			});

			forceDialog.showCancelable();
		}
	}

	/**
	 * Used only when no update listener is set. It is stored in progressDialog, which the
	 * progress, failure and cancel steps later use.
	 */
	private void showDownloadDialog() {
		UpgradeDialog dialog = new UpgradeDialog(mContext);
		dialog.setCancelListener(new DialogListeners.OnCancelListener() {
			@Override
			public void onCancel() {
				cancelDownload();
			}
		});

		dialog.setUpgradeInfo(upgradeInfo);
		if (upgradeInfo.isCompel() == ApkCheckResult.APK_CHECK_SUCCESS_NEED_UPDATE) {
			dialog.setCancelable(false);
		}

		dialog.show();
		progressDialog = dialog;
	}

	/**
	 * Downloads the patch or full APK, or installs an already downloaded APK.
	 */
	public void startDownload() {
		if (upgradeInfo == null) {
			return;
		} else {
			// The file must exist before the ranged handler opens it; a failure to create it is
			// only printed.
			File saveFile = new File(patchPath);
			if (!saveFile.exists()) {
				FtnnLog.d("GameUpdateController", "make saveFile ");
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The range handler asks only for the bytes after what the file already holds, so a
			// download interrupted earlier continues from there.
			RangeFileAsyncHttpResponseHandler handler = new RangeFileAsyncHttpResponseHandler(
					saveFile) {
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, File file) {
					onDownloadFail(statusCode);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					FtnnLog.d("GameUpdateController",
							"start download patch(apk) onSuccess " + statusCode);
					// 200 is a full body and 206 a resumed range; any other code is handled as a
					// failure.
					if (statusCode == 200 || statusCode == 206) {
						onDownloadSuccess(file);
					} else {
						onDownloadFail(statusCode);
					}
				}

				// 定时会回调此方法
				@Override
				public void onProgress(int count, int fileLen) {
					super.onProgress(count, fileLen);
					onDownloadProgress(count, fileLen);
				}

				@Override
				public void onStart() {
					super.onStart();
					onDownloadStart();
				}

			};
			// Same target choice as in handleCheckResult, made again because setUpgradeInfo can
			// skip the check.
			apkPath = upgradeInfo.checkHavePatch() ? apkPath : patchPath;
			// With no pending check listener and a matching APK already on disk, the update
			// installs without downloading. Otherwise the patch URL is fetched when present, else
			// the full APK URL.
			if (checkListener == null && hasNewerApkDownloaded()) {
				installApk(apkPath);
			} else {
				httpClient.clearBasicAuth();
				downloadUrl = upgradeInfo.checkHavePatch() ? upgradeInfo
						.getPatchUrl() : upgradeInfo.getDownApkUrl();
				httpClient.get(mContext, downloadUrl, handler);
			}
		}
	}

	/**
	 * True only when the archive's version code equals the offered one and is non-zero. For
	 * example, downloaded 12 and offered 12 gives true, while an unreadable archive yields 0 and
	 * gives false.
	 */
	private boolean hasNewerApkDownloaded() {
		FtnnLog.d("GameUpdateController", "checkHaveNewerApkDown " + apkPath);
		File apkFile = new File(apkPath);
		if ((apkPath == null) || !apkFile.exists() || upgradeInfo == null) {
			return false;
		}

		int downloadedVer = getApkVersionCode(mContext, apkPath);
		boolean isOtherVer = downloadedVer != upgradeInfo.getVersionCode();

		FtnnLog.d("GameUpdateController", "checkHaveNewerApkDown " + isOtherVer
				+ " current version " + downloadedVer + " upgrade info "
				+ upgradeInfo.getVersionCode());

		return !isOtherVer && downloadedVer != 0;
	}

	protected void onDownloadStart() {
		if (updateListener != null) {
			updateListener.onUpdateStart();
		} else {
			showDownloadDialog();
		}
	}

	/**
	 * @return result of installing the downloaded APK, otherwise 0
	 */
	protected int onDownloadSuccess(File file) {
		// Return value: -1 when the file to install is missing, 0 otherwise, including when the
		// install is deferred to the patch thread.
		FtnnLog.d("GameUpdateController",
				"onSuccess download patch in " + file.getAbsolutePath());

		boolean install = true;
		// Take the downloaded APK and notify the listener, or apply the patch and notify it once the patch is written
		if (updateListener != null) {
			if (upgradeInfo.checkHavePatch()) {
				String oldPath = SdkManager.getInstance().getGameInfo()
						.getPatchPath();
				String patchPath = file.getAbsolutePath();
				applyPatchAsync(oldPath, patchPath, apkPath, updateListener);
				// The thread holds its own reference, so clearing the field here does not stop its
				// later onUpdateSuccess call.
				updateListener = null;
				return 0;
			} else {
				apkPath = file.getAbsolutePath();
			}

			File apkFile = new File(apkPath);
			install = updateListener.onUpdateSuccess(apkFile);

			updateListener = null;
		}

		// A listener returning false stops here and leaves the downloaded file in place.
		if (!install) {
			return 0;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// With no listener, a patched build is always installed after patching, while a full APK
		// is installed at once and installApk's result is returned.
		if (upgradeInfo.checkHavePatch()) {
			String oldPath = SdkManager.getInstance().getGameInfo()
					.getPatchPath();
			String patchPath = file.getAbsolutePath();
			applyPatchAsync(oldPath, patchPath, apkPath, null);
		} else {
			apkPath = file.getAbsolutePath();
			return installApk(apkPath);
		}

		return 0;
	}

	// Block UI, so be async; installs unless the listener, told first, returns false
	private void applyPatchAsync(final String oldApkPath,
								 final String patchFilePath, final String newApkPath,
								 final OperateCenter.OnUpdateListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BSpatch patch = new BSpatch();
				patch.applyPatch(oldApkPath, patchFilePath, newApkPath);

				// Runs on the worker thread after patching; with a listener, its onUpdateSuccess
				// result decides whether the install happens.
				if (listener == null || listener.onUpdateSuccess(new File(newApkPath))) {
					installApk(newApkPath);
				}
			}
		}).start();
	}

	// Install apk
	private int installApk(String finalApkPath) {
		File file = new File(finalApkPath);
		// Returns -1 when the path is missing or is not a regular file.
		if (file == null || !file.exists() || !file.isFile()) {
			return -1;
		}

		// Files in the private cache are otherwise unreadable by the installer, which runs as
		// another app.
		if (!useExternalStorage) {
			setFilePermissions(finalApkPath);
		}

		FtnnLog.d("GameUpdateController", "install apk path " + finalApkPath);
		// 安装
		Intent intent_open = new Intent(Intent.ACTION_VIEW);
		intent_open.setDataAndType(Uri.parse("file://" + finalApkPath),
				"application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity, and starting an activity from another
		// kind of context requires a new task.
		intent_open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent_open);

		return 0;
	}

	/**
	 * Called periodically by the handler; without a listener it relies on the progressDialog set
	 * in onDownloadStart.
	 */
	protected void onDownloadProgress(int count, int fileLen) {
		if (updateListener != null) {
			updateListener.onUpdateProgress(count, fileLen);
		} else {
			progressDialog.updateProgress(count, fileLen);
		}
	}

	/**
	 * Cancels every request tied to mContext on the shared client, interrupting them. For a
	 * compulsory update it then shows the confirm-only prompt again.
	 */
	public void cancelDownload() {
		FtnnLog.d("GameUpdateController", "cancel request download ");
		httpClient.cancelRequests(mContext, true);
		progressDialog.dismiss();
		if (upgradeInfo.isCompel() == ApkCheckResult.APK_CHECK_SUCCESS_NEED_UPDATE) {
			forceDialog.show();
		}
	}

	/**
	 * The listener path reports the code, clears the listener and keeps the files. The dialog path
	 * offers a retry and deletes both files, so a retry starts from an empty file instead of
	 * resuming.
	 */
	protected void onDownloadFail(int errorCode) {
		FtnnLog.d("GameUpdateController", "onSuccess download fail " + errorCode);

		if (updateListener != null) {
			updateListener.onUpdateFail(errorCode);
			updateListener = null;
		} else {
			progressDialog.showError(errorCode, new UpgradeDialog.OnRetryListener() {
				@Override
				public void onRetry() {
					httpClient.cancelRequests(mContext, true);
					progressDialog.dismiss();
					startDownload();
				}
			});

			deleteDownloadedFiles();
		}
	}

	/**
	 * Yields 0 when the archive cannot be parsed, which hasNewerApkDownloaded treats as no usable
	 * APK.
	 */
	private int getApkVersionCode(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Without a patch, apkPath and patchPath name the same file.
	 */
	public void deleteDownloadedFiles() {
		File patchFile = new File(patchPath);
		File apkFile = new File(apkPath);
		if (patchFile.exists()) {
			patchFile.delete();
		}

		if (apkFile.exists()) {
			apkFile.delete();
		}
	}

	/**
	 * Created lazily under the class lock; later calls ignore their context argument.
	 */
	public static UpdateController getInstance(Context context) {
		synchronized (UpdateController.class) {
			if (instance == null) {
				instance = new UpdateController(context);
			}
			return instance;
		}
	}

	/**
	 * Only drops the reference; the next getInstance builds a fresh instance with newly resolved
	 * paths.
	 */
	public static void destroy() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Lets a caller start a download without a check; startDownload recomputes apkPath from this
	 * value.
	 */
	public void setUpgradeInfo(GameUpgradeInfo upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}

	public void setUpdateListener(OperateCenter.OnUpdateListener handler) {
		updateListener = handler;
	}

	public void setCheckListener(OperateCenter.OnCheckFinishedListener handler) {
		checkListener = handler;
	}
}
