/*
 * Drives the SDK's update flow end to end on top of GameRun. Each test sets the check reply and
 * the served files, launches the game, then pumps the main looper until a dialog, an install
 * intent or listener calls appear. offer builds the check reply, offered and installed wait for
 * the offer and the install intent, and servePatch builds a real bsdiff patch from the installed
 * APK. s_requests records every path fetched, so tests can tell a patch from a full download and
 * count retries.
 */
package cn.m4399.operate.control.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.core.SdkManager;
import cn.m4399.operate.model.ApkCheckResult;
import cn.m4399.operate.ui.widget.ForceUpgradeDialog;
import cn.m4399.operate.ui.widget.UpgradeDialog;

import com.elvevel.jjqsGame.GameRun;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateControllerTest extends GameRun {
	/**
	 * The new APK is 21 bytes, matching the "21B" size in offer and the 21-byte lengths that the
	 * listener test expects.
	 */
	private static final byte[] NEW_APK = "the game, version 1.1".getBytes();
	/**
	 * Assigned inside installed's polling callable, which cannot assign a local variable; it holds
	 * the intent that the poll found.
	 */
	private Intent install;

	/**
	 * Builds a reply with code 100 that offers version 1.1 (versioncode 2) with the /new.apk
	 * download. compel goes into is_compel: 1 for the forced offer and 0 for the optional one.
	 * patch is the patch URL, which tests expecting a full download leave empty.
	 */
	private static String offer(int compel, String patch) {
		return "{\"code\":100,\"result\":{\"version\":\"1.1\",\"versioncode\":2,\"downurl\":\"http://update.example/new.apk\","
				+ "\"patch\":\"" + patch + "\",\"size\":\"21B\",\"update_info\":\"新关卡\",\"is_compel\":" + compel + "}}";
	}

	/**
	 * The offer appears only after the check reply comes back from the local server, so this polls
	 * until the newest dialog is a ForceUpgradeDialog instead of reading it right after launch.
	 */
	private ForceUpgradeDialog offered() throws Exception {
		waitFor("the offer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ForceUpgradeDialog;
			}
		});
		return (ForceUpgradeDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * getNextStartedActivity hands out each started intent once, so the poll keeps the first one
	 * it sees. The asserts require ACTION_VIEW with the APK MIME type, and callers read the
	 * written file from the intent's data path.
	 */
	private Intent installed() throws Exception {
		waitFor("the install", new Callable<Boolean>() {
			public Boolean call() {
				install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return install != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install;
	}

	@Test
	public void aCompelledOfferCannotBeCancelled() throws Exception {
		s_checkAnswer = offer(1, "");
		launch();
		ForceUpgradeDialog dialog = offered();
		assertTrue(dialog.isShowing());
		// A compelled offer must not be cancelable and must have its negative button hidden.
		// showForced sets no negative button, and AlertDialog hides a button that was given no
		// text.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void anOptionalOfferCanBeCancelled() throws Exception {
		s_checkAnswer = offer(0, "");
		launch();
		ForceUpgradeDialog dialog = offered();
		assertTrue(shadowOf(dialog).isCancelable());
		// The close is polled rather than asserted at once, because it may happen only on a later
		// looper pass.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("the offer to close", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void noUpdateOffersNothing() throws Exception {
		launch();
		// The default reply from resetUpdateServer is code 101. Waiting for CHECK_HANDLED first
		// keeps assertNull from passing just because the reply hasn't arrived yet.
		waitFor("the check", CHECK_HANDLED);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void confirmingDownloadsTheApkAndInstallsIt() throws Exception {
		s_files.put("/new.apk", NEW_APK);
		s_checkAnswer = offer(0, "");
		launch();
		offered().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = installed();
		// The dialog shown second, after the offer, must be an UpgradeDialog.
		assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof UpgradeDialog);
		assertArrayEquals(NEW_APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** Serves a patch from the installed APK to it with NEW_APK appended, and returns the patched APK. */
	private static byte[] servePatch() throws Exception {
		// Needs launch to have run first, because the path comes from the GameInfo that
		// SdkManager.init fills. The target is the installed bytes followed by NEW_APK, so an
		// installed APK of N bytes gives a target of N + 21. Diff.diff writes the bsdiff patch
		// that BSpatch applies.
		byte[] installed = Files.readAllBytes(new File(SdkManager.getInstance().getGameInfo().getPatchPath()).toPath());
		byte[] newApk = Arrays.copyOf(installed, installed.length + NEW_APK.length);
		System.arraycopy(NEW_APK, 0, newApk, installed.length, NEW_APK.length);
		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		Diff.diff(installed, newApk, patch);
		s_files.put("/new.patch", patch.toByteArray());
		return newApk;
	}

	@Test
	public void aPatchIsAppliedToTheInstalledApk() throws Exception {
		s_checkAnswer = offer(1, "http://update.example/new.patch");
		launch();
		// Runs after launch because it needs the installed APK's path, and before the confirm
		// click so the patch is served when the download starts.
		byte[] newApk = servePatch();

		offered().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertArrayEquals(newApk, Files.readAllBytes(new File(installed().getData().getPath()).toPath()));
		// The patch replaced the full download: /new.apk was never fetched.
		assertFalse(s_requests.contains("/new.apk"));
	}

	@Test
	public void aFailedDownloadOffersARetry() throws Exception {
		s_checkAnswer = offer(0, "");
		launch();
		offered().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the error", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// No file is served, so /new.apk answers 404, and the error dialog must show
				// exactly that status in its message.
				return dialog != null && "错误码：404".equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		// Confirming the error dialog retries the download; a second recorded request for /new.apk
		// shows the retry began.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the second download", new Callable<Boolean>() {
			public Boolean call() {
				return Collections.frequency(s_requests, "/new.apk") == 2;
			}
		});
	}

	@Test
	public void theCallersListenersReplaceTheDialogs() throws Exception {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		// getInstance gives the shared controller, so listeners set here before launch apply to
		// the check that the game's start triggers.
		final UpdateController controller = UpdateController.getInstance(RuntimeEnvironment.getApplication());
		controller.setCheckListener(new OperateCenter.OnCheckFinishedListener() {
			public void onCheckResponse(ApkCheckResult result, String apkPath) {
				calls.add("check " + result.getNewApkInfo().getVersion());
				controller.startDownload();
			}
		});
		controller.setUpdateListener(new OperateCenter.OnUpdateListener() {
			public void onUpdateStart() {
				calls.add("start");
			}

			public void onUpdateProgress(int count, int total) {
				calls.add("progress " + count + "/" + total);
			}

			public boolean onUpdateSuccess(File apkFile) {
				calls.add("success " + apkFile.length());
				return false;
			}

			public void onUpdateFail(int errorCode) {
				calls.add("fail " + errorCode);
			}
		});
		s_files.put("/new.apk", NEW_APK);
		s_checkAnswer = offer(0, "");
		launch();
		waitFor("the download", new Callable<Boolean>() {
			public Boolean call() {
				return calls.contains("success 21");
			}
		});
		// The exact list pins the order of the calls: one progress report covering all 21 bytes,
		// then success with the file's full length.
		assertEquals("[check 1.1, start, progress 21/21, success 21]", calls.toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theUpdateListenerGetsThePatchedApkOnceItIsWritten() throws Exception {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		UpdateController.getInstance(RuntimeEnvironment.getApplication()).setUpdateListener(new OperateCenter.OnUpdateListener() {
			public void onUpdateStart() {
			}

			public void onUpdateProgress(int count, int total) {
			}

			public boolean onUpdateSuccess(File apkFile) {
				calls.add("success " + apkFile.length());
				return true;
			}

			public void onUpdateFail(int errorCode) {
			}
		});
		s_checkAnswer = offer(0, "http://update.example/new.patch");
		launch();
		byte[] newApk = servePatch();
		offered().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertArrayEquals(newApk, Files.readAllBytes(new File(installed().getData().getPath()).toPath()));
		// The length seen is newApk.length, so success is reported only once the patched file is
		// fully written, and it is reported exactly once.
		assertEquals("[success " + newApk.length + "]", calls.toString());
	}
}
